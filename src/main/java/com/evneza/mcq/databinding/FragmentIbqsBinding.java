/*
 * Holds typed references to the views of the fragment_ibqs layout: question and answer text views,
 * a button, an image, two constraint layouts and a progress bar. inflate builds the layout from
 * the resource, attaches it to the parent only when asked, and passes the root to bind. bind finds
 * each child by id in a fixed order, throwing a NullPointerException that names the first id it
 * cannot find, and otherwise builds the instance through the private constructor. getRoot exposes
 * the ScrollView at the top of the tree.
 */
package com.evneza.mcq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evneza.mcq.R;

public final class FragmentIbqsBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView answerTextView;

  @NonNull
  public final Button button5;

  /**
   * constrainLayout and ll1 are both ConstraintLayouts found by separate ids, so the layout must
   * give each a distinct id.
   */
  @NonNull
  public final ConstraintLayout constrainLayout;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ConstraintLayout ll1;

  @NonNull
  public final ProgressBar progressBar1;

  @NonNull
  public final TextView questionTextView;

  private FragmentIbqsBinding(@NonNull ScrollView rootView, @NonNull TextView answerTextView,
      @NonNull Button button5, @NonNull ConstraintLayout constrainLayout,
      @NonNull ImageView imageView2, @NonNull ConstraintLayout ll1,
      @NonNull ProgressBar progressBar1, @NonNull TextView questionTextView) {
    this.rootView = rootView;
    this.answerTextView = answerTextView;
    this.button5 = button5;
    this.constrainLayout = constrainLayout;
    this.imageView2 = imageView2;
    this.ll1 = ll1;
    this.progressBar1 = progressBar1;
    this.questionTextView = questionTextView;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIbqsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching so the returned view is the layout's own root, then
    // added by hand; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_ibqs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIbqsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Every null lookup breaks out of this block with id holding the failing resource id, skipping
    // the remaining lookups and the constructor.
    missingId: {
      id = R.id.answerTextView;
      TextView answerTextView = rootView.findViewById(id);
      if (answerTextView == null) {
        break missingId;
      }

      id = R.id.button5;
      Button button5 = rootView.findViewById(id);
      if (button5 == null) {
        break missingId;
      }

      id = R.id.constrainLayout;
      ConstraintLayout constrainLayout = rootView.findViewById(id);
      if (constrainLayout == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = rootView.findViewById(id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.ll1;
      ConstraintLayout ll1 = rootView.findViewById(id);
      if (ll1 == null) {
        break missingId;
      }

      id = R.id.progressBar1;
      ProgressBar progressBar1 = rootView.findViewById(id);
      if (progressBar1 == null) {
        break missingId;
      }

      id = R.id.questionTextView;
      TextView questionTextView = rootView.findViewById(id);
      if (questionTextView == null) {
        break missingId;
      }

      // Runs only after all seven children were found; the cast throws ClassCastException if the
      // root is not a ScrollView.
      return new FragmentIbqsBinding((ScrollView) rootView, answerTextView, button5,
          constrainLayout, imageView2, ll1, progressBar1, questionTextView);
    }
    // Converts the failing id into its resource name so the exception names the view, for example
    // the questionTextView entry if that is the first one absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
