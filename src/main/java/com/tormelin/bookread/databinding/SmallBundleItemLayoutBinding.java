/*
 * Binds the views of the small_bundle_item_layout resource, whose root must be a ConstraintLayout,
 * to typed final fields. Both inflate overloads end in bind, and bind can also be called directly
 * on a view that is already inflated. bind looks up each required child by ID in a fixed order. It
 * builds an instance only when every lookup succeeds; otherwise it throws a NullPointerException
 * naming the first ID it could not find. All fields are set once in the private constructor, so an
 * instance always holds a complete set of views.
 */
package com.tormelin.bookread.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.bookread.R;
import com.tormelin.common.view.SpaceView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.commonlib.view.TextViewAdapterItalic;

/**
 * Instances come only from bind. A maintainer adding or removing a child must change the field,
 * the constructor parameter, the lookup in bind and the constructor call together.
 */
public final class SmallBundleItemLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. bind casts the view passed to it to ConstraintLayout
   * to fill this field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView allNumTv;

  @NonNull
  public final CustomCountDowView cdv;

  /**
   * Declared as plain View, so any view class carrying this ID in the layout satisfies the lookup.
   */
  @NonNull
  public final View fg;

  @NonNull
  public final SpaceView gap;

  @NonNull
  public final ImageView highLight;

  @NonNull
  public final TextView itemCorner;

  @NonNull
  public final ImageView moneyIm;

  @NonNull
  public final TextView monthDallyTip;

  @NonNull
  public final TextView monthGainTitle;

  @NonNull
  public final ImageView monthGiftMoneyIm;

  @NonNull
  public final TextView monthGiftMoneyPerDay;

  @NonNull
  public final ImageView monthGiftMoneySmallIm;

  @NonNull
  public final TextView monthGiftMoneyTv;

  @NonNull
  public final TextView monthLeftKuo;

  @NonNull
  public final TextView monthOriginGiftMoneyTv;

  @NonNull
  public final TextView monthRightKuo;

  @NonNull
  public final TextViewAdapterItalic moreGainTv;

  @NonNull
  public final TextView onceAddGiftBox;

  @NonNull
  public final TextView onceAddGiftMoney;

  @NonNull
  public final TextView onceGainTitle;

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
  public final TextView priceTv;

  @NonNull
  public final ImageView questionIm;

  /**
   * A ConstraintLayout Group is looked up like any other child, and bind requires it to be present
   * just like the visible views.
   */
  @NonNull
  public final Group signPerDayGroup;

  /**
   * Like fg, typed as plain View, so the layout may use any view class for this ID.
   */
  @NonNull
  public final View topBg;

  @NonNull
  public final TextView total;

  /**
   * Private, and reached only from bind after every lookup returned non-null. That is how the
   * NonNull annotations on these parameters are upheld.
   */
  private SmallBundleItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView allNumTv, @NonNull CustomCountDowView cdv, @NonNull View fg,
      @NonNull SpaceView gap, @NonNull ImageView highLight, @NonNull TextView itemCorner,
      @NonNull ImageView moneyIm, @NonNull TextView monthDallyTip, @NonNull TextView monthGainTitle,
      @NonNull ImageView monthGiftMoneyIm, @NonNull TextView monthGiftMoneyPerDay,
      @NonNull ImageView monthGiftMoneySmallIm, @NonNull TextView monthGiftMoneyTv,
      @NonNull TextView monthLeftKuo, @NonNull TextView monthOriginGiftMoneyTv,
      @NonNull TextView monthRightKuo, @NonNull TextViewAdapterItalic moreGainTv,
      @NonNull TextView onceAddGiftBox, @NonNull TextView onceAddGiftMoney,
      @NonNull TextView onceGainTitle, @NonNull ImageView onceGiftBox,
      @NonNull ImageView onceGiftMoneyIm, @NonNull TextView onceGiftMoneyTv,
      @NonNull TextView onceMoneyTv, @NonNull TextView onceOriginGiftMoneyTv,
      @NonNull TextView priceTv, @NonNull ImageView questionIm, @NonNull Group signPerDayGroup,
      @NonNull View topBg, @NonNull TextView total) {
    this.rootView = rootView;
    this.allNumTv = allNumTv;
    this.cdv = cdv;
    this.fg = fg;
    this.gap = gap;
    this.highLight = highLight;
    this.itemCorner = itemCorner;
    this.moneyIm = moneyIm;
    this.monthDallyTip = monthDallyTip;
    this.monthGainTitle = monthGainTitle;
    this.monthGiftMoneyIm = monthGiftMoneyIm;
    this.monthGiftMoneyPerDay = monthGiftMoneyPerDay;
    this.monthGiftMoneySmallIm = monthGiftMoneySmallIm;
    this.monthGiftMoneyTv = monthGiftMoneyTv;
    this.monthLeftKuo = monthLeftKuo;
    this.monthOriginGiftMoneyTv = monthOriginGiftMoneyTv;
    this.monthRightKuo = monthRightKuo;
    this.moreGainTv = moreGainTv;
    this.onceAddGiftBox = onceAddGiftBox;
    this.onceAddGiftMoney = onceAddGiftMoney;
    this.onceGainTitle = onceGainTitle;
    this.onceGiftBox = onceGiftBox;
    this.onceGiftMoneyIm = onceGiftMoneyIm;
    this.onceGiftMoneyTv = onceGiftMoneyTv;
    this.onceMoneyTv = onceMoneyTv;
    this.onceOriginGiftMoneyTv = onceOriginGiftMoneyTv;
    this.priceTv = priceTv;
    this.questionIm = questionIm;
    this.signPerDayGroup = signPerDayGroup;
    this.topBg = topBg;
    this.total = total;
  }

  /**
   * Returns the layout's own root, not a parent it may have been attached to. This is the view a
   * caller places into its hierarchy.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent. LayoutInflater then has no parent to build layout params from, so the
   * root's layout_ attributes are not applied until the view is later added somewhere.
   */
  @NonNull
  public static SmallBundleItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is called on it
   * directly.
   */
  @NonNull
  public static SmallBundleItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attaching, even when a parent is given. The parent still supplies
    // layout params, and the call returns the inflated root itself. Passing true would return the
    // parent instead, and bind would then search from the wrong view and cast the wrong view to
    // ConstraintLayout.
    View root = inflater.inflate(R.layout.small_bundle_item_layout, parent, false);
    if (attachToParent) {
      // The view is attached here, only after inflation, so the value passed to bind is still the
      // layout root either way.
      parent.addView(root);
    }
    // Both inflate paths finish here. A layout missing any required ID therefore fails at
    // inflation time rather than later, when a field is used.
    return bind(root);
  }

  /**
   * Accepts any view, but it must be the root of this layout. Lookups search from rootView, and
   * the final cast requires a ConstraintLayout.
   */
  @NonNull
  public static SmallBundleItemLayoutBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first one missing is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the return and falling through
    // to the throw. Because id is reassigned before every lookup, it still holds the ID that
    // failed. For example, if all_num_tv is found but cdv is not, id equals R.id.cdv when the
    // throw runs.
    missingId: {
      id = R.id.all_num_tv;
      // The generic result of findChildViewById is cast to the declared type on assignment. A view
      // that has the right ID but a different class therefore fails with a ClassCastException, not
      // the missing-view error below.
      TextView allNumTv = ViewBindings.findChildViewById(rootView, id);
      if (allNumTv == null) {
        break missingId;
      }

      id = R.id.cdv;
      CustomCountDowView cdv = ViewBindings.findChildViewById(rootView, id);
      if (cdv == null) {
        break missingId;
      }

      id = R.id.fg;
      View fg = ViewBindings.findChildViewById(rootView, id);
      if (fg == null) {
        break missingId;
      }

      id = R.id.gap;
      // The declared type here is the project's SpaceView. A plain Space or View carrying this ID
      // would fail the assignment cast rather than the null check.
      SpaceView gap = ViewBindings.findChildViewById(rootView, id);
      if (gap == null) {
        break missingId;
      }

      id = R.id.high_light;
      ImageView highLight = ViewBindings.findChildViewById(rootView, id);
      if (highLight == null) {
        break missingId;
      }

      id = R.id.item_corner;
      TextView itemCorner = ViewBindings.findChildViewById(rootView, id);
      if (itemCorner == null) {
        break missingId;
      }

      id = R.id.money_im;
      ImageView moneyIm = ViewBindings.findChildViewById(rootView, id);
      if (moneyIm == null) {
        break missingId;
      }

      id = R.id.month_dally_tip;
      TextView monthDallyTip = ViewBindings.findChildViewById(rootView, id);
      if (monthDallyTip == null) {
        break missingId;
      }

      id = R.id.month_gain_title;
      TextView monthGainTitle = ViewBindings.findChildViewById(rootView, id);
      if (monthGainTitle == null) {
        break missingId;
      }

      id = R.id.month_gift_money_im;
      ImageView monthGiftMoneyIm = ViewBindings.findChildViewById(rootView, id);
      if (monthGiftMoneyIm == null) {
        break missingId;
      }

      id = R.id.month_gift_money_per_day;
      TextView monthGiftMoneyPerDay = ViewBindings.findChildViewById(rootView, id);
      if (monthGiftMoneyPerDay == null) {
        break missingId;
      }

      id = R.id.month_gift_money_small_im;
      ImageView monthGiftMoneySmallIm = ViewBindings.findChildViewById(rootView, id);
      if (monthGiftMoneySmallIm == null) {
        break missingId;
      }

      id = R.id.month_gift_money_tv;
      TextView monthGiftMoneyTv = ViewBindings.findChildViewById(rootView, id);
      if (monthGiftMoneyTv == null) {
        break missingId;
      }

      id = R.id.month_left_kuo;
      TextView monthLeftKuo = ViewBindings.findChildViewById(rootView, id);
      if (monthLeftKuo == null) {
        break missingId;
      }

      id = R.id.month_origin_gift_money_tv;
      TextView monthOriginGiftMoneyTv = ViewBindings.findChildViewById(rootView, id);
      if (monthOriginGiftMoneyTv == null) {
        break missingId;
      }

      id = R.id.month_right_kuo;
      TextView monthRightKuo = ViewBindings.findChildViewById(rootView, id);
      if (monthRightKuo == null) {
        break missingId;
      }

      id = R.id.more_gain_tv;
      // The declared type here is TextViewAdapterItalic, so the layout must use that class under
      // more_gain_tv; a plain TextView would fail the assignment cast.
      TextViewAdapterItalic moreGainTv = ViewBindings.findChildViewById(rootView, id);
      if (moreGainTv == null) {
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

      id = R.id.once_gain_title;
      TextView onceGainTitle = ViewBindings.findChildViewById(rootView, id);
      if (onceGainTitle == null) {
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

      id = R.id.price_tv;
      TextView priceTv = ViewBindings.findChildViewById(rootView, id);
      if (priceTv == null) {
        break missingId;
      }

      id = R.id.question_im;
      ImageView questionIm = ViewBindings.findChildViewById(rootView, id);
      if (questionIm == null) {
        break missingId;
      }

      id = R.id.sign_per_day_group;
      Group signPerDayGroup = ViewBindings.findChildViewById(rootView, id);
      if (signPerDayGroup == null) {
        break missingId;
      }

      id = R.id.top_bg;
      View topBg = ViewBindings.findChildViewById(rootView, id);
      if (topBg == null) {
        break missingId;
      }

      id = R.id.total;
      // This is the last lookup. Reaching the return below means all thirty children were found.
      TextView total = ViewBindings.findChildViewById(rootView, id);
      if (total == null) {
        break missingId;
      }

      // The ConstraintLayout cast is applied only after every child lookup has succeeded. A root
      // of another type passes all the ID checks and then fails here with a ClassCastException.
      return new SmallBundleItemLayoutBinding((ConstraintLayout) rootView, allNumTv, cdv, fg, gap,
          highLight, itemCorner, moneyIm, monthDallyTip, monthGainTitle, monthGiftMoneyIm,
          monthGiftMoneyPerDay, monthGiftMoneySmallIm, monthGiftMoneyTv, monthLeftKuo,
          monthOriginGiftMoneyTv, monthRightKuo, moreGainTv, onceAddGiftBox, onceAddGiftMoney,
          onceGainTitle, onceGiftBox, onceGiftMoneyIm, onceGiftMoneyTv, onceMoneyTv,
          onceOriginGiftMoneyTv, priceTv, questionIm, signPerDayGroup, topBg, total);
    }
    // Converts the numeric ID into its full resource name, in package:type/entry form, so the
    // message identifies the view by name rather than by integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null. Callers never receive a partially filled binding, and the
    // NonNull contract on bind's return holds on every normal exit.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
