/*
 * Binds the welfare_sign_num1_layout tree to its icon and text views. It can be inflated on its
 * own or bound to an existing subtree, as a group item does for its num1_group child. bind checks
 * num1_icon then num1_tv and throws naming the first absent id.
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
 * Holds the views of R.layout.welfare_sign_num1_layout. Every field is non-null once bind returns.
 */
public final class WelfareSignNum1LayoutBinding implements ViewBinding {
  /**
   * The view bind was called with; when used as a nested binding, this is the child carrying the
   * num1_group id.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView num1Icon;

  @NonNull
  public final TextView num1Tv;

  private WelfareSignNum1LayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView num1Icon,
      @NonNull TextView num1Tv) {
    this.rootView = rootView;
    this.num1Icon = num1Icon;
    this.num1Tv = num1Tv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching; callers place getRoot themselves.
   */
  @NonNull
  public static WelfareSignNum1LayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelfareSignNum1LayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so root is the layout's own root, as bind needs.
    View root = inflater.inflate(R.layout.welfare_sign_num1_layout, parent, false);
    // Needs a non-null parent when true, because addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelfareSignNum1LayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Each lookup is also an unchecked cast to the declared type, so a view with the right id but
    // the wrong class throws ClassCastException at the assignment. A null result jumps to the
    // throw.
    missingId: {
      id = R.id.num1_icon;
      ImageView num1Icon = ViewBindings.findChildViewById(rootView, id);
      if (num1Icon == null) {
        break missingId;
      }

      id = R.id.num1_tv;
      TextView num1Tv = ViewBindings.findChildViewById(rootView, id);
      if (num1Tv == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new WelfareSignNum1LayoutBinding((LinearLayout) rootView, num1Icon, num1Tv);
    }
    // Example: num1_icon found, num1_tv absent: id is R.id.num1_tv here, so the exception text
    // ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
