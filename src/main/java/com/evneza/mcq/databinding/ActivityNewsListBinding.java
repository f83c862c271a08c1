/*
 * Holds typed references to the views of the activity_news_list layout, so callers reach them
 * without repeated lookups. The inflate overloads build the view tree and hand it to bind, or a
 * caller can pass an existing tree straight to bind. bind finds each required ID under the root
 * and wraps the tool bar subtree in its own ToolBarBinding. It builds an instance only when every
 * view is found, and the fields never change after that.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.mcq.R;

public final class ActivityNewsListBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout2;

  /**
   * Same object as rootView, because bind casts the root itself into this field instead of looking
   * it up by ID, so it is non-null whenever the binding exists.
   */
  @NonNull
  public final CoordinatorLayout parent;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button retryButton;

  @NonNull
  public final ToolBarBinding toolBar;

  @NonNull
  public final TextView txtError;

  private ActivityNewsListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout constraintLayout2, @NonNull CoordinatorLayout parent,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerView,
      @NonNull Button retryButton, @NonNull ToolBarBinding toolBar, @NonNull TextView txtError) {
    this.rootView = rootView;
    this.constraintLayout2 = constraintLayout2;
    this.parent = parent;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.retryButton = retryButton;
    this.toolBar = toolBar;
    this.txtError = txtError;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewsListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // layout_ attributes are dropped and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so the inflater returns the layout's own root rather than
    // parent, and parent, when given, only lends layout params. The addView below attaches by
    // hand, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_news_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewsListBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID kept for the error message.
    int id;
    missingId: {
      id = R.id.constraintLayout2;
      ConstraintLayout constraintLayout2 = rootView.findViewById(id);
      if (constraintLayout2 == null) {
        break missingId;
      }

      // No lookup is needed because the root is the parent view, and this cast throws
      // ClassCastException if bind gets a tree whose root is not a CoordinatorLayout.
      CoordinatorLayout parent = (CoordinatorLayout) rootView;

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

      id = R.id.tool_bar;
      View toolBar = rootView.findViewById(id);
      if (toolBar == null) {
        break missingId;
      }
      // The tool bar is wrapped only after its null check, so ToolBarBinding.bind is never handed
      // null.
      ToolBarBinding binding_toolBar = ToolBarBinding.bind(toolBar);

      id = R.id.txt_error;
      TextView txtError = rootView.findViewById(id);
      if (txtError == null) {
        break missingId;
      }

      return new ActivityNewsListBinding((CoordinatorLayout) rootView, constraintLayout2, parent,
          progressBar, recyclerView, retryButton, binding_toolBar, txtError);
    }
    // getResourceName gives "package:type/entry", e.g. "com.evneza.mcq:id/progress_bar".
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing ID in lookup order is reported: if both progress_bar and txt_error
    // were absent, id still holds R.id.progress_bar when the break happens.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
