package com.tormelin.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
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

/** The service chat from the start (ndaction:readmsg() with no user): a question gets the server's answer. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tormelin.reader.chat")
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
        assertTrue(!AdvertiseFactory.isDownGrade() && AdvertiseFactory.hasApis());
        Activity chat = AppStartTour.follow(main, 2);
        EditText edit = chat.findViewById(id(chat, "sms_edit"));
        edit.setText("   ");
        assertFalse("a blank message can't be sent", chat.findViewById(id(chat, "btn_send")).isEnabled());
        edit.setText("How do coins work?");
        chat.findViewById(id(chat, "btn_send")).performClick();
        AppStartTour.settle(3000);
        edit.setText("And the sign-in?");
        Thread.sleep(1600); // the app takes one tap on a button per 1.5 s
        chat.findViewById(id(chat, "btn_send")).performClick();
        AppStartTour.settle(3000);
        AppStartTour.screen(chat, "chat");
        // The talk as the list shows it, oldest first: each question, then the service's answer to it.
        ListAdapter rows = ((ListView) chat.findViewById(id(chat, "lv_more"))).getAdapter();
        List<String> talk = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) talk.add(((TalkEntry) rows.getItem(i)).msg);
        assertEquals(Arrays.asList("How do coins work?", "Coins are spent on paid chapters; gift coins are spent first.",
                "And the sign-in?", "Sign in once a day on the welfare page; Sunday pays the most."),
                talk.subList(talk.size() - 4, talk.size()));
        // its Help opens the server's help page in the app's browser (WebBrowserLauncher)
        MyTab.clickText(chat.getWindow().getDecorView(), "Help");
        Activity help = AppStartTour.follow(chat, 1);
        assertEquals("SimpleBrowserActivity", help.getClass().getSimpleName());
    }

    static int id(Activity a, String name) {
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }
}
