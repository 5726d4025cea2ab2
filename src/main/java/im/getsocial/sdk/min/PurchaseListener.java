/*
 * Takes a purchase found by a billing check, then the details of one that passed validation.
 */
package im.getsocial.sdk.min;

import im.getsocial.sdk.iap.PurchaseData;

public interface PurchaseListener {
    void onHistoryPurchase(byte[] data, byte[] signature, String productType, boolean fromHistory);

    void onPurchaseDetails(PurchaseData purchaseData, String productType, String source);
}
