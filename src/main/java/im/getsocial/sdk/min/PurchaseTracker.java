package im.getsocial.sdk.min;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.GetSocialException;
import im.getsocial.sdk.iap.PurchaseData;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's purchase listener: validates each purchase of the Play history with the server, has
 * the billing checker add the product's title and price, and tracks the result as an analytics
 * event. One instance; AfterInitUseCase starts its check when the billing service is there.
 */
public final class PurchaseTracker implements PurchaseListener {
    private static final Logger LOG = LoggerFactory.getLogger(PurchaseTracker.class);
    final BillingChecker billingChecker = new InAppBillingChecker(this);

    @Inject
    SessionTracker sessionTracker;

    @Inject
    ExecutorProvider executorProvider;

    /** The checker hands on the product id as data and the purchase token as signature. */
    public final void onHistoryPurchase(byte[] data, byte[] signature, final String productType, boolean fromHistory) {
        final String source = fromHistory ? "history" : "purchase";
        new PurchaseValidator().validate(data, signature, new String(data, StandardCharsets.UTF_8), false, false, new Callback<Pair<String, List<PurchaseData.Builder>>>() {
            public void onSuccess(final Pair<String, List<PurchaseData.Builder>> result) {
                // The answer comes on the main thread; the store's calls block, so they run in the background.
                executorProvider.background().execute(new Runnable() {
                    public void run() {
                        billingChecker.reportPurchases(result.second, productType, source);
                    }
                });
            }

            public void onFailure(GetSocialException exception) {
                LOG.log("Purchase not validated: " + exception);
            }
        });
    }

    public final void onPurchaseDetails(PurchaseData purchase, String productType, String source) {
        Map<String, String> properties = new HashMap<>();
        properties.put("purchase_id", purchase.getPurchaseId());
        properties.put("purchase_date", String.valueOf(purchase.getPurchaseDate()));
        properties.put("product_id", purchase.getProductId());
        properties.put("product_title", purchase.getProductTitle());
        properties.put("product_type", String.valueOf(purchase.getProductType()));
        properties.put("price", String.valueOf(purchase.getPrice()));
        properties.put("price_currency", purchase.getPriceCurrency());
        properties.put("validation_result", purchase.getValidationResult());
        properties.put("source", source);
        sessionTracker.trackEvent("purchase", properties);
    }
}
