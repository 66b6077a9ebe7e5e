package com.tormelin.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.tormelin.advertise.app.AdPreloadHelper;
import com.tormelin.beandata.shelf.PositionAd;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Ads from the start: the server's ad positions (40037) make the reader, the return to the front
 * and the welfare page's video task ask the MAX stand-in for their units; each answers no fill and
 * the app goes on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tormelin.reader.ads")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsTest {
    @BeforeClass
    public static void startServer() throws Exception {
        AppStartTour.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppStartTour.stopServer();
    }

    @Test
    public void adsAskTheStandInGetNoFillAndTheAppGoesOn() throws Exception {
        Set<Activity> started = new LinkedHashSet<>();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) {}
            public void onActivityStarted(Activity a) { started.add(a); }
            public void onActivityResumed(Activity a) {}
            public void onActivityPaused(Activity a) {}
            public void onActivityStopped(Activity a) { started.remove(a); }
            public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            public void onActivityDestroyed(Activity a) {}
        });
        Activity main = AppStartTour.start("ndaction:readonline(bookid=101)");
        List<Integer> places = new ArrayList<>();
        for (PositionAd p : AdPreloadHelper.cachedResponse.positionAds) places.add(p.showPlace);
        assertEquals("the start caches the server's ad positions", List.of(1, 2, 3), places);

        // The reader asks for its position's ads (3); with no fill it shows the chapter's text.
        Activity reader = AppStartTour.follow(main, 1);
        assertTrue(AppStartTour.until(() -> asked().contains("max_reader_video")));
        assertFalse(reader.isFinishing());

        // The app goes to the background (every screen stops) and comes back: the return's ad is
        // asked for, none fills, the screen stays.
        for (Activity a : new ArrayList<>(started)) InstrumentationRegistry.getInstrumentation().callActivityOnStop(a);
        assertTrue(AppStartTour.until(() -> asked().contains("max_splash")));
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(main);
        AppStartTour.settle(2000);

        // The welfare page's video task asks for its reward video; with no fill the page stays.
        AppStartTour.clickTab(main, "welfare");
        View root = main.getWindow().getDecorView();
        View row = find(root, "Watch a video");
        int btn = main.getResources().getIdentifier("taskBtn", "id", main.getPackageName());
        while (row.findViewById(btn) == null) row = (View) row.getParent();
        row.findViewById(btn).performClick();
        assertTrue(AppStartTour.until(() -> asked().contains("max_welfare_video")));
        assertTrue(AppStartTour.screen(main, "welfare-after-video").contains("Watch a video"));
    }

    /** The reward units the app asked the MAX stand-in for. */
    @SuppressWarnings("unchecked")
    private static Set<String> asked() {
        try {
            Field f = MaxRewardedAd.class.getDeclaredField("INSTANCES");
            f.setAccessible(true);
            return ((Map<String, Object>) f.get(null)).keySet();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static View find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
