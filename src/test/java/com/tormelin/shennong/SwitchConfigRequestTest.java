/*
 * Runs a local HTTP server that returns one fixed JSON body per test. The switch request and a
 * plain post go through the app's network helpers, and the test checks the parsed ResponseData and
 * the monitor flags SnServerConfig stores from it. A third test drives the Room trace database on
 * one worker thread.
 */
package com.tormelin.shennong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.room.Room;

import com.sun.net.httpserver.HttpServer;
import com.tencent.matrix.trace.database.AnrInfoData;
import com.tencent.matrix.trace.database.HistoryMessageData;
import com.tencent.matrix.trace.database.MatrixDataBase;
import com.tencent.matrix.trace.database.MatrixDataBaseKt;
import com.tormelin.shennong.bean.ResponseData;
import com.tormelin.shennong.config.SnServerConfig;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The monitor's switch config: posted through SnNetworHelper/NetworkClient, stored by SnServerConfig;
 * and the trace database its records go to (DatabaseHelper), through Room's generated DAOs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwitchConfigRequestTest {

    /**
     * Port 0 lets the system choose a free port, which the tests read back through getAddress;
     * every path answers 200 with the same body.
     */
    private static HttpServer serve(String body) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The declared length is the UTF-8 byte count, not the string length, so it matches
            // what is written even for non-ASCII text.
            exchange.sendResponseHeaders(200, bytes.length);
            // Closing the response stream ends the exchange; the client would otherwise keep
            // waiting for more body.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    @Test
    public void switchConfigTurnsMonitorsOnOrOff() throws Exception {
        // The manager is initialised with the application before its switch post data is built
        // below.
        ApmManager.getInstance().init(RuntimeEnvironment.getApplication());
        HttpServer server = serve("{\"status\":1,\"data\":[{\"type\":\"anr\",\"funStatus\":0},"
                + "{\"type\":\"slowfunction\",\"funStatus\":1}]}");
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/switch";
            ResponseData data = SnNetworHelper.INSTANCE.requestWithRetry(url,
                    ApmManager.getInstance().buildSwitchPostData(), "switch", true, 1, false);
            assertTrue(data.isOk);
            assertEquals(200, data.code);
            // The parsed result feeds saveConfigs: "anr" with funStatus 0 turns the ANR check off,
            // and "slowfunction" with funStatus 1 turns the slow-method check on.
            SnServerConfig.INSTANCE.saveConfigs(data.result);
            assertFalse(SnServerConfig.INSTANCE.isAnrOpen());
            assertTrue(SnServerConfig.INSTANCE.isEvilMethodOpen());
        } finally {
            // stop(0) closes at once; it sits in finally so a failed assertion still frees the
            // port.
            server.stop(0);
        }
    }

    @Test
    public void refusedStatusIsNotOk() throws Exception {
        // The HTTP status is 200 but the JSON status is 0, and isOk must still be false, so it
        // follows the body's status field.
        HttpServer server = serve("{\"status\":0}");
        try {
            ResponseData data = NetworkClient.getInstance().post(
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/switch", "{}");
            assertFalse(data.isOk);
        } finally {
            server.stop(0);
        }
    }

    /** An ANR saved as saveAnrInfo2Db saves it, read back as uploadAnrInfo reads it. */
    @Test
    public void traceDatabaseKeepsAnAnrAndTheMessagesAroundIt() throws Exception {
        MatrixDataBase db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), MatrixDataBase.class,
                MatrixDataBaseKt.CD_MATRIX_DBNAME).build();
        ExecutorService dbHandler = Executors.newSingleThreadExecutor(); // Room queries off the main thread
        // With time = 100000 the window below runs from 60000 to 120000: "early" at 40000 falls
        // outside it and "block" at 99000 falls inside.
        long time = 100_000L;
        try {
            AnrInfoData anr = dbHandler.submit(() -> {
                db.historyMessageDao().insertList(Arrays.asList(
                        new HistoryMessageData(0, "early", 0, 30, 20, 30, 0, "", time - 60_000, 7, 0, "", ""),
                        new HistoryMessageData(0, "block", 0, 900, 800, 900, 0, "", time - 1_000, 7, 0, "", "")));
                // Marks the messages inside the window with 1; only "block" gets the mark, as the
                // final assertions check.
                db.historyMessageDao().updateMessages(1, time - 40_000, time + 20_000);
                long id = db.anrInfoDao().insert(new AnrInfoData(0, "main", 7, 5_000, 0, true, "stack", time, "cpu", "1.0.163", "", "", "", ""));
                // Replaces the system info of the row with the id that insert returned, so the
                // read-back gives "cpu\nmore" rather than "cpu".
                db.anrInfoDao().updateAnr("cpu\nmore", id);
                db.historyMessageDao().deleteMessagesUnMarked(time); // the messages outside the window go
                return db.anrInfoDao().getData(10).get(0);
            }).get();
            assertEquals("cpu\nmore", anr.getSystemInfo());
            List<HistoryMessageData> kept = dbHandler.submit(() -> db.historyMessageDao().getMessages(time - 40_000, time + 20_000)).get();
            assertEquals(1, kept.size());
            assertEquals("block", kept.get(0).getContent());
            assertEquals(1, kept.get(0).getMark());
        } finally {
            // The worker is shut down before the database closes, so no query runs against a
            // closed database.
            dbHandler.shutdown();
            db.close();
        }
    }
}
