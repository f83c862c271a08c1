/*
 * Gives typed access to the views of the activity_premium_tests_answers layout: a progress bar, a
 * tab strip, a pager and an included tool bar. The inflate overloads build the view tree and pass
 * it to bind. bind finds each view under the root in a fixed order and returns an instance only if
 * all four are present, and otherwise throws naming the first ID it could not find.
 */
package com.evneza.mcq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.evneza.mcq.R;
import com.google.android.material.tabs.TabLayout;

public final class ActivityPremiumTestsAnswersBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ProgressBar progressBar6;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ToolBarBinding toolBar;

  @NonNull
  public final ViewPager2 viewPager2;

  private ActivityPremiumTestsAnswersBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ProgressBar progressBar6, @NonNull TabLayout tabs, @NonNull ToolBarBinding toolBar,
      @NonNull ViewPager2 viewPager2) {
    this.rootView = rootView;
    this.progressBar6 = progressBar6;
    this.tabs = tabs;
    this.toolBar = toolBar;
    this.viewPager2 = viewPager2;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPremiumTestsAnswersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPremiumTestsAnswersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout root itself, with parent only lending
    // layout params, and the addView below requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_premium_tests_answers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPremiumTestsAnswersBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID kept for the error message.
    int id;
    missingId: {
      id = R.id.progressBar6;
      ProgressBar progressBar6 = rootView.findViewById(id);
      if (progressBar6 == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = rootView.findViewById(id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      View toolBar = rootView.findViewById(id);
      if (toolBar == null) {
        break missingId;
      }
      // The included tool bar is stored as its own binding rather than as a plain View, so callers
      // reach its children through toolBar's fields.
      ToolBarBinding binding_toolBar = ToolBarBinding.bind(toolBar);

      id = R.id.view_pager2;
      ViewPager2 viewPager2 = rootView.findViewById(id);
      if (viewPager2 == null) {
        break missingId;
      }

      // The cast assumes the layout root is a CoordinatorLayout, so any other root type throws
      // ClassCastException here even after every lookup succeeded.
      return new ActivityPremiumTestsAnswersBinding((CoordinatorLayout) rootView, progressBar6,
          tabs, binding_toolBar, viewPager2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // If only view_pager2 is absent, the three earlier checks pass and id holds R.id.view_pager2
    // at the break, so that name appears in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
