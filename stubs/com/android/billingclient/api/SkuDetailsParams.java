// Stand-in for Google Play Billing Library 3.x (offline, unpaid).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class SkuDetailsParams {
    private final String skuType;
    private final List<String> skusList;

    private SkuDetailsParams(String skuType, List<String> skusList) {
        this.skuType = skuType;
        this.skusList = skusList;
    }

    public String getSkuType() { return skuType; }
    public List<String> getSkusList() { return skusList; }

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private String type;
        private List<String> skus = new ArrayList<>();
        private Builder() {}
        public Builder setType(String type) { this.type = type; return this; }
        public Builder setSkusList(List<String> skus) { this.skus = new ArrayList<>(skus); return this; }
        /**
         * A missing type passes here; the Play library's build() throws IllegalArgumentException
         * when the type or sku list is unset.
         */
        public SkuDetailsParams build() { return new SkuDetailsParams(type, skus); }
    }
}
