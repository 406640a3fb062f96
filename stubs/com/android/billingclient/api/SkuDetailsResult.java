// Stand-in for Google Play Billing Library 3.x (offline, unpaid).
package com.android.billingclient.api;

import java.util.List;

/** Result of the suspend querySkuDetails extension (billing-ktx). */
public final class SkuDetailsResult {
    private final BillingResult billingResult;
    private final List<SkuDetails> skuDetailsList;

    public SkuDetailsResult(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        this.billingResult = billingResult;
        this.skuDetailsList = skuDetailsList;
    }

    public BillingResult getBillingResult() { return billingResult; }
    /** May be null. */
    public List<SkuDetails> getSkuDetailsList() { return skuDetailsList; }
}
