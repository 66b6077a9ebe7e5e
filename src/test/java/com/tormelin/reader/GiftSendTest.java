package com.tormelin.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.tormelin.reader.activity.GiftSendActivity;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sending a book a gift (GiftSendActivity by its intent): the gift's coins are paid and it shows among the book's gifts; too dear a gift is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tormelin.reader.gifts")
public class GiftSendTest {
    @BeforeClass
    public static void startServer() throws Exception {
        AppStartTour.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppStartTour.stopServer();
    }

    @Test
    public void aGiftLowersTheBalanceAndShowsAmongTheBooksGifts() throws Exception {
        Activity main = AppStartTour.start(null);
        Activity gift = AppStartTour.open(new Intent(main, GiftSendActivity.class).putExtra("book_id", "101"));
        TextView coins = gift.findViewById(ChatTest.id(gift, "balance_coin_num"));
        RecyclerView gifts = gift.findViewById(ChatTest.id(gift, "gift_pager"));
        TextView send = gift.findViewById(ChatTest.id(gift, "send_btn"));
        assertEquals("40", coins.getText().toString());
        assertEquals("Send for 10 coins", send.getText().toString());
        send.performClick();
        AppStartTour.settle(2000);
        List<String> shown = AppStartTour.screen(gift, "gift-sent");
        assertEquals("30", coins.getText().toString());
        assertTrue(shown.toString(), shown.contains("Guest 1001")); // among the book's gifts
        assertEquals("You sent a Rose to The Lighthouse Keeper's Daughter", ShadowToast.getTextOfLatestToast());
        gift.onBackPressed(); // closes the thanks
        RewardTest.tap(gifts.getChildAt(gifts.getChildCount() - 1)); // the Crown, 500 coins
        AppStartTour.settle(1000);
        Thread.sleep(1600);
        send.performClick();
        AppStartTour.settle(2000);
        assertEquals("Not enough coins for a Crown (500 coins)", ShadowToast.getTextOfLatestToast());
        assertEquals("30", coins.getText().toString());
        assertFalse("the wait is gone", ShadowDialog.getLatestDialog().isShowing());
    }
}
