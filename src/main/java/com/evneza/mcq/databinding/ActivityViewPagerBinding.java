/*
 * Holds typed references to the views of the activity_view_pager layout so callers reach them
 * without repeated lookups. Either inflate overload builds the view tree from that layout and
 * hands its root to bind. bind finds each required child by id, binds the included tool bar
 * through ToolBarBinding, and stores the results in final fields. A binding can also be made from
 * an existing tree by calling bind directly. If any required view is absent, bind throws instead
 * of returning a partial binding, so every public field is set once an instance exists.
 */
package com.evneza.mcq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.evneza.mcq.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdView;

public final class ActivityViewPagerBinding {
  /**
   * The root of the bound tree. bind casts the view it receives to ConstraintLayout and keeps that
   * same object here.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout fram1;

  @NonNull
  public final AdView nativeBottomadView;

  @NonNull
  public final Button next;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final ShimmerFrameLayout parentShimmerLayout;

  @NonNull
  public final Button prev;

  @NonNull
  public final TextView sserial;

  /**
   * Not a view but the binding for the included tool bar, built from the view whose id is
   * tool_bar.
   */
  @NonNull
  public final ToolBarBinding toolBar;

  /**
   * Only bind calls this, and only after each view has been found, so no argument is null here.
   */
  private ActivityViewPagerBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout fram1, @NonNull AdView nativeBottomadView, @NonNull Button next,
      @NonNull ViewPager2 pager, @NonNull ShimmerFrameLayout parentShimmerLayout,
      @NonNull Button prev, @NonNull TextView sserial, @NonNull ToolBarBinding toolBar) {
    this.rootView = rootView;
    this.fram1 = fram1;
    this.nativeBottomadView = nativeBottomadView;
    this.next = next;
    this.pager = pager;
    this.parentShimmerLayout = parentShimmerLayout;
    this.prev = prev;
    this.sserial = sserial;
    this.toolBar = toolBar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the inflated root gets no layout parameters from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static ActivityViewPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityViewPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so its layout parameters apply to the root, but attaching is left false
    // here and done below by hand. When attachToParent is true the parent must be non-null,
    // because addView is called on it.
    View root = inflater.inflate(R.layout.activity_view_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityViewPagerBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be named in the error.
    int id;
    // Each lookup sets id before searching, so a break leaves id naming the view that failed. For
    // example, if fram1 and nativeBottomadView are found but next is not, the throw below reports
    // next. Lookups stop at the first missing view.
    missingId: {
      id = R.id.fram1;
      FrameLayout fram1 = rootView.findViewById(id);
      if (fram1 == null) {
        break missingId;
      }

      id = R.id.nativeBottomadView;
      AdView nativeBottomadView = rootView.findViewById(id);
      if (nativeBottomadView == null) {
        break missingId;
      }

      id = R.id.next;
      Button next = rootView.findViewById(id);
      if (next == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = rootView.findViewById(id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.parentShimmerLayout;
      ShimmerFrameLayout parentShimmerLayout = rootView.findViewById(id);
      if (parentShimmerLayout == null) {
        break missingId;
      }

      id = R.id.prev;
      Button prev = rootView.findViewById(id);
      if (prev == null) {
        break missingId;
      }

      id = R.id.sserial;
      TextView sserial = rootView.findViewById(id);
      if (sserial == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      View toolBar = rootView.findViewById(id);
      if (toolBar == null) {
        break missingId;
      }
      // Runs only after the tool_bar view is found. Any failure inside ToolBarBinding.bind ends
      // this method too.
      ToolBarBinding binding_toolBar = ToolBarBinding.bind(toolBar);

      // Throws ClassCastException if the root view is not a ConstraintLayout.
      return new ActivityViewPagerBinding((ConstraintLayout) rootView, fram1, nativeBottomadView,
          next, pager, parentShimmerLayout, prev, sserial, binding_toolBar);
    }
    // getResourceName turns the failing id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
