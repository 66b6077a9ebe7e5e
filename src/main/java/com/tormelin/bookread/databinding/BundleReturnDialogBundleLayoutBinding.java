/*
 * Wraps the bundle_return_dialog_bundle layout and hands out its eighteen required children. The
 * lookups match BundleDialogType1LayoutBinding, plus a SpaceView under night_mask that is checked
 * between more_gain_tv and once_add_gift_box. Both inflate overloads end in bind. bind looks up
 * each id below the root in a fixed order and throws on the first one missing. Otherwise it passes
 * the found views to the private constructor in that same order. The binding only stores
 * references.
 */
package com.tormelin.bookread.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.common.view.SpaceView;
import com.tormelin.commonlib.view.CustomCountDowView;

import com.tormelin.bookread.R;

/**
 * Holds the views of R.layout.bundle_return_dialog_bundle_layout. Every field is non-null once bind returns.
 */
public final class BundleReturnDialogBundleLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is typed LinearLayout because bind casts the root to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView allNumTv;

  /**
   * Typed as CustomCountDowView, so the view under R.id.cdv must be that class or a subclass, or
   * bind throws ClassCastException.
   */
  @NonNull
  public final CustomCountDowView cdv;

  @NonNull
  public final TextView monthGainTitle;

  @NonNull
  public final TextView monthGiftMoneyPerDay;

  @NonNull
  public final TextView monthGiftMoneyTv;

  @NonNull
  public final TextView monthOriginGiftMoneyTv;

  @NonNull
  public final TextView moreGainTv;

  /**
   * Must be a SpaceView or subclass. The cast on assignment in bind enforces this.
   */
  @NonNull
  public final SpaceView nightMask;

  @NonNull
  public final TextView onceAddGiftBox;

  @NonNull
  public final TextView onceAddGiftMoney;

  @NonNull
  public final ImageView onceGiftBox;

  @NonNull
  public final ImageView onceGiftMoneyIm;

  @NonNull
  public final TextView onceGiftMoneyTv;

  @NonNull
  public final TextView onceMoneyTv;

  @NonNull
  public final TextView onceOriginGiftMoneyTv;

  @NonNull
  public final ImageView questionIm;

  /**
   * A constraint Group, required to exist like the other children. bind does not inspect which
   * views it references.
   */
  @NonNull
  public final Group signPerDayGroup;

  /**
   * Declared as plain View, so any view class with R.id.top_bg passes bind without a cast failure.
   */
  @NonNull
  public final View topBg;

  /**
   * The argument order follows bind's lookup order, with nightMask ninth. Most parameters are
   * TextView, so a misplaced argument compiles and binds the wrong view.
   */
  private BundleReturnDialogBundleLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView allNumTv, @NonNull CustomCountDowView cdv, @NonNull TextView monthGainTitle,
      @NonNull TextView monthGiftMoneyPerDay, @NonNull TextView monthGiftMoneyTv,
      @NonNull TextView monthOriginGiftMoneyTv, @NonNull TextView moreGainTv,
      @NonNull SpaceView nightMask, @NonNull TextView onceAddGiftBox,
      @NonNull TextView onceAddGiftMoney, @NonNull ImageView onceGiftBox,
      @NonNull ImageView onceGiftMoneyIm, @NonNull TextView onceGiftMoneyTv,
      @NonNull TextView onceMoneyTv, @NonNull TextView onceOriginGiftMoneyTv,
      @NonNull ImageView questionIm, @NonNull Group signPerDayGroup, @NonNull View topBg) {
    this.rootView = rootView;
    this.allNumTv = allNumTv;
    this.cdv = cdv;
    this.monthGainTitle = monthGainTitle;
    this.monthGiftMoneyPerDay = monthGiftMoneyPerDay;
    this.monthGiftMoneyTv = monthGiftMoneyTv;
    this.monthOriginGiftMoneyTv = monthOriginGiftMoneyTv;
    this.moreGainTv = moreGainTv;
    this.nightMask = nightMask;
    this.onceAddGiftBox = onceAddGiftBox;
    this.onceAddGiftMoney = onceAddGiftMoney;
    this.onceGiftBox = onceGiftBox;
    this.onceGiftMoneyIm = onceGiftMoneyIm;
    this.onceGiftMoneyTv = onceGiftMoneyTv;
    this.onceMoneyTv = onceMoneyTv;
    this.onceOriginGiftMoneyTv = onceOriginGiftMoneyTv;
    this.questionIm = questionIm;
    this.signPerDayGroup = signPerDayGroup;
    this.topBg = topBg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BundleReturnDialogBundleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_* attributes from the XML are not applied and the view
    // is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BundleReturnDialogBundleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.bundle_return_dialog_bundle_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If attachToParent was true, parent already holds the root when bind runs, so a missing id
    // throws with the view attached.
    return bind(root);
  }

  @NonNull
  public static BundleReturnDialogBundleLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // A break from any step jumps past the return to the throw, so partial bindings are never
    // built.
    missingId: {
      id = R.id.all_num_tv;
      TextView allNumTv = ViewBindings.findChildViewById(rootView, id);
      if (allNumTv == null) {
        break missingId;
      }

      id = R.id.cdv;
      // The library's generic return is cast on assignment. A view of another class with this id
      // fails here with ClassCastException, not with the missing-view error.
      CustomCountDowView cdv = ViewBindings.findChildViewById(rootView, id);
      if (cdv == null) {
        break missingId;
      }

      id = R.id.month_gain_title;
      TextView monthGainTitle = ViewBindings.findChildViewById(rootView, id);
      if (monthGainTitle == null) {
        break missingId;
      }

      id = R.id.month_gift_money_per_day;
      TextView monthGiftMoneyPerDay = ViewBindings.findChildViewById(rootView, id);
      if (monthGiftMoneyPerDay == null) {
        break missingId;
      }

      id = R.id.month_gift_money_tv;
      TextView monthGiftMoneyTv = ViewBindings.findChildViewById(rootView, id);
      if (monthGiftMoneyTv == null) {
        break missingId;
      }

      id = R.id.month_origin_gift_money_tv;
      TextView monthOriginGiftMoneyTv = ViewBindings.findChildViewById(rootView, id);
      if (monthOriginGiftMoneyTv == null) {
        break missingId;
      }

      id = R.id.more_gain_tv;
      TextView moreGainTv = ViewBindings.findChildViewById(rootView, id);
      if (moreGainTv == null) {
        break missingId;
      }

      id = R.id.night_mask;
      // night_mask is looked up after more_gain_tv. If both more_gain_tv and night_mask are
      // absent, more_gain_tv is reported.
      SpaceView nightMask = ViewBindings.findChildViewById(rootView, id);
      if (nightMask == null) {
        break missingId;
      }

      id = R.id.once_add_gift_box;
      TextView onceAddGiftBox = ViewBindings.findChildViewById(rootView, id);
      if (onceAddGiftBox == null) {
        break missingId;
      }

      id = R.id.once_add_gift_money;
      TextView onceAddGiftMoney = ViewBindings.findChildViewById(rootView, id);
      if (onceAddGiftMoney == null) {
        break missingId;
      }

      id = R.id.once_gift_box;
      ImageView onceGiftBox = ViewBindings.findChildViewById(rootView, id);
      if (onceGiftBox == null) {
        break missingId;
      }

      id = R.id.once_gift_money_im;
      ImageView onceGiftMoneyIm = ViewBindings.findChildViewById(rootView, id);
      if (onceGiftMoneyIm == null) {
        break missingId;
      }

      id = R.id.once_gift_money_tv;
      TextView onceGiftMoneyTv = ViewBindings.findChildViewById(rootView, id);
      if (onceGiftMoneyTv == null) {
        break missingId;
      }

      id = R.id.once_money_tv;
      TextView onceMoneyTv = ViewBindings.findChildViewById(rootView, id);
      if (onceMoneyTv == null) {
        break missingId;
      }

      id = R.id.once_origin_gift_money_tv;
      TextView onceOriginGiftMoneyTv = ViewBindings.findChildViewById(rootView, id);
      if (onceOriginGiftMoneyTv == null) {
        break missingId;
      }

      id = R.id.question_im;
      ImageView questionIm = ViewBindings.findChildViewById(rootView, id);
      if (questionIm == null) {
        break missingId;
      }

      id = R.id.sign_per_day_group;
      // Group is a View subclass, so this lookup works like the others.
      Group signPerDayGroup = ViewBindings.findChildViewById(rootView, id);
      if (signPerDayGroup == null) {
        break missingId;
      }

      id = R.id.top_bg;
      View topBg = ViewBindings.findChildViewById(rootView, id);
      if (topBg == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new BundleReturnDialogBundleLayoutBinding((LinearLayout) rootView, allNumTv, cdv,
          monthGainTitle, monthGiftMoneyPerDay, monthGiftMoneyTv, monthOriginGiftMoneyTv,
          moreGainTv, nightMask, onceAddGiftBox, onceAddGiftMoney, onceGiftBox, onceGiftMoneyIm,
          onceGiftMoneyTv, onceMoneyTv, onceOriginGiftMoneyTv, questionIm, signPerDayGroup, topBg);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // With several ids absent, only the first in check order is named. For example, missing
    // once_money_tv and top_bg yields a message naming once_money_tv.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
