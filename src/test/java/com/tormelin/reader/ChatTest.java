package com.tormelin.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.tormelin.advertise.AdvertiseFactory;
import com.tormelin.commonlib.db.entry.TalkEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The service chat from the start (ndaction:readmsg() with no user): a question gets the server's answer, votes, clearing, a rating. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tormelin.reader.chat")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTest {
    @BeforeClass
    public static void startServer() throws Exception {
        AppStartTour.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppStartTour.stopServer();
    }

    @Test
    public void questionsGetTheServiceAnswers() throws Exception {
        Activity main = AppStartTour.start("ndaction:readmsg()");
        // AdsControl's answer reached the start's callback: ads are not downgraded, their providers are loaded
        AppStartTour.until(() -> !AdvertiseFactory.isDownGrade() && AdvertiseFactory.hasApis());
        assertTrue(!AdvertiseFactory.isDownGrade() && AdvertiseFactory.hasApis());
        Activity chat = AppStartTour.follow(main, 2);
        await(chat, c -> rows(c).getCount() > 0); // the service's welcome
        EditText edit = chat.findViewById(id(chat, "sms_edit"));
        edit.setText("   ");
        assertFalse("a blank message can't be sent", chat.findViewById(id(chat, "btn_send")).isEnabled());
        edit.setText("How do coins work?");
        chat.findViewById(id(chat, "btn_send")).performClick();
        AppStartTour.settle(3000);
        await(chat, c -> view(c, "Coins are spent", "help") != null);
        edit.setText("And the sign-in?");
        Thread.sleep(1600); // the app takes one tap on a button per 1.5 s
        chat.findViewById(id(chat, "btn_send")).performClick();
        await(chat, c -> view(c, "Sign in once", "no_help") != null);
        AppStartTour.screen(chat, "chat");
        // The talk as the list shows it, oldest first: each question, then the service's answer to it.
        ListAdapter rows = rows(chat);
        List<String> talk = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) talk.add(((TalkEntry) rows.getItem(i)).msgTrans.content);
        assertEquals(Arrays.asList("How do coins work?", "Coins are spent on paid chapters; gift coins are spent first.",
                "And the sign-in?", "Sign in once a day on the welfare page; Sunday pays the most."),
                talk.subList(talk.size() - 4, talk.size()));
        // A vote on each answer; the server keeps them: the chat opened again shows them, and its Clear chat (on service now)
        view(chat, "Coins are spent", "help").performClick();
        view(chat, "Sign in once", "no_help").performClick();
        await(chat, c -> view(c, "Coins are spent", "help").isSelected() && view(c, "Sign in once", "no_help").isSelected());
        chat = AppStartTour.open(chat.getIntent());
        await(chat, c -> view(c, "Coins are spent", "help").isSelected() && view(c, "Sign in once", "no_help").isSelected());
        assertTrue(view(chat, "Coins are spent", "help").isSelected() && view(chat, "Sign in once", "no_help").isSelected());
        chat.findViewById(id(chat, "close_service")).performClick();
        await(chat, c -> rows(c).getCount() == 1 && !c.findViewById(id(c, "close_service")).isShown());
        // the cleared chat holds the service's rating card alone; a rating with a remark is kept on the card
        AppStartTour.screen(chat, "chat-cleared");
        assertEquals(1, rows(chat).getCount());
        assertFalse(chat.findViewById(id(chat, "close_service")).isShown());
        ((EditText) view(chat, "How did we do? Rate this chat.", "comment")).setText("Quick help");
        view(chat, "How did we do? Rate this chat.", "commit").performClick();
        await(chat, c -> ((TextView) view(c, "How did we do? Rate this chat.", "hint")).getText().toString().startsWith("Thanks!"));
        chat = AppStartTour.open(chat.getIntent());
        await(chat, c -> ((TextView) view(c, "How did we do? Rate this chat.", "hint")).getText().toString().startsWith("Thanks!"));
        assertEquals("Thanks! You rated this chat: Satisfied", ((TextView) view(chat, "How did we do? Rate this chat.", "hint")).getText().toString());
        // its Help opens the server's help page in the app's browser (WebBrowserLauncher)
        MyTab.clickText(chat.getWindow().getDecorView(), "Help");
        Activity help = AppStartTour.follow(chat, 1);
        assertEquals("SimpleBrowserActivity", help.getClass().getSimpleName());
    }

    /** Waits for the check on the chat to hold (the server's answer, on a slow machine too); a row not shown yet does not. */
    static void await(Activity chat, java.util.function.Predicate<Activity> check) throws InterruptedException {
        AppStartTour.until(() -> {
            try {
                return check.test(chat);
            } catch (AssertionError e) {
                return false;
            }
        });
    }

    static ListAdapter rows(Activity chat) {
        return ((ListView) chat.findViewById(id(chat, "lv_more"))).getAdapter();
    }

    /** The view named name in the (shown) row of the chat whose message starts with content. */
    static View view(Activity chat, String content, String name) {
        ListView list = chat.findViewById(id(chat, "lv_more"));
        for (int i = 0; i < list.getChildCount(); i++) {
            TalkEntry e = (TalkEntry) rows(chat).getItem(list.getFirstVisiblePosition() + i);
            View v = list.getChildAt(i).findViewById(id(chat, name));
            if (v != null && e.msgTrans.content != null && e.msgTrans.content.startsWith(content)) return v;
        }
        throw new AssertionError("no " + name + " in the row of " + content);
    }

    static int id(Activity a, String name) {
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }
}
