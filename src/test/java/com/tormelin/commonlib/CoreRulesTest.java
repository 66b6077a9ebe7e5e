/*
 * Checks shared utilities one rule per test under Robolectric: the click throttle per key, one
 * preference store behind several accessors, dp rounding, storage path mapping, the interface
 * dispatcher's field mapping, the language in a book id's suffix, server time text and the density
 * tag on image URLs. setUp gives AppContext the application first, and the preference and time
 * tests read their context back from it.
 */
package com.tormelin.commonlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;

import com.tormelin.commonlib.common.TimeFormatter;
import com.tormelin.commonlib.commonInterface.CommonInterfaceManager;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.ImageUrlUtils;
import com.tormelin.commonlib.utils.LocaleUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;

import commoninterface.CommonInterfaceParams;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CoreRulesTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void clickGuardPassesOncePerIntervalAndKey() {
        assertTrue(ClickUtils.isClickAllowed(4711, 1000));
        // Key 4711 is refused within its 1000 ms, while key 4712 keeps its own timer.
        assertFalse(ClickUtils.isClickAllowed(4711, 1000));
        assertTrue(ClickUtils.isClickAllowed(4712, 1000));
        // Moving the clock by exactly the interval is enough to let 4711 through again.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        assertTrue(ClickUtils.isClickAllowed(4711, 1000));
    }

    @Test
    public void preferencesRoundTripThroughTheStore() {
        Preferences.initialize(AppContext.getContext());
        assertTrue(Preferences.ready && Preferences.enabled);
        // Values written through get() are read back through getDefault and getMmkv, so all three
        // must reach the same store; loadAll then fills the static flag from it.
        Preferences.get().putString("k", "v").putInt("n", 3).putBoolean("hasAgreeCommentOnDialog", true);
        assertEquals("v", Preferences.getDefault().getString("k", null));
        assertEquals(3, Preferences.getMmkv().getInt("n", 0));
        Preferences.loadAll();
        assertTrue(Preferences.hasAgreeCommentOnDialog);
    }

    @Test
    public void dpConvertsWithTheDisplayDensity() {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // dpToPx rounds to whole pixels: at density 1.5, 12 dp is Math.round(18.0) = 18 px.
        assertEquals(Math.round(12 * density), DimenUtils.dpToPx(12));
        assertEquals(DimenUtils.dpToPx(7.5f), DimenUtils.dp(7.5f));
    }

    @Test
    public void storagePathsResolveUnderTheRoot() {
        String full = StorageUtils.getFullPath("/download/1/2.txt");
        assertEquals(StorageUtils.getRootPath() + "/download/1/2.txt", full);
        assertEquals("/download/1/2.txt", StorageUtils.getRelativePath(full));
        assertEquals(full, StorageUtils.getFullPath(full));
        String w = StorageUtils.getWritablePath("/temp/a/b.dat");
        // Only the parent directories are created, not the file, so the readable lookup below
        // gives null.
        assertTrue(new File(w).getParentFile().isDirectory());
        assertNull(StorageUtils.getReadablePath("/temp/a/b.dat"));
    }

    @Test
    public void commonInterfaceMapsCallerNamesToDataAndExtra() {
        CommonInterfaceManager.INSTANCE.registStateObserver(7, (code, p) -> {
            if (code != 10002 || !(p.data instanceof String)) return -1;
            p.extra = p.data + "?tag=" + p.extra;
            return 0;
        });
        CommonInterfaceParams p = new CommonInterfaceParams();
        p.params = "http://h/x";
        p.value = 3500;
        assertEquals(0, CommonInterfaceManager.INSTANCE.CommonInterfaceID(7, 10002, p));
        assertEquals("http://h/x?tag=3500", p.value);
        assertEquals("http://h/x?tag=3500", p.result);
        assertEquals(CommonInterfaceManager.NO_HANDLER, CommonInterfaceManager.INSTANCE.CommonInterfaceID(99, 1, p));
    }

    @Test
    public void bookIdSuffixNamesItsLanguage() {
        // The last three digits give the language: 002 differs from current code 1; 001 matches
        // it, and 999 or an id under three digits needs no change.
        assertTrue(LocaleUtils.needsLanguageChange("123456002", 1));
        assertFalse(LocaleUtils.needsLanguageChange("123456001", 1));
        assertFalse(LocaleUtils.needsLanguageChange("123456999", 1));
        assertFalse(LocaleUtils.needsLanguageChange("12", 1));
        assertEquals("es", LocaleUtils.getLocaleByCode(LocaleUtils.parseCode("002")).getLanguage());
    }

    @Test
    public void serverTimeStaysAsSentWhenNoZoneIsConverted() {
        TimeFormatter.init(AppContext.getContext());
        assertEquals("2024-05-01 10:20:30", TimeFormatter.convertToLocal("2024-05-01 10:20:30"));
    }

    @Test
    public void imageUrlCarriesItsDensityOnce() {
        String url = ImageUrlUtils.resolveUrl("http://h/a.png?x=1", 320);
        assertEquals(320, ImageUrlUtils.getDensity(url));
        // A URL that already has a density keeps it, so 480 is ignored.
        assertEquals(url, ImageUrlUtils.resolveUrl(url, 480));
        assertEquals(-1, ImageUrlUtils.getDensity("http://h/a.png"));
    }
}
