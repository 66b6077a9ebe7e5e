/*
 * Inflates or wraps the panel_daily_task layout and exposes its LinearLayout root, a ProgressBar
 * and a RecyclerView as typed fields. Both inflate overloads end in bind. bind looks up each child
 * by id in a fixed order and either builds the binding or throws, naming the first id it did not
 * find. The private constructor is reached only from bind, so every instance holds views that were
 * all found.
 */
package com.tormelin.welfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.welfare.R;

/**
 * Holds the views of R.layout.panel_daily_task. Every field is non-null once bind returns.
 */
public final class PanelDailyTaskBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by R.id.progress_line. The generic lookup in bind casts the result to ProgressBar, so a
   * view with this id of another type fails there with ClassCastException.
   */
  @NonNull
  public final ProgressBar progressLine;

  @NonNull
  public final RecyclerView progressList;

  private PanelDailyTaskBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar progressLine,
      @NonNull RecyclerView progressList) {
    this.rootView = rootView;
    this.progressLine = progressLine;
    this.progressList = progressList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PanelDailyTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PanelDailyTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when a parent is given, so the parent only supplies
    // layout params. The addView below does the attaching and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.panel_daily_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PanelDailyTaskBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Every failed lookup breaks out of this block with id still holding the missing view's id, so
    // only the first missing id in lookup order is reported. For example, if progress_line is
    // found and progress_list is absent, the message names progress_list.
    missingId: {
      id = R.id.progress_line;
      ProgressBar progressLine = ViewBindings.findChildViewById(rootView, id);
      if (progressLine == null) {
        break missingId;
      }

      id = R.id.progress_list;
      RecyclerView progressList = ViewBindings.findChildViewById(rootView, id);
      if (progressList == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new PanelDailyTaskBinding((LinearLayout) rootView, progressLine, progressList);
    }
    // getResourceName gives a package:type/entry string ending in id/progress_list or
    // id/progress_line. It throws Resources.NotFoundException instead if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
