/*
 * Shows a gift panel for one book, lets the user pick and send a gift, and then plays a success
 * effect. initView reads the book id and wires the adapters to the LiveData of GiftViewModel: the
 * selected gift, the gift list, the send records and the coin and point balances. Sending either
 * runs the gift's button action first or asks the view model directly; a success plays a
 * downloaded SVGA effect or a plain success view, then reloads the data. The record list
 * auto-scrolls through scrollRunnable, posted on the application-wide
 * ApplicationReader.initHandler and removed on each records update and in onDestroy. Async
 * callbacks hold the activity weakly and do nothing once it is destroyed.
 */
package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.beandata.gift.Response400102;
import com.tormelin.beandata.gift.ResponseGift400101;
import com.tormelin.beandata.gift.ResponseRecord400101;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.view.ScrollLinearLayoutManager;
import com.tormelin.commonlib.view.ViewUtils;
import com.tormelin.localprice.LocalPriceHelper;
import com.tormelin.net.utils.ExecutorUtils;
import com.tormelin.reader.ApplicationReader;
import com.tormelin.reader.gift.GiftContentAdapter;
import com.tormelin.reader.gift.GiftMessageAdapter;
import com.tormelin.reader.gift.GiftSendTask;
import com.tormelin.reader.gift.GiftSuccessView;
import com.tormelin.reader.gift.SvgaCacheManager;
import com.tormelin.reader.gift.SvgaDownloadTask;
import com.tormelin.reader.ndaction.RechargeCoinNdAction;
import com.tormelin.reader.ndaction.ToWebNdAction;
import com.tormelin.reader.viewmodel.BindEmailCallback;
import com.tormelin.reader.viewmodel.GiftViewModel;
import com.jr.cdxs.ereader.R;
import com.opensource.svgaplayer.SVGACache;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import reader.changdu.com.reader.databinding.ActGiftSendLayoutBinding;

public class GiftSendActivity extends BaseViewModelActivity<ActGiftSendLayoutBinding> {

    /**
     * Filled in initView from ImageLoader.getInstance() and not read again in this class.
     */
    private imageloader.ImageLoader config;
    /**
     * Created lazily from the ViewStub on the first success, then reused for later sends, back
     * presses and onDestroy.
     */
    private GiftSuccessView successView;
    /**
     * Intent extra key written by start and read by initView and requestSendGift, so all three see
     * the same book id.
     */
    private static String bookIdKey = "book_id";
    GiftContentAdapter contentAdapter;
    GiftMessageAdapter messageAdapter;
    SVGAParser svgaParser;
    ScrollLinearLayoutManager layoutManager;

    @Override
    public int getLayoutId() {
        return R.layout.act_gift_send_layout;
    }

    @Override
    public void initView() {
        config = imageloader.ImageLoader.getInstance();
        // Without a book id the panel cannot load or send anything, so it closes at once and no
        // observers are registered.
        String bookId = getIntent().getStringExtra(bookIdKey);
        if (TextUtils.isEmpty(bookId)) {
            finish();
            return;
        }
        if (svgaParser == null) {
            svgaParser = new SVGAParser(this);
        }
        binding.close.setOnClickListener(v -> onCloseClicked(v));
        binding.sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // ClickUtils throttles taps per view id with a 1500 ms window, so a quick double
                // tap sends at most one gift; the click is tracked either way.
                if (ClickUtils.canClick(view.getId(), 1500)) {
                    sendGift();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        {
            // GradientDrawable radii come in x/y pairs for top-left, top-right, bottom-right and
            // bottom-left, so the first four 25dp values round only the top corners.
            GradientDrawable drawable = DrawableUtils.createRoundDrawable(this, Color.parseColor("#ffffff"),
                    new float[]{
                            DimenUtils.dpToPx(25),
                            DimenUtils.dpToPx(25),
                            DimenUtils.dpToPx(25),
                            DimenUtils.dpToPx(25),
                            0, 0, 0, 0});
            ViewUtils.setBackground(binding.bottomBg,drawable);
        }
        
        {
            // Same corner shape as the bottom background, filled with a top-to-bottom gradient
            // that ends in white.
            GradientDrawable drawable = DrawableUtils.createGradientDrawable(this, new int[]{Color.parseColor("#fee8e8"),Color.parseColor("#ffffff")}, GradientDrawable.Orientation.TOP_BOTTOM,
                    new float[]{
                            DimenUtils.dpToPx(25),
                            DimenUtils.dpToPx(25),
                            DimenUtils.dpToPx(25),
                            DimenUtils.dpToPx(25),
                            0, 0, 0, 0});
            ViewUtils.setBackground(binding.bottomTopBg,drawable);
        }


        messageAdapter = new GiftMessageAdapter(this);
        binding.sendedList.setAdapter(messageAdapter);
        layoutManager = new ScrollLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        binding.sendedList.setLayoutManager(layoutManager);
        // Touch is switched off for the record list, so its scroll position is driven only by the
        // observer below and scrollRunnable.
        binding.sendedList.setCanTouch(false);
        messageAdapter.setLayoutManager(layoutManager);
        contentAdapter = new GiftContentAdapter(this);

        contentAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The adapter stores each gift in this view tag; a tag of any other type leaves
                // the selection unchanged.
                Object obj = view.getTag(com.fenberen.pay.base.R.id.style_click_wrap_data);
                if (obj instanceof ResponseGift400101) {
                    getViewModel(GiftViewModel.class).selectedGift.setValue((ResponseGift400101) obj);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        binding.giftPager.setAdapter(contentAdapter);

        GiftViewModel purchaseViewModel = getViewModel(GiftViewModel.class);
        // The wait dialog stays up until giftList first emits, where hideWait is called.
        showWait();
        purchaseViewModel.setBookId(bookId);
        purchaseViewModel.loadGiftData();
        
        purchaseViewModel.selectedGift.observe(this, new Observer<ResponseGift400101>() {
            @Override
            public void onChanged(ResponseGift400101 responseGift400101) {
                contentAdapter.setSelectedGift(responseGift400101);
                contentAdapter.notifyDataSetChanged();

                // For price buttons the SKU is read from the button action URL and the title is
                // replaced by LocalPriceHelper's price text; otherwise the server title is shown
                // as is.
                if (responseGift400101.btnTitleIsPrice) {
                    String sku = RechargeCoinNdAction.getItemId(NdAction.ActionEntity.fromUrl(responseGift400101.btnNdaction));
                    String price = LocalPriceHelper.INSTANCE.getPriceText(responseGift400101.btnTitle, sku, 12);
                    binding.sendBtn.setText(price);
                } else {
                    binding.sendBtn.setText(responseGift400101.btnTitle);
                }
                // The tag keeps the action string, but sendGift reads btnNdaction from the
                // selected gift itself, not from this tag.
                binding.sendBtn.setTag(responseGift400101.btnNdaction);
            }
        });
        
        purchaseViewModel.giftList.observe(this, new Observer<ArrayList<ResponseGift400101>>() {
            @Override
            public void onChanged(ArrayList<ResponseGift400101> giftItems) {
                hideWait();
                int marginWidthPx = DimenUtils.dpToPx(30);
                // Pager height scales with screen width: for a 1080 px screen where 30dp is 90 px,
                // giftWidth is 360 + 90 = 450, giving 990 px for more than six gifts and 900 px
                // otherwise.
                int giftWidth = (getResources().getDisplayMetrics().widthPixels / 3) + marginWidthPx;
                if (giftItems.size() > 6) {
                    binding.giftPager.getLayoutParams().height = (int) (giftWidth * 2.2f);
                } else {
                    binding.giftPager.getLayoutParams().height = giftWidth * 2;
                }
                contentAdapter.setDataList(giftItems,false);
                // Effects are prefetched as soon as the list arrives, so a later success can often
                // play from cache.
                preloadEffects(giftItems);
            }
        });
        
        purchaseViewModel.giftRecords.observe(this, new Observer<ArrayList<ResponseRecord400101>>() {
            @Override
            public void onChanged(ArrayList<ResponseRecord400101> giftRecords) {
                if (giftRecords == null) {
                    return;
                }
                int count = giftRecords.size();
                // With fewer than three records, looping and the fading edge are off and the list
                // starts at the top; with three or more, looping is on and the list starts at
                // position count.
                if (count < 3) {
                    binding.sendedList.setFadingEdgeLength(DimenUtils.dpToPx(0));
                    messageAdapter.setLoopEnabled(false);
                } else {
                    binding.sendedList.setFadingEdgeLength(DimenUtils.dpToPx(60));
                    messageAdapter.setLoopEnabled(true);
                }
                messageAdapter.setItems(giftRecords);
                if (count >= 3) {
                    binding.sendedList.scrollToPosition(count);
                } else {
                    binding.sendedList.scrollToPosition(0);
                }
                // Removing first keeps repeated emissions from stacking several scroll loops. Only
                // counts above three restart it, so exactly three records loop but stay still.
                ApplicationReader.initHandler.removeCallbacks(scrollRunnable);
                if (count > 3) {
                    ApplicationReader.initHandler.postDelayed(scrollRunnable, 2000);
                }
            }
        });

        purchaseViewModel.coinBalance.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // A null balance leaves the previous text in place.
                if(integer == null){
                    return;
                }
                binding.balanceCoinNum.setText(String.valueOf(integer));
            }
        });

        purchaseViewModel.pointBalance.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if(integer == null){
                    return ;
                }
                binding.balancePointNum.setText(String.valueOf(integer));
            }
        });
    }

    /**
     * 赠送礼物
     */
    private void sendGift() {
        // Nothing selected means nothing to send; when several items are selected only the first
        // is used.
        if (contentAdapter.getSelectedItems() == null || contentAdapter.getSelectedItems().isEmpty()) {
            return;
        }
        ResponseGift400101 giftItem = contentAdapter.getSelectedItems().get(0);
        if (giftItem == null) {
            return;
        }

        // A gift with a button action runs that action first, and the gift is sent only when the
        // handler receives what 10000; any other message just ends the flow.
        if (!TextUtils.isEmpty(giftItem.btnNdaction)) {
            WeakReference<GiftSendActivity> activityRef = new WeakReference<>(this);

            executeNdAction(giftItem.btnNdaction, new NdActionHandler() {
                @Override
                public void handleMessage(Message msg) {
                    GiftSendActivity context = activityRef.get();
                    if (ActivityUtils.isActivityDestroyed(context)) return;
                    if (msg.what == 10000) {
                        context.requestSendGift(giftItem);
                    }
                }
            });
            return;
        }

        // Gifts without an action go straight to the view model request, with the wait dialog
        // shown until its callback.
        showWait();
        sendGiftRequest(giftItem);
    }

    private void requestSendGift(ResponseGift400101 giftItem) {
        showWait();
        // The wait dialog is dismissed after 5000 ms at the latest, since nothing here hides it
        // when GiftSendTask finishes.
        delayHideWait(5000);
        new GiftSendTask(this, giftItem, getIntent().getStringExtra(bookIdKey)).executeOnExecutor(ExecutorUtils.getExecutor(), new Void[0]);
    }

    /**
     * requestStart is carried through but not used here; success only hides the wait dialog and
     * hands over to onGiftSent.
     */
    private void onSendSuccess(Response400102 successResponse, long requestStart) {
        hideWait();
        onGiftSent(successResponse);
    }

    Runnable scrollRunnable = new Runnable() {

        // Starts true, so the first time the list reaches a wrap point it jumps back instead of
        // scrolling further.
        private boolean paused = true;

        @Override
        public void run() {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if (layoutManager == null || binding==null) {
                return;
            }
            int pos = layoutManager.findFirstVisibleItemPosition();
            // When the first visible position is a nonzero multiple of the record count, the list
            // jumps back one pass and runs again at once with paused false, so the next run
            // scrolls normally. Example: with 5 records and position 10 visible, it jumps to 5.
            if (pos != 0 && (pos % (messageAdapter.getItems().size()) == 0) && paused) {
                paused = false;
                binding.sendedList.scrollToPosition(messageAdapter.getItems().size());
                ApplicationReader.initHandler.postDelayed(this, 0);
                return;
            }
            paused = true;
            // Each normal step scrolls 40dp over 1500 ms and schedules the next step 3000 ms
            // later, giving one record every three seconds.
            binding.sendedList.smoothScrollBy(0, DimenUtils.dpToPx(40), null, 1500);
            ApplicationReader.initHandler.postDelayed(this, 3000);
        }
    };
    
    @SensorsDataInstrumented
    private void onCloseClicked(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Passing zero to overridePendingTransition removes the close animation for both the close
     * button and back.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,0);
    }

    /**
     * The effect starts first, then loadGiftData is called again so the observers above can
     * refresh the list, records and balances.
     */
    public void onGiftSent(Response400102 successResponse) {
        playGiftEffect(successResponse);
        getViewModel(GiftViewModel.class).loadGiftData();
    }

    /**
     * A null response shows nothing; a response with no effect URL shows the plain success view
     * without downloading.
     */
    private void playGiftEffect(Response400102 successResponse) {
        if(successResponse == null){
            return ;
        }
        if(TextUtils.isEmpty(successResponse.giftEffect)){
            showSuccessWithoutEffect(successResponse);
            return;
        }

        WeakReference<GiftSendActivity> activityRef = new WeakReference<>(this);

        // The listener holds the activity weakly, so a slow download neither keeps it alive nor
        // touches a destroyed one.
        SvgaCacheManager.getInstance().download(successResponse.giftEffect, new SvgaDownloadTask.DownloadListener2() {
            @Override
            public void onDownloaded(final String url, final String path) {
                GiftSendActivity context = activityRef.get();
                if (ActivityUtils.isActivityDestroyed(context)) {
                    return;
                }
                context.loadGiftEffect(successResponse, url, path);
            }
        });
    }

    private void loadGiftEffect(Response400102 successResponse, final String url, final String path) {
        try {
            // A nonempty path whose file is missing falls back to the plain view. An empty path
            // reaches FileInputStream, whose exception is logged by the catch below, and no
            // success view is shown.
            if (!TextUtils.isEmpty(path) && !new File(path).exists()) {
                showSuccessWithoutEffect(successResponse);
                return;
            }
            WeakReference<GiftSendActivity> activityRef = new WeakReference<>(this);
            // The cache key is built from the URL, so the same effect URL maps to the same SVGA
            // cache entry.
            svgaParser.decodeFromInputStream(new FileInputStream(path), SVGACache.INSTANCE.buildCacheKey(url), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                    GiftSendActivity context = activityRef.get();
                    if (ActivityUtils.isActivityDestroyed(context)) {
                        // If the activity has gone, the decoded entity is cleared so its frames
                        // are not kept.
                        if (videoItem != null) {
                            videoItem.clear();
                        }
                        return;
                    }
                    context.showSuccessAnimation(new SVGADrawable(videoItem), successResponse);
                }

                @Override
                public void onError() {
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                        // The file that failed to decode is deleted before the plain success view
                        // is shown.
                        files.FileHelper.deleteFile(path);
                    }
                    GiftSendActivity context = activityRef.get();
                    if (ActivityUtils.isActivityDestroyed(context)) return;
                    context.showSuccessWithoutEffect(successResponse);
                }
            }, true, null, String.valueOf(url.hashCode()));
        } catch (Throwable e) {
            LogUtils.logThrowable(e);
        }
    }
    
    /**
     * The ViewStub is inflated only once; this method and showSuccessAnimation share the same
     * successView.
     */
    private void showSuccessWithoutEffect(Response400102 response) {
        if(successView == null){
            successView = new GiftSuccessView((ViewStub) findViewById(R.id.gift_send_success_layout_stub));
        }
        successView.show(response);
    }

    private void showSuccessAnimation(Drawable drawable, Response400102 response) {
        // Decoding completes later than the send, so the activity state is checked again before
        // the view is built.
        if(isDestroyed() || isFinishing()){
            return;
        }
        if(successView == null){
            successView = new GiftSuccessView((ViewStub) findViewById(R.id.gift_send_success_layout_stub));
        }
        successView.playSvga(drawable,response);
    }

    @Override
    protected void disableTransition() {
        super.disableTransition();
        overridePendingTransition(0, 0);
    }

    /**
     * Only gifts with an effect URL are prefetched; any exception is logged so it cannot stop the
     * list from showing.
     */
    private void preloadEffects(ArrayList<ResponseGift400101> giftItems) {
        if (giftItems == null) {
            return;
        }
        try {
            for (ResponseGift400101 gift : giftItems) {
                if (!TextUtils.isEmpty(gift.giftEffect)) {
                    SvgaCacheManager.getInstance().prefetch(gift.giftEffect);
                }
            }
        } catch (Throwable e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * Entry point that puts the book id under the shared key that initView requires.
     */
    public static void start(Activity context, String bookId) {
        Intent intent = new Intent(context, GiftSendActivity.class);
        intent.putExtra(bookIdKey, bookId);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from a ToWebNdAction screen reloads the gift data, so results from that page
        // show up here.
        if (ToWebNdAction.REQUEST_CODE == requestCode) {
            getViewModel(GiftViewModel.class).loadGiftData();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes a visible success view, and only finishes the activity when nothing
        // was showing.
        if(successView!=null && successView.hideIfShowing()){
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if(successView!=null){
            successView.stopSvgaAnimation();
        }
        // initHandler belongs to the whole application, so the repeating scroll must be removed
        // here or it would keep being posted after the activity is gone.
        ApplicationReader.initHandler.removeCallbacks(scrollRunnable);
        super.onDestroy();
    }

    private void onSendError(long requestStart) {
        // A failed send only hides the wait dialog; the selection and list stay unchanged.
        hideWait();
    }

    private void sendGiftRequest(ResponseGift400101 giftItem) {
        final long requestStart = System.currentTimeMillis();
        WeakReference<GiftSendActivity> activityRef = new WeakReference<>(this);
        // Both callbacks go through the weak reference, so a response that arrives after the
        // activity is destroyed does nothing.
        getViewModel(GiftViewModel.class).sendGift(giftItem.giftId, new BindEmailCallback<Response400102>() {
            @Override
            public void onSuccess(Response400102 response) {
                GiftSendActivity context = activityRef.get();
                if (ActivityUtils.isActivityDestroyed(context)) return;
                context.onSendSuccess(response, requestStart);
            }

            @Override
            public void onError(String message) {
                GiftSendActivity context = activityRef.get();
                if (ActivityUtils.isActivityDestroyed(context)) return;
                context.onSendError(requestStart);
            }
        });
    }
}
