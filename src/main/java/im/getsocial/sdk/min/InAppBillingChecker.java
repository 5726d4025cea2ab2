/*
 * Reads in-app and subscription purchase history from the Android billing service and fills
 * purchase records with price, title and currency from product details. All service calls go
 * through reflection on service classes found by name. isBillingServiceAvailable stores the
 * interface class, checkPurchaseHistory binds the service and turns the binder into a service
 * object, and the history and details lookups invoke its methods on that object. reportPurchases
 * fetches details only for products not yet cached in productDetails and sends each completed
 * record to onPurchaseDetails. The connected and checkingHistory flags let later checks reuse the
 * connection and skip while a check is running.
 */
package im.getsocial.sdk.min;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import im.getsocial.sdk.iap.PurchaseData;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

public class InAppBillingChecker implements BillingChecker {
    /**
     * Prices arrive in micro-units: 990000 divided by this gives 0.99.
     */
    private static final BigDecimal MICROS_PER_UNIT = new BigDecimal(1000000);
    static final Logger LOG = LoggerFactory.getLogger(InAppBillingChecker.class);

    private final PurchaseListener purchaseListener;
    /**
     * Holds parsed product-details JSON keyed by productId. Entries are never removed, so details
     * fetched once are reused by later reportPurchases calls, and a later entry with the same id
     * replaces the earlier one.
     */
    private final Map<String, JsonMap> productDetails;
    @Inject
    private Context context;
    private Method purchaseHistoryMethod;
    private Method skuDetailsMethod;
    Object billingService;
    boolean connected = false;
    boolean checkingHistory;
    /**
     * Set by isBillingServiceAvailable; until that succeeds it is null, and findMethod fails
     * inside the callers' catch blocks, which only log.
     */
    private static Class<?> serviceClass;

    public InAppBillingChecker(PurchaseListener purchaseListener) {
        Injector.inject(this);
        this.purchaseListener = purchaseListener;
        productDetails = new HashMap<>();
    }

    /**
     * Returns the first public method whose name matches ignoring case; a missing method surfaces
     * as IllegalArgumentException, which both callers catch and log.
     */
    private static Method findMethod(final Class clazz, final String name) {
        for (final Method method : clazz.getMethods()) {
            if (method.getName().equalsIgnoreCase(name)) {
                return method;
            }
        }
        throw new IllegalArgumentException("Method " + name + " not found");
    }

    public static boolean isBillingServiceAvailable() {
        try {
            // Besides answering, this caches the interface class that the reflective lookups need,
            // so it has to be called before any history or details read.
            serviceClass = Class.forName("com.android.vending.billing.IInAppBillingService");
            return true;
        } catch (Throwable t) {
            LOG.log("Failed to find Billing Service class.");
            LOG.logException(t);
            return false;
        }
    }

    private List<PurchaseData.Builder> readPurchaseHistory(String productType) {
        LOG.log("Reading purchase history, product type: " + productType);
        List<PurchaseData.Builder> purchases = new ArrayList<>();
        try {
            if (purchaseHistoryMethod == null) {
                purchaseHistoryMethod = findMethod(serviceClass, "getPurchaseHistory");
            }
            if (purchaseHistoryMethod != null) {
                purchaseHistoryMethod.setAccessible(true);
                // Invoked on the service object obtained in onServiceConnected; a RESPONSE_CODE
                // other than 0 skips the returned entries.
                Bundle purchaseHistory = (Bundle) purchaseHistoryMethod.invoke(billingService, 6, context.getPackageName(), productType, null, Bundle.EMPTY);
                int responseCode = purchaseHistory.getInt("RESPONSE_CODE");
                if (responseCode == 0) {
                    processPurchases(purchaseHistory.getStringArrayList("INAPP_PURCHASE_DATA_LIST"), productType);
                }
            }
        } catch (Throwable e) {
            LOG.log("Error while getting purchase history: " + e.getMessage());
            LOG.logException(e);
        }
        return purchases;
    }

    /**
     * Each entry is a JSON string whose productId and purchaseToken go to the listener as UTF-8
     * bytes. SneakyThrows lets the checked encoding exception through without a throws clause. A
     * parse failure or a missing field throws out of the loop, so later entries are skipped and
     * readPurchaseHistory's catch logs it.
     */
    @SneakyThrows
    private void processPurchases(List<String> purchasesDetails, String productType) {
        if (purchasesDetails != null) {
            for (int i = 0; i < purchasesDetails.size(); ++i) {
                String purchaseData = purchasesDetails.get(i);
                JsonMap purchaseDataJson = (JsonMap) new JsonParser().parse(purchaseData, null);
                String productIdentifier = (String) purchaseDataJson.get("productId");
                String token = (String) purchaseDataJson.get("purchaseToken");
                purchaseListener.onHistoryPurchase(productIdentifier.getBytes("UTF-8"), token.getBytes("UTF-8"), productType, true);
            }
        }
    }

    private void fetchSkuDetails(List<String> productIdentifiers, List<PurchaseData.Builder> purchases, String productType, String source) {
        try {
            if (skuDetailsMethod == null) {
                skuDetailsMethod = findMethod(serviceClass, "getSkuDetails");
            }
            if (skuDetailsMethod != null) {
                skuDetailsMethod.setAccessible(true);
                Bundle querySkus = new Bundle();
                // The caller's list is copied into an ArrayList because putStringArrayList takes
                // that type.
                ArrayList<String> skus = new ArrayList<>(productIdentifiers);
                querySkus.putStringArrayList("ITEM_ID_LIST", skus);
                Bundle details = (Bundle) skuDetailsMethod.invoke(billingService, 3, context.getPackageName(), productType, querySkus);
                int responseCode = details.getInt("RESPONSE_CODE");
                LOG.log("Getting product details response: " + responseCode);
                if (responseCode == 0) {
                    cacheProductDetails(details.getStringArrayList("DETAILS_LIST"));
                }

            }
            // Runs whether or not the details call succeeded, filling every purchase from the
            // cache. A product with no cached details gets an empty map, so its price is 0 and its
            // title and currency are null.
            for (PurchaseData.Builder builder : purchases) {
                JsonMap purchaseDetails = productDetails.get(builder.getProductId());
                if (purchaseDetails == null) {
                    purchaseDetails = new JsonMap();
                }
                String priceCurrency = (String) purchaseDetails.get("price_currency_code");
                String title = (String) purchaseDetails.get("title");

                Long amountMicros = (Long) purchaseDetails.get("price_amount_micros");
                float priceValue = 0;
                if (amountMicros != null) {
                    BigDecimal price = new BigDecimal(amountMicros.longValue());
                    price = price.divide(MICROS_PER_UNIT);
                    priceValue = price.floatValue();
                }

                builder.withPrice(priceValue);
                builder.withProductTitle(title);
                builder.withPriceCurrency(priceCurrency);
                // A productType of "subs" in any letter case marks a subscription; every other
                // value marks an item.
                builder.withProductType("subs".equalsIgnoreCase(productType) ? PurchaseData.ProductType.SUBSCRIPTION : PurchaseData.ProductType.ITEM);
                purchaseListener.onPurchaseDetails(builder.build(), productType, source);
            }
        } catch (Throwable e) {
            LOG.log("Error while getting product details: " + e.getMessage());
            LOG.logException(e);
        }

    }

    private void cacheProductDetails(List<String> skuDetailsList) {
        if (skuDetailsList != null) {
            for (String skuDetails : skuDetailsList) {
                JsonMap skuDetailsJson = (JsonMap) new JsonParser().parse(skuDetails, null);
                String productIdentifier = (String) skuDetailsJson.get("productId");
                productDetails.put(productIdentifier, skuDetailsJson);
            }
        }
    }

    @Override
    public final void reportPurchases(List<PurchaseData.Builder> purchases, String productType, String source) {
        // Only ids absent from the cache are queried, so repeated reports of the same product do
        // not refetch its details.
        List<String> productIds = new ArrayList<>();
        for (PurchaseData.Builder purchase : purchases) {
            if (!productDetails.containsKey(purchase.getProductId())) {
                productIds.add(purchase.getProductId());
            }
        }
        fetchSkuDetails(productIds, purchases, productType, source);
    }

    @Override
    public final void release() {

    }

    @Override
    public final void checkPurchaseHistory() {
        // checkingHistory blocks a second check while one is in progress; it is cleared on
        // connection failure or after both history reads finish on the worker thread.
        if (!checkingHistory) {
            checkingHistory = true;
            LOG.log("Checking purchase history");
            ConnectionListener listener = new ConnectionListener() {

                @Override
                public final void onFailed() {
                    LOG.log("Could not connect to billing service");
                    checkingHistory = false;
                }

                @Override
                public final void onConnected() {
                    // Both history reads run on a new thread, in-app first and then subscriptions,
                    // so the caller or the connection callback returns at once.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            readPurchaseHistory("inapp");
                            readPurchaseHistory("subs");
                            checkingHistory = false;
                        }
                    }).start();

                }
            };
            // With an existing connection the stored service object is reused and no new bind
            // happens.
            if (connected) {
                listener.onConnected();
            } else {
                ServiceConnection connection = new ServiceConnection() {

                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        try {
                            // The binder becomes a service object through the first public method
                            // of the stub that takes exactly one IBinder, invoked statically with
                            // a null receiver.
                            Class<?> billingService = Class.forName("com.android.vending.billing.IInAppBillingService$Stub");
                            Method[] methods = billingService.getMethods();
                            Method asInterface = null;
                            for (Method m : methods) {
                                Class<?>[] parameterTypes = m.getParameterTypes();
                                if (parameterTypes.length == 1 && parameterTypes[0] == IBinder.class) {
                                    asInterface = m;
                                    break;
                                }
                            }
                            if (asInterface != null) {
                                asInterface.setAccessible(true);
                                InAppBillingChecker.this.billingService = asInterface.invoke(null, service);
                                connected = true;
                                listener.onConnected();
                            }
                        } catch (Throwable t) {
                            LOG.logException(t);
                            listener.onFailed();
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        LOG.log("Billing service disconnected");
                        // Clearing connected makes the next check bind again, and onFailed also
                        // clears checkingHistory.
                        connected = false;
                        listener.onFailed();
                    }
                };
                Intent gpIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                gpIntent.setPackage("com.android.vending");
                // A false result from bindService means no connection callback will come, so
                // failure is reported here.
                if (!context.bindService(gpIntent, connection, 1)) {
                    listener.onFailed();
                }
            }
        }
    }

    interface ConnectionListener {
        void onFailed();

        void onConnected();
    }

}
