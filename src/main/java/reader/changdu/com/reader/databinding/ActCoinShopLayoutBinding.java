/*
 * Binds the views of a coin shop screen to typed fields. inflate builds the tree from
 * R.layout.act_coin_shop_layout and passes the root to bind. bind finds eleven descendant views by
 * id and gives them, with the root, to the private constructor. The fields are final and set once,
 * and any missing view throws before a binding object is created.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.act_coin_shop_layout. Every field is non-null once bind returns.
 */
public final class ActCoinShopLayoutBinding implements ViewBinding {
  /**
   * The view handed to bind, returned by getRoot. Only the final cast in bind checks its class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView chargeTips;

  /**
   * coinBundles and coinVipPager are both ViewPager2 instances. Each needs its own adapter from
   * the caller before it shows pages.
   */
  @NonNull
  public final ViewPager2 coinBundles;

  @NonNull
  public final RecyclerView coinItems;

  @NonNull
  public final ViewPager2 coinVipPager;

  @NonNull
  public final View couponLayout;

  @NonNull
  public final TextView couponRemark;

  @NonNull
  public final FrameLayout mainRoot;

  /**
   * A ConstraintLayout Group is a helper that changes the visibility of the views it references.
   * Toggling this field can therefore hide or show views that this binding does not hold.
   */
  @NonNull
  public final Group moreSubscribeGroup;

  @NonNull
  public final RecyclerView payWays;

  /**
   * mainRoot and scrollMainRoot are separate lookups. Being found by bind proves only that both
   * lie somewhere below the root, not how they are nested.
   */
  @NonNull
  public final NestedScrollView scrollMainRoot;

  @NonNull
  public final View subscribeGroup;

  /**
   * Private, so instances come only from bind after all eleven lookups succeed. The arguments keep
   * the order of those lookups.
   */
  private ActCoinShopLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView chargeTips,
      @NonNull ViewPager2 coinBundles, @NonNull RecyclerView coinItems, @NonNull ViewPager2 coinVipPager,
      @NonNull View couponLayout, @NonNull TextView couponRemark, @NonNull FrameLayout mainRoot,
      @NonNull Group moreSubscribeGroup, @NonNull RecyclerView payWays, @NonNull NestedScrollView scrollMainRoot,
      @NonNull View subscribeGroup) {
    this.rootView = rootView;
    this.chargeTips = chargeTips;
    this.coinBundles = coinBundles;
    this.coinItems = coinItems;
    this.coinVipPager = coinVipPager;
    this.couponLayout = couponLayout;
    this.couponRemark = couponRemark;
    this.mainRoot = mainRoot;
    this.moreSubscribeGroup = moreSubscribeGroup;
    this.payWays = payWays;
    this.scrollMainRoot = scrollMainRoot;
    this.subscribeGroup = subscribeGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes are not resolved against a container
   * and the result is detached.
   */
  @NonNull
  public static ActCoinShopLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActCoinShopLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.act_coin_shop_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every id below must be found among rootView's descendants, and rootView itself must be a
   * LinearLayout.
   */
  @NonNull
  public static ActCoinShopLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Each failed check breaks out of this block with id holding the missing view's id. Success
    // returns before the block ends.
    missingId: {
      id = R.id.charge_tips;
      TextView chargeTips = ViewBindings.findChildViewById(rootView, id);
      if (chargeTips == null) {
        break missingId;
      }

      id = R.id.coin_bundles;
      ViewPager2 coinBundles = ViewBindings.findChildViewById(rootView, id);
      if (coinBundles == null) {
        break missingId;
      }

      id = R.id.coin_items;
      RecyclerView coinItems = ViewBindings.findChildViewById(rootView, id);
      if (coinItems == null) {
        break missingId;
      }

      id = R.id.coin_vip_pager;
      ViewPager2 coinVipPager = ViewBindings.findChildViewById(rootView, id);
      if (coinVipPager == null) {
        break missingId;
      }

      id = R.id.coupon_layout;
      View couponLayout = ViewBindings.findChildViewById(rootView, id);
      if (couponLayout == null) {
        break missingId;
      }

      id = R.id.coupon_remark;
      TextView couponRemark = ViewBindings.findChildViewById(rootView, id);
      if (couponRemark == null) {
        break missingId;
      }

      // Example: if main_root were missing, the six lookups from charge_tips to coupon_remark
      // succeed and this check breaks with id set to R.id.main_root.
      id = R.id.main_root;
      FrameLayout mainRoot = ViewBindings.findChildViewById(rootView, id);
      if (mainRoot == null) {
        break missingId;
      }

      id = R.id.more_subscribe_group;
      // The generic lookup casts to Group. A view with this id but another class throws
      // ClassCastException, not the missing-view error.
      Group moreSubscribeGroup = ViewBindings.findChildViewById(rootView, id);
      if (moreSubscribeGroup == null) {
        break missingId;
      }

      id = R.id.pay_ways;
      RecyclerView payWays = ViewBindings.findChildViewById(rootView, id);
      if (payWays == null) {
        break missingId;
      }

      id = R.id.scroll_main_root;
      NestedScrollView scrollMainRoot = ViewBindings.findChildViewById(rootView, id);
      if (scrollMainRoot == null) {
        break missingId;
      }

      id = R.id.subscribe_group;
      View subscribeGroup = ViewBindings.findChildViewById(rootView, id);
      if (subscribeGroup == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ActCoinShopLayoutBinding((LinearLayout) rootView, chargeTips, coinBundles,
          coinItems, coinVipPager, couponLayout, couponRemark, mainRoot, moreSubscribeGroup,
          payWays, scrollMainRoot, subscribeGroup);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id in lookup order reaches the message, even when later ids are also
    // absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
