/*
 * Tracks ad cool-down periods for one placement key. Each startCold call pushes a ColdInfo record
 * onto a stack, trims the stack and saves it as JSON on a background executor. The constructor
 * reloads the saved stack and, on the main handler, re-arms the finish callback. A record is
 * rewarded only when a random config is active and enough consecutive normal records precede it.
 * scheduleColdEnd tells state listeners a period started and posts the single pending finish
 * callback. A clock change reported to onTimeChanged clears both shared instances and discards any
 * restore still in flight.
 */
package com.tormelin.advertise.app;

import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.tormelin.beandata.CoolConfig;
import com.tormelin.beandata.CoolingRule;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.Preferences;
import com.tormelin.common.ResponseCache;
import com.tormelin.net.utils.NetExecutors;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Stack;

/**
 * 广告冷静期
 */
public class AdColdTimer {

    /**
     * Preference keys for the two instances that init creates; each instance saves its stack under
     * its own key.
     */
    public static final String TAG_READ_TASK = "READ_TASK_POP_AD";
    public static final String TAG_BOOK_SHELF = "BOOK_SHELF_AD";

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_REWARDED = 1;

    /**
     * Created by init; onTimeChanged skips whichever is still null.
     */
    public static AdColdTimer readTaskInstance, bookShelfInstance;

    /**
     * Ordered oldest to newest, so peek() is the latest cool-down.
     */
    public Stack<ColdInfo> coldStack = new Stack<>();
    
    private CoolingRule coolingRule;
    /**
     * Random pick from coolingRule.cfgList; null whenever cooling is off or the list is empty,
     * which forces every new record to TYPE_NORMAL.
     */
    private CoolConfig currentConfig;

    /**
     * Scratch list that trimStack uses and empties again after each call.
     */
    List<ColdInfo> expiredInfos = new ArrayList<>();

    private String cacheKey;
    List<ColdStateListener> stateListeners = new ArrayList<>();
    /**
     * The only finish callback posted to the handler; replaced or removed through cancelPending.
     */
    private Runnable pendingTask = null;
    /**
     * Set by clearColdStack so a saved stack that finishes loading later is not restored on top of
     * the cleared state.
     */
    private boolean restoreSkipped = false;

    public AdColdTimer(String key) {
        cacheKey = key;
        // Reading preferences happens off the main thread, but the stack is only changed in the
        // task posted to AppContext.handler.
        NetExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
            	List<ColdInfo> cached = loadColdStack();
                if (cached != null) {
                    AppContext.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != cached && !restoreSkipped) {
                                coldStack.addAll(cached);
                                resumeColdTimer();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Empties the stack, drops the pending finish callback and saves the empty stack, so a restart
     * does not bring back old periods.
     */
    private void clearColdStack() {
        coldStack.clear();
        cancelPending();
        restoreSkipped = true;
        // Serialized on the calling thread before the executor runs, so the saved value is a
        // snapshot of the stack at this moment.
        final String json = JSON.toJSONString(coldStack);
        NetExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The stack is saved off the main thread, as it was when cleared.
                if (Preferences.enabled)
                    Preferences.get().putString(cacheKey, json);
            }
        });
    }

    /**
     * 只保留最新的十条记录
     */
    private void trimStack() {
        // Scans from the newest record down and stops at the first rewarded record or the 11th
        // record, then removes everything below that point. Example: with 14 normal records, count
        // passes 10 at i=3, so indices 0..2 are removed and 11 remain. removeAll matches by
        // identity because ColdInfo does not override equals.
        expiredInfos.clear();
        int count = 0;
        int stackSize = coldStack.size();
        for (int i = stackSize - 1; i >= 0; i--) {
            count++;
            if (coldStack.get(i).type == TYPE_REWARDED || count > 10) {
                if (i > 0)
                    expiredInfos.addAll(coldStack.subList(0, i));
                break;
            }
        }
        if (expiredInfos.size() > 0)
            coldStack.removeAll(expiredInfos);
        expiredInfos.clear();
    }

    public static void init() {
        readTaskInstance = new AdColdTimer(TAG_READ_TASK);
        bookShelfInstance = new AdColdTimer(TAG_BOOK_SHELF);
    }

    /**
     * Notifies the static ColdExpiredListener list, which is shared by all instances, not the
     * per-instance state listeners.
     */
    public static void notifyColdExpired() {
        for (ColdExpiredListener listener : listeners) {
            listener.onColdExpired();
        }
    }

    static long lastTimestamp = 0;

    /**
     * The first call only records the time. A later call with a different value clears both
     * stacks. Example: 1000 is recorded; 1000 again does nothing; 2000 clears.
     */
    public static void onTimeChanged(long time) {
        if (lastTimestamp != 0 && time != lastTimestamp) {
            if (null != readTaskInstance)
                readTaskInstance.clearColdStack();
            if (null != bookShelfInstance)
                bookShelfInstance.clearColdStack();
        }
        lastTimestamp = time;
    }

    /**
     * Picks a new random config only when forced or when none is chosen yet. Example: with 3
     * configs, nextInt(3) returns an index from 0 to 2.
     */
    private void refreshCurrentConfig(boolean forceUpdate) {
        if (coolingRule != null && coolingRule.isOpenCooling &&
                coolingRule.cfgList != null && coolingRule.cfgList.size() != 0) {
            if (forceUpdate || currentConfig == null) {
                int index = new Random().nextInt(coolingRule.cfgList.size());
                currentConfig = coolingRule.cfgList.get(index);
            }
        } else {
            currentConfig = null;
        }
    }

    /**
     * 取消计划中的下一个冷静期
     */
    public void cancelPending() {
        if (pendingTask != null) {
            AppContext.handler.removeCallbacks(pendingTask);
            pendingTask = null;
        }
    }

    /**
     * 获取距离冷静期结束的剩余时间(0即已结束，其他表示剩余的毫秒值)
     */
    public long getRemainingTime() {
        return remainingTime(currentColdInfo());
    }

    /**
     * Uses elapsedRealtime, the same clock as rewardTime. Example: coldTime 30000, rewardTime
     * 100000, now 110000 gives 20000. A negative elapsed time, from a record saved before a
     * reboot, counts as finished.
     */
    public long remainingTime(ColdInfo coldInfo) {
        if (coldInfo == null) {
            return 0;
        }
        long elapsedTime = SystemClock.elapsedRealtime() - coldInfo.rewardTime;
        if (elapsedTime < 0 || elapsedTime >= coldInfo.coldTime)
            return 0;
        return coldInfo.coldTime - elapsedTime;
    }

    public ColdInfo currentColdInfo() {
        if (coldStack.empty())
            return null;
        return coldStack.peek();
    }

    /**
     * 恢复冷静状态
     */
    public void resumeColdTimer() {
        // Only a period with time left is re-armed; an expired one raises no start or finish
        // events.
        ColdInfo coldInfo = currentColdInfo();
        if (null == coldInfo)
            return;
        long remain = remainingTime(coldInfo);
        if (remain > 0)
            scheduleColdEnd(coldInfo, remain);
    }

    /**
     * Listeners get onColdStart right away. onColdFinish runs after delay ms, unless another
     * schedule or cancelPending replaces it first.
     */
    public void scheduleColdEnd(ColdInfo coldInfo, long delay) {
        if (null == coldInfo) {
            return;
        }
        for (ColdStateListener listener : stateListeners) {
            listener.onColdStart(coldInfo);
        }

        // 取消上一个等待完成的冷静期
        cancelPending();

        pendingTask = new Runnable() {
            @Override
            public void run() {
                for (ColdStateListener listener : stateListeners) {
                    listener.onColdFinish(coldInfo);
                }
            }
        };
        AppContext.handler.postDelayed(pendingTask, delay);
    }

    public void startCold() {
        int type = TYPE_NORMAL;
        int stackSize = coldStack.size();
        if (null != currentConfig) {
            type = TYPE_REWARDED;
            // Checks the watchNum-1 newest records, and all of them must exist and be normal.
            // Example: watchNum 3 with stack [N,N] is rewarded, but with [N] index -1 is reached
            // and the record stays normal. If watchNum is 1 the loop does not run, so the record
            // is always rewarded.
            for (int i = 0; i < currentConfig.watchNum - 1; i++) {//为0时连看了0次，连看一次是长度-1
                int index = stackSize - 1 - i;
                if (index < 0 || coldStack.get(index).type == TYPE_REWARDED) {
                    type = TYPE_NORMAL;
                    break;
                }
            }
        }
        ColdInfo coldInfo = new ColdInfo();
        if (type != TYPE_NORMAL) {
            // interval and watchAdFreezeTime are seconds; multiplying by 1000L gives milliseconds
            // without int overflow.
            coldInfo.coldTime = currentConfig.interval * 1000L;
        } else {
            coldInfo.coldTime = ResponseCache.getInstance().getResponse().watchAdFreezeTime * 1000L;
        }
        coldInfo.rewardTime = SystemClock.elapsedRealtime();
        coldInfo.type = type;

        coldStack.push(coldInfo);
        // Trimming after the push means a new rewarded record cuts off every record below it.
        trimStack();
        if (type != TYPE_NORMAL) {
            // Each rewarded period draws a fresh random config for the next run.
            refreshCurrentConfig(true);
        }
        final String json = JSON.toJSONString(coldStack);
        NetExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (Preferences.enabled)
                    Preferences.get().putString(cacheKey, json);
            }
        });
    }

    /**
     * Malformed JSON is printed and yields null, which the constructor skips.
     */
    List<ColdInfo> loadColdStack() {
        String value = Preferences.enabled ? Preferences.get().getString(cacheKey, "") : "";
        List<ColdInfo> stack = null;
        try {
            stack = JSON.parseArray(value, ColdInfo.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stack;
    }

    /**
     * Passes false, so an active config is kept if the new rule still has configs.
     */
    public void setCoolingRule(CoolingRule rule) {
        coolingRule = rule;
        refreshCurrentConfig(false);
    }

    /**
     * Saved and restored by fastjson through its public fields; coldTime is a duration in ms and
     * rewardTime is an elapsedRealtime stamp.
     */
    public static class ColdInfo {
        public int type;
        public long coldTime;
        public long rewardTime;

        @Override
        public String toString() {
            return "ColdInfo{" +
                    "type=" + type +
                    ", coldTime=" + coldTime +
                    ", rewardTime=" + rewardTime +
                    '}';
        }
    }

    public interface ColdExpiredListener {
        void onColdExpired();
    }

    static List<ColdExpiredListener> listeners = new ArrayList<>();

    public static void addColdListener(ColdExpiredListener listener) {
        listeners.add(listener);
    }

    public static void removeColdListener(ColdExpiredListener listener) {
        listeners.remove(listener);
    }

    public void addStateListener(ColdStateListener listener) {
        stateListeners.add(listener);
    }

    public void removeStateListener(ColdStateListener listener) {
        if (null != listener)
            stateListeners.remove(listener);
    }

    public interface ColdStateListener {
        void onColdStart(ColdInfo coldInfo);

        void onColdFinish(ColdInfo coldInfo);
    }
}
