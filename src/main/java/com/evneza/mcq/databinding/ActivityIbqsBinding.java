/*
 * Holds typed references to the views of the activity_ibqs layout: a no-internet image and
 * warning, an ad container, a ViewPager2 pager and an included tool bar, under a ConstraintLayout
 * root. inflate hands the new root to bind, which finds each view by ID, stops at the first one
 * missing, and wraps the tool bar view in its own ToolBarBinding.
 */
package com.evneza.mcq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.evneza.mcq.R;

public final class ActivityIbqsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView NoInternetImage;

  @NonNull
  public final TextView NoInternetWarning;

  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final ViewPager2 pager;

  /**
   * A nested binding rather than a view, built in bind from the view with ID tool_bar.
   */
  @NonNull
  public final ToolBarBinding toolBar;

  private ActivityIbqsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView NoInternetImage, @NonNull TextView NoInternetWarning,
      @NonNull FrameLayout adViewContainer, @NonNull ViewPager2 pager,
      @NonNull ToolBarBinding toolBar) {
    this.rootView = rootView;
    this.NoInternetImage = NoInternetImage;
    this.NoInternetWarning = NoInternetWarning;
    this.adViewContainer = adViewContainer;
    this.pager = pager;
    this.toolBar = toolBar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIbqsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIbqsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false; addView below attaches the root when asked, and parent
    // must then be non-null.
    View root = inflater.inflate(R.layout.activity_ibqs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIbqsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // A failed lookup leaves id at the ID that failed, which the exception message below names.
    missingId: {
      id = R.id.NoInternetImage;
      ImageView NoInternetImage = rootView.findViewById(id);
      if (NoInternetImage == null) {
        break missingId;
      }

      id = R.id.NoInternetWarning;
      TextView NoInternetWarning = rootView.findViewById(id);
      if (NoInternetWarning == null) {
        break missingId;
      }

      id = R.id.ad_view_container;
      FrameLayout adViewContainer = rootView.findViewById(id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = rootView.findViewById(id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      // Looked up as a plain View and handed to ToolBarBinding.bind, which builds the nested
      // binding from it.
      View toolBar = rootView.findViewById(id);
      if (toolBar == null) {
        break missingId;
      }
      ToolBarBinding binding_toolBar = ToolBarBinding.bind(toolBar);

      // Casting the root to ConstraintLayout throws ClassCastException if the layout's top view is
      // a different type.
      return new ActivityIbqsBinding((ConstraintLayout) rootView, NoInternetImage,
          NoInternetWarning, adViewContainer, pager, binding_toolBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
