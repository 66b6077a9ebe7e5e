/*
 * Two Robolectric tests of rewarded ads. The first allows ad requests through a custom control and
 * starts the ad SDKs. It then asks for a MAX rewarded video with one config and advances fake time
 * so the load can finish, expecting the listener's error code to be MaxNoFill.NO_FILL. The second
 * clears the reward warehouse's activity and prepares ads through the service binder. It expects
 * the service to start AdvertiseRewardLoadActivity, and creating that activity must put an
 * activity back into the warehouse.
 */
package com.tormelin.advertise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.applovin.mediation.MaxNoFill;
import com.tormelin.commonlib.AppContext;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A rewarded-ad request reaches the registered MAX layer, whose SDK answers no fill to the listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RewardNoFillTest {

    @Test
    public void rewardRequestEndsInNoFill() {
        AppContext.init(RuntimeEnvironment.getApplication());
        // The user has consented (the UMP stand-in alone never allows ads).
        AdvertiseFactory.setControl(new AdvertiseControl() {
            @Override
            public boolean canRequestAds() {
                return true;
            }

            @Override
            public boolean getGDPRResult() {
                return false;
            }
        });
        // Called after setControl, so the consent answer is in place when the SDKs initialize.
        AdvertiseFactory.getInstance(); // startup: the SDKs initialize
        shadowOf(Looper.getMainLooper()).idle();
        AdvertiseManager.AdvertiseConfig config = new AdvertiseManager.AdvertiseConfig();
        config.adSdkType = AdSdkType.MAX; // the default SDK type (3) keeps only MAX
        config.adType = AdType.REWARDED_VIDEO;
        config.gdsId = "reward-unit";
        AtomicReference<AdvertiseError> error = new AtomicReference<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardAdvertiseWareHouse.getInstance().setActivity(activity); // as AdvertiseRewardLoadActivity does; MAX loads need one
        AdvertiseManager.showRewardAdvertise(activity, Collections.singletonList(config), new Bundle(),
                new RewardVideoAdvertiseAdapter(null) {
                    @Override
                    public void onAdError(AdvertiseError e) {
                        error.set(e);
                    }
                });
        // Advances the main looper's fake clock by 60 seconds, running every delayed task due in
        // that span, so a load that reports later still reaches the listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // errorMessage is the assertion's failure message. If no error was reported, error.get()
        // is null and the test fails with a NullPointerException instead.
        assertEquals(error.get().errorMessage, MaxNoFill.NO_FILL, error.get().errorCode);
    }

    /** Rewarded ads prepared through the ad service with no Activity registered: the load screen registers one. */
    @Test
    public void servicePrepareRegistersTheLoadScreen() throws Exception {
        // Cleared first so an activity left in the singleton by another test cannot satisfy the
        // final assertion.
        RewardAdvertiseWareHouse.getInstance().activity = null;
        AdvertiseService service = Robolectric.buildService(AdvertiseService.class).create().get();
        // An empty JSON array, an empty JSON object and a null third argument.
        service.binder.prepareAdvertise("[]", "{}", null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A null intent maps to null, so a missing start fails this assertion instead of throwing.
        assertEquals(AdvertiseRewardLoadActivity.class.getName(), started == null ? null : started.getComponent().getClassName());
        // Only onCreate runs, which is enough for the load screen to register itself.
        Robolectric.buildActivity(AdvertiseRewardLoadActivity.class, started).create();
        assertNotNull(RewardAdvertiseWareHouse.getInstance().activity);
    }
}
