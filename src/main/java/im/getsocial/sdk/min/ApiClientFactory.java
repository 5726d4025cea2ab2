/*
 * Builds a new ApiClient over the injected HadesApi on each call.
 */
package im.getsocial.sdk.min;

public class ApiClientFactory {
    @Inject
    HadesApi hadesApi;

    public final ApiClient create() {
        return new ApiClient(hadesApi);
    }
}
