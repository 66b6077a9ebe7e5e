/*
 * Contract for reward ads: preload configs in the background, request one for display with a
 * listener, read or drop cached unit ids, and stop, clear or release the work;
 * RewardAdvertiseServiceClient implements it over a bound service.
 */
package com.tormelin.advertise;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public interface RewardAdvertiseProxy {
    //我要在后台预加载这些广告
    void preload(final List<AdvertiseManager.AdvertiseConfig> advertise, final Bundle data);

    void release();

    //停止广告缓存的工作
    void stop();

    void clear();

    //开始UI去拿广告
    void requestReward(Context context, final List<AdvertiseManager.AdvertiseConfig> advertise, final Bundle data, final RewardVediolAdvertiseListener listener);

    List<String> getCachedIds();

    int removeCached(String[] cached);

    void setPreloadKeys(ArrayList<String> preloadKeys);

    void onResume();

    void onPause();

}
