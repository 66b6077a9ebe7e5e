/*
 * Holds static preload settings: placement ids per position, delays per position and the position
 * of each placement name. It schedules delayed PrefetchTask runs on the main handler for keyword
 * ids not already configured at the current position. setPreloadPosition switches the position and
 * cancels queued tasks. updateConfig replaces all three maps. reset cancels tasks, reloads adverts
 * and clears the configuration.
 */
package com.tormelin.advertise.app;

import com.tormelin.advertise.AdvertiseManager;
import com.tormelin.advertise.AdvertiseSettings;
import com.tormelin.advertise.RewardAdvertiseHelper;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.utils.AdRequestManager;
import com.tormelin.commonlib.utils.TestConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdPreloadCache {
    
    private static boolean enabled = true;
    private static String cacheName = "ad_cache";

    // 广告预加载的位置记录
    private static HashMap<Integer, ArrayList<String>> idsByPosition = new HashMap();
    // 各广告预加载的延时配置
    private static HashMap<Integer, Integer> delayByPosition = new HashMap();
    // 广告位置名称的对应关系
    public static Map<String, Integer> positionByName = new HashMap<>();
    // 当前广告位置
    private static int positionId = 0;

    // "广告预加载" 中的广告任务记录(与预加载的广告任务一一对应，进入时需要取消)
    private static ArrayList<PrefetchTask> tasks = new ArrayList();

    /**
     * Removes each recorded task from AppContext.handler and then forgets them all.
     */
    private static void cancelTasks() {
        for (PrefetchTask task : tasks) {
            if (AppContext.handler != null) {
                AppContext.handler.removeCallbacks(task);
            }
        }
        tasks.clear();
    }

    /**
     * Hands the current position's ids to AdvertiseManager and reads the keyword list back. A task
     * is scheduled for each keyword that is not among those ids. If the position has no ids, every
     * keyword gets a task.
     */
    public static void preload() {
        ArrayList<String> ids = idsByPosition.get(positionId);
        AdvertiseManager.setKeywords(ids);
        
        List<String> keywordList = AdvertiseManager.getKeywords();
        if (keywordList == null) return;
        
        Iterator<String> iterator = keywordList.iterator();
        while (iterator.hasNext()) {
            String id = iterator.next();
            if (!((ids != null) && ids.contains(id))) {
                // 获取广告当前的位置
                Integer position = positionByName.get(id);
                
                // 获取该位置的预加载时间配置(默认5秒)
                Integer time = position == null ? null : delayByPosition.get(position);
                // A missing or non-positive delay falls back to 5. Example: no entry or 0 gives 5
                // s, and 3 gives 3 s; scheduleTask turns seconds into ms.
                int delay = ((time == null) || (time <= 0)) ? 5 : time;

                scheduleTask(id, delay);
            }
        }
    }
    
    public static void reset() {
        cancelTasks();
        
        AdvertiseManager.reloadAdvertises();
        idsByPosition.clear();
        delayByPosition.clear();
        tasks.clear();
    }
    
    public static void setPreloadPosition(int i) {
        cancelTasks();

        positionId = i;
        if (enabled) {
            new StringBuilder().append("预加载广告位置.--------------------id=").append(i);
        }
    }
    
    /**
     * Replaces rather than merges, so entries missing from the new maps are dropped.
     */
    public static void updateConfig(HashMap<Integer, ArrayList<String>> adMap, HashMap<Integer,Integer> delayMap, HashMap<String,Integer> namePositionMap) {
        idsByPosition.clear();
        idsByPosition.putAll(adMap);

        positionByName.clear();
        positionByName.putAll(namePositionMap);

        delayByPosition.clear();
        delayByPosition.putAll(delayMap);
    }

    /**
     * If mainHandler is null, nothing is recorded or posted.
     */
    private static void scheduleTask(String id, int delay) {
        if (com.tormelin.commonlib.AppContext.mainHandler != null) {
            PrefetchTask task = new PrefetchTask(id);
            tasks.add(task);
            com.tormelin.commonlib.AppContext.mainHandler.postDelayed(task, delay * 1000L);
        }
    }

    /**
     * Clears queued ad requests only when getStatus reports a positive value; debug builds also
     * show a toast naming the ids.
     */
    public static void unloadAd(String... ids) {
        if (AdvertiseManager.getStatus(ids) > 0) {
            clearAdRequest();
        }
        if (TestConfig.getInstance().isDebug()) {
            Toaster.postShortText(new StringBuilder().append("卸载激励广告结束.--------------------").append(StringUtils.join(ids)).toString());
        }
    }

    public static void initialize() {
    }
    
    public static boolean hasPendingTasks() {
        return !tasks.isEmpty();
    }
    
    /**
     * True only when no preload has been flagged (the reward adapter sets the flag on click) and
     * no reward ad is on screen.
     */
    public static boolean canShowReward() {
        return !AdvertiseSettings.reportPreload && !RewardAdvertiseHelper.isIsRewardAdShow();
    }

    /**
     * Drops a task from the record, so hasPendingTasks can become false.
     */
    public static void removeTask(PrefetchTask task) {
        tasks.remove(task);
    }

    public static void clearAdRequest() {
        AdRequestManager.clearRequests();
    }
    
}
