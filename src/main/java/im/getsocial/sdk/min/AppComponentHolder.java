package im.getsocial.sdk.min;

/**
 * While a provider is set, AppComponent lookups go to it (the scope being built); otherwise to
 * the published components.
 */
public final class AppComponentHolder {
    @Inject
    ComponentRegistry componentRegistry;
    private volatile Provider provider;

    public void setProvider(Provider provider) {
        this.provider = provider;
    }

    public void clearProvider() {
        provider = null;
    }

    public AppComponent getAppComponent() {
        Provider current = provider;
        return current != null ? current.getAppComponent() : componentRegistry.get(AppComponent.class);
    }

    public interface Provider {
        AppComponent getAppComponent();
    }
}
