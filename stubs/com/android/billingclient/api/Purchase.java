// Stand-in for Play Billing's Purchase. The stand-in store sells nothing by itself: a Purchase is
// made only by a test, with the public constructor below (not part of the real API), and handed to
// the app with BillingClient.deliverPurchaseForTest.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Purchase {

    private final String productId;
    private final int purchaseState;
    private final boolean acknowledged;
    private final String purchaseToken;

    /**
     * For tests only: a purchase of one product.
     *
     * @param purchaseState one of PurchaseState.PURCHASED, PENDING, UNSPECIFIED_STATE
     */
    public Purchase(String productId, int purchaseState, boolean acknowledged, String purchaseToken) {
        this.productId = productId;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
        this.purchaseToken = purchaseToken;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    /** The pre-5.0 name of getProducts. */
    public ArrayList<String> getSkus() {
        return new ArrayList<>(getProducts());
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    @Override
    public String toString() {
        return "Purchase{product=" + productId + ", state=" + purchaseState + ", acknowledged=" + acknowledged
                + ", token=" + purchaseToken + "}";
    }

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }
}
