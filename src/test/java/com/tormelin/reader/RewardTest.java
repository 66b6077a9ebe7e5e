package com.tormelin.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import com.tormelin.reader.activity.BookDetail2Activity;
import com.tormelin.reader.activity.RewardActivity;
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
import org.robolectric.shadows.ShadowDialog;

/** Tipping a book from the start (ndaction:torewardview, and a book detail's Tip): a tip lowers the balance, too big a tip asks to recharge. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tormelin.reader.reward")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RewardTest {
    @BeforeClass
    public static void startServer() throws Exception {
        AppStartTour.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppStartTour.stopServer();
    }

    @Test
    public void aTipLowersTheBalanceAndTooBigATipAsksToRecharge() throws Exception {
        Activity reward = AppStartTour.follow(AppStartTour.start("ndaction:torewardview(bookId=101&pageSource=test)"), 2);
        TextView balance = reward.findViewById(ChatTest.id(reward, "banlance"));
        GridView amounts = reward.findViewById(ChatTest.id(reward, "reward_list"));
        AppStartTour.until(() -> balance.getText().toString().contains(": 40") && amounts.getChildCount() > 0);
        assertTrue(balance.getText().toString(), balance.getText().toString().contains(": 40"));
        tap(amounts.getChildAt(0)); // 10 coins
        reward.findViewById(ChatTest.id(reward, "do_reward")).performClick();
        AppStartTour.until(() -> balance.getText().toString().contains(": 30"));
        AppStartTour.screen(reward, "tipped");
        assertTrue(balance.getText().toString(), balance.getText().toString().contains(": 30"));
        // A book's detail: its fans bar leads with its tippers (book 101's, none for 102), its Tip opens that book's tip page
        for (String book : new String[]{"101", "102"}) {
            Activity detail = AppStartTour.open(new Intent(reward, BookDetail2Activity.class).putExtra(BookDetail2Activity.BOOK_ID_KEY, book));
            AppStartTour.until(() -> detail.findViewById(ChatTest.id(detail, "fans1")).isShown() == book.equals("101"));
            assertEquals(book.equals("101"), detail.findViewById(ChatTest.id(detail, "fans1")).isShown());
            detail.findViewById(ChatTest.id(detail, "reward_group")).performClick();
            assertEquals(book, AppStartTour.follow(detail, 1).getIntent().getStringExtra(RewardActivity.bookIdKey));
        }
        Thread.sleep(1600); // the app takes one tap on the button per 1.5 s
        tap(amounts.getChildAt(amounts.getChildCount() - 1)); // 500 coins
        reward.findViewById(ChatTest.id(reward, "do_reward")).performClick();
        AppStartTour.until(() -> { // the server's answer, on a slow machine too
            List<String> texts = new ArrayList<>();
            if (ShadowDialog.getLatestDialog() != null) textsOf(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
            return texts.toString().contains("Recharge now?");
        });
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue("no recharge prompt", ask != null && ask.isShowing());
        List<String> texts = new ArrayList<>();
        textsOf(ask.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.toString().contains("Recharge now?"));
        assertTrue(balance.getText().toString(), balance.getText().toString().contains(": 30"));
        // its confirm button (the last text) opens the recharge page
        ((ViewGroup) ((ViewGroup) ((ViewGroup) ask.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1)).getChildAt(1).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("RechargeActivity", next.getComponent().getShortClassName().replaceAll(".*\\.", ""));

        // The reader's chapter tip page (pageType 1): the barrage flies the book's tippers, the rank is the user's place.
        ((com.tormelin.commonlib.common.BaseActivity) reward).executeNdAction("ndaction:torewardview(bookId=101&useNight=1&pageSource=readBookReward&pageType=1)");
        Activity chapter = AppStartTour.follow(reward, 1);
        ViewGroup barrage = chapter.findViewById(ChatTest.id(chapter, "barrage"));
        List<String> flown = new ArrayList<>();
        barrage.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                textsOf(child, flown);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        AppStartTour.until(() -> !flown.isEmpty()); // the barrage sends its items on a clock of its own
        assertTrue(flown.toString(), flown.contains("Guest 1001"));
        AppStartTour.until(() -> { // the server's answer, on a slow machine too
            List<String> t = new ArrayList<>();
            textsOf(chapter.getWindow().getDecorView(), t);
            return t.contains("Your rank:1 >") && t.contains("Balance: 30Coins");
        });
        List<String> shown = AppStartTour.screen(chapter, "RewardChapterActivity");
        assertTrue(shown.toString(), shown.contains("Your rank:1 >") && shown.contains("Balance: 30Coins"));
    }

    /** Taps the item as a finger would: the view in it that takes clicks. */
    static boolean tap(View v) {
        if (v.hasOnClickListeners()) return v.performClick();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (tap(((ViewGroup) v).getChildAt(i))) return true;
        return false;
    }

    static void textsOf(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) textsOf(((ViewGroup) v).getChildAt(i), out);
    }
}
