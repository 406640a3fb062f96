// Stand-in for Google Play Billing Library 3.x (offline, unpaid).
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku, type, title, price;

    /**
     * Built from fields here; Play parses SkuDetails from JSON.
     */
    public SkuDetails(String sku, String type, String title, String price) {
        this.sku = sku;
        this.type = type;
        this.title = title;
        this.price = price;
    }

    public String getSku() { return sku; }
    public String getType() { return type; }
    public String getTitle() { return title; }
    public String getPrice() { return price; }
}
