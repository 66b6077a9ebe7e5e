package com.tormelin.reader.ndaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.ndaction.NdActionRunner;
import com.tormelin.commonlib.utils.AppPrefs;
import com.tormelin.reader.activity.BrowserActivity;
import com.tormelin.reader.activity.FragmentWrapperActivity;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.reader.fragment.WelfareFragmentImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

/** Links as the app runs them (NdActionRunner.from(activity).handleUrl) reach the handler raw/nd_action names. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (the package names no classes): the reader's open throttle and activity stack
// are statics that other test classes' reader runs would leave set, as in one process.
@Config(application = android.app.Application.class, instrumentedPackages = "com.tormelin.reader.ndactiontest")
public class NdActionDispatchTest {
    private Activity host;
    private ShadowApplication app;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(Activity.class).setup().get();
        app = shadowOf(RuntimeEnvironment.getApplication());
    }

    private Intent run(String link, boolean handled) {
        assertEquals(link, handled, NdActionRunner.from(host).handleUrl(link));
        Intent started = shadowOf(host).getNextStartedActivity();
        return started != null ? started : app.getNextStartedActivity();
    }

    @Test
    public void readOnLineWithoutABookOpensNothing() {
        // With a book the reader opens once the chapter is downloaded (ReaderJobsTest, against the server).
        assertNull(run("ndaction:readonline(chapterid=9)", false));
    }

    @Test
    public void screenLinksStartTheirScreensAndUnknownNamesDoNothing() {
        Intent store = run("ndaction:tobookstore()", true);
        assertEquals(MainActivity.class.getName(), store.getComponent().getClassName());
        assertTrue(AppPrefs.getInstance().isShowStore());

        Intent welfare = run("ndaction:towelfarecenter()", true);
        assertEquals(FragmentWrapperActivity.class.getName(), welfare.getComponent().getClassName());
        assertEquals(WelfareFragmentImpl.class, welfare.getSerializableExtra("frag_key"));
        assertTrue(welfare.getBooleanExtra("can_back", false));

        assertNull(run("ndaction:nosuchaction(x=1)", false));
        // toweb opens the link's page for a result under the link's request code.
        assertTrue(NdActionRunner.from(host).handleUrl("ndaction:toweb(url=http%3A%2F%2Fh%2Fp&request_code=5)"));
        ShadowActivity.IntentForResult web = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(BrowserActivity.class.getName(), web.intent.getComponent().getClassName());
        assertEquals("http://h/p", web.intent.getStringExtra("url"));
        assertEquals(5, web.requestCode);
    }
}
