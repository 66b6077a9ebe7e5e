/*
 * Holds the icon image and title text of the welfare_tab_item_layout layout, whose root is a
 * ConstraintLayout. inflate creates the tree and passes it to bind. bind checks icon_img then
 * my_title_tv and throws naming the first absent one.
 */
package com.tormelin.welfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.welfare.R;

/**
 * Holds the views of R.layout.welfare_tab_item_layout. Every field is non-null once bind returns.
 */
public final class WelfareTabItemLayoutBinding implements ViewBinding {
  /**
   * Typed ConstraintLayout, unlike the LinearLayout roots of the other item bindings; getRoot
   * returns the same type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconImg;

  @NonNull
  public final TextView myTitleTv;

  private WelfareTabItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView iconImg, @NonNull TextView myTitleTv) {
    this.rootView = rootView;
    this.iconImg = iconImg;
    this.myTitleTv = myTitleTv;
  }

  /**
   * The covariant return type lets callers use ConstraintLayout methods on the root without a
   * cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelfareTabItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelfareTabItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false so the result is this layout's root rather than the parent.
    View root = inflater.inflate(R.layout.welfare_tab_item_layout, parent, false);
    // A true flag with a null parent throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelfareTabItemLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // The lookups search the children beneath rootView. The first null result breaks out with id
    // still set to that lookup's id.
    missingId: {
      id = R.id.icon_img;
      ImageView iconImg = ViewBindings.findChildViewById(rootView, id);
      if (iconImg == null) {
        break missingId;
      }

      id = R.id.my_title_tv;
      TextView myTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (myTitleTv == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a ConstraintLayout.
      return new WelfareTabItemLayoutBinding((ConstraintLayout) rootView, iconImg, myTitleTv);
    }
    // Example: my_title_tv absent leaves id at R.id.my_title_tv, so that name appears in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
