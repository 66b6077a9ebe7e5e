/*
 * Shows a bottom sheet for buying several chapters of a book at once. It lists the purchase
 * options from a Response_10112 and drives a buy button from the chosen one. setData hands the
 * response to BatchBuyHolder, which picks a default option, fills the list adapter and rewrites
 * the button texts; tapping a row changes the selection and refreshes the button the same way. The
 * buy button reads the selection through getFirstInfo and either starts MultiBuyHelper at once or
 * first opens the option's charge URL and buys on return. The auto-buy toggle posts its state to
 * the server separately from any purchase.
 */
package com.tormelin.reader.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.analytics.ExposureTracker;
import com.tormelin.analytics.TrackUtils;
import com.tormelin.beandata.batchchapter.MulityCore2Info;
import com.tormelin.beandata.batchchapter.Response_10112;
import com.tormelin.bookread.setting.read.ReadSettingBaseHolder;
import com.tormelin.bookread.text.MultiBuyCallbacks;
import com.tormelin.bookread.text.MultiBuyHelper;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.common.ThemeTagApplier;
import com.tormelin.commonlib.common.ActionClickHelper;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.common.BaseBottomSheetDialog;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.extend.HttpHelper;
import com.tormelin.localprice.LocalPriceHelper;
import com.tormelin.net.JsonResolver;
import com.tormelin.reader.batch.ChapterBatchAdapter;
import com.tormelin.reader.ndaction.RechargeCoinNdAction;
import com.jr.cdxs.ereader.R;

import java.util.List;

import reader.changdu.com.reader.databinding.PopChapterBatchBuyV2Binding;
import app.net.RequestUrlBuilder;

public class ChapterBatchBuyPopup extends BaseBottomSheetDialog<ChapterBatchBuyPopup.BatchBuyHolder> {
    private String bookId;
    /**
     * The first chapter passed to the constructor; every purchase request starts from it.
     */
    private String chapterId;
    private Response_10112 response;
    /**
     * Receives only successful purchases; when it is never set, success is not reported anywhere
     * from this class.
     */
    private MultiBuyHelper.MultiBuyListener buyListener;

    public ChapterBatchBuyPopup(Context context, String bookId, String firstChapterId) {
        super(context);
        this.bookId = bookId;
        this.chapterId = firstChapterId;

        // setupListeners dereferences the holder's binding, so it relies on super(context) having
        // already created and bound the holder.
        setupListeners();
    }

    private void setupListeners() {
        getContentHolder().binding.autoBuy.setOnClickListener(new View.OnClickListener() { // 自动购买点击
            @Override
            public void onClick(View v) {
                if (!ClickUtils.canClick(v.getId(), 500)) return;
                // The selected state is flipped before the request is sent, which also swaps the
                // selected-state icon set in bind; updateAutoBuy gets 1 for on and 0 for off.
                boolean isSelected = !v.isSelected();
                v.setSelected(isSelected);
                updateAutoBuy(bookId,isSelected ? 1 : 0);
            }
        });
        getContentHolder().binding.bottomViewBg.setOnClickListener(new View.OnClickListener() { // 立即购买点击
            @Override
            public void onClick(View v) {
                // This button uses a wider throttle window (1000) than the other controls (500),
                // so one purchase is not started twice from a double tap.
                if (!ClickUtils.canClick(v.getId(), 1000)) return;
                MulityCore2Info info = getContentHolder().getFirstInfo();
                if(info == null) return;
                // Status 2 buys at once without retry. Status 3 first runs the option's chargeUrl
                // action and buys with needRetry only when its handler receives message 10000. Any
                // other status does nothing.
                if(info.batchBuyStatus == 2) {
                    buyChapters(false);
                }else if (info.batchBuyStatus == 3) {
                    ActionClickHelper.handleClickWithHandler(v,info.chargeUrl, new NdActionHandler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (msg.what == 10000) {
                                //回来后成功后，循环再次订阅.
                                buyChapters(true);
                            }
                        }
                    });
                }
            }
        });
        getContentHolder().binding.close.setOnClickListener(new View.OnClickListener() { // 关闭按钮
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 添加滚动监听器
        getContentHolder().binding.batchList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reporting only when scrolling settles, with the same module as bindData, records
                // rows that were scrolled into view after the first exposure pass.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) { // 滚动停止时
                    ExposureTracker.postExposure(recyclerView, TrackUtils.buildPositionModule(50600400L, ""));
                }
            }
        });
    }

    @Override
    protected BatchBuyHolder createHolder() {
        return new BatchBuyHolder();
    }

    public void setBuyListener(MultiBuyHelper.MultiBuyListener buyListener) {
        this.buyListener = buyListener;
    }

    @Override
    protected View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.pop_chapter_batch_buy_v2, null);
    }

    /**
     * Must be called after construction for the sheet to show options; a null response leaves the
     * views as inflated.
     */
    public void setData(Response_10112 data) {
        this.response = data;
        getContentHolder().bindData(data);

    }

    /**
     * 购买逻辑处理
     */
    private void buyChapters(boolean flag) {

        // Both guards run before the selection is read, so a purchase triggered late by the charge
        // callback is dropped once the page is gone.
        if (ActivityUtils.isContextDestroyed(context)) return;

        if (getContentHolder() == null) return;

        MulityCore2Info selectedData = getContentHolder().getFirstInfo();
        if (selectedData == null) return;

        MultiBuyHelper.MultiBuyInfo buyInfo = new MultiBuyHelper.MultiBuyInfo();

        // flag is true only on the return from the charge page and false on a direct buy.
        buyInfo.needRetry = flag;
        buyInfo.bookId = bookId;
        buyInfo.chapterId = chapterId;
        // The option's value decides the batch, while chapterId is always the first chapter given
        // to the constructor.
        buyInfo.typeValue = selectedData.value;

        MultiBuyHelper.startMultiBuyAsync(getActivity(context), buyInfo, new MultiBuyHelper.MultiBuyListener() {
            @Override
            public void onBuySuccess(MultiBuyHelper.MultiBuyInfo buyInfo, String firstChapterFilePath) {
                if(buyListener != null) buyListener.onBuySuccess(buyInfo,firstChapterFilePath);
            }

            @Override
            public void onBuyFailed(MultiBuyHelper.MultiBuyInfo buyInfo) {
                // Failures are not passed to buyListener; they go to MultiBuyCallbacks together
                // with this inner listener and the request info.
                MultiBuyCallbacks.notifyBuy(this, buyInfo);
            }
        });
    }

    /**
     * 更新自动购买设置
     */
    public void updateAutoBuy(String id, int state) {
        // No callback is attached to this request, so the toggle's shown state does not depend on
        // the reply.
        RequestUrlBuilder builder = new RequestUrlBuilder();
        builder.putParam("ID", id);
        builder.putParam("ActType", 19);
        builder.putParam("StateType", state);
        // The tag given to buildUrlForTag matches the setMethodId value below.
        String url = builder.buildUrlForTag(7001);
        HttpHelper.Companion.getClient()
                .newBuilder()
                .setBodyClass(Void.class)
                .setDefaultValue(true)
                .setUrl(url)
                .setMethodId(7001)
                .setResolver(JsonResolver.class).execute();

    }

    /**
     * Owns the view binding and the option adapter; the outer popup reads the current choice from
     * it through getFirstInfo.
     */
    public static class BatchBuyHolder extends ReadSettingBaseHolder {
        PopChapterBatchBuyV2Binding binding;
        ChapterBatchAdapter adapter;

        @Override
        public void bind(View v) {
            // rootView, used below for the drawable contexts, is inherited from
            // ReadSettingBaseHolder.
            super.bind(v);

            adapter = new ChapterBatchAdapter(v.getContext());
            adapter.setItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked row carries its option as a view tag; anything else stored under
                    // that key is ignored.
                    if (!ClickUtils.canClick(v.getId(), 500)) return;
                    Object tag = v.getTag(com.fenberen.pay.base.R.id.style_click_wrap_data);
                    if (tag instanceof MulityCore2Info) {
                        MulityCore2Info data = (MulityCore2Info) tag;
                        AnalyticsReporter.reportClickPosition(data.trackPosition);

                        adapter.setSelectedItem(data);
                        // A full refresh redraws both the previously selected row and the newly
                        // selected one.
                        adapter.notifyDataSetChanged();

                        // refreshButtons reads the new selection back through getFirstInfo, so it
                        // must come after setSelectedItem.
                        refreshButtons();
                    }
                }

            });

            binding = PopChapterBatchBuyV2Binding.bind(v);

            binding.batchList.setLayoutManager(new LinearLayoutManager(v.getContext()));
            binding.batchList.setAdapter(adapter);

            // isDay chooses the first color of every day/night pair below.
            boolean isDay = ReaderUtils.isReaderSettingEnabled(v);

            // 主背景色的绘制
            int corner = DimenUtils.dpToPx(12);
            // Only the first four radius values are non-zero, the same pattern as the header
            // gradient, whereas the buy button below rounds all eight.
            GradientDrawable bgGd = DrawableUtils.createRoundRectDrawable(rootView.getContext(),
                    isDay ? Color.WHITE : Color.parseColor("#252525"),
                    new float[]{corner, corner,
                            corner, corner,
                            0, 0,
                            0, 0});
            ViewCompat.setBackground(binding.getRoot(), bgGd);

            // 头部渐变背景
            corner = DimenUtils.dpToPx(12);
            int startTopColor = Color.parseColor(isDay? "#FFEDE4" : "#00000000");
            int endTopColor = Color.parseColor(isDay? "#FFFFFF" : "#00000000");
            GradientDrawable gd = DrawableUtils.createGradientDrawable(rootView.getContext(),
                    new int[]{startTopColor, endTopColor},
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new float[]{corner, corner,
                            corner, corner,
                            0, 0,
                            0, 0});
            ViewCompat.setBackground(binding.topViewBg, gd);

            // 购买按钮的绘制
            corner = DimenUtils.dpToPx(24);
            int startBottomColor = Color.parseColor(isDay? "#f52e69" :"#931C3F");
            int endBottomColor = Color.parseColor(isDay? "#ff2120" :"#991413");
            gd = DrawableUtils.createGradientDrawable(rootView.getContext(),
                    new int[]{startBottomColor, endBottomColor},
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    new float[]{corner, corner,
                            corner, corner,
                            corner, corner,
                            corner, corner});
            ViewCompat.setBackground(binding.bottomViewBg, gd);

            int closeIconColor = Color.parseColor(isDay ? "#cb6767":"#deffffff");
            Drawable drawable = DrawableUtils.getTintedDrawable(binding.getRoot().getContext(), closeIconColor, R.drawable.whole_book_buy_dialog_close_icon);
            binding.close.setImageDrawable(drawable);

            // 热点标签的绘制
            corner = DimenUtils.dpToPx(11);
            startBottomColor = Color.parseColor(isDay? "#ffe3b9" :"#b2a083");
            endBottomColor = Color.parseColor(isDay? "#ffc684" :"#a9804f");
            gd = DrawableUtils.createGradientDrawable(rootView.getContext(),
                    new int[]{startBottomColor, endBottomColor},
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    new float[]{corner, corner,
                            corner, corner,
                            corner, corner,
                            0, 0});
            ViewCompat.setBackground(binding.hot, gd);

            binding.noDateImg.setAlpha(isDay? 1f:0.5f);

            Drawable open = ResourceExtractor.getDrawable4(isDay ? R.drawable.batch_auto_buy_closed_day:R.drawable.batch_auto_buy_closed_night);
            Drawable close = ResourceExtractor.getDrawable4(isDay ? R.drawable.batch_auto_buy_opened_day:R.drawable.batch_auto_buy_opened_night);
            Drawable d = DrawableUtils.createSelectedStateDrawable(open, close);
            // The state drawable follows isSelected, which is how setSelected in the auto-buy
            // click listener swaps the icon.
            binding.autoBuy.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, d, null);
            binding.autoBuy.setCompoundDrawablePadding(DimenUtils.dpToPx(7));
            // Runs last, after every drawable above is set, and receives the night flag.
            ThemeTagApplier.applyThemeRecursive(binding.getRoot(), !isDay);
        }

        public void bindData(Response_10112 response) {
            if (response == null) return;

            // Status 2 hides the auto-buy toggle, status 1 shows it selected, and any other value
            // shows it cleared.
            boolean isBuy = response.status != 2;
            binding.autoBuy.setVisibility(isBuy ? View.VISIBLE : View.GONE);
            binding.autoBuy.setSelected(response.status == 1);

            binding.balanceCoinTv.setText(String.valueOf(response.userCoins));
            binding.balanceGiftMoneyTv.setText(String.valueOf(response.giftMoney));

            String msg = response.freeMessage;
            // A non-empty freeMessage wins even when options exist; with no message, a null or
            // empty list also falls back to the message view.
            if (!TextUtils.isEmpty(msg) || response.batchBuyTypeList == null || response.batchBuyTypeList.isEmpty()) {
                // 显示msg
                showBatchContent(false);
                binding.noDateTitle.setText(msg);
            } else {
                showBatchContent(true);

                // 【限定】
                int line = response.batchBuyTypeList.size() == 1 ? 3:5;
                // One option gives 3 rows of 73dp (219dp). More than one gives 5 rows (365dp), so
                // longer lists scroll within that height.
                binding.batchList.getLayoutParams().height = DimenUtils.dpToPx(73) * line;

                // 显示列表
                MulityCore2Info selectedInfo = null;
                // The first option flagged isDefault wins: options A, B(default), C(default)
                // select B, and with no flag at all A is used.
                for (MulityCore2Info core2Info : response.batchBuyTypeList) {
                    if(core2Info.isDefault) {
                        selectedInfo = core2Info;
                        break;
                    }
                }
                if(selectedInfo == null) selectedInfo = response.batchBuyTypeList.get(0);

                adapter.setSelectedItem(selectedInfo);
                adapter.setData(response.batchBuyTypeList, false);

                // 添加批量订阅曝光记录
                ExposureTracker.postExposure(binding.batchList, TrackUtils.buildPositionModule(50600400L, ""));

                refreshButtons();
            }
        }

        private void refreshButtons() {
            MulityCore2Info selectedInfo = getFirstInfo();
            if(selectedInfo == null) return;

            String first = selectedInfo.btnTextFirstLine;
            // The item id is taken from the option's charge action; without one the raw button
            // text is kept.
            NdAction.ActionEntity actionEntity = NdAction.ActionEntity.fromUrl(selectedInfo.chargeUrl);
            String itemId = RechargeCoinNdAction.getItemId(actionEntity);
            if(selectedInfo.btnTextFirstLineIsPrice && !TextUtils.isEmpty(itemId)) {
                // Only text flagged as a price, with an item id, is replaced by LocalPriceHelper's
                // price text.
                first = LocalPriceHelper.INSTANCE.getPriceText(first, itemId, 12);
            }
            binding.btnFirstText.setText(first);
            // Visibility follows the raw btnTextFirstLine, not the possibly replaced price text.
            binding.btnFirstText.setVisibility(TextUtils.isEmpty(selectedInfo.btnTextFirstLine)? View.GONE:View.VISIBLE);
            binding.btnSecondText.setText(selectedInfo.btnTextSecondText);
            binding.btnSecondText.setVisibility(TextUtils.isEmpty(selectedInfo.btnTextSecondText)? View.GONE:View.VISIBLE);

            ConstraintSet cl = new ConstraintSet();
            // clone needs the root to be a ConstraintLayout. The anchor is rewritten on every
            // refresh, so switching between one-line and two-line options moves the first line
            // each time.
            cl.clone(binding.getRoot());
            if(TextUtils.isEmpty(selectedInfo.btnTextSecondText)) {
                cl.connect(binding.btnFirstText.getId(), ConstraintSet.BOTTOM, binding.bottomViewBg.getId(), ConstraintSet.BOTTOM);
            }else{
                cl.connect(binding.btnFirstText.getId(), ConstraintSet.BOTTOM, binding.btnSecondText.getId(), ConstraintSet.TOP);
            }
            cl.applyTo(binding.getRoot());

            binding.hot.setVisibility(selectedInfo.isHot? View.VISIBLE:View.GONE);
        }

        /**
         * Returns the adapter's selected option (the one the button texts show), else element 0 of
         * its list, and null when the list is null or empty.
         */
        public MulityCore2Info getFirstInfo() {
            List<MulityCore2Info> list = adapter.getDataList();
            if(list == null || list.isEmpty()) return null;
            // The contains check drops a selection left over from an earlier list that setData has
            // replaced.
            if (!adapter.getSelectedItems().isEmpty() && list.contains(adapter.getSelectedItems().get(0))) return adapter.getSelectedItems().get(0);
            return list.get(0);
        }

        /**
         * The batch group and the no-data group are always shown opposite to each other.
         */
        public void showBatchContent(boolean isBatch) {
            binding.batchGroup.setVisibility(isBatch ? View.VISIBLE : View.GONE);
            binding.noDataGroup.setVisibility(isBatch ? View.GONE : View.VISIBLE);
        }
    }
}
