/*
 * Inflates R.layout.act_coupon_choice_layout and exposes a coupon RecyclerView, two plain views,
 * and a navigation bar as final fields. Both inflate overloads end in bind, which looks up the
 * four ids in a fixed order and constructs the binding only when none is missing. The earliest
 * missing id is turned into a NullPointerException that names its resource.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.common.view.NavigationBar;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.act_coupon_choice_layout. Every field is non-null once bind returns.
 */
public final class ActCouponChoiceLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView couponList;

  @NonNull
  public final View hasNoCoupon;

  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final View unuseCoupon;

  /**
   * Private constructor; instances are made only by bind, with every view already found.
   */
  private ActCouponChoiceLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView couponList, @NonNull View hasNoCoupon,
      @NonNull NavigationBar navigationBar, @NonNull View unuseCoupon) {
    this.rootView = rootView;
    this.couponList = couponList;
    this.hasNoCoupon = hasNoCoupon;
    this.navigationBar = navigationBar;
    this.unuseCoupon = unuseCoupon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActCouponChoiceLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attach yield a detached root without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActCouponChoiceLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with parent only for its layout params. Attaching is done by the
    // addView below, so a null parent with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.act_coupon_choice_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActCouponChoiceLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Lookups that return null break out of this block before the return, and id still names the
    // one that failed.
    missingId: {
      id = R.id.coupon_list;
      RecyclerView couponList = ViewBindings.findChildViewById(rootView, id);
      if (couponList == null) {
        break missingId;
      }

      id = R.id.has_no_coupon;
      View hasNoCoupon = ViewBindings.findChildViewById(rootView, id);
      if (hasNoCoupon == null) {
        break missingId;
      }

      id = R.id.navigationBar;
      NavigationBar navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      // unuseCoupon and hasNoCoupon are bound as plain View, so any view type under these ids
      // satisfies the lookup.
      id = R.id.unuse_coupon;
      View unuseCoupon = ViewBindings.findChildViewById(rootView, id);
      if (unuseCoupon == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ActCouponChoiceLayoutBinding((LinearLayout) rootView, couponList, hasNoCoupon,
          navigationBar, unuseCoupon);
    }
    // For example, with coupon_list found and has_no_coupon absent, id holds R.id.has_no_coupon
    // and that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
