package im.getsocial.sdk.min;

class AppActiveUseCase$2 implements AppComponentHolder.Provider {
    final ScopedComponents session;

    AppActiveUseCase$2(final AppActiveUseCase useCase, final ScopedComponents session) {
        this.session = session;
    }

    @Override
    public final AppComponent getAppComponent() {
        return session.get(AppComponent.class);
    }
}
