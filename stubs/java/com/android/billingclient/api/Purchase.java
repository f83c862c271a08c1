// Stand-in for Google Play Billing 3.x, which the registry does not serve at the API the code
// calls: a purchase as the store reports it. The store stand-in answers unpaid, so it never
// creates one; the type gives the app's purchase handling its members.
package com.android.billingclient.api;

import java.util.List;

public final class Purchase {
    private final String originalJson;
    private final String signature;
    private final String sku;
    private final String orderId;
    private final String packageName;
    private final String purchaseToken;
    private final long purchaseTime;
    private final boolean autoRenewing;

    private Purchase(String originalJson, String signature, String sku, String orderId,
                     String packageName, String purchaseToken, long purchaseTime, boolean autoRenewing) {
        this.originalJson = originalJson;
        this.signature = signature;
        this.sku = sku;
        this.orderId = orderId;
        this.packageName = packageName;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
        this.autoRenewing = autoRenewing;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    /** What queryPurchases returns: the purchases found (null when the client is not connected). */
    public static final class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
