package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play's in-app billing service, which can't be had here: the two calls the SDK
 * makes, Stub.asInterface, and Service, a local binder that answers them from what a test gives
 * it. It has no purchases until a test's own call adds one. Robolectric binds it for the bind
 * intent (ShadowApplication.setComponentNameAndServiceForBindServiceForIntent).
 */
public interface IInAppBillingService extends IInterface {
    String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

    Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams);

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle);

    /** Not a Binder: its one public method taking an IBinder is asInterface. */
    final class Stub {
        private Stub() {
        }

        public static IInAppBillingService asInterface(IBinder binder) {
            return binder == null ? null : (IInAppBillingService) binder.queryLocalInterface(DESCRIPTOR);
        }
    }

    /** The service's binder, with the purchases a test adds ("inapp" or "subs"). */
    class Service extends Binder implements IInAppBillingService {
        private final List<JsonObject> purchases = new ArrayList<>();
        private int responseCode;

        public Service() {
            attachInterface(this, DESCRIPTOR);
        }

        public synchronized void addPurchase(String type, String productId, String token, String title, String currency, long priceMicros) {
            JsonObject purchase = new JsonObject();
            purchase.addProperty("type", type);
            purchase.addProperty("productId", productId);
            purchase.addProperty("purchaseToken", token);
            purchase.addProperty("title", title);
            purchase.addProperty("price_currency_code", currency);
            purchase.addProperty("price_amount_micros", priceMicros);
            purchases.add(purchase);
        }

        /** Every later call answers with this code, and with no data unless it is 0 (OK). */
        public synchronized void setResponseCode(int responseCode) {
            this.responseCode = responseCode;
        }

        public IBinder asBinder() {
            return this;
        }

        public synchronized Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
            ArrayList<String> list = new ArrayList<>();
            for (JsonObject purchase : purchases) {
                if (purchase.get("type").getAsString().equals(type)) {
                    JsonObject data = new JsonObject();
                    data.add("productId", purchase.get("productId"));
                    data.add("purchaseToken", purchase.get("purchaseToken"));
                    list.add(data.toString());
                }
            }
            return answer("INAPP_PURCHASE_DATA_LIST", list);
        }

        public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> list = new ArrayList<>();
            List<String> ids = new ArrayList<>(skusBundle.getStringArrayList("ITEM_ID_LIST"));
            for (JsonObject purchase : purchases) {
                String id = purchase.get("productId").getAsString();
                if (purchase.get("type").getAsString().equals(type) && ids.remove(id)) {
                    JsonObject details = purchase.deepCopy();
                    details.remove("purchaseToken");
                    details.remove("type");
                    list.add(details.toString());
                }
            }
            return answer("DETAILS_LIST", list);
        }

        private Bundle answer(String key, ArrayList<String> list) {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", responseCode);
            if (responseCode == 0) {
                bundle.putStringArrayList(key, list);
            }
            return bundle;
        }
    }
}
