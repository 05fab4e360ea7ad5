// Stand-in for Google Play Billing (stubs/): details of one listed product.
package com.android.billingclient.api;

public class ProductDetails {
    private final PlayStore.Item item;
    private final OneTimePurchaseOfferDetails offer;

    ProductDetails(PlayStore.Item item) {
        this.item = item;
        // Every product, subscriptions too, gets a one-time offer here; Play Billing returns null
        // for products that are not one-time purchases.
        this.offer = new OneTimePurchaseOfferDetails(item.formattedPrice());
    }

    public String getProductId() {
        return item.id;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offer;
    }

    // The one-time price of the product.
    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;

        private OneTimePurchaseOfferDetails(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }
}
