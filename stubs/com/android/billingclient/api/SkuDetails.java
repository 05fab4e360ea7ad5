// Stand-in for Google Play Billing (stubs/): details of one listed SKU.
package com.android.billingclient.api;

public class SkuDetails {
    private final PlayStore.Item item;

    SkuDetails(PlayStore.Item item) {
        this.item = item;
    }

    public String getDescription() {
        return item.description;
    }

    public long getPriceAmountMicros() {
        return item.priceMicros;
    }

    public String getPriceCurrencyCode() {
        // Always USD here; Play Billing gives the currency of the user's store.
        return "USD";
    }

    public String getSku() {
        return item.id;
    }

    public String getTitle() {
        return item.title;
    }

    @Override
    public String toString() {
        return "SkuDetails{sku=" + item.id + ", type=" + item.type + ", price=" + item.formattedPrice()
                + ", priceAmountMicros=" + item.priceMicros + ", priceCurrencyCode=USD"
                + ", title=" + item.title + ", description=" + item.description + "}";
    }
}
