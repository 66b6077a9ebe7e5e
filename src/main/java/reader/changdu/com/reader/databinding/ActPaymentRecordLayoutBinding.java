/*
 * Inflates or wraps the act_payment_record_layout view tree and exposes its LinearLayout root and
 * eleven child views as final, typed fields. Both inflate overloads build the tree and pass it to
 * bind. bind looks up each id in turn under the given root and stops at the first one it cannot
 * find. When all are found, it hands them to the private constructor. One included layout is
 * wrapped in its own NoDataLayoutBinding instead of being kept as a bare view, so a caller gets
 * either a fully populated binding or an exception, never a partly filled instance.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tormelin.common.view.NavigationBar;
import net.lucode.hackware.magicindicator.MagicIndicator;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.act_payment_record_layout. Every field is non-null once bind returns.
 */
public final class ActPaymentRecordLayoutBinding implements ViewBinding {
  /**
   * getRoot returns this view, and it is typed LinearLayout because bind casts whatever root it
   * was given to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NavigationBar navigationBar;

  /**
   * Wraps the included no-data layout in its own binding, so its inner views are reached through
   * this field rather than through this class.
   */
  @NonNull
  public final NoDataLayoutBinding noDataLayout;

  @NonNull
  public final RecyclerView paymentList;

  @NonNull
  public final MagicIndicator recordTab;

  @NonNull
  public final SmartRefreshLayout refreshGroup;

  @NonNull
  public final SmartRefreshLayout refreshGroupReward;

  @NonNull
  public final RecyclerView rewardList;

  @NonNull
  public final TextView rewardSubTitle;

  @NonNull
  public final TextView subTitle;

  /**
   * tab0 and tab1 are typed only as View, so bind accepts any widget class under these ids, and
   * callers need a cast for anything beyond View methods.
   */
  @NonNull
  public final View tab0;

  @NonNull
  public final View tab1;

  /**
   * Private, so bind is the only path to an instance, and reaching it means every lookup
   * succeeded.
   */
  private ActPaymentRecordLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull NavigationBar navigationBar, @NonNull NoDataLayoutBinding noDataLayout,
      @NonNull RecyclerView paymentList, @NonNull MagicIndicator recordTab,
      @NonNull SmartRefreshLayout refreshGroup, @NonNull SmartRefreshLayout refreshGroupReward,
      @NonNull RecyclerView rewardList, @NonNull TextView rewardSubTitle,
      @NonNull TextView subTitle, @NonNull View tab0, @NonNull View tab1) {
    this.rootView = rootView;
    this.navigationBar = navigationBar;
    this.noDataLayout = noDataLayout;
    this.paymentList = paymentList;
    this.recordTab = recordTab;
    this.refreshGroup = refreshGroup;
    this.refreshGroupReward = refreshGroupReward;
    this.rewardList = rewardList;
    this.rewardSubTitle = rewardSubTitle;
    this.subTitle = subTitle;
    this.tab0 = tab0;
    this.tab1 = tab1;
  }

  /**
   * Returns the same root that was inflated or passed to bind, not a copy.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the root's layout_ attributes from the XML produce no LayoutParams until
   * the view is added to some parent later.
   */
  @NonNull
  public static ActPaymentRecordLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActPaymentRecordLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.act_payment_record_layout, parent, false);
    // Inflating with attachToRoot false and then adding by hand keeps root as the inflated layout
    // itself; with attachToRoot true, LayoutInflater would return the parent instead, and that is
    // not what bind must cast to LinearLayout.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if a view is absent the exception is thrown while the new root
    // already sits inside parent.
    return bind(root);
  }

  /**
   * Throws instead of returning null, so a returned binding always has every field set.
   */
  @NonNull
  public static ActPaymentRecordLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Each break leaves this block with id still holding the lookup that failed, skips the return,
    // and falls through to the error path below.
    missingId: {
      id = R.id.navigationBar;
      // The generic result is cast to NavigationBar at this assignment, so a view with this id but
      // another class throws ClassCastException here rather than yielding null.
      NavigationBar navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.no_data_layout;
      View noDataLayout = ViewBindings.findChildViewById(rootView, id);
      if (noDataLayout == null) {
        break missingId;
      }
      // Wrapping happens before payment_list is looked up; this method only finds the included
      // view, and NoDataLayoutBinding resolves the views inside it.
      NoDataLayoutBinding binding_noDataLayout = NoDataLayoutBinding.bind(noDataLayout);

      id = R.id.payment_list;
      RecyclerView paymentList = ViewBindings.findChildViewById(rootView, id);
      if (paymentList == null) {
        break missingId;
      }

      id = R.id.record_tab;
      MagicIndicator recordTab = ViewBindings.findChildViewById(rootView, id);
      if (recordTab == null) {
        break missingId;
      }

      id = R.id.refreshGroup;
      SmartRefreshLayout refreshGroup = ViewBindings.findChildViewById(rootView, id);
      if (refreshGroup == null) {
        break missingId;
      }

      id = R.id.refresh_group_reward;
      SmartRefreshLayout refreshGroupReward = ViewBindings.findChildViewById(rootView, id);
      if (refreshGroupReward == null) {
        break missingId;
      }

      // Lookups run in field order, so if both reward_list and tab1 are absent, the exception
      // names reward_list because it is checked first.
      id = R.id.reward_list;
      RecyclerView rewardList = ViewBindings.findChildViewById(rootView, id);
      if (rewardList == null) {
        break missingId;
      }

      id = R.id.reward_sub_title;
      TextView rewardSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (rewardSubTitle == null) {
        break missingId;
      }

      id = R.id.subTitle;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.tab0;
      View tab0 = ViewBindings.findChildViewById(rootView, id);
      if (tab0 == null) {
        break missingId;
      }

      id = R.id.tab1;
      View tab1 = ViewBindings.findChildViewById(rootView, id);
      if (tab1 == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ActPaymentRecordLayoutBinding((LinearLayout) rootView, navigationBar,
          binding_noDataLayout, paymentList, recordTab, refreshGroup, refreshGroupReward,
          rewardList, rewardSubTitle, subTitle, tab0, tab1);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, when only tab1 is absent, the message ends with id/tab1.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
