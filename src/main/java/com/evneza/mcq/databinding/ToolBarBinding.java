package com.evneza.mcq.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

/**
 * View holder for tool_bar, whose root is the Toolbar itself. Layouts include it with their own
 * id (tool_bar), which replaces the root's id, so bind takes the included view as the toolbar
 * instead of looking it up by R.id.toolbar.
 */
public final class ToolBarBinding {
  @NonNull
  public final Toolbar toolbar;

  private ToolBarBinding(@NonNull Toolbar toolbar) {
    this.toolbar = toolbar;
  }

  @NonNull
  public static ToolBarBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException when the given root is not a Toolbar.
    Toolbar toolbar = (Toolbar) rootView;
    return new ToolBarBinding(toolbar);
  }
}
