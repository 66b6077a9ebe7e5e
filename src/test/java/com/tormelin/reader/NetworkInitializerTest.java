package com.tormelin.reader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.sign.Response_6001;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.AppConfig;
import com.tormelin.commonlib.utils.AppPrefs;
import com.tormelin.content.response.BuyResponse;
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

/**
 * initApp's NetworkInitializer.init readies the request layer on the host the settings name; the app's
 * own request and parse code then reads the replacement server: a chapter-list page (binary), a
 * login whose session the JSON resolver keeps, a purchase that lowers the balance and one refused
 * for want of coins, and a sign-in
 * that can't be repeated the same day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetworkInitializerTest {
    @Test
    public void requestsReachTheConfiguredHostAfterInit() throws Exception {
        StubServer server = new StubServer(18089, Paths.get("stubs/server/data"));
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            AppContext.init(app);
            AppConfig.loadConfig(app);
            // On a fresh start loadConfig runs before RequestUrlBuilder is first used, so its default
            // base is the loaded backup host; in this shared test JVM another test may have used it first.
            RequestUrlBuilder.setDefaultBaseUrl(AppConfig.backupHostUrl);
            ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
            NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
            shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);

            NetworkInitializer.init(app);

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

            assertEquals("s1002", login("ann", "ann123"));
            assertEquals(10000, buy(101, "101003").resultState);
            BaseData<UserInfoData> ann = HttpHelper.Companion.newInstance().newBuilder().setDataClass(UserInfoData.class)
                    .setUrl(new RequestUrlBuilder(true).buildUrlForTag(1001)).setSync(true).get();
            assertEquals(520 - 30, ann.get().money + ann.get().giftMoney);

            assertEquals("s1003", login("bo", "bo4567"));
            assertEquals(10011, buy(103, "103002").resultState);

            String signUrl = new RequestUrlBuilder(true).buildUrlForTag(6001);
            BaseData<Response_6001> first = HttpHelper.Companion.newInstance().newBuilder()
                    .setDataClass(Response_6001.class).setUrl(signUrl).setSync(true).get();
            BaseData<Response_6001> again = HttpHelper.Companion.newInstance().newBuilder()
                    .setDataClass(Response_6001.class).setUrl(signUrl).setSync(true).get();
            assertEquals(10000, first.StatusCode);
            assertEquals(10001, again.StatusCode);
        } finally {
            server.stop();
        }
    }

    /** Logs in through the JSON resolver, which keeps the reply's session; returns that session. */
    private static String login(String account, String pwd) {
        RequestUrlBuilder login = new RequestUrlBuilder(true);
        login.putParam("Account", account);
        login.putParam("pwd", com.tormelin.reader.utils.PasswordEncryptor.getInstance().encrypt("n7=7=7d", pwd));
        BaseData<UserInfoData> user = HttpHelper.Companion.newInstance().newBuilder()
                .setDataClass(UserInfoData.class).setUrl(login.buildUrlForTag(6010)).setSync(true).get();
        assertEquals(10000, user.StatusCode);
        return AppPrefs.getInstance().getSession();
    }

    private static BuyResponse buy(int bookId, String chapterId) {
        RequestUrlBuilder buy = new RequestUrlBuilder(false);
        buy.putParam("BookId", bookId);
        buy.putParam("ChapterId", chapterId);
        return HttpHelper.Companion.newInstance().newBuilder().setDataClass(BuyResponse.class)
                .setResolverClass(ByteResolver.class).setUrl(buy.buildUrlForTag(20002)).setSync(true).get();
    }
}
