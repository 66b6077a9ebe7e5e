package com.tormelin.reader;

import static com.tormelin.reader.ShelfNav.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.yanzhenjie.recyclerview.SwipeMenuView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The shelf's edit screen (update pushes) and its message entry, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tormelin.reader.shelfedittest")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShelfEditTest {
    @BeforeClass
    public static void startServer() throws Exception {
        AppStartTour.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppStartTour.stopServer();
    }

    @Test
    public void updatePushToggleFlipsItsLabelAndTheMessageListBindsItsRows() throws Exception {
        server("actionid=9072&BookId=102"); // two books the guest put on the shelf before this start
        server("actionid=9072&BookId=103");
        startApp();

        // Long press a book: the edit screen opens with it selected; "Update notices" shows its push
        // state and flips it on the server (1014) with its label, for each of the two books.
        for (int book = 0; book < 2; book++) {
            RecyclerView shelf = view(top(), "my_list");
            View cover = null;
            for (int i = 0, seen = 0; i < shelf.getChildCount() && cover == null; i++) {
                cover = view(shelf.getChildAt(i), "cover");
                if (cover != null && !(cover.isShown() && cover.isLongClickable() && seen++ == book)) cover = null;
            }
            cover.performLongClick();
            Activity edit = next();
            click(view(edit, "edit_book"));
            ViewPager pager = view(edit, "pager");
            TextView toggle = view(pager.getChildAt(0), "change_update");
            String id = shown(edit).contains("Theo Banks") ? "102" : "103";
            assertEquals("On", toggle.getText().toString());
            click(toggle);
            assertEquals("Off", ((TextView) view(pager.getChildAt(0), "change_update")).getText().toString());
            assertTrue(server("actionid=1014").contains("\"bookID\":\"" + id + "\",\"status\":1"));
            click(view(pager.getChildAt(0), "change_update"));
            assertEquals("On", ((TextView) view(pager.getChildAt(0), "change_update")).getText().toString());
            assertFalse(server("actionid=1014").contains("\"status\":1"));
            back();
            back();
        }

        // "To message shelf": the conversation list binds its first row, with its swipe-delete item and its word.
        shelfMenu(top(), "to_message_shelf");
        Activity messages = next();
        RecyclerView list = view(messages, "message_list");
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        assertFalse(((TextView) view(row, "msg")).getText().toString().isEmpty());
        SwipeMenuView menu = null;
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof SwipeMenuView && ((SwipeMenuView) row.getChildAt(i)).getChildCount() > 0) menu = (SwipeMenuView) row.getChildAt(i);
        }
        assertEquals(messages.getColor(com.jr.cdxs.ereader.R.color.main_color),
                ((ColorDrawable) menu.getChildAt(0).getBackground()).getColor());
        java.util.List<String> words = new java.util.ArrayList<>();
        RewardTest.textsOf(menu, words);
        assertTrue(words.toString(), words.contains("Delete"));
    }

    /** Messages, then its Support row, a question and back: the list shows the talk, with the service's answer's text. */
    @Test
    @Config(instrumentedPackages = "com.tormelin.reader.shelfmessagetest") // a sandbox of its own: a first start
    public void theMessageListShowsTheTalkAfterTheChat() throws Exception {
        startApp();
        click(view(top(), "shelf_message"));
        Activity messages = next();
        assertTrue(shown(messages).contains("Messages")); // its bar's title
        clickText(messages, "Support");
        Activity chat = next();
        ((EditText) view(chat, "sms_edit")).setText("And the sign-in?");
        click(view(chat, "btn_send"));
        ChatTest.await(chat, c -> ChatTest.view(c, "Sign in once", "no_help") != null);
        back();
        RecyclerView list = view(messages, "message_list");
        AppStartTour.until(() -> list.isShown() && ((TextView) view(list.getChildAt(0), "msg")).getText().toString().startsWith("Sign in"));
        assertTrue(list.isShown());
        assertEquals("Sign in once a day on the welfare page; Sunday pays the most.",
                ((TextView) view(list.getChildAt(0), "msg")).getText().toString());
    }
}
