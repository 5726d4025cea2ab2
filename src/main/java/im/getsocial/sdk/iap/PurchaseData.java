package im.getsocial.sdk.iap;

/**
 * A purchase as the server validated it.
 */
public final class PurchaseData {
    private final String purchaseId;
    private final long purchaseDate;
    private final String productId;
    private final String validationResult;

    private PurchaseData(Builder builder) {
        purchaseId = builder.purchaseId;
        purchaseDate = builder.purchaseDate;
        productId = builder.productId;
        validationResult = builder.validationResult;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public long getPurchaseDate() {
        return purchaseDate;
    }

    public String getProductId() {
        return productId;
    }

    public String getValidationResult() {
        return validationResult;
    }

    public static final class Builder {
        private String purchaseId;
        private long purchaseDate;
        private String productId;
        private String validationResult;

        public Builder withPurchaseId(String purchaseId) {
            this.purchaseId = purchaseId;
            return this;
        }

        public Builder withPurchaseDate(long purchaseDate) {
            this.purchaseDate = purchaseDate;
            return this;
        }

        public Builder withProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder withValidationResult(String validationResult) {
            this.validationResult = validationResult;
            return this;
        }

        public PurchaseData build() {
            return new PurchaseData(this);
        }
    }
}
