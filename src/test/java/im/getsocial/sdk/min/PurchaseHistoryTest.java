/*
 * Checks that InAppBillingChecker reads Play purchases through a billing service bound by
 * Robolectric and reports them. bindBilling() maps the billing BIND intent for the Play package to
 * the test's IInAppBillingService.Service, whose purchases and response code the tests set. The
 * first test goes through SDK start and reads the "purchase" events the server received, with
 * micro prices shown as decimals and types mapped to ITEM or SUBSCRIPTION. The second uses its own
 * checker with a listener that records data strings and "title price" pairs. It covers overlapping
 * calls, a non-zero response code, rebinding after a disconnect and a service that can't be bound.
 */
package im.getsocial.sdk.min;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import com.android.vending.billing.IInAppBillingService;
import com.google.gson.JsonObject;
import im.getsocial.sdk.iap.PurchaseData;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;

/** Play purchase history, validated by the server and reported with title and price. */
public class PurchaseHistoryTest extends SdkTestCase {
    private static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
    /**
     * The service object returned for the bind; purchases added to it come back from every history
     * read.
     */
    private final IInAppBillingService.Service billing = new IInAppBillingService.Service();

    @Test
    public void reportsTheHistoryFromTheSdkStart() throws Exception {
        // Set up before startSdk so that the bind made during SDK start finds the service.
        bindBilling();
        startSdk();
        // SDK start makes exactly one binding and finishes one history pass. With no purchases
        // yet, no purchase event is sent.
        await(() -> bindings() == 1 && !checker().checkingHistory);
        assertTrue(purchaseEvents().isEmpty());

        billing.addPurchase("inapp", "gems", "token-1", "Gems", "EUR", 1990000);
        billing.addPurchase("subs", "club", "token-2", "Club", "USD", 4990000);
        // Registered with the same data and signature the service returns for each purchase, so
        // the server reports them VALID with these order ids.
        server.registerPurchase(bytes("gems"), bytes("token-1"), "gems", "order-1", 1000);
        server.registerPurchase(bytes("club"), bytes("token-2"), "club", "order-2", 2000);
        checker().checkPurchaseHistory();
        await(() -> purchaseEvents().size() == 2);
        // 1990000 micros is reported as "1.99", and an inapp purchase as ITEM.
        assertEquals("{\"price\":\"1.99\",\"product_title\":\"Gems\",\"price_currency\":\"EUR\",\"product_type\":\"ITEM\",\"purchase_id\":\"order-1\",\"validation_result\":\"VALID\"}",
                pick(purchaseEvents().get("gems"), "price", "product_title", "price_currency", "product_type", "purchase_id", "validation_result"));
        assertEquals("{\"price\":\"4.99\",\"product_type\":\"SUBSCRIPTION\"}", pick(purchaseEvents().get("club"), "price", "product_type"));
    }

    @Test
    public void responseCodesOverlapsAndDisconnects() throws Exception {
        // This test never starts the SDK, so the checker gets Context straight from Injector.
        Injector.bind(Context.class, context);
        bindBilling();
        billing.addPurchase("inapp", "gems", "token-1", "Gems", "EUR", 1990000);
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        assertTrue(InAppBillingChecker.isBillingServiceAvailable());
        InAppBillingChecker checker = new InAppBillingChecker(new PurchaseListener() {
            public void onHistoryPurchase(byte[] data, byte[] signature, String productType, boolean fromHistory) {
                heard.add(new String(data, StandardCharsets.UTF_8));
            }

            public void onPurchaseDetails(PurchaseData purchase, String productType, String source) {
                heard.add(purchase.getProductTitle() + " " + purchase.getPrice());
            }
        });

        checker.checkPurchaseHistory();
        // The second call overlaps the first, yet there is still one binding and "gems" is heard
        // once.
        checker.checkPurchaseHistory();
        await(() -> bindings() == 1 && !checker.checkingHistory);
        assertEquals("[gems]", heard.toString());

        // With response code 6 the history pass ends without anything new being heard.
        billing.setResponseCode(6);
        checker.checkPurchaseHistory();
        await(() -> !checker.checkingHistory);
        List<PurchaseData.Builder> purchases = Collections.singletonList(new PurchaseData.Builder().withProductId("gems"));
        // Reporting under code 6 gives details with no title and price 0.0, while code 0 gives
        // "Gems 1.99".
        checker.reportPurchases(purchases, "inapp", "history");
        billing.setResponseCode(0);
        checker.reportPurchases(purchases, "inapp", "history");
        assertEquals("[gems, null 0.0, Gems 1.99]", heard.toString());

        // After the first connection disconnects, the next check binds again, giving 2 bindings,
        // and hears "gems" once more, the fourth entry.
        shadowOf(context).getBoundServiceConnections().get(0).onServiceDisconnected(null);
        checker.checkPurchaseHistory();
        await(() -> heard.size() == 4);
        assertEquals(2, bindings());

        shadowOf(context).getBoundServiceConnections().get(1).onServiceDisconnected(null);
        shadowOf(context).declareActionUnbindable(BIND);
        // With a second disconnect and the action made unbindable, the check gives up at once and
        // checkingHistory is already false on return.
        checker.checkPurchaseHistory();
        assertFalse(checker.checkingHistory);
    }

    private void bindBilling() {
        Intent intent = new Intent(BIND).setPackage("com.android.vending");
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName("com.android.vending", "Billing"), billing);
    }

    private int bindings() {
        return shadowOf(context).getBoundServiceConnections().size();
    }

    private static InAppBillingChecker checker() {
        // The checker that SDK start created, read from the PurchaseTracker in Injector.
        return (InAppBillingChecker) Injector.get(PurchaseTracker.class).billingChecker;
    }

    /** The reported purchases' properties by product id. */
    private Map<String, JsonObject> purchaseEvents() {
        Map<String, JsonObject> purchases = new HashMap<>();
        for (JsonObject event : server.events()) {
            if (event.get("name").getAsString().equals("purchase")) {
                JsonObject properties = event.getAsJsonObject("properties");
                purchases.put(properties.get("product_id").getAsString(), properties);
            }
        }
        return purchases;
    }

    private static String pick(JsonObject properties, String... names) {
        JsonObject picked = new JsonObject();
        for (String name : names) {
            // Properties are copied in the order named, so the expected JSON strings depend on
            // that order.
            picked.add(name, properties.get(name));
        }
        return picked.toString();
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
