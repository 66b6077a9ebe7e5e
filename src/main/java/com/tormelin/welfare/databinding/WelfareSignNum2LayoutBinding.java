/*
 * Binds the welfare_sign_num2_layout tree to five views: an add-flag text and two icon-and-text
 * pairs. inflate creates the tree and calls bind. bind finds add_flag, num21_icon, num21_tv,
 * num22_icon and num22_tv in that order, and all five must exist before the LinearLayout root is
 * wrapped. The first absent id is reported in a NullPointerException.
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
 * Holds the views of R.layout.welfare_sign_num2_layout. Every field is non-null once bind returns.
 */
public final class WelfareSignNum2LayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * All five fields are set together by the private constructor, so no binding exists with only
   * one pair filled.
   */
  @NonNull
  public final TextView addFlag;

  @NonNull
  public final ImageView num21Icon;

  @NonNull
  public final TextView num21Tv;

  @NonNull
  public final ImageView num22Icon;

  @NonNull
  public final TextView num22Tv;

  private WelfareSignNum2LayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView addFlag,
      @NonNull ImageView num21Icon, @NonNull TextView num21Tv, @NonNull ImageView num22Icon,
      @NonNull TextView num22Tv) {
    this.rootView = rootView;
    this.addFlag = addFlag;
    this.num21Icon = num21Icon;
    this.num21Tv = num21Tv;
    this.num22Icon = num22Icon;
    this.num22Tv = num22Tv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelfareSignNum2LayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelfareSignNum2LayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the layout root; attaching is done separately
    // below.
    View root = inflater.inflate(R.layout.welfare_sign_num2_layout, parent, false);
    // With true and a null parent, parent.addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelfareSignNum2LayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Five lookups in fixed order, each a break on null. Example: if num21_icon and num22_tv are
    // both missing, the first break happens at num21_icon, so only num21_icon is named.
    missingId: {
      id = R.id.add_flag;
      TextView addFlag = ViewBindings.findChildViewById(rootView, id);
      if (addFlag == null) {
        break missingId;
      }

      id = R.id.num21_icon;
      ImageView num21Icon = ViewBindings.findChildViewById(rootView, id);
      if (num21Icon == null) {
        break missingId;
      }

      id = R.id.num21_tv;
      TextView num21Tv = ViewBindings.findChildViewById(rootView, id);
      if (num21Tv == null) {
        break missingId;
      }

      id = R.id.num22_icon;
      ImageView num22Icon = ViewBindings.findChildViewById(rootView, id);
      if (num22Icon == null) {
        break missingId;
      }

      id = R.id.num22_tv;
      TextView num22Tv = ViewBindings.findChildViewById(rootView, id);
      if (num22Tv == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new WelfareSignNum2LayoutBinding((LinearLayout) rootView, addFlag, num21Icon, num21Tv,
          num22Icon, num22Tv);
    }
    // id still holds the last id tried, which is the one whose lookup came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
