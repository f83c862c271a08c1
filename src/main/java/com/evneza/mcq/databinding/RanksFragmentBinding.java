/*
 * Gives typed access to the ranks screen: a nested container, a progress bar, a list, a retry
 * button and an error text. inflate builds R.layout.ranks_fragment and hands the root to bind,
 * which finds each child by id. The first absent child stops binding with a NullPointerException
 * that names it. The root itself must be a ConstraintLayout.
 */
package com.evneza.mcq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.mcq.R;

public final class RanksFragmentBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout2;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button retryButton;

  @NonNull
  public final TextView txtError;

  private RanksFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout2, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView, @NonNull Button retryButton,
      @NonNull TextView txtError) {
    this.rootView = rootView;
    this.constraintLayout2 = constraintLayout2;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.retryButton = retryButton;
    this.txtError = txtError;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RanksFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the view, while the parent still supplies
    // LayoutParams for the root. Attaching is done by hand below, so bind always gets the inflated
    // root and not the parent.
    View root = inflater.inflate(R.layout.ranks_fragment, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RanksFragmentBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.constraintLayout2;
      // Unlike a field that is taken from the root, constraintLayout2 is a child found by id, so
      // it must sit somewhere inside the root.
      ConstraintLayout constraintLayout2 = rootView.findViewById(id);
      if (constraintLayout2 == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.retryButton;
      Button retryButton = rootView.findViewById(id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.txt_error;
      TextView txtError = rootView.findViewById(id);
      if (txtError == null) {
        break missingId;
      }

      // The root is cast only here, after every child was found, so a root of the wrong type shows
      // up as a ClassCastException at the very end.
      return new RanksFragmentBinding((ConstraintLayout) rootView, constraintLayout2, progressBar,
          recyclerView, retryButton, txtError);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
