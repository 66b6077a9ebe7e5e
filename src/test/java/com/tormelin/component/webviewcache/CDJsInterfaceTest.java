/*
 * Drives the JavaScript bridge of CDWebView directly: the test fetches the object registered as
 * CDJsInterface from Robolectric's WebView shadow, posts JSON messages to it, and waits until
 * their effects reach the tracker or the evaluated script.
 */
package com.tormelin.component.webviewcache;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tormelin.reader.view.EventTracker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A page's requests through window.CDJsInterface reach the host's EventTracker by the bridge's jobs:
 * the title-bar request without "visible" shows the bar and answers the page's callback with the
 * host's result; an ndaction request hands the action to the host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CDJsInterfaceTest {
    private final List<String> calls = new ArrayList<>();

    /**
     * Each tracker method the bridge reaches adds a line to calls; setReportEnabled answers false,
     * which the page callback then receives as its result.
     */
    private final EventTracker tracker = new EventTracker() {
        public void trackEvent(String eventName, Map<String, ?> params) { calls.add("track " + eventName); }
        public boolean setReportEnabled(boolean enable) { calls.add("titleBar " + enable); return false; }
        public void flush() { }
        public void setUserId(String userId) { }
        public void setSuperProperties(JSONObject superJson, String strVal) { calls.add("ndaction " + strVal); }
        public HashMap buildEventParams(String strName, JSONObject json) { return null; }
    };

    @Test
    public void pageRequestsRunTheJobs() throws Exception {
        CDWebView view = new CDWebView(RuntimeEnvironment.getApplication());
        view.setWebViewJSInterface(tracker);
        CDJsInterface bridge = (CDJsInterface) ((ShadowWebView) shadowOf(view)).getJavascriptInterface("CDJsInterface");

        bridge.postMessage("{\"eventName\":\"nativeTitleBarVisible\",\"params\":{},\"callback\":\"onTitleBar\"}");
        // The reply arrives asynchronously, so the test polls until some script has been
        // evaluated.
        waitFor(() -> shadowOf(view).getLastEvaluatedJavascript() != null);
        assertEquals("titleBar true", calls.get(0));
        // The callback named in the message is called with the host's answer wrapped in a result
        // object.
        assertEquals("onTitleBar({\"result\":false})", shadowOf(view).getLastEvaluatedJavascript());

        bridge.postMessage("{\"eventName\":\"ndAction\",\"params\":{\"ndaction\":\"ndaction:tobookstore()\"}}");
        waitFor(() -> calls.size() == 2);
        assertEquals("ndaction ndaction:tobookstore()", calls.get(1));
    }

    /**
     * Polls the condition for at most 60 seconds, running pending main-looper tasks and sleeping 5
     * ms between tries; it returns silently on timeout, so the assertions after it report the
     * failure.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
