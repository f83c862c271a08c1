/*
 * Collects typed references to the views of the forum_fragment layout, rooted in a
 * ConstraintLayout. inflate builds the tree and hands the root to bind. bind looks up each
 * required view by id, binds the included main_post view through NewForumSingleBinding, and stores
 * everything in final fields. A missing view makes bind throw with that view's resource name, so
 * it never returns a binding with a gap.
 */
package com.evneza.mcq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.mcq.R;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ForumFragmentBinding {
  /**
   * The root, the same ConstraintLayout that was passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView errorImageView;

  @NonNull
  public final TextView errorTextview;

  @NonNull
  public final FloatingActionButton floatingActionButton;

  @NonNull
  public final RecyclerView forumRecyclerView;

  /**
   * The binding of the included main_post view rather than a view itself. Its own fields come from
   * NewForumSingleBinding.bind.
   */
  @NonNull
  public final NewForumSingleBinding mainPost;

  @NonNull
  public final AdView nativeBottomadView;

  @NonNull
  public final ProgressBar progressBar1;

  @NonNull
  public final Button showAgain;

  /**
   * Called only from bind, once every view and the nested binding are in hand.
   */
  private ForumFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView errorImageView, @NonNull TextView errorTextview,
      @NonNull FloatingActionButton floatingActionButton, @NonNull RecyclerView forumRecyclerView,
      @NonNull NewForumSingleBinding mainPost, @NonNull AdView nativeBottomadView,
      @NonNull ProgressBar progressBar1, @NonNull Button showAgain) {
    this.rootView = rootView;
    this.errorImageView = errorImageView;
    this.errorTextview = errorTextview;
    this.floatingActionButton = floatingActionButton;
    this.forumRecyclerView = forumRecyclerView;
    this.mainPost = mainPost;
    this.nativeBottomadView = nativeBottomadView;
    this.progressBar1 = progressBar1;
    this.showAgain = showAgain;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForumFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only. When attachToParent is true, addView runs on it
    // below, so it must not be null.
    View root = inflater.inflate(R.layout.forum_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForumFragmentBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be named in the error.
    int id;
    // Lookups run in the order written and stop at the first missing view, with id still set to
    // it. For example, if errorImageView, errorTextview and floatingActionButton are found but
    // forum_recycler_view is not, the message names forum_recycler_view.
    missingId: {
      id = R.id.errorImageView;
      ImageView errorImageView = rootView.findViewById(id);
      if (errorImageView == null) {
        break missingId;
      }

      id = R.id.errorTextview;
      TextView errorTextview = rootView.findViewById(id);
      if (errorTextview == null) {
        break missingId;
      }

      id = R.id.floatingActionButton;
      FloatingActionButton floatingActionButton = rootView.findViewById(id);
      if (floatingActionButton == null) {
        break missingId;
      }

      id = R.id.forum_recycler_view;
      RecyclerView forumRecyclerView = rootView.findViewById(id);
      if (forumRecyclerView == null) {
        break missingId;
      }

      id = R.id.main_post;
      View mainPost = rootView.findViewById(id);
      if (mainPost == null) {
        break missingId;
      }
      // Runs before the nativeBottomadView lookup, so a failure inside NewForumSingleBinding.bind
      // ends this method before the later views are checked.
      NewForumSingleBinding binding_mainPost = NewForumSingleBinding.bind(mainPost);

      id = R.id.nativeBottomadView;
      AdView nativeBottomadView = rootView.findViewById(id);
      if (nativeBottomadView == null) {
        break missingId;
      }

      id = R.id.progressBar1;
      ProgressBar progressBar1 = rootView.findViewById(id);
      if (progressBar1 == null) {
        break missingId;
      }

      id = R.id.showAgain;
      Button showAgain = rootView.findViewById(id);
      if (showAgain == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new ForumFragmentBinding((ConstraintLayout) rootView, errorImageView, errorTextview,
          floatingActionButton, forumRecyclerView, binding_mainPost, nativeBottomadView,
          progressBar1, showAgain);
    }
    // getResourceName resolves the failing id to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
