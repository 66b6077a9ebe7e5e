package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormelin.advertise.app.AdColdTimer;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.R;
import com.tormelin.bookread.ReaderNotes;
import com.tormelin.bookread.book.BookNote;
import com.tormelin.bookread.note.NoteApi;
import com.tormelin.bookread.note.ParaCommentHelper;
import com.tormelin.bookread.note.ParagraphCommentPopup;
import com.tormelin.bookread.note.ParagraphMarkActivity;
import com.tormelin.bookread.text.note.TranslateErrorDialog;
import com.tormelin.beandata.note.Response_31002;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.TextParagraph;
import com.tormelin.bookread.text.readfile.PayParagraph;
import com.tormelin.bookread.text.readfile.SneakPreviewDialog;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.ActionClickHelper;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.ndaction.NdActionRunner;
import com.tormelin.commonlib.common.AppConfig;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.content.viewmodel.ChapterViewModel;
import com.tormelin.reader.NetworkInitializer;
import com.tormelin.reader.pay.RechargeActivity;
import com.tormelin.reader.pop.ChapterBatchBuyPopup;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import stubserver.StubServer;

/** The reader's buy panel and paragraph notes, driven as a reader uses them (the selection's note message stands in for a long press). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "com.tormelin.bookread.text.buy")
public class ReaderBuyNoteTest {
    private static int opened;
    private StubServer server;
    private ActivityController<TextViewerActivity> controller;

    @Before
    public void start() throws Exception {
        server = new StubServer(18089, Paths.get("stubs/server/data"));
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        StorageUtils.init();
        AppConfig.loadConfig(app);
        RequestUrlBuilder.setDefaultBaseUrl(AppConfig.backupHostUrl);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        NetworkInitializer.init(app);
        ReadPools.registerPools();
        AdColdTimer.init();
        ReadSettings.getInstance().setTurnPageMode(1);
        // as ApplicationReader.initApp: ndaction links run through NdActionRunner
        ActionClickHelper.setListener(new ActionClickHelper.ActionListener() {
            @Override
            public void onNdAction(Activity activity, String action, NdActionHandler listener) {
                NdActionRunner.from(activity).handleUrlWithExtras(null, action, null, listener, null);
            }
        });
    }

    @After
    public void stop() {
        try {
            if (controller != null) controller.pause().stop().destroy();
        } finally {
            server.stop();
        }
    }

    /**
     * The guest (40 coins) opens two paid chapters (30 coins each): the first he buys through its
     * panel and then reads whole, the second's panel (10 coins left) offers a recharge, not a buy.
     */
    @Test
    public void paidChapterIsBoughtThroughItsPanelAndTheNextAsksForARecharge() throws Exception {
        TextViewerActivity first = open(paidChapter(2));
        // the heading is the chapter's own name (the preview's file name, no ".lock")
        assertEquals("Chapter 3 The Storm", ReaderJobsTest.heading(first));
        // the pay panel lies attached over the page, which draws it; the attach view holds the page (its charge float)
        assertTrue(pay(first).getView().isAttachedToWindow() && pay(first).getView().isShown());
        java.lang.reflect.Field shown = com.tormelin.bookread.text.textpanel.PagebitmapAttachView.class.getDeclaredField("pageBitmap");
        shown.setAccessible(true);
        assertTrue(shown.get(first.textDraw.attachView) == first.textDraw.getCurrentPage());
        View panel = panel(first);
        assertTrue(find(panel, "Balance: 40 coins") != null);
        // the button lies above the balance row, not over it
        assertTrue(((View) find(panel, "Unlock this chapter").getParent().getParent().getParent()).getBottom() <= panel.findViewById(R.id.panel_balance).getTop());
        // the watch-ad row (20018's reader reward video): its ad goes to the ad stand-in, which has no fill
        ((View) find(panel, "Watch a video to read this chapter free  (0/3)").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(get("actionid=1001&showjson=1").contains("\"money\":40,"));
        ((View) find(panel, "Unlock this chapter").getParent()).performClick();
        // bought: 40 -> 10 coins, the chapter's file is kept
        await(() -> new File(StorageUtils.getFullPath("/download/101/Chapter 3 The Storm.zip")).isFile());
        assertTrue(get("actionid=1001&showjson=1").contains("\"money\":10,"));
        controller.pause().stop().destroy();

        // opened again, the chapter is its whole text (its third line is no preview line)
        ReadTarget bought = paidChapter(2);
        assertTrue(!new BookChapterInfo(bought.absolutePath, "101", "", "", 2, "").hasPreview());
        assertTrue(new String(Files.readAllBytes(new File(bought.absolutePath).toPath()), StandardCharsets.UTF_8).contains("By morning a stranger lay asleep"));

        // the next chapter, opened in scroll mode, shows its first lines with a panel that leads to the recharge screen
        ReadSettings.getInstance().setTurnPageMode(0);
        TextViewerActivity next = open(paidChapter(3));
        assertTrue(pay(next).getView().isAttachedToWindow());
        View refused = panel(next);
        assertTrue(find(refused, "Balance: 10 coins") != null);
        ((View) find(refused, "Recharge to unlock").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RechargeActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
        assertTrue(get("actionid=1001&showjson=1").contains("\"money\":10,"));
        // scrolled, the panel moves up with its page
        next.textDraw.scrollByDistance2(40);
        next.textDraw.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888)));
        assertEquals(-40f, next.textDraw.attachView.getTranslationY(), 0.5f);
    }

    /** In day mode the paid chapter's unlock button takes the bright gradient (night takes the dimmed one). */
    @Test
    public void unlockButtonTakesTheDayGradientInDayMode() throws Exception {
        TextViewerActivity reader = open(paidChapter(2));
        View button = (View) find(panel(reader), "Unlock this chapter").getParent();
        assertEquals(0xfff52e69, ((android.graphics.drawable.GradientDrawable) button.getBackground()).getColors()[0]);
    }

    /** A note on the first chapter's second paragraph: an empty one is refused, a written one is saved and shown on its paragraph. */
    @Test
    @Config(instrumentedPackages = "com.tormelin.bookread.text.note") // a sandbox of its own: the reader's statics start fresh
    public void paragraphNoteIsWrittenAndShownAgain() throws Exception {
        TextViewerActivity reader = openFree(0);

        // the selection of a paragraph, and its note message: the note popup's paragraph-note item opens the editor
        TextParagraph para = reader.textDraw.getCurrentPage().getParagraphList().get(2);
        select(reader, para);
        java.lang.reflect.Field shown = TextViewerActivity.class.getDeclaredField("notePopup");
        shown.setAccessible(true);
        PopupWindow popup = (PopupWindow) shown.get(reader);
        find(popup.getContentView(), reader.getString(R.string.label_para_comment)).performClick();
        assertTrue(!reader.textDraw.getCurrentPage().getPageRenderer().paragraphs.isEmpty()); // the page still draws its text
        ShadowActivity.IntentForResult editor = shadowOf(reader).getNextStartedActivityForResult();
        assertEquals(ParagraphMarkActivity.class.getName(), editor.intent.getComponent().getClassName());

        ActivityController<ParagraphMarkActivity> marking = Robolectric.buildActivity(ParagraphMarkActivity.class, editor.intent).setup();
        ParagraphMarkActivity mark = marking.get();
        TextView send = mark.findViewById(R.id.para_send);
        ((EditText) mark.findViewById(R.id.edit_text_content)).setText("   ");
        assertTrue(!send.isEnabled());
        ((EditText) mark.findViewById(R.id.edit_text_content)).setText("The lamp again: she counts the steps like her father.");
        mark.findViewById(R.id.mark_type).performClick(); // private
        send.performClick();
        await(mark::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(mark).getResultCode());

        // back in the reader the note is on its paragraph; read again from the server, it is there too
        shadowOf(reader).receiveResult(editor.intent, Activity.RESULT_OK, shadowOf(mark).getResultIntent());
        String chapterId = reader.getCurrentChapter().getChapterId();
        assertEquals("The lamp again: she counts the steps like her father.",
                reader.getCurrentChapter().getParaCommentData(para.paragraphIndex).commentData.get(0).content);
        ParaCommentHelper.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // a chapter's notes are asked for at most once in 1.5 s
        NoteApi.fetchChapterNotes("101", chapterId, null);
        await(() -> ParaCommentHelper.getComments("101", chapterId) != null);
        Response_31002.Response_31002_Item item = ParaCommentHelper.getComments("101", chapterId).get(0);
        assertEquals(para.paragraphIndex, item.pIndex);
        assertEquals(1, item.commentData.get(0).IsSecret);
    }


    /**
     * Batch buy from the reader's top bar: on book 103 (20 coins a chapter) the guest's 40 coins buy
     * both remaining chapters at once, which then open whole, the last one while the batch still
     * downloads it (two downloads of its file at once); on book 101 (30 each) two chapters are too
     * dear, and the popup's button leads to the recharge screen.
     */
    @Test
    @Config(instrumentedPackages = "com.tormelin.bookread.text.batch")
    public void batchOfChaptersIsBoughtFromTheTopBar() throws Exception {
        TextViewerActivity reader = open(chapter("103", 1));
        ChapterBatchBuyPopup popup = batchPopup(reader);
        assertTrue(find(popup.getContentView(), "40") != null);
        pick(popup, "All 2 remaining chapters");
        java.util.concurrent.CountDownLatch batchHalfway = server.hold("103/103003.zip");
        popup.getContentView().findViewById(com.jr.cdxs.ereader.R.id.bottom_view_bg).performClick();
        // both chapters bought at once (40 -> 0 coins); the batch's download of chapter 3 stops halfway (the server holds the rest)
        await(() -> server.asked("103/103003.zip") >= 1);
        assertTrue(get("actionid=1001&showjson=1").contains("\"money\":0,"));
        // chapter 3 opens whole meanwhile: its file downloaded a second time (by the reader's own load or by this opening)
        ReadTarget third = chapter("103", 2);
        await(() -> !new BookChapterInfo(third.absolutePath, "103", "", "", 2, "").hasPreview()); // the whole chapter, once written
        // the batch's download ends last (under way until the pool is first seen idle): the chapter's file is kept
        batchHalfway.countDown();
        boolean[] over = {false};
        await(() -> over[0] |= downloadsOver());
        assertTrue(new File(StorageUtils.getFullPath("/download/103/Chapter 3 Tomorrow's Umbrella.zip")).isFile());
        controller.pause().stop().destroy();

        TextViewerActivity dear = open(chapter("101", 2));
        ChapterBatchBuyPopup refused = batchPopup(dear);
        // the auto-buy toggle shows the book's state (off) and sets it (7001 ActType 19)
        View autoBuy = refused.getContentView().findViewById(com.jr.cdxs.ereader.R.id.auto_buy);
        assertTrue(!autoBuy.isSelected());
        autoBuy.performClick();
        await(() -> get20006().contains("\"BookId\":101"));
        pick(refused, "All 2 remaining chapters");
        refused.getContentView().findViewById(com.jr.cdxs.ereader.R.id.bottom_view_bg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RechargeActivity.class.getName(), shadowOf(dear).getNextStartedActivity().getComponent().getClassName());
        assertTrue(get("actionid=1001&showjson=1").contains("\"money\":0,"));
    }

    /**
     * A book sold whole (104, 35 coins; chapter 1 free), read from its start: the next chapter's panel
     * offers the whole book; bought (40121, the guest's 40 coins -> 5), that chapter and the next open whole.
     */
    @Test
    @Config(instrumentedPackages = "com.tormelin.bookread.text.whole")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the panel and lines take their real heights
    public void wholeBookIsBoughtFromTheNextChaptersPanel() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2L * ++opened));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TextViewerActivity.openTextViewer(host, new ReadTarget(null, null, 0, null, false, "104", null), false);
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        controller = Robolectric.buildActivity(TextViewerActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        TextViewerActivity reader = controller.get();
        await(() -> reader.textDraw.getCurrentPage() != null);
        for (int i = 0; i < 8 && pay(reader) == null; i++) turn(reader);
        View panel = panel(reader);
        // the panel lies under the heading and the chapter's first lines, its button shows title and price
        assertTrue(ReaderJobsTest.text(reader.textDraw.getCurrentPage()).contains("At dawn the bay on the map"));
        TextParagraph firstLines = (TextParagraph) reader.textDraw.getCurrentPage().getParagraphList().get(1);
        assertTrue(firstLines.getData().toString().startsWith("At dawn") && pay(reader).getTop() >= firstLines.getTop() + firstLines.getHeight());
        assertTrue(find(panel, "35 coins").getWidth() > 0 && find(panel, "Buy the whole book").getLeft() >= 0);
        ((View) find(panel, "Buy the whole book").getParent().getParent()).performClick(); // the row, around its button
        await(() -> pay(reader) == null && reader.textDraw.getCurrentPage() != null && ReaderJobsTest.text(reader.textDraw.getCurrentPage()).contains("Pia packed the compass"));
        assertTrue(get("actionid=1001&showjson=1").contains("\"money\":5,"));
        turn(reader);
        await(() -> pay(reader) == null && reader.textDraw.getCurrentPage() != null && ReaderJobsTest.text(reader.textDraw.getCurrentPage()).contains("Anselm's name"));
    }

    /**
     * Leaving book 101 at chapter 4 (30 coins) with 10 (the guest's 40 after chapter 3): the exit offer
     * (400265) sells the first recharge item that opens it; its purchase ends unpaid (the billing
     * stand-in), so the remain offer (3709) shows the coins now and after, and its button pays again.
     */
    @Test
    @Config(instrumentedPackages = "com.tormelin.bookread.text.exit")
    public void leavingAPaidChapterWithFewCoinsOffersARechargeAndAgainWhenUnpaid() throws Exception {
        payRoutes();
        get("actionid=20002&BookId=101&ChapterId=101003");
        TextViewerActivity reader = open(paidChapter(3));
        Thread.sleep(900); // back leaves the reader only 800 ms (real time) after it showed
        reader.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        await(() -> popup() != null && popup().isShowing() && find(popup().getContentView(), "You have 10 of 30 coins") != null);
        popup().getContentView().findViewById(R.id.do_buy_btn).performClick();
        Intent pay = payUnpaid(reader);
        View offer = remain(reader).getView();
        assertTrue(find(offer, "110") != null && find(offer, "Enough for 1 more chapter of") != null);
        offer.findViewById(R.id.do_it).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pay.getComponent(), shadowOf(reader).getNextStartedActivityForResult().intent.getComponent());
        assertTrue(!reader.isFinishing());
    }

    /**
     * Book 101 read on from chapter 2 with 10 coins (the guest's 40 after chapter 3): chapter 3 ends in the
     * recharge card (9085); its item's purchase ends unpaid, and the remain offer (3709) shows.
     */
    @Test
    @Config(instrumentedPackages = "com.tormelin.bookread.text.chend", qualifiers = "w411dp-h891dp") // the card fits under the text
    public void chapterEndWithFewCoinsOffersARechargeCardAndTheRemainOfferWhenUnpaid() throws Exception {
        payRoutes();
        get("actionid=20002&BookId=101&ChapterId=101003");
        TextViewerActivity reader = openFree(1);
        turn(reader); // at once: past the pages laid out so far, the next chapter opens and fetches its end (9085)
        await(() -> card(reader) != null);
        View card = card(reader).getView();
        assertTrue(find(card, "You have 10 of 30 coins") != null);
        ((View) find(card, "100").getParent().getParent().getParent()).performClick(); // the item's row
        payUnpaid(reader);
        assertTrue(find(remain(reader).getView(), "Enough for 1 more chapter of") != null);
    }

    private static com.tormelin.bookread.text.readfile.ChapterEndChargeParagraph card(TextViewerActivity reader) {
        if (reader.textDraw.getCurrentPage() == null) return null;
        for (Object p : reader.textDraw.getCurrentPage().getParagraphList()) if (p instanceof com.tormelin.bookread.text.readfile.ChapterEndChargeParagraph) return (com.tormelin.bookread.text.readfile.ChapterEndChargeParagraph) p;
        return null;
    }

    /** As ApplicationReader: the pay page is a route, the analytics pool JSON objects, protocols become request URLs. */
    private static void payRoutes() {
        com.tormelin.commonlib.commonInterface.CommonInterfaceManager.INSTANCE.registStateObserver(1, new com.tormelin.common.modelInterfaceImpl.MessageDispatcher());
        com.alibaba.android.arouter.launcher.ARouter.init(RuntimeEnvironment.getApplication());
        com.tormelin.common.data.ObjectPoolCenter.register(com.alibaba.fastjson.JSONObject.class, com.alibaba.fastjson.JSONObject::new, 30);
    }

    /** The pay page the reader started, run (the billing stand-in: unpaid) and its result handed back, until the remain offer shows. */
    private static Intent payUnpaid(TextViewerActivity reader) throws Exception {
        ShadowActivity.IntentForResult pay = shadowOf(reader).getNextStartedActivityForResult();
        Activity billing = Robolectric.buildActivity(Class.forName(pay.intent.getComponent().getClassName()).asSubclass(Activity.class), pay.intent).setup().get();
        await(billing::isFinishing);
        shadowOf(reader).receiveResult(pay.intent, shadowOf(billing).getResultCode(), shadowOf(billing).getResultIntent());
        await(() -> remain(reader) != null && remain(reader).getView() != null);
        return pay.intent;
    }

    private static androidx.fragment.app.Fragment remain(TextViewerActivity reader) {
        return reader.getSupportFragmentManager().findFragmentByTag("recharge_remain");
    }

    /** The page shown, once laid out: while the pages are laid out again, or a turn waits for its chapter, there is none. */
    private static com.tormelin.bookread.text.textpanel.TextPage page(TextViewerActivity reader) throws InterruptedException {
        await(() -> reader.textDraw.getCurrentPage() != null);
        return reader.textDraw.getCurrentPage();
    }

    /** A tap on the page's right edge: the next page. */
    private static void turn(TextViewerActivity reader) throws InterruptedException {
        tap(reader.textDraw, reader.textDraw.getWidth() * 0.9f, reader.textDraw.getHeight() / 2f);
    }

    private static void tap(View page, float x, float y) throws InterruptedException {
        long t = android.os.SystemClock.uptimeMillis();
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * From a selected paragraph's popup: an error report (8100 types, 8101) is refused without a
     * type and sent with one; the paragraph's comment mark, tapped, lists the notes the server holds
     * (31003), and a tap away from it still turns the page.
     */
    @Test
    @Config(instrumentedPackages = "com.tormelin.bookread.text.report")
    public void errorReportAndParagraphCommentsFromTheSelection() throws Exception {
        get("actionid=31001&BookId=101&ChapterId=101001&PIndex=2&IsSecret=0&Content=Counting+steps+like+him");
        get("actionid=31001&BookId=101&ChapterId=101001&PIndex=2&IsSecret=0&Content=The+hundred+and+twelve+steps");
        TextViewerActivity reader = openFree(0);
        TextParagraph para = null;
        for (Object p : reader.textDraw.getCurrentPage().getParagraphList()) if (((TextParagraph) p).paragraphIndex == 2) para = (TextParagraph) p;
        select(reader, para);
        find(popup().getContentView(), reader.getString(R.string.readpage_error_button)).performClick();
        await(() -> popup() instanceof TranslateErrorDialog && popup().isShowing());
        View dialog = popup().getContentView();
        dialog.findViewById(R.id.submit).performClick();
        assertEquals(reader.getString(R.string.readpage_error_errortips), toast());
        pick(dialog.findViewById(R.id.error_types), "Wrong word");
        ((EditText) dialog.findViewById(R.id.comment)).setText("steps, not stairs");
        dialog.findViewById(R.id.submit).performClick();
        await(() -> String.valueOf(toast()).startsWith("Thanks, your report"));
        assertEquals("Thanks, your report on \"Chapter 1 The Lamp\" (Wrong word) was sent", toast());

        // the paragraph's comment mark, tapped: the popup lists the server's notes on it
        await(() -> reader.getCurrentChapter().getParaCommentData(2) != null);
        tapMark(reader, 2);
        await(() -> popup() instanceof ParagraphCommentPopup && find(laidOut(popup().getContentView()), "The hundred and twelve steps") != null);
        assertTrue(find(popup().getContentView(), "Counting steps like him") != null);

        // the sneak-preview dialog over the reader shows its title and text; a tap closes it
        popup().dismiss();
        new SneakPreviewDialog(reader, "Sneak preview", "The lamp was lit at dusk.", true).show();
        await(() -> popup() instanceof SneakPreviewDialog && popup().isShowing());
        View sneak = popup().getContentView();
        assertTrue(find(sneak, "Sneak preview") != null && find(sneak, "The lamp was lit at dusk.") != null);
        sneak.performClick();
        assertTrue(!popup().isShowing());
        // a tap away from the marks still turns the page (chapter 1 is one page; its neighbour may still be coming in)
        for (int i = 0; i < 8 && !ReaderJobsTest.text(page(reader)).contains("Chapter 2 The Letter"); i++) turn(reader);
        assertTrue(ReaderJobsTest.text(page(reader)).contains("Chapter 2 The Letter"));
    }

    /**
     * In scroll mode the next chapter's page shows below the page: a part of its first paragraph,
     * selected, is the text that the error report's dialog shows and sends, not this chapter's text
     * at the same offsets.
     */
    @Test
    @Config(instrumentedPackages = "com.tormelin.bookread.text.scrollreport")
    public void errorReportInScrollModeTakesTheTextSelectedOnThePageBelow() throws Exception {
        ReadSettings.getInstance().setTurnPageMode(0);
        TextViewerActivity reader = openFree(0);
        await(() -> reader.textDraw.getPage(false) != null && reader.textDraw.getPage(false).getParagraphList().size() > 2);
        com.tormelin.bookread.text.textpanel.TextPage below = reader.textDraw.getPage(false);
        TextParagraph para = (TextParagraph) below.getParagraphList().get(2);
        String text = para.getNoteText(para.getStart() + 4, para.getEnd());
        select(reader, para.getStart() + 4, para.getEnd(), text, below.getChapterInfo());
        find(popup().getContentView(), reader.getString(R.string.readpage_error_button)).performClick();
        await(() -> popup() instanceof TranslateErrorDialog && popup().isShowing());
        assertTrue(text, find(popup().getContentView(), text) != null);
    }

    /** A tap on the comment mark that the page draws after the paragraph with this index. */
    private static void tapMark(TextViewerActivity reader, int paragraphIndex) throws Exception {
        View page = reader.textDraw;
        page.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(page.getWidth(), page.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        java.lang.reflect.Field helper = com.tormelin.bookread.text.readfile.ParagraphPageLayout.class.getDeclaredField("touchHelper");
        java.lang.reflect.Field bounds = com.tormelin.bookread.text.readfile.ParagraphTouchHighlighter.class.getDeclaredField("drawBounds");
        helper.setAccessible(true);
        bounds.setAccessible(true);
        for (Object para : reader.textDraw.getCurrentPage().getParagraphList()) {
            if (((TextParagraph) para).paragraphIndex == paragraphIndex) {
                android.graphics.Rect mark = new android.graphics.Rect((android.graphics.Rect) bounds.get(helper.get(para)));
                tap(page, mark.exactCenterX(), mark.exactCenterY());
            }
        }
    }

    private static View laidOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
        return v;
    }

    /** The text of the last toast (the app's toasts are a text view). */
    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        return t.getView() instanceof TextView ? ((TextView) t.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    private static String get20006() {
        try {
            return get("actionid=20006&showjson=1");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** No download is under way now: the app's network pool, where downloads run, is idle. */
    private static boolean downloadsOver() {
        java.util.concurrent.ThreadPoolExecutor net = (java.util.concurrent.ThreadPoolExecutor) com.tormelin.net.utils.NetExecutors.getExecutor();
        return net.getActiveCount() == 0 && net.getQueue().isEmpty();
    }

    private static ChapterBatchBuyPopup batchPopup(TextViewerActivity reader) throws InterruptedException {
        PopupWindow before = popup();
        reader.findViewById(R.id.image_batch_load).performClick();
        await(() -> popup() != before && popup() instanceof ChapterBatchBuyPopup && popup().isShowing());
        return (ChapterBatchBuyPopup) popup();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the popup's option row that carries this label. */
    private static void pick(ChapterBatchBuyPopup popup, String label) {
        pick(popup.getContentView().findViewById(com.jr.cdxs.ereader.R.id.batch_list), label);
    }

    private static void pick(View list, String label) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        View row = find(list, label);
        while (row.getParent() != list) row = (View) row.getParent();
        row.performClick();
    }


    /**
     * Listen mode on the first chapter: the menu's listen button speaks the page paragraph by
     * paragraph through Android's TextToSpeech; the notification's play/pause button pauses and
     * resumes it, its close button stops listening.
     */
    @Test
    @Config(instrumentedPackages = "com.tormelin.bookread.text.listen")
    public void listeningSpeaksThePageAndStopsFromTheNotification() throws Exception {
        ttsEngine();
        TextViewerActivity reader = openFree(0);
        TextToSpeech tts = listen(reader);
        assertEquals("Chapter 1 The Lamp\n", shadowOf(tts).getLastSpokenText());

        // the notification's play/pause: pauses (the engine stops), then speaks on
        Intent playPause = new Intent(TextViewerActivity.BUTTON_CLICK_ACTION).putExtra("ButtonId", 2);
        reader.buttonClickReceiver.onReceive(reader, playPause);
        assertTrue(shadowOf(tts).isStopped());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(tts).getSpokenTextList().size());
        reader.buttonClickReceiver.onReceive(reader, playPause);
        assertEquals(2, shadowOf(tts).getSpokenTextList().size());

        // each paragraph spoken leads to the next one
        for (int i = 0; i < 50 && !shadowOf(tts).getLastSpokenText().startsWith("Nell climbed"); i++) shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(shadowOf(tts).getLastSpokenText().startsWith("Nell climbed the hundred and twelve steps"));

        // the notification's close button ends listening
        reader.buttonClickReceiver.onReceive(reader, new Intent(TextViewerActivity.BUTTON_CLICK_ACTION).putExtra("ButtonId", 3));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(tts).isShutdown());
        assertTrue(!shadowOf(tts).getLastSpokenText().startsWith("The lamp was older"));
    }

    /** Listening closed from the notification while the reader is away, then started again from the menu: the page is spoken again. */
    @Test
    @Config(instrumentedPackages = "com.tormelin.bookread.text.listenagain")
    public void listeningClosedFromTheNotificationStartsAgainFromTheMenu() throws Exception {
        ttsEngine();
        TextViewerActivity reader = openFree(0);
        TextToSpeech tts = listen(reader);
        for (int i = 0; i < 50 && !shadowOf(tts).getLastSpokenText().startsWith("Nell climbed"); i++) shadowOf(Looper.getMainLooper()).runOneTask();
        controller.pause().stop();
        reader.buttonClickReceiver.onReceive(reader, new Intent(TextViewerActivity.BUTTON_CLICK_ACTION).putExtra("ButtonId", 3));
        controller.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // back later (the menu's repeat guards)
        await(() -> reader.textDraw.getCurrentPage() != null);
        TextToSpeech again = listen(reader);
        assertEquals("Chapter 1 The Lamp\n", shadowOf(again).getLastSpokenText());
        assertTrue(again != tts && shadowOf(tts).isShutdown());
    }

    /** Listening on from chapter 2: paid chapter 3's first lines are spoken, then listening stops under its pay panel. */
    @Test
    @Config(instrumentedPackages = "com.tormelin.bookread.text.listenon")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the first lines stand above the panel at their real heights
    public void listeningStopsAtThePaidChaptersPayPanel() throws Exception {
        ttsEngine();
        TextViewerActivity reader = openFree(1);
        TextToSpeech tts = listen(reader);
        await(() -> pay(reader) != null && shadowOf(tts).isStopped());
        String all = String.join("", shadowOf(tts).getSpokenTextList());
        assertTrue(all.endsWith("Chapter 3 The Storm\nThe storm arrived from the south, which storms never did, and it stayed for a week.\n"
                + "On the fourth night a ship's bell rang somewhere beyond the reef, and Nell lit every lantern she owned.\n")); // the paragraphs laid out down to the panel
        assertTrue(!all.contains("By morning a stranger")); // the locked text
    }

    /** Listening stopped under paid chapter 3's pay panel goes on from the chapter's text once it is bought there. */
    @Test
    @Config(instrumentedPackages = "com.tormelin.bookread.text.listenbuy")
    public void listeningGoesOnOnceThePaidChapterIsBoughtFromItsPanel() throws Exception {
        ttsEngine();
        TextViewerActivity reader = openFree(1);
        TextToSpeech tts = listen(reader);
        await(() -> pay(reader) != null && shadowOf(tts).isStopped());
        // tapped after a look at the panel: the shown chapter's refresh (800 ms on) has laid it out again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> pay(reader) != null);
        ((View) find(panel(reader), "Unlock this chapter").getParent()).performClick();
        await(() -> String.join("", shadowOf(tts).getSpokenTextList()).contains("By morning a stranger lay asleep"));
    }

    /** A paragraph that runs over two pages is spoken once: each page speaks the lines it takes. */
    @Test
    @Config(instrumentedPackages = "com.tormelin.bookread.text.listensplit")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // lines break at the page's width
    public void listeningSpeaksAParagraphSplitOverTwoPagesOnce() throws Exception {
        File book = new File(RuntimeEnvironment.getApplication().getFilesDir(), "books/local/01.txt");
        book.getParentFile().mkdirs();
        StringBuilder text = new StringBuilder("Chapter 1\n");
        for (int i = 1; i <= 40; i++) text.append("Paragraph ").append(i).append(". The lamp burned low while the river ran on past the mill, and the miller counted the sacks again.\n");
        Files.write(book.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        ttsEngine();
        TextViewerActivity reader = open(new ReadTarget(book.getPath(), "Chapter 1", 0, null, false, null, null), r -> r.textDraw.getCurrentPage() != null);
        TextToSpeech tts = listen(reader);
        await(() -> String.join("", shadowOf(tts).getSpokenTextList()).contains("Paragraph 12."));
        java.util.List<String> spoken = shadowOf(tts).getSpokenTextList();
        String all = String.join("", spoken).replace("\n", "");
        for (int i = 1; i < 12; i++) assertEquals("paragraph " + i + " in " + spoken, 1, all.split("Paragraph " + i + "\\. ", -1).length - 1);
    }

    /**
     * Chapter 1 with 10 coins (the guest's 40 after chapter 3) ends in the recharge card under its text: an offer,
     * not a lock, so Listen speaks the page, in both turn modes, and the engine's word marks do not turn past it.
     */
    @Test
    @Config(instrumentedPackages = "com.tormelin.bookread.text.listencard", qualifiers = "w411dp-h891dp") // the card fits under the text
    public void listeningSpeaksThePageOverTheChapterEndsRechargeCard() throws Exception {
        ttsEngine();
        payRoutes();
        get("actionid=20002&BookId=101&ChapterId=101003");
        java.lang.reflect.Field utterance = com.tormelin.bookread.tts.SystemTts.class.getDeclaredField("utterance");
        utterance.setAccessible(true);
        for (int mode : new int[]{1, 0}) { // page-turn, then scroll
            ReadSettings.getInstance().setTurnPageMode(mode);
            TextViewerActivity reader = openFree(0);
            await(() -> card(reader) != null);
            TextToSpeech tts = listen(reader);
            shadowOf(tts).getUtteranceProgressListener().onRangeStart((String) utterance.get(ttsengine.TtsRegistry.list().get(0)), 0, 7, 0); // the engine marks the words it speaks
            await(() -> shadowOf(tts).isStopped());
            assertTrue("mode " + mode, String.join("", shadowOf(tts).getSpokenTextList()).startsWith("Chapter 1 The Lamp\nNell climbed the hundred and twelve steps every evening, counting them aloud as her father had taught her.\n"
                    + "The lamp was older than the village on the far shore, and it hummed when the wick caught.\nShe wiped the salt from the glass and watched the first fishing boats turn their bows toward home.\n"));
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    /** The device has a text-to-speech engine, so the reader opened now offers Listen. */
    static void ttsEngine() {
        android.content.pm.ResolveInfo engine = new android.content.pm.ResolveInfo();
        engine.serviceInfo = new android.content.pm.ServiceInfo();
        engine.serviceInfo.packageName = "com.example.tts";
        engine.serviceInfo.name = "Engine";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), engine);
    }

    /** The menu's Listen starts listening; the device's engine gets ready. */
    static TextToSpeech listen(TextViewerActivity reader) {
        android.widget.GridView grid = reader.findViewById(R.id.dragGridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((com.tormelin.bookread.text.menu.MenuItemData) grid.getAdapter().getItem(i)).type == com.tormelin.bookread.text.menu.MenuItemData.ItemType.LISTEN) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    private TextViewerActivity openFree(int index) throws InterruptedException {
        return open(chapter("101", index), r -> r.textDraw.getCurrentPage() != null && r.textDraw.getCurrentPage().getParagraphList().size() > 2);
    }

    /** The paragraph selected (as a long press does) and the selection's note message sent. */
    private static void select(TextViewerActivity reader, TextParagraph para) throws Exception {
        select(reader, para.getStart(), para.getEnd(), para.getData().toString(), reader.getCurrentChapter());
    }

    /** The text from start to end of the chapter selected, and the selection's note message sent. */
    private static void select(TextViewerActivity reader, long start, long end, String text, BookChapterInfo chapter) throws Exception {
        BookNote selected = new BookNote();
        selected.setStart(start);
        selected.setEnd(end);
        selected.setContent(text);
        ReaderNotes.setCurrentNote(selected, chapter);
        java.lang.reflect.Field handler = TextViewerActivity.class.getDeclaredField("commandHandler");
        handler.setAccessible(true);
        ((android.os.Handler) handler.get(reader)).sendEmptyMessage(100005);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ReadTarget paidChapter(int index) throws InterruptedException {
        return chapter("101", index);
    }

    private static ReadTarget chapter(String bookId, int index) throws InterruptedException {
        ChapterViewModel book = new ChapterViewModel();
        book.loadBookPage(bookId, true);
        await(() -> book.getChapters().getValue() != null);
        book.loadChapter(book.getChapters().getValue().get(index), index);
        await(() -> book.getChapterData().getValue() != null);
        return book.getChapterData().getValue();
    }

    /** The pay panel the page lays over its preview, measured as the page would (its width, where it lies). */
    private static View panel(TextViewerActivity reader) {
        View panel = pay(reader).getView();
        int width = panel.getLayoutParams().width, top = (int) pay(reader).getTop();
        panel.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        panel.layout(0, top, width, top + panel.getMeasuredHeight());
        return panel;
    }

    private static PayParagraph pay(TextViewerActivity reader) {
        if (reader.textDraw.getCurrentPage() == null) return null;
        for (Object para : reader.textDraw.getCurrentPage().getParagraphList()) if (para instanceof PayParagraph) return (PayParagraph) para;
        return null;
    }

    private static String get(String query) throws Exception {
        try (java.io.InputStream in = new java.net.URL("http://127.0.0.1:18089/api?" + query).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    private TextViewerActivity open(ReadTarget target) throws InterruptedException {
        return open(target, r -> pay(r) != null);
    }

    private TextViewerActivity open(ReadTarget target, java.util.function.Predicate<TextViewerActivity> ready) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2L * ++opened));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TextViewerActivity.openTextViewer(host, target, false);
        Intent intent = shadowOf(host).getNextStartedActivity();
        controller = Robolectric.buildActivity(TextViewerActivity.class, intent).setup();
        TextViewerActivity reader = controller.get();
        await(() -> ready.test(reader));
        return reader;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        ReaderJobsTest.await(done);
    }
}
