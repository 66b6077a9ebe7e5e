package com.tormelin.reader;

import static com.tormelin.reader.MyTab.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The network-error screen (one server run; each test the app in a sandbox of its own: one start). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tormelin.reader.neterrorjob")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetErrorJobTest {
    @BeforeClass
    public static void server() throws Exception {
        startServer();
    }

    @AfterClass
    public static void stop() {
        stopServer();
    }

    /**
     * Offline, a screen that checks the network (the rank's book list) opens the error screen; a tap
     * there does nothing until the network is back, then it closes and the list loads.
     */
    @Test
    public void offlineListShowsTheErrorScreenAndRetryReloadsOnline() throws Exception {
        Activity main = AppStartTour.start(null);
        online(false);
        com.tormelin.reader.activity.BookListActivity.startSimple(main, "Most read", "1", "3", 0); // as the rank page opens it
        Activity list = AppStartTour.follow(main, 1);
        String book = "The Lighthouse Keeper's Daughter"; // the rank's first book
        assertFalse(AppStartTour.screen(list, "list-offline").contains(book));
        Activity error = AppStartTour.follow(list, 1);
        assertEquals("NetErrorActivity", error.getClass().getSimpleName());
        assertTrue(AppStartTour.screen(error, "offline").contains("No network connection"));
        click(error, "main");
        assertFalse(error.isFinishing());

        online(true);
        click(error, "main");
        assertTrue(error.isFinishing());
        shadowOf(list).receiveResult(error.getIntent(), shadowOf(error).getResultCode(), null);
        AppStartTour.until(() -> ShelfNav.shown(list).contains(book));
        List<String> shown = AppStartTour.screen(list, "reloaded");
        assertTrue(shown.toString(), shown.contains(book));
    }

    /** Offline, the auto-buy records open the error screen too; once online, its retry loads the auto-buy books. */
    @Test
    @Config(instrumentedPackages = "com.tormelin.reader.neterrorautobuy") // a sandbox of its own: a first start
    public void offlineAutoBuyRecordsReloadTheirBooksOnline() throws Exception {
        Activity main = AppStartTour.start(null);
        online(false);
        com.tormelin.reader.activity.AutoSubRecordActivity.start(main); // as the payment records' Auto-buy opens it
        Activity records = AppStartTour.follow(main, 1);
        Activity error = AppStartTour.follow(records, 1);
        online(true);
        click(error, "main");
        shadowOf(records).receiveResult(error.getIntent(), shadowOf(error).getResultCode(), null);
        AppStartTour.until(() -> ShelfNav.shown(records).contains("2 books with auto-buy"));
        assertTrue(ShelfNav.shown(records).contains("2 books with auto-buy"));
    }

    /** The simulated device's network: the active network with or without internet. */
    private static void online(boolean on) {
        android.net.ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        if (on) shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }
}
