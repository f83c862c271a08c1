/*
 * Binds one test series card: an action button, a duration, a banner image, a price, a name and a
 * test count. inflate loads R.layout.test_series_list_single and bind finds five children by id,
 * while testSeriesCardView is the root card itself, cast instead of searched. The first absent id
 * stops binding with a NullPointerException that names it.
 */
package com.evneza.mcq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.evneza.mcq.R;

public final class TestSeriesListSingleBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button callToActionBtn;

  @NonNull
  public final TextView durationTV;

  @NonNull
  public final ImageView imgNewsBanner;

  @NonNull
  public final TextView priceTV;

  /**
   * This is the same object as rootView, so changes made through this field change the whole card.
   */
  @NonNull
  public final CardView testSeriesCardView;

  @NonNull
  public final TextView testSeriesNameTV;

  @NonNull
  public final TextView totalTestsTV;

  private TestSeriesListSingleBinding(@NonNull CardView rootView, @NonNull Button callToActionBtn,
      @NonNull TextView durationTV, @NonNull ImageView imgNewsBanner, @NonNull TextView priceTV,
      @NonNull CardView testSeriesCardView, @NonNull TextView testSeriesNameTV,
      @NonNull TextView totalTestsTV) {
    this.rootView = rootView;
    this.callToActionBtn = callToActionBtn;
    this.durationTV = durationTV;
    this.imgNewsBanner = imgNewsBanner;
    this.priceTV = priceTV;
    this.testSeriesCardView = testSeriesCardView;
    this.testSeriesNameTV = testSeriesNameTV;
    this.totalTestsTV = totalTestsTV;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TestSeriesListSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned root as the card instead of the parent. The parent only supplies
    // LayoutParams.
    View root = inflater.inflate(R.layout.test_series_list_single, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestSeriesListSingleBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.callToActionBtn;
      Button callToActionBtn = rootView.findViewById(id);
      if (callToActionBtn == null) {
        break missingId;
      }

      id = R.id.durationTV;
      TextView durationTV = rootView.findViewById(id);
      if (durationTV == null) {
        break missingId;
      }

      // The field name and the id are spelled differently. Renaming the id in the layout renames
      // R.id.img_news_banner, so this line must change with it.
      id = R.id.img_news_banner;
      ImageView imgNewsBanner = rootView.findViewById(id);
      if (imgNewsBanner == null) {
        break missingId;
      }

      id = R.id.priceTV;
      TextView priceTV = rootView.findViewById(id);
      if (priceTV == null) {
        break missingId;
      }

      // The cast comes after four lookups, so a root that is not a CardView throws
      // ClassCastException here, not the missing-view error.
      CardView testSeriesCardView = (CardView) rootView;

      id = R.id.testSeriesNameTV;
      TextView testSeriesNameTV = rootView.findViewById(id);
      if (testSeriesNameTV == null) {
        break missingId;
      }

      id = R.id.totalTestsTV;
      TextView totalTestsTV = rootView.findViewById(id);
      if (totalTestsTV == null) {
        break missingId;
      }

      // The first and sixth arguments are the same card, matching the cast above.
      return new TestSeriesListSingleBinding((CardView) rootView, callToActionBtn, durationTV,
          imgNewsBanner, priceTV, testSeriesCardView, testSeriesNameTV, totalTestsTV);
    }
    // For example, if totalTestsTV is absent, id still holds R.id.totalTestsTV and the message
    // names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
