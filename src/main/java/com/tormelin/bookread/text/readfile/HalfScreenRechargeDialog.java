/*
 * Shows a half-screen bottom sheet that loads recharge offers for a book and chapter, shows the
 * coin balance and offer panels, reports exposure and click analytics, and opens purchase URLs.
 * requestData fetches the offers, and its callback refreshes local offer state and hands the first
 * response object to applyResponse, which binds the panels. Purchase completion arrives through
 * GoogleRechargeObservable: update sets paid, and the next onResumed either tells chargeHandler
 * with message 9089 and dismisses, or reloads. Callbacks that can outlive the dialog hold it
 * weakly and stop if it has been collected.
 */
package com.tormelin.bookread.text.readfile;

import com.tormelin.commonlib.utils.DimenUtils;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.fenberen.pay.base.GoogleRechargeObservable;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.analytics.ExposureReporter;
import com.tormelin.analytics.TrackConstants;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.response.ActiveData;
import com.tormelin.beandata.response.ChargeBonus;
import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.beandata.response.Response_200182;
import com.tormelin.beandata.response.Response_3708;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.bookread.lib.util.LogUtil;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.ChapterCache;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.common.ThemeTagApplier;
import com.tormelin.commonlib.R;
import com.tormelin.commonlib.analytics.AnalyticsLoader;
import com.tormelin.commonlib.common.ActionClickHelper;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.common.BaseBottomSheetDialog;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.ndaction.NdAction.ActionEntity;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.commonlib.AppContext;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.net.RequestUrlBuilder;
import app.net.ResultCodes;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class HalfScreenRechargeDialog extends BaseBottomSheetDialog<HalfScreenRechargeDialog.ViewHolder>
        implements View.OnClickListener, ClippedPageView.Releasable, BalancePanelHolder.RefreshListener,
        CoinShopPanelHolder.CoinShopListener, Observer {

    private String chapterId;
    private String bookId;
    private String channelId;
    /**
     * Reloads the offers; it is created in the constructor and posted one second after a countdown
     * ends.
     */
    private Runnable refreshTask;
    private NdActionHandler chargeHandler;
    /**
     * The last applied response; it stays null until one arrives, so analytics report source -1
     * before then.
     */
    private Response_200182 response;
    private Activity activity;
    private ActionEntity entity;

    /**
     * Set by any GoogleRechargeObservable notification and cleared by onShow; onResumed reads it
     * to choose between closing and reloading.
     */
    private boolean paid = false;

    public static class ViewHolder implements BaseBottomSheetDialog.ViewHolder {
        View rootBackground;
        View closeView;
        View emptyView;
        TextView titleView;
        TextView tipView;
        BalancePanelHolder balanceView;
        CoinShopPanelHolder coinPackView;

        @Override
        public void bindViews(View root) {
            Context context = root.getContext();
            titleView = root.findViewById(com.tormelin.bookread.R.id.title);
            emptyView = root.findViewById(com.tormelin.bookread.R.id.empty);
            tipView = root.findViewById(com.tormelin.bookread.R.id.tip);
            rootBackground = root.findViewById(com.tormelin.bookread.R.id.bg);
            boolean isDayMode = ReadSettings.getInstance().isDayMode();
            String headColor1 = "#252525", headColor2 = "#252525";
            int themeColor1 = Color.parseColor("#ffede4");
            int themeColor2 = Color.WHITE;
            // Day mode fades from one light color to white, while night mode uses the same dark
            // color at both ends, giving a flat fill.
            GradientDrawable mDrawable = DrawableUtils.getGradientDrawable(context, new int[]{isDayMode ? themeColor1 : Color.parseColor(headColor1), isDayMode ? themeColor2 : Color.parseColor(headColor2)}, GradientDrawable.Orientation.TOP_BOTTOM);
            int topCorner = DimenUtils.dpToPx(12f);
            // GradientDrawable takes x/y radius pairs for top-left, top-right, bottom-right and
            // bottom-left, so only the top two corners get the 12dp rounding.
            float[] cornerCard = new float[]{topCorner, topCorner, topCorner, topCorner, 0, 0, 0, 0};
            mDrawable.setCornerRadii(cornerCard);
            rootBackground.setBackground(mDrawable);

            closeView = root.findViewById(com.tormelin.bookread.R.id.close);
            coinPackView = new CoinShopPanelHolder(root.findViewById(com.tormelin.bookread.R.id.panel_coin_pack), true);
            balanceView = new BalancePanelHolder(root.findViewById(com.tormelin.bookread.R.id.balance));
            ThemeTagApplier.applyDayNightMode(root, isDayMode);
        }
    }

    /**
     * Reads bookid, chapterid and channelid from the action entity, which must be non-null. It
     * then registers the listeners and starts the first request, and only after that creates
     * refreshTask, which the first request does not use.
     */
    public HalfScreenRechargeDialog(Activity activity, ActionEntity actionEntity, NdActionHandler selfHandler) {
        super(activity);
        this.activity = activity;

        String bookId = actionEntity.getParam("bookid");
        String chapterId = actionEntity.getParam("chapterid");
        String channelId = actionEntity.getParam("channelid");
        this.entity = actionEntity;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.channelId = channelId;
        chargeHandler = selfHandler;

        // Held weakly so the countdown listener and refreshTask do not keep a dismissed dialog
        // reachable; both return early once it is gone.
        WeakReference weakSelf = new WeakReference(this);

        // The holder's views are used right after super(activity), so they must already be bound
        // at that point.
        getContentHolder().closeView.setOnClickListener(this);
        getContentHolder().emptyView.setOnClickListener(this);
        getContentHolder().balanceView.setRefreshListener(this);
        getContentHolder().coinPackView.setListener(this);
        getContentHolder().coinPackView.setCountDownListener(new CountdownView.CountdownListener<CustomCountDowView>() {
            @Override
            public void onTick(CustomCountDowView customCountDowView, long lDownTime) {

            }

            @Override
            public void onFinish(CustomCountDowView countdownView) {
                // The chapter cache is cleared when a countdown ends, even if the dialog has
                // already been collected.
                ChapterCache.clear();
                HalfScreenRechargeDialog selfRef = (HalfScreenRechargeDialog) weakSelf.get();
                if (selfRef == null)
                    return;
                if (ActivityUtils.isDetached(countdownView))
                    return;
                countdownView.setVisibility(View.GONE);
                Handler handler = AppContext.mainHandler;
                if (handler != null) {
                    // Removing any pending reload first keeps several finished countdowns from
                    // queuing more than one reload; with no main handler, no reload is scheduled.
                    handler.removeCallbacks(selfRef.refreshTask);
                    AppContext.mainHandler.postDelayed(selfRef.refreshTask, 1000L);
                }
            }

        });
        // Registered here and removed in onDetach.
        GoogleRechargeObservable.getInstance().addObserver(this);
        requestData();
        refreshTask = new Runnable() {
            @Override
            public void run() {
                HalfScreenRechargeDialog selfRef = (HalfScreenRechargeDialog) weakSelf.get();
                if (selfRef == null)
                    return;
                selfRef.requestData();
            }
        };
    }

    private void applyResponse(Response_200182 response) {
        // A null response leaves the current content unchanged.
        if (response == null)
            return;

        // Stored first so the exposure below and later analytics report this response's userGroup.
        this.response = response;
        trackExposure(50600000L, null);

        ViewHolder holder = getContentHolder();

        holder.coinPackView.bindData(response.newShopScreen);

        // The balance shows money as coins and giftMoney as gifts; the title and tip texts come
        // straight from the response.
        BalancePanelHolder.BalanceData balanceData = new BalancePanelHolder.BalanceData();
        balanceData.coins = response.money;
        balanceData.gifts = response.giftMoney;

        holder.balanceView.bindData(balanceData);
        holder.titleView.setText(response.balanceNotEnough);
        holder.tipView.setText(response.lockNeedCoins);

        holder.coinPackView.refreshVisibility();

        WeakReference<ViewHolder> weakHolder = new WeakReference<>(holder);
        // The coin panel's onRefresh runs through AppContext.runOnActivity with the holder held
        // weakly, and is skipped if the holder or its panel is gone.
        AppContext.runOnActivity(activity, new Runnable() {
            @Override
            public void run() {
                ViewHolder holder = weakHolder.get();
                if (holder != null && holder.coinPackView != null) {
                    holder.coinPackView.onRefresh();
                }
            }
        });
    }

    @Override
    protected boolean shouldCancelOnBack() {
        return true;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected View createContentView(Context context) {
        View root = View.inflate(context, com.tormelin.bookread.R.layout.layout_half_screen_recharge, null);

        return root;
    }

    @Override
    protected void onDetach() {
        // Pairs with addObserver in the constructor so a detached dialog no longer sets paid.
        GoogleRechargeObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void onShow() {
        // Clearing paid on every show means only a notification received during this showing can
        // close the dialog on resume.
        paid = false;
    }

    @Override
    protected ViewHolder createHolder() {
        return new ViewHolder();
    }

    @Override
    public void release() {

    }

    private void requestData() {
        RequestUrlBuilder urlBuilder = new RequestUrlBuilder(context);
        // Uses every parameter of the action entity when present, otherwise only bookid and
        // chapterid.
        if (entity!=null){
            urlBuilder.putAllParams(entity.getParams());
        }else {
            urlBuilder.putParam("bookid", bookId);
            urlBuilder.putParam("chapterid", chapterId);
        }


        String url = urlBuilder.buildUrlForTag(ResultCodes.HALF_SCREEN_RECHARGE);
        HttpHelper.Companion.getInstance().newBuilder()
                .setResponseClass(Response_200182.class)
                .setUseCache(Boolean.TRUE)
                .setUrl(url)
                .setRequestCode(ResultCodes.HALF_SCREEN_RECHARGE)
                .setCallback(new HttpCallback<BaseData<Response_200182>>() {
            @Override
            public void onPulled(BaseData<Response_200182> ndData) {
                // Responses for a destroyed activity, or for a dialog that is not showing, are
                // dropped; onResumed and refresh request again later.
                if (ActivityUtils.isDestroyed(activity)) {
                    return;
                }
                if (!isShowing()) {
                    return;
                }

                Response_200182 responseData = ndData.get();
                // updateLocal runs on every non-null bonus card, on the svip item and on every
                // non-null charge item before the panels are bound.
                if (responseData!=null&&responseData.newShopScreen!=null){
                    ArrayList<Response_3708.CardInfo> list = responseData.newShopScreen.newChargeBonusList;
                    if (list != null) {
                        for (ActiveData item : list) {
                            if (item != null) {
                                item.updateLocal();
                            }
                        }
                    }
                    if (responseData.newShopScreen.svipItem!=null){
                        responseData.newShopScreen.svipItem.updateLocal();
                    }
                    ArrayList<ChargeItem_3707> chargeItems = responseData.newShopScreen.items;
                    if (chargeItems != null) {
                        for (ActiveData item : chargeItems) {
                            if (item != null) {
                                item.updateLocal();
                            }
                        }
                    }
                }

                    // Only status 10000 with at least one response object updates the view; other
                    // statuses are ignored silently.
                    if (ndData.StatusCode == 10000) {

                        if (ndData.ResponseObject != null && ndData.ResponseObject.size() > 0) {
                            applyResponse(ndData.ResponseObject.get(0));
                        }

                    }

            }

            @Override
            public void onError(int errorCode, @Nullable Throwable t) {
                // Any failure, whatever its code, only shows the no-network toast and leaves the
                // current content in place.
                Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
            }
        }).request();


    }

    @Override
    protected boolean isLifecycleAware() {
        return true;
    }

    /**
     * Runs when the activity comes back (from the purchase screen). After a purchase notification,
     * this sends 9089 to chargeHandler and closes, so chargeHandler must be non-null by then.
     * Otherwise it only reloads.
     */
    @Override
    public void onResumed() {
        if (paid)
        {
            chargeHandler.sendEmptyMessage(9089);
            dismiss();
        } else {
            requestData();
        }
    }

    /**
     * Reports an exposure at a position chosen by the caller: 50600000 for each applied response,
     * 50600100 for bonus cards, 50600200 for offers and 50600300 on panel refresh.
     */
    private void trackExposure(long position, ArrayList<String> contentIds) {
        Map<String, Object> params = new HashMap<>();
        // The JSON holds source (userGroup, or -1 before any response), bookid, channelid and
        // position; reporting errors are logged and never reach the caller.
        params.put("source", response==null?-1:response.userGroup);
        params.put("bookid", bookId);
        params.put("channelid", channelId);
        params.put("position", position);
        String trackPayInfo = JSON.toJSONString(params);
        try {
            AnalyticsReporter.reportExposureByKey(trackPayInfo, contentIds);
        } catch (Throwable t) {
            LogUtil.error(t);
        }
    }

    @Override
    public void trackDuration(long duration) {
        RechargeItemActions.onPayPositionEnd(this, duration);
    }

    @Override
    public void trackEvent(long position) {
        // Same payload as trackExposure, but reported as a click.
        Map<String, Object> params = new HashMap<>();
        params.put("source", response==null?-1:response.userGroup);
        params.put("bookid", bookId);
        params.put("channelid", channelId);
        params.put("position", position);
        String trackPayInfo = JSON.toJSONString(params);
        try {
            AnalyticsReporter.reportClickPosition(trackPayInfo);
        } catch (Throwable t) {
            LogUtil.error(t);
        }
    }

    @Override
    public void onExpose(ArrayList<String> contentIds) {
        trackExposure(50600200L, contentIds);
    }

    @Override
    public void onBonusExpose(ArrayList<String> contentIds) {
        trackExposure(50600100L, contentIds);
    }

    @Override
    public void onTrackExpose(ArrayList<String> contentIds) {

    }

    @Override
    public void onRefresh() {
        trackExposure(50600300L, null);
    }

    @Override
    public void refresh() {
        requestData();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // Close and the empty area dismiss the dialog, and every clicked view, these and any
        // other, is passed to SensorsDataAutoTrackHelper.
        if (id == com.tormelin.bookread.R.id.close || id == com.tormelin.bookread.R.id.empty) {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCardClick(View view, Response_3708.CardInfo item, ThirdPayInfo thirdPayInfo, String autoBuy) {
        RechargeItemActions.onRechargeItemClick(this, view, item, thirdPayInfo, autoBuy);
    }

    @Override
    public void onMoreClick(View view) {
        // Reports a click at position 50600201 with the shared payload before opening the full
        // recharge page for this book.
        Map<String, Object> params = new HashMap<>();
        params.put("source", response==null?-1:response.userGroup);
        params.put("bookid", bookId);
        params.put("channelid", channelId);
        params.put("position", 50600201);
        String trackPayInfo = JSON.toJSONString(params);
        try {
            AnalyticsReporter.reportClickPosition(trackPayInfo);
        } catch (Throwable t) {
            LogUtil.error(t);
        }

        ActionClickHelper.executeAction(view, RechargePayHelper.buildRechargeUrl(bookId));
    }

    @Override
    public void onItemExpose(View view, String payInfo, int position, String trackPosition) {
        // A new BookChapterInfo is built only to carry bookId and chapterId into
        // reportRechargeExposureIfVisible.
        BookChapterInfo actionData = new BookChapterInfo();
        actionData.bookId = bookId;
        actionData.setChapterId(chapterId);
        ExposureReporter.reportRechargeExposureIfVisible(view, actionData, position, payInfo, TrackConstants.POPUP_RECHARGE.adId, true);
    }

    @Override
    public void onSubModuleBound(CountdownStoreHolder holder, ThirdPayInfo thirdInfo, String autoBuy) {
        RechargeItemActions.onVipViewBound(this, holder, thirdInfo, autoBuy);
    }

    @Override
    public void onSvipClick(View view, StoreSvipDto item, ThirdPayInfo thirdInfo, String autoBuy) {
        // The svip, coin bundle and monthly clicks follow one pattern: log ClickNewRechargeItem,
        // build a pay URL tagged with POPUP_RECHARGE, and run it as an action from the clicked
        // view.
        AnalyticsLoader.createDispatcher().logEvent("ClickNewRechargeItem");
        String url = RechargePayHelper.getSvipPayUrl(item, autoBuy, thirdInfo, TrackConstants.POPUP_RECHARGE);
        ActionClickHelper.executeAction(view, url);
    }

    @Override
    public void onCoinBundleClick(View view, ChargeItem_3707 item, ThirdPayInfo thirdInfo, String autoBuy) {
        AnalyticsLoader.createDispatcher().logEvent("ClickNewRechargeItem");
        String url = RechargePayHelper.getChargeItemPayUrl(item, autoBuy, thirdInfo, TrackConstants.POPUP_RECHARGE);
        ActionClickHelper.executeAction(view, url);
    }

    @Override
    public void onMonthlyClick(View view, ChargeBonus item, ThirdPayInfo thirdInfo, String autoBuy) {
        AnalyticsLoader.createDispatcher().logEvent("ClickNewRechargeItem");
        String url = RechargePayHelper.getBonusPayUrl(item, autoBuy, thirdInfo, TrackConstants.POPUP_RECHARGE);
        ActionClickHelper.executeAction(view, url);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Any notification sets paid, whatever its observable or argument.
        paid = true;
    }
}
