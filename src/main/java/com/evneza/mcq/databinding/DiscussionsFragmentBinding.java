/*
 * Gives typed access to the views of the discussions_fragment layout, whose root is a
 * RelativeLayout. inflate creates the tree from that layout and passes its root to bind. bind
 * searches for nine required views by id, one after another in the order written, and builds the
 * binding only when all of them are present. Any absent view makes bind throw a
 * NullPointerException naming it, so a returned binding never holds a null field.
 */
package com.evneza.mcq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.mcq.R;
import com.facebook.shimmer.ShimmerFrameLayout;

public final class DiscussionsFragmentBinding {
  /**
   * The root of the bound tree, the same RelativeLayout that bind receives.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ErrorImageView;

  @NonNull
  public final ImageButton buttonSend;

  @NonNull
  public final CardView cardView2;

  @NonNull
  public final RecyclerView chatRecyclerView;

  /**
   * A ConstraintLayout inside the root, found by its own id. It is not the root.
   */
  @NonNull
  public final ConstraintLayout constrainLayout;

  @NonNull
  public final EditText editTextMessage;

  @NonNull
  public final ShimmerFrameLayout parentShimmerLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final WebView webView;

  /**
   * Reached only from bind, after all nine lookups succeed.
   */
  private DiscussionsFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ErrorImageView, @NonNull ImageButton buttonSend,
      @NonNull CardView cardView2, @NonNull RecyclerView chatRecyclerView,
      @NonNull ConstraintLayout constrainLayout, @NonNull EditText editTextMessage,
      @NonNull ShimmerFrameLayout parentShimmerLayout, @NonNull ProgressBar progressBar,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.ErrorImageView = ErrorImageView;
    this.buttonSend = buttonSend;
    this.cardView2 = cardView2;
    this.chatRecyclerView = chatRecyclerView;
    this.constrainLayout = constrainLayout;
    this.editTextMessage = editTextMessage;
    this.parentShimmerLayout = parentShimmerLayout;
    this.progressBar = progressBar;
    this.webView = webView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiscussionsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only shapes the root's layout parameters here. Attaching happens below
    // and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.discussions_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiscussionsFragmentBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be named in the error.
    int id;
    // id always holds the lookup in progress, so breaking out reports that view. For example, if
    // ErrorImageView and buttonSend exist but cardView2 does not, the message names cardView2 and
    // the remaining six lookups are skipped.
    missingId: {
      id = R.id.ErrorImageView;
      ImageView ErrorImageView = rootView.findViewById(id);
      if (ErrorImageView == null) {
        break missingId;
      }

      id = R.id.buttonSend;
      ImageButton buttonSend = rootView.findViewById(id);
      if (buttonSend == null) {
        break missingId;
      }

      id = R.id.cardView2;
      CardView cardView2 = rootView.findViewById(id);
      if (cardView2 == null) {
        break missingId;
      }

      id = R.id.chat_recycler_view;
      RecyclerView chatRecyclerView = rootView.findViewById(id);
      if (chatRecyclerView == null) {
        break missingId;
      }

      id = R.id.constrainLayout;
      ConstraintLayout constrainLayout = rootView.findViewById(id);
      if (constrainLayout == null) {
        break missingId;
      }

      id = R.id.editTextMessage;
      EditText editTextMessage = rootView.findViewById(id);
      if (editTextMessage == null) {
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

      // Checked last, so it is reported only when every earlier view was found.
      id = R.id.webView;
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root view is not a RelativeLayout.
      return new DiscussionsFragmentBinding((RelativeLayout) rootView, ErrorImageView, buttonSend,
          cardView2, chatRecyclerView, constrainLayout, editTextMessage, parentShimmerLayout,
          progressBar, webView);
    }
    // getResourceName maps the failing id to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
