// Stand-in for Google Play Billing Library 3.x (offline, unpaid).
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
