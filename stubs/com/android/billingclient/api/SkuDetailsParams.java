// Stand-in for Google Play Billing (stubs/): parameters for an SKU detail query.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    final String type;
    final List<String> skusList;

    private SkuDetailsParams(String type, List<String> skusList) {
        this.type = type;
        this.skusList = skusList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String type;
        private List<String> skusList;

        private Builder() {
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setSkusList(List<String> skusList) {
            this.skusList = skusList;
            return this;
        }

        public SkuDetailsParams build() {
            // Nothing is checked here; Play Billing's build() throws IllegalArgumentException when
            // the type or the SKU list is not set.
            return new SkuDetailsParams(type, skusList);
        }
    }
}
