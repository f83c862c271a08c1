// Stand-in for Google Play Billing 3.x, which the registry does not serve at the API the code
// calls: one product as the store lists it (id, type, title, description, formatted price).
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;
    private final String type;
    private final String title;
    private final String description;
    private final String price;

    SkuDetails(String sku, String type, String title, String description, String price) {
        this.sku = sku;
        this.type = type;
        this.title = title;
        this.description = description;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "SkuDetails{sku=" + sku + ", type=" + type + ", price=" + price + "}";
    }
}
