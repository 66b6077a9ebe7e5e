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
import android.view.KeyEvent;

import com.tormelin.advertise.app.AdColdTimer;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPage;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.AppConfig;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.content.viewmodel.ChapterViewModel;
import com.tormelin.reader.AppDispatchers;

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
import org.robolectric.shadows.ShadowNetworkCapabilities;

import stubserver.StubServer;

/** The reader's three jobs, opened the way the shelf and the book page open it (openTextViewer). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReaderJobsTest {
    /** openTextViewer lets one open through per 1.5 s; each test starts the clock further on. */
    private static int opened;
    private StubServer server;
    private ActivityController<TextViewerActivity> controller;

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
        AppDispatchers.init(app);
        ReadPools.registerPools();
        AdColdTimer.init();
        // Pages turn one at a time (the settings' turn mode 1).
        ReadSettings.getInstance().setTurnPageMode(1);
    }

    @After
    public void stop() {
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
    public void freeChapterFromTheServerOpensWithItsText() throws Exception {
        ChapterViewModel book = new ChapterViewModel();
        book.loadBookPage("101", true);
        await(() -> book.getChapters().getValue() != null);
        book.loadChapter(book.getChapters().getValue().get(0), 0);
        await(() -> book.getChapterData().getValue() != null);

        TextViewerActivity reader = open(book.getChapterData().getValue());
        assertTrue(text(reader.textDraw.getCurrentPage()).contains("Chapter 1 The Lamp"));
    }

    private TextViewerActivity open(ReadTarget target) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2L * ++opened));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TextViewerActivity.openTextViewer(host, target, false);
        Intent intent = shadowOf(host).getNextStartedActivity();
        controller = Robolectric.buildActivity(TextViewerActivity.class, intent).setup();
        TextDraw page = controller.get().textDraw;
        await(() -> page.getCurrentPage() != null);
        return controller.get();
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

    private static String text(TextPage page) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < page.getParagraphList().size(); i++) text.append(page.getPageText(i, 0)).append('\n');
        return text.toString();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("the reader did not get there in time", done.getAsBoolean());
    }
}
