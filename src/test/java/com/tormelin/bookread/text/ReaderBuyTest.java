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
import com.tormelin.bookread.text.readfile.PayParagraph;
import com.tormelin.bookread.text.textpanel.TextPage;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.ActionClickHelper;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.ndaction.NdActionRunner;
import com.tormelin.commonlib.common.AppConfig;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.content.viewmodel.ChapterViewModel;
import com.tormelin.reader.AppDispatchers;
import com.tormelin.reader.pay.RechargeActivity;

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
        View panel = panel(open(paidChapter(2)));
        assertTrue(find(panel, "Balance: 40 coins") != null);
        ((View) find(panel, "Unlock this chapter").getParent()).performClick();
        // bought: 40 -> 10 coins, the chapter's file is kept
        await(() -> new File(StorageUtils.getFullPath("/download/101/Chapter 3 The Storm.zip")).isFile());
        assertTrue(get("actionid=1001&showjson=1").contains("\"money\":10,"));
        controller.pause().stop().destroy();

        // opened again, the chapter is its whole text (its third line is no preview line)
        ReadTarget bought = paidChapter(2);
        assertTrue(!new BookChapterInfo(bought.absolutePath, "101", "", "", 2, "").hasPreview());
        assertTrue(new String(Files.readAllBytes(new File(bought.absolutePath).toPath()), StandardCharsets.UTF_8).contains("By morning a stranger lay asleep"));

        // the next chapter shows its first lines with a panel that leads to the recharge screen
        TextViewerActivity next = open(paidChapter(3));
        View refused = panel(next);
        assertTrue(find(refused, "Balance: 10 coins") != null);
        ((View) find(refused, "Recharge to unlock").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RechargeActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
        assertTrue(get("actionid=1001&showjson=1").contains("\"money\":10,"));
    }

    private static ReadTarget paidChapter(int index) throws InterruptedException {
        ChapterViewModel book = new ChapterViewModel();
        book.loadBookPage("101", true);
        await(() -> book.getChapters().getValue() != null);
        book.loadChapter(book.getChapters().getValue().get(index), index);
        await(() -> book.getChapterData().getValue() != null);
        return book.getChapterData().getValue();
    }

    /** The pay panel the page lays over its preview, measured as the page would. */
    private static View panel(TextViewerActivity reader) {
        View panel = pay(reader).getView();
        panel.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        panel.layout(0, 0, 1080, panel.getMeasuredHeight());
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2L * ++opened));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TextViewerActivity.openTextViewer(host, target, false);
        Intent intent = shadowOf(host).getNextStartedActivity();
        controller = Robolectric.buildActivity(TextViewerActivity.class, intent).setup();
        TextViewerActivity reader = controller.get();
        await(() -> pay(reader) != null);
        return reader;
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
