package com.tormelin.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** A book's comments after the start: the server's comments of that book, a like counts, a comment's page opens. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tormelin.reader.comments")
public class BookCommentTest {
    @BeforeClass
    public static void startServer() throws Exception {
        AppStartTour.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppStartTour.stopServer();
    }

    @Test
    public void theBooksCommentsListLikeAndOpen() throws Exception {
        Activity main = AppStartTour.start(null);
        Activity list = AppStartTour.open(new Intent(main, BookCommentActivity.class).putExtra(BookCommentActivity.BOOK_ID_KEY, "101"));
        ListView rows = list.findViewById(ChatTest.id(list, "comment_reply_list"));
        ListAdapter adapter = rows.getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof CommentData) shown.add(((CommentData) adapter.getItem(i)).Content);
        }
        assertEquals("[Slow start, lovely ending., The storm chapter kept me up all night.]", shown.toString());
        int at = 0;
        while (!(adapter.getItem(at) instanceof CommentData)) at++;
        CommentData first = (CommentData) adapter.getItem(at);
        adapter.getView(at, null, rows).findViewById(ChatTest.id(list, "zan")).performClick();
        AppStartTour.settle(2000);
        assertEquals(1, first.SupportNum);
        Activity detail = AppStartTour.open(new Intent(list, CommentDetailActivity.class)
                .putExtra("bookId", "101").putExtra("commentId", String.valueOf(first.CommentId)));
        List<String> texts = AppStartTour.screen(detail, "CommentDetailActivity");
        assertTrue(texts.toString(), texts.contains(first.Content));
    }
}
