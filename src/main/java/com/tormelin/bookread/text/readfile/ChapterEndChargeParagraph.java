/*
 * Shows the chapter-end recharge block as a paragraph backed by an inflated view: a title, up to
 * three offer panels (coin item, card, super VIP) and a horizontal row of payment channels. The
 * paragraph owns a ChargeViewHolder, created on the first bindView, which binds the
 * TagChargeInfoDto, tracks the chosen payment channel and turns clicks into pay actions plus
 * analytics reports. Unless the offer timestamp is judged future or invalid in prepareView, or
 * when an offer countdown finishes, loadCharge asks RecommendRequester for fresh data keyed by the
 * first offer present, and onChargeLoaded merges it and rebinds. Callbacks reach the paragraph
 * only through weak references, and visual changes are announced through onContentChanged or
 * remeasure.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.analytics.ExposureReporter;
import com.tormelin.analytics.RefreshCallback;
import com.tormelin.analytics.TrackConstants;
import com.tormelin.beandata.readend.ReturnRecommend400265;
import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.beandata.response.Response_3708;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.bookread.R;
import com.tormelin.bookread.bundle.RecommendRequester;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.bookread.lib.util.StringUtils2;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.scorechapter.TagChargeInfoDto;
import com.tormelin.bookread.text.textpanel.TextPanel;
import com.tormelin.common.ThemeTagApplier;
import com.tormelin.common.recharge.RechargeHelper;
import com.tormelin.commonlib.common.ActionClickHelper;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.TimeFormatter;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.commonlib.view.RecyclerUtils;
import com.tormelin.frame.TaskRunner;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.List;

public class ChapterEndChargeParagraph extends ClippedPageView<View> {

    /**
     * Same object the holder receives in bindCharge, so updateRefreshData in onChargeLoaded
     * changes the data this paragraph binds again later.
     */
    private TagChargeInfoDto chargeInfo;
    /**
     * Null until the view is first bound, so onRefresh and refreshCharge return early before that;
     * afterwards it is reused for every bind.
     */
    private ChargeViewHolder chargeViewHolder;

    /**
     * Shared by all three offer panels; built at most once per paragraph, in bindView.
     */
    CountdownView.CountdownListener<CustomCountDowView> countDownListener;
    /**
     * Handed to the holder as its update listener; calling release on it makes this paragraph
     * remeasure.
     */
    private Releasable viewUpdateListener;

    public ChapterEndChargeParagraph(Context context, StringBuffer buf, TagChargeInfoDto chargeInfo, TextPanel ts) {
        super(context, buf, ts.getWidth());
        this.chargeInfo = chargeInfo;
        // The holder keeps this listener, so it refers to the paragraph only weakly; once the
        // paragraph is collected, release does nothing.
        WeakReference<ChapterEndChargeParagraph> weakSelf = new WeakReference<>(this);
        viewUpdateListener = new Releasable() {
            @Override
            public void release() {
                ChapterEndChargeParagraph paragraph = weakSelf.get();

                if (paragraph == null) {
                    return;
                }

                paragraph.onUpdateRequested();
            }
        };
    }

    /**
     * Copy constructor: shares the source's holder and charge data instead of creating new ones,
     * so both paragraphs drive the same views; the countdown and update listeners stay null in the
     * copy.
     */
    public ChapterEndChargeParagraph(ChapterEndChargeParagraph paragraph) {
        super(paragraph);
        chargeViewHolder = paragraph.chargeViewHolder;
        chargeInfo = paragraph.chargeInfo;
    }

    @Override
    View createView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.layout_chapter_end_charge, null);
    }

    private void onUpdateRequested() {
        // Reached when the user picks another payment channel, through viewUpdateListener.
        remeasure();
    }

    protected boolean shouldKeepHeight() {
        return true;
    }

    @Override
    void bindView(View view) {
        // The holder and its countdown listener are created only on the first bind; later binds
        // only push chargeInfo into the existing views.
        if (chargeViewHolder == null) {
            if (countDownListener == null) {
                WeakReference<ChapterEndChargeParagraph> weakSelf = new WeakReference<>(this);
                countDownListener = new CountdownView.CountdownListener<CustomCountDowView>() {
                    @Override
                    public void onTick(CustomCountDowView v, long time) {
                        ChapterEndChargeParagraph paragraph = weakSelf.get();

                        if (paragraph == null) {
                            return;
                        }

                        // Each tick asks for a redraw so the shown remaining time stays current.
                        paragraph.onContentChanged();
                    }

                    @Override
                    public void onFinish(CustomCountDowView v) {
                        // A countdown that ends after its screen is destroyed is ignored.
                        if (ActivityUtils.isDestroyed(v)) {
                            return;
                        }

                        // The finished countdown is hidden first, then fresh offer data is
                        // requested.
                        v.setVisibility(View.GONE);

                        ChapterEndChargeParagraph paragraph = weakSelf.get();

                        if (paragraph == null) {
                            return;
                        }

                        paragraph.loadCharge();
                    }
                };
            }

            chargeViewHolder = new ChargeViewHolder(this, viewUpdateListener, countDownListener);
            chargeViewHolder.initViews(view);
        }

        // Runs on every bind, so content, title and channel row follow the current chargeInfo.
        chargeViewHolder.bindCharge(chargeInfo);
    }

    @Override
    public void refreshLayer() {
        // Theme re-application also refreshes the visibility of the three offer panels.
        super.refreshLayer();
        if (chargeViewHolder != null)
            chargeViewHolder.applyTheme();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (chargeViewHolder == null)
            return;

        // Each visible panel is refreshed and then reported twice, once for the offer and once as
        // a recharge exposure, both with its remaining countdown; hidden panels or panels without
        // data report nothing.
        chargeViewHolder.onRefresh();
        ChargeItemHolder coinHolder = chargeViewHolder.coinHolder;
        if (coinHolder != null && coinHolder.isVisible()) {
            coinHolder.onRefresh();
            ChargeItem_3707 chargeItem = coinHolder.getData();
            if (chargeItem != null) {
                int countdownLeftTime = coinHolder.getCountdownLeftTime();
                // 曝光点 - 书币
                reportExpose(null, chargeItem.sensorsData, countdownLeftTime, true);
                // 曝光点 - 充值
                reportRechargeExpose(chargeItem.rechargeSensorsData, countdownLeftTime);
            }
        }
        ChargeCardHolder cardHolder = chargeViewHolder.cardHolder;
        if (cardHolder != null && cardHolder.isVisible()) {
            cardHolder.onRefresh();
            Response_3708.CardInfo cardInfo = cardHolder.getData();
            if (cardInfo != null) {
                int countdownLeftTime = cardHolder.getCountdownLeftTime();
                // 曝光点 - 翻倍卡
                reportExpose(null, cardInfo.sensorsData, countdownLeftTime, true);
                // 曝光点 - 充值
                reportRechargeExpose(cardInfo.rechargeSensorsData, countdownLeftTime);
            }
        }

        SvipBuyPanel svipHolder = chargeViewHolder.svipHolder;
        if (svipHolder != null && svipHolder.isVisible()) {
            svipHolder.onRefresh();
            StoreSvipDto svipDto = svipHolder.getData();
            if (svipDto != null) {
                int countdownLeftTime = svipHolder.getLayoutRes();
                // 曝光点 - 超级VIP
                reportExpose(svipDto.eleSensorsData, svipDto.sensorsData, countdownLeftTime, true);
                // 曝光点 - 充值
                reportRechargeExpose(svipDto.rechargeSensorsData, countdownLeftTime);
            }
        }
    }

    public void refreshCharge(){
        if (chargeViewHolder == null)
            return;

        // Rebinds the existing views from the current data and asks for a redraw; before the first
        // bindView this does nothing.
        chargeViewHolder.bindCharge(chargeInfo);
        onContentChanged();
    }

    /**
     * 章末充值入口曝光埋点上报
     *
     * @param eleSensorsData 元素埋点
     * @param sensorsData    入口埋点
     * @param leftSeconds    入口倒计时剩余时间
     * @param exposeState    是否为曝光
     */
    public void reportExpose(String eleSensorsData, String sensorsData, int leftSeconds, boolean exposeState) {
        // Exposure is tagged with the chapter-end ad id; view and chapterInfo come from the base
        // class.
        String freeAbTest = TrackConstants.CHAPTER_END.adId;
        ExposureReporter.reportElementExposure(view, chapterInfo, leftSeconds, eleSensorsData, sensorsData, freeAbTest, exposeState);
    }

    @Override
    public void prepareView(ViewGroup container) {
        super.prepareView(container);

        // Copied to a local so the null check and the timestamp check see the same object.
        TagChargeInfoDto chargeInfo = this.chargeInfo;
        if (chargeInfo == null)
            return;

        // No reload is posted when the helper reports the offer timestamp as future or invalid.
        if (TimeFormatter.isInFutureOrInvalid(chargeInfo.utcDateTimeStamp)) {
            return;
        }

        WeakReference<ChapterEndChargeParagraph> weakSelf = new WeakReference<>(this);

        // The reload is posted through TaskRunner instead of running inside prepareView, and is
        // dropped if the paragraph was collected meanwhile.
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                ChapterEndChargeParagraph paragraph = weakSelf.get();

                if (paragraph == null) {
                    return;
                }

                paragraph.loadCharge();
            }
        });
    }

    private void loadCharge() {
        // A paragraph that was never bound has no view and cannot load.
        if (view == null) {
            return;
        }

        Context context = view.getContext();

        TagChargeInfoDto chargeInfo = this.chargeInfo;

        if (chargeInfo == null) {
            return;
        }

        // 取充值折扣 key
        String key = "";
        // Key and request type follow the first offer present, in the order coin item (1), card
        // (2), super VIP (3); for example data holding both a card and an SVIP item requests with
        // the card's costKey and type 2. With no offer the request keeps type 0.
        int requestType = 0;
        if (chargeInfo.chargeItem != null) {
            requestType = 1;
            key = chargeInfo.chargeItem.costKey;
        } else if (chargeInfo.cardInfo != null) {
            requestType = 2;
            key = chargeInfo.cardInfo.costKey;
        } else if (chargeInfo.svipItem != null) {
            requestType = 3;
            key = chargeInfo.svipItem.costKey;
        }


        WeakReference<ChapterEndChargeParagraph> weakSelf = new WeakReference<>(this);
        // The response comes back through a weak reference, so a collected paragraph simply drops
        // it.
        RecommendRequester.requestRecommend(key, requestType, 1,
                new RecommendRequester.RecommendCallback() {
                    @Override
                    public void onRecommend(ReturnRecommend400265 recommend) {
                        ChapterEndChargeParagraph paragraph = weakSelf.get();
                        if (paragraph == null) {
                            return;
                        }

                        paragraph.onChargeLoaded(recommend);
                    }
                }
        );
    }

    private void onChargeLoaded(ReturnRecommend400265 recommend) {
        ChargeViewHolder holder = this.chargeViewHolder;
        // Nothing to merge into until the holder exists and has been bound with data.
        if (holder == null || holder.chargeInfo == null) {
            return;
        }

        WeakReference<ChapterEndChargeParagraph> weakSelf = new WeakReference<>(this);
        // Merges the response into the bound charge data in place; the rebind below then reads the
        // merged values.
        holder.chargeInfo.updateRefreshData(recommend);

        // 重置数据后刷新页面
        holder.bindCharge(holder.chargeInfo);
        // The redraw request is posted after the rebind rather than made inline, and skipped if
        // the paragraph is gone.
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                ChapterEndChargeParagraph paragraph = weakSelf.get();
                if (paragraph == null) {
                    return;
                }

                paragraph.onContentChanged();
            }
        });
    }

    /**
     * 曝光埋点 - 充值
     *
     * @param rechargeSensorsData 充值埋点
     * @param leftSeconds         倒计时剩余时间
     */
    private void reportRechargeExpose(String rechargeSensorsData, int leftSeconds) {
        // 曝光点 - 充值
        ExposureReporter.reportRechargeExposure(view, chapterInfo, leftSeconds, rechargeSensorsData, TrackConstants.CHAPTER_END.adId);
    }

    /**
     * Owns the views of the charge block: the three offer panels, the payment channel list and the
     * selected channel. Its release tells the paragraph the content changed, and onRefresh
     * forwards to the panels.
     */
    private static class ChargeViewHolder implements Releasable, RefreshCallback {

        /**
         * The paragraph's viewUpdateListener; fired after the user changes channel.
         */
        private Releasable updateListener;
        private CountdownView.CountdownListener<CustomCountDowView> countDownListener;

        TextView titleView;
        View contentView;
        ChargeItemHolder coinHolder;
        ChargeCardHolder cardHolder;
        SvipBuyPanel svipHolder;

        ThirdPayInfoInChapterEndAdapter payInfoAdapter;
        RecyclerView payChannelsView;

        private View rootView;
        private TagChargeInfoDto chargeInfo;
        private ChapterEndChargeParagraph paragraph;
        /**
         * Channel last applied by applyPayInfo; null when the channel row is hidden. Click
         * handlers fall back to the first adapter item while it is null.
         */
        private ThirdPayInfo selectedPayInfo;

        public ChargeViewHolder(ChapterEndChargeParagraph paragraph,
                                Releasable viewUpdateListener,
                                CountdownView.CountdownListener<CustomCountDowView> countdownListener) {
            this.paragraph = paragraph;
            this.updateListener = viewUpdateListener;
            this.countDownListener = countdownListener;
        }

        /**
         * Must run before bindCharge, which uses contentView, titleView, payChannelsView and the
         * three panels without null checks.
         */
        public void initViews(View view) {
            this.rootView = view;
            Context context = view.getContext();
            titleView = view.findViewById(R.id.title);
            contentView = view.findViewById(R.id.content);

            // Each offer click reads its data from the view tag under style_click_wrap_data; a tag
            // of another type skips the pay action and reports but still reaches the auto-track
            // call.
            View.OnClickListener coinClickListener = new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Object tag = v.getTag(R.id.style_click_wrap_data);
                    if (tag instanceof ChargeItem_3707) {
                        ChargeItem_3707 chargeInfo = (ChargeItem_3707) tag;

                        // Launches the pay action first, then reports the click position and a
                        // click report with exposeState false.
                        trackCoinClick(v, chargeInfo);

                        AnalyticsReporter.reportClickPosition(chargeInfo.trackPosition);
                        // 提交曝光点 - 书币
                        ChargeViewHolder viewReleasable = ChargeViewHolder.this;
                        if (viewReleasable.paragraph != null) {
                            viewReleasable.paragraph.reportExpose(
                                    chargeInfo.eleSensorsData, chargeInfo.sensorsData,
                                    viewReleasable.coinHolder.getCountdownLeftTime(), false);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            };
            View.OnClickListener cardClickListener = new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Object tag = v.getTag(R.id.style_click_wrap_data);

                    if (tag instanceof Response_3708.CardInfo) {
                        Response_3708.CardInfo cardInfo = (Response_3708.CardInfo) tag;

                        trackCardClick(v, cardInfo);
                        AnalyticsReporter.reportClickPosition(cardInfo.trackPosition);
                        // 提交曝光点 - 翻倍卡
                        ChargeViewHolder viewReleasable = ChargeViewHolder.this;
                        if (viewReleasable.paragraph != null) {
                            viewReleasable.paragraph.reportExpose(
                                    cardInfo.eleSensorsData, cardInfo.sensorsData,
                                    viewReleasable.cardHolder.getCountdownLeftTime(),
                                    false);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            };
            View.OnClickListener svipClickListener = new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Object tag = v.getTag(R.id.style_click_wrap_data);
                    if (tag instanceof StoreSvipDto) {
                        StoreSvipDto svipDto = (StoreSvipDto) tag;
                        trackSvipClick(v, svipDto);

                        // 提交曝光点 - 超级VIP
                        ChargeViewHolder viewReleasable = ChargeViewHolder.this;
                        // Here the report runs before the click position is reported, unlike the
                        // coin and card handlers.
                        if (viewReleasable.paragraph != null) {
                            viewReleasable.paragraph.reportExpose(svipDto.eleSensorsData, svipDto.sensorsData,
                                    viewReleasable.svipHolder.getLayoutRes(),
                                    false);
                        }
                        AnalyticsReporter.reportClickPosition(svipDto.trackPosition);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            };

            // Each panel wraps a ViewStub from the layout and shares the paragraph's countdown
            // listener; only the coin panel also receives the paragraph.
            coinHolder = new ChargeItemHolder((ViewStub) view.findViewById(R.id.coin), paragraph, coinClickListener, countDownListener);
            cardHolder = new ChargeCardHolder((ViewStub) view.findViewById(R.id.card), cardClickListener, countDownListener);
            svipHolder = new SvipBuyPanel((ViewStub) view.findViewById(R.id.svip), svipClickListener, countDownListener);

            payChannelsView = view.findViewById(R.id.pay_channels);
            payChannelsView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            payInfoAdapter = new ThirdPayInfoInChapterEndAdapter(context);
            // Puts a 16dp horizontal gap between channel items.
            HGapItemDecorator itemDecoration = new HGapItemDecorator(StringUtils2.dpToPx(16.0F));
            payChannelsView.addItemDecoration(itemDecoration);
            payInfoAdapter.setHost(this);
            payChannelsView.setAdapter(payInfoAdapter);

            payInfoAdapter.setItemClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Object tag = v.getTag(R.id.style_click_wrap_data);
                    if (tag instanceof ThirdPayInfo) {
                        ThirdPayInfo payInfo = (ThirdPayInfo) tag;
                        // The choice is stored through RechargePayHelper before it is applied to
                        // the panels.
                        RechargePayHelper.saveLastSelectedPay(payInfo);
                        onPayInfoSelected(payInfo);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Only one channel can be marked selected at a time.
            payInfoAdapter.setSingleChoice(true);

            // Theme is applied as soon as the views exist; refreshLayer applies it again later.
            applyTheme();
        }

        /**
         * Returns without any action if the clicked item, the bound data or the adapter is
         * missing.
         */
        private void trackCoinClick(View v, ChargeItem_3707 chargeInfo) {
            if (chargeInfo == null) {
                return;
            }

            if (this.chargeInfo == null) {
                return;
            }

            if (payInfoAdapter == null) {
                return;
            }

            // The pay URL uses the selected channel, else the first channel in the adapter. With no
            // channels it gets null.
            List<ThirdPayInfo> payInfos = payInfoAdapter.getItems();
            ThirdPayInfo payInfo = selectedPayInfo;
            if (payInfo == null && payInfos != null && payInfos.size() > 0) {
                payInfo = payInfos.get(0);
            }

            RechargeHelper.recordClickView(v);

            // recordClickView runs first; the pay URL combines the item, the bound paySource, the
            // chosen channel and the chapter-end tracking constant.
            ActionClickHelper.executeAction(v,
                    RechargePayHelper.getChargeItemPayUrl(chargeInfo, this.chargeInfo.paySource, payInfo,
                            TrackConstants.CHAPTER_END));
        }

        /**
         * Same flow as trackCoinClick, but builds a card pay URL.
         */
        private void trackCardClick(View v, Response_3708.CardInfo cardInfo) {
            if (cardInfo == null) {
                return;
            }

            if (this.chargeInfo == null) {
                return;
            }

            if (payInfoAdapter == null) {
                return;
            }

            // Selected channel, else the first adapter item, else null.
            List<ThirdPayInfo> payInfos = payInfoAdapter.getItems();
            ThirdPayInfo payInfo = selectedPayInfo;
            if (payInfo == null && payInfos != null && payInfos.size() > 0) {
                payInfo = payInfos.get(0);
            }

            RechargeHelper.recordClickView(v);

            ActionClickHelper.executeAction(v,
                    RechargePayHelper.getCardPayUrl(cardInfo, this.chargeInfo.paySource, payInfo,
                            TrackConstants.CHAPTER_END));
        }

        /**
         * Same flow again, for the super VIP item.
         */
        private void trackSvipClick(View v, StoreSvipDto svipDto) {
            if (svipDto == null) {
                return;
            }

            if (this.chargeInfo == null) {
                return;
            }

            if (payInfoAdapter == null) {
                return;
            }

            List<ThirdPayInfo> payInfos = payInfoAdapter.getItems();
            ThirdPayInfo payInfo = selectedPayInfo;
            if (payInfo == null && payInfos != null && payInfos.size() > 0) {
                payInfo = payInfos.get(0);
            }

            RechargeHelper.recordClickView(v);

            ActionClickHelper.executeAction(v,
                    RechargePayHelper.getSvipPayUrl(svipDto, this.chargeInfo.paySource, payInfo,
                            TrackConstants.CHAPTER_END));
        }

        /**
         * The data is stored even when unusable; the content area is shown only if at least one of
         * the card, coin item or SVIP item exists, and otherwise the rest of the views are left as
         * they were.
         */
        public void bindCharge(TagChargeInfoDto chargeInfo) {
            this.chargeInfo = chargeInfo;

            boolean valid = chargeInfo != null && (chargeInfo.cardInfo != null
                    || chargeInfo.chargeItem != null || chargeInfo.svipItem != null);

            contentView.setVisibility(valid ? View.VISIBLE : View.GONE);

            if (!valid) {
                return;
            }

            List<ThirdPayInfo> payInfoList = chargeInfo.payInfoList;
            // The channel row appears only with two or more channels: a list of one is hidden and
            // the panels get a null channel, the same as with no list.
            boolean hasPayInfo = payInfoList != null && payInfoList.size() > 1;
            payChannelsView.setVisibility(hasPayInfo ? View.VISIBLE : View.GONE);

            ThirdPayInfo payInfo = hasPayInfo ? RechargePayHelper.restoreLastSelectedPay(payInfoAdapter,
                    chargeInfo.payInfoList) : null;

            // Panels are rebound on every bind through applyPayInfo, with the restored channel or
            // null.
            applyPayInfo(payInfo);

            // The title view is shown and filled only for a non-empty title.
            boolean titleVisible = !StringUtils.isEmpty(chargeInfo.title);
            titleView.setVisibility(titleVisible ? View.VISIBLE : View.GONE);

            if (titleVisible) {
                titleView.setText(chargeInfo.title);
            }
        }

        public void applyTheme() {
            // Panel visibilities are refreshed even before rootView is set.
            if (coinHolder != null)
                coinHolder.refreshVisibility();
            if (cardHolder != null)
                cardHolder.refreshVisibility();
            if (svipHolder != null)
                svipHolder.refreshVisibility();

            if (rootView == null)
                return;

            Context context = rootView.getContext();
            ReadSettings readSettings = ReadSettings.getInstance();
            boolean isDay = readSettings.isDayMode();

            ThemeTagApplier.applyDayNightMode(rootView, isDay);
            RecyclerUtils.updateTheme(payChannelsView);

            if (contentView != null) {
                // Rounded 5dp background, translucent light in day mode and translucent dark at
                // night, rebuilt on every theme change.
                contentView.setBackground(DrawableUtils.createRoundRectDrawable(context,
                        Color.parseColor(isDay ? "#a6ffffff" : "#66333333"),
                        DimenUtils.dp2px(5.0F)));
            }
        }

        private void applyPayInfo(ThirdPayInfo payInfo) {
            // The selection is recorded even when there is no data to bind.
            selectedPayInfo = payInfo;
            if (chargeInfo == null) {
                return;
            }

            // Each offer is adjusted for the chosen channel by RechargePayHelper and the result is
            // handed to its panel.
            ChargeItem_3707 chargeItemDto = RechargePayHelper.applySelectedPayToChargeItem(payInfo,
                    chargeInfo.chargeItem);
            Response_3708.CardInfo cardInfoDto = RechargePayHelper.applySelectedPayToCard(payInfo, chargeInfo.cardInfo);
            StoreSvipDto svipDto = RechargePayHelper.applySelectedPayToSvipCopy(payInfo, chargeInfo.svipItem);

            coinHolder.bindData(chargeItemDto);
            cardHolder.bindData(cardInfoDto);
            svipHolder.bindData(svipDto);
        }

        private void onPayInfoSelected(ThirdPayInfo payInfo) {
            // Marks the item and redraws the whole list, then rebinds the panels and asks the
            // paragraph to remeasure through updateListener.
            payInfoAdapter.setSelectItem(payInfo);
            payInfoAdapter.notifyDataSetChanged();
            applyPayInfo(payInfo);

            if (updateListener != null) {
                updateListener.release();
            }
        }

        @Override
        public void release() {
            // Asks the paragraph to redraw; distinct from updateListener, which makes it
            // remeasure.
            if (paragraph != null) {
                paragraph.onContentChanged();
            }
        }

        @Override
        public void onRefresh() {
            // Forwards to each panel that exists.
            if (coinHolder != null) {
                coinHolder.onRefresh();
            }
            if (cardHolder != null) {
                cardHolder.onRefresh();
            }
            if (svipHolder != null) {
                svipHolder.onRefresh();
            }
        }
    }


}
