/*
 * Keeps loaded ContainerAdvertise objects in a linked list, newest first, and hands them out by
 * unitId. Any entry whose isReady() returns true is treated as a shown, dirty ad: it is passed to
 * AdvertiseManager.runOnMainThread and dropped instead of being returned. removeExpired, takeAd
 * and removeAds all purge such entries as they scan, and addAd refuses to store them. The list is
 * public and unsynchronized, so every caller must use it from one thread.
 */
package com.tormelin.advertise.view;

import com.tormelin.advertise.AdvertiseBase;
import com.tormelin.advertise.AdvertiseManager;
import com.tormelin.advertise.ContainerAdvertise;
import com.tormelin.changdulib.SwitchHolder;
import com.tormelin.common.AppConfig;
import com.tormelin.common.ToastHelper;
import com.tormelin.commonlib.AppContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 奖励广告 缓存容器
 */
public class AdCache {
    public final static String LOG_TAG = "ADVERTISE_LOG";
    // 可用广告对象列表,链表结构
    public LinkedList<ContainerAdvertise> cachedAds;

    public AdCache() {
        cachedAds = new LinkedList<>();
    }

    /**
     * 回收全部缓存广告并清空
     */
    public void releaseAll() {
        // Each cached ad goes to runOnMainThread first. The list is cleared only after the loop,
        // because removing inside a for-each loop would throw ConcurrentModificationException.
        for (ContainerAdvertise advertise : cachedAds) {
            AdvertiseManager.runOnMainThread(advertise);
        }

        cachedAds.clear();
    }

    /**
     * 清理脏数据，展示过但是没删除
     */
    public void removeExpired() {
        AdvertiseBase _advertise;
        // An explicit Iterator is used so iterator.remove() can drop entries while the scan goes
        // on.
        for (Iterator<ContainerAdvertise> iterator = cachedAds.iterator(); iterator.hasNext(); ) {
            _advertise = iterator.next();
            if (_advertise.isReady()) {
                AdvertiseManager.runOnMainThread(_advertise);
                iterator.remove();
            }
        }
    }

    public List<String> getAdIds() {
        // The ids come out in list order, so the most recently added ad is first.
        List<String> out = new ArrayList<>(cachedAds.size());
        for (ContainerAdvertise ad : cachedAds) {
            out.add(ad.unitId);
        }
        return out;
    }

    /**
     * 取出指定ID的广告，找不到则返回null
     */
    public ContainerAdvertise takeAd(String adId) {
        // Dirty entries are purged only until the first match, and later entries are left
        // unchecked. For example, [dirty, A, dirty] with takeAd("A") removes the first dirty entry
        // and returns A. The returned ad is not passed to runOnMainThread, so the caller now owns
        // it.
        for (Iterator<ContainerAdvertise> iterator = cachedAds.iterator(); iterator.hasNext(); ) {
            ContainerAdvertise _advertise = iterator.next();
            if (_advertise.isReady()) {
                // 脏数据，删除
                AdvertiseManager.runOnMainThread(_advertise);
                iterator.remove();
            } else if (_advertise.unitId.equals(adId)) {
                iterator.remove();
                return _advertise;
            }
        }

        return null;
    }

    public void addAd(ContainerAdvertise ad) {
        if (ad == null) {
            return;
        }

        // A shown ad is released at once and never enters the cache.
        if (ad.isReady()) {
            // 展示后的数据，删除
            AdvertiseManager.runOnMainThread(ad);
        } else {
            // push inserts at the head, so takeAd and getAdIds see this ad before older ones with
            // the same id.
            cachedAds.push(ad);
            if (SwitchHolder.getInstance().isDebug()) {
                String text = "激励广告加载成功 " + "加入缓存：" + ad.unitId + ",缓存数量=:" + cachedAds.size();
                ToastHelper.showToast(text);
                AppConfig.log(AppContext.context, text);
            }
        }
    }

    /**
     * The returned count includes dirty entries removed along the way, not only id matches. For
     * example, [dirty, A, B] with removeAds("A") removes two entries and returns 2. A null or
     * empty id array returns 0 without purging anything.
     */
    public int removeAds(String... adIdArray) {
        if (adIdArray == null || adIdArray.length == 0) {
            return 0;
        }
        // 删除数量
        int count = 0;
        for (Iterator<ContainerAdvertise> iterator = cachedAds.iterator(); iterator.hasNext(); ) {
            ContainerAdvertise _advertise = iterator.next();
            if (_advertise.isReady()) {
                // 脏数据，删除
                AdvertiseManager.runOnMainThread(_advertise);
                iterator.remove();
                ++count;
            } else {
                for (String adId : adIdArray) {
                    if (_advertise.unitId.equals(adId)) {
                        ++count;
                        AdvertiseManager.runOnMainThread(_advertise);
                        iterator.remove();
                        if (SwitchHolder.getInstance().isDebug()) {
                            String message = "卸载激励广告id------------:" + adId;
                        }
                    }
                }
            }
        }
        if (SwitchHolder.getInstance().isDebug()) {
            String message = "激励广告缓存移除成功   缓存内剩余广告数量=:" + cachedAds.size();
        }
        return count;
    }
}
