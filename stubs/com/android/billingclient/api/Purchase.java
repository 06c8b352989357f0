/*
 * Stand-in for Google Play Billing (not served here): only the members the app calls.
 */
package com.android.billingclient.api;

public class Purchase {
    final String productType;
    private final String productId;
    boolean acknowledged;

    Purchase(String productType, String productId) {
        this.productType = productType;
        this.productId = productId;
    }

    public String getPurchaseToken() {
        return productType + ":" + productId;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    /**
     * Always PURCHASED here; Play Billing can also report a purchase as pending.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public interface PurchaseState {
        int PURCHASED = 1;
    }
}
