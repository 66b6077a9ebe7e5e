/*
 * Panel shown when the reader's balance is too low. onViewInflated finds the views, connects the
 * link and channel lists, and sets the click handlers. onBindView fills in the charge texts from
 * the response's top-level fields, then overwrites them with the selected tab's third-party
 * payment info. The chosen tab type is stored in shared preferences, so later binds select the
 * same tab again. bindView loads the tabs and resizes the gaps between them. The listener's
 * release() is called whenever a scroll, tab change or gap change may have altered the panel's
 * size.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.beandata.response.Response_20002_AmountNotEnough;
import com.tormelin.beandata.response.Response_20002_Tab;
import com.tormelin.beandata.response.Response_20002_ThirdPayment;
import com.tormelin.bookread.R;
import com.tormelin.bookread.common.PageGeometry;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.bookread.lib.util.StringUtils2;
import com.tormelin.common.view.ViewHolderRecycler;
import com.tormelin.common.view.ViewSizeUtils;
import com.tormelin.commonlib.utils.ClickUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import prefs.AppPreferences;

public class PayNotEnoughPanel extends BasePayPanel<Response_20002_AmountNotEnough> {

    /**
     * Preference file and key that hold the last tab type the user tapped. If nothing is stored,
     * the type read back is 0.
     */
    public static final String PREF_NAME = "pay_preference";
    public static final String KEY_TAB_TYPE = "pay_tab_type";
    private PayNotEnoughListener listener;
    TextView chargeDescView;
    RecyclerView footLinksView;
    FootLinkAdapter footLinkAdapter;
    TextView chargeTipView;
    TextView chargeTip2View;
    RecyclerView payChannelsView;
    HGapItemDecorator itemDecorator;
    TextView moreOptionsView;

    private Context context;
    PayTabAdapter payTabAdapter;


    public interface PayNotEnoughListener extends ClippedPageView.Releasable {

        void openPayUrl(String url);

        /**
         * @return 充值页地址
         */
        String getChargeUrl();
    }

    public PayNotEnoughPanel(ViewStub viewStub, PayNotEnoughListener listener) {
        super(viewStub);
        // Kept for the whole panel. onViewInflated uses its own local Context taken from the
        // inflated view instead.
        context = viewStub.getContext();
        this.listener = listener;
    }

    /**
     * Does nothing when given null. Each optional view is hidden when its text or list is empty.
     * The description is only replaced when chargeDesc is non-empty, with the money tip added
     * after it. The charge URL tag is always set, even to null, and the description click handler
     * reads this tag.
     */
    private void bindThirdPayment(Response_20002_ThirdPayment payInfo) {
        if (payInfo == null)
            return;

        ArrayList<Response_20002_AmountNotEnough.Response_20002_FootLink> footLinks = payInfo.footLinks;
        boolean isExist = footLinks != null && footLinks.size() > 0;
        footLinksView.setVisibility(isExist ? View.VISIBLE : View.GONE);
        if (isExist)
            footLinkAdapter.setDataList(footLinks);

        final String chargeTip = payInfo.chargeTip;
        boolean isChargeTipVisible = !StringUtils.isEmpty(chargeTip);
        chargeTipView.setVisibility(isChargeTipVisible ? View.VISIBLE : View.GONE);
        if (isChargeTipVisible) {
            chargeTipView.setText(chargeTip);
        }

        final String chargeTip2 = payInfo.chargeTip2;
        boolean isChargeTip2Visible = !StringUtils.isEmpty(chargeTip2);
        chargeTip2View.setVisibility(isChargeTip2Visible ? View.VISIBLE : View.GONE);
        if (isChargeTip2Visible) {
            chargeTip2View.setText(chargeTip2);
        }
        if (!StringUtils.isEmpty(payInfo.chargeDesc))
            chargeDescView.setText(payInfo.chargeDesc + (StringUtils.isEmpty(payInfo.charageMoneyTip) ? "" : payInfo.charageMoneyTip));

        chargeDescView.setTag(R.id.style_click_wrap_data, payInfo.chargeUrl);
    }

    /**
     * Returns the first tab whose type matches the saved type, or the first tab if none match.
     * Example: saved type 3 with tab types [1, 3] gives the second tab; saved type 0 with no
     * type-0 tab gives the first. Returns null when there is no data or no tabs.
     */
    private Response_20002_Tab getSelectedTab() {
        Response_20002_AmountNotEnough data = this.data;
        if (data == null || data.chargeTabInfo == null || data.chargeTabInfo.size() == 0)
            return null;

        int tabType = getSavedTabType();
        Response_20002_Tab tab = data.chargeTabInfo.get(0);
        for (Response_20002_Tab t :
                data.chargeTabInfo) {
            if (t.type == tabType) {
                tab = t;
                break;
            }
        }

        return tab;

    }

    private int getSavedTabType() {
        SharedPreferences sp = AppPreferences.INSTANCE.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getInt(KEY_TAB_TYPE, 0);
    }

    private void saveTabType(int type) {
        SharedPreferences sp = AppPreferences.INSTANCE.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // apply() writes the value in the background; the in-memory value can be read straight
        // away.
        sp.edit().putInt(KEY_TAB_TYPE, type).apply();
    }

    @Override
    protected void onBindView(View rootView, Response_20002_AmountNotEnough data) {
        // The top-level fields are copied into a ThirdPayment so that the same bindThirdPayment
        // call fills in the default content.
        Response_20002_ThirdPayment defaultTabInfo = null;
        if (data != null) {
            defaultTabInfo = new Response_20002_ThirdPayment();
            defaultTabInfo.charageMoneyTip = data.charageMoneyTip;
            defaultTabInfo.chargeUrl = data.chargeUrl;
            defaultTabInfo.chargeDesc = data.chargeDesc;
            defaultTabInfo.chargeTip = data.chargeTip;
            defaultTabInfo.chargeTip2 = data.chargeTip2;
            defaultTabInfo.footLinks = data.footLinks;
        }
        bindThirdPayment(defaultTabInfo);

        List<Response_20002_Tab> tabInfoList = data.chargeTabInfo;
        boolean exist = tabInfoList != null && tabInfoList.size() > 0;
        // The tab strip is hidden when the response has no tabs. When tabs exist, the selected
        // tab's payment info is bound over the defaults.
        payChannelsView.setVisibility(exist ? View.VISIBLE : View.GONE);
        if (exist) {
            Response_20002_Tab tab = getSelectedTab();
            if (tab != null)
                bindThirdPayment(tab.thirdPaymentInfo);
        }
    }

    /**
     * Gives the second tip a dim background with a 7dp corner radius. Runs after inflation and
     * again in onViewReady.
     */
    private void applyStyle() {
        int radius = StringUtils2.dpToPx(7F);
        Drawable dimDrawable = ReaderDrawables.createDimDrawable(context, radius);
        ViewCompat.setBackground(chargeTip2View, dimDrawable);

        ViewHolderRecycler.detachRecyclerView(footLinksView);
        ViewHolderRecycler.detachRecyclerView(payChannelsView);
    }

    @Override
    protected void onViewInflated(View panel) {

        Context context = panel.getContext();

        chargeDescView = (TextView) panel.findViewById(R.id.goToGp);
        chargeDescView.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // When ClickUtils.canClick rejects a quick repeat on this view, only the analytics
                // tracking runs.
                if (!ClickUtils.canClick(v.hashCode(), 1000)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // This tag is the charge URL set by bindThirdPayment. A null tag means no URL is
                // opened.
                Object data = v.getTag(R.id.style_click_wrap_data);
                if (data != null) {
                    String payUrl = data.toString();
                    listener.openPayUrl(payUrl);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        chargeTipView = (TextView) panel.findViewById(R.id.charge_tip);
        chargeTip2View = (TextView) panel.findViewById(R.id.charge_tip_2);
        footLinksView = (RecyclerView) panel.findViewById(R.id.foot_links);
        footLinkAdapter = new FootLinkAdapter(context);
        footLinkAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Object data = v.getTag(R.id.style_click_wrap_data);
                if (data != null) {
                    // The item's tag is expected to be the FootLink object; its linkUrl is opened
                    // through the listener.
                    Response_20002_AmountNotEnough.Response_20002_FootLink linkInfo = (Response_20002_AmountNotEnough.Response_20002_FootLink) data;
                    listener.openPayUrl(linkInfo.linkUrl);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        footLinksView.setAdapter(footLinkAdapter);
        // The default layout params are changed to MATCH_PARENT width so that each link row fills
        // the list's width.
        footLinksView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                RecyclerView.LayoutParams layoutParams = super.generateDefaultLayoutParams();
                layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                return layoutParams;
            }
        });

        payChannelsView = (RecyclerView) panel.findViewById(R.id.pay_channels);
        payTabAdapter = new PayTabAdapter(context);
        payChannelsView.setAdapter(payTabAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,
                false);

        payChannelsView.setLayoutManager(layoutManager);
        // Every scroll state change asks the listener to release.
        payChannelsView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (listener != null) {
                    listener.release();
                }
            }
        });
        // 两个tab标题间的间距
        itemDecorator = new HGapItemDecorator();
        payChannelsView.addItemDecoration(itemDecorator);

        payTabAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Object data = v.getTag(R.id.style_click_wrap_data);
                if (data != null) {
                    Response_20002_Tab tabInfo = (Response_20002_Tab) data;
                    // The type is saved before anything else. invalidate is computed before
                    // setSelectedType, so it records whether the tap changed the tab. Example:
                    // with type 1 selected, tapping type 2 makes it true.
                    saveTabType(tabInfo.type);
                    boolean invalidate = payTabAdapter.getSelectedType() != tabInfo.type;
                    payTabAdapter.setSelectedType(tabInfo.type);
                    // Redraws every tab so the selection highlight moves to the tapped tab.
                    payTabAdapter.notifyDataSetChanged();
                    bindThirdPayment(tabInfo.thirdPaymentInfo);

                    // Release runs when the tab changed, or when the panel's measured height at
                    // its current width differs from its current height.
                    if ((invalidate || ViewSizeUtils.measureHeight(view, view.getWidth()) != view.getHeight()) && listener != null) {
                        listener.release();
                    }
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        moreOptionsView = (TextView) panel.findViewById(R.id.options);
        // The string resource contains HTML markup, which is rendered as styled text.
        moreOptionsView.setText(Html.fromHtml(context.getString(R.string.more_recharge_options)));
        moreOptionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (!ClickUtils.canClick(v.hashCode(), 1000)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                if (listener != null) {
                    // Opens the charge page URL that the listener supplies.
                    listener.openPayUrl(listener.getChargeUrl());
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        applyStyle();
    }

    @Override
    protected boolean isDataValid(Response_20002_AmountNotEnough data) {
        // Data that contains a newShopScreen is not valid for this panel.
        return data != null && data.newShopScreen == null;
    }

    @Override
    public void onViewReady() {
        if (view == null)
            return;

        applyStyle();
    }

    @Override
    public void bindView(ViewGroup rootView) {
        // rootView is never read. Nothing is bound while the panel is hidden.
        if (!isVisible()) {
            return;
        }

        Response_20002_AmountNotEnough data = this.data;
        payTabAdapter.setDataList(data.chargeTabInfo);
        Response_20002_Tab selectedTab = getSelectedTab();
        if (selectedTab != null) {
            payTabAdapter.setSelectedType(selectedTab.type);
        }

        int width = view.getWidth();

        // Falls back to the screen width when the view has not been measured yet. Example: width
        // 0, screen 1080 and padding 30 + 30 give 1020.
        if (width == 0) {
            width = PageGeometry.getScreenWidth();
        }

        width = width - view.getPaddingLeft() - view.getPaddingRight();

        // updateGap returns true when the gap changed, and the listener then releases.
        if (HGapItemDecorator.updateGap(payChannelsView, itemDecorator, width)) {
            listener.release();
        }
    }

    /**
     * Binds again with the current data; passing null is fine because bindView does not read its
     * argument.
     */
    public void refresh2(){
        bindView(null);
    }
}
