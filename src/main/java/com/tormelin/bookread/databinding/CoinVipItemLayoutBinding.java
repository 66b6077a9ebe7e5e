/*
 * Creates the holder for coin_vip_item_layout, either by inflating the layout or by wrapping a
 * root that was already inflated, and stores ten child views in public final fields. Both inflate
 * overloads end in bind. bind is the only caller of the private constructor, so every instance has
 * all ten views present. bind checks the ids one at a time, in constructor-argument order, and
 * stops at the first absent one with a NullPointerException that names that id.
 */
package com.tormelin.bookread.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.common.view.SpaceView;
import com.tormelin.commonlib.view.CustomCountDowView;

import com.tormelin.bookread.R;

/**
 * Holds the views of R.layout.coin_vip_item_layout. Every field is non-null once bind returns.
 */
public final class CoinVipItemLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is the same object that was passed to bind,
   * narrowed by a cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SpaceView bgView;

  /**
   * Typed as CustomCountDowView, so the generic lookup in bind casts on assignment. A view of
   * another class under this id fails with ClassCastException rather than being reported as
   * missing.
   */
  @NonNull
  public final CustomCountDowView countDownView;

  @NonNull
  public final TextView doubt;

  @NonNull
  public final TextView firstChargeView;

  /**
   * Declared as plain View, like nightMask2 and nightMask3, so bind checks only that a view with
   * this id exists, not what class it is.
   */
  @NonNull
  public final View nightMask1;

  @NonNull
  public final View nightMask2;

  @NonNull
  public final View nightMask3;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView toOpen;

  /**
   * Private, so bind is the only path to an instance, and bind reaches it only after every lookup
   * returned non-null.
   */
  private CoinVipItemLayoutBinding(@NonNull LinearLayout rootView, @NonNull SpaceView bgView,
      @NonNull CustomCountDowView countDownView, @NonNull TextView doubt,
      @NonNull TextView firstChargeView, @NonNull View nightMask1, @NonNull View nightMask2,
      @NonNull View nightMask3, @NonNull TextView subTitle, @NonNull TextView title,
      @NonNull TextView toOpen) {
    this.rootView = rootView;
    this.bgView = bgView;
    this.countDownView = countDownView;
    this.doubt = doubt;
    this.firstChargeView = firstChargeView;
    this.nightMask1 = nightMask1;
    this.nightMask2 = nightMask2;
    this.nightMask3 = nightMask3;
    this.subTitle = subTitle;
    this.title = title;
    this.toOpen = toOpen;
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayout, so callers can use LinearLayout
   * methods without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoinVipItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root gets no layout params from its layout_
    // attributes. The caller supplies them when adding the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoinVipItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.coin_vip_item_layout, parent, false);
    if (attachToParent) {
      // addView runs before bind. If a required child is then missing, the exception is thrown
      // while root is already added to parent, and it stays there.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoinVipItemLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Each break leaves the block with id still holding the id that failed, which skips the return
    // and lands on the throw below.
    missingId: {
      id = R.id.bg_view;
      SpaceView bgView = ViewBindings.findChildViewById(rootView, id);
      if (bgView == null) {
        break missingId;
      }

      id = R.id.count_down_view;
      CustomCountDowView countDownView = ViewBindings.findChildViewById(rootView, id);
      if (countDownView == null) {
        break missingId;
      }

      id = R.id.doubt;
      TextView doubt = ViewBindings.findChildViewById(rootView, id);
      if (doubt == null) {
        break missingId;
      }

      id = R.id.first_charge_view;
      TextView firstChargeView = ViewBindings.findChildViewById(rootView, id);
      if (firstChargeView == null) {
        break missingId;
      }

      // Only the first absent id is reported. If both night_mask2 and title are missing, the
      // message names night_mask2 and title is never searched.
      id = R.id.night_mask1;
      View nightMask1 = ViewBindings.findChildViewById(rootView, id);
      if (nightMask1 == null) {
        break missingId;
      }

      id = R.id.night_mask2;
      View nightMask2 = ViewBindings.findChildViewById(rootView, id);
      if (nightMask2 == null) {
        break missingId;
      }

      id = R.id.night_mask3;
      View nightMask3 = ViewBindings.findChildViewById(rootView, id);
      if (nightMask3 == null) {
        break missingId;
      }

      id = R.id.subTitle;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.to_open;
      TextView toOpen = ViewBindings.findChildViewById(rootView, id);
      if (toOpen == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new CoinVipItemLayoutBinding((LinearLayout) rootView, bgView, countDownView, doubt,
          firstChargeView, nightMask1, nightMask2, nightMask3, subTitle, title, toOpen);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only after a lookup returned null, so no partly filled holder ever escapes.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
