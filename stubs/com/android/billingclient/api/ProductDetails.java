/*
 * Stand-in for Google Play Billing (not served here): only the members the app calls.
 */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/** A "subs" product has one offer; an "inapp" product has none. */
public class ProductDetails {
    private final String productId;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        // Every subscription gets one offer with a token made from its id; in Play Billing, offers
        // and their tokens come from the store's setup.
        this.subscriptionOfferDetails = "subs".equals(productType)
                ? Collections.singletonList(new SubscriptionOfferDetails(productId + ":offer")) : null;
    }

    public String getProductId() {
        return productId;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    public static class SubscriptionOfferDetails {
        private final String offerToken;

        SubscriptionOfferDetails(String offerToken) {
            this.offerToken = offerToken;
        }

        public String getOfferToken() {
            return offerToken;
        }
    }
}
