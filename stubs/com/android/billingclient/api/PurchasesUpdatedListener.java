// Stand-in for Google Play Billing Library 3.x (offline, unpaid).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    /** purchases may be null (it is null when a flow is cancelled). */
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
