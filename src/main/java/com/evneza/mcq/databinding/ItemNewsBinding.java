/*
 * Holds typed references to the views of one news item: a banner image with its progress bar, text
 * views for name, subtitle, attribution and likes, and icons for a heart, an info popup and a
 * report action. inflate creates the item layout, attaches it when asked, and passes the root to
 * bind. bind casts the root to CardView first, then looks up ten children in a fixed order and
 * throws a NullPointerException naming the first missing id. getRoot and the cardView field both
 * return the card at the top of the tree.
 */
package com.evneza.mcq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.evneza.mcq.R;

public final class ItemNewsBinding {
  /**
   * Root of the item; bind requires it to be a CardView.
   */
  @NonNull
  private final CardView rootView;

  /**
   * The same object as rootView: bind casts the root itself rather than looking up a child id, so
   * cardView and getRoot return one view.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView heartImageview;

  @NonNull
  public final ProgressBar imageLoader;

  @NonNull
  public final ImageView imgNewsBanner;

  @NonNull
  public final ImageView infoPopup;

  @NonNull
  public final ImageView reportFeed;

  @NonNull
  public final TextView txtAttribution;

  @NonNull
  public final TextView txtLikes;

  @NonNull
  public final TextView txtNewsName;

  @NonNull
  public final TextView txtSubtitle;

  /**
   * Typed as plain View, so bind accepts any view class under the view6 id.
   */
  @NonNull
  public final View view6;

  private ItemNewsBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull ImageView heartImageview, @NonNull ProgressBar imageLoader,
      @NonNull ImageView imgNewsBanner, @NonNull ImageView infoPopup,
      @NonNull ImageView reportFeed, @NonNull TextView txtAttribution, @NonNull TextView txtLikes,
      @NonNull TextView txtNewsName, @NonNull TextView txtSubtitle, @NonNull View view6) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.heartImageview = heartImageview;
    this.imageLoader = imageLoader;
    this.imgNewsBanner = imgNewsBanner;
    this.infoPopup = infoPopup;
    this.reportFeed = reportFeed;
    this.txtAttribution = txtAttribution;
    this.txtLikes = txtLikes;
    this.txtNewsName = txtNewsName;
    this.txtSubtitle = txtSubtitle;
    this.view6 = view6;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so bind gets the item's own CardView root; attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.item_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNewsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    CardView cardView = (CardView) rootView;

    // The cast just above runs before any lookup, so a root that is not a CardView fails with
    // ClassCastException before a missing child could be reported.
    int id;
    // A null lookup breaks out here with id set to the resource that failed, so the later lookups
    // and the constructor are skipped.
    missingId: {
      id = R.id.heart_imageview;
      ImageView heartImageview = rootView.findViewById(id);
      if (heartImageview == null) {
        break missingId;
      }

      id = R.id.imageLoader;
      ProgressBar imageLoader = rootView.findViewById(id);
      if (imageLoader == null) {
        break missingId;
      }

      id = R.id.img_news_banner;
      ImageView imgNewsBanner = rootView.findViewById(id);
      if (imgNewsBanner == null) {
        break missingId;
      }

      id = R.id.infoPopup;
      ImageView infoPopup = rootView.findViewById(id);
      if (infoPopup == null) {
        break missingId;
      }

      id = R.id.reportFeed;
      ImageView reportFeed = rootView.findViewById(id);
      if (reportFeed == null) {
        break missingId;
      }

      id = R.id.txt_attribution;
      TextView txtAttribution = rootView.findViewById(id);
      if (txtAttribution == null) {
        break missingId;
      }

      id = R.id.txt_likes;
      TextView txtLikes = rootView.findViewById(id);
      if (txtLikes == null) {
        break missingId;
      }

      id = R.id.txt_news_name;
      TextView txtNewsName = rootView.findViewById(id);
      if (txtNewsName == null) {
        break missingId;
      }

      id = R.id.txt_subtitle;
      TextView txtSubtitle = rootView.findViewById(id);
      if (txtSubtitle == null) {
        break missingId;
      }

      id = R.id.view6;
      View view6 = rootView.findViewById(id);
      if (view6 == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; rootView is cast again for the root field,
      // giving the same object as cardView.
      return new ItemNewsBinding((CardView) rootView, cardView, heartImageview, imageLoader,
          imgNewsBanner, infoPopup, reportFeed, txtAttribution, txtLikes, txtNewsName, txtSubtitle,
          view6);
    }
    // The message carries the resource name of the failing id, turning the bare int into a
    // readable entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
