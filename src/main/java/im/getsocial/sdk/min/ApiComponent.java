/*
 * Holds one ApiClient, null until set; volatile makes a set visible to other threads.
 */
package im.getsocial.sdk.min;

public final class ApiComponent {
    private volatile ApiClient client;

    public final void setClient(ApiClient client) {
        this.client = client;
    }

    public final ApiClient getClient() {
        return client;
    }
}
