/*
 * Binds R.layout.coupon_pop_item_layout, whose root holds five TextViews: amount, price_flag,
 * subTitle, time and title. inflate creates the tree and passes its root to bind, which looks the
 * ids up in that order and fails at the first absent one. Otherwise the binding keeps the root and
 * the five views in final fields.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.coupon_pop_item_layout. Every field is non-null once bind returns.
 */
public final class CouponPopItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView amount;

  @NonNull
  public final TextView priceFlag;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView title;

  /**
   * Takes the five TextViews in the order bind found them; callers outside the class go through
   * bind or inflate.
   */
  private CouponPopItemLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView amount,
      @NonNull TextView priceFlag, @NonNull TextView subTitle, @NonNull TextView time,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.amount = amount;
    this.priceFlag = priceFlag;
    this.subTitle = subTitle;
    this.time = time;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CouponPopItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CouponPopItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value the layout root; the parent, if any, is used here only for
    // layout parameters.
    View root = inflater.inflate(R.layout.coupon_pop_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CouponPopItemLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Lookups go amount, price_flag, subTitle, time, title, and each sets id first so a break
    // reports the right view.
    missingId: {
      id = R.id.amount;
      TextView amount = ViewBindings.findChildViewById(rootView, id);
      if (amount == null) {
        break missingId;
      }

      id = R.id.price_flag;
      TextView priceFlag = ViewBindings.findChildViewById(rootView, id);
      if (priceFlag == null) {
        break missingId;
      }

      id = R.id.subTitle;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new CouponPopItemLayoutBinding((LinearLayout) rootView, amount, priceFlag, subTitle,
          time, title);
    }
    // For example, with amount and price_flag present but subTitle absent, the break happens at
    // the third lookup and id is R.id.subTitle, so time and title are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
