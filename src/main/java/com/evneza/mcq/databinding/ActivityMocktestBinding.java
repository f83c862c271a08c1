/*
 * Holds typed references to the four views of the activity_mocktest layout under a RelativeLayout
 * root: a RecyclerView, a progress bar, a retry button and a warning text. The single inflate
 * overload takes a parent and an attach flag and hands the new root to bind, which finds each view
 * by ID and throws naming the first one missing.
 */
package com.evneza.mcq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.mcq.R;

public final class ActivityMocktestBinding {
  /**
   * Cast from the root passed to bind, so the layout's top view must be a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView mockRecyclerView;

  @NonNull
  public final ProgressBar progressBar1;

  @NonNull
  public final Button retryButton;

  @NonNull
  public final TextView warning;

  private ActivityMocktestBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView mockRecyclerView, @NonNull ProgressBar progressBar1,
      @NonNull Button retryButton, @NonNull TextView warning) {
    this.rootView = rootView;
    this.mockRecyclerView = mockRecyclerView;
    this.progressBar1 = progressBar1;
    this.retryButton = retryButton;
    this.warning = warning;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMocktestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached by the inflater; addView attaches it afterwards when asked, and parent must
    // then be non-null.
    View root = inflater.inflate(R.layout.activity_mocktest, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMocktestBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // A miss leaves id at the failed ID, e.g. R.id.retryButton when the retry button is absent.
    missingId: {
      id = R.id.mock_recycler_view;
      RecyclerView mockRecyclerView = rootView.findViewById(id);
      if (mockRecyclerView == null) {
        break missingId;
      }

      id = R.id.progressBar1;
      ProgressBar progressBar1 = rootView.findViewById(id);
      if (progressBar1 == null) {
        break missingId;
      }

      id = R.id.retryButton;
      Button retryButton = rootView.findViewById(id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.warning;
      TextView warning = rootView.findViewById(id);
      if (warning == null) {
        break missingId;
      }

      // Reached only once all four lookups have succeeded.
      return new ActivityMocktestBinding((RelativeLayout) rootView, mockRecyclerView, progressBar1,
          retryButton, warning);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
