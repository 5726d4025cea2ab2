/*
 * A purchase answer: its status and the purchases it lists.
 */
package im.getsocial.sdk.min;

import java.util.List;

public final class PurchaseResponse {
    String status;
    List<PurchaseRecord> purchases;
}
