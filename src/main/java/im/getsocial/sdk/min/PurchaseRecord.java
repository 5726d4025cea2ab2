/*
 * One purchase of a purchase answer, with its validation result.
 */
package im.getsocial.sdk.min;

public final class PurchaseRecord {
    String purchaseId;
    long purchaseDate;
    String productId;
    String validationResult;
}
