package im.getsocial.sdk.min;

/**
 * While a provider is set, AppComponent lookups go to it (the scope being built); otherwise to
 * the published components.
 */
public final class AppComponentHolder {
    @Inject
    ComponentRegistry componentRegistry;
    private volatile Provider provider;

    public final void setProvider(Provider provider) {
        this.provider = provider;
    }

    public final void clearProvider() {
        provider = null;
    }

    public final AppComponent getAppComponent() {
        Provider current = provider;
        return current != null ? current.getAppComponent() : componentRegistry.get(AppComponent.class);
    }

    public interface Provider {
        AppComponent getAppComponent();
    }
}
