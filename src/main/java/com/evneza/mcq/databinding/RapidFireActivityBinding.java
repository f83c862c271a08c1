/*
 * Binds the rapid fire screen: an error image and error text, a button, a container, a shimmer
 * placeholder, a progress bar, the result list and a toolbar. inflate loads
 * R.layout.rapid_fire_activity and passes the root to bind, which finds each child by id in the
 * order of the fields. The toolbar is found as a plain view and wrapped by ToolBarBinding.bind, so
 * its own children are reached through that nested object. The first absent id stops binding with
 * a NullPointerException that names it.
 */
package com.evneza.mcq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.mcq.R;
import com.facebook.shimmer.ShimmerFrameLayout;

public final class RapidFireActivityBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ErrorImageView;

  @NonNull
  public final TextView ErrorMessage;

  @NonNull
  public final Button button;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ShimmerFrameLayout parentShimmerLayout;

  @NonNull
  public final ProgressBar progressBar3;

  @NonNull
  public final RecyclerView rapidfireRecyclerview;

  /**
   * Holds a nested binding, not a view, so reach the toolbar's widgets through this object.
   */
  @NonNull
  public final ToolBarBinding toolBar;

  private RapidFireActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ErrorImageView, @NonNull TextView ErrorMessage, @NonNull Button button,
      @NonNull FrameLayout container, @NonNull ShimmerFrameLayout parentShimmerLayout,
      @NonNull ProgressBar progressBar3, @NonNull RecyclerView rapidfireRecyclerview,
      @NonNull ToolBarBinding toolBar) {
    this.rootView = rootView;
    this.ErrorImageView = ErrorImageView;
    this.ErrorMessage = ErrorMessage;
    this.button = button;
    this.container = container;
    this.parentShimmerLayout = parentShimmerLayout;
    this.progressBar3 = progressBar3;
    this.rapidfireRecyclerview = rapidfireRecyclerview;
    this.toolBar = toolBar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RapidFireActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RapidFireActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps bind receiving the new root. The parent, if one is given, is used only to build
    // LayoutParams.
    View root = inflater.inflate(R.layout.rapid_fire_activity, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RapidFireActivityBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.ErrorImageView;
      ImageView ErrorImageView = rootView.findViewById(id);
      if (ErrorImageView == null) {
        break missingId;
      }

      id = R.id.ErrorMessage;
      TextView ErrorMessage = rootView.findViewById(id);
      if (ErrorMessage == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.parentShimmerLayout;
      ShimmerFrameLayout parentShimmerLayout = rootView.findViewById(id);
      if (parentShimmerLayout == null) {
        break missingId;
      }

      id = R.id.progressBar3;
      ProgressBar progressBar3 = rootView.findViewById(id);
      if (progressBar3 == null) {
        break missingId;
      }

      id = R.id.rapidfireRecyclerview;
      RecyclerView rapidfireRecyclerview = rootView.findViewById(id);
      if (rapidfireRecyclerview == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      // This lookup asks only for a View, so no cast happens here, and any class with the id
      // tool_bar passes this step.
      View toolBar = rootView.findViewById(id);
      if (toolBar == null) {
        break missingId;
      }
      // ToolBarBinding.bind runs only after the null check, so it never gets null, and it runs
      // before the root is cast in the constructor call.
      ToolBarBinding binding_toolBar = ToolBarBinding.bind(toolBar);

      return new RapidFireActivityBinding((ConstraintLayout) rootView, ErrorImageView, ErrorMessage,
          button, container, parentShimmerLayout, progressBar3, rapidfireRecyclerview,
          binding_toolBar);
    }
    // For example, if ErrorMessage is absent, id still holds R.id.ErrorMessage, and later views
    // are not searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
