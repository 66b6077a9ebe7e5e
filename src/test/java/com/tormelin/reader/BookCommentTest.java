/*
 * Starts the app the way AppStartTour does, so ApplicationReader is set up and the stub server
 * answers, then works on book "101" in the comment list. It checks the server's two comments,
 * likes one and opens its page. It then logs in as a guest, posts a comment, replies to it and
 * reports another. Robolectric does not hand an activity's result back to the activity that
 * started it, so after the login and write screens the test passes their result on itself with
 * receiveResult; otherwise the list would never move on to the next screen.
 */
package com.tormelin.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import com.tormelin.beandata.comment.CommentData;
import com.tormelin.reader.activity.BookCommentActivity;
import com.tormelin.reader.activity.CommentDetailActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A book's comments after the start: the server's comments of that book, a like counts, a comment's page opens. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tormelin.reader.comments")
public class BookCommentTest {
    @BeforeClass
    public static void startServer() throws Exception {
        // If another test class already holds port 18089, AppStartTour catches the BindException
        // and the server that is already running answers.
        AppStartTour.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppStartTour.stopServer();
    }

    @Test
    public void theBooksCommentsListLikeAndOpen() throws Exception {
        // A null ndaction means no nd_action extra, so the start stops at MainActivity; the
        // comment list needs the app's one-time setup that this first activity runs.
        Activity main = AppStartTour.start(null);
        Activity list = AppStartTour.open(new Intent(main, BookCommentActivity.class).putExtra(BookCommentActivity.BOOK_ID_KEY, "101"));
        ListView rows = list.findViewById(ChatTest.id(list, "comment_reply_list"));
        // until returns false on timeout rather than throwing, so the assertion below is what
        // reports an answer that never came.
        AppStartTour.until(() -> comments(rows).size() == 2); // the server's answer, on a slow machine too
        ListAdapter adapter = rows.getAdapter();
        List<String> shown = comments(rows);
        assertEquals("[Slow start, lovely ending., The storm chapter kept me up all night.]", shown.toString());
        // The adapter also holds rows that are not comments; at becomes the position of the first
        // CommentData row, which the check above shows exists.
        int at = 0;
        while (!(adapter.getItem(at) instanceof CommentData)) at++;
        CommentData first = (CommentData) adapter.getItem(at);
        // getView builds a new row for that position, and the like is seen on the CommentData item
        // itself, so the wait polls first.SupportNum rather than a view.
        adapter.getView(at, null, rows).findViewById(ChatTest.id(list, "zan")).performClick();
        AppStartTour.until(() -> first.SupportNum == 1);
        assertEquals(1, first.SupportNum);
        Activity detail = AppStartTour.open(new Intent(list, CommentDetailActivity.class)
                .putExtra("bookId", "101").putExtra("commentId", String.valueOf(first.CommentId)));
        AppStartTour.until(() -> RechargeJobTest.byText(detail.getWindow().getDecorView(), first.Content) != null);
        List<String> texts = AppStartTour.screen(detail, "CommentDetailActivity");
        assertTrue(texts.toString(), texts.contains(first.Content));

        // Writing one: a guest logs in first (the app's login screen), a blank text can't be sent, a written one shows in the list.
        MyTab.toasts();
        list.findViewById(ChatTest.id(list, "edit_group")).performClick();
        Activity login = AppStartTour.follow(list, 1);
        assertEquals("Logged in", MyTab.login(login, "ann", "ann123"));
        // Passes the login screen's result code and intent to the list, as the framework would
        // when the login screen finishes.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        Activity write = AppStartTour.follow(list, 1);
        MyTab.type(write, "sms_edit", "  ");
        assertFalse("a blank comment can't be sent", MyTab.v(write, "send_btn").isEnabled());
        MyTab.type(write, "sms_edit", "The ending made me cry.");
        assertEquals("Comment posted", MyTab.click(write, "send_btn"));
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, shadowOf(write).getResultCode(), null);
        AppStartTour.until(() -> comments(rows).contains("The ending made me cry."));
        AppStartTour.screen(list, "commented");
        // Expects the new comment at the same position the first comment held before, ahead of the
        // server's two.
        CommentData mine = (CommentData) rows.getAdapter().getItem(at);
        assertEquals("The ending made me cry.", mine.Content);
        // and a reply to it, from its page
        Activity page = AppStartTour.open(new Intent(list, CommentDetailActivity.class)
                .putExtra("bookId", "101").putExtra("commentId", String.valueOf(mine.CommentId)));
        MyTab.click(page, "edit_view");
        Activity reply = AppStartTour.follow(page, 1);
        MyTab.type(reply, "sms_edit", "Me too.");
        MyTab.click(reply, "send_btn");
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, shadowOf(reply).getResultCode(), null);
        AppStartTour.until(() -> RechargeJobTest.byText(page.getWindow().getDecorView(), "Me too.") != null);
        assertTrue(AppStartTour.screen(page, "replied").contains("Me too."));

        // a report: the reported comment leaves the list
        ListAdapter now = rows.getAdapter();
        int storm = 0;
        while (!(now.getItem(storm) instanceof CommentData) || !((CommentData) now.getItem(storm)).Content.startsWith("The storm")) storm++;
        MyTab.click(now.getView(storm, null, rows).findViewById(ChatTest.id(list, "comment_report_group")));
        assertEquals("Thanks, the comment is reported", ShadowToast.getTextOfLatestToast());
        // The adapter is read again on each pass, so a list the report rebuilt is the one checked.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object row = rows.getAdapter().getItem(i);
            assertFalse(row instanceof CommentData && ((CommentData) row).Content.startsWith("The storm"));
        }
    }

    /** The contents of the comments the list shows (its other rows left out). */
    private static List<String> comments(ListView rows) {
        List<String> shown = new ArrayList<>();
        ListAdapter adapter = rows.getAdapter();
        // A list with no adapter yet gives an empty result, so the wait at the start keeps polling
        // instead of failing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof CommentData) shown.add(((CommentData) adapter.getItem(i)).Content);
        }
        return shown;
    }
}
