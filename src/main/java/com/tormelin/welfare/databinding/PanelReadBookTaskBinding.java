/*
 * Wraps the panel_read_book_task layout, whose root is itself a RecyclerView and is the only view
 * kept. Both inflate overloads inflate without attaching, optionally add the root to the parent,
 * then hand it to bind, which only checks for null and casts.
 */
package com.tormelin.welfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.welfare.R;

/**
 * Holds the views of R.layout.panel_read_book_task (only its root, the book list). Every field is non-null once bind returns.
 */
public final class PanelReadBookTaskBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  private PanelReadBookTaskBinding(@NonNull RecyclerView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static PanelReadBookTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PanelReadBookTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. When attachToParent is true, the addView below attaches
    // the root, and a null parent then fails with NullPointerException.
    View root = inflater.inflate(R.layout.panel_read_book_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PanelReadBookTaskBinding bind(@NonNull View rootView) {
    // No child ids are looked up, so this null test is the only check. The cast below throws
    // ClassCastException if the view is not a RecyclerView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new PanelReadBookTaskBinding((RecyclerView) rootView);
  }
}
