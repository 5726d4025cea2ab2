package im.getsocial.sdk.min;

/**
 * The session's asynchronous API: each call is a Task over the server call.
 */
public class ApiClient {
    private final HadesApi hadesApi;

    ApiClient(HadesApi hadesApi) {
        this.hadesApi = hadesApi;
    }

    public Task<PurchaseResponse> validatePurchase(final byte[] data, final byte[] signature, final String productId, final boolean close, final boolean finish) {
        return Task.create(new Source<Observer<? super PurchaseResponse>>() {
            public void subscribe(Observer<? super PurchaseResponse> observer) {
                observer.onNext(hadesApi.validatePurchase(data, signature, productId, close, finish));
                observer.onComplete();
            }
        });
    }
}
