// Stand-in for Google Play Billing 3.x, which the registry does not serve at the API the code
// calls: told the outcome of a purchase flow. In this stand-in it is always USER_CANCELED with
// no purchases.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
