/*
 * Holds typed references to the views of one forum entry, so callers can fill text and images and
 * attach click handlers without repeating lookups. The only entry point is bind, which takes a
 * root the caller has already inflated, finds each child by id in a fixed order and passes the
 * results to the private constructor. Every field is final and is set once. The first id that bind
 * cannot find stops binding with a NullPointerException that names it.
 */
package com.evneza.mcq.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evneza.mcq.R;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.armcha.autolink.AutoLinkTextView;

public final class NewForumSingleBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView dateTime;

  /**
   * This is the same object as rootView, because bind casts the root instead of searching for a
   * child, so changes made through forum apply to the whole entry.
   */
  @NonNull
  public final ConstraintLayout forum;

  @NonNull
  public final AppCompatImageView heartIV;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView likesReplies;

  @NonNull
  public final ImageButton overFlowImage;

  @NonNull
  public final AppCompatImageView replyIV;

  @NonNull
  public final TextView userHandleTv;

  @NonNull
  public final CircleImageView userImage;

  @NonNull
  public final AutoLinkTextView userMessage;

  @NonNull
  public final TextView userNameTV;

  /**
   * The constructor is private, so bind is the only way to create an instance, and bind passes a
   * value only after its null check.
   */
  private NewForumSingleBinding(@NonNull ConstraintLayout rootView, @NonNull TextView dateTime,
      @NonNull ConstraintLayout forum, @NonNull AppCompatImageView heartIV,
      @NonNull ImageView image, @NonNull TextView likesReplies, @NonNull ImageButton overFlowImage,
      @NonNull AppCompatImageView replyIV, @NonNull TextView userHandleTv,
      @NonNull CircleImageView userImage, @NonNull AutoLinkTextView userMessage,
      @NonNull TextView userNameTV) {
    this.rootView = rootView;
    this.dateTime = dateTime;
    this.forum = forum;
    this.heartIV = heartIV;
    this.image = image;
    this.likesReplies = likesReplies;
    this.overFlowImage = overFlowImage;
    this.replyIV = replyIV;
    this.userHandleTv = userHandleTv;
    this.userImage = userImage;
    this.userMessage = userMessage;
    this.userNameTV = userNameTV;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewForumSingleBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.dateTime;
      // findViewById is generic, so a view that has this id but a different class fails with
      // ClassCastException at this assignment, not at the null check.
      TextView dateTime = rootView.findViewById(id);
      if (dateTime == null) {
        break missingId;
      }

      // This cast runs after the first lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException here instead of the missing-view error.
      ConstraintLayout forum = (ConstraintLayout) rootView;

      id = R.id.heartIV;
      AppCompatImageView heartIV = rootView.findViewById(id);
      if (heartIV == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.likesReplies;
      TextView likesReplies = rootView.findViewById(id);
      if (likesReplies == null) {
        break missingId;
      }

      id = R.id.overFlowImage;
      ImageButton overFlowImage = rootView.findViewById(id);
      if (overFlowImage == null) {
        break missingId;
      }

      id = R.id.replyIV;
      AppCompatImageView replyIV = rootView.findViewById(id);
      if (replyIV == null) {
        break missingId;
      }

      id = R.id.userHandleTv;
      TextView userHandleTv = rootView.findViewById(id);
      if (userHandleTv == null) {
        break missingId;
      }

      id = R.id.userImage;
      CircleImageView userImage = rootView.findViewById(id);
      if (userImage == null) {
        break missingId;
      }

      id = R.id.userMessage;
      AutoLinkTextView userMessage = rootView.findViewById(id);
      if (userMessage == null) {
        break missingId;
      }

      id = R.id.userNameTV;
      TextView userNameTV = rootView.findViewById(id);
      if (userNameTV == null) {
        break missingId;
      }

      return new NewForumSingleBinding((ConstraintLayout) rootView, dateTime, forum, heartIV, image,
          likesReplies, overFlowImage, replyIV, userHandleTv, userImage, userMessage, userNameTV);
    }
    // The id still holds the last one tried. For example, if heartIV is absent, the message ends
    // with a name such as com.evneza.mcq:id/heartIV. Views later in the order are never searched,
    // so only the first absent one is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
