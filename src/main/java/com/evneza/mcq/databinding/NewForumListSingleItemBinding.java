/*
 * Holds typed references to the views of one forum post card: an autolinking body, date and author
 * text, an author avatar, an attached image, a heart icon, like and reply buttons and an overflow
 * image button. inflate creates the card layout, attaches it when asked, and passes the root to
 * bind. bind finds each child by id in a fixed order, takes cardView from the root itself, and
 * throws a NullPointerException naming the first id it cannot find. getRoot and cardView return
 * the same CardView.
 */
package com.evneza.mcq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.evneza.mcq.R;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.armcha.autolink.AutoLinkTextView;

public final class NewForumListSingleItemBinding {
  /**
   * Root of the post card; bind requires it to be a CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AutoLinkTextView body;

  /**
   * The root cast to CardView rather than a looked-up child, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView dateTime;

  @NonNull
  public final AppCompatImageView heartIV;

  @NonNull
  public final ImageView image;

  @NonNull
  public final Button likeButton;

  @NonNull
  public final ImageButton overFlowImage;

  @NonNull
  public final Button replyButton;

  /**
   * Typed as CircleImageView, so the view under the userImage id must be of that class.
   */
  @NonNull
  public final CircleImageView userImage;

  @NonNull
  public final TextView userNameWithHandleTV;

  private NewForumListSingleItemBinding(@NonNull CardView rootView, @NonNull AutoLinkTextView body,
      @NonNull CardView cardView, @NonNull TextView dateTime, @NonNull AppCompatImageView heartIV,
      @NonNull ImageView image, @NonNull Button likeButton, @NonNull ImageButton overFlowImage,
      @NonNull Button replyButton, @NonNull CircleImageView userImage,
      @NonNull TextView userNameWithHandleTV) {
    this.rootView = rootView;
    this.body = body;
    this.cardView = cardView;
    this.dateTime = dateTime;
    this.heartIV = heartIV;
    this.image = image;
    this.likeButton = likeButton;
    this.overFlowImage = overFlowImage;
    this.replyButton = replyButton;
    this.userImage = userImage;
    this.userNameWithHandleTV = userNameWithHandleTV;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static NewForumListSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so bind gets the card itself, then added by hand when
    // attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.new_forum_list_single_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewForumListSingleItemBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // A null lookup breaks out with id holding the failing resource; the code after the block
    // reports it.
    missingId: {
      id = R.id.body;
      AutoLinkTextView body = rootView.findViewById(id);
      if (body == null) {
        break missingId;
      }

      // No lookup: the root is cast here, after body was found, so a root that is not a CardView
      // throws ClassCastException only when body exists.
      CardView cardView = (CardView) rootView;

      id = R.id.dateTime;
      TextView dateTime = rootView.findViewById(id);
      if (dateTime == null) {
        break missingId;
      }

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

      id = R.id.likeButton;
      Button likeButton = rootView.findViewById(id);
      if (likeButton == null) {
        break missingId;
      }

      id = R.id.overFlowImage;
      ImageButton overFlowImage = rootView.findViewById(id);
      if (overFlowImage == null) {
        break missingId;
      }

      id = R.id.replyButton;
      Button replyButton = rootView.findViewById(id);
      if (replyButton == null) {
        break missingId;
      }

      id = R.id.userImage;
      CircleImageView userImage = rootView.findViewById(id);
      if (userImage == null) {
        break missingId;
      }

      id = R.id.userNameWithHandleTV;
      TextView userNameWithHandleTV = rootView.findViewById(id);
      if (userNameWithHandleTV == null) {
        break missingId;
      }

      // Runs only after all nine lookups succeeded; the repeated cast gives the same object as
      // cardView.
      return new NewForumListSingleItemBinding((CardView) rootView, body, cardView, dateTime,
          heartIV, image, likeButton, overFlowImage, replyButton, userImage, userNameWithHandleTV);
    }
    // Converts the failing id into its resource name for the message, for example the replyButton
    // entry if that view is the first one absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
