/*
 * Inflates or binds the return_dialog_coin_gift_free_layout tree and exposes its ten child views
 * as final fields next to a ConstraintLayout root. Both inflate methods end in bind, which looks
 * the ids up in a fixed order, casts each result to its field's type and builds the binding only
 * when all were found. The first missing id is reported by its resource name in a
 * NullPointerException.
 */
package com.tormelin.bookread.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.bookread.R;

/**
 * Holds the views of R.layout.return_dialog_coin_gift_free_layout. Every field is non-null once bind returns.
 */
public final class ReturnDialogCoinGiftFreeLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind gets it by casting the view it was given to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * add1 and add2 are both cast to ImageView when bind assigns them, so another view class under
   * these ids throws ClassCastException.
   */
  @NonNull
  public final ImageView add1;

  @NonNull
  public final ImageView add2;

  @NonNull
  public final TextView coinLabel;

  @NonNull
  public final TextView coinTv;

  @NonNull
  public final TextView giftCoinLabel;

  @NonNull
  public final TextView giftCoinOriginTv;

  @NonNull
  public final TextView giftCoinTv;

  /**
   * Held as plain View, so any class of view under layout_gift_coin satisfies bind.
   */
  @NonNull
  public final View layoutGiftCoin;

  @NonNull
  public final TextView tvMinsFree;

  @NonNull
  public final TextView tvMinsFreeLabel;

  /**
   * Private, so a binding exists only after bind found every view.
   */
  private ReturnDialogCoinGiftFreeLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView add1, @NonNull ImageView add2, @NonNull TextView coinLabel,
      @NonNull TextView coinTv, @NonNull TextView giftCoinLabel, @NonNull TextView giftCoinOriginTv,
      @NonNull TextView giftCoinTv, @NonNull View layoutGiftCoin, @NonNull TextView tvMinsFree,
      @NonNull TextView tvMinsFreeLabel) {
    this.rootView = rootView;
    this.add1 = add1;
    this.add2 = add2;
    this.coinLabel = coinLabel;
    this.coinTv = coinTv;
    this.giftCoinLabel = giftCoinLabel;
    this.giftCoinOriginTv = giftCoinOriginTv;
    this.giftCoinTv = giftCoinTv;
    this.layoutGiftCoin = layoutGiftCoin;
    this.tvMinsFree = tvMinsFree;
    this.tvMinsFreeLabel = tvMinsFreeLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReturnDialogCoinGiftFreeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means nothing is attached and the root's layout_* attributes are not resolved
    // against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReturnDialogCoinGiftFreeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.return_dialog_coin_gift_free_layout, parent, false);
    // Attachment comes before bind, so a bind failure leaves root already inside parent; a null
    // parent with attachToParent true throws here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The view passed in must be the ConstraintLayout root of this layout, or one with the same ids
   * under it.
   */
  @NonNull
  public static ReturnDialogCoinGiftFreeLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Each id is set before its lookup, so a break leaves id on the missing view; for example, a
    // missing coin_tv exits after three successful lookups and skips the last six.
    missingId: {
      id = R.id.add1;
      // The generic lookup is cast to ImageView at this assignment.
      ImageView add1 = ViewBindings.findChildViewById(rootView, id);
      if (add1 == null) {
        break missingId;
      }

      id = R.id.add2;
      ImageView add2 = ViewBindings.findChildViewById(rootView, id);
      if (add2 == null) {
        break missingId;
      }

      id = R.id.coin_label;
      TextView coinLabel = ViewBindings.findChildViewById(rootView, id);
      if (coinLabel == null) {
        break missingId;
      }

      id = R.id.coin_tv;
      TextView coinTv = ViewBindings.findChildViewById(rootView, id);
      if (coinTv == null) {
        break missingId;
      }

      id = R.id.gift_coin_label;
      TextView giftCoinLabel = ViewBindings.findChildViewById(rootView, id);
      if (giftCoinLabel == null) {
        break missingId;
      }

      id = R.id.gift_coin_origin_tv;
      TextView giftCoinOriginTv = ViewBindings.findChildViewById(rootView, id);
      if (giftCoinOriginTv == null) {
        break missingId;
      }

      id = R.id.gift_coin_tv;
      TextView giftCoinTv = ViewBindings.findChildViewById(rootView, id);
      if (giftCoinTv == null) {
        break missingId;
      }

      id = R.id.layout_gift_coin;
      View layoutGiftCoin = ViewBindings.findChildViewById(rootView, id);
      if (layoutGiftCoin == null) {
        break missingId;
      }

      id = R.id.tv_mins_free;
      TextView tvMinsFree = ViewBindings.findChildViewById(rootView, id);
      if (tvMinsFree == null) {
        break missingId;
      }

      id = R.id.tv_mins_free_label;
      TextView tvMinsFreeLabel = ViewBindings.findChildViewById(rootView, id);
      // Passing this check means all ten views exist; nothing else reaches the constructor.
      if (tvMinsFreeLabel == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a ConstraintLayout.
      return new ReturnDialogCoinGiftFreeLayoutBinding((ConstraintLayout) rootView, add1, add2,
          coinLabel, coinTv, giftCoinLabel, giftCoinOriginTv, giftCoinTv, layoutGiftCoin,
          tvMinsFree, tvMinsFreeLabel);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers that handle a missing view must catch NullPointerException; the message carries the
    // full resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
