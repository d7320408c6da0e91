// Stand-in for Google Play billing: answers unpaid unless a test approved the next purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.UUID;

public class BillingClient {
    public static final int OK = 0, USER_CANCELED = 1;

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(int responseCode, String purchaseToken);
    }

    private static boolean approveNext;
    private final PurchasesUpdatedListener listener;

    public BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static void approveNextPurchase() {
        approveNext = true;
    }

    public void launchBillingFlow(Activity activity, String sku) {
        if (approveNext) {
            approveNext = false;
            listener.onPurchasesUpdated(OK, sku + "." + UUID.randomUUID());
        } else {
            listener.onPurchasesUpdated(USER_CANCELED, null);
        }
    }
}
