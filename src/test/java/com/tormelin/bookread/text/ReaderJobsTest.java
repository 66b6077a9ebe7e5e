package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.advertise.app.AdColdTimer;
import com.tormelin.bookread.ReaderNotes;
import com.tormelin.bookread.book.BookNote;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.readfile.TextParagraph;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPage;
import com.tormelin.common.modelInterfaceImpl.MessageDispatcher;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.commonInterface.CommonInterfaceManager;
import com.tormelin.commonlib.common.AppConfig;
import com.tormelin.commonlib.ndaction.NdActionRunner;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.bookread.R;
import com.tormelin.reader.activity.ReadEndActivity;
import com.tormelin.beandata.shelf.BookShelfData;
import com.tormelin.reader.viewmodel.BookShelfViewModel;
import com.tormelin.reader.NetworkInitializer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.net.RequestUrlBuilder;
import reading.ReadTarget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import stubserver.StubServer;

/** The reader's three jobs, opened the way the shelf and the book page open it (openTextViewer). */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the books it reads leave reading records in the app's database, a static.
@Config(application = android.app.Application.class, instrumentedPackages = "com.tormelin.bookread.readerjobs")
public class ReaderJobsTest {
    /** How long (real time) a wait holds: on a slow, busy machine the app's threads (requests, downloads, layout) answer late. */
    static final long PATIENCE_MS = 60_000;
    /** openTextViewer lets one open through per 1.5 s: each test starts the clock past the last test's time. */
    private static long clock;
    private StubServer server;
    private ActivityController<TextViewerActivity> controller;
    /** When the reader opened last resumed, on real time (System.currentTimeMillis, as the reader's own guards count). */
    private long resumed;

    @Before
    public void start() throws Exception {
        server = new StubServer(18089, Paths.get("stubs/server/data"));
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        StorageUtils.init(); // as ApplicationReader.onCreate: files go under this test's app
        AppConfig.loadConfig(app);
        RequestUrlBuilder.setDefaultBaseUrl(AppConfig.backupHostUrl);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        // What the start's initApp readies for the reader: the request layer, the reader's pools, the ad timers.
        NetworkInitializer.init(app);
        ReadPools.registerPools();
        AdColdTimer.init();
        CommonInterfaceManager.INSTANCE.registStateObserver(1, new MessageDispatcher());
        // as ApplicationReader: its context (the store's covers are built with it), ndaction links run through NdActionRunner
        com.tormelin.reader.ApplicationReader.appContext = app;
        com.tormelin.commonlib.common.ActionClickHelper.setListener(new com.tormelin.commonlib.common.ActionClickHelper.ActionListener() {
            @Override
            public void onNdAction(Activity activity, String action, com.tormelin.commonlib.ndaction.NdActionHandler listener) {
                NdActionRunner.from(activity).handleUrlWithExtras(null, action, null, listener, null);
            }
        });
        // Pages turn one at a time (the settings' turn mode 1).
        ReadSettings.getInstance().setTurnPageMode(1);
    }

    @After
    public void stop() {
        clock = Math.max(clock, SystemClock.elapsedRealtime());
        try {
            if (controller != null) controller.pause().stop().destroy();
        } finally {
            server.stop();
        }
    }

    @Test
    public void localTextFileOpensAndPagesForwardAndBack() throws Exception {
        TextDraw page = open(new ReadTarget(writeBook().getPath(), "Chapter 1", 0, null, false, null, null)).textDraw;
        await(() -> page.getPage(false) != null);
        long first = TextPage.getValidStartOffset(page.getCurrentPage());
        assertTrue(text(page.getCurrentPage()).contains("Chapter 1"));

        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(TextPage.getValidStartOffset(page.getCurrentPage()) > first);
        await(() -> page.getCurrentPage() != null && !page.isFirstPage());
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(first, TextPage.getValidStartOffset(page.getCurrentPage()));
    }

    @Test
    public void scrollModeShowsTheFirstPage() throws Exception {
        ReadSettings.getInstance().setTurnPageMode(0);
        TextDraw page = open(new ReadTarget(writeBook().getPath(), "Chapter 1", 0, null, false, null, null)).textDraw;
        assertTrue(text(page.getCurrentPage()).contains("Chapter 1"));
    }

    @Test
    public void shelfOpensABookNeverReadAtItsFirstPageInScrollMode() throws Exception {
        // The shelf opens a book with no reading record from the server: its chapter 1 is free, so it
        // is downloaded whole (it was kept as a paid preview, which the reader then laid out anew at its end).
        ReadSettings.getInstance().setTurnPageMode(0);
        BookShelfData book = new BookShelfData();
        book.BookId = "102";
        book.Name = "Clockwork Garden";
        BookShelfViewModel shelf = new BookShelfViewModel();
        TextDraw page = open(host -> {
            shelf.getReadLiveData().observeForever(t -> { if (t != null) TextViewerActivity.openTextViewer(host, t, false); });
            shelf.openBook(book, null);
        }).textDraw;
        settle(2000);
        assertEquals(0, TextPage.getValidStartOffset(page.getCurrentPage()));
        assertTrue(text(page.getCurrentPage()).contains("Chapter 1 Inheritance"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // lines break at the page's width
    public void paragraphSplitOverTwoPagesDrawsEachLineOnce() throws Exception {
        // first-line indent on (indentMode 1, the default)
        TextDraw page = open(new ReadTarget(writeBook().getPath(), "Chapter 1", 0, null, false, null, null)).textDraw;
        int splits = 0;
        for (int i = 0; i < 6; i++) {
            await(() -> page.getPage(false) != null);
            TextParagraph last = page.getCurrentPage().getParagraphList().getLast(), first = page.getPage(false).getParagraphList().getFirst();
            if (first.getStart() == last.getStart()) { // the page ends inside a paragraph: the next one goes on at the line after
                assertEquals(last.getLastLine() + 1, first.getLineCount2());
                assertTrue(TextPage.getValidStartOffset(page.getPage(false)) > first.getStart()); // kept as the place in the file
                splits++;
            }
            key(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertTrue(splits > 0);
    }

    @Test
    public void largerFontFromTheSettingsRelaysThePage() throws Exception {
        TextViewerActivity reader = open(new ReadTarget(writeBook().getPath(), "Chapter 1", 0, null, false, null, null));
        TextDraw page = reader.textDraw;
        await(() -> page.getPage(false) != null);
        long second = TextPage.getValidStartOffset(page.getPage(false));

        // Three taps on the settings panel's "+": each sets the font one level up.
        for (int i = 0; i < 3; i++) reader.setFontSize(ReadSettings.getInstance().getFontSize() + 1);
        await(() -> page.getPage(false) != null && TextPage.getValidStartOffset(page.getPage(false)) != second);
        assertTrue(TextPage.getValidStartOffset(page.getPage(false)) < second);
    }

    @Test
    public void storeLinkOpensTheServerBookAtChapterOneAndStaysThere() throws Exception {
        // ndaction:readonline hands the reader a book id and no file; scroll mode is where it used to move on.
        ReadSettings.getInstance().setTurnPageMode(0);
        TextDraw page = open(host -> assertTrue(NdActionRunner.from(host).handleUrl("ndaction:readonline(bookid=101)"))).textDraw;
        await(() -> downloaded("101", 1) && page.getCurrentPage() != null); // the neighbour chapters come in
        assertEquals(0, page.getReadChapterInfoUD().chapterIndex);
        assertTrue(text(page.getCurrentPage()).contains("Chapter 1 The Lamp"));

        // back leaves the reader (through its exit popups' manager); it drops a back press within 800 ms of real time after it resumed
        realTimePast(resumed, 800);
        key(KeyEvent.KEYCODE_BACK);
        await(controller.get()::isFinishing);
    }

    @Test
    public void tapsTurnPagesAcrossChapterEndsInBothModes() throws Exception {
        for (int mode : new int[]{1, 0}) { // page-turn, then scroll
            ReadSettings.getInstance().setTurnPageMode(mode);
            TextDraw page = open(new ReadTarget(null, null, 0, null, false, "102", null)).textDraw;
            await(() -> downloaded("102", 1) && page.getCurrentPage() != null); // the page is read while the chapter's neighbours come in
            for (int i = 0; i < 8 && page.getReadChapterInfoUD().chapterIndex == 0; i++) {
                tap(page, 0.9f);
                await(() -> page.getCurrentPage() != null); // a chapter shown anew is laid out on the loader's thread
            }
            assertEquals("mode " + mode, 1, page.getReadChapterInfoUD().chapterIndex);
            assertEquals("Chapter 2 The Gardener", heading(controller.get())); // the heading follows the chapter
            for (int i = 0; i < 8 && page.getReadChapterInfoUD().chapterIndex == 1; i++) {
                tap(page, 0.1f);
                await(() -> page.getCurrentPage() != null);
            }
            assertEquals("mode " + mode, 0, page.getReadChapterInfoUD().chapterIndex);
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    @Test
    public void chaptersTitleShowsOnceAboveItsText() throws Exception {
        // The reader lays out the heading from the chapter's name; the chapter's file holds its text alone.
        TextDraw page = open(host -> NdActionRunner.from(host).handleUrl("ndaction:readonline(bookid=102)")).textDraw;
        String shown = text(page.getCurrentPage());
        assertTrue(shown, shown.startsWith("Chapter 1 Inheritance\nUncle Ferris left Pip one thing"));
        assertEquals(shown, 1, shown.split("Chapter 1 Inheritance", -1).length - 1);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // lines break at the page's width
    public void noWrappedLineStartsWithTheSpaceItBrokeAt() throws Exception {
        int size = ReadSettings.getInstance().getFontSize();
        ReadSettings.getInstance().setFontSize(18, true);
        TextDraw page = open(host -> NdActionRunner.from(host).handleUrl("ndaction:readonline(bookid=103)")).textDraw;
        ReadSettings.getInstance().setFontSize(size, true);
        int lines = 0;
        for (TextParagraph p : page.getCurrentPage().getParagraphList()) {
            // nor with a closing mark that did not fit ("tomorrow's date." moves whole)
            for (int l = 1; l < p.getBreakCount(); l++, lines++) assertFalse(p.getLineText(l), p.getLineText(l).matches("[ .,'\"].*"));
        }
        assertTrue(lines > 3); // wrapped lines were checked
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // lines break at the page's width
    public void pagingBackFromChapterThreeShowsTheLinesPagingForwardShowed() throws Exception {
        int level = ReadSettings.getInstance().getFontSize();
        ReadSettings.getInstance().setFontSize(18, true); // book 101's chapter 1 takes three pages, chapter 2 two
        try {
            for (int mode : new int[]{1, 0}) { // page-turn, then scroll
                ReadSettings.getInstance().setTurnPageMode(mode);
                TextDraw page = open(new ReadTarget(null, null, 0, null, false, "101", null)).textDraw;
                java.util.List<String> forward = new java.util.ArrayList<>(), back = new java.util.ArrayList<>();
                for (int i = 0; i < 8 && page.getReadChapterInfoUD().chapterIndex < 2; i++) {
                    forward.addAll(drawnLines(page.getCurrentPage()));
                    await(() -> page.getPage(false) != null); // the next page is laid out (the next chapter's once it is downloaded)
                    tap(page, 0.9f);
                    await(() -> page.getCurrentPage() != null);
                }
                // on chapter 3's preview, which the reader lays out anew as it caches it (pages of the pass it supersedes, chapter 4's among them, never show)
                assertEquals("mode " + mode, 2, page.getReadChapterInfoUD().chapterIndex);
                for (int i = 0; i < 8 && (page.getReadChapterInfoUD().chapterIndex > 0 || TextPage.getValidStartOffset(page.getCurrentPage()) > 0); i++) {
                    await(() -> !page.isFirstPage());
                    tap(page, 0.1f);
                    await(() -> page.getCurrentPage() != null);
                    back.addAll(0, drawnLines(page.getCurrentPage()));
                }
                assertEquals("mode " + mode, forward, back); // each line once, none lost
                controller.pause().stop().destroy();
                controller = null;
            }
        } finally {
            ReadSettings.getInstance().setFontSize(level, true);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // lines break at the page's width: chapter 1 goes on to a second page
    public void scrollModesBarShowsHowFarIntoTheChapterThePageIs() throws Exception {
        ReadSettings.getInstance().setTurnPageMode(0);
        TextViewerActivity reader = open(new ReadTarget(null, null, 0, null, false, "101", null));
        java.lang.reflect.Field field = TextViewerActivity.class.getDeclaredField("stateBanner");
        field.setAccessible(true);
        View banner = (View) field.get(reader);
        StringBuilder shown = new StringBuilder();
        Canvas bar = new Canvas(Bitmap.createBitmap(320, 40, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                if (text.matches(".*\\.\\d%")) shown.replace(0, shown.length(), text); // the progress (the battery's has no decimal)
            }
        };
        await(() -> reader.textDraw.getPage(false) != null);
        tap(reader.textDraw, 0.9f);
        await(() -> {
            banner.draw(bar);
            return !shown.toString().equals("0.0%");
        });
        float percent = Float.parseFloat(shown.toString().replace("%", ""));
        assertTrue(shown.toString(), percent > 0 && percent <= 100);
    }

    @Test
    public void serverBooksLoadTheirDownloadOffers() throws Exception {
        // 10111 from the chapters the guest has not bought: 101's next paid chapter, 104 only whole; the app adds "all remaining"
        for (String[] book : new String[][]{{"101", "Next chapter 30"}, {"104", "The whole book 35"}}) {
            TextViewerActivity reader = open(new ReadTarget(null, null, 0, null, false, book[0], null));
            java.util.List<com.tormelin.content.response.ContentResponse.MulityWMLInfo> offers = new java.util.ArrayList<>();
            await(() -> reader.getChapterViewModel().getWmlInfoLiveData().getValue() != null
                    && offers.addAll(reader.getChapterViewModel().getWmlInfoLiveData().getValue()));
            assertEquals(book[1], offers.get(0).name + " " + offers.get(0).coin);
            assertEquals("All remaining chapters", offers.get(1).name);
            assertTrue(offers.get(1).href.contains("BookId=" + book[0]) && offers.get(1).href.contains("typevalue=-1"));
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    @Test
    public void tapOpensTheMenuWhoseCatalogueJumpsToAChapter() throws Exception {
        TextViewerActivity reader = open(new ReadTarget(null, null, 0, null, false, "101", null));
        tap(reader.textDraw, 0.5f);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.tool).getVisibility());
        GridView grid = reader.findViewById(R.id.dragGridView);
        assertEquals(3, grid.getAdapter().getCount()); // contents, night, settings

        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        frames(reader); // the drawer slides open
        ListView chapters = reader.findViewById(R.id.chapter_list);
        await(() -> chapters.getAdapter() != null && chapters.getAdapter().getCount() == 4);
        chapters.performItemClick(chapters.getAdapter().getView(1, null, chapters), 1, 1);
        await(() -> reader.textDraw.getCurrentPage() != null && text(reader.textDraw.getCurrentPage()).contains("Chapter 2 The Letter"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the page's colours are drawn
    public void settingsFromTheMenuChangeFontSchemesAndNight() throws Exception {
        TextViewerActivity reader = open(new ReadTarget(null, null, 0, null, false, "102", null));
        tap(reader.textDraw, 0.5f);
        GridView grid = reader.findViewById(R.id.dragGridView);
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        settle(1000);
        View settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        int size = ReadSettings.getInstance().getFontSize();
        settings.findViewById(R.id.size_add).performClick();
        assertEquals(size + 1, ReadSettings.getInstance().getFontSize());
        RecyclerView schemes = settings.findViewById(R.id.scheme_list);
        await(() -> schemes.getAdapter().getItemCount() == 6); // the built-in schemes, once 90080 answered
        settings.findViewById(R.id.title_font_style).performClick();
        ListView fonts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.font_type_list);
        await(() -> fonts.getAdapter().getCount() == 1); // the default font, once 20008 answered (no fonts to download)

        tap(reader.textDraw, 0.5f);
        tap(reader.textDraw, 0.5f);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        settle(1500);
        assertFalse(ReadSettings.getInstance().isDayMode());
        assertEquals(0xff000000, ReadSettings.getInstance().getBackgroundColor());
        await(() -> brightness(reader.textDraw) < 60); // the page's background is drawn anew (the page loader's thread)

        // the same grid item once more: day again, the page is light
        if (reader.findViewById(R.id.tool).getVisibility() != View.VISIBLE) tap(reader.textDraw, 0.5f);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        settle(1500);
        assertTrue(ReadSettings.getInstance().isDayMode());
        await(() -> brightness(reader.textDraw) > 180);
    }

    /** Opened in night mode, the settings panel's page-turn dialog is dark, under the light text it takes. */
    @Test
    @Config(instrumentedPackages = "com.tormelin.bookread.readerjobs.night") // a sandbox of its own: the reader's settings (a static) stay at night
    public void pageTurnDialogOpensDarkInNightMode() throws Exception {
        ReadSettings.getInstance().setDayMode(false);
        TextViewerActivity reader = open(new ReadTarget(null, null, 0, null, false, "102", null));
        tap(reader.textDraw, 0.5f);
        GridView grid = reader.findViewById(R.id.dragGridView);
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        settle(1000);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.title_page_turn).performClick();
        settle(500);
        View turn = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(0xff161616, ((android.graphics.drawable.GradientDrawable) turn.getBackground()).getColor().getDefaultColor());
    }

    /** Opened at night for a directional task, the completed timer task the reading time answers shows the night background. */
    @Test
    @Config(instrumentedPackages = "com.tormelin.bookread.readerjobs.night") // a sandbox of its own: the reader's settings (a static) stay at night
    public void completedTimerTaskTakesTheNightBackgroundInNightMode() throws Exception {
        ReadSettings.getInstance().setDayMode(false);
        TextViewerActivity reader = open(new ReadTarget(writeBook().getPath(), "Chapter 1", 0, "task", false, null, null));
        com.tormelin.beandata.read.Response_500431.SpecialTask task = new com.tormelin.beandata.read.Response_500431.SpecialTask();
        task.title = "Read 1 minute";
        task.totalSeconds = 60; // needSeconds 0: done
        java.lang.reflect.Field field = TextViewerActivity.class.getDeclaredField("adController");
        field.setAccessible(true);
        Object panel = field.get(reader);
        ((com.tormelin.bookread.text.advertise.ReadPageTaskPanel) panel).bindTimerTask(task, reader.textDraw); // as applyReadTaskInfo
        field = panel.getClass().getDeclaredField("timerTaskView");
        field.setAccessible(true);
        View timer = (View) field.get(panel);
        assertEquals(0xff834013, ((android.graphics.drawable.GradientDrawable) timer.getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void longPressSelectsTextAndOpensItsPopup() throws Exception {
        TextViewerActivity reader = open(new ReadTarget(null, null, 0, null, false, "101", null));
        TextDraw page = reader.textDraw;
        await(() -> downloaded("101", 1) && page.getCurrentPage() != null); // the neighbour chapters come in
        long t = SystemClock.uptimeMillis();
        float x = page.getWidth() / 2f, y = page.getHeight() / 3f;
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        java.lang.reflect.Field field = TextDraw.class.getDeclaredField("selection");
        field.setAccessible(true);
        com.tormelin.bookread.text.textpanel.PageLayout selection = (com.tormelin.bookread.text.textpanel.PageLayout) field.get(page);
        // held past the selection's timer (a java.util.Timer, on real time)
        for (long end = System.currentTimeMillis() + PATIENCE_MS; !selection.isNoting() && System.currentTimeMillis() < end; ) Thread.sleep(50);
        settle(500);
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, x, y, 0));
        settle(500);
        await(() -> page.getCurrentPage() != null); // the reader lays the shown chapter's page out anew 800 ms after it showed it (its chapter task)
        BookNote note = ReaderNotes.getCurrentNote();
        assertTrue(note != null && note.getEnd() > note.getStart());
        // the handles stand at the pressed line, not at the top of the page
        float handle = selection.getHandleY(y);
        assertTrue("handle at " + handle, Math.abs(handle - y) < 2 * page.getCharHeight());
        assertTrue(text(page.getCurrentPage()).contains(note.getNoteContent().trim()));
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing() && popup.getContentView() instanceof android.view.ViewGroup);

        // a tap away from the selection ends it; a short press selects nothing
        tap(page, 0.5f, 0.95f);
        assertTrue(ReaderNotes.getCurrentNote() == null && !popup.isShowing());
        tap(page, 0.5f, 0.3f);
        assertTrue(ReaderNotes.getCurrentNote() == null);
    }

    @Test
    public void pagingPastTheLastChapterOpensTheEndPageWhoseRoundCountsDownAndWhoseCoversOpenTheNextBook() throws Exception {
        // The link's chapter: the last of the book.
        TextViewerActivity reader = open(host -> NdActionRunner.from(host).handleUrl("ndaction:readonline(bookid=102&chapterindex=2)"));
        assertTrue(text(reader.textDraw.getCurrentPage()).contains("Chapter 3"));
        Intent[] end = new Intent[1];
        for (int i = 0; i < 8 && end[0] == null; i++) {
            tap(reader.textDraw, 0.9f);
            await(() -> !reader.isWaiting()); // the end page's request: its wait dialog takes the taps till it answers
            end[0] = shadowOf(reader).getNextStartedActivity();
        }
        await(() -> end[0] != null || (end[0] = shadowOf(reader).getNextStartedActivity()) != null);
        assertEquals(ReadEndActivity.class.getName(), end[0].getComponent().getClassName());

        // Its "Read next" covers (book 101 shown, 103 beside it): the side cover is scrolled to, then opens its book at chapter 1.
        Activity endPage = Robolectric.buildActivity(ReadEndActivity.class, end[0]).setup().get();
        await(() -> endPage.findViewById(R.id.book_store_list) != null && ((RecyclerView) endPage.findViewById(R.id.book_store_list)).getChildCount() > 0);
        // Its ask-for-more round's time left (within the server's round of 7 days) counts down on the app's clock.
        com.tormelin.commonlib.view.CountdownView countdown = endPage.findViewById(R.id.reward_remain_time);
        long left = countdown.getRemainTime();
        assertTrue(left > 0 && left <= 7 * 86_400_000L && !"00:00:00".contentEquals(countdown.getText()));
        settle(2000);
        assertTrue(countdown.getRemainTime() < left);
        ((RecyclerView) endPage.findViewById(R.id.book_store_list)).scrollBy(0, 400); // down to "Read next"
        await(() -> endPage.findViewById(R.id.book_list) != null);
        androidx.viewpager2.widget.ViewPager2 covers = endPage.findViewById(R.id.book_list);
        int side = covers.getCurrentItem() + 1;
        RecyclerView pages = (RecyclerView) covers.getChildAt(0);
        pages.findViewHolderForAdapterPosition(side).itemView.performClick();
        settle(1500);
        assertEquals(side, covers.getCurrentItem());
        pages.findViewHolderForAdapterPosition(side).itemView.performClick();
        await(() -> shadowOf(endPage).peekNextStartedActivity() != null);
        Intent book = shadowOf(endPage).getNextStartedActivity();
        assertEquals("103", book.getStringExtra("bookId"));
        assertEquals(0, book.getIntExtra("chapterIndex", -1));
    }

    /** Listening to the end of book 102 (from its last chapter): the end page opens and listening ends there. */
    @Test
    @Config(instrumentedPackages = "com.tormelin.bookread.listenend") // a sandbox of its own: the menu offers Listen once an engine is there
    public void listeningToTheBooksEndOpensTheEndPageAndEnds() throws Exception {
        ReaderBuyNoteTest.ttsEngine();
        TextViewerActivity reader = open(host -> NdActionRunner.from(host).handleUrl("ndaction:readonline(bookid=102&chapterindex=2)"));
        android.speech.tts.TextToSpeech tts = ReaderBuyNoteTest.listen(reader);
        Intent[] end = new Intent[1];
        await(() -> end[0] != null || (end[0] = shadowOf(reader).getNextStartedActivity()) != null);
        assertEquals(ReadEndActivity.class.getName(), end[0].getComponent().getClassName());
        assertTrue(String.join("", shadowOf(tts).getSpokenTextList()).endsWith("a song about seeds that never rust.\n"));
        controller.pause(); // under the end page: no notification of a listening that goes on
        assertTrue(shadowOf(tts).isShutdown());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager.class)).getAllNotifications().isEmpty());
    }

    private TextViewerActivity open(ReadTarget target) throws InterruptedException {
        return open(host -> TextViewerActivity.openTextViewer(host, target, false));
    }

    private TextViewerActivity open(java.util.function.Consumer<Activity> opener) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, clock - SystemClock.elapsedRealtime()) + 2000));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        opener.accept(host);
        // A book id without a file opens once its chapter is downloaded.
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        controller = Robolectric.buildActivity(TextViewerActivity.class, intent).setup();
        resumed = System.currentTimeMillis();
        TextDraw page = controller.get().textDraw;
        await(() -> page.getCurrentPage() != null);
        return controller.get();
    }

    /** Whether the open book's chapter (by index) is on disk, as the reader downloads it. */
    private boolean downloaded(String bookId, int index) {
        chapterdata.ChapterInfo info = controller.get().getChapterViewModel().getChapterInfoLiveData().getValue();
        return info != null && info.getItem(index) != null && info.getItem(index).findLocalFile(bookId) != null;
    }

    /** The chapter name the reader's heading (its state panel) holds. */
    static String heading(TextViewerActivity reader) throws Exception {
        java.lang.reflect.Field panel = TextViewerActivity.class.getDeclaredField("statePanel");
        panel.setAccessible(true);
        return ((com.tormelin.bookread.text.textpanel.StatePanelView) panel.get(reader)).getChapterName();
    }

    /** A tap at the given share of the page's width, half way down. */
    private static void tap(View view, float x) throws InterruptedException {
        tap(view, x, 0.5f);
    }

    private static void tap(View view, float x, float down) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() * down;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() * x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, view.getWidth() * x, y, 0));
        settle(1500);
    }

    /** The mean brightness (0-255) of the page's background under the text, as drawn. */
    private static int brightness(View page) {
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(bitmap));
        int c = bitmap.getPixel(page.getWidth() / 2, page.getHeight() * 9 / 10);
        return (android.graphics.Color.red(c) + android.graphics.Color.green(c) + android.graphics.Color.blue(c)) / 3;
    }

    /** Draws frames, as the screen would, so that animations (the drawer's slide) settle. */
    private static void frames(Activity activity) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 60; i++) {
            root.draw(new Canvas(bitmap));
            settle(20);
        }
    }

    private static void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private void key(int code) {
        controller.get().onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A chapter long enough for several pages. */
    private static File writeBook() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "books/local/01.txt");
        file.getParentFile().mkdirs();
        StringBuilder text = new StringBuilder("Chapter 1\n");
        for (int i = 1; i <= 300; i++) {
            text.append("Paragraph ").append(i).append(". The lamp burned low while the river ran on past the mill, ")
                    .append("and the miller counted the sacks again before the boats came down at dawn.\n");
        }
        Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        return file;
    }

    static String text(TextPage page) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < page.getParagraphList().size(); i++) text.append(page.getPageText(i, 0)).append('\n');
        return text.toString();
    }

    /** The lines of text the page draws, top to bottom. */
    static java.util.List<String> drawnLines(TextPage page) {
        java.util.TreeMap<Float, StringBuilder> lines = new java.util.TreeMap<>();
        page.getPageRenderer().drawAll(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                lines.computeIfAbsent(y, k -> new StringBuilder()).append(text);
            }
        }, new android.graphics.Paint(), null);
        java.util.List<String> text = new java.util.ArrayList<>();
        for (StringBuilder line : lines.values()) text.add(line.toString());
        return text;
    }

    /** Waits until more than ms of real time have passed since the given System.currentTimeMillis(). */
    static void realTimePast(long since, long ms) throws InterruptedException {
        while (System.currentTimeMillis() - since <= ms) Thread.sleep(10);
    }

    /** Runs the app until done, app time at about the pace of real time, for up to PATIENCE_MS of real time. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + PATIENCE_MS; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("the reader did not get there in time", done.getAsBoolean());
    }
}
