/*
 * Binds the welfare_item_task_progress layout, exposing five child views under a LinearLayout
 * root: a plain View bgValue, two ImageViews and two TextViews. inflate builds the tree and hands
 * its root to bind. bind looks the five ids up in a fixed order and returns only when all are
 * found. Any miss ends in a NullPointerException naming the first absent id.
 */
package com.tormelin.welfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.welfare.R;

/**
 * Holds the views of R.layout.welfare_item_task_progress. Every field is non-null once bind returns.
 */
public final class WelfareItemTaskProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as a plain View, so a view of any type with id bg_value binds without a cast failure.
   */
  @NonNull
  public final View bgValue;

  @NonNull
  public final ImageView icon;

  /**
   * Found by R.id.progress_state. Like icon, it must be an ImageView, or the lookup's cast throws
   * ClassCastException.
   */
  @NonNull
  public final ImageView progressState;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView value;

  private WelfareItemTaskProgressBinding(@NonNull LinearLayout rootView, @NonNull View bgValue,
      @NonNull ImageView icon, @NonNull ImageView progressState, @NonNull TextView title,
      @NonNull TextView value) {
    this.rootView = rootView;
    this.bgValue = bgValue;
    this.icon = icon;
    this.progressState = progressState;
    this.title = title;
    this.value = value;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelfareItemTaskProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelfareItemTaskProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation. Attachment is left to addView,
    // which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.welfare_item_task_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelfareItemTaskProgressBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Five lookups run in the order bg_value, icon, progress_state, title, value. For example, if
    // only title and value are missing, the block is left after the title lookup, title is the id
    // reported, and value is never searched.
    missingId: {
      id = R.id.bg_value;
      View bgValue = ViewBindings.findChildViewById(rootView, id);
      if (bgValue == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.progress_state;
      ImageView progressState = ViewBindings.findChildViewById(rootView, id);
      if (progressState == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.value;
      TextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new WelfareItemTaskProgressBinding((LinearLayout) rootView, bgValue, icon,
          progressState, title, value);
    }
    // Resolves the recorded id to its package:id/entry name for the message. It throws
    // Resources.NotFoundException instead if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
