/*
 * Billing contract: check purchase history, report purchases with a product type and source,
 * release.
 */
package im.getsocial.sdk.min;

import im.getsocial.sdk.iap.PurchaseData;

import java.util.List;

public interface BillingChecker {
    void checkPurchaseHistory();

    void reportPurchases(List<PurchaseData.Builder> purchases, String productType, String source);

    void release();
}
