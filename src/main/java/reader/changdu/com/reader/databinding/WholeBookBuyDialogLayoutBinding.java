/*
 * Binds the views of the whole-book purchase dialog layout. inflate inflates the layout without
 * attaching it, adds the root to the parent only when asked, and passes that root to bind. bind
 * looks up each required child by id in a fixed order and builds the binding only when every
 * lookup succeeds. The first missing view aborts with a NullPointerException that names its
 * resource. The bound root must be a LinearLayout. All fields are final and set once by the
 * private constructor, so a binding exists only after bind has found every view.
 */
package reader.changdu.com.reader.databinding;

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

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.whole_book_buy_dialog_layout. Every field is non-null once bind returns.
 */
public final class WholeBookBuyDialogLayoutBinding implements ViewBinding {
  /**
   * The same view that was passed to bind, after the cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView balanceCoinTv;

  @NonNull
  public final TextView balanceGiftCoinTv;

  @NonNull
  public final ImageView close;

  @NonNull
  public final View coinBuyBg;

  @NonNull
  public final TextView coinTv;

  @NonNull
  public final TextView disTv;

  @NonNull
  public final TextView doBtn;

  @NonNull
  public final View moreCharge;

  @NonNull
  public final View moreRechargeGroup;

  @NonNull
  public final TextView originCoinTv;

  @NonNull
  public final TextView subTitle;

  /**
   * Private, so bind is the only way to build an instance, and only after all eleven lookups
   * returned views.
   */
  private WholeBookBuyDialogLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView balanceCoinTv, @NonNull TextView balanceGiftCoinTv,
      @NonNull ImageView close, @NonNull View coinBuyBg, @NonNull TextView coinTv,
      @NonNull TextView disTv, @NonNull TextView doBtn, @NonNull View moreCharge,
      @NonNull View moreRechargeGroup, @NonNull TextView originCoinTv, @NonNull TextView subTitle) {
    this.rootView = rootView;
    this.balanceCoinTv = balanceCoinTv;
    this.balanceGiftCoinTv = balanceGiftCoinTv;
    this.close = close;
    this.coinBuyBg = coinBuyBg;
    this.coinTv = coinTv;
    this.disTv = disTv;
    this.doBtn = doBtn;
    this.moreCharge = moreCharge;
    this.moreRechargeGroup = moreRechargeGroup;
    this.originCoinTv = originCoinTv;
    this.subTitle = subTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WholeBookBuyDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a parent and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WholeBookBuyDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.whole_book_buy_dialog_layout, parent, false);
    // The layout is always inflated with attachToRoot false, so root is the layout's own root and
    // not the parent. This keeps bind working on the right view, and the root is then added here
    // by hand.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WholeBookBuyDialogLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Each break leaves this block and skips the return, so control reaches the throw with id
    // still holding the lookup that failed.
    missingId: {
      id = R.id.balance_coin_tv;
      // findChildViewById searches rootView's children and their descendants, so the root view
      // itself is never matched by id.
      TextView balanceCoinTv = ViewBindings.findChildViewById(rootView, id);
      if (balanceCoinTv == null) {
        break missingId;
      }

      id = R.id.balance_gift_coin_tv;
      TextView balanceGiftCoinTv = ViewBindings.findChildViewById(rootView, id);
      if (balanceGiftCoinTv == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.coin_buy_bg;
      View coinBuyBg = ViewBindings.findChildViewById(rootView, id);
      if (coinBuyBg == null) {
        break missingId;
      }

      id = R.id.coin_tv;
      TextView coinTv = ViewBindings.findChildViewById(rootView, id);
      if (coinTv == null) {
        break missingId;
      }

      id = R.id.dis_tv;
      TextView disTv = ViewBindings.findChildViewById(rootView, id);
      if (disTv == null) {
        break missingId;
      }

      id = R.id.do_btn;
      TextView doBtn = ViewBindings.findChildViewById(rootView, id);
      if (doBtn == null) {
        break missingId;
      }

      id = R.id.more_charge;
      View moreCharge = ViewBindings.findChildViewById(rootView, id);
      if (moreCharge == null) {
        break missingId;
      }

      id = R.id.more_recharge_group;
      View moreRechargeGroup = ViewBindings.findChildViewById(rootView, id);
      if (moreRechargeGroup == null) {
        break missingId;
      }

      id = R.id.origin_coin_tv;
      TextView originCoinTv = ViewBindings.findChildViewById(rootView, id);
      if (originCoinTv == null) {
        break missingId;
      }

      // The lookup order decides which view is reported. For example, if both close and coin_tv
      // are missing, the loop stops at close and the message names close only.
      id = R.id.subTitle;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new WholeBookBuyDialogLayoutBinding((LinearLayout) rootView, balanceCoinTv,
          balanceGiftCoinTv, close, coinBuyBg, coinTv, disTv, doBtn, moreCharge, moreRechargeGroup,
          originCoinTv, subTitle);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Produces a message such as "Missing required view with ID: <package>:id/close".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
