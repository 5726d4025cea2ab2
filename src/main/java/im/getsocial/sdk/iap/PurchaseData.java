/*
 * An immutable purchase record, made through the nested Builder. Each with-method sets one field
 * and returns the same builder for chaining. build copies all eight fields into a new
 * PurchaseData. A field never set keeps its Java default: null for the strings and the product
 * type, 0 for the date and the price.
 */
package im.getsocial.sdk.iap;

/**
 * A purchase as the server validated it, with the product's title and price from the store.
 */
public final class PurchaseData {
    private final String purchaseId;
    private final long purchaseDate;
    private final String productId;
    private final String validationResult;
    private final float price;
    private final String productTitle;
    private final String priceCurrency;
    private final ProductType productType;

    /**
     * The fields are copied once here, so later changes to the builder do not reach this object.
     */
    private PurchaseData(Builder builder) {
        purchaseId = builder.purchaseId;
        purchaseDate = builder.purchaseDate;
        productId = builder.productId;
        validationResult = builder.validationResult;
        price = builder.price;
        productTitle = builder.productTitle;
        priceCurrency = builder.priceCurrency;
        productType = builder.productType;
    }

    public final String getPurchaseId() {
        return purchaseId;
    }

    /**
     * The value is the long the builder was given; no unit is fixed or converted here.
     */
    public final long getPurchaseDate() {
        return purchaseDate;
    }

    public final String getProductId() {
        return productId;
    }

    public final String getValidationResult() {
        return validationResult;
    }

    public final float getPrice() {
        return price;
    }

    public final String getProductTitle() {
        return productTitle;
    }

    public final String getPriceCurrency() {
        return priceCurrency;
    }

    public final ProductType getProductType() {
        return productType;
    }

    public enum ProductType {
        ITEM, SUBSCRIPTION
    }

    /**
     * The builder is mutable and reusable: each build call takes the values set so far, and
     * earlier results keep their own copies.
     */
    public static final class Builder {
        private String purchaseId;
        private long purchaseDate;
        private String productId;
        private String validationResult;
        private float price;
        private String productTitle;
        private String priceCurrency;
        private ProductType productType;

        public final Builder withPurchaseId(String purchaseId) {
            this.purchaseId = purchaseId;
            return this;
        }

        public final Builder withPurchaseDate(long purchaseDate) {
            this.purchaseDate = purchaseDate;
            return this;
        }

        public final Builder withProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public final Builder withValidationResult(String validationResult) {
            this.validationResult = validationResult;
            return this;
        }

        public final Builder withPrice(float price) {
            this.price = price;
            return this;
        }

        public final Builder withProductTitle(String productTitle) {
            this.productTitle = productTitle;
            return this;
        }

        public final Builder withPriceCurrency(String priceCurrency) {
            this.priceCurrency = priceCurrency;
            return this;
        }

        public final Builder withProductType(ProductType productType) {
            this.productType = productType;
            return this;
        }

        /**
         * This is the builder's only getter, so callers can read the product id before calling
         * build.
         */
        public final String getProductId() {
            return productId;
        }

        /**
         * A new object is made on each call; the builder checks no fields, so missing ones stay at
         * their defaults.
         */
        public final PurchaseData build() {
            return new PurchaseData(this);
        }
    }
}
