/*
 * Binds the views of an inflated gain-toast layout: two divider views and five item views, each
 * wrapped by WelfareSignGainItemLayoutBinding.bind so that num1 to num5 expose their own icon and
 * name views. Both inflate overloads first inflate without attaching, optionally add the root to
 * parent, and then hand the root to bind. bind looks up each id in a fixed order and either builds
 * the binding once every view is found or throws, naming the first id it could not find.
 */
package com.tormelin.welfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.welfare.R;

/**
 * Holds the views of R.layout.welfare_sign_gain_toast_layout. Every field is non-null once bind returns.
 */
public final class WelfareSignGainToastLayoutBinding implements ViewBinding {
  /**
   * Same view that was passed to bind, returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as plain View, so any view class under line_bottom or line_top is accepted without a
   * cast.
   */
  @NonNull
  public final View lineBottom;

  @NonNull
  public final View lineTop;

  /**
   * num1 to num5 are nested bindings, each already checked for its own icon_img and name_tv
   * children.
   */
  @NonNull
  public final WelfareSignGainItemLayoutBinding num1;

  @NonNull
  public final WelfareSignGainItemLayoutBinding num2;

  @NonNull
  public final WelfareSignGainItemLayoutBinding num3;

  @NonNull
  public final WelfareSignGainItemLayoutBinding num4;

  @NonNull
  public final WelfareSignGainItemLayoutBinding num5;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private WelfareSignGainToastLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull View lineBottom, @NonNull View lineTop,
      @NonNull WelfareSignGainItemLayoutBinding num1,
      @NonNull WelfareSignGainItemLayoutBinding num2,
      @NonNull WelfareSignGainItemLayoutBinding num3,
      @NonNull WelfareSignGainItemLayoutBinding num4, @NonNull WelfareSignGainItemLayoutBinding num5) {
    this.rootView = rootView;
    this.lineBottom = lineBottom;
    this.lineTop = lineTop;
    this.num1 = num1;
    this.num2 = num2;
    this.num3 = num3;
    this.num4 = num4;
    this.num5 = num5;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelfareSignGainToastLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, no parent layout params are applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelfareSignGainToastLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.welfare_sign_gain_toast_layout, parent, false);
    // If attachToParent is true and parent is null, addView throws NullPointerException after the
    // layout has already been inflated.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelfareSignGainToastLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Any break here skips the return and falls through to the throw, with id still holding the id
    // that failed.
    missingId: {
      // Ids are checked in this order: line_bottom, line_top, num1 to num5. For example, if num3
      // is absent, the bindings already built for num1 and num2 are dropped and the error names
      // num3.
      id = R.id.line_bottom;
      View lineBottom = ViewBindings.findChildViewById(rootView, id);
      if (lineBottom == null) {
        break missingId;
      }

      id = R.id.line_top;
      View lineTop = ViewBindings.findChildViewById(rootView, id);
      if (lineTop == null) {
        break missingId;
      }

      id = R.id.num1;
      View num1 = ViewBindings.findChildViewById(rootView, id);
      if (num1 == null) {
        break missingId;
      }
      // The nested bind runs before the next id is looked up. If icon_img or name_tv is missing
      // inside this item, its exception, naming the inner id, escapes here.
      WelfareSignGainItemLayoutBinding binding_num1 = WelfareSignGainItemLayoutBinding.bind(num1);

      id = R.id.num2;
      View num2 = ViewBindings.findChildViewById(rootView, id);
      if (num2 == null) {
        break missingId;
      }
      WelfareSignGainItemLayoutBinding binding_num2 = WelfareSignGainItemLayoutBinding.bind(num2);

      id = R.id.num3;
      View num3 = ViewBindings.findChildViewById(rootView, id);
      if (num3 == null) {
        break missingId;
      }
      WelfareSignGainItemLayoutBinding binding_num3 = WelfareSignGainItemLayoutBinding.bind(num3);

      id = R.id.num4;
      View num4 = ViewBindings.findChildViewById(rootView, id);
      if (num4 == null) {
        break missingId;
      }
      WelfareSignGainItemLayoutBinding binding_num4 = WelfareSignGainItemLayoutBinding.bind(num4);

      id = R.id.num5;
      View num5 = ViewBindings.findChildViewById(rootView, id);
      if (num5 == null) {
        break missingId;
      }
      WelfareSignGainItemLayoutBinding binding_num5 = WelfareSignGainItemLayoutBinding.bind(num5);

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new WelfareSignGainToastLayoutBinding((LinearLayout) rootView, lineBottom, lineTop,
          binding_num1, binding_num2, binding_num3, binding_num4, binding_num5);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
