/*
 * Stand-in for Google Play Billing (not served here): only the members the app calls.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Connects at once and answers unpaid: no purchase exists unless recordPurchase was called for
 * the app, and a billing flow only shows a sheet that the user can cancel. Purchase queries answer
 * later on the main thread, as the real library does.
 */
public class BillingClient {
    private static final Map<Context, List<Purchase>> PURCHASES = new WeakHashMap<>();

    private final Context context;
    private final PurchasesUpdatedListener listener;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /** For tests only: records a purchase of a product of the given type ("subs" or "inapp"). */
    public static void recordPurchase(Context context, String productType, String productId) {
        purchasesOf(context.getApplicationContext()).add(new Purchase(productType, productId));
    }

    private static List<Purchase> purchasesOf(Context application) {
        return PURCHASES.computeIfAbsent(application, key -> new ArrayList<>());
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(BillingClientStateListener listener) {
        // Reports success before returning and never calls onBillingServiceDisconnected, unlike
        // Play Billing, which reports setup later, once its service connects.
        listener.onBillingSetupFinished(new BillingResult(0));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : purchasesOf(context)) {
            if (purchase.productType.equals(params.productType)) {
                found.add(purchase);
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onQueryPurchasesResponse(new BillingResult(0), found));
    }

    /**
     * Does nothing here; Play Billing ends the service connection.
     */
    public void endConnection() {
    }

    /**
     * Answers before returning, with details for any requested id, unlike Play Billing, which
     * answers asynchronously and only for products it knows.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            details.add(new ProductDetails(product.productId, product.productType));
        }
        listener.onProductDetailsResponse(new BillingResult(0), details);
    }

    /** Shows the product that would be bought; the sheet only closes, and the user cancelled (1). */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        new AlertDialog.Builder(activity)
                .setTitle(params.productDetailsParamsList.get(0).productDetails.getProductId())
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(dialog -> listener.onPurchasesUpdated(new BillingResult(1), null))
                .show();
        return new BillingResult(0);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        for (Purchase purchase : purchasesOf(context)) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                purchase.acknowledged = true;
                listener.onAcknowledgePurchaseResponse(new BillingResult(0));
                return;
            }
        }
        listener.onAcknowledgePurchaseResponse(new BillingResult(8));
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        /**
         * Ignored here; Play Billing's build refuses a builder on which this was not called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
