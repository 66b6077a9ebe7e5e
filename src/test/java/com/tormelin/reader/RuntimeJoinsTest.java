/*
 * Checks two runtime joins from the app's start. The store's rank answer, fetched from the test
 * server, must reach a LiveData observer. ARouter's Play Billing paths must resolve: one to a pay
 * provider, and one to the pay activity, which gets the item extra. The class hooks start the
 * shared server once before both tests and stop it after them, and each test then calls
 * AppStartTour.start.
 */
package com.tormelin.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fenberen.pay.base.IPayInstance;
import com.tormelin.beandata.rank.RankModuleWrapper;
import com.tormelin.reader.viewmodel.StoreRankViewModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.constants.PayPushConstants;

/** Answers reach the screens on the main thread, and ARouter's routes resolve from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tormelin.reader.runtimejoins")
public class RuntimeJoinsTest {
    @BeforeClass
    public static void server() throws Exception {
        AppStartTour.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppStartTour.stopServer();
    }

    /** The store's rank answer (143) comes back through Retrofit and its setValue reaches an observer. */
    @Test
    public void answerReachesItsObserverOnTheMainThread() throws Exception {
        AppStartTour.start(null);
        StoreRankViewModel model = new StoreRankViewModel();
        List<RankModuleWrapper> seen = new ArrayList<>();
        model.getModuleWrapper().observeForever(seen::add);
        model.loadRank(false);
        // Blocks until the observer has been called, since the answer arrives asynchronously; the
        // size check that follows then fails if setValue fired twice.
        AppStartTour.until(() -> !seen.isEmpty());
        assertEquals(1, seen.size());
        assertEquals("Most read", seen.get(0).module.get(0).name);
        // The selected rank is expected to default to the first module entry, the same "Most read"
        // the observer saw.
        assertEquals("Most read", model.getSelectedRank().getValue().name);
    }

    /** The Play Billing routes: the pay screen starts, and the pay channel is the route's provider. */
    @Test
    public void playBillingRoutesResolve() throws Exception {
        Activity main = AppStartTour.start(null);
        // A provider route's navigation() without a context returns the provider object itself, so
        // the instanceof check proves this route maps to a pay instance.
        assertTrue(ARouter.getInstance().build(PayPushConstants.PLAY_BILLING_INIT_AND_COMMIT_PATH).navigation() instanceof IPayInstance);
        ARouter.getInstance().build(PayPushConstants.PLAY_BILLING_PAY_PATH).withString("itemId", "coins_100")
                .navigation(main, PayPushConstants.PAY_REQUEST_CODE);
        AppStartTour.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null); // ARouter navigates from its thread pool
        // getNextStartedActivity consumes the intent that the wait above only peeked at.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.fenberen.pay.google.billing.GooglePlayBillingPayActivity", started.getComponent().getClassName());
        assertEquals("coins_100", started.getStringExtra("itemId"));
    }
}
