package im.getsocial.sdk.min;

public class ApiClientFactory {
    @Inject
    HadesApi hadesApi;

    public ApiClient create() {
        return new ApiClient(hadesApi);
    }
}
