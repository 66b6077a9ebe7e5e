/*
 * Binds the views of the welfare_item_sign layout, whose root is a ConstraintLayout, to typed
 * fields. The inflate overloads inflate the layout and hand its root to bind. bind looks up eight
 * child ids in a fixed order and builds a nested binding, whose type comes from another package,
 * for the btn_group view. It constructs the instance only when all eight are found. A missing id
 * ends the lookups and is reported by its resource name in a NullPointerException.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import reader.changdu.com.reader.databinding.StoreV3BottomBtnLayoutBinding;

import com.tormelin.welfare.R;

/**
 * Holds the views of R.layout.welfare_item_sign. Every field is non-null once bind returns.
 */
public final class WelfareItemSignBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout to match the cast in bind and the narrower return type of getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the nested binding built from the btn_group view, not the view itself.
   */
  @NonNull
  public final StoreV3BottomBtnLayoutBinding btnGroup;

  @NonNull
  public final ImageView btnHighLight;

  /**
   * Typed only as View, so any widget-specific call needs a cast.
   */
  @NonNull
  public final View expandGroup;

  @NonNull
  public final ImageView expandImg;

  @NonNull
  public final TextView signBtn;

  @NonNull
  public final RecyclerView signList;

  @NonNull
  public final TextView subTitleTv;

  @NonNull
  public final TextView titleTv;

  /**
   * Private so that only bind creates instances, once every lookup has returned non-null.
   */
  private WelfareItemSignBinding(@NonNull ConstraintLayout rootView,
      @NonNull StoreV3BottomBtnLayoutBinding btnGroup, @NonNull ImageView btnHighLight,
      @NonNull View expandGroup, @NonNull ImageView expandImg, @NonNull TextView signBtn,
      @NonNull RecyclerView signList, @NonNull TextView subTitleTv, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.btnGroup = btnGroup;
    this.btnHighLight = btnHighLight;
    this.expandGroup = expandGroup;
    this.expandImg = expandImg;
    this.signBtn = signBtn;
    this.signList = signList;
    this.subTitleTv = subTitleTv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelfareItemSignBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout params come from a parent and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelfareItemSignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.welfare_item_sign, parent, false);
    // The root is added here rather than during inflation, because inflating with attach set to
    // true makes the inflater return the parent instead of the layout root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelfareItemSignBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Example: if btn_group, btn_high_light and expand_group are found but expand_img is not, id
    // still holds R.id.expand_img at the break. The message then names expand_img, and sign_btn
    // and the later ids are never searched.
    missingId: {
      id = R.id.btn_group;
      View btnGroup = ViewBindings.findChildViewById(rootView, id);
      if (btnGroup == null) {
        break missingId;
      }
      // The nested bind runs before the next id is searched. If it throws, it does so before any
      // later missing id can be noticed.
      StoreV3BottomBtnLayoutBinding binding_btnGroup = StoreV3BottomBtnLayoutBinding.bind(btnGroup);

      id = R.id.btn_high_light;
      ImageView btnHighLight = ViewBindings.findChildViewById(rootView, id);
      if (btnHighLight == null) {
        break missingId;
      }

      id = R.id.expand_group;
      View expandGroup = ViewBindings.findChildViewById(rootView, id);
      if (expandGroup == null) {
        break missingId;
      }

      id = R.id.expand_img;
      ImageView expandImg = ViewBindings.findChildViewById(rootView, id);
      if (expandImg == null) {
        break missingId;
      }

      id = R.id.sign_btn;
      TextView signBtn = ViewBindings.findChildViewById(rootView, id);
      if (signBtn == null) {
        break missingId;
      }

      id = R.id.sign_list;
      // A view of another class under sign_list fails the implicit cast to RecyclerView with
      // ClassCastException, not with the missing-view message.
      RecyclerView signList = ViewBindings.findChildViewById(rootView, id);
      if (signList == null) {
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

      // Throws ClassCastException if the bound root is not a ConstraintLayout.
      return new WelfareItemSignBinding((ConstraintLayout) rootView, binding_btnGroup, btnHighLight,
          expandGroup, expandImg, signBtn, signList, subTitleTv, titleTv);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only after a break; every successful path returns inside the block.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
