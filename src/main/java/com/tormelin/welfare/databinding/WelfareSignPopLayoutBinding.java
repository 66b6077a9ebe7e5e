/*
 * Binds the views of the welfare_sign_pop_layout layout, whose root is a LinearLayout, to thirteen
 * members found by id under that root. One member, btnGroup, is a nested binding rather than a
 * view: bind finds its root view by id and passes it to StoreV3BottomBtnLayoutBinding.bind. Both
 * inflate overloads end in bind. bind checks ids in a fixed order, stops at the first one missing
 * and throws with its resource name. Otherwise it casts the root and builds the holder.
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
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import reader.changdu.com.reader.databinding.StoreV3BottomBtnLayoutBinding;

import com.tormelin.welfare.R;

/**
 * Holds the views of R.layout.welfare_sign_pop_layout. Every field is non-null once bind returns.
 */
public final class WelfareSignPopLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the binding of the included layout, not the view itself, so its inner views are reached
   * through this object's own fields.
   */
  @NonNull
  public final StoreV3BottomBtnLayoutBinding btnGroup;

  @NonNull
  public final ImageView btnHighLight;

  @NonNull
  public final ImageView closeImg;

  /**
   * Typed as the ConstraintLayout Flow helper, so Flow-specific settings can be made without a
   * cast.
   */
  @NonNull
  public final Flow listFlow;

  @NonNull
  public final TextView signBtn;

  @NonNull
  public final ConstraintLayout signList;

  @NonNull
  public final ImageView signPackGiftImg;

  @NonNull
  public final TextView signPackGiftTv;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View signPackGroup;

  @NonNull
  public final TextView subTitleTv;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final ImageView topBg;

  @NonNull
  public final ImageView verticalLine;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private WelfareSignPopLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull StoreV3BottomBtnLayoutBinding btnGroup, @NonNull ImageView btnHighLight,
      @NonNull ImageView closeImg, @NonNull Flow listFlow, @NonNull TextView signBtn,
      @NonNull ConstraintLayout signList, @NonNull ImageView signPackGiftImg,
      @NonNull TextView signPackGiftTv, @NonNull View signPackGroup, @NonNull TextView subTitleTv,
      @NonNull TextView titleTv, @NonNull ImageView topBg, @NonNull ImageView verticalLine) {
    this.rootView = rootView;
    this.btnGroup = btnGroup;
    this.btnHighLight = btnHighLight;
    this.closeImg = closeImg;
    this.listFlow = listFlow;
    this.signBtn = signBtn;
    this.signList = signList;
    this.signPackGiftImg = signPackGiftImg;
    this.signPackGiftTv = signPackGiftTv;
    this.signPackGroup = signPackGroup;
    this.subTitleTv = subTitleTv;
    this.titleTv = titleTv;
    this.topBg = topBg;
    this.verticalLine = verticalLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelfareSignPopLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching. The caller adds getRoot() to a container itself if
    // one is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelfareSignPopLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.welfare_sign_pop_layout, parent, false);
    if (attachToParent) {
      // Runs before bind, so a later missing-id failure leaves the inflated view attached to
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelfareSignPopLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // A break from any check skips the return, leaving id set to the first id in this order that
    // was not found.
    missingId: {
      id = R.id.btn_group;
      // Only the view with this id is needed here. Its inner views are bound by the nested binding
      // class in the next step.
      View btnGroup = ViewBindings.findChildViewById(rootView, id);
      if (btnGroup == null) {
        break missingId;
      }
      // Runs inside the block but is not a missing-id check, so anything this call throws
      // propagates unchanged. It also happens before btn_high_light and the later ids are checked.
      StoreV3BottomBtnLayoutBinding binding_btnGroup = StoreV3BottomBtnLayoutBinding.bind(btnGroup);

      id = R.id.btn_high_light;
      ImageView btnHighLight = ViewBindings.findChildViewById(rootView, id);
      if (btnHighLight == null) {
        break missingId;
      }

      id = R.id.close_img;
      ImageView closeImg = ViewBindings.findChildViewById(rootView, id);
      if (closeImg == null) {
        break missingId;
      }

      id = R.id.list_flow;
      Flow listFlow = ViewBindings.findChildViewById(rootView, id);
      if (listFlow == null) {
        break missingId;
      }

      id = R.id.sign_btn;
      TextView signBtn = ViewBindings.findChildViewById(rootView, id);
      if (signBtn == null) {
        break missingId;
      }

      id = R.id.sign_list;
      // Found as a ConstraintLayout. The Flow above is a separate lookup from the same root, not a
      // lookup under signList.
      ConstraintLayout signList = ViewBindings.findChildViewById(rootView, id);
      if (signList == null) {
        break missingId;
      }

      id = R.id.sign_pack_gift_img;
      ImageView signPackGiftImg = ViewBindings.findChildViewById(rootView, id);
      if (signPackGiftImg == null) {
        break missingId;
      }

      id = R.id.sign_pack_gift_tv;
      TextView signPackGiftTv = ViewBindings.findChildViewById(rootView, id);
      if (signPackGiftTv == null) {
        break missingId;
      }

      id = R.id.sign_pack_group;
      // Checked like the others, so the layout must contain this id even if it is only used to
      // show or hide a group.
      View signPackGroup = ViewBindings.findChildViewById(rootView, id);
      if (signPackGroup == null) {
        break missingId;
      }

      id = R.id.sub_title_tv;
      TextView subTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (subTitleTv == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.top_bg;
      ImageView topBg = ViewBindings.findChildViewById(rootView, id);
      if (topBg == null) {
        break missingId;
      }

      id = R.id.vertical_line;
      ImageView verticalLine = ViewBindings.findChildViewById(rootView, id);
      if (verticalLine == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new WelfareSignPopLayoutBinding((LinearLayout) rootView, binding_btnGroup,
          btnHighLight, closeImg, listFlow, signBtn, signList, signPackGiftImg, signPackGiftTv,
          signPackGroup, subTitleTv, titleTv, topBg, verticalLine);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break. The message holds the full package:type/name of the first
    // missing id in lookup order.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
