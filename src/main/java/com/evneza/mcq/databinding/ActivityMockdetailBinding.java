/*
 * Holds typed references to the fifteen views of the activity_mockdetail layout under a
 * CoordinatorLayout root: a collapsing toolbar with its Toolbar, nine text views, an image, a
 * WebView, a spinner and an update button. inflate hands the new root to bind, which looks the
 * views up by ID in a fixed order. bind either returns a binding with every field set or throws
 * naming the first ID it could not find.
 */
package com.evneza.mcq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.evneza.mcq.R;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class ActivityMockdetailBinding {
  /**
   * Returned by getRoot; bind casts the root to CoordinatorLayout, so a layout whose top view has
   * another type fails with ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView ErrorMessage;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayout;

  /**
   * Each field is filled from the view found under the matching ID in bind, e.g.
   * insstructionsWebview from R.id.insstructions_webview and toolBar from R.id.tool_bar.
   */
  @NonNull
  public final WebView insstructionsWebview;

  @NonNull
  public final TextView randomorspecial;

  @NonNull
  public final ProgressBar spinner;

  @NonNull
  public final TextView testby;

  @NonNull
  public final TextView testchapter;

  @NonNull
  public final TextView testduration;

  @NonNull
  public final TextView testheading;

  @NonNull
  public final TextView testid;

  @NonNull
  public final ImageView testimage;

  @NonNull
  public final TextView testprice;

  @NonNull
  public final TextView testquestions;

  /**
   * Typed as the appcompat Toolbar; a tool_bar view of an unrelated class would make the
   * assignment in bind fail with ClassCastException.
   */
  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final Button updateButton;

  /**
   * Private, so instances come only from bind after every lookup has succeeded.
   */
  private ActivityMockdetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView ErrorMessage, @NonNull CollapsingToolbarLayout collapsingToolbarLayout,
      @NonNull WebView insstructionsWebview, @NonNull TextView randomorspecial,
      @NonNull ProgressBar spinner, @NonNull TextView testby, @NonNull TextView testchapter,
      @NonNull TextView testduration, @NonNull TextView testheading, @NonNull TextView testid,
      @NonNull ImageView testimage, @NonNull TextView testprice, @NonNull TextView testquestions,
      @NonNull Toolbar toolBar, @NonNull Button updateButton) {
    this.rootView = rootView;
    this.ErrorMessage = ErrorMessage;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.insstructionsWebview = insstructionsWebview;
    this.randomorspecial = randomorspecial;
    this.spinner = spinner;
    this.testby = testby;
    this.testchapter = testchapter;
    this.testduration = testduration;
    this.testheading = testheading;
    this.testid = testid;
    this.testimage = testimage;
    this.testprice = testprice;
    this.testquestions = testquestions;
    this.toolBar = toolBar;
    this.updateButton = updateButton;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMockdetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent view and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMockdetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; when attachToParent is true the root is added through
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_mockdetail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMockdetailBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Each miss breaks out with id holding the failed ID; e.g. if testprice is absent, id is
    // R.id.testprice, the message names it and the later lookups are never made.
    missingId: {
      id = R.id.ErrorMessage;
      TextView ErrorMessage = rootView.findViewById(id);
      if (ErrorMessage == null) {
        break missingId;
      }

      id = R.id.collapsingToolbarLayout;
      CollapsingToolbarLayout collapsingToolbarLayout = rootView.findViewById(id);
      if (collapsingToolbarLayout == null) {
        break missingId;
      }

      id = R.id.insstructions_webview;
      WebView insstructionsWebview = rootView.findViewById(id);
      if (insstructionsWebview == null) {
        break missingId;
      }

      id = R.id.randomorspecial;
      TextView randomorspecial = rootView.findViewById(id);
      if (randomorspecial == null) {
        break missingId;
      }

      id = R.id.spinner;
      ProgressBar spinner = rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.testby;
      TextView testby = rootView.findViewById(id);
      if (testby == null) {
        break missingId;
      }

      id = R.id.testchapter;
      TextView testchapter = rootView.findViewById(id);
      if (testchapter == null) {
        break missingId;
      }

      id = R.id.testduration;
      TextView testduration = rootView.findViewById(id);
      if (testduration == null) {
        break missingId;
      }

      id = R.id.testheading;
      TextView testheading = rootView.findViewById(id);
      if (testheading == null) {
        break missingId;
      }

      id = R.id.testid;
      TextView testid = rootView.findViewById(id);
      if (testid == null) {
        break missingId;
      }

      id = R.id.testimage;
      ImageView testimage = rootView.findViewById(id);
      if (testimage == null) {
        break missingId;
      }

      id = R.id.testprice;
      TextView testprice = rootView.findViewById(id);
      if (testprice == null) {
        break missingId;
      }

      id = R.id.testquestions;
      TextView testquestions = rootView.findViewById(id);
      if (testquestions == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      Toolbar toolBar = rootView.findViewById(id);
      if (toolBar == null) {
        break missingId;
      }

      id = R.id.updateButton;
      Button updateButton = rootView.findViewById(id);
      if (updateButton == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeed; the root is cast to CoordinatorLayout
      // here.
      return new ActivityMockdetailBinding((CoordinatorLayout) rootView, ErrorMessage,
          collapsingToolbarLayout, insstructionsWebview, randomorspecial, spinner, testby,
          testchapter, testduration, testheading, testid, testimage, testprice, testquestions,
          toolBar, updateButton);
    }
    // getResourceName gives the full package, type and entry name of the failed ID for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
