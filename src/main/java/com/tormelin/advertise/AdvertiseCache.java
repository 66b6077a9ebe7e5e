/*
 * Holds loaded ads in a newest-first linked list capped at AdvertiseSettings.MAX_CACHE_SIZE and
 * looked up by placementName. Every removing path treats an item whose isReady() returns true as
 * stale: it is handed to AdvertiseManager.runOnMainThread and unlinked. After a change refreshIds
 * rebuilds two id lists, one for the UI thread and one lock-guarded copy that containsId reads
 * from other threads. pollById removes the ad it returns, so one ad is not handed out twice.
 */
package com.tormelin.advertise;

import androidx.annotation.MainThread;

import com.tormelin.changdulib.SwitchHolder;
import com.tormelin.common.AppConfig;
import com.tormelin.common.ToastHelper;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.utils.StringUtils;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AdvertiseCache<T extends AdvertiseBase> {
    public static final String ADVERTISE_LOG_TAG = "ADVERTISE_LOG";
    /**
     * Head is newest: addItem pushes to the front and trimCache evicts from the back.
     */
    public LinkedList<T> items = new LinkedList<>();

    /**
     * 只给UI线程使用
     */
    final List<String> unsafeIds = new ArrayList<>();

    /**
     * 加锁的副本，供其它线程查询
     */
    final List<String> ids = new ArrayList<>();

    public AdvertiseCache() {
    }

    /**
     * 在UI线程刷新集合
     */
    @MainThread
    private void refreshIds() {
        // The UI list is rebuilt first, then copied into ids under its lock, so containsId never
        // sees a half-built list.
        unsafeIds.clear();
        for (T advertise : items) {
            unsafeIds.add(advertise.placementName);
        }
        synchronized (ids) {
            ids.clear();
            ids.addAll(unsafeIds);
        }
    }

    public void clearAll() {
        // Every non-null item is handed off whatever isReady says, then the list and both id lists
        // are emptied.
        if (items.size() > 0) {
            for (T advertise : items) {
                if (advertise != null) {
                    AdvertiseManager.runOnMainThread(advertise);
                }
            }
            items.clear();
            refreshIds();
        }
    }

    public void removeExpired() {
        if (items.size() > 0) {
            Iterator<T> it = items.iterator();
            while (it.hasNext()) {
                T item = it.next();
                if (item.isReady()) {
                    AdvertiseManager.runOnMainThread(item);
                    it.remove();
                }
            }
            refreshIds();
        }
    }

    /**
     * 判断是否包含某个单元ID
     *
     * @param id
     * @return
     */
    public boolean containsId(String id) {
        // Null or empty ids answer false without taking the lock.
        if (StringUtils.isEmptyString(id)) {
            return false;
        }
        synchronized (ids) {
            return ids.contains(id);
        }
    }

    /**
     * 从缓存池按规则抽取一个对象，无法满足条件则返回null
     *
     * @return T
     */
    public T pollById(String adUnitId) {
        T item = null;
        Iterator<T> it = items.iterator();
        T value;
        boolean dirty = false;
        // Walks from newest; stale items met before the match are dropped on the way, and items
        // after the first match are not examined. Example: [X(stale), A, B] polled for A drops X,
        // returns A and leaves [B].
        while (it.hasNext()) {
            value = it.next();
            if (value.isReady()) {
                //销毁对象时不能阻塞UI线程，占用别人的时间
                AdvertiseManager.runOnMainThread(value);
                it.remove();
                dirty = true;
            } else {
                // 从缓存找对应广告
                if (value.placementName.equals(adUnitId)) {
                    item = value;
                    it.remove();
                    dirty = true;
                    break;
                }
            }
        }

        // The id lists are rebuilt only when something was removed, so a miss over all-live items
        // costs no refresh.
        if (dirty) {
            refreshIds();
        }
        return item;
    }

    public void addItem(T addItem) {
        if (addItem == null) {
            return;
        }
        //如果该对象本就是无效的，跳过
        if (addItem.isReady()) {
            //销毁对象时不能阻塞UI线程，占用别人的时间
            AdvertiseManager.runOnMainThread(addItem);
            return;
        }

        // push puts the ad at the head, so trimCache's removeLast evicts the oldest entries first.
        items.push(addItem);
        refreshIds();
        trimCache();

        if (SwitchHolder.getInstance().isDebugMode()) {
            String msg = "激励广告加载成功 加入缓存：" + addItem.placementName + ",缓存数量=:" +items.size() ;
            ToastHelper.showToast( msg);
            AppConfig.debugLog(AppContext.context,msg);
        }
    }

    /**
     * 根据unitId删除缓存广告
     *
     * @param cached
     * @return 移除成功广告条数
     */
    public int removeByIds(String... cached) {
        int result = 0;
        if (cached == null || cached.length == 0) {
            return result;
        }
        Iterator<T> it = items.iterator();
        boolean dirty = false;
        while (it.hasNext()) {
            T value = it.next();
            // Stale items are removed and counted even when their id was not requested; e.g.
            // [S(stale), A, B] with ids (B) returns 2.
            if (value.isReady()) { // clear all expired ad, so that retain advertise can be run exactly.
                result += 1;
                AdvertiseManager.runOnMainThread(value);
                it.remove();
                dirty = true;
                continue;
            }
            String adUnitId;
            for (int i = 0; i < cached.length; i++) {
                adUnitId = cached[i];
                if (value.placementName.equals(adUnitId)) {
                    result += 1;
                    //销毁对象时不能阻塞UI线程，占用别人的时间
                    AdvertiseManager.runOnMainThread(value);
                    it.remove();
                    dirty = true;
                    if (SwitchHolder.getInstance().isDebugMode()) {
                        new StringBuilder().append("卸载激励广告id------------:").append(adUnitId);
                    }
                    break;
                }
            }
        }
        if (dirty) {
            refreshIds();
        }
        if (SwitchHolder.getInstance().isDebugMode()) {
            new StringBuilder().append("激励广告缓存移除成功 "  + "  缓存内剩余广告数量=:" + items.size());
        }
        return result;
    }

    /**
     * 缓存控制
     */
    public void trimCache() {
        boolean dirty = false;
        // Stale items are swept only when the list is over the cap; at or below it they stay until
        // another call meets them.
        if (items.size() > AdvertiseSettings.MAX_CACHE_SIZE) {
            Iterator<T> it = items.iterator();
            while (it.hasNext()) {
                T item = it.next();
                //移除过期对象
                if (item.isReady()) {
                    //销毁对象时不能阻塞UI线程，占用别人的时间
                    AdvertiseManager.runOnMainThread(item);
                    it.remove();
                    dirty = true;
                }
            }
        }

        // Whatever still exceeds the cap is evicted from the tail. Example: cap 3 with five live
        // items gives overCount 2 and removes the two oldest; at or under the cap overCount is
        // zero or negative and the loop is skipped.
        int overCount = items.size() - AdvertiseSettings.MAX_CACHE_SIZE;
        for (int i = 0; i < overCount; i++) {
            T item = items.removeLast();
            AdvertiseManager.runOnMainThread(item);
            dirty = true;
        }

        if (dirty) {
            refreshIds();
        }
    }

    /**
     * Returns the UI-thread list itself, which refreshIds clears and refills in place, so a held
     * reference shows later changes; the locked copy is reachable only through containsId.
     */
    public List<String> getIds() {
        return unsafeIds;
    }
}
