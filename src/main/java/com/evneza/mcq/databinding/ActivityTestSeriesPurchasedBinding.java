/*
 * Wraps the activity_test_series_purchased layout, whose root is a ConstraintLayout holding a
 * pager, its tab strip and an included tool bar. bind checks the three IDs in order and builds the
 * instance only if each is found, wrapping the tool bar in its own binding. The inflate overloads
 * create the tree and then call bind.
 */
package com.evneza.mcq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.evneza.mcq.R;
import com.google.android.material.tabs.TabLayout;

public final class ActivityTestSeriesPurchasedBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ToolBarBinding toolBar;

  private ActivityTestSeriesPurchasedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewPager2 pager, @NonNull TabLayout tabLayout, @NonNull ToolBarBinding toolBar) {
    this.rootView = rootView;
    this.pager = pager;
    this.tabLayout = tabLayout;
    this.toolBar = toolBar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTestSeriesPurchasedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestSeriesPurchasedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the addView below, so a true attachToParent with a null parent throws
    // there.
    View root = inflater.inflate(R.layout.activity_test_series_purchased, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestSeriesPurchasedBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID kept for the error message.
    int id;
    missingId: {
      id = R.id.pager;
      ViewPager2 pager = rootView.findViewById(id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      View toolBar = rootView.findViewById(id);
      if (toolBar == null) {
        break missingId;
      }
      // The tool bar is wrapped only after its null check, and the binding object, not the raw
      // view, is what the toolBar field keeps.
      ToolBarBinding binding_toolBar = ToolBarBinding.bind(toolBar);

      // The cast needs a ConstraintLayout root, so bind on any other root type throws
      // ClassCastException even though all three views were found.
      return new ActivityTestSeriesPurchasedBinding((ConstraintLayout) rootView, pager, tabLayout,
          binding_toolBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // With no tab_layout, the pager check passes, id becomes R.id.tab_layout, the break fires, and
    // that name is reported.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
