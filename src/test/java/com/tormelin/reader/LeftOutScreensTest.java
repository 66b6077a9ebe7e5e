/*
 * Opens two screens directly instead of navigating to them: the VIP page through
 * ChangXiangActivity.launch, and the finder fragment hosted in FragmentWrapperActivity. Each
 * screen is checked against the texts the server sends. The VIP test also opens the purchase
 * popup, read from the activity's private payPopup field by reflection. It checks that buying
 * needs the agreement box, and that it ends on a billing screen that has already finished, with
 * the guest logon unchanged. One server run serves the whole class.
 */
package com.tormelin.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.android.material.tabs.TabLayout;
import com.tormelin.reader.activity.ChangXiangActivity;
import com.tormelin.reader.activity.FragmentWrapperActivity;
import com.tormelin.reader.fragment.FinderFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Screens brought into the build: the VIP page by its intent, the finder in FragmentWrapperActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tormelin.reader.leftoutscreens")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LeftOutScreensTest {

    @BeforeClass
    public static void server() throws Exception {
        AppStartTour.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppStartTour.stopServer();
    }

    /**
     * Resolves the id name against the application's package and then searches only below root, so
     * views from a popup can be found by passing its content view.
     */
    private static View byId(View root, String id) {
        return root.findViewById(root.getResources().getIdentifier(id, "id", RuntimeEnvironment.getApplication().getPackageName()));
    }

    /** Waits (as AppStartTour.until) for the server's answers: the screen shows each text. */
    static void shows(Activity a, String... texts) throws InterruptedException {
        // Joining the screen's strings lets each text match anywhere in the whole screen,
        // including as part of a longer entry.
        AppStartTour.until(() -> java.util.Arrays.stream(texts).allMatch(String.join("\n", ShelfNav.shown(a))::contains));
    }

    @Test
    public void vipPageShowsTheServersOffersAndAPurchaseEndsUnpaid() throws Exception {
        // Recorded before the purchase, so the end can check that the purchase left the guest
        // logon as it was.
        String before = RechargeJobTest.guestLogon();
        Activity main = AppStartTour.start(null);
        // Emptying the started-activity queue leaves the VIP page as the next started screen that
        // follow picks up.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the start's permission request
        ChangXiangActivity.launch(main);
        Activity vip = AppStartTour.follow(main, 1);
        // Waiting for the server's texts first makes the page text read next include them.
        shows(vip, "0 of 4 done today", "Hearts and crimes", "Clockwork Garden");
        String page = RechargeJobTest.shows(vip, "vip-page");
        assertTrue(page, page.contains("Join VIP") && page.contains("0 of 4 done today") && page.contains("A gift book of each title")
                && page.contains("Hearts and crimes") && page.contains("Clockwork Garden"));

        // Open asks the server for the offers (10301); the VIP tab lists the VIP cards.
        byId(vip.getWindow().getDecorView(), "bottom_open").performClick();
        // payPopup is private, so it is read by reflection; the wait below polls it until the Open
        // click's answer has built the popup.
        Field f = ChangXiangActivity.class.getDeclaredField("payPopup");
        f.setAccessible(true);
        // The checked IllegalAccessException is rethrown as an AssertionError so the read fits
        // inside the lambda.
        AppStartTour.until(() -> { try { return f.get(vip) != null; } catch (IllegalAccessException e) { throw new AssertionError(e); } });
        View dialog = ((PopupWindow) f.get(vip)).getContentView();
        List<String> offers = new ArrayList<>();
        AppStartTour.texts(dialog, offers);
        // Only VIP cards belong on this tab, so the SVIP month offer must be absent.
        assertTrue(offers.toString(), offers.contains("VIP month") && offers.contains("VIP year") && !offers.contains("SVIP month"));

        // Without the agreement nothing is bought; with it the picked card goes to Google Play, which answers unpaid.
        ListView items = (ListView) byId(dialog, "items");
        // Picks the list item at position 1; the billing intent below shows this is the year card,
        // vip_year.
        items.performItemClick(items.getChildAt(1), 1, 1);
        // read_ed toggles the agreement: after this first click the agreement counts as not
        // accepted, as the refusal below shows, and the second click accepts it.
        byId(dialog, "read_ed").performClick();
        byId(dialog, "do_open").performClick();
        AppStartTour.settle(500);
        // peek leaves the queue untouched; an empty queue means no purchase screen was started.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertEquals("Please read and accept the agreement first", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        byId(dialog, "read_ed").performClick();
        byId(dialog, "do_open").performClick();
        Activity billing = AppStartTour.follow(vip, 1);
        assertEquals("GooglePlayBillingPayActivity", billing.getClass().getSimpleName());
        assertEquals("vip_year", billing.getIntent().getStringExtra("itemId"));
        // The billing screen is already finishing when followed, which is the unpaid outcome this
        // test expects.
        assertTrue(billing.isFinishing());
        assertEquals(before, RechargeJobTest.guestLogon());
    }

    @Test
    public void finderShowsTheServersRanksAndCategories() throws Exception {
        Activity main = AppStartTour.start(null);
        // Dropped for the same reason as in the VIP test, so the finder is the next started
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the start's permission request
        FragmentWrapperActivity.start(main, FinderFragment.class);
        Activity finder = AppStartTour.follow(main, 1);
        shows(finder, "Most read", "The Lighthouse Keeper's Daughter");
        String ranks = RechargeJobTest.shows(finder, "finder");
        assertTrue(ranks, ranks.contains("Rankings") && ranks.contains("Most read") && ranks.contains("The Lighthouse Keeper's Daughter"));
        ((TabLayout) byId(finder.getWindow().getDecorView(), "store_tab")).getTabAt(1).select();
        shows(finder, "Hearts and crimes", "Romance");
        String categories = RechargeJobTest.shows(finder, "finder-categories");
        assertTrue(categories, categories.contains("Hearts and crimes") && categories.contains("Romance"));
    }
}
