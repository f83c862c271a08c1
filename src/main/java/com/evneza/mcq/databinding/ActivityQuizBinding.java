/*
 * Maps the activity_quiz layout to typed fields: two buttons, two text views and two included
 * layouts, each of the included layouts held as its own binding. bind walks the IDs in a fixed
 * order under the given root and wraps each include only after confirming it exists. It builds the
 * instance only once every view is found. inflate just produces the tree and delegates to bind,
 * and getRoot returns the NestedScrollView at the top.
 */
package com.evneza.mcq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.evneza.mcq.R;

public final class ActivityQuizBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button dontKnow;

  /**
   * Binding of the subtree found under R.id.include rather than the raw view, so the views inside
   * it are reached through this object's own fields.
   */
  @NonNull
  public final FragmentAllMcqsBinding include;

  @NonNull
  public final TextView informatinTV;

  @NonNull
  public final TextView livesRemaining;

  @NonNull
  public final ToolBarBinding toolBar;

  @NonNull
  public final Button watchAd;

  private ActivityQuizBinding(@NonNull NestedScrollView rootView, @NonNull Button dontKnow,
      @NonNull FragmentAllMcqsBinding include, @NonNull TextView informatinTV,
      @NonNull TextView livesRemaining, @NonNull ToolBarBinding toolBar, @NonNull Button watchAd) {
    this.rootView = rootView;
    this.dontKnow = dontKnow;
    this.include = include;
    this.informatinTV = informatinTV;
    this.livesRemaining = livesRemaining;
    this.toolBar = toolBar;
    this.watchAd = watchAd;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQuizBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's layout_ attributes have no container to apply to, and the caller
    // must attach the returned view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQuizBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the tree; the explicit addView below does, and it throws
    // NullPointerException if attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.activity_quiz, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQuizBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID kept for the error message.
    int id;
    missingId: {
      id = R.id.dontKnow;
      Button dontKnow = rootView.findViewById(id);
      if (dontKnow == null) {
        break missingId;
      }

      id = R.id.include;
      View include = rootView.findViewById(id);
      if (include == null) {
        break missingId;
      }
      // Wrapping happens here, between lookups, so this call runs before informatinTV and the
      // later views are checked.
      FragmentAllMcqsBinding binding_include = FragmentAllMcqsBinding.bind(include);

      id = R.id.informatinTV;
      TextView informatinTV = rootView.findViewById(id);
      if (informatinTV == null) {
        break missingId;
      }

      id = R.id.livesRemaining;
      TextView livesRemaining = rootView.findViewById(id);
      if (livesRemaining == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      View toolBar = rootView.findViewById(id);
      if (toolBar == null) {
        break missingId;
      }
      ToolBarBinding binding_toolBar = ToolBarBinding.bind(toolBar);

      id = R.id.watchAd;
      Button watchAd = rootView.findViewById(id);
      if (watchAd == null) {
        break missingId;
      }

      // The cast requires a NestedScrollView root, and it comes after every lookup, so a missing
      // view is reported before any type problem with the root.
      return new ActivityQuizBinding((NestedScrollView) rootView, dontKnow, binding_include,
          informatinTV, livesRemaining, binding_toolBar, watchAd);
    }
    // The message carries the resource name, such as "com.evneza.mcq:id/watchAd", rather than
    // the raw int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
