/*
 * Shows a reader-page reward dialog where the user watches rewarded ads step by step, claims
 * points per step from a horizontal list, and sees balances and a reading-time task. Callers fill
 * it through bindTaskInfo, bindBalance and bindReadTask, or let refreshBalance fetch one response
 * and feed all three. currentTask is the shared state: the ad button, the claim handler and
 * updateState all read or change its step counts and item list. After a rewarded ad, the step
 * count rises and the shared AdColdTimer starts a cooldown that startColdCountdown redraws every
 * 100 ms until it ends or the dialog is dismissed.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.advertise.AdRequest2;
import com.tormelin.advertise.AdvertiseActionHandler;
import com.tormelin.advertise.RewardActivityAdvertise;
import com.tormelin.advertise.app.AdColdTimer;
import com.tormelin.advertise.app.AdPlacementTracker;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.response.Response_5210;
import com.tormelin.beandata.response.Video3TaskDetail;
import com.tormelin.beandata.response.Video3TaskInfo;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.advertise.ReadTaskProgressBar;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.analytics.AnalyticsLoader;
import com.tormelin.commonlib.common.AbsPopupWindow;
import com.tormelin.commonlib.common.BaseDialog;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.ndaction.NdActionRunner;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.common.ResponseCache;
import com.tormelin.common.view.ViewHolderRecycler;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.reader.utils.TextColorUtils;
import com.changu.android.compat.ViewBackgroundHelper;
import app.net.RequestUrlBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * All view access goes through the PopupViews holder that createViews supplies and
 * getContentHolder returns.
 */
public class ReadTaskPopupWindow extends BaseDialog<ReadTaskPopupWindow.PopupViews> {

    /**
     * Held through a static instance of AdColdTimer, so its cooldown state is shared by every
     * dialog of this class, not owned by this one.
     */
    AdColdTimer coldManager;

    private Activity activity;

    /**
     * Pending 100 ms countdown tick. It is non-null only while a cooldown is still running, and
     * onDismissed uses that to decide whether to remove it and resume the timer.
     */
    Runnable refreshRunnable;

    /**
     * Task whose ad steps and claimable items are shown. It is null until bindTaskInfo or
     * setCurrentTask runs, and the ad button and updateState do nothing while it is null.
     */
    private Video3TaskInfo currentTask;

    private long watchAdFreezeTime;

    /**
     * Shared by the claim request and the balance request; onDismissed cancels all of its calls.
     */
    HttpHelper httpHelper;

    public ReadTaskPopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        // The cached value is in seconds and is stored in milliseconds, e.g. 30 becomes 30000.
        this.watchAdFreezeTime = ResponseCache.getInstance().getResponse().getWatchAdFreezeTime() * 1000L;
        httpHelper = HttpHelper.Companion.getClient();

        coldManager = AdColdTimer.readTaskInstance;
        // Calls cancelPending on the shared timer when the dialog opens. onDismissed pairs this
        // with resumeColdTimer when a countdown tick was still pending.
        coldManager.cancelPending();

        PopupViews views = getContentHolder();
        // Outside day mode, a colour overlay is drawn as the foreground of the whole root view. In
        // day mode the foreground is cleared.
        views.rootView.setForeground(ReadSettings.getInstance().isDayMode() ? null : new ColorDrawable(Color.parseColor("#66000000")));
        // Gives the reading-time progress bar a reference back to this dialog.
        views.readTimeList.setPopupWindow(this);

        // The close event is tracked before dismissing, under the same placement name used for
        // show and watch.
        views.closeButton.setOnClickListener(v -> {
            AdPlacementTracker.track(AdPlacementTracker.EVENT_CLOSE, "page_task_reward");

            dismiss();
        });

        View messageView = views.messageView;
        // The tip toggles the rule message. The root touch listener below also hides it.
        views.tipView.setOnClickListener(v -> messageView.setVisibility(messageView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));

        // Prefers the user's own task-center link when it exists and is non-empty. Otherwise it
        // wraps the cached taskCenterUrl in a toweb action. Both paths dismiss the dialog after
        // dispatching.
        views.earnMoreText.setOnClickListener(v -> {
            UserManager userManager = UserManager.getInstance();
            UserInfoData data = userManager.getUserInfo();

            if(data != null && data.bonusLink != null) {
                String url = data.bonusLink.readPageTaskCenterUrl;
                if(!TextUtils.isEmpty(url)) {
                    NdActionRunner.from(activity).handleUrl(url);
                    dismiss();
                    return;
                }
            }

            String url = ResponseCache.getInstance().getResponse().taskCenterUrl;

            String action = new NdAction.UrlBuilder("toweb")
                    .putParam("url", url)
                    .build();

            NdActionRunner.from(activity).handleUrl(action);
            dismiss();
        });

        views.rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the root hides an open rule message. Returning false lets the touch
                // continue to child views and default handling.
                if (messageView.getVisibility() == View.VISIBLE) {
                    messageView.setVisibility(View.GONE);
                }
                return false;
            }
        });

        views.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores repeat taps on this button within 1000 ms, keyed by the view's hash
                // code.
                if (!ClickUtils.canClick(v.hashCode(), 1000)) {
                    return;
                }

                // Nothing happens when no task is bound or all steps are done, e.g. progress 5 of
                // progressAll 5.
                if (currentTask == null || currentTask.progress == currentTask.progressAll) {
                    return;
                }

                // A progress above zero means the cooldown mask covers the button. The mask is
                // partly filled during a type 0 countdown and fully filled (10000) after
                // setActionEnabled(false) or a type 1 cooldown. In that case the tap only shows
                // the freeze toast.
                if (views.getProgress() > 0) {
                    Toaster.postLongRes(R.string.watch_freezing_toast);
                    return;
                }

                // The task comes from the button tag set in bindTaskInfo, not from currentTask.
                Video3TaskInfo data = (Video3TaskInfo) v.getTag(R.id.style_click_wrap_data);
                if(data == null) {
                    return;
                }

                AdPlacementTracker.track(AdPlacementTracker.EVENT_WATCH, "page_task_reward");

                String link = data.link;
                // The ad link carries the same placement id that the tracked show, watch and close
                // events use.
                link = NdAction.addPara(link, "placementid", "page_task_reward");

                // The handler holds the dialog weakly, so callbacks that arrive after it is gone
                // find null and return.
                WeakReference<ReadTaskPopupWindow> weakReference = new WeakReference<>(ReadTaskPopupWindow.this);
                NdActionRunner.from(activity).handleUrlWithCallback(null, link, null,
                        new AdvertiseActionHandler() {
                    @Override
                    public void handleMessage(Message msg) {

                        // Message code 9088 triggers a full balance refresh from the server.
                        if (msg.what == 9088) {
                            ReadTaskPopupWindow popupWindow = weakReference.get();
                            if (popupWindow == null) {
                                return;
                            }

                            popupWindow.refreshBalance();
                        }
                    }

                    @Override
                    public void onAdReward(AdRequest2 advertiseInfo) {
                        super.onAdReward(advertiseInfo);

                        ReadTaskPopupWindow popupWindow = weakReference.get();
                        if (popupWindow == null) {
                            return;
                        }

                        // Advances the local step count and starts the cooldown without waiting
                        // for the server.
                        popupWindow.onRewardEarned();
                    }

                    @Override
                    public void onAdExposure(AdRequest2 advertiseInfo) {

                    }

                    @Override
                    public void onAdLoad(RewardActivityAdvertise advertiseResult) {
                        super.onAdLoad(advertiseResult);
                    }

                    @Override
                    public void onEvent(String event, Bundle args) {
                        AnalyticsLoader.getInstance().onEvent(AppContext.getContext(), event, args);
                    }
                });
            }
        });
        // The rule message starts hidden.
        messageView.setVisibility(View.GONE);

        RecyclerView recyclerView = getContentHolder().progressList;
        // Claims are detected from raw touches on the list instead of per-item click listeners.
        // Only ACTION_UP is acted on.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            /**
             * 返回是否命中了点击事件
             */
            private boolean handleRewardClick(View target) {
                // Returns true once a claim request has been sent; the result arrives later in the
                // callback. The checks run in order: tag data present, a 1000 ms debounce per item
                // view, then the item must be finished and not yet claimed.
                if(target == null) {
                    return false;
                }

                Video3TaskDetail data = (Video3TaskDetail) target.getTag(R.id.style_click_wrap_data);
                if (data == null) {
                    return false;
                }

                if (!ClickUtils.canClick(target.hashCode(), 1000)) {
                    return false;
                }

                // Items already claimed or not yet finished can't be claimed, so the touch falls
                // through.
                if(data.hasGetReward || !data.hasFinished) {
                    return false;
                }

                RequestUrlBuilder builder = new RequestUrlBuilder();
                builder.putParam("taskId", data.id);

                // Request tag 3505, with the item id sent as taskId.
                String url = builder.buildUrlForTag(3505);

                httpHelper.newBuilder().responseClass(Void.class)
                        .flag(true)
                        .url(url)
                        .requestCode(3505)
                        .listener(new HttpCallback<BaseData<Void>>() {
                            @Override
                            public void onPulled(BaseData<Void> ndData) {
                                if(ndData == null) {
                                    return;
                                }

                                // Only status 10000 updates local state. The server Description is
                                // toasted in every case.
                                if(ndData.StatusCode == 10000) {
                                    // Clears the get marker on every item, then marks the matching
                                    // finished, unclaimed item as claimed and adds its points. For
                                    // example, a balance of 120 plus getJiFen 30 gives 150.
                                    for(Video3TaskDetail detail : currentTask.taskItemList) {
                                        detail.showGet = false;
                                        if(detail.id != data.id) {
                                            continue;
                                        }

                                        if(detail.hasFinished && !detail.hasGetReward) {
                                            detail.hasGetReward = true;
                                            currentTask.balanceJiFen += detail.getJiFen;
                                            continue;
                                        }
                                    }

                                    getContentHolder().jifenView.setText(String.valueOf(currentTask.balanceJiFen));

                                    // After the local update, the list is detached through the
                                    // shared recycler helper and the reader is asked to reload
                                    // chapters.
                                    ViewHolderRecycler.detachRecyclerView(recyclerView);
                                    ReadActionReceiver.sendReadLoadChapters();
                                }

                                String msg = ndData.Description;
                                Toaster.postLongText(msg);
                            }

                            @Override
                            public void onError(int errorCode, @Nullable Throwable t) {
                                // Any request error shows the no-network toast.
                                Toaster.postShortText(ResourceExtractor.getString2(com.tormelin.commonlib.R.string.no_net_toast));
                            }
                        })
                        .request();

                return true;
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tries the exact touch point first, then a point 15 dp to the right, so a tap
                // just left of an item can still hit it. Returns true, consuming the up event,
                // only when a claim was sent.
                boolean result;
                int action = event.getAction();
                float x = event.getX();
                float y = event.getY();
                float offset = ReaderUtils.dpToPx(15);
                switch (action) {
                    case MotionEvent.ACTION_UP:
                        // 首先尝试当前点的命中，若失败，再尝试偏移点命中
                        View target = recyclerView.findChildViewUnder(x, y);
                        result = handleRewardClick(target);

                        if(!result) {
                            target = recyclerView.findChildViewUnder(x + offset, y);
                            result = handleRewardClick(target);
                        }

                        break;
                    default:
                        result = false;
                }

                return result;
            }
        });

        // Shows the remaining cooldown in whole seconds, e.g. 65,400 ms gives 65. It does so only
        // when cold info exists, the remaining time is not negative and the activity is neither
        // finishing nor destroyed.
        views.coldTimeView.setOnClickListener(v -> {
            AdColdTimer.ColdInfo coldInfo = coldManager.currentColdInfo();
            if (coldInfo == null) {
                return;
            }

            long millis = coldManager.getRemainingTime();
            if (millis < 0) {
                return;
            }

            if (!activity.isFinishing() && !activity.isDestroyed()) {
                CountdownPopup tips = new CountdownPopup(activity, (int) (millis / 1000));
                tips.show();
            }
        });

        // The show event is tracked once per dialog construction.
        AdPlacementTracker.track(AdPlacementTracker.EVENT_SHOW, "page_task_reward");
    }

    /**
     * Requires currentTask to be bound. The count change is local only, and updateState then
     * disables the button on the last step or shows the new cooldown.
     */
    private void onRewardEarned() {
        currentTask.progress++;

        coldManager.startCold();
        updateState();
    }

    /**
     * Enables the button only while steps remain. With steps left, it switches to cooldown display
     * when the shared timer has cold info with time remaining. Otherwise the button stays as
     * setActionEnabled left it.
     */
    private void updateState() {
        if(currentTask == null) {
            return;
        }

        boolean enable = currentTask.progress != currentTask.progressAll;
        getContentHolder().setActionEnabled(enable);

        if (!enable) {
            return;
        }

        AdColdTimer.ColdInfo coldInfo = coldManager.currentColdInfo();
        if (coldInfo == null) {
            return;
        }

        if (coldManager.remainingTime(coldInfo) > 0) {
            getContentHolder().updateColdInfo(coldInfo);
            startColdCountdown(coldInfo);
        }
    }

    /**
     * Redraws one tick and reschedules itself on the action button every 100 ms. Type 1 shows
     * mm:ss, e.g. 75,500 ms gives 75 s and "01:15". Other types map the remaining time over
     * coldTime onto the 0..10000 mask, e.g. 15,000 of 60,000 gives 2500.
     */
    private void startColdCountdown(AdColdTimer.ColdInfo coldInfo) {
        // Cleared first so that after the final tick it stays null, and onDismissed then does not
        // resume the timer.
        refreshRunnable = null;
        long millis = coldManager.remainingTime(coldInfo);

        PopupViews views = getContentHolder();

        if (coldInfo.type == 1) {
            TextView coldTimeView = views.coldTimeView;
            long sec = millis / 1000;
            coldTimeView.setText(String.format("%02d:%02d", sec / 60, sec % 60));
        } else {
            long cold = coldInfo.coldTime;
            // Multiplying before dividing keeps integer precision. This requires coldTime to be
            // non-zero.
            int progress = (int)(millis * 10000 / cold);
            views.setProgress(progress);
        }

        if (millis > 0) {
            refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    startColdCountdown(coldInfo);
                }
            };
            views.actionButton.postDelayed(refreshRunnable, 100);
        } else {
            views.setActionEnabled(true);
        }
    }

    @Override
    protected void onDismissed() {
        if(httpHelper != null) {
            httpHelper.cancelAll();
        }

        if(refreshRunnable != null) {
            getContentHolder().actionButton.removeCallbacks(refreshRunnable);
            coldManager.resumeColdTimer();
        }
        super.onDismissed();
    }


    /**
     * 绑定当前任务
     */
    public void bindTaskInfo(Video3TaskInfo taskInfo, boolean firstLoad) {
        // A null task hides the centre panel and leaves currentTask unchanged.
        if(taskInfo == null) {
            getContentHolder().panelCenter.setVisibility(View.GONE);
            return;
        }

        getContentHolder().panelCenter.setVisibility(View.VISIBLE);

        currentTask = taskInfo;

        // Only the first bind refreshes button and cooldown state and reports exposure. Later
        // binds from refreshBalance just redraw the text and the list.
        if(firstLoad) {
            updateState();
        }

        PopupViews views = getContentHolder();
        views.titleView.setText(Html.fromHtml(taskInfo.title));
        views.subTitleView.setText(Html.fromHtml(taskInfo.description));
        views.normalTaskTotal.setText(String.valueOf(taskInfo.jifen));

        // Marks only the first finished, unclaimed item, so this loop adds at most one get marker.
        // Markers set earlier on other items are not cleared here.
        for(Video3TaskDetail detail : taskInfo.taskItemList) {
            if (detail.hasFinished && !detail.hasGetReward) {
                detail.showGet = true;
                break;
            }
        }

        views.progressAdapter.setData(taskInfo.taskItemList);

        // This tag is what the action button's click handler reads.
        views.actionButton.setTag(R.id.style_click_wrap_data, taskInfo);

        if(firstLoad) {
            try {
                // The exposure key is the TrackPosition parameter of the task link. Any parse or
                // report failure is logged and ignored.
                NdAction.ActionEntity entity = NdAction.ActionEntity.fromUrl(taskInfo.link);
                String trackPosition = entity.getParam("TrackPosition");
                AnalyticsReporter.reportExposureByKey(trackPosition, new ArrayList<>());
            } catch (Throwable e) {
                LogUtils.printStackTrace(e);
            }

        }
    }

    /**
     * 绑定阅读任务
     */
    public void bindReadTask(Video3TaskInfo readTaskInfo) {
        this.readTaskInfo = readTaskInfo;
        // A non-null read task fills and shows its whole group; null hides the group but still
        // stores the null.
        if(readTaskInfo != null) {
            PopupViews views = getContentHolder();
            views.readTimeGroup.setVisibility(View.VISIBLE);
            views.readTimeTitle.setText(readTaskInfo.title);
            views.readTimeSubTitle.setText(Html.fromHtml(readTaskInfo.description));
            views.readTimeTotal.setText(String.valueOf(readTaskInfo.jifen));
            views.readTimeList.showTaskInfo(readTaskInfo);
        } else {
            getContentHolder().readTimeGroup.setVisibility(View.GONE);
        }
    }

    private Video3TaskInfo readTaskInfo;

    /**
     * 绑定当前资产
     */
    public void bindBalance(int balanceGift, int balanceMoney, int balanceJiFen, String readTaskRule) {
        PopupViews views = getContentHolder();
        views.giftView.setText(String.valueOf(balanceGift));
        views.coinView.setText(String.valueOf(balanceMoney));
        views.jifenView.setText(String.valueOf(balanceJiFen));

        // Rule text from the response wins. An empty one falls back to the current task's rule,
        // and with neither the message keeps its previous text.
        if (!TextUtils.isEmpty(readTaskRule)) {
            views.messageView.setText(Html.fromHtml(TextColorUtils.toHtml(readTaskRule)));
        } else if(currentTask != null){
            views.messageView.setText(Html.fromHtml(TextColorUtils.toHtml(currentTask.readTaskRule)));
        }
    }

    /**
     * 刷新当前资产
     */
    public void refreshBalance() {
        // On status 10000, rebinds the task quietly, then the balances, then the read task.
        // Description is toasted for any non-null response, and errors are silent.
        requestBalance(new HttpCallback<BaseData<Response_5210>>() {
            @Override
            public void onPulled(BaseData<Response_5210> ndData) {
                if(ndData == null) {
                    return;
                }

                if(ndData.StatusCode == 10000) {
                    Response_5210 data = ndData.get();

                    bindTaskInfoQuietly(data.video3TaskInfo);
                    bindBalance(data.balanceGift, data.balanceMoney,
                            data.balanceJiFen, data.readTaskRule);
                    bindReadTask(data.readTaskInfo);
                }

                Toaster.postLongText(ndData.Description);
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable t) {

            }
        });
    }

    /**
     * 请求资产
     */
    public void requestBalance(HttpCallback<BaseData<Response_5210>> pullDataListener) {
        // Uses request tag 5210 and hands the parsed Response_5210 wrapper straight to the
        // caller's listener.
        String url = new RequestUrlBuilder().buildUrlForTag(5210);
        httpHelper.newBuilder().responseClass(Response_5210.class)
                .flag(true)
                .url(url)
                .requestCode(5210)
                .listener(pullDataListener)
                .request();
    }

    /**
     * Passes firstLoad false, so there is no updateState call and no exposure report.
     */
    private void bindTaskInfoQuietly(Video3TaskInfo taskInfo) {
        bindTaskInfo(taskInfo, false);
    }

    @Override
    public boolean isOutsideTouchable() {
        return true;
    }

    @Override
    protected PopupViews createViews() {
        return new PopupViews();
    }

    /**
     * Replaces the task without touching the views or the cooldown state.
     */
    public void setCurrentTask(Video3TaskInfo taskInfo) {
        currentTask = taskInfo;
    }

    /**
     * Holds the view references and one shared 0..10000 progress value that drives two clip
     * drawables, one on the action button and one on its mask.
     */
    public static class PopupViews implements AbsPopupWindow.ContentHolder {

        ImageView closeButton;

        View tipView;

        TextView earnMoreText;

        TextView coldTimeView;

        TextView watchAdView;

        TextView giftView;

        TextView coinView;

        TextView jifenView;

        TextView titleView;

        TextView subTitleView;

        View panelCenter;

        Group readTimeGroup;

        TextView normalTaskTotal;

        TextView readTimeTitle;

        TextView readTimeSubTitle;

        TextView readTimeTotal;

        ReadTaskProgressBar readTimeList;

        RecyclerView progressList;

        ProgressAdapter progressAdapter;

        View actionButton;

        View panelContent;

        View panelBalance;

        TextView messageView;

        private View mastAction;

        ClipDrawable adClip;

        ClipDrawable actionClip;

        /**
         * Mask level in ClipDrawable units, 0 to 10000. Zero is the only value at which the action
         * button starts an ad.
         */
        private int progress;

        View rootView;

        @Override
        public void bind(View view) {
            // Every field is assigned here, so bind must run before any setter of this holder.
            rootView = view;

            Context context = view.getContext();

            coinView = view.findViewById(R.id.coin);
            giftView = view.findViewById(R.id.gift);
            coldTimeView = view.findViewById(R.id.text_big_cold_time);
            watchAdView = view.findViewById(R.id.text_watch_ad);
            messageView = view.findViewById(R.id.message);
            panelBalance = view.findViewById(R.id.panel_balance);
            panelBalance.setBackground(DrawableUtils.createRoundDrawable(context, Color.parseColor("#FDE3D8"), ReaderUtils.dpToPx(10)));

            tipView = view.findViewById(R.id.tip);
            jifenView = view.findViewById(R.id.jifen);
            titleView = view.findViewById(R.id.title);
            subTitleView = view.findViewById(R.id.sub_title);
            earnMoreText = view.findViewById(R.id.txt_earn_more);
            earnMoreText.getPaint().setUnderlineText(true);

            actionButton = view.findViewById(R.id.btn_action);

            closeButton = view.findViewById(R.id.close);

            mastAction = view.findViewById(R.id.mast_action);
            progressList = view.findViewById(R.id.progress);
            LinearLayoutManager manager = new LinearLayoutManager(coinView.getContext());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);

            normalTaskTotal = view.findViewById(R.id.normal_task_total);

            progressList.setLayoutManager(manager);
            progressList.setAdapter(progressAdapter = new ProgressAdapter(view.getContext()));

            float dp3 = ReaderUtils.dpToPx(3);

            readTimeGroup = (Group) view.findViewById(R.id.read_time_group_visible);

            progress = 0;

            // The two clips split the button width. adClip on the mask grows from the right with
            // progress, while actionClip on the button shows the left 10000 minus progress. For
            // example, progress 2500 shows the left 75% of the button and the right 25% of the
            // mask.
            adClip = new ClipDrawable(ResourceExtractor.getDrawable(R.drawable.mask_read_task_btn_ad), Gravity.RIGHT, ClipDrawable.HORIZONTAL);
            adClip.setLevel(progress);
            mastAction.setBackground(adClip);

            GradientDrawable tempDrawable = DrawableUtils.createRoundDrawable(context, Color.parseColor("#fffe5c73"), DimenUtils.dpToPx(13));

            actionClip = new ClipDrawable(tempDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
            actionClip.setLevel(10000 - progress);
            actionButton.setBackground(actionClip);

            panelCenter = view.findViewById(R.id.panel_center);
            panelCenter.setBackground(DrawableUtils.createRoundDrawable(context, -1, ReaderUtils.dpToPx(7)));

            panelContent = view.findViewById(R.id.panel_content);

            View readTimeBg = view.findViewById(R.id.read_time_task_bg);
            readTimeBg.setBackground(DrawableUtils.createRoundDrawable(context, -1, ReaderUtils.dpToPx(7)));

            readTimeTitle = (TextView) view.findViewById(R.id.read_time_title);
            readTimeTotal = (TextView) view.findViewById(R.id.read_time_task_total);
            readTimeSubTitle = (TextView) view.findViewById(R.id.read_time_sub_title);

            // Wraps the reading-time list container in a ReadTaskProgressBar that draws the read
            // task's steps.
            readTimeList = new ReadTaskProgressBar(((ConstraintLayout) view.findViewById(R.id.read_time_list)));
        }

        /**
         * Enabled clears the mask (0); disabled fills it (10000), which the click handler treats
         * as frozen. Either way, it shows the button and watch label and hides the cold time text.
         */
        public void setActionEnabled(boolean enabled) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setEnabled(enabled);
            setProgress(enabled ? 0 : 10000);
            watchAdView.setVisibility(View.VISIBLE);
            coldTimeView.setVisibility(View.GONE);
        }

        public void setProgress(int progress) {
            this.progress = progress;
            actionClip.setLevel(10000 - this.progress);
            adClip.setLevel(this.progress);
        }

        /**
         * Type 0 shows the watch label with an empty mask, which the countdown then fills. Type 1
         * hides the label, shows the cold time text and fills the mask completely.
         */
        public void updateColdInfo(AdColdTimer.ColdInfo coldInfo) {
            if (coldInfo == null) {
                return;
            }
            watchAdView.setVisibility(coldInfo.type == 0 ? View.VISIBLE : View.GONE);
            setProgress(coldInfo.type == 0 ? 0 : 10000);
            coldTimeView.setVisibility(coldInfo.type == 1 ? View.VISIBLE : View.GONE);
        }

        public int getProgress() {
            return this.progress;
        }
    }

    /**
     * Binds task items into the horizontal step list, where gap views join adjacent steps.
     */
    public static class ProgressAdapter extends AbsRecycleViewAdapter<Video3TaskDetail, ProgressAdapter.ViewHolder> {

        public ProgressAdapter(Context context) {
            super(context);
        }

        @Override
        public void bindItem(ReadTaskPopupWindow.ProgressAdapter.ViewHolder holder, Video3TaskDetail data, int position, int loopPosition) {
            super.bindItem(holder, data, position, loopPosition);

            boolean getCoin = !data.hasGetReward && data.hasFinished;
            holder.iconView.clearAnimation();

            // The first item has no left gap and the last has no right gap, so connectors appear
            // only between steps.
            holder.gapView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            holder.gapRightView.setVisibility(getItemCount() - 1 == position ? View.GONE : View.VISIBLE);
        }

        @NonNull
        @Override
        public ProgressAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without a parent, so the root's layout params from the item layout are not
            // applied.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_read_task_step, null);
            return new ViewHolder(itemView);
        }

        public static class ViewHolder extends AbsRecycleViewHolder<Video3TaskDetail> {

            ImageView iconView;

            View gapRightView;

            View gapView;

            TextView numCountView;

            TextView getPointView;

            public ViewHolder(View itemView) {
                super(itemView);

                iconView = itemView.findViewById(R.id.icon);
                gapRightView = itemView.findViewById(R.id.gap_right);
                gapView = itemView.findViewById(R.id.gap);
                numCountView = itemView.findViewById(R.id.num_count);
                getPointView = itemView.findViewById(R.id.get_point);


                // Each gap gets its own selector, built from freshly created drawables for the two
                // states.
                Drawable drawable = DrawableUtils.createRoundDrawable(itemView.getContext(), Color.parseColor("#F1F1F1"), ReaderUtils.dpToPx(0));
                Drawable selectDrawable = DrawableUtils.createRoundDrawable(itemView.getContext(), Color.parseColor("#FFEEEE"), ReaderUtils.dpToPx(0));

                ViewBackgroundHelper.setBackground(gapView, DrawableUtils.createSelector(drawable, selectDrawable));
                drawable = DrawableUtils.createRoundDrawable(itemView.getContext(), Color.parseColor("#F1F1F1"), ReaderUtils.dpToPx(0));
                selectDrawable = DrawableUtils.createRoundDrawable(itemView.getContext(), Color.parseColor("#FFEEEE"), ReaderUtils.dpToPx(0));

                ViewBackgroundHelper.setBackground(gapRightView, DrawableUtils.createSelector(drawable, selectDrawable));
            }

            @Override
            public void bindData(Video3TaskDetail data, int position) {
                if (data.hasGetReward) {
                    iconView.setImageResource(R.drawable.read_task_item_finish);
                } else if (data.hasFinished) {
                    iconView.setImageResource(R.drawable.read_task_item_can_get);
                } else {
                    iconView.setImageResource(R.drawable.read_task_item_normal);
                }
                // Gaps stay selected until the item's reward has been claimed.
                gapView.setSelected(!data.hasGetReward);
                gapRightView.setSelected(!data.hasGetReward);
                // needValue is padded to two digits, e.g. 5 gives "05".
                numCountView.setText(String.format("%02d", data.needValue));

                // INVISIBLE rather than GONE keeps the marker's space, so items keep their size
                // whether or not it shows.
                getPointView.setVisibility(data.showGet ? View.VISIBLE : View.INVISIBLE);

                // Only finished, unclaimed items get the highlight colour; all others use the
                // muted one.
                if (data.hasFinished && !data.hasGetReward) {
                    numCountView.setTextColor(Color.parseColor("#FF4E52"));
                } else {
                    numCountView.setTextColor(Color.parseColor("#D6D6D6"));
                }
            }
        }
    }

    @Override
    protected boolean isShowAnimation() {
        return false;
    }

    @Override
    protected View createContentView(Context context) {
        // Inflated without a parent; the base dialog places this view itself.
        return LayoutInflater.from(context).inflate(R.layout.pop_read_task, null);
    }
}
