// Stand-in for Google Play Billing 3.x, which the registry does not serve at the API the code
// calls: receives the product details asked for with querySkuDetailsAsync.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
