/*
 * Gives typed access to the start-test screen: nineteen children under a RelativeLayout root,
 * mostly text views, plus a share button, an image, a plain button, a divider and a WebView.
 * inflate loads R.layout.starttestfragment and passes the root to bind. bind finds the children in
 * the order of the fields and hands all twenty views, root included, to the private constructor.
 * The first absent id stops binding with a NullPointerException that names it, so a binding that
 * exists always has every field non-null.
 */
package com.evneza.mcq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evneza.mcq.R;

public final class StarttestfragmentBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button button3;

  @NonNull
  public final TextView chapternname;

  /**
   * divider has the type View, so any view class with this id is accepted, and changing its tag in
   * the layout needs no change here.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView entermarksforcorrectAns;

  @NonNull
  public final TextView enternoofq;

  @NonNull
  public final TextView enterpenalty;

  @NonNull
  public final TextView entertime;

  @NonNull
  public final TextView entertotalmarks;

  @NonNull
  public final TextView marksforcorrectAns;

  @NonNull
  public final TextView noofq;

  @NonNull
  public final TextView penalty;

  @NonNull
  public final ImageButton shareButton;

  @NonNull
  public final ImageView starttestimageview;

  @NonNull
  public final TextView testid;

  @NonNull
  public final TextView testidshow;

  @NonNull
  public final TextView testname;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView totalmarks;

  /**
   * The layout must declare a WebView, or a subclass of it, under this id. Any other class fails
   * with ClassCastException in bind.
   */
  @NonNull
  public final WebView webView3;

  /**
   * Many arguments in a row share the type TextView. Swapping two of them still compiles but wires
   * each field to the wrong view, so the order here, in bind and in the field list must stay the
   * same.
   */
  private StarttestfragmentBinding(@NonNull RelativeLayout rootView, @NonNull Button button3,
      @NonNull TextView chapternname, @NonNull View divider,
      @NonNull TextView entermarksforcorrectAns, @NonNull TextView enternoofq,
      @NonNull TextView enterpenalty, @NonNull TextView entertime,
      @NonNull TextView entertotalmarks, @NonNull TextView marksforcorrectAns,
      @NonNull TextView noofq, @NonNull TextView penalty, @NonNull ImageButton shareButton,
      @NonNull ImageView starttestimageview, @NonNull TextView testid, @NonNull TextView testidshow,
      @NonNull TextView testname, @NonNull TextView time, @NonNull TextView totalmarks,
      @NonNull WebView webView3) {
    this.rootView = rootView;
    this.button3 = button3;
    this.chapternname = chapternname;
    this.divider = divider;
    this.entermarksforcorrectAns = entermarksforcorrectAns;
    this.enternoofq = enternoofq;
    this.enterpenalty = enterpenalty;
    this.entertime = entertime;
    this.entertotalmarks = entertotalmarks;
    this.marksforcorrectAns = marksforcorrectAns;
    this.noofq = noofq;
    this.penalty = penalty;
    this.shareButton = shareButton;
    this.starttestimageview = starttestimageview;
    this.testid = testid;
    this.testidshow = testidshow;
    this.testname = testname;
    this.time = time;
    this.totalmarks = totalmarks;
    this.webView3 = webView3;
  }

  @NonNull
  public RelativeLayout getRoot() {
    // Returns the RelativeLayout that was passed to bind, not one of its children.
    return rootView;
  }

  @NonNull
  public static StarttestfragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned root as the inflated view instead of the parent. The parent only
    // supplies LayoutParams.
    View root = inflater.inflate(R.layout.starttestfragment, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StarttestfragmentBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.button3;
      // The lookup is generic, so a view with this id but of another class throws
      // ClassCastException here, before the null check is reached.
      Button button3 = rootView.findViewById(id);
      if (button3 == null) {
        break missingId;
      }

      id = R.id.chapternname;
      TextView chapternname = rootView.findViewById(id);
      if (chapternname == null) {
        break missingId;
      }

      id = R.id.divider;
      // No cast happens here, so only the presence of the id is checked.
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.entermarksforcorrectAns;
      TextView entermarksforcorrectAns = rootView.findViewById(id);
      if (entermarksforcorrectAns == null) {
        break missingId;
      }

      id = R.id.enternoofq;
      TextView enternoofq = rootView.findViewById(id);
      if (enternoofq == null) {
        break missingId;
      }

      id = R.id.enterpenalty;
      TextView enterpenalty = rootView.findViewById(id);
      if (enterpenalty == null) {
        break missingId;
      }

      id = R.id.entertime;
      TextView entertime = rootView.findViewById(id);
      if (entertime == null) {
        break missingId;
      }

      id = R.id.entertotalmarks;
      TextView entertotalmarks = rootView.findViewById(id);
      if (entertotalmarks == null) {
        break missingId;
      }

      id = R.id.marksforcorrectAns;
      TextView marksforcorrectAns = rootView.findViewById(id);
      if (marksforcorrectAns == null) {
        break missingId;
      }

      id = R.id.noofq;
      TextView noofq = rootView.findViewById(id);
      if (noofq == null) {
        break missingId;
      }

      id = R.id.penalty;
      TextView penalty = rootView.findViewById(id);
      if (penalty == null) {
        break missingId;
      }

      id = R.id.shareButton;
      ImageButton shareButton = rootView.findViewById(id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.starttestimageview;
      ImageView starttestimageview = rootView.findViewById(id);
      if (starttestimageview == null) {
        break missingId;
      }

      // testid and testidshow are separate ids, and each must exist on its own.
      id = R.id.testid;
      TextView testid = rootView.findViewById(id);
      if (testid == null) {
        break missingId;
      }

      id = R.id.testidshow;
      TextView testidshow = rootView.findViewById(id);
      if (testidshow == null) {
        break missingId;
      }

      id = R.id.testname;
      TextView testname = rootView.findViewById(id);
      if (testname == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = rootView.findViewById(id);
      if (time == null) {
        break missingId;
      }

      id = R.id.totalmarks;
      TextView totalmarks = rootView.findViewById(id);
      if (totalmarks == null) {
        break missingId;
      }

      // webView3 is the last lookup, so it is reached only if all eighteen earlier children were
      // found.
      id = R.id.webView3;
      WebView webView3 = rootView.findViewById(id);
      if (webView3 == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only now, so a root of the wrong type fails after every
      // child lookup has succeeded.
      return new StarttestfragmentBinding((RelativeLayout) rootView, button3, chapternname, divider,
          entermarksforcorrectAns, enternoofq, enterpenalty, entertime, entertotalmarks,
          marksforcorrectAns, noofq, penalty, shareButton, starttestimageview, testid, testidshow,
          testname, time, totalmarks, webView3);
    }
    // For example, if penalty is absent, the message names R.id.penalty, and shareButton through
    // webView3 are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
