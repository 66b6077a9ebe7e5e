package com.tormelin.shennong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.tormelin.shennong.bean.ResponseData;
import com.tormelin.shennong.config.SnServerConfig;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The monitor's switch config: posted through SnNetworHelper/NetworkClient, stored by SnServerConfig. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwitchConfigRequestTest {

    private static HttpServer serve(String body) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    @Test
    public void switchConfigTurnsMonitorsOnOrOff() throws Exception {
        ApmManager.getInstance().init(RuntimeEnvironment.getApplication());
        HttpServer server = serve("{\"status\":1,\"data\":[{\"type\":\"anr\",\"funStatus\":0},"
                + "{\"type\":\"slowfunction\",\"funStatus\":1}]}");
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/switch";
            ResponseData data = SnNetworHelper.INSTANCE.requestWithRetry(url,
                    ApmManager.getInstance().buildSwitchPostData(), "switch", true, 1, false);
            assertTrue(data.isOk);
            assertEquals(200, data.code);
            SnServerConfig.INSTANCE.saveConfigs(data.result);
            assertFalse(SnServerConfig.INSTANCE.isAnrOpen());
            assertTrue(SnServerConfig.INSTANCE.isEvilMethodOpen());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void refusedStatusIsNotOk() throws Exception {
        HttpServer server = serve("{\"status\":0}");
        try {
            ResponseData data = NetworkClient.getInstance().post(
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/switch", "{}");
            assertFalse(data.isOk);
        } finally {
            server.stop(0);
        }
    }
}
