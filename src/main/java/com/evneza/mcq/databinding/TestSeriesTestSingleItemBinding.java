/*
 * Holds typed references to the views of the test_series_test_single_item layout so callers can
 * reach them without repeated lookups. inflate builds the view tree and hands it to bind. bind
 * finds each required child by id in a fixed order, then either returns a fully populated instance
 * or throws, naming the first child it could not find. The layout's root must be a
 * ConstraintLayout, since bind casts it. Every field is final and set once in the private
 * constructor, so an instance always reflects one view tree.
 */
package com.evneza.mcq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evneza.mcq.R;

public final class TestSeriesTestSingleItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button callToActionBtn;

  @NonNull
  public final TextView examDateTV;

  @NonNull
  public final TextView examMonthTV;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView noOfQTV;

  @NonNull
  public final TextView testComment;

  @NonNull
  public final TextView testTitleTV;

  @NonNull
  public final TextView timeTV;

  /**
   * Private, so instances come only from bind, after every view has been checked to be non-null.
   */
  private TestSeriesTestSingleItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button callToActionBtn, @NonNull TextView examDateTV,
      @NonNull TextView examMonthTV, @NonNull LinearLayout linearLayout,
      @NonNull TextView noOfQTV, @NonNull TextView testComment, @NonNull TextView testTitleTV,
      @NonNull TextView timeTV) {
    this.rootView = rootView;
    this.callToActionBtn = callToActionBtn;
    this.examDateTV = examDateTV;
    this.examMonthTV = examMonthTV;
    this.linearLayout = linearLayout;
    this.noOfQTV = noOfQTV;
    this.testComment = testComment;
    this.testTitleTV = testTitleTV;
    this.timeTV = timeTV;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TestSeriesTestSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's own root rather than the parent, so
    // bind always receives the item itself. Passing attachToParent as true requires a non-null
    // parent for the addView call.
    View root = inflater.inflate(R.layout.test_series_test_single_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestSeriesTestSingleItemBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id whose lookup
    // returned null, which the error message then names.
    int id;
    // Each failed lookup leaves the block through break and skips the return; only when all eight
    // views are found does control reach the constructor.
    missingId: {
      id = R.id.callToActionBtn;
      Button callToActionBtn = rootView.findViewById(id);
      if (callToActionBtn == null) {
        break missingId;
      }

      id = R.id.examDateTV;
      TextView examDateTV = rootView.findViewById(id);
      if (examDateTV == null) {
        break missingId;
      }

      id = R.id.examMonthTV;
      TextView examMonthTV = rootView.findViewById(id);
      if (examMonthTV == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.noOfQTV;
      TextView noOfQTV = rootView.findViewById(id);
      if (noOfQTV == null) {
        break missingId;
      }

      id = R.id.testComment;
      TextView testComment = rootView.findViewById(id);
      if (testComment == null) {
        break missingId;
      }

      id = R.id.testTitleTV;
      TextView testTitleTV = rootView.findViewById(id);
      if (testTitleTV == null) {
        break missingId;
      }

      id = R.id.timeTV;
      TextView timeTV = rootView.findViewById(id);
      if (timeTV == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound view is not a ConstraintLayout.
      return new TestSeriesTestSingleItemBinding((ConstraintLayout) rootView, callToActionBtn,
          examDateTV, examMonthTV, linearLayout, noOfQTV, testComment, testTitleTV, timeTV);
    }
    // getResourceName turns the numeric id into its resource name, so a missing timeTV, for
    // example, is reported by name rather than as a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
