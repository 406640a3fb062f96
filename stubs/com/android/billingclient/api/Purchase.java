// Stand-in for Google Play Billing Library 3.x (offline, unpaid).
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String sku;
    private final int purchaseState;
    private final String purchaseToken;
    /**
     * Set in place by acknowledgePurchase here; a Play Purchase object never changes after
     * parsing.
     */
    volatile boolean acknowledged;

    /**
     * Built from fields here; the Play library parses a Purchase from its JSON and signature.
     */
    public Purchase(String sku, int purchaseState, boolean acknowledged, String purchaseToken) {
        this.sku = sku;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
        this.purchaseToken = purchaseToken;
    }

    public String getSku() { return sku; }
    public int getPurchaseState() { return purchaseState; }
    public boolean isAcknowledged() { return acknowledged; }
    public String getPurchaseToken() { return purchaseToken; }

    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        public PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() { return billingResult.getResponseCode(); }
        public BillingResult getBillingResult() { return billingResult; }
        /** May be null. */
        public List<Purchase> getPurchasesList() { return purchasesList; }
    }
}
