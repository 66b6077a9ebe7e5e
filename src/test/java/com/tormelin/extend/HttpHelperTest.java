/*
 * Runs HttpHelper requests end to end against an in-process JDK HttpServer on a free local port,
 * going through the Retrofit engine and RequestInterceptor, with TextCodec turning each body into
 * a String. The server logs each request's query and DATACLASS header in seen and its method and
 * body in sent, so tests can check both what came back and what went out. setUp must start the
 * server before building base and configure networking before any request; every request is
 * synchronous.
 */
package com.tormelin.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import app.net.call.CallResult;
import com.sun.net.httpserver.HttpServer;
import com.tormelin.extend.data.DataCodec;
import com.tormelin.net.app.NetConfig;
import com.tormelin.net.app.NetInit;
import com.tormelin.net.retrofit.RetrofitHttpEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import request.cache.RequestInterceptor;

/** Requests through HttpHelper, the Retrofit engine and the request interceptor to a local server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpHelperTest {

    /** Resolver of the test: the body as UTF-8 text. */
    public static class TextCodec implements DataCodec {
        @Override
        public <T> long getCacheDuration(T value) {
            return 0;
        }

        @Override
        public String encode(String str) {
            return str;
        }

        @Override
        public <T> Object decode(Class<T> cls, byte[] data) {
            // Decodes every body as UTF-8 text, whatever class is asked for, so the result is the
            // raw JSON.
            return new String(data, StandardCharsets.UTF_8);
        }

        @Override
        public String getEncoding() {
            return "utf-8";
        }
    }

    private HttpServer server;
    private final List<String> seen = new ArrayList<>();
    private final List<String> sent = new ArrayList<>();
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            seen.add(query + "|" + exchange.getRequestHeaders().getFirst(HeaderKey.DATACLASS.name()));
            sent.add(exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (query != null && query.contains("moved")) { // a redirect that keeps the method and body
                exchange.getResponseHeaders().add("Location", base + "index?actionid=upload");
                // A length of -1 makes HttpServer send the 307 with no body.
                exchange.sendResponseHeaders(307, -1);
                exchange.close();
                return;
            }
            boolean fail = query != null && query.contains("fail");
            // The body echoes the query, so each test can tell which request produced its result.
            byte[] body = ("{\"StatusCode\":10000,\"q\":\"" + query + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(fail ? 500 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";

        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gives the active network the INTERNET capability, so code that inspects connectivity
        // finds internet access.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);

        NetInit.INSTANCE.init(context, TextCodec.class);
        // The host is the local server's base URL, so this must come after the server has started.
        NetConfig.Companion.getInstance().setApiHost(base).setInterceptor(new RequestInterceptor()).markReady();
        HttpHelper.Companion.setClient(new RetrofitHttpEngine());
    }

    @After
    public void tearDown() {
        // Stops at once, freeing the port before the next test's setUp binds a new one.
        server.stop(0);
    }

    /**
     * setSync(true) lets get, execute and upload hand back their result on the calling thread, as
     * the tests use it directly.
     */
    private HttpHelper.Builder<String> request(String query) {
        return HttpHelper.Companion.newInstance().<String>newBuilder()
                .setUrl(base + "index?" + query)
                .setDataClass(String.class)
                .setResolverClass(TextCodec.class)
                .setSync(true);
    }

    @Test
    public void getReturnsTheBodyParsedByTheNamedResolver() {
        String result = request("actionid=1007&bookid=3").get();

        assertEquals("{\"StatusCode\":10000,\"q\":\"actionid=1007&bookid=3\"}", result);
        // The interceptor strips its control headers before the request leaves.
        assertEquals("actionid=1007&bookid=3|null", seen.get(0));
    }

    @Test
    public void serverErrorGivesNull() {
        // A 500 status is expected to give null, and seen holding a single request shows it was
        // not retried.
        assertNull(request("actionid=fail").get());
        assertEquals(1, seen.size());
    }

    @Test
    public void getCallDataCanBeReadAgain() {
        CallResult<String> call = request("actionid=1007").getCall();
        String first = call.getData();

        // The interceptor's parse serves the first read and the unread body the second, so it is
        // the third read that needs the kept result.
        assertEquals(first, call.getData());
        assertEquals(first, call.getData());
        assertEquals("{\"StatusCode\":10000,\"q\":\"actionid=1007\"}", first);
    }

    @Test
    public void executeSendsAByteBodyAsPostAndOtherwiseGets() {
        request("actionid=1").execute();
        request("actionid=2").setPostData("content=x".getBytes(StandardCharsets.UTF_8)).execute();

        // With no post data the request is a GET with an empty body; setPostData turns it into a
        // POST carrying those bytes.
        assertEquals("GET ", sent.get(0));
        assertEquals("POST content=x", sent.get(1));
    }

    @Test
    public void uploadSendsTheFileAgainAfterARedirect() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.txt");
        Files.write(file.toPath(), "file-body".getBytes(StandardCharsets.UTF_8));

        // The first request hits the moved query and gets a 307; the second, to actionid=upload,
        // must carry the file again, which sent.get(1) checks.
        assertEquals("{\"StatusCode\":10000,\"q\":\"actionid=upload\"}", request("actionid=moved").setFile(file).upload());
        assertTrue(sent.get(1), sent.get(1).contains("file-body"));
    }
}
