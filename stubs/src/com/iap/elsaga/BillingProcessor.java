// Stand-in for the in-app billing service. A purchase answers unpaid (onBillingError) unless a
// test's own call to setPaying(true) lets it pay. Results come on the main looper, as from the
// store's purchase screen. A bought product stays owned until it is consumed.
package com.iap.elsaga;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingProcessor {
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

    public interface IBillingHandler {
        void onProductPurchased(String productId, String dataSign);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    private static boolean paying = false;
    private static final Set<String> owned = new LinkedHashSet<String>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IBillingHandler eventHandler;

    /** Only tests call this. */
    public static void setPaying(boolean pays) {
        paying = pays;
    }

    public BillingProcessor(Activity context, IBillingHandler handler) {
        eventHandler = handler;
        mainHandler.post(() -> {
            if (eventHandler != null)
                eventHandler.onBillingInitialized();
        });
    }

    public boolean purchase(final String developerPayload, final String productId) {
        mainHandler.post(() -> {
            if (eventHandler == null)
                return;
            if (!paying) {
                eventHandler.onBillingError(BILLING_RESPONSE_RESULT_USER_CANCELED, null);
            } else if (!owned.add(productId)) {
                eventHandler.onBillingError(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, null);
            } else {
                eventHandler.onProductPurchased(productId, purchaseData(developerPayload, productId));
            }
        });
        return true;
    }

    private static String purchaseData(String developerPayload, String productId) {
        try {
            return new JSONObject().put("productId", productId).put("developerPayload", developerPayload)
                    .put("purchaseTime", System.currentTimeMillis()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean consumePurchase(String productId) {
        return owned.remove(productId);
    }

    public List<String> listOwnedProducts() {
        return new ArrayList<String>(owned);
    }

    public List<String> listOwnedSubscriptions() {
        // This is always empty here, while the library lists the subscriptions in its cache.
        return new ArrayList<String>();
    }

    /**
     * This always returns false here because no store screen is started, while the library returns
     * true for the request code of its own purchase flow.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void release() {
        eventHandler = null;
    }
}
