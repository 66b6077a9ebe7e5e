/*
 * Tests the recharge screen that ndaction:rechargecoin() opens, and holds view-search helpers used
 * by other tests as well. guestLogon fetches the guest's account JSON before and after the Google
 * Play attempt, so equal answers show the unpaid purchase changed nothing on the server. The test
 * then picks coupons through the choice screen and feeds its result back by hand. It ends by
 * checking the Cards and Bundles tabs.
 */
package com.tormelin.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Recharge, from ndaction:rechargecoin(): the server's items, an unpaid Play purchase, the tabs, a picked coupon. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tormelin.reader.rechargejob")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RechargeJobTest {
    @BeforeClass
    public static void server() throws Exception {
        AppStartTour.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppStartTour.stopServer();
    }

    /**
     * Resolves the id from its name and searches only under root, so it can reach views inside a
     * fragment's view.
     */
    static View byId(View root, Activity a, String id) {
        return root.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given string
     * exactly, or null if none does. contentEquals compares characters, so styled text matches
     * too.
     */
    static View byText(View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = byText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Climbs from the label to the row that carries the adapter_date_tag tag, which is the view
     * that takes the click. If the text isn't shown, row is null and the loop throws
     * NullPointerException.
     */
    static View couponRow(Activity choice, String text) {
        View row = byText(choice.getWindow().getDecorView(), text);
        while (row.getTag(choice.getResources().getIdentifier("adapter_date_tag", "id", choice.getPackageName())) == null) row = (View) row.getParent();
        return row;
    }

    /**
     * Used both for the assertions and as their failure message.
     */
    static String shows(Activity a, String name) throws Exception {
        return String.join("\n", AppStartTour.screen(a, name));
    }

    /**
     * Fetches the raw JSON (showjson=1) of action 1001 for session s1001 and decodes it as UTF-8.
     */
    static String guestLogon() throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:18089/api?actionid=1001&sid=s1001&showjson=1").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void rechargeListsTheServersItemsAPurchaseEndsUnpaidAndAPickedCouponComesBack() throws Exception {
        // Saved before the app starts, for comparison after the unpaid purchase.
        String before = guestLogon();
        Activity main = AppStartTour.start("ndaction:rechargecoin()");
        Activity recharge = AppStartTour.follow(main, 1);
        assertEquals("RechargeActivity", recharge.getClass().getSimpleName());
        // Waits for the last item to render before reading the screen.
        AppStartTour.until(() -> byText(recharge.getWindow().getDecorView(), "1200 coins") != null);
        String coins = shows(recharge, "recharge");
        assertTrue(coins, coins.contains("100 coins") && coins.contains("500 coins") && coins.contains("1200 coins"));

        // The $10 item takes the best usable coupon ($3); Google Play opens the billing stand-in, which answers unpaid.
        View content = ((FragmentActivity) recharge).getSupportFragmentManager().getFragments().get(0).getView();
        // The list is searched inside the first fragment's view, not the activity's own layout.
        RecyclerView list = (RecyclerView) byId(content, recharge, "recharge_list");
        // Row 2 is the $10 item described above.
        list.getChildAt(2).performClick();
        AppStartTour.settle(500);
        assertTrue(shows(recharge, "recharge-item").contains("-$3"));
        byId(content, recharge, "pay_google").performClick();
        Activity billing = AppStartTour.follow(recharge, 1);
        assertEquals("GooglePlayBillingPayActivity", billing.getClass().getSimpleName());
        // The billing activity finishes by itself and returns pay_code "12".
        assertTrue(billing.isFinishing());
        assertEquals("12", shadowOf(billing).getResultIntent().getStringExtra("pay_code"));
        // The account JSON matches the first one, so nothing was charged.
        assertEquals(before, guestLogon());

        // The coupon row opens the choice; the $1 coupon picked there comes back to the recharge screen.
        list.getChildAt(3).performClick();
        // Row 3 is the coupon row, which opens the choice screen.
        Activity choice = AppStartTour.follow(recharge, 1);
        assertEquals("CouponChoiceActivity", choice.getClass().getSimpleName());
        // An expired coupon can't be picked; the $1 coupon can.
        couponRow(choice, "$1 off a recharge of $1 or more").performClick();
        // The expired coupon leaves the choice screen open.
        assertTrue(!choice.isFinishing());
        couponRow(choice, "$1 off a recharge of $4 or more").performClick();
        assertTrue(choice.isFinishing());
        Intent picked = shadowOf(choice).getResultIntent();
        // Robolectric doesn't deliver the result on its own, so it is passed to the recharge
        // screen as the answer to the choice screen's intent.
        shadowOf(recharge).receiveResult(choice.getIntent(), Activity.RESULT_OK, picked);
        AppStartTour.settle(500);
        assertTrue(shows(recharge, "recharge-coupon").contains("-$1"));

        // The cards and VIP tabs show the server's cards (1030, 10301).
        byText(recharge.getWindow().getDecorView(), "Cards").performClick();
        // Each tab loads its data from the server, so the test waits for a known item before
        // reading.
        AppStartTour.until(() -> byText(recharge.getWindow().getDecorView(), "Month card plus") != null);
        assertTrue(shows(recharge, "recharge-cards").contains("Month card plus"));
        byText(recharge.getWindow().getDecorView(), "Bundles").performClick();
        AppStartTour.until(() -> byText(recharge.getWindow().getDecorView(), "SVIP month") != null);
        assertTrue(shows(recharge, "recharge-vip").contains("SVIP month"));
    }
}
