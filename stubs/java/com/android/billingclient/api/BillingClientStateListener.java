// Stand-in for Google Play Billing 3.x, which the registry does not serve at the API the code
// calls: told when the connection to the store is set up or lost.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
