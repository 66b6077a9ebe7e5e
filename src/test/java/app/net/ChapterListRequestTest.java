package app.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.AppConfig;
import com.tormelin.content.response.ContentResponse;
import com.tormelin.extend.HttpHelper;
import com.tormelin.net.ByteResolver;
import com.tormelin.net.JsonBaseDataResolver;
import com.tormelin.net.app.NetInit;
import com.tormelin.net.retrofit.RetrofitHttpEngine;
import request.cache.RequestInterceptor;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import stubserver.StubServer;

/** The app's own request code (RequestUrlBuilder, HttpHelper, ByteResolver) against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChapterListRequestTest {
    private StubServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    @Test
    public void chapterListPageComesBackParsed() throws Exception {
        // The port is the one the host_url settings name.
        server = new StubServer(18089, Paths.get("stubs/server/data"));
        server.start();
        AppContext.init(RuntimeEnvironment.getApplication());
        AppConfig.loadConfig(RuntimeEnvironment.getApplication());
        // The simulated device is online.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        NetInit.INSTANCE.init(RuntimeEnvironment.getApplication(), JsonBaseDataResolver.class)
                .setApiHost(AppConfig.hostUrl + "/").setInterceptor(new RequestInterceptor()).markReady();
        HttpHelper.Companion.setClient(new RetrofitHttpEngine());

        RequestUrlBuilder builder = new RequestUrlBuilder(false);
        builder.putParam("BookId", 101);
        builder.putParam("pi", 2);
        builder.putParam("ps", 3);
        ContentResponse resp = HttpHelper.Companion.newInstance().newBuilder()
                .setDataClass(ContentResponse.class).setResolverClass(ByteResolver.class)
                .setUrl(builder.buildUrlForTag(1007)).setSync(true).get();

        assertEquals(10000, resp.resultState);
        assertEquals(1, resp.pandanotes.size());
        assertEquals("101004", resp.pandanotes.get(0).id);
        assertEquals("Chapter 4 The Map", resp.pandanotes.get(0).name);
    }
}
