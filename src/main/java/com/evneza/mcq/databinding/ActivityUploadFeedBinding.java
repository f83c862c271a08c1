/*
 * Exposes the views of the activity_upload_feed layout: an image, two text fields each with its
 * TextInputLayout wrapper, a post button, and an upload progress bar with its label. bind resolves
 * eight IDs in a fixed order from the given root and throws for the first one that is absent. It
 * builds the instance only when all eight are present. The NestedScrollView root is cast last,
 * after every lookup has passed.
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
import androidx.core.widget.NestedScrollView;

import com.evneza.mcq.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityUploadFeedBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageView feedImageView;

  @NonNull
  public final Button postButton;

  /**
   * This is the editable field itself, while textInputLayoutSubtitle is the wrapper around it,
   * found separately by its own ID.
   */
  @NonNull
  public final TextInputEditText subtitle;

  @NonNull
  public final TextInputLayout textInputLayoutSubtitle;

  @NonNull
  public final TextInputLayout textInputLayoutTitle;

  @NonNull
  public final TextInputEditText title;

  @NonNull
  public final ProgressBar uploadProgressBar;

  @NonNull
  public final TextView uploadProgressTV;

  private ActivityUploadFeedBinding(@NonNull NestedScrollView rootView,
      @NonNull ImageView feedImageView, @NonNull Button postButton,
      @NonNull TextInputEditText subtitle, @NonNull TextInputLayout textInputLayoutSubtitle,
      @NonNull TextInputLayout textInputLayoutTitle, @NonNull TextInputEditText title,
      @NonNull ProgressBar uploadProgressBar, @NonNull TextView uploadProgressTV) {
    this.rootView = rootView;
    this.feedImageView = feedImageView;
    this.postButton = postButton;
    this.subtitle = subtitle;
    this.textInputLayoutSubtitle = textInputLayoutSubtitle;
    this.textInputLayoutTitle = textInputLayoutTitle;
    this.title = title;
    this.uploadProgressBar = uploadProgressBar;
    this.uploadProgressTV = uploadProgressTV;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUploadFeedBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent no layout params come from a container, and the caller must add the
    // returned root to a view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUploadFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout root, and the manual
    // addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_upload_feed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUploadFeedBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID kept for the error message.
    int id;
    // The order is feedImageView, postButton, subtitle, textInputLayoutSubtitle,
    // textInputLayoutTitle, title, uploadProgressBar, then uploadProgressTV, and lookups stop at
    // the first null.
    missingId: {
      id = R.id.feedImageView;
      ImageView feedImageView = rootView.findViewById(id);
      if (feedImageView == null) {
        break missingId;
      }

      id = R.id.postButton;
      Button postButton = rootView.findViewById(id);
      if (postButton == null) {
        break missingId;
      }

      id = R.id.subtitle;
      // Each text field and its layout wrapper are looked up independently under the root, so both
      // IDs of each pair must exist somewhere in the tree.
      TextInputEditText subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.textInputLayoutSubtitle;
      TextInputLayout textInputLayoutSubtitle = rootView.findViewById(id);
      if (textInputLayoutSubtitle == null) {
        break missingId;
      }

      id = R.id.textInputLayoutTitle;
      TextInputLayout textInputLayoutTitle = rootView.findViewById(id);
      if (textInputLayoutTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextInputEditText title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.uploadProgressBar;
      // A view with this ID that is not a ProgressBar throws ClassCastException at this assignment
      // rather than taking the missing-view path.
      ProgressBar uploadProgressBar = rootView.findViewById(id);
      if (uploadProgressBar == null) {
        break missingId;
      }

      id = R.id.uploadProgressTV;
      TextView uploadProgressTV = rootView.findViewById(id);
      if (uploadProgressTV == null) {
        break missingId;
      }

      // The root must be a NestedScrollView, and this cast is reached only after all eight lookups
      // succeeded.
      return new ActivityUploadFeedBinding((NestedScrollView) rootView, feedImageView, postButton,
          subtitle, textInputLayoutSubtitle, textInputLayoutTitle, title, uploadProgressBar,
          uploadProgressTV);
    }
    // The error names the resource, e.g. "com.evneza.mcq:id/uploadProgressTV", not the int
    // value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
