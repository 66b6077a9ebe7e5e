/*
 * Binds the arrow list layout: a CoordinatorLayout root with two arrow ImageViews, a background
 * View, a RecyclerView and a LinearLayout main view. Both inflate overloads inflate the layout and
 * pass its root to bind. bind looks each child up by id in a fixed order, then either builds the
 * binding with all five or throws naming the first one absent.
 */
package com.tormelin.welfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.welfare.R;

/**
 * Holds the views of R.layout.layout_arrow_list_with_width. Every field is non-null once bind returns.
 */
public final class LayoutArrowListWithWidthBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView arrowDown;

  @NonNull
  public final ImageView arrowTop;

  @NonNull
  public final View bgView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final LinearLayout mainView;

  private LayoutArrowListWithWidthBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView arrowDown, @NonNull ImageView arrowTop, @NonNull View bgView,
      @NonNull RecyclerView list, @NonNull LinearLayout mainView) {
    this.rootView = rootView;
    this.arrowDown = arrowDown;
    this.arrowTop = arrowTop;
    this.bgView = bgView;
    this.list = list;
    this.mainView = mainView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutArrowListWithWidthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutArrowListWithWidthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is done separately below, so bind
    // always gets the inflated root.
    View root = inflater.inflate(R.layout.layout_arrow_list_with_width, parent, false);
    // Precondition: parent must be non-null when attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutArrowListWithWidthBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Each lookup overwrites id before searching, so when one returns null and breaks out of this
    // labelled block, id names exactly that view.
    missingId: {
      id = R.id.arrow_down;
      ImageView arrowDown = ViewBindings.findChildViewById(rootView, id);
      if (arrowDown == null) {
        break missingId;
      }

      id = R.id.arrow_top;
      ImageView arrowTop = ViewBindings.findChildViewById(rootView, id);
      if (arrowTop == null) {
        break missingId;
      }

      id = R.id.bg_view;
      View bgView = ViewBindings.findChildViewById(rootView, id);
      if (bgView == null) {
        break missingId;
      }

      // Lookups run in the order arrow_down, arrow_top, bg_view, list, main_view. If both list and
      // main_view are absent, the error names list, the earlier one.
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.main_view;
      LinearLayout mainView = ViewBindings.findChildViewById(rootView, id);
      if (mainView == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a CoordinatorLayout.
      return new LayoutArrowListWithWidthBinding((CoordinatorLayout) rootView, arrowDown, arrowTop,
          bgView, list, mainView);
    }
    // getResourceName turns the int id into its package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
