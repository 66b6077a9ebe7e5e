package com.tormelin.reader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.AppConfig;
import com.tormelin.content.response.ContentResponse;
import com.tormelin.extend.HttpHelper;
import com.tormelin.net.ByteResolver;

import java.nio.file.Paths;

import app.net.RequestUrlBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import stubserver.StubServer;

/** initApp's AppDispatchers.init is what readies the request layer, on the host the settings name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppDispatchersTest {
    @Test
    public void requestsReachTheConfiguredHostAfterInit() throws Exception {
        StubServer server = new StubServer(18089, Paths.get("stubs/server/data"));
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            AppContext.init(app);
            AppConfig.loadConfig(app);
            ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
            NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
            shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);

            AppDispatchers.init(app);

            RequestUrlBuilder builder = new RequestUrlBuilder(false);
            builder.putParam("BookId", 101);
            builder.putParam("pi", 1);
            builder.putParam("ps", 3);
            ContentResponse resp = HttpHelper.Companion.newInstance().newBuilder()
                    .setDataClass(ContentResponse.class).setResolverClass(ByteResolver.class)
                    .setUrl(builder.buildUrlForTag(1007)).setSync(true).get();
            assertEquals(10000, resp.resultState);
            assertEquals(3, resp.pandanotes.size());
        } finally {
            server.stop();
        }
    }
}
