/*
 * Holds typed references to the views of the forum reply layout: two image buttons, an image view,
 * a progress bar, a mention autocomplete field, and a nested post whose own views are bound by
 * NewForumSingleBinding. inflate builds the layout, optionally attaches it, then hands the root to
 * bind. bind looks each child up in order and throws a NullPointerException naming the first id it
 * cannot find. getRoot returns the NestedScrollView that all of these views sit under.
 */
package com.evneza.mcq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.evneza.customviews.SocialMentionAutoComplete;
import com.evneza.mcq.R;

public final class FragmentForumReplyBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageButton attachFile;

  @NonNull
  public final ImageButton buttonSend;

  @NonNull
  public final ImageView feedImageView;

  /**
   * Not a view but the binding of the main_post subtree, so that post's children are reached
   * through mainPost's own fields.
   */
  @NonNull
  public final NewForumSingleBinding mainPost;

  @NonNull
  public final SocialMentionAutoComplete multiAutoCompleteTextView;

  @NonNull
  public final ProgressBar spinner;

  private FragmentForumReplyBinding(@NonNull NestedScrollView rootView,
      @NonNull ImageButton attachFile, @NonNull ImageButton buttonSend,
      @NonNull ImageView feedImageView, @NonNull NewForumSingleBinding mainPost,
      @NonNull SocialMentionAutoComplete multiAutoCompleteTextView, @NonNull ProgressBar spinner) {
    this.rootView = rootView;
    this.attachFile = attachFile;
    this.buttonSend = buttonSend;
    this.feedImageView = feedImageView;
    this.mainPost = mainPost;
    this.multiAutoCompleteTextView = multiAutoCompleteTextView;
    this.spinner = spinner;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForumReplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding the view afterwards lets the parent still
    // supply layout params while bind always gets the inflated root, not the parent;
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_forum_reply, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentForumReplyBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.attachFile;
      ImageButton attachFile = rootView.findViewById(id);
      if (attachFile == null) {
        break missingId;
      }

      id = R.id.buttonSend;
      ImageButton buttonSend = rootView.findViewById(id);
      if (buttonSend == null) {
        break missingId;
      }

      id = R.id.feedImageView;
      ImageView feedImageView = rootView.findViewById(id);
      if (feedImageView == null) {
        break missingId;
      }

      // main_post is found as a plain View and then bound in turn, so its lookup failing reports
      // main_post here, while a failure inside NewForumSingleBinding.bind propagates as that
      // method's own exception.
      id = R.id.main_post;
      View mainPost = rootView.findViewById(id);
      if (mainPost == null) {
        break missingId;
      }
      NewForumSingleBinding binding_mainPost = NewForumSingleBinding.bind(mainPost);

      id = R.id.multiAutoCompleteTextView;
      SocialMentionAutoComplete multiAutoCompleteTextView = rootView.findViewById(id);
      if (multiAutoCompleteTextView == null) {
        break missingId;
      }

      id = R.id.spinner;
      ProgressBar spinner = rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the cast throws ClassCastException if the
      // root is not a NestedScrollView.
      return new FragmentForumReplyBinding((NestedScrollView) rootView, attachFile, buttonSend,
          feedImageView, binding_mainPost, multiAutoCompleteTextView, spinner);
    }
    // Builds the message from the resource name of the last id assigned, which is the one whose
    // lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
