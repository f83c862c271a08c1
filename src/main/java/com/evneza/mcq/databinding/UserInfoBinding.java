/*
 * Gives typed access to the thirteen child views of a layout whose root is a ConstraintLayout.
 * There is no inflate method here, so the caller must pass a view tree that is already inflated.
 * bind looks up each child by id in field order and stops at the first one missing, throwing with
 * that view's resource name. Otherwise it passes all of them to the private constructor. The
 * fields are final and non-null once built, so code holding an instance can use any view without
 * checking.
 */
package com.evneza.mcq.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evneza.mcq.R;

public final class UserInfoBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button button2;

  @NonNull
  public final TextView dailyTestTV;

  @NonNull
  public final TextView followers;

  @NonNull
  public final TextView followersTV;

  @NonNull
  public final TextView following;

  @NonNull
  public final TextView followingTV;

  @NonNull
  public final TextView forumTV;

  @NonNull
  public final TextView mcqsAttemptedTV;

  @NonNull
  public final TextView rapidfireHSTV;

  @NonNull
  public final TextView textView15;

  @NonNull
  public final TextView textView21;

  @NonNull
  public final TextView textView25;

  @NonNull
  public final TextView textView28;

  /**
   * Only bind calls this, after all thirteen lookups have succeeded, so no argument here is null.
   */
  private UserInfoBinding(@NonNull ConstraintLayout rootView, @NonNull Button button2,
      @NonNull TextView dailyTestTV, @NonNull TextView followers, @NonNull TextView followersTV,
      @NonNull TextView following, @NonNull TextView followingTV, @NonNull TextView forumTV,
      @NonNull TextView mcqsAttemptedTV, @NonNull TextView rapidfireHSTV,
      @NonNull TextView textView15, @NonNull TextView textView21, @NonNull TextView textView25,
      @NonNull TextView textView28) {
    this.rootView = rootView;
    this.button2 = button2;
    this.dailyTestTV = dailyTestTV;
    this.followers = followers;
    this.followersTV = followersTV;
    this.following = following;
    this.followingTV = followingTV;
    this.forumTV = forumTV;
    this.mcqsAttemptedTV = mcqsAttemptedTV;
    this.rapidfireHSTV = rapidfireHSTV;
    this.textView15 = textView15;
    this.textView21 = textView21;
    this.textView25 = textView25;
    this.textView28 = textView28;
  }

  /**
   * Returns the view that bind received, already cast to ConstraintLayout.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserInfoBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so that after a break it still identifies the view whose
    // lookup failed.
    int id;
    // Lookups run in field order. If both followers and textView28 are missing, the break at
    // followers fires first and only followers is reported.
    missingId: {
      id = R.id.button2;
      Button button2 = rootView.findViewById(id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.dailyTestTV;
      TextView dailyTestTV = rootView.findViewById(id);
      if (dailyTestTV == null) {
        break missingId;
      }

      id = R.id.followers;
      TextView followers = rootView.findViewById(id);
      if (followers == null) {
        break missingId;
      }

      id = R.id.followersTV;
      TextView followersTV = rootView.findViewById(id);
      if (followersTV == null) {
        break missingId;
      }

      id = R.id.following;
      TextView following = rootView.findViewById(id);
      if (following == null) {
        break missingId;
      }

      id = R.id.followingTV;
      TextView followingTV = rootView.findViewById(id);
      if (followingTV == null) {
        break missingId;
      }

      id = R.id.forumTV;
      TextView forumTV = rootView.findViewById(id);
      if (forumTV == null) {
        break missingId;
      }

      id = R.id.mcqsAttemptedTV;
      TextView mcqsAttemptedTV = rootView.findViewById(id);
      if (mcqsAttemptedTV == null) {
        break missingId;
      }

      id = R.id.rapidfireHSTV;
      TextView rapidfireHSTV = rootView.findViewById(id);
      if (rapidfireHSTV == null) {
        break missingId;
      }

      id = R.id.textView15;
      TextView textView15 = rootView.findViewById(id);
      if (textView15 == null) {
        break missingId;
      }

      id = R.id.textView21;
      TextView textView21 = rootView.findViewById(id);
      if (textView21 == null) {
        break missingId;
      }

      id = R.id.textView25;
      TextView textView25 = rootView.findViewById(id);
      if (textView25 == null) {
        break missingId;
      }

      id = R.id.textView28;
      TextView textView28 = rootView.findViewById(id);
      if (textView28 == null) {
        break missingId;
      }

      // Reached only when no lookup broke out of the block. The cast requires the bound view
      // itself to be a ConstraintLayout, otherwise it throws ClassCastException.
      return new UserInfoBinding((ConstraintLayout) rootView, button2, dailyTestTV, followers,
          followersTV, following, followingTV, forumTV, mcqsAttemptedTV, rapidfireHSTV, textView15,
          textView21, textView25, textView28);
    }
    // The id left over from the failed lookup becomes the resource name in the message. The thrown
    // NullPointerException ends binding, so no partially filled instance is ever returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
