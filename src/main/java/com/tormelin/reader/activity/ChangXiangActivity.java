/*
 * Shows a membership page made of several parts: a vertical pager of one or two user-status cards,
 * an icon grid, a reward-task panel, category and book grids, a banner, and an open button that
 * fades in as the page scrolls. initView wires the adapters and listeners, asks VipViewModel to
 * load info, and observes two LiveData streams. The vip-info stream feeds bindData, and the
 * privilege stream opens VipChargeDialog. Most panels read the ViewModel's latest Response_33001
 * and pick its VIP half (index 0) or non-VIP half (index 1) from the selected card's viewType.
 * Paying runs a formatted ndaction, and reply 10000 closes the dialog and reloads the info one
 * second later.
 */
package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.lifecycle.Observer;
import androidx.viewpager2.widget.ViewPager2;

import com.fenberen.pay.base.R;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.beandata.vip.ChangxiangCard;
import com.tormelin.beandata.vip.IconTextItem;
import com.tormelin.beandata.vip.Response_10301;
import com.tormelin.beandata.vip.Response_33001;
import com.tormelin.beandata.vip.UserInfo1;
import com.tormelin.beandata.vip.VipBookData;
import com.tormelin.beandata.vip.VipCate;
import com.tormelin.beandata.vip.VipRewardTask;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.commonlib.view.NestedScrollListenerView;
import com.tormelin.reader.adapter.CardPageAdapter2;
import com.tormelin.reader.adapter.ChangxiangVipAdapter;
import com.tormelin.reader.adapter.BannerAdapter;
import com.tormelin.reader.adapter.VipBookAdapter;
import com.tormelin.reader.adapter.IconTextAdapter;
import com.tormelin.reader.pop.VipChargeDialog;
import com.tormelin.reader.viewmodel.UserViewModel;
import com.tormelin.reader.viewmodel.VipViewModel;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import imageloader.ImageLoader;
import reader.changdu.com.reader.databinding.ActivityChangXiangBinding;

public class ChangXiangActivity extends BaseViewModelActivity<ActivityChangXiangBinding> implements View.OnClickListener {
    IconTextAdapter iconAdapter;
    BannerAdapter vipCardAdapter;
    VipBookAdapter bookCardAdapter;
    VipChargeDialog payPopup;
    ChangxiangVipAdapter vipAdapter;
    CardPageAdapter2 cardPageAdapter;

    /**
     * Upper bound on icon grid columns; updateIconPanel uses fewer only when the list is shorter.
     */
    private final int maxColumns = 3;

    // “bottom_open”的滚动阈值和渐显距离
    private int scrollThreshold = 0;
    /**
     * Scroll distance over which the button's alpha goes from 0 to 1 once the threshold is passed;
     * for example, 35dp past the threshold gives alpha 0.5.
     */
    private int fadeDistance = DimenUtils.dp2px(70);

    /**
     * Filled in order with money, shopItemId, itemId, payType and paySource, then lowercased in
     * onPay before it is executed.
     */
    private String payActionTemplate = "ndaction:tocheckincard(money=%d&shopItemId=%s&itemId=%s&payType=%d&paysource=%s)";

    /**
     * Reloads vip info one second after a successful payment; viewBinding is checked again inside
     * the runnable because the activity may have been torn down during the delay.
     */
    private void delayedRefresh() {
        if (null != viewBinding) {
            viewBinding.bottomOpen.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != viewBinding) {
                        getViewModel(VipViewModel.class).loadVipInfo();
                    }
                }
            }, 1000);
        }
    }

    /**
     * A null data argument falls back to the ViewModel's cached value, which lets the pager
     * callback pass null and only say which half to show.
     */
    private void updateIconPanel(Response_33001 data, int index) {
        if (data == null) {
            data = getViewModel(VipViewModel.class).getVipInfoData().getValue();
        }
        if (data == null) {
            return;
        }
        ArrayList<IconTextItem> icons = index == 0 ? data.iconVipTextItems : data.iconTextItems;
        iconAdapter.setDataList(icons);
        // The column count is capped at maxColumns: 5 icons give 3 columns, 2 icons give 2, and a
        // null list also gives 3.
        viewBinding.panelIcons.setNumColumns(icons == null || icons.size() > maxColumns ? maxColumns : icons.size());
    }


    private void updateTaskPanel(Response_33001 data, int index) {
        if (data == null) {
            data = getViewModel(VipViewModel.class).getVipInfoData().getValue();
        }
        if (data == null) {
            return;
        }
        // Index 0 picks the VIP task; a missing task hides the whole panel.
        VipRewardTask task = index == 0 ? data.rewardTaskVip : data.rewardTask;
        viewBinding.panelTask.setVisibility(task == null ? View.GONE : View.VISIBLE);
        if (task != null) {
            // A non-empty _title wins; otherwise the title comes from getTitle().
            if (TextUtils.isEmpty(task._title)) {
                viewBinding.taskTitle.setText(task.getTitle());
            } else {
                viewBinding.taskTitle.setText(task._title);
            }

            // The subtitle is parsed as HTML, and an empty one leaves the previous text in place.
            if (!TextUtils.isEmpty(task.subTitle)) {
                viewBinding.taskSubTitle.setText(Html.fromHtml(task.subTitle));
            }
        }
    }

    public static void launch(Activity act) {
        Intent intent = new Intent(act, ChangXiangActivity.class);
        act.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return com.jr.cdxs.ereader.R.layout.activity_chang_xiang;
    }

    /**
     * Sets the open button's tag, visibility, text and starting alpha from the VIP or non-VIP user
     * info, using the same null fallback as the other panels.
     */
    private void updateBottomOpen(Response_33001 data, int index) {
        if (data == null) {
            data = getViewModel(VipViewModel.class).getVipInfoData().getValue();
        }
        if (data == null) {
            return;
        }
        UserInfo1 userInfo = index == 0 ? data.vipUInfo : data.uInfo;
        if (userInfo != null) {
            // The tag and alpha are set only when there is no expiry text or the use_google flag
            // is off, the same test the scroll listener applies.
            if (TextUtils.isEmpty(userInfo.expireTimeStr) || !ResourceExtractor.getBoolean(R.bool.use_google)) {
                viewBinding.bottomOpen.setTag(R.id.style_click_wrap_data, userInfo);
                if (userInfo.isShowVipBtn) {
                    // 计算滚动距离，控制按钮的透明度
                    int scrollY = viewBinding.scrollView.getScrollY();
                    // The alpha is set to match the current scroll position, so that switching
                    // cards mid-scroll does not leave a stale alpha; nothing is changed while
                    // still below the threshold.
                    int delta = scrollY - scrollThreshold;
                    if (delta > 0) {
                        float alpha = (float) delta / (float) fadeDistance;
                        viewBinding.bottomOpen.setAlpha(alpha);
                    }
                }
            }
            // Visibility and text are applied for every non-null user info, even when the alpha
            // step was skipped.
            viewBinding.bottomOpen.setVisibility(userInfo.isShowVipBtn ? View.VISIBLE : View.GONE);
            viewBinding.bottomOpen.setText(userInfo.btnTitle);
        }
    }

    /**
     * Must run before data arrives: it builds the adapters that bindData and the observers write
     * into, then starts the load.
     */
    @Override
    public void initView() {
        // 屏幕高度的四分之一作为滚动阈值
        scrollThreshold = getResources().getDisplayMetrics().heightPixels / 4;

        // 设置点击监听器
        viewBinding.panelTask.setOnClickListener(this);
        viewBinding.vipMore.setOnClickListener(this);
        viewBinding.banner.setOnClickListener(this);
        viewBinding.bookMore.setOnClickListener(this);
        viewBinding.bottomOpen.setOnClickListener(this);

        // 初始化适配器
        iconAdapter = new IconTextAdapter(this);
        viewBinding.panelIcons.setAdapter(iconAdapter);
        viewBinding.panelIcons.setExpanded(true);

        vipCardAdapter = new BannerAdapter(this);
        viewBinding.panelVipCard.setNumColumns(2);
        viewBinding.panelVipCard.setAdapter(vipCardAdapter);
        viewBinding.panelVipCard.setTouchable(true);
        viewBinding.panelVipCard.setExpanded(true);
        // The clicked position indexes straight into cateForm.vipCates; a null cached value or an
        // out-of-range index throws, and the catch skips the action while tracking still runs.
        viewBinding.panelVipCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Response_33001 data = getViewModel(VipViewModel.class).getVipInfoData().getValue();
                    VipCate cate = data.cateForm.vipCates.get(position);
                    String ndString = cate.url;
                    ChangXiangActivity.this.executeNdAction(ndString);
                } catch (Exception ignored) {
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        bookCardAdapter = new VipBookAdapter(this);
        viewBinding.bookVipCard.setNumColumns(3);
        viewBinding.bookVipCard.setAdapter(bookCardAdapter);
        viewBinding.bookVipCard.setTouchable(true);
        viewBinding.bookVipCard.setExpanded(true);
        // Same pattern for books: the position indexes bookForm.books, and any failure is
        // swallowed.
        viewBinding.bookVipCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Response_33001 data = getViewModel(VipViewModel.class).getVipInfoData().getValue();
                    VipBookData book = data.bookForm.books.get(position);
                    String ndString = book.url;
                    ChangXiangActivity.this.executeNdAction(ndString);
                } catch (Exception ignored) {
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        // 设置卡片适配器
        cardPageAdapter = new CardPageAdapter2(this);
        cardPageAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on the same view within 1000 ms are dropped, but they are still reported
                // to tracking.
                if (!ClickUtils.canClick(v.hashCode(), 1000)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The card view is expected to carry its UserInfo1 under style_click_wrap_data;
                // with no showVipNdaction, it loads privilege data, which the privilege observer
                // turns into the pay dialog.
                UserInfo1 userInfo = (UserInfo1) v.getTag(R.id.style_click_wrap_data);
                if (com.tormelin.commonlib.utils.StringUtils.isEmpty(userInfo.showVipNdaction)) {
                    // The click position offset by 400 is stored so that showPayPopup can hand it
                    // to the dialog as the track path.
                    long pos = trackPosition + 400L;
                    saveTempTrackPath(pos);
                    VipViewModel model = getViewModel(VipViewModel.class);
                    model.loadPrivilege();
                } else {
                    ChangXiangActivity.this.executeNdAction(userInfo.showVipNdaction);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        cardPageAdapter.setLoopEnabled(true);
        viewBinding.cards.setAdapter(cardPageAdapter);
        // The card width is the screen width minus 13dp on each side, and the height keeps the
        // background drawable's aspect ratio; for example, a 1080px screen at 3x gives 1002px
        // wide, and a 600x300 drawable gives 501px high.
        int cardWidth = (getResources().getDisplayMetrics().widthPixels - DimenUtils.dp2px(13) * 2);
        Drawable cardBg = ResourceExtractor.getDrawable(com.jr.cdxs.ereader.R.drawable.bg_changxiang_card);
        int cardHeight = cardWidth * cardBg.getIntrinsicHeight() / cardBg.getIntrinsicWidth();
        // With use_google on, the card itself is drawn at 90% height (451px in the example), while
        // the pager below uses the unscaled height.
        cardPageAdapter.setCardHeight(ResourceExtractor.getBoolean(R.bool.use_google) ? (int) (cardHeight * 0.9f) : cardHeight);
        // ViewPager2高度设为卡片高度的1.2倍
        viewBinding.cards.getLayoutParams().height = (int) (cardHeight * 1.2f);
        viewBinding.cards.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        viewBinding.cards.setOffscreenPageLimit(3);
        viewBinding.cards.setPageTransformer(cardPageAdapter);
        viewBinding.cards.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // On each page change, the three panels are refreshed from cached data using the
                // new card's viewType.
                ChangxiangCard card = cardPageAdapter.getItem(position);
                if (card != null) {
                    updateTaskPanel(null, card.viewType);
                    updateIconPanel(null, card.viewType);
                    updateBottomOpen(null, card.viewType);
                }
            }
        });

        // Scroll handling is attached before any data exists; it returns early until the adapter
        // has cards.
        setupScrollListener();

        // 加载数据并监听数据变化
        showWait();
        final VipViewModel model = getViewModel(VipViewModel.class);
        model.loadVipInfo();
        model.getVipInfoData().observe(this, new Observer<Response_33001>() {
            @Override
            public void onChanged(Response_33001 data) {
                hideWait();
                bindData(data);
            }
        });
        model.getPrivilegeData().observe(this, new Observer<Response_10301>() {
            @Override
            public void onChanged(Response_10301 data) {
                // The pager position is reduced modulo the card count to get the card index; for
                // example, position 501 with 2 cards gives 1. Index 0 with an available upgrade is
                // sent to the dialog as 2.
                int index = viewBinding.cards.getCurrentItem() % cardPageAdapter.getItems().size();
                if (index == 0 && data.canUpSvip()) {
                    index = 2;
                }
                showPayPopup(data, index);
            }
        });
    }

    /**
     * Rebuilds the card list on each vip-info update: both the VIP and non-VIP cards when
     * use_google is on, only the VIP card otherwise.
     */
    public void bindData(Response_33001 data) {
        UserInfo1 userInfo = data.uInfo;

        List<ChangxiangCard> cards = new ArrayList<>();
        if (ResourceExtractor.getBoolean(R.bool.use_google)) {
            ChangxiangCard card = new ChangxiangCard();
            card.userInfo1 = data.vipUInfo;
            card.viewType = 0;
            cards.add(card);

            card = new ChangxiangCard();
            card.userInfo1 = data.uInfo;
            card.viewType = 1;
            cards.add(card);
        }
        else {
            ChangxiangCard card = new ChangxiangCard();
            card.userInfo1 = data.vipUInfo;
            card.viewType = 0;
            cards.add(card);
        }

        cardPageAdapter.setData(cards);
        // A single card gets no extra pager height, no page transformer and no looping.
        boolean hasCard = cards.size() > 1;
        // 多张卡片时ViewPager2高度设为卡片高度的1.2倍
        viewBinding.cards.getLayoutParams().height = (int) (cardPageAdapter.getCardHeight() * (hasCard ? 1.2f : 1));
        viewBinding.cards.setPageTransformer(hasCard ? cardPageAdapter : null);
        cardPageAdapter.setLoopEnabled(hasCard);
        // The start position is the adapter count divided by the card count, plus showVipView to
        // select the card the server asks for (0 for the VIP card).
        viewBinding.cards.setCurrentItem(cardPageAdapter.getItemCount() / cards.size() + data.showVipView, false);

        // The panels use showVipView directly, matching the card just selected.
        updateTaskPanel(data, data.showVipView);
        updateIconPanel(data, data.showVipView);
        updateBottomOpen(data, data.showVipView);

        if (data.cateForm != null) {
            viewBinding.vipTitle.setText(data.cateForm.title);
            viewBinding.vipMore.setText(data.cateForm.moreText);
            // The more link rides on the view's tag, and onClick reads it back as a String.
            viewBinding.vipMore.setTag(data.cateForm.moreUrl);
            vipCardAdapter.setDataList(data.cateForm.vipCates);
        }

        try {
            if (data.banner != null) {
                viewBinding.bannerLine.setVisibility(View.VISIBLE);
                viewBinding.banner.setVisibility(View.VISIBLE);
                // The banner link is tagged under the banner's own id, which is the key onClick
                // uses to read it.
                viewBinding.banner.setTag(viewBinding.banner.getId(), data.banner.jumpUrl);
                ImageLoader.getInstance().pullForImageView(data.banner.imgUrl, com.jr.cdxs.ereader.R.drawable.platform_icon, viewBinding.banner);
            } else {
                viewBinding.banner.setVisibility(View.GONE);
                viewBinding.bannerLine.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtils.printException(e);
        }

        if (data.bookForm != null) {
            viewBinding.bookTitle.setText(data.bookForm.title);
            viewBinding.bookMore.setText(data.bookForm.moreText);
            viewBinding.bookMore.setTag(data.bookForm.moreUrl);
            bookCardAdapter.setDataList(data.bookForm.books);
        }
    }

    /**
     * Only one dialog is shown at a time: the call is ignored while one is still showing. The
     * user's vip data, if loaded, goes to the dialog along with the card index.
     */
    public void showPayPopup(Response_10301 privilege, int index) {
        if (null != payPopup && payPopup.isShowing()) {
            return;
        }
        UserViewModel model = getViewModel(UserViewModel.class);
        UserInfoData vipInfo = model.getUserLiveData().getValue();
        payPopup = new VipChargeDialog(this, privilege, vipInfo == null ? null : vipInfo.vip, index);

        long pos = getTempTrackPath();
        payPopup.setTrackPath(pos);

        // The dialog is shown only if the activity is still alive, but the listener below is
        // attached either way.
        if (!isFinishing() && !isDestroyed()) {
            payPopup.show();
        }

        payPopup.setPayListener(new VipChargeDialog.PayListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onPay(int payType, String shopItemId, String itemId, int money, String oldItemId, String paySource) {
                String action = StringUtils.formatString(payActionTemplate, money, shopItemId, itemId, payType, paySource).toLowerCase();
                executeNdAction(action, new NdActionHandler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Only reply code 10000 dismisses the dialog and schedules the refresh;
                        // any other message is ignored.
                        if (msg.what == 10000) {
                            if (null != payPopup) {
                                payPopup.dismiss();
                            }
                            delayedRefresh();
                            return;
                        }
                    }
                });
            }

        });
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.jr.cdxs.ereader.R.id.vipMore:
                executeNdAction((String) v.getTag());
                break;
            // Both button ids lead to the same flow: report the position, store it for the dialog,
            // then load privilege data, which opens the pay popup through the observer.
            case com.jr.cdxs.ereader.R.id.bottom_open:
            case com.jr.cdxs.ereader.R.id.btn_open:
                long trackPath = trackPosition + 400;
                AnalyticsReporter.reportClickPositionId(trackPath);
                saveTempTrackPath(trackPath);
                getViewModel(VipViewModel.class).loadPrivilege();
                break;
            case com.jr.cdxs.ereader.R.id.panel_task:
                Response_33001 data = getViewModel(VipViewModel.class).getVipInfoData().getValue();
                if (data != null) {
                    // The non-VIP task link is used first, and the VIP task link only when the
                    // first is empty; a null link is passed on if neither task exists.
                    String link = data.rewardTask != null ? data.rewardTask.link : "";
                    if (TextUtils.isEmpty(link)) {
                        if (data.rewardTaskVip != null) {
                            link = data.rewardTaskVip.link;
                        }
                    }
                    executeNdAction(link);
                }
                break;
            case com.jr.cdxs.ereader.R.id.book_more:
                executeNdAction((String) v.getTag());
                break;
            case com.jr.cdxs.ereader.R.id.banner:
                Object tag = v.getTag(v.getId());
                if (tag instanceof String) {
                    executeNdAction((String) tag);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void setupScrollListener() {
        viewBinding.scrollView.setOnScrollListener(new NestedScrollListenerView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // The raw pager position is used here, not reduced modulo the card count as in the
                // privilege observer; if getItem throws, the catch leaves card null and the method
                // returns.
                int index = viewBinding.cards.getCurrentItem();
                ChangxiangCard card = null;
                try {
                    card = cardPageAdapter.getItem(index);
                } catch (Throwable ignored) {
                }
                if (card == null || card.userInfo1 == null) {
                    return;
                }

                // Fading applies only under the same condition as updateBottomOpen; otherwise the
                // button's visibility is left as last set.
                if (TextUtils.isEmpty(card.userInfo1.expireTimeStr) || !ResourceExtractor.getBoolean(R.bool.use_google)) {
                    if (scrollY > scrollThreshold) {
                        // 当滚动超过阈值时，按钮逐渐显示
                        float alpha = (float) (scrollY - scrollThreshold) / fadeDistance;
                        viewBinding.bottomOpen.setAlpha(alpha);
                        if (viewBinding.bottomOpen.getVisibility() != View.VISIBLE) {
                            viewBinding.bottomOpen.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // 如果滚动距离小于阈值，保持隐藏
                        if (viewBinding.bottomOpen.getVisibility() != View.GONE) {
                            viewBinding.bottomOpen.setVisibility(View.GONE);
                        }
                    }
                }

            }
        });
    }
}
