package com.tormelin.commonlib.db.execute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.db.entry.BookRecord;
import com.tormelin.commonlib.db.entry.TalkEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: AppDatabase is a static that other tests' reader runs leave holding records.
@Config(application = android.app.Application.class, instrumentedPackages = "com.tormelin.commonlib.db.dbtest")
public class DbQueriesTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    private static <T> T await(java.util.function.Consumer<QueryCallback<T>> call) throws Exception {
        AtomicReference<T> out = new AtomicReference<>();
        call.accept(new QueryCallback<T>() {
            @Override
            public void onComplete(T data) {
                out.set(data);
            }
        });
        AppDatabase.DB.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        return out.get();
    }

    private static BookRecord book(String id, int chapter, long time) {
        BookRecord r = new BookRecord();
        r.bookId = id;
        r.chapterIndex = chapter;
        r.readTime = time;
        return r;
    }

    @Test
    public void historyKeepsOneRecordPerBookNewestFirst() throws Exception {
        DbExecutor db = DbExecutor.getInstance();
        db.saveHistory(book("a", 1, 100));
        db.saveHistory(book("b", 4, 200));
        db.saveHistory(book("a", 2, 300));
        List<BookRecord> all = await(db::queryBooks);
        assertEquals(2, all.size());
        assertEquals("a", all.get(0).bookId);
        assertEquals(2, all.get(0).chapterIndex);
        assertTrue(all.get(0).readLatest);
        assertFalse(all.get(1).readLatest);
        assertNull(DbQueriesTest.<BookRecord>await(cb -> ReadRecordExecutor.getInstance().queryReadRecord("a", 1, cb)));
        assertEquals("a", DbQueriesTest.<BookRecord>await(cb -> ReadRecordExecutor.getInstance().queryReadRecord("a", 2, cb)).bookId);
        db.deleteBook("a");
        assertNull(DbQueriesTest.<BookRecord>await(cb -> db.queryBook("a", cb)));
    }

    @Test
    public void talkHistoryPagesFromTheNewestAndListsLatestPerUser() throws Exception {
        TalkExecutor talks = new TalkExecutor("me");
        TalkEntry peer = new TalkEntry();
        peer.uid = "u1";
        for (int i = 1; i <= 25; i++) {
            TalkEntry e = new TalkEntry();
            e.uid = i % 5 == 0 ? "u2" : "u1";
            e.msg = "m" + i;
            e.ts_long = i;
            talks.insert(e);
        }
        List<TalkEntry> page = await(cb -> talks.queryHistory(peer, 0, cb));
        assertEquals(20, page.size());
        assertEquals("m24", page.get(19).msg);
        List<TalkEntry> older = await(cb -> talks.queryHistory(peer, 15, cb));
        assertEquals(5, older.size());
        assertEquals("m1", older.get(0).msg);
        List<TalkEntry> heads = await(talks::queryTalks);
        assertEquals(2, heads.size());
        assertEquals("m25", heads.get(0).msg);
        assertEquals(Integer.valueOf(20), DbQueriesTest.<Integer>await(cb -> talks.removeTalk(peer, cb)));
    }
}
