/*
 * Wraps an inflated layout_chapter_pay_coin_more_2_layout whose only exposed view is its
 * LinearLayout root; bind looks up no children, so it can fail only on a null or wrongly typed
 * root.
 */
package com.tormelin.bookread.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;

import com.tormelin.bookread.R;

public final class LayoutChapterPayCoinMore2LayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LayoutChapterPayCoinMore2LayoutBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChapterPayCoinMore2LayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChapterPayCoinMore2LayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is left false so that inflate returns the layout's root rather than the parent; the
    // parent only supplies LayoutParams.
    View root = inflater.inflate(R.layout.layout_chapter_pay_coin_more_2_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChapterPayCoinMore2LayoutBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this explicit throw a binding with a null root
    // could be built and getRoot would break its non-null contract.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LayoutChapterPayCoinMore2LayoutBinding((LinearLayout) rootView);
  }
}
