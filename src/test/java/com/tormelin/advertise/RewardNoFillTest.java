package com.tormelin.advertise;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.tormelin.commonlib.AppContext;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A rewarded-ad request that no ad network can serve ends in the listener's onAdError. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RewardNoFillTest {

    @Test
    public void unservedRewardRequestReportsError() {
        AppContext.init(RuntimeEnvironment.getApplication());
        AdvertiseManager.AdvertiseConfig config = new AdvertiseManager.AdvertiseConfig();
        config.adSdkType = AdSdkType.ADMOB;
        config.adType = AdType.REWARDED_VIDEO;
        config.gdsId = "reward-unit";
        AtomicReference<AdvertiseError> error = new AtomicReference<>();
        AdvertiseManager.showRewardAdvertise(RuntimeEnvironment.getApplication(), Collections.singletonList(config), new Bundle(),
                new RewardVideoAdvertiseAdapter(null) {
                    @Override
                    public void onAdError(AdvertiseError e) {
                        error.set(e);
                    }
                });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertNotNull(error.get());
    }
}
