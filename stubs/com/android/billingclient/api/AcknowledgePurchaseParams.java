// Stand-in for Google Play Billing Library 3.x (offline, unpaid).
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    private final String purchaseToken;

    private AcknowledgePurchaseParams(String purchaseToken) { this.purchaseToken = purchaseToken; }

    public String getPurchaseToken() { return purchaseToken; }

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private String token;
        private Builder() {}
        public Builder setPurchaseToken(String token) { this.token = token; return this; }
        /**
         * A null token is kept here; the Play library's build() throws IllegalArgumentException.
         */
        public AcknowledgePurchaseParams build() { return new AcknowledgePurchaseParams(token); }
    }
}
