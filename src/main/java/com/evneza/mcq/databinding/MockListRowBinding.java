/*
 * Holds typed references to the views of one mock test row: text views for title, author, chapter,
 * expiry, price, test id and a random-or-special label, plus a thumbnail image and a card. inflate
 * builds the row layout, attaches it only on request, and passes the root to bind. bind looks up
 * each child in a fixed order, takes linearLayout from the root itself, and throws a
 * NullPointerException naming the first id it cannot find. getRoot and linearLayout both return
 * the LinearLayout that encloses the row.
 */
package com.evneza.mcq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.evneza.mcq.R;

public final class MockListRowBinding {
  /**
   * Root of the row; the same object is also exposed as linearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView by;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView chapter;

  @NonNull
  public final TextView expiryDate;

  /**
   * Not looked up by id: bind fills it with the root cast to LinearLayout, so it equals what
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView randomorspecial;

  @NonNull
  public final TextView testid;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final TextView title;

  private MockListRowBinding(@NonNull LinearLayout rootView, @NonNull TextView by,
      @NonNull CardView cardView, @NonNull TextView chapter, @NonNull TextView expiryDate,
      @NonNull LinearLayout linearLayout, @NonNull TextView price,
      @NonNull TextView randomorspecial, @NonNull TextView testid, @NonNull ImageView thumbnail,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.by = by;
    this.cardView = cardView;
    this.chapter = chapter;
    this.expiryDate = expiryDate;
    this.linearLayout = linearLayout;
    this.price = price;
    this.randomorspecial = randomorspecial;
    this.testid = testid;
    this.thumbnail = thumbnail;
    this.title = title;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MockListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so bind sees the row's own LinearLayout root; attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.mock_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MockListRowBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Each failed lookup breaks out with id holding that resource, which the error path after the
    // block turns into a name.
    missingId: {
      id = R.id.by;
      TextView by = rootView.findViewById(id);
      if (by == null) {
        break missingId;
      }

      id = R.id.card_view;
      CardView cardView = rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.chapter;
      TextView chapter = rootView.findViewById(id);
      if (chapter == null) {
        break missingId;
      }

      id = R.id.expiry_date;
      TextView expiryDate = rootView.findViewById(id);
      if (expiryDate == null) {
        break missingId;
      }

      // No lookup here: the root itself fills linearLayout, and because the cast sits between
      // lookups a non-LinearLayout root fails only after by, card_view, chapter and expiry_date
      // were found.
      LinearLayout linearLayout = (LinearLayout) rootView;

      id = R.id.price;
      TextView price = rootView.findViewById(id);
      if (price == null) {
        break missingId;
      }

      id = R.id.randomorspecial;
      TextView randomorspecial = rootView.findViewById(id);
      if (randomorspecial == null) {
        break missingId;
      }

      id = R.id.testid;
      TextView testid = rootView.findViewById(id);
      if (testid == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = rootView.findViewById(id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Reached when all nine lookups succeeded; the second cast yields the same object already
      // held in linearLayout.
      return new MockListRowBinding((LinearLayout) rootView, by, cardView, chapter, expiryDate,
          linearLayout, price, randomorspecial, testid, thumbnail, title);
    }
    // Resolves the failing id to its resource name so the exception names the absent view rather
    // than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
