/*
 * Sends purchase bytes to the server for validation and turns the response into a status plus a
 * list of PurchaseData builders, which are handed to the caller's callback. The builders are
 * passed back unbuilt.
 */
package im.getsocial.sdk.min;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.GetSocialException;
import im.getsocial.sdk.iap.PurchaseData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PurchaseValidator extends ApiBase {
    public PurchaseValidator() {
        // Injection runs in the constructor, so dependencies are set before validate is called.
        Injector.inject(this);
    }

    public final void validate(byte[] data, byte[] signature, String productId, boolean close, boolean finish, final Callback<Pair<String, List<PurchaseData.Builder>>> callback) {
        executeAsync(getApi().validatePurchase(data, signature, productId, close, finish), new Callback() {
            @Override
            public void onSuccess(Object result) {
                PurchaseResponse response = (PurchaseResponse) result;
                List<PurchaseData.Builder> list = new ArrayList<>();
                // A null purchases list yields an empty list rather than a failure, and the status
                // is passed on either way.
                if (response.purchases != null) {
                    for (PurchaseRecord record : (List<PurchaseRecord>) response.purchases) {
                        PurchaseData.Builder builder = new PurchaseData.Builder();
                        // A purchase without an id gets a random one
                        final String purchaseId = record.purchaseId == null || record.purchaseId.length() == 0 ? UUID.randomUUID().toString() : record.purchaseId;
                        builder
                                .withPurchaseId(purchaseId)
                                .withPurchaseDate(record.purchaseDate)
                                .withProductId(record.productId)
                                .withValidationResult(record.validationResult);
                        list.add(builder);
                    }
                }
                // The pair holds the response status first and then one builder per record, in
                // response order.
                callback.onSuccess(Pair.of(response.status, list));
            }

            @Override
            public void onFailure(GetSocialException exception) {
                // Failures are forwarded to the caller's callback unchanged.
                callback.onFailure(exception);
            }
        });
    }
}
