/*
 * Wraps a layout whose root is the list itself, so the only field and the root are the same
 * RecyclerView. bind does no id lookups and only casts the root.
 */
package com.evneza.mcq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.mcq.R;

public final class TestDetailBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView testDetailsRv;

  private TestDetailBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView testDetailsRv) {
    this.rootView = rootView;
    this.testDetailsRv = testDetailsRv;
  }

  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static TestDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams. When attachToParent is true it must be non-null, or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.test_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestDetailBinding bind(@NonNull View rootView) {
    // There is no findViewById call here that would fail first on null, so this check gives a
    // NullPointerException that names the argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a RecyclerView. testDetailsRv and rootView then
    // refer to the same object.
    RecyclerView testDetailsRv = (RecyclerView) rootView;

    return new TestDetailBinding((RecyclerView) rootView, testDetailsRv);
  }
}
