package com.tormelin.reader;

import static com.tormelin.reader.MyTab.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The language job (the app in a sandbox of its own: one start, one server run). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tormelin.reader.languagejob")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LanguageJobTest {
    @BeforeClass
    public static void server() throws Exception {
        startServer();
    }

    @AfterClass
    public static void stop() {
        stopServer();
    }

    /**
     * Language (1301): the server's languages are listed; confirming the language in use does nothing;
     * the selected one is stored, the app's requests carry it and the screens restart.
     */
    @Test
    public void chosenLanguageIsStoredCarriedAndRestartsTheScreens() throws Exception {
        Activity main = myTab();
        click(main, "change_language_group");
        Activity lang = AppStartTour.follow(main, 1);
        List<String> shown = AppStartTour.screen(lang, "languages");
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("English", "Español", "Português", "Français")));
        assertEquals(0.5f, v(lang, "sure_group").getAlpha(), 0f);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { } // the screens started so far
        click(lang, "sure_group");
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        click((View) find(lang.getWindow().getDecorView(), "Español").getParent());
        assertEquals(1f, v(lang, "sure_group").getAlpha(), 0f);
        assertEquals("Switched", click(lang, "sure_group"));
        assertEquals(2, com.tormelin.commonlib.Preferences.get().getInt(com.tormelin.commonlib.utils.LocaleUtils.KEY_LANG_ID, 1));
        assertTrue(new app.net.RequestUrlBuilder().buildUrlForTag(1001).contains("LangId=2"));
        Activity restarted = AppStartTour.follow(lang, 1);
        assertEquals("MainActivity", restarted.getClass().getSimpleName());
        assertTrue(restarted != main);
    }
}
