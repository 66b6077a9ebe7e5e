/*
 * Binds an inflated make-up group item: a title, a make-up text view, two image views, and two
 * nested groups bound through WelfareSignNum1LayoutBinding.bind and
 * WelfareSignNum2LayoutBinding.bind. inflate inflates without attaching, adds the root to parent
 * only on request, then calls bind. bind checks ids one at a time and throws on the first missing
 * one, so a returned binding always has every field set.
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
 * Holds the views of R.layout.welfare_sign_make_up_group_item. Every field is non-null once bind returns.
 */
public final class WelfareSignMakeUpGroupItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as TextView. findChildViewById returns a generic type, so a different view class under
   * make_up_btn fails with ClassCastException at the assignment in bind.
   */
  @NonNull
  public final TextView makeUpBtn;

  @NonNull
  public final ImageView makeUpFlag;

  @NonNull
  public final ImageView makeUpImg;

  /**
   * Nested bindings; their own child views are already verified by the time this binding exists.
   */
  @NonNull
  public final WelfareSignNum1LayoutBinding num1Group;

  @NonNull
  public final WelfareSignNum2LayoutBinding num2Group;

  @NonNull
  public final TextView titleTv;

  /**
   * Private; only bind constructs this, after all six lookups pass.
   */
  private WelfareSignMakeUpGroupItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView makeUpBtn, @NonNull ImageView makeUpFlag, @NonNull ImageView makeUpImg,
      @NonNull WelfareSignNum1LayoutBinding num1Group,
      @NonNull WelfareSignNum2LayoutBinding num2Group, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.makeUpBtn = makeUpBtn;
    this.makeUpFlag = makeUpFlag;
    this.makeUpImg = makeUpImg;
    this.num1Group = num1Group;
    this.num2Group = num2Group;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelfareSignMakeUpGroupItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives no parent layout params and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelfareSignMakeUpGroupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.welfare_sign_make_up_group_item, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelfareSignMakeUpGroupItemBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // A break jumps straight to the throw below, reporting whichever id was assigned last.
    missingId: {
      // Lookup order is make_up_btn, make_up_flag, make_up_img, num1_group, num2_group, title_tv.
      // The first missing id ends the scan, for example a missing make_up_img is reported even if
      // title_tv is missing too.
      id = R.id.make_up_btn;
      TextView makeUpBtn = ViewBindings.findChildViewById(rootView, id);
      if (makeUpBtn == null) {
        break missingId;
      }

      id = R.id.make_up_flag;
      ImageView makeUpFlag = ViewBindings.findChildViewById(rootView, id);
      if (makeUpFlag == null) {
        break missingId;
      }

      id = R.id.make_up_img;
      ImageView makeUpImg = ViewBindings.findChildViewById(rootView, id);
      if (makeUpImg == null) {
        break missingId;
      }

      id = R.id.num1_group;
      View num1Group = ViewBindings.findChildViewById(rootView, id);
      if (num1Group == null) {
        break missingId;
      }
      // Can throw on its own for ids inside num1_group, before num2_group and title_tv are
      // checked.
      WelfareSignNum1LayoutBinding binding_num1Group = WelfareSignNum1LayoutBinding.bind(num1Group);

      id = R.id.num2_group;
      View num2Group = ViewBindings.findChildViewById(rootView, id);
      if (num2Group == null) {
        break missingId;
      }
      // Can likewise throw for a missing child inside num2_group, such as add_flag, before
      // title_tv is checked.
      WelfareSignNum2LayoutBinding binding_num2Group = WelfareSignNum2LayoutBinding.bind(num2Group);

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new WelfareSignMakeUpGroupItemBinding((LinearLayout) rootView, makeUpBtn, makeUpFlag,
          makeUpImg, binding_num1Group, binding_num2Group, titleTv);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException carries the resource name, so the fault is traced by id rather than by
    // a null field later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
