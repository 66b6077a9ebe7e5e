/*
 * Drives ClearCacheActivity through Robolectric against files made under the app's storage root.
 * One run confirms, waits for the deletion to finish and then for the activity to close itself.
 * Two more instances, built from the same intent, check that the notice's cancel and the progress
 * screen's cancel each close the activity. The static cacheSize must be set before the activity is
 * built, because the notice text is read as soon as setup() returns.
 */
package com.tormelin.bookread.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tormelin.bookread.R;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.storage.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** ClearCacheActivity opened by its intent deletes the cached chapters but the open book's own file, then closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "com.tormelin.bookread.clearcachetest")
public class ClearCacheActivityTest {

    /**
     * Creates an empty file, and its parent folders, at the path that StorageUtils resolves under
     * its root.
     */
    private static File file(String path) throws Exception {
        File f = new File(StorageUtils.getFullPath(path));
        f.getParentFile().mkdirs();
        f.createNewFile();
        return f;
    }

    @Test
    public void clearDeletesCachedChaptersButKeepsTheOpenBook() throws Exception {
        // Both are set up before file() is called, since file() builds its paths through
        // StorageUtils.
        AppContext.init(RuntimeEnvironment.getApplication());
        StorageUtils.init();
        File a1 = file("/download/Book A/ch1.txt"), a2 = file("/download/Book A/ch2.buy");
        File open = file("/download/Book B/ch1.txt"), b2 = file("/download/Book B/ch2.txt");
        File bg = file("/ereader/backgrounds/default.jpg");
        // Read when the notice is built: 2048 bytes shows as "2.00 KB".
        ClearCacheActivity.cacheSize = 2048;
        // Both extras name Book B's ch1.txt, the one cached file that must survive the clear.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClearCacheActivity.class)
                .putExtra("absolutePath", open.getAbsolutePath()).putExtra("real_path", open.getAbsolutePath());
        ClearCacheActivity activity = Robolectric.buildActivity(ClearCacheActivity.class, intent).setup().get();
        assertEquals("Cache: 2.00 KB", ((TextView) activity.findViewById(R.id.tv_clear_notice)).getText().toString());

        activity.findViewById(R.id.btn_clear_ok).performClick();
        assertTrue(activity.findViewById(R.id.layout_clear_pg).isShown() && !activity.findViewById(R.id.layout_clear_notice).isShown());
        // Polls for up to 60 s until Book A's folder and Book B's second chapter are gone;
        // performClick returns before they are.
        for (long end = System.currentTimeMillis() + 60_000; (a1.getParentFile().exists() || b2.exists()) && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        assertFalse(a1.exists() || a2.exists() || a1.getParentFile().exists() || b2.exists());
        // Only chapter files are removed: the named open book and the background under /ereader
        // stay.
        assertTrue(open.exists() && bg.exists());
        // Once the cache is gone the progress screen closes itself.
        for (long end = System.currentTimeMillis() + 60_000; !activity.isFinishing() && System.currentTimeMillis() < end; ) {
            // Idling the main looper runs the tasks the activity posts there, so its own finish
            // can happen.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(activity.isFinishing());

        // Cancel closes the notice and deletes nothing.
        ClearCacheActivity again = Robolectric.buildActivity(ClearCacheActivity.class, intent).setup().get();
        again.findViewById(R.id.btn_clear_cancle).performClick();
        assertTrue(again.isFinishing() && open.exists());
        // The progress screen's cancel closes it too.
        ClearCacheActivity progress = Robolectric.buildActivity(ClearCacheActivity.class, intent).setup().get();
        progress.findViewById(R.id.btn_pg_cancel).performClick();
        assertTrue(progress.isFinishing());
    }
}
