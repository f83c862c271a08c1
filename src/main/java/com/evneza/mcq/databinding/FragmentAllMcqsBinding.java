/*
 * Wraps an already inflated view tree in one object holding typed references to its question, id
 * and image views, four option radio buttons, their radio group, a shimmer container, a web view
 * and two buttons. The static bind method is the only way to get an instance: it looks up each
 * child by resource id in a fixed order, stops at the first lookup that returns null, and throws a
 * NullPointerException naming that id. When every lookup succeeds it passes all references to the
 * private constructor. The fields are final, so an instance always reflects the tree it was bound
 * to.
 */
package com.evneza.mcq.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import com.evneza.mcq.R;
import com.facebook.shimmer.ShimmerFrameLayout;

public final class FragmentAllMcqsBinding {
  /**
   * Root of the bound tree, kept as the NestedScrollView that bind cast it to; it is the view
   * handed to bind, not a looked-up child.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView id;

  @NonNull
  public final ImageView imageView;

  /**
   * o1 through o4 are each looked up from the root rather than through rgOpinion, so each needs
   * its own id somewhere under the root.
   */
  @NonNull
  public final AppCompatRadioButton o1;

  @NonNull
  public final AppCompatRadioButton o2;

  @NonNull
  public final AppCompatRadioButton o3;

  @NonNull
  public final AppCompatRadioButton o4;

  @NonNull
  public final ShimmerFrameLayout parentShimmerLayout;

  @NonNull
  public final TextView question;

  @NonNull
  public final RadioGroup rgOpinion;

  @NonNull
  public final AppCompatButton suggestCorrection;

  @NonNull
  public final WebView webView;

  @NonNull
  public final Button youtubePlayerID;

  /**
   * Private, so instances come only from bind, which has already checked every argument except the
   * root for null.
   */
  private FragmentAllMcqsBinding(@NonNull NestedScrollView rootView, @NonNull CardView cardView,
      @NonNull TextView id, @NonNull ImageView imageView, @NonNull AppCompatRadioButton o1,
      @NonNull AppCompatRadioButton o2, @NonNull AppCompatRadioButton o3,
      @NonNull AppCompatRadioButton o4, @NonNull ShimmerFrameLayout parentShimmerLayout,
      @NonNull TextView question, @NonNull RadioGroup rgOpinion,
      @NonNull AppCompatButton suggestCorrection, @NonNull WebView webView,
      @NonNull Button youtubePlayerID) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.id = id;
    this.imageView = imageView;
    this.o1 = o1;
    this.o2 = o2;
    this.o3 = o3;
    this.o4 = o4;
    this.parentShimmerLayout = parentShimmerLayout;
    this.question = question;
    this.rgOpinion = rgOpinion;
    this.suggestCorrection = suggestCorrection;
    this.webView = webView;
    this.youtubePlayerID = youtubePlayerID;
  }

  /**
   * findViewById searches the whole subtree of rootView, so each id may sit at any depth; if an id
   * repeats, the first match in traversal order is taken.
   */
  @NonNull
  public static FragmentAllMcqsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path below while id
    // still holds the id that failed.
    missingId: {
      id = R.id.card_view;
      CardView cardView = rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      // The local is named id_ because id already names the int that tracks the current lookup.
      id = R.id.id;
      TextView id_ = rootView.findViewById(id);
      if (id_ == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.o1;
      AppCompatRadioButton o1 = rootView.findViewById(id);
      if (o1 == null) {
        break missingId;
      }

      id = R.id.o2;
      AppCompatRadioButton o2 = rootView.findViewById(id);
      if (o2 == null) {
        break missingId;
      }

      id = R.id.o3;
      AppCompatRadioButton o3 = rootView.findViewById(id);
      if (o3 == null) {
        break missingId;
      }

      id = R.id.o4;
      AppCompatRadioButton o4 = rootView.findViewById(id);
      if (o4 == null) {
        break missingId;
      }

      id = R.id.parentShimmerLayout;
      ShimmerFrameLayout parentShimmerLayout = rootView.findViewById(id);
      if (parentShimmerLayout == null) {
        break missingId;
      }

      id = R.id.question;
      TextView question = rootView.findViewById(id);
      if (question == null) {
        break missingId;
      }

      id = R.id.rgOpinion;
      RadioGroup rgOpinion = rootView.findViewById(id);
      if (rgOpinion == null) {
        break missingId;
      }

      id = R.id.suggestCorrection;
      AppCompatButton suggestCorrection = rootView.findViewById(id);
      if (suggestCorrection == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.youtubePlayerID;
      Button youtubePlayerID = rootView.findViewById(id);
      if (youtubePlayerID == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups found a view; the cast throws ClassCastException if
      // rootView is not a NestedScrollView.
      return new FragmentAllMcqsBinding((NestedScrollView) rootView, cardView, id_, imageView, o1,
          o2, o3, o4, parentShimmerLayout, question, rgOpinion, suggestCorrection, webView,
          youtubePlayerID);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message,
    // so a layout without webView yields a message ending in that entry's name; it throws
    // Resources.NotFoundException for an id with no resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
