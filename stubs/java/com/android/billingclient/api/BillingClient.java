// Stand-in for Google Play Billing 3.x, which the registry does not serve at the API the code
// calls. It plays an app store that answers UNPAID: connecting succeeds, product details come
// from the small catalogue below (the subscription ids the app asks for, each with a price), a
// purchase flow always ends USER_CANCELED with no purchase, and queryPurchases finds none.
// Results are delivered on the main looper, as the real library does.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    /** The store's listing: id, type, title, description, price. */
    private static final List<SkuDetails> CATALOGUE = Collections.unmodifiableList(java.util.Arrays.asList(
            new SkuDetails("go_ad_free_weekly", SkuType.SUBS, "Ad free for a week",
                    "No ads for 7 days, renewed weekly.", "$0.99"),
            new SkuDetails("go_ad_free", SkuType.SUBS, "Ad free for a month",
                    "No ads for 1 month, renewed monthly.", "$2.99"),
            new SkuDetails("go_ad_free_three_months", SkuType.SUBS, "Ad free for three months",
                    "No ads for 3 months, renewed every 3 months.", "$6.99")));

    private static final int DISCONNECTED = 0;
    private static final int CONNECTING = 1;
    private static final int CONNECTED = 2;
    private static final int CLOSED = 3;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private int state = DISCONNECTED;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return state == CONNECTED;
    }

    /** Connects on the next turn of the main looper; the store is always reachable. */
    public void startConnection(final BillingClientStateListener listener) {
        if (state == CONNECTED) {
            main.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
            return;
        }
        if (state == CLOSED) {
            main.post(() -> listener.onBillingSetupFinished(
                    result(BillingResponseCode.DEVELOPER_ERROR, "Client was already closed and can't be reused.")));
            return;
        }
        state = CONNECTING;
        main.post(() -> {
            if (state != CONNECTING) {
                return; // endConnection came first
            }
            state = CONNECTED;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        state = CLOSED;
    }

    /** Nothing has been bought from this store: an empty list once connected, else null. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!isReady()) {
            return new Purchase.PurchasesResult(null);
        }
        return new Purchase.PurchasesResult(new ArrayList<>());
    }

    /** Answers with the catalogue entries among the ids asked for, of the type asked for. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        if (!isReady()) {
            main.post(() -> listener.onSkuDetailsResponse(
                    result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected."), null));
            return;
        }
        final List<SkuDetails> found = new ArrayList<>();
        for (String id : params.getSkus()) {
            for (SkuDetails details : CATALOGUE) {
                if (details.getSku().equals(id) && details.getType().equals(params.getSkuType())) {
                    found.add(details);
                }
            }
        }
        main.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    /**
     * The flow opens and the buyer backs out: the call itself reports OK, then the purchases
     * listener hears USER_CANCELED with no purchases. A product the store does not list is
     * ITEM_UNAVAILABLE.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected.");
        }
        SkuDetails wanted = params.getSkuDetails();
        boolean listed = false;
        for (SkuDetails details : CATALOGUE) {
            if (details.getSku().equals(wanted.getSku())) {
                listed = true;
                break;
            }
        }
        if (!listed) {
            return result(BillingResponseCode.ITEM_UNAVAILABLE, "Item is not available for purchase.");
        }
        main.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                result(BillingResponseCode.USER_CANCELED, "User canceled the purchase."), null));
        return result(BillingResponseCode.OK, "");
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    public static final class Builder {
        private boolean pendingPurchasesEnabled;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
        }

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingClient(listener);
        }
    }
}
