/*
 * Holds typed references to the views of the forum_replies_fragment layout, whose root is a
 * NestedScrollView. inflate creates the tree and passes the root to bind. bind finds the required
 * views by id and binds the included main_post view through NewForumSingleBinding. It then either
 * returns a complete binding or throws, naming the first missing id.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.mcq.R;
import com.google.android.gms.ads.AdView;

public final class ForumRepliesFragmentBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AdView adView;

  @NonNull
  public final TextView errorTextview;

  @NonNull
  public final RecyclerView forumRecyclerView;

  /**
   * The binding of the included main_post view, built by NewForumSingleBinding.bind, not a plain
   * view.
   */
  @NonNull
  public final NewForumSingleBinding mainPost;

  @NonNull
  public final ProgressBar progressBar1;

  @NonNull
  public final Button showAgain;

  /**
   * Only bind calls this, after every lookup has succeeded.
   */
  private ForumRepliesFragmentBinding(@NonNull NestedScrollView rootView, @NonNull AdView adView,
      @NonNull TextView errorTextview, @NonNull RecyclerView forumRecyclerView,
      @NonNull NewForumSingleBinding mainPost, @NonNull ProgressBar progressBar1,
      @NonNull Button showAgain) {
    this.rootView = rootView;
    this.adView = adView;
    this.errorTextview = errorTextview;
    this.forumRecyclerView = forumRecyclerView;
    this.mainPost = mainPost;
    this.progressBar1 = progressBar1;
    this.showAgain = showAgain;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ForumRepliesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below. The parent only lends layout parameters and must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.forum_replies_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForumRepliesFragmentBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be named in the error.
    int id;
    // id tracks the current lookup, so a break names it. For example, if adView and errorTextview
    // are found but forum_recycler_view is not, the error names forum_recycler_view and main_post
    // is never bound.
    missingId: {
      id = R.id.adView;
      AdView adView = rootView.findViewById(id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.errorTextview;
      TextView errorTextview = rootView.findViewById(id);
      if (errorTextview == null) {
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
      // Any failure in NewForumSingleBinding.bind stops this method before progressBar1 and
      // showAgain are looked up.
      NewForumSingleBinding binding_mainPost = NewForumSingleBinding.bind(mainPost);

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

      // Throws ClassCastException if the root is not a NestedScrollView.
      return new ForumRepliesFragmentBinding((NestedScrollView) rootView, adView, errorTextview,
          forumRecyclerView, binding_mainPost, progressBar1, showAgain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
