/*
 * Binds the activity_test_series_details layout: an app bar with a collapsing toolbar, a toolbar,
 * an image, a scrolling detail container and a purchase button. Every field is a plain view found
 * directly by ID, with no nested binding, so bind does six lookups and one cast. The inflate
 * overloads produce the tree and pass it to bind, and an instance exists only if all six views
 * were found.
 */
package com.evneza.mcq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.evneza.mcq.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class ActivityTestSeriesDetailsBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final Button purchaseButton;

  @NonNull
  public final NestedScrollView testDetailContainer;

  @NonNull
  public final ImageView testimage;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  private ActivityTestSeriesDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull Button purchaseButton,
      @NonNull NestedScrollView testDetailContainer, @NonNull ImageView testimage,
      @NonNull Toolbar toolbar, @NonNull CollapsingToolbarLayout toolbarLayout) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.purchaseButton = purchaseButton;
    this.testDetailContainer = testDetailContainer;
    this.testimage = testimage;
    this.toolbar = toolbar;
    this.toolbarLayout = toolbarLayout;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTestSeriesDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestSeriesDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the layout root without attaching it, and parent, if non-null, only
    // supplies layout params for that root.
    View root = inflater.inflate(R.layout.activity_test_series_details, parent, false);
    if (attachToParent) {
      // addView appends the root after parent's existing children, and it needs parent to be
      // non-null whenever this branch runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestSeriesDetailsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID kept for the error message.
    int id;
    // The lookup order is app_bar, purchaseButton, test_detail_container, testimage, toolbar, then
    // toolbar_layout, and the break leaves id at the first one that returned null.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = rootView.findViewById(id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.purchaseButton;
      Button purchaseButton = rootView.findViewById(id);
      if (purchaseButton == null) {
        break missingId;
      }

      id = R.id.test_detail_container;
      NestedScrollView testDetailContainer = rootView.findViewById(id);
      if (testDetailContainer == null) {
        break missingId;
      }

      id = R.id.testimage;
      ImageView testimage = rootView.findViewById(id);
      if (testimage == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      // findViewById's result is cast to the declared local type, so a view with this ID but
      // another class fails with ClassCastException here instead of being reported as missing.
      CollapsingToolbarLayout toolbarLayout = rootView.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout, or this cast throws after all six views were found.
      return new ActivityTestSeriesDetailsBinding((CoordinatorLayout) rootView, appBar,
          purchaseButton, testDetailContainer, testimage, toolbar, toolbarLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a layout that has the first three views but no testimage leaves id at
    // R.id.testimage, and the message ends with that resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
