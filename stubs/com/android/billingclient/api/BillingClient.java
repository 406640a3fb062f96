// Stand-in for Google Play Billing Library 3.x (offline, unpaid).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Connects at once, owns nothing, offers details for every sku asked for, and every billing flow ends cancelled. */
public class BillingClient {

    /** TEST ONLY: purchases that queryPurchases reports as owned. Empty by default; nothing in the app sets it. */
    public static List<Purchase> ownedPurchasesForTests = new CopyOnWriteArrayList<>();

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private Builder() {}
        public Builder setListener(PurchasesUpdatedListener listener) { this.listener = listener; return this; }
        public Builder enablePendingPurchases() { return this; }
        /**
         * Here build() never throws; the Play client rejects a missing listener or an unset
         * enablePendingPurchases with IllegalArgumentException.
         */
        public BillingClient build() { return new BillingClient(listener); }
    }

    public static Builder newBuilder(Context context) { return new Builder(); }

    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    BillingClient(PurchasesUpdatedListener listener) { this.listener = listener; }

    private static BillingResult result(int code, String message) { return new BillingResult(code, message); }

    public boolean isReady() { return ready; }

    /**
     * Setup finishes synchronously here; the Play client reports setup later through the listener.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
    }

    public void endConnection() { ready = false; }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected.");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled."), null);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    /**
     * There is no ready check here and any token gives OK; the Play client reports
     * SERVICE_DISCONNECTED when not connected.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        for (Purchase p : ownedPurchasesForTests) {
            if (p.getPurchaseToken().equals(params.getPurchaseToken())) p.acknowledged = true;
        }
        ackListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK, ""));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) return new Purchase.PurchasesResult(result(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected."), null);
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), new ArrayList<>(ownedPurchasesForTests));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> list = new ArrayList<>();
        // Every sku gets a fixed price and the answer comes synchronously, even when not ready;
        // Play reports each product's configured price.
        for (String sku : params.getSkusList()) list.add(new SkuDetails(sku, params.getSkuType(), titleFor(sku), "US$0.99"));
        detailsListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), list);
    }

    /** "remove_ad" -> "Remove ad". */
    private static String titleFor(String sku) {
        String t = sku.replace('_', ' ').trim();
        return t.isEmpty() ? sku : Character.toUpperCase(t.charAt(0)) + t.substring(1);
    }
}
