/*
 * Binds the credit center screen's layout to typed view references. inflate builds the view tree
 * and bind looks up each required child by id, storing it in a public final field. bind fails with
 * a NullPointerException naming the first child it cannot find. Callers use getRoot to reach the
 * RelativeLayout at the top of the tree.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.tormelin.commonlib.view.AutoScrollViewPager;
import com.tormelin.commonlib.view.ExpandableHeightListView;
import com.tormelin.commonlib.view.ScrollListenerView;
import com.tormelin.commonlib.view.UserHeadView;
import com.tormelin.reader.view.page.CirclePageIndicator;
import com.changu.imageviewlib.roundimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import reader.changdu.com.reader.R;

public final class CreditCenterLayoutBinding implements ViewBinding {
  /**
   * The layout's top view; bind casts to RelativeLayout, so the root of credit_center_layout must
   * be one.
   */
  private final RelativeLayout rootView;

  /**
   * Like every public field below, non-null once bind returns, because bind never builds the
   * object with a missing view.
   */
  public final TextView account;

  /**
   * Found under R.id.back_btn; the field names use camel case while most resource ids use
   * underscores.
   */
  public final ImageView backBtn;

  /**
   * Found under R.id.banner_1, and banner2 and banner3 under banner_2 and banner_3.
   */
  public final RoundedImageView banner1;

  public final RoundedImageView banner2;

  public final RoundedImageView banner3;

  /**
   * Found under R.id.banners; exchanges below is a second view of the same type.
   */
  public final AutoScrollViewPager banners;

  /**
   * Found under R.id.banners_indicator, a separate view from indicator below.
   */
  public final CirclePageIndicator bannersIndicator;

  public final ExpandableHeightListView baseTask;

  public final View dividerBaseTask;

  public final AutoScrollViewPager exchanges;

  public final UserHeadView headAvatar;

  public final CirclePageIndicator indicator;

  public final ExpandableHeightListView list;

  public final TextView moreExchanges;

  public final FrameLayout panelBanners;

  /**
   * The only field here whose resource id is camel case, R.id.refreshLayout.
   */
  public final SmartRefreshLayout refreshLayout;

  public final ScrollListenerView scrollContent;

  public final LinearLayout signLottery;

  public final RecyclerView signWeek;

  public final View statusBar;

  public final RelativeLayout title;

  public final TextView titleBaseTask;

  public final TextView titleDailyTask;

  public final TextView tvContinue;

  public final TextView txtCredit;

  public final ImageView vipImg;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private CreditCenterLayoutBinding(RelativeLayout rootView, TextView account, ImageView backBtn,
      RoundedImageView banner1, RoundedImageView banner2, RoundedImageView banner3,
      AutoScrollViewPager banners, CirclePageIndicator bannersIndicator,
      ExpandableHeightListView baseTask, View dividerBaseTask, AutoScrollViewPager exchanges,
      UserHeadView headAvatar, CirclePageIndicator indicator, ExpandableHeightListView list,
      TextView moreExchanges, FrameLayout panelBanners, SmartRefreshLayout refreshLayout,
      ScrollListenerView scrollContent, LinearLayout signLottery, RecyclerView signWeek,
      View statusBar, RelativeLayout title, TextView titleBaseTask, TextView titleDailyTask,
      TextView tvContinue, TextView txtCredit, ImageView vipImg) {
    this.rootView = rootView;
    this.account = account;
    this.backBtn = backBtn;
    this.banner1 = banner1;
    this.banner2 = banner2;
    this.banner3 = banner3;
    this.banners = banners;
    this.bannersIndicator = bannersIndicator;
    this.baseTask = baseTask;
    this.dividerBaseTask = dividerBaseTask;
    this.exchanges = exchanges;
    this.headAvatar = headAvatar;
    this.indicator = indicator;
    this.list = list;
    this.moreExchanges = moreExchanges;
    this.panelBanners = panelBanners;
    this.refreshLayout = refreshLayout;
    this.scrollContent = scrollContent;
    this.signLottery = signLottery;
    this.signWeek = signWeek;
    this.statusBar = statusBar;
    this.title = title;
    this.titleBaseTask = titleBaseTask;
    this.titleDailyTask = titleDailyTask;
    this.tvContinue = tvContinue;
    this.txtCredit = txtCredit;
    this.vipImg = vipImg;
  }

  /**
   * Returns the same view that was passed to bind.
   */
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container.
   */
  public static CreditCenterLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent must be non-null when attachToParent is true, because addView is called on it.
   */
  public static CreditCenterLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
      // Inflated with attachToParent false and added by hand below, so the parent still supplies
      // layout params and the returned view is always the layout root rather than the parent.
      View view = inflater.inflate(R.layout.credit_center_layout, parent, false);
      if (attachToParent) {
          parent.addView(view);
      }
      return bind(view);
  }

  /**
   * Any view whose tree holds every required id can be bound, not only one made by inflate.
   */
  public static CreditCenterLayoutBinding bind(View rootView) {
    int id;
    String missingId;
    // Each lookup sets id and missingId before searching, so a break leaves missingId naming the
    // first view not found.
    missingId: {
      // Lookups run in a fixed order, and the first missing view stops the search; views after it
      // are never checked.
      id = R.id.account;
      missingId = "account";
      TextView account = rootView.findViewById(id);
      if (account == null) {
        break missingId;
      }

      id = R.id.back_btn;
      missingId = "backBtn";
      ImageView backBtn = rootView.findViewById(id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.banner_1;
      missingId = "banner1";
      RoundedImageView banner1 = rootView.findViewById(id);
      if (banner1 == null) {
        break missingId;
      }

      id = R.id.banner_2;
      missingId = "banner2";
      RoundedImageView banner2 = rootView.findViewById(id);
      if (banner2 == null) {
        break missingId;
      }

      id = R.id.banner_3;
      missingId = "banner3";
      RoundedImageView banner3 = rootView.findViewById(id);
      if (banner3 == null) {
        break missingId;
      }

      id = R.id.banners;
      missingId = "banners";
      AutoScrollViewPager banners = rootView.findViewById(id);
      if (banners == null) {
        break missingId;
      }

      id = R.id.banners_indicator;
      missingId = "bannersIndicator";
      CirclePageIndicator bannersIndicator = rootView.findViewById(id);
      if (bannersIndicator == null) {
        break missingId;
      }

      id = R.id.base_task;
      missingId = "baseTask";
      ExpandableHeightListView baseTask = rootView.findViewById(id);
      if (baseTask == null) {
        break missingId;
      }

      id = R.id.divider_base_task;
      missingId = "dividerBaseTask";
      View dividerBaseTask = rootView.findViewById(id);
      if (dividerBaseTask == null) {
        break missingId;
      }

      id = R.id.exchanges;
      missingId = "exchanges";
      AutoScrollViewPager exchanges = rootView.findViewById(id);
      if (exchanges == null) {
        break missingId;
      }

      id = R.id.head_avatar;
      missingId = "headAvatar";
      UserHeadView headAvatar = rootView.findViewById(id);
      if (headAvatar == null) {
        break missingId;
      }

      id = R.id.indicator;
      missingId = "indicator";
      CirclePageIndicator indicator = rootView.findViewById(id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.list;
      missingId = "list";
      ExpandableHeightListView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = R.id.more_exchanges;
      missingId = "moreExchanges";
      TextView moreExchanges = rootView.findViewById(id);
      if (moreExchanges == null) {
        break missingId;
      }

      id = R.id.panel_banners;
      missingId = "panelBanners";
      FrameLayout panelBanners = rootView.findViewById(id);
      if (panelBanners == null) {
        break missingId;
      }

      // A missing view here is reported as refreshLayout, the same as its id.
      id = R.id.refreshLayout;
      missingId = "refreshLayout";
      SmartRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.scroll_content;
      missingId = "scrollContent";
      ScrollListenerView scrollContent = rootView.findViewById(id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.sign_lottery;
      missingId = "signLottery";
      LinearLayout signLottery = rootView.findViewById(id);
      if (signLottery == null) {
        break missingId;
      }

      id = R.id.sign_week;
      missingId = "signWeek";
      RecyclerView signWeek = rootView.findViewById(id);
      if (signWeek == null) {
        break missingId;
      }

      id = R.id.status_bar;
      missingId = "statusBar";
      View statusBar = rootView.findViewById(id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.title;
      missingId = "title";
      RelativeLayout title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_base_task;
      missingId = "titleBaseTask";
      TextView titleBaseTask = rootView.findViewById(id);
      if (titleBaseTask == null) {
        break missingId;
      }

      id = R.id.title_daily_task;
      missingId = "titleDailyTask";
      TextView titleDailyTask = rootView.findViewById(id);
      if (titleDailyTask == null) {
        break missingId;
      }

      id = R.id.tv_continue;
      missingId = "tvContinue";
      TextView tvContinue = rootView.findViewById(id);
      if (tvContinue == null) {
        break missingId;
      }

      id = R.id.txt_credit;
      missingId = "txtCredit";
      TextView txtCredit = rootView.findViewById(id);
      if (txtCredit == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all 26 child views were found.
      id = R.id.vipImg;
      missingId = "vipImg";
      ImageView vipImg = rootView.findViewById(id);
      if (vipImg == null) {
        break missingId;
      }

      // Cast fails with ClassCastException if the given root is not a RelativeLayout.
      return new CreditCenterLayoutBinding((RelativeLayout) rootView, account, backBtn, banner1,
          banner2, banner3, banners, bannersIndicator, baseTask, dividerBaseTask, exchanges,
          headAvatar, indicator, list, moreExchanges, panelBanners, refreshLayout, scrollContent,
          signLottery, signWeek, statusBar, title, titleBaseTask, titleDailyTask, tvContinue,
          txtCredit, vipImg);
    }
    // Reached only through a break; the message names the field, for example "Missing required
    // view with ID: backBtn" when R.id.back_btn is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
