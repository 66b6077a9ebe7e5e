/*
 * Gives read screens one ad warehouse tied to the activity lifecycle. The warehouse is created on
 * the first getAdWareHouse call, paused before super.onPause and resumed after super.onResume. It
 * is destroyed and cleared before super.onDestroy.
 */
package com.tormelin.common;

import androidx.annotation.MainThread;

import com.tormelin.advertise.view.AdvertiseWareHouseOwner;
import com.tormelin.advertise.view.ViewAdvertiseWareHouse;
import com.tormelin.commonlib.common.BaseActivity;

public abstract class BaseReadActivity extends BaseActivity implements AdvertiseWareHouseOwner {

    private ViewAdvertiseWareHouse adWareHouse;

    @Override
    @MainThread
    public final ViewAdvertiseWareHouse getAdWareHouse() {
        // Until the first call, pause and resume do nothing. A call after onDestroy creates a
        // fresh warehouse.
        if (adWareHouse == null) {
            adWareHouse = new ViewAdvertiseWareHouse(this);
        }
        return adWareHouse;
    }

    @Override
    protected void onDestroy() {
        if (adWareHouse != null) {
            adWareHouse.destroy();
            adWareHouse = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (adWareHouse != null) {
            adWareHouse.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adWareHouse != null) {
            adWareHouse.resume();
        }
    }
}
