/*
 * Drives the gift screen against a server run shared by both tests. A send lowers the balance from
 * 40 to 30 and lists the sender among the book's gifts and in the book's fans rank. A 500-coin
 * gift is then refused and the balance stays unchanged. The same test follows a sign-in into the
 * gift coins list and the My tab's gift coins web page, whose text it fetches itself. A second
 * test checks that tapping another gift card moves the selected state to it. Each assertion is
 * preceded by an AppStartTour.until wait on the same condition, so it reads the screen after the
 * server's answer.
 */
package com.tormelin.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.tormelin.beandata.sign.Response_6002;
import com.tormelin.reader.activity.FansRankActivity;
import com.tormelin.reader.activity.GiftMoneyActivity;
import com.tormelin.reader.activity.GiftSendActivity;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sending a book a gift (GiftSendActivity by its intent): the gift's coins are paid and it shows among the book's gifts; too dear a gift is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tormelin.reader.gifts")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GiftSendTest {
    /**
     * The screens load their data from this server, so it must be running before either test
     * starts the app.
     */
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
        // The book id "101" picks the book whose gifts are listed; the fans rank below is opened
        // for the same book.
        Activity gift = AppStartTour.open(new Intent(main, GiftSendActivity.class).putExtra("book_id", "101"));
        TextView coins = gift.findViewById(ChatTest.id(gift, "balance_coin_num"));
        RecyclerView gifts = gift.findViewById(ChatTest.id(gift, "gift_pager"));
        TextView send = gift.findViewById(ChatTest.id(gift, "send_btn"));
        // Waits for three things the asserts rely on: the balance loaded as 40, at least one gift
        // card bound, and the first card's picture set.
        AppStartTour.until(() -> "40".contentEquals(coins.getText()) && gifts.getChildCount() > 0
                && ((android.widget.ImageView) gifts.getChildAt(0).findViewById(ChatTest.id(gift, "gift_icon"))).getDrawable() != null);
        assertEquals("40", coins.getText().toString());
        // The price on the button follows the gift chosen at first, which costs 10 coins.
        assertEquals("Send for 10 coins", send.getText().toString());
        // each gift shows its picture (the server's placeholder art)
        assertTrue(((android.widget.ImageView) gifts.getChildAt(0).findViewById(ChatTest.id(gift, "gift_icon"))).getDrawable() != null);
        send.performClick();
        // The wait covers both effects of the send: the balance becomes 40 - 10 = 30, and the
        // sender's name appears somewhere in the window.
        AppStartTour.until(() -> "30".contentEquals(coins.getText()) && RechargeJobTest.byText(gift.getWindow().getDecorView(), "Guest 1001") != null);
        List<String> shown = AppStartTour.screen(gift, "gift-sent");
        assertEquals("30", coins.getText().toString());
        assertTrue(shown.toString(), shown.contains("Guest 1001")); // among the book's gifts
        assertEquals("You sent a Rose to The Lighthouse Keeper's Daughter", ShadowToast.getTextOfLatestToast());
        // the gift's coins count as fan value: the book's fans rank (400141) lists the sender
        Activity rank = AppStartTour.open(new Intent(main, FansRankActivity.class).putExtra("bookId", "101"));
        AppStartTour.until(() -> RechargeJobTest.byText(rank.getWindow().getDecorView(), "Fan points: 10") != null);
        List<String> fans = AppStartTour.screen(rank, "fans");
        assertTrue(fans.toString(), fans.contains("Guest 1001") && fans.contains("Fan points: 10"));
        // Closing the thanks first lets the tap below reach the gift list.
        gift.onBackPressed(); // closes the thanks
        RewardTest.tap(gifts.getChildAt(gifts.getChildCount() - 1)); // the Crown, 500 coins
        // App time is advanced and real time passes before the send, so the newly tapped gift is
        // the one being sent.
        AppStartTour.settle(1000);
        Thread.sleep(1600);
        send.performClick();
        // The wait also requires the latest dialog, the wait shown during the request, to be
        // closed. 30 coins are below 500, so the balance must stay at 30.
        AppStartTour.until(() -> "Not enough coins for a Crown (500 coins)".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Not enough coins for a Crown (500 coins)", ShadowToast.getTextOfLatestToast());
        assertEquals("30", coins.getText().toString());
        assertFalse("the wait is gone", ShadowDialog.getLatestDialog().isShowing());

        // Gift coins (GiftMoneyActivity, 10005): today's sign-in from the shelf's week popup is listed with its coins.
        main.findViewById(ChatTest.id(main, "shelf_sign")).performClick();
        // The week popup is read through the application shadow's latest popup window; a non-empty
        // week list means the server's week answer is bound.
        AppStartTour.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null && ((RecyclerView) shadowOf(RuntimeEnvironment
                .getApplication()).getLatestPopupWindow().getContentView().findViewById(ChatTest.id(main, "week_item_list"))).getChildCount() > 0); // the week's answer
        RecyclerView days = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(ChatTest.id(main, "week_item_list"));
        // A one-element array lets the wait's lambda below read the item found in the loop, since
        // a lambda only captures effectively final locals.
        Response_6002.SignItem[] today = {null};
        for (int i = 0; i < days.getChildCount(); i++) {
            Object day = days.getChildAt(i).getTag();
            // Each row's tag carries its SignItem, and only today's row is clicked; the wait below
            // needs one row to be today, or today[0] stays null.
            if (day instanceof Response_6002.SignItem && ((Response_6002.SignItem) day).isToday) {
                today[0] = (Response_6002.SignItem) day;
                days.getChildAt(i).performClick();
            }
        }
        // Waits on the same SignItem object the row holds, which turns hasSigned true once the
        // sign-in's answer is applied.
        AppStartTour.until(() -> today[0].hasSigned); // the sign-in's answer
        Activity money = AppStartTour.open(new Intent(main, GiftMoneyActivity.class));
        AppStartTour.until(() -> RechargeJobTest.byText(money.getWindow().getDecorView(), "Sign-in") != null);
        List<String> rows = AppStartTour.screen(money, "gift-coins");
        assertTrue(rows.toString(), rows.contains("Sign-in"));

        // My > Gift coins opens the gift coins page (bonus_bag_url): the user's gift coins, as the My tab shows them, and today's sign-in
        AppStartTour.clickTab(main, "my");
        // The My tab's displayed gift coins are read first, so the page can be checked against the
        // same value.
        String giftCoins = MyTab.text(main, "gift_money");
        MyTab.click(main, "gift_money");
        Activity bag = AppStartTour.follow(main, 1);
        String url = shadowOf((android.webkit.WebView) MyTab.v(bag, "webview")).getLastLoadedUrl();
        String page;
        // The page is fetched directly from the URL the web view last loaded and decoded as UTF-8,
        // because the check is on its text, not its rendering.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            page = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
        // The sign-in row must show the whole gift coin count with a "+" and today's ISO date; for
        // a count of 5 it expects <td>Sign-in</td><td>+5</td><td> followed by that date.
        assertTrue(page, page.contains("Your gift coins: " + giftCoins) && page.contains("<td>Sign-in</td><td>+" + giftCoins + "</td><td>" + java.time.LocalDate.now() + "</td>"));
    }

    @Test
    public void theChosenGiftShowsSelected() throws Exception {
        Activity main = AppStartTour.start(null);
        Activity gift = AppStartTour.open(new Intent(main, GiftSendActivity.class).putExtra("book_id", "101"));
        RecyclerView gifts = gift.findViewById(ChatTest.id(gift, "gift_pager"));
        // Waiting until the first card is selected before tapping the second lets the check below
        // see the selection move, not merely appear.
        AppStartTour.until(() -> gifts.getChildCount() > 1 && MyTab.v(gifts.getChildAt(0), "main_root").isSelected()); // the Rose, chosen at first
        RewardTest.tap(gifts.getChildAt(1));
        AppStartTour.until(() -> MyTab.v(gifts.getChildAt(1), "main_root").isSelected());
        AppStartTour.screen(gift, "gift-chosen");
        View card = MyTab.v(gifts.getChildAt(1), "main_root"); // the card holds the gift's name and shows it chosen, the Rose's no more
        assertEquals("Coffee", MyTab.text(card, "text"));
        // The selected state is exclusive: the tapped card has it and the first card has lost it.
        assertTrue(card.isSelected() && !MyTab.v(gifts.getChildAt(0), "main_root").isSelected());
    }
}
