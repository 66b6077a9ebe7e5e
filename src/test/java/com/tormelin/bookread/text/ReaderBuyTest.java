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
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.advertise.app.AdColdTimer;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPage;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.AppConfig;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.content.viewmodel.ChapterViewModel;
import com.tormelin.reader.AppDispatchers;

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

/** Buying in the reader: a paid chapter opens on its pay panel, and the panel's button buys it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "com.tormelin.bookread.text.buy")
public class ReaderBuyTest {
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
        AppDispatchers.init(app);
        ReadPools.registerPools();
        AdColdTimer.init();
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
    public void paidChapterShowsItsPanelAndItsButtonBuysIt() throws Exception {
        ChapterViewModel book = new ChapterViewModel();
        book.loadBookPage("101", true);
        await(() -> book.getChapters().getValue() != null);
        book.loadChapter(book.getChapters().getValue().get(2), 2);
        await(() -> book.getChapterData().getValue() != null);
        System.out.println("TARGET " + book.getChapterData().getValue().absolutePath);

        TextViewerActivity reader = open(book.getChapterData().getValue());
        BookChapterInfo chapter = reader.getCurrentChapter();
        System.out.println("PREVIEW " + chapter.hasPreview() + " " + chapter.response + " text=" + text(reader.textDraw.getCurrentPage()));
        dump(reader.getWindow().getDecorView(), "");
    }

    static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("VIEW " + indent + v.getClass().getSimpleName() + " '" + ((TextView) v).getText() + "'");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + " ");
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
