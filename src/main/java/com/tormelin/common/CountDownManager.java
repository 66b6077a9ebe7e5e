/*
 * Shows activity countdowns on CustomCountDowView and reports which activities were exposed.
 * addCountDown queues an activity that still needs exposure into the shared static pendingItems
 * and pushes a one-second refresh on AppContext.handler. The refresh drains the queue and sends
 * the live items' costKeys in one request. On success it restarts each end time from the current
 * clock and marks the activity exposed. bindCountDown only starts or updates a view, and
 * exposeCurrentPage asks the visible ViewPager2 page and its neighbours to refresh.
 */
package com.tormelin.common;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.analytics.RefreshCallback;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.response.ActiveData;
import com.tormelin.bookread.text.ChapterCache;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;

import app.net.RequestUrlBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 倒计时(活动)管理器
 */
public class CountDownManager {
    /**
     * Shared static queue with no locking. The refresh copies and clears it before its request, so
     * items added meanwhile wait for the next refresh.
     */
    public static List<CountDownItem> pendingItems = new ArrayList<>();

    /**
     * Holds the view weakly so queued views can still be collected; items whose view is gone are
     * skipped.
     */
    public static class CountDownItem {
        ActiveData activeData;
        WeakReference<CustomCountDowView> view;
    }

    /**
     * A single instance, so that removeCallbacks in scheduleRefresh can cancel a refresh that is
     * already posted.
     */
    public static Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            runRefresh();
        }
    };

    /**
     * Any exception from the lookup is printed and ignored. Only holders that implement
     * RefreshCallback are refreshed, and a position with no holder does nothing.
     */
    private static void exposeViewHolder(RecyclerView listView, int position) {
        RecyclerView.ViewHolder holder = null;
        try {
            holder = listView.findViewHolderForAdapterPosition(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (holder instanceof RefreshCallback) {
            ((RefreshCallback) holder).onRefresh();
        }
    }

    /**
     * 只更新倒计时，不用记录pendingItems
     */
    public static void bindCountDown(ActiveData activeData, CustomCountDowView view) {
        if (view == null) {
            return;
        }

        if (activeData == null) {
            view.setVisibility(View.GONE);
            return;
        }

        // Clears the view's earlier state first, so a reused view does not keep an old countdown.
        view.reset();

        // An activity that still needs exposure counts down from getActLeftTime seconds, so 90
        // starts a 90000 ms countdown; any other activity shows the time left until
        // localActEndTime.
        if (activeData.needExpose && activeData.getActLeftTime() > 0) {
            view.start(activeData.getActLeftTime() * 1000L);
            view.setVisibility(View.VISIBLE);
        } else {
            updateCountDown(activeData, view);
        }
    }

    public static void addCountDown(ActiveData activeData, CustomCountDowView view) {
        if (view == null) {
            return;
        }

        if (activeData == null) {
            view.setVisibility(View.GONE);
            return;
        }

        // Only activities still needing exposure with time left are queued. The view is neither
        // started nor hidden here.
        if (activeData.needExpose && activeData.getActLeftTime() > 0) {
            CountDownItem item = new CountDownItem();
            item.activeData = activeData;
            item.view = new WeakReference<>(view);
            pendingItems.add(item);

            scheduleRefresh();
        }
    }

    public static void exposeCurrentPage(ViewPager2 viewPager, final int position) {
        if (viewPager == null) {
            return;
        }

        // Held weakly so the posted task does not keep the pager alive.
        WeakReference<ViewPager2> pagerRef = new WeakReference<>(viewPager);

        ClickUtils.post(viewPager, new Runnable() {
            @Override
            public void run() {
                ViewGroup viewPager = pagerRef.get();
                if (viewPager == null || viewPager.getChildCount() == 0) {
                    return;
                }

                // ViewPager2's first child is its internal RecyclerView. The pages on each side of
                // position are refreshed as well.
                View childAt = viewPager.getChildAt(0);
                if (childAt instanceof RecyclerView) {
                    RecyclerView listView = (RecyclerView) childAt;
                    exposeViewHolder(listView, position);
                    exposeViewHolder(listView, position - 1);
                    exposeViewHolder(listView, position + 1);
                }
            }
        });
    }

    private static void updateCountDown(ActiveData activeData, CustomCountDowView countDown) {
        // The view shows only when more than one second is left: an end 5000 ms away shows 5000,
        // while 800 ms hides the view.
        long leftTime = activeData.localActEndTime - System.currentTimeMillis();
        boolean visible = leftTime > 1000;
        countDown.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            countDown.updateTime(leftTime);
        }
    }

    private static void scheduleRefresh() {
        // Removing before posting makes a burst of adds send a single request, one second after
        // the last add.
        AppContext.handler.removeCallbacks(refreshTask);
        AppContext.handler.postDelayed(refreshTask, 1000);
    }

    static void runRefresh() {
        refreshCountDowns();
    }

    @MainThread
    private static void refreshCountDowns() {
        List<CountDownItem> copies = new ArrayList<>();
        copies.addAll(pendingItems);
        pendingItems.clear();

        StringBuilder builder = new StringBuilder();
        for (CountDownItem item : copies) {
            // Skips null items and collected views. The keys end with a comma, as in "a,b,".
            if (item == null || item.activeData == null || item.view == null || item.view.get() == null) {
                continue;
            }
            builder.append(item.activeData.costKey);
            builder.append(",");
        }

        String keys = builder.toString();

        // With no live items, no request is sent.
        if (TextUtils.isEmpty(keys)) {
            return;
        }

        RequestUrlBuilder urlBuilder = new RequestUrlBuilder();
        urlBuilder.putParam("CostKeys", keys);
        String url = urlBuilder.buildUrlForTag(3720);

        HttpHelper.Companion.getClient().newBuilder().setDataClass(Void.class).setTag(3720).setUrl(url)
                .setForcePull(true).setCallback(new HttpCallback<BaseData<Void>>() {
                    @Override
                    public void onPulled(BaseData<Void> ndData) {
                        if (ndData == null) {
                            return;
                        }

                        if (ndData.StatusCode == 10000) {
                            for (CountDownItem item : copies) {
                                if (item.view == null) {
                                    continue;
                                }
                                CustomCountDowView view = item.view.get();
                                if (view == null) {
                                    continue;
                                }
                                ActiveData activeData = item.activeData;
                                if (activeData == null) {
                                    continue;
                                }
                                // The end time restarts from now using getActLeftTime. With
                                // needExpose cleared, later binds take the updateCountDown path.
                                // ChapterCache.refreshCache runs once per updated item.
                                activeData.localActEndTime = activeData.getActLeftTime() * 1000L + System.currentTimeMillis();
                                activeData.needExpose = false;
                                ChapterCache.refreshCache();
                                updateCountDown(item.activeData, view);
                            }
                        }
                    }

                    // Items are already out of the queue, so a failed request is not retried.
                    @Override
                    public void onError(int tag, @Nullable Throwable throwable) {

                    }
                }).get();
    }

    /**
     * 以本地文件创建时间为基准来更新ActiveData中服务端数据的时间点
     */
    public static void updateLocalTime(ActiveData activeData, long fileCreateTime) {
        // A null activity is ignored.
        if (activeData != null) {
            activeData.updateLocal(fileCreateTime);
        }
    }
}
