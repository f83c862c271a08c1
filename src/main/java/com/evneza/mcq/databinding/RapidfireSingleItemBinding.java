/*
 * Binds one row of the rapid fire list: a card that shows a user's name, picture, rank and score.
 * inflate loads R.layout.rapidfire_single_item and bind finds the four children by id. The first
 * absent child stops binding with a NullPointerException that names it. The root must be a
 * CardView.
 */
package com.evneza.mcq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.evneza.mcq.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class RapidfireSingleItemBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView nameOfUser;

  @NonNull
  public final CircleImageView userImage;

  @NonNull
  public final TextView userRank;

  @NonNull
  public final TextView userScore;

  private RapidfireSingleItemBinding(@NonNull CardView rootView, @NonNull TextView nameOfUser,
      @NonNull CircleImageView userImage, @NonNull TextView userRank,
      @NonNull TextView userScore) {
    this.rootView = rootView;
    this.nameOfUser = nameOfUser;
    this.userImage = userImage;
    this.userRank = userRank;
    this.userScore = userScore;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RapidfireSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false gives the card LayoutParams that suit that
    // parent, while bind still receives the card itself.
    View root = inflater.inflate(R.layout.rapidfire_single_item, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RapidfireSingleItemBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.nameOfUser;
      TextView nameOfUser = rootView.findViewById(id);
      if (nameOfUser == null) {
        break missingId;
      }

      id = R.id.userImage;
      // R.id values are shared across the whole app, so this is the same id that the forum entry
      // binding uses for its userImage.
      CircleImageView userImage = rootView.findViewById(id);
      if (userImage == null) {
        break missingId;
      }

      id = R.id.userRank;
      TextView userRank = rootView.findViewById(id);
      if (userRank == null) {
        break missingId;
      }

      id = R.id.userScore;
      TextView userScore = rootView.findViewById(id);
      if (userScore == null) {
        break missingId;
      }

      // The root is cast to CardView only after all four children were found, so a wrong root type
      // fails here with ClassCastException.
      return new RapidfireSingleItemBinding((CardView) rootView, nameOfUser, userImage, userRank,
          userScore);
    }
    // For example, if userRank is absent, the message names R.id.userRank and userScore is never
    // searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
