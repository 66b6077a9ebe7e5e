/*
 * Checks that ReadSettings stores the chosen values, so that a second newInstance reads them back.
 * A font size set with a false flag is the exception: it is not stored, but the instance reports
 * that the text must be laid out again.
 */
package com.tormelin.bookread.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tormelin.commonlib.AppContext;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReadSettingsTest {
    @Before
    public void setUp() {
        // Runs before each test, so every ReadSettings instance is created with the application
        // context already set.
        AppContext.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void chosenSettingsSurviveANewInstance() {
        ReadSettings s = ReadSettings.newInstance();
        s.setFontSize(11, true);
        // Day mode off is read back as night mode on.
        s.setDayMode(false);
        s.setBgColorNight(0xff101010);
        s.setTurnPageMode(2);

        ReadSettings again = ReadSettings.newInstance();
        assertEquals(11, again.getFontSizeLevel());
        assertTrue(again.isNightMode());
        assertEquals(0xff101010, again.getBackgroundColor());
        assertEquals(2, again.getPageTurnMode());
    }

    @Test
    public void unsavedFontSizeIsNotStoredButAsksForRelayout() {
        ReadSettings s = ReadSettings.newInstance();
        assertFalse(s.needsRetypeset());
        // The false flag skips storing, yet still raises needsRetypeset on this instance.
        s.setFontSize(3, false);
        assertTrue(s.needsRetypeset());
        // A new instance still reads the default level, so level 3 was never stored.
        assertEquals(ReadSettings.DEFAULT_FONT_LEVEL, ReadSettings.newInstance().getFontSize());
    }
}
