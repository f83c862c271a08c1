/*
 * Gives typed access to the views of the fragment_all_discussions layout, rooted in a
 * ConstraintLayout. inflate builds the tree and hands its root to bind. bind looks up five
 * required views by id in the order written and stores them in final fields. If any is missing,
 * bind throws a NullPointerException with that view's resource name instead of returning a
 * binding.
 */
package com.evneza.mcq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.mcq.R;
import com.facebook.shimmer.ShimmerFrameLayout;

public final class FragmentAllDiscussionsBinding {
  /**
   * The root, the same ConstraintLayout that bind receives.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ErrorImageView;

  @NonNull
  public final TextView ErrorMessage;

  @NonNull
  public final RecyclerView allDiscussionsRV;

  @NonNull
  public final ShimmerFrameLayout parentShimmerLayout;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Reached only from bind, once all five views are found.
   */
  private FragmentAllDiscussionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ErrorImageView, @NonNull TextView ErrorMessage,
      @NonNull RecyclerView allDiscussionsRV, @NonNull ShimmerFrameLayout parentShimmerLayout,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.ErrorImageView = ErrorImageView;
    this.ErrorMessage = ErrorMessage;
    this.allDiscussionsRV = allDiscussionsRV;
    this.parentShimmerLayout = parentShimmerLayout;
    this.progressBar = progressBar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAllDiscussionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only. Attaching happens below by hand and then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_all_discussions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAllDiscussionsBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be named in the error.
    int id;
    // A break leaves id on the failing lookup. For example, with ErrorImageView and ErrorMessage
    // present but allDiscussionsRV absent, the message names allDiscussionsRV and the last two
    // lookups never run.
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

      id = R.id.allDiscussionsRV;
      RecyclerView allDiscussionsRV = rootView.findViewById(id);
      if (allDiscussionsRV == null) {
        break missingId;
      }

      id = R.id.parentShimmerLayout;
      ShimmerFrameLayout parentShimmerLayout = rootView.findViewById(id);
      if (parentShimmerLayout == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new FragmentAllDiscussionsBinding((ConstraintLayout) rootView, ErrorImageView,
          ErrorMessage, allDiscussionsRV, parentShimmerLayout, progressBar);
    }
    // getResourceName maps the failing id to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
