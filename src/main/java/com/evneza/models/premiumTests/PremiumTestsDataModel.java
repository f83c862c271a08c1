/*
 * Holds one premium test as Gson reads it from a page of the list reply, with a DiffUtil callback
 * that keys rows by id alone. Apart from purchased, every field is a string that is null when
 * absent. purchased is a primitive boolean, so a missing key reads as false. DIFF_CALL compares
 * with Objects.equals, which treats two nulls as equal and autoboxes purchased before comparing.
 */
package com.evneza.models.premiumTests;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One premium test of the paged list. id and time (minutes) are text because they travel as String
 * extras ("testid", "timeOfTest"); details is HTML and must be present; purchased decides
 * "Attempt" against "Subscribe".
 */
@Keep
public class PremiumTestsDataModel {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("testName")
    private String testName;

    @Expose
    @SerializedName("subtitle")
    private String subtitle;

    /**
     * Minutes as text, for example "60", so parse it before using it as a timer length.
     */
    @Expose
    @SerializedName("time")
    private String time;

    @Expose
    @SerializedName("price")
    private String price;

    @Expose
    @SerializedName("details")
    private String details;

    /**
     * Primitive boolean: an absent key leaves it false, which puts the row on the Subscribe side.
     */
    @Expose
    @SerializedName("purchased")
    private boolean purchased;

    @Expose
    @SerializedName("imageUrl")
    private String imageUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    /**
     * Named getPurchased rather than isPurchased, so Java callers must use this name.
     */
    public boolean getPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Rows are the same item when id matches; a row is redrawn when any of id, testName, subtitle,
     * time, price, details, purchased, imageUrl changes.
     */
    public static final DiffUtil.ItemCallback<PremiumTestsDataModel> DIFF_CALL = new DiffUtil.ItemCallback<PremiumTestsDataModel>() {
        @Override
        public boolean areItemsTheSame(@NonNull PremiumTestsDataModel oldItem, @NonNull PremiumTestsDataModel newItem) {
            // Only id keys a row. A test whose price or purchased flag changes stays in place and
            // is rebound, rather than removed and reinserted.
            return java.util.Objects.equals(oldItem.id, newItem.id);
        }

        @Override
        public boolean areContentsTheSame(@NonNull PremiumTestsDataModel oldItem, @NonNull PremiumTestsDataModel newItem) {
            // Includes purchased, so buying a test makes this false and the row is rebound; for
            // example, boxed false against false gives true.
            return java.util.Objects.equals(oldItem.id, newItem.id)
                    && java.util.Objects.equals(oldItem.testName, newItem.testName)
                    && java.util.Objects.equals(oldItem.subtitle, newItem.subtitle)
                    && java.util.Objects.equals(oldItem.time, newItem.time)
                    && java.util.Objects.equals(oldItem.price, newItem.price)
                    && java.util.Objects.equals(oldItem.details, newItem.details)
                    && java.util.Objects.equals(oldItem.purchased, newItem.purchased)
                    && java.util.Objects.equals(oldItem.imageUrl, newItem.imageUrl);
        }
    };
}
