package im.getsocial.sdk.min;

public final class ApiComponent {
    private volatile ApiClient client;

    public void setClient(ApiClient client) {
        this.client = client;
    }

    public ApiClient getClient() {
        return client;
    }
}
