/*
 * Collects the views of the activity_user_profile layout: a collapsing app bar with backdrop image
 * and toolbar, a back button, a circular avatar, name and handle labels, a progress bar, and an
 * included user info section. bind looks up ten IDs in a fixed order beneath the root. The
 * user_info subtree comes last and is wrapped in its own UserInfoBinding. Only then does bind cast
 * the root and build the instance. Both inflate overloads create the tree and hand it to bind, so
 * every way of getting an instance passes the same checks.
 */
package com.evneza.mcq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.evneza.mcq.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityUserProfileBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  /**
   * Declared as the CircleImageView class from the de.hdodenhof library, so the view at this ID
   * must be that class or a subclass for the lookup's cast to succeed.
   */
  @NonNull
  public final CircleImageView circleImageView;

  @NonNull
  public final TextView displayHandle;

  @NonNull
  public final TextView displayName;

  @NonNull
  public final AppBarLayout ioexampleAppbar;

  @NonNull
  public final ImageView ioexampleBackdrop;

  @NonNull
  public final CollapsingToolbarLayout ioexampleCollapsing;

  @NonNull
  public final ProgressBar progressBar8;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Nested binding for the included section, so its views are reached through userInfo's own
   * fields rather than from this class.
   */
  @NonNull
  public final UserInfoBinding userInfo;

  private ActivityUserProfileBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatImageButton backButton, @NonNull CircleImageView circleImageView,
      @NonNull TextView displayHandle, @NonNull TextView displayName,
      @NonNull AppBarLayout ioexampleAppbar, @NonNull ImageView ioexampleBackdrop,
      @NonNull CollapsingToolbarLayout ioexampleCollapsing, @NonNull ProgressBar progressBar8,
      @NonNull Toolbar toolbar, @NonNull UserInfoBinding userInfo) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.circleImageView = circleImageView;
    this.displayHandle = displayHandle;
    this.displayName = displayName;
    this.ioexampleAppbar = ioexampleAppbar;
    this.ioexampleBackdrop = ioexampleBackdrop;
    this.ioexampleCollapsing = ioexampleCollapsing;
    this.progressBar8 = progressBar8;
    this.toolbar = toolbar;
    this.userInfo = userInfo;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root's layout_ attributes are not applied and the returned view is
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the addView below does, and it throws NullPointerException if
    // attachToParent is true with a null parent.
    View root = inflater.inflate(R.layout.activity_user_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserProfileBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID kept for the error message.
    int id;
    // The ten checks run in field order, and a missing view ends the walk at once, so views after
    // it are never looked up.
    missingId: {
      id = R.id.backButton;
      AppCompatImageButton backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.circleImageView;
      CircleImageView circleImageView = rootView.findViewById(id);
      if (circleImageView == null) {
        break missingId;
      }

      id = R.id.displayHandle;
      TextView displayHandle = rootView.findViewById(id);
      if (displayHandle == null) {
        break missingId;
      }

      id = R.id.displayName;
      TextView displayName = rootView.findViewById(id);
      if (displayName == null) {
        break missingId;
      }

      id = R.id.ioexample_appbar;
      AppBarLayout ioexampleAppbar = rootView.findViewById(id);
      if (ioexampleAppbar == null) {
        break missingId;
      }

      id = R.id.ioexample_backdrop;
      ImageView ioexampleBackdrop = rootView.findViewById(id);
      if (ioexampleBackdrop == null) {
        break missingId;
      }

      id = R.id.ioexample_collapsing;
      CollapsingToolbarLayout ioexampleCollapsing = rootView.findViewById(id);
      if (ioexampleCollapsing == null) {
        break missingId;
      }

      id = R.id.progressBar8;
      ProgressBar progressBar8 = rootView.findViewById(id);
      if (progressBar8 == null) {
        break missingId;
      }

      // This is the AppCompat Toolbar class, so a platform android.widget.Toolbar at this ID would
      // not match the declared type and the assignment would throw ClassCastException.
      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.user_info;
      View userInfo = rootView.findViewById(id);
      if (userInfo == null) {
        break missingId;
      }
      // As the last lookup, the wrap is reached only after all nine earlier views and this one are
      // known to exist, so UserInfoBinding.bind never gets null.
      UserInfoBinding binding_userInfo = UserInfoBinding.bind(userInfo);

      // The cast requires a CoordinatorLayout root and throws ClassCastException otherwise, even
      // with every view present.
      return new ActivityUserProfileBinding((CoordinatorLayout) rootView, backButton, circleImageView,
          displayHandle, displayName, ioexampleAppbar, ioexampleBackdrop, ioexampleCollapsing,
          progressBar8, toolbar, binding_userInfo);
    }
    // getResourceName gives "package:type/entry", e.g. "com.evneza.mcq:id/user_info".
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view throws instead of returning null, which keeps the @NonNull return: callers
    // never get a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
