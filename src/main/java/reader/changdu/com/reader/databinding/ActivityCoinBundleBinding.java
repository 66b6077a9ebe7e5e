/*
 * Binds the views of the activity_coin_bundle layout. inflate builds the view tree from that
 * layout resource, adds it to a parent only when asked, and passes the root to bind. bind looks up
 * nine child views by id in a fixed order. It either returns an instance holding the root and all
 * nine views, or throws at the first id it cannot find, so callers read the public fields directly
 * after one inflate or bind call.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.common.view.NavigationBar;
import com.tormelin.commonlib.view.ExpandableHeightListView;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.activity_coin_bundle. Every field is non-null once bind returns.
 */
public final class ActivityCoinBundleBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it as a LinearLayout rather than the
   * plain View that ViewBinding declares.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView bundles;

  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final RecyclerView payWays;

  @NonNull
  public final TextView ruleTv;

  @NonNull
  public final ExpandableHeightListView rules;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final View userInfoBg;

  @NonNull
  public final TextView userInfoSubTitle;

  @NonNull
  public final TextView userInfoTitle;

  /**
   * Private, so bind is the only caller, and it passes only views it has already found; that is
   * what keeps every field non-null.
   */
  private ActivityCoinBundleBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView bundles,
      @NonNull NavigationBar navigationBar, @NonNull RecyclerView payWays, @NonNull TextView ruleTv,
      @NonNull ExpandableHeightListView rules, @NonNull NestedScrollView scrollView, @NonNull View userInfoBg,
      @NonNull TextView userInfoSubTitle, @NonNull TextView userInfoTitle) {
    this.rootView = rootView;
    this.bundles = bundles;
    this.navigationBar = navigationBar;
    this.payWays = payWays;
    this.ruleTv = ruleTv;
    this.rules = rules;
    this.scrollView = scrollView;
    this.userInfoBg = userInfoBg;
    this.userInfoSubTitle = userInfoSubTitle;
    this.userInfoTitle = userInfoTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCoinBundleBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the returned root has no layout params from a parent
    // and sits in no view hierarchy until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCoinBundleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_coin_bundle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCoinBundleBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.bundles;
      // findChildViewById searches the views below rootView, and its generic result is cast to the
      // declared type on assignment. An id that matches a view of another class therefore fails
      // with ClassCastException rather than being reported as missing.
      RecyclerView bundles = ViewBindings.findChildViewById(rootView, id);
      if (bundles == null) {
        // break leaves the labelled block and skips the return, so control reaches the throw while
        // id still holds the id that was not found. The label and the later local String can both
        // be named missingId because Java keeps labels and variables apart.
        break missingId;
      }

      id = R.id.navigationBar;
      NavigationBar navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      // Lookups stop at the first gap: if both pay_ways and rules were absent, only pay_ways would
      // be named in the exception.
      id = R.id.pay_ways;
      RecyclerView payWays = ViewBindings.findChildViewById(rootView, id);
      if (payWays == null) {
        break missingId;
      }

      id = R.id.rule_tv;
      TextView ruleTv = ViewBindings.findChildViewById(rootView, id);
      if (ruleTv == null) {
        break missingId;
      }

      id = R.id.rules;
      ExpandableHeightListView rules = ViewBindings.findChildViewById(rootView, id);
      if (rules == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.user_info_bg;
      View userInfoBg = ViewBindings.findChildViewById(rootView, id);
      if (userInfoBg == null) {
        break missingId;
      }

      id = R.id.user_info_sub_title;
      TextView userInfoSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (userInfoSubTitle == null) {
        break missingId;
      }

      id = R.id.user_info_title;
      TextView userInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (userInfoTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ActivityCoinBundleBinding((LinearLayout) rootView, bundles, navigationBar, payWays,
          ruleTv, rules, scrollView, userInfoBg, userInfoSubTitle, userInfoTitle);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a caller never receives a partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
