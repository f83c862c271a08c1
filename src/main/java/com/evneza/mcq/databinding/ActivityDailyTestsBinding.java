/*
 * Holds typed references to the views of the activity_daily_tests layout: an app bar with a
 * toolbar, a button, an ads progress bar, a tab strip and a ViewPager2, all under a
 * NestedScrollView root. Both inflate overloads end in bind, which looks up every view by ID and
 * builds the object through the private constructor, so an instance exists only when all six views
 * were found.
 */
package com.evneza.mcq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager2.widget.ViewPager2;

import com.evneza.mcq.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public final class ActivityDailyTestsBinding {
  /**
   * Returned by getRoot; bind casts the root to NestedScrollView, so a layout whose top view has
   * another type fails with ClassCastException.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final Button button;

  @NonNull
  public final ProgressBar progressBarAds;

  @NonNull
  public final TabLayout tabsMain;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ViewPager2 viewpagerMain;

  private ActivityDailyTestsBinding(@NonNull NestedScrollView rootView,
      @NonNull AppBarLayout appbar, @NonNull Button button, @NonNull ProgressBar progressBarAds,
      @NonNull TabLayout tabsMain, @NonNull Toolbar toolbar, @NonNull ViewPager2 viewpagerMain) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.button = button;
    this.progressBarAds = progressBarAds;
    this.tabsMain = tabsMain;
    this.toolbar = toolbar;
    this.viewpagerMain = viewpagerMain;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDailyTestsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's XML layout parameters are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDailyTestsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so bind receives the layout's own root rather than
    // the parent; when attachToParent is true, addView needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_daily_tests, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDailyTestsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the ID that
    // failed, e.g. a missing button leaves id at R.id.button.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = rootView.findViewById(id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = R.id.progressBarAds;
      ProgressBar progressBarAds = rootView.findViewById(id);
      if (progressBarAds == null) {
        break missingId;
      }

      id = R.id.tabs_main;
      TabLayout tabsMain = rootView.findViewById(id);
      if (tabsMain == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.viewpager_main;
      ViewPager2 viewpagerMain = rootView.findViewById(id);
      if (viewpagerMain == null) {
        break missingId;
      }

      // Reached only after all six lookups have found their views.
      return new ActivityDailyTestsBinding((NestedScrollView) rootView, appbar, button,
          progressBarAds, tabsMain, toolbar, viewpagerMain);
    }
    // The resource name has the form "package:type/entry", e.g. "com.evneza.mcq:id/button".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
