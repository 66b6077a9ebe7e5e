/*
 * Runs a chapter download and chapter-list loading under Robolectric against a local stub server.
 * Before each test, setup starts the server and then wires the app context, config, base URL, a
 * simulated online network and the network layer in that order. After each test, stop shuts the
 * server down, so each test gets a fresh server on the same port.
 */
package com.tormelin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.AppConfig;
import com.tormelin.content.response.ContentResponse;
import com.tormelin.extend.HttpHelper;
import com.tormelin.net.JsonBaseDataResolver;
import com.tormelin.net.app.NetInit;
import com.tormelin.net.retrofit.RetrofitHttpEngine;

import app.net.RequestUrlBuilder;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import request.cache.RequestInterceptor;
import stubserver.StubServer;

/** A free chapter downloaded from the backend ends as the text file the chapter cache looks up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChapterDownloadTaskTest {
    private StubServer server;

    @After
    public void stop() {
        // server stays null if start failed before assigning it, and the check keeps teardown from
        // throwing on top of that failure.
        if (server != null) server.stop();
    }

    @Before
    public void start() throws Exception {
        // Serves canned responses from stubs/server/data on port 18089; the tests build their URLs
        // from AppConfig.hostUrl, loaded below.
        server = new StubServer(18089, Paths.get("stubs/server/data"));
        server.start();
        // The context is initialised first, then the config is loaded from the same application.
        AppContext.init(RuntimeEnvironment.getApplication());
        AppConfig.loadConfig(RuntimeEnvironment.getApplication());
        RequestUrlBuilder.setDefaultBaseUrl(AppConfig.backupHostUrl); // a static: an earlier test's value may stand in it
        // Gives the active network the internet capability, so connectivity checks see the device
        // as online.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        // The API host gets a trailing slash, as Retrofit base URLs must end in one.
        NetInit.INSTANCE.init(RuntimeEnvironment.getApplication(), JsonBaseDataResolver.class)
                .setApiHost(AppConfig.hostUrl + "/").setInterceptor(new RequestInterceptor()).markReady();
        HttpHelper.Companion.setClient(new RetrofitHttpEngine());
    }

    @Test
    public void downloadedChapterZipIsUnpackedWhereTheCacheFindsIt() throws Exception {
        String zipPath = "/download/101/101001.zip";
        ChapterDownloadTask task = new ChapterDownloadTask(AppConfig.hostUrl + "/file/101/101001.zip", zipPath, "Chapter 1", 0);
        // Called directly on the test thread, so the download and unpacking are done when it
        // returns the path of the text file.
        String txt = task.doInBackground();

        assertTrue(txt, txt.endsWith("/download/101/101001.txt"));
        assertTrue(new String(Files.readAllBytes(Paths.get(txt)), StandardCharsets.UTF_8).startsWith("Nell climbed the hundred and twelve steps")); // the text alone: the reader adds the heading
        // Looking up the cache by the zip path must give back the same unpacked .txt file.
        assertEquals(txt, ChapterLoader.findCachedFile(zipPath));
    }

    /** The chapter list of a book, one chapter a page: the second page comes after the first. */
    @Test
    public void eachPageOfTheChapterListIsDelivered() {
        List<ContentResponse> got = new ArrayList<>();
        for (int pi = 1; pi <= 2; pi++) {
            // Requests page pi with one chapter per page; the callback appends each response in
            // arrival order.
            ChapterLoader.loadChapter("101", pi, 1, (bookId, response) -> got.add(response), false);
            while (ChapterLoader.isDownloading("101")) shadowOf(Looper.getMainLooper()).idle();
            // One more idle delivers anything posted as the download finished, before the next
            // page is requested.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, got.size());
        // With one chapter a page, the second page's only chapter is 101002.
        assertEquals("101002", got.get(1).pandanotes.get(0).id);
    }
}
