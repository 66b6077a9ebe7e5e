/*
 * Inflates R.layout.act_coupon_detail_layout and exposes a MagicIndicator tab strip, an
 * empty-state view, a RecyclerView and a SmartRefreshLayout as final fields. Both inflate
 * overloads end in bind, which checks the four ids in order and returns a binding only if all are
 * found. The first id that is missing is reported by resource name in a NullPointerException, and
 * the ids after it are not looked up.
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

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import net.lucode.hackware.magicindicator.MagicIndicator;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.act_coupon_detail_layout. Every field is non-null once bind returns.
 */
public final class ActCouponDetailLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MagicIndicator couponTab;

  @NonNull
  public final View hasNoCoupon;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final SmartRefreshLayout refreshGroup;

  /**
   * Private, so a binding is only ever built by bind after all four lookups succeed.
   */
  private ActCouponDetailLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull MagicIndicator couponTab, @NonNull View hasNoCoupon, @NonNull RecyclerView list,
      @NonNull SmartRefreshLayout refreshGroup) {
    this.rootView = rootView;
    this.couponTab = couponTab;
    this.hasNoCoupon = hasNoCoupon;
    this.list = list;
    this.refreshGroup = refreshGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActCouponDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, giving a detached root without container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActCouponDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching. The addView below attaches on request and
    // needs a non-null parent, while the root takes parent's layout params either way.
    View root = inflater.inflate(R.layout.act_coupon_detail_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActCouponDetailLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Breaking out of this block skips the return. id then still holds the id whose lookup came
    // back null.
    missingId: {
      id = R.id.coupon_tab;
      MagicIndicator couponTab = ViewBindings.findChildViewById(rootView, id);
      if (couponTab == null) {
        break missingId;
      }

      id = R.id.has_no_coupon;
      View hasNoCoupon = ViewBindings.findChildViewById(rootView, id);
      if (hasNoCoupon == null) {
        break missingId;
      }

      // findChildViewById casts the found view to RecyclerView, so a view of another type under
      // R.id.list throws ClassCastException instead of breaking out.
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.refreshGroup;
      SmartRefreshLayout refreshGroup = ViewBindings.findChildViewById(rootView, id);
      if (refreshGroup == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ActCouponDetailLayoutBinding((LinearLayout) rootView, couponTab, hasNoCoupon, list,
          refreshGroup);
    }
    // Runs only after a break. For example, if coupon_tab, has_no_coupon and list are found but
    // refreshGroup is not, refreshGroup's resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
