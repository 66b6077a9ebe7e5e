/*
 * Shows a dialog that offers to buy a whole book with coins. It fills the dialog from a server
 * response fetched by book id and sends the purchase on a background executor. loadBuyInfo fetches
 * the offer and hands it to showBuyInfo. The buy button calls requestBuy directly when the
 * response status is 0; otherwise it passes its stored action URL to ActionClickHelper, as the
 * more-recharge link does. A recharge observer sets rechargeDone. From the second resume on,
 * onResume then either retries the purchase as recharged or reloads the offer. A successful
 * purchase signals the ndActionHandler given to the constructor and dismisses the dialog.
 */
package com.tormelin.reader.batch;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.fenberen.pay.base.GoogleRechargeObservable;
import com.fenberen.pay.base.R;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.batchchapter.Response_40122;
import com.tormelin.bookread.text.MultiBuyHelper;
import com.tormelin.commonlib.common.ActionClickHelper;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.welfare.ui.dialog.BaseDialogFragment;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.view.SpanTextUtils;
import com.tormelin.commonlib.view.ViewUtils;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.localprice.LocalPriceHelper;
import com.tormelin.net.utils.NetExecutors;
import com.tormelin.reader.ndaction.RechargeCoinNdAction;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

import reader.changdu.com.reader.databinding.WholeBookBuyDialogLayoutBinding;
import app.net.RequestUrlBuilder;

public class WholeBookBuyDialog extends BaseDialogFragment {

    /**
     * Holds the last offer shown; the buy click reads its status, and requestBuy reads its
     * trackposition.
     */
    Response_40122 response;

    private String bookId;

    NdActionHandler ndActionHandler;

    WholeBookBuyDialogLayoutBinding binding;

    /**
     * Skips the first onResume so that showing the dialog does not refetch at once; every later
     * resume either buys or reloads.
     */
    private boolean firstResume = true;

    /**
     * Set by the recharge observable. It is cleared when the next resume uses it to buy.
     */
    boolean rechargeDone = false;

    /**
     * Registered in initView and removed in onDestroyView, so it is notified only while the
     * dialog's views exist.
     */
    Observer rechargeObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            rechargeDone = true;
        }
    };

    /**
     * An empty constructor lets the framework re-create the fragment; bookId then stays null, so
     * loadBuyInfo and requestBuy return without doing anything.
     */
    public WholeBookBuyDialog() {

    }

    public WholeBookBuyDialog(String bookId, NdActionHandler ndActionHandler) {
        super();
        this.bookId = bookId;
        this.ndActionHandler = ndActionHandler;
    }

    /**
     * Static so the offer can be fetched without a dialog instance; the protocol id is attached as
     * the request tag, and caching is enabled on the request.
     */
    public static void sendRequest(String requestUrl,int protocolId, HttpCallback<BaseData<Response_40122>> dataListener) {
        HttpHelper.Companion.getClient().newBuilder().setResponseClass(Response_40122.class).setUseCache(true).setUrl(requestUrl).setTag(protocolId).setListener(dataListener).execute();
    }

    @Override
    public int getLayoutId() {
        return com.jr.cdxs.ereader.R.layout.whole_book_buy_dialog_layout;
    }
    @Override
    public void initView(View view) {
        // Outside taps are ignored; the dialog closes through the close button, a successful
        // purchase, or a failed binding below.
        setCancelableOnTouchOutside(false);

        try {
            binding = WholeBookBuyDialogLayoutBinding.bind(view);
        } catch (Exception e) {
            LogUtils.logError(e);
        }

        // Every later method writes to binding, so the dialog closes at once if binding failed.
        if (binding == null) {
            dismissAllowingStateLoss();
            return;
        }

        binding.close.setOnClickListener(v -> dismissAllowingStateLoss());

        int r = DimenUtils.dpToPx(12f);

        GradientDrawable closeBg = DrawableUtils.createRoundRect(view.getContext(), Color.WHITE, r);

        binding.getRoot().setBackground(closeBg);

        // 创建 GradientDrawable
        GradientDrawable coinBg = DrawableUtils.createRoundRect(view.getContext(), Color.parseColor("#b3fff1eb"), DimenUtils.dpToPx(12f));
        binding.coinBuyBg.setBackground(coinBg);

        GradientDrawable buyBtnBg = DrawableUtils.createGradientRounded(view.getContext(), new int[]{Color.parseColor("#f52e69"), Color.parseColor("#ff2122")},
                GradientDrawable.Orientation.LEFT_RIGHT, 0, 0, DimenUtils.dpToPx(20f));
        ViewUtils.setBackground(binding.doBtn, buyBtnBg);
        binding.originCoinTv.getPaint().setFlags(binding.originCoinTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click goes on only when isFastClick, keyed by view id with a 1000 ms window,
                // returns true.
                if (!ClickUtils.isFastClick(v.getId(), 1000)) return;
                // Status 0 buys directly with coins. Any other status, and the more-recharge link,
                // falls through to the action URL that showBuyInfo stored in the view's tag.
                if ((v.getId() == com.jr.cdxs.ereader.R.id.do_btn) && response != null && response.status == 0) {
                    requestBuy(false);
                    return;
                }
                // A missing or non-String tag becomes empty, and the click is then dropped.
                String url = (v.getTag(R.id.style_click_wrap_data) instanceof String) ? (String) v.getTag(R.id.style_click_wrap_data) : "";
                if (TextUtils.isEmpty(url)) return;
                ActionClickHelper.handleClick(v, url);
            }
        };
        binding.doBtn.setOnClickListener(l);
        binding.moreCharge.setOnClickListener(l);

        GoogleRechargeObservable.getInstance().addObserver(rechargeObserver);
    }

    private void finishWithSuccess() {
        if (ndActionHandler != null) {
            // Notifies the opener that the whole book was bought
            ndActionHandler.sendEmptyMessage(3322);
        }
        dismissAllowingStateLoss();
    }

    public void showBuyInfo(Response_40122 response) {
        // A null response leaves the previous offer and views as they were.
        if (response == null) return;
        this.response = response;
        binding.subTitle.setText(response.tips);
        binding.coinTv.setText(response.coins);
        binding.originCoinTv.setText(response.origin_coin);
        binding.disTv.setText(SpanTextUtils.formatSpan(binding.disTv.getContext(), response.discountstr, 1.3f));
        binding.disTv.setVisibility(TextUtils.isEmpty(response.discountstr) ? View.GONE : View.VISIBLE);

        binding.moreCharge.setTag(R.id.style_click_wrap_data, response.tochargelink);
        binding.moreRechargeGroup.setVisibility(TextUtils.isEmpty(response.tochargelink) ? View.GONE : View.VISIBLE);

        // With status 1, the button text comes from LocalPriceHelper using btnstr and the item id
        // parsed from the href action; with any other status, btnstr is shown as it is.
        if (response.status == 1) {
            NdAction.ActionEntity ae = NdAction.ActionEntity.fromUrl(response.href);
            String itemId = RechargeCoinNdAction.getItemId(ae);
            String itemPrice = LocalPriceHelper.INSTANCE.getPriceText(response.btnstr, itemId, 12);
            binding.doBtn.setText(itemPrice);
        } else {
            binding.doBtn.setText(response.btnstr);
        }
        // The listener uses this href whenever the status is not 0.
        binding.doBtn.setTag(R.id.style_click_wrap_data, response.href);
        binding.balanceCoinTv.setText(String.valueOf(response.usercoins));
        binding.balanceGiftCoinTv.setText(String.valueOf(response.giftmoney));

        try {
            AnalyticsReporter.reportExposureByKey(response.trackposition, null);
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    /**
     * recharged is passed to MultiBuyHelper to mark a purchase that follows a recharge. The
     * activity is held weakly so the background request does not keep a closed activity alive; the
     * request is skipped if the activity has already been collected.
     */
    public void requestBuy(boolean recharged) {
        if (bookId == null) return;
        showWait();
        WeakReference<Activity> activityRef = new WeakReference<>(getActivity());
        NetExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (response != null) {
                        AnalyticsReporter.reportClickPosition(response.trackposition);
                    }
                } catch (Exception e) {
                    LogUtils.logError(e);
                }
                // This is checked after the analytics call, so the click is still reported even
                // when the purchase is not sent.
                BaseActivity curActivity = (BaseActivity) activityRef.get();
                if (curActivity == null) return;

                BaseData rsp = MultiBuyHelper.requestBookBuy(curActivity, bookId, recharged);
                // The result is handled on the UI thread because it updates views and may dismiss
                // the dialog.
                curActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // hideWait runs before the checks so the wait indicator clears even when
                        // the activity is gone or the response is null.
                        hideWait();
                        BaseActivity curActivity = (BaseActivity) activityRef.get();
                        if (curActivity == null) return;
                        if (ActivityUtils.isActivityDestroyed(curActivity)) return;
                        if (rsp == null) return;
                        // The server's description is shown in every case. StatusCode 10000
                        // finishes the dialog, and any other code reloads the offer so the prices
                        // and balances can be refreshed.
                        Toaster.postLongText(rsp.Description);
                        if (rsp.StatusCode == 10000) {
                            finishWithSuccess();
                        } else {
                            loadBuyInfo();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The observer is removed before the view goes away, so a later recharge no longer sets
        // rechargeDone on this dialog.
        GoogleRechargeObservable.getInstance().deleteObserver(rechargeObserver);
        super.onDestroyView();
    }

    public void loadBuyInfo() {
        if (bookId == null) return;
        RequestUrlBuilder requestUrlBuilder = new RequestUrlBuilder();
        requestUrlBuilder.putParam("bookid", bookId);
        // Protocol id 40122 builds the URL and also serves as the request tag.
        sendRequest(requestUrlBuilder.buildUrlForTag(40122), 40122, new HttpCallback<BaseData<Response_40122>>() {
            @Override
            public void onError(int protoclId, @Nullable Throwable throwable) {
                // A network error only shows a toast; the offer already on screen stays.
                Toaster.postShortText(ResourceExtractor.getString(R.string.no_net_toast));
            }

            @Override
            public void onPulled(@Nullable BaseData<Response_40122> rsp) {
                if (rsp != null) {
                    // Only StatusCode 10000 updates the views; any other code shows the server's
                    // description instead.
                    if (rsp.StatusCode == 10000) {
                        showBuyInfo(rsp.get());
                    } else {
                        Toaster.postShortText(rsp.Description);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // For example: the first resume after showing does nothing. The user then leaves to
        // recharge, and the observer fires. On returning, rechargeDone is true, so it is cleared
        // and requestBuy(true) runs. Returning without a recharge calls loadBuyInfo instead.
        if (!firstResume) {
            if (rechargeDone) {
                rechargeDone = false;
                requestBuy(true);
            } else {
                loadBuyInfo();
            }
        }

        firstResume = false;
    }
}
