// Stand-in for Google Play Billing 3.x, which the registry does not serve at the API the code
// calls: what launchBillingFlow is asked to buy (a product, optionally replacing an old one).
package com.android.billingclient.api;

public final class BillingFlowParams {
    private final SkuDetails skuDetails;

    private BillingFlowParams(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    SkuDetails getSkuDetails() {
        return skuDetails;
    }

    /** How a replaced subscription is charged. */
    public static final class ProrationMode {
        public static final int IMMEDIATE_WITH_TIME_PRORATION = 1;

        private ProrationMode() {
        }
    }

    public static final class Builder {
        private SkuDetails skuDetails;

        private Builder() {
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        /** The subscription being replaced; no purchase is ever made here, so it is not kept. */
        public Builder setOldSku(String oldSku, String purchaseToken) {
            return this;
        }

        public Builder setReplaceSkusProrationMode(int replaceSkusProrationMode) {
            return this;
        }

        public BillingFlowParams build() {
            if (skuDetails == null) {
                throw new IllegalArgumentException("SkuDetails must be set");
            }
            return new BillingFlowParams(skuDetails);
        }
    }
}
