package com.tormelin.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start: the manifest's launcher leads to MainActivity, whose tabs show the server's data. */
@RunWith(RobolectricTestRunner.class)
// The app keeps its state in static fields (initApp runs once, preferences and the user sit in
// singletons) and Robolectric keeps one class loader for test classes of the same config: a package
// of its own (no such classes) gives this test its own sandbox, so each start is a first start, as in a new process.
@Config(instrumentedPackages = "com.tormelin.reader.startchain")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartChainTest {
    @BeforeClass
    public static void server() throws Exception {
        AppStartTour.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppStartTour.stopServer();
    }

    /**
     * One test for both: the app keeps its state in static fields (initApp runs once, the preferences
     * and the user are held in singletons), and Robolectric keeps them from one test to the next, so a
     * second start in the same class would not be a first start.
     */
    @Test
    public void startShowsTheShelfThenTheTabsShowTheServersData() throws Exception {
        Activity main = AppStartTour.start(null);
        assertEquals("MainActivity", main.getClass().getSimpleName());
        assertEquals("ShelfFragment", AppStartTour.shownFragment(main).getClass().getSimpleName());
        // The server's data: a book of the store lists, the sign module's button (5300, guest not signed in today), the guest's name.
        // Each tab's index, as the main screen's pop reads it (currentTabIndex), is the tab's place in the bar.
        assertTab(main, "store", 1, "StoreFragmentV3", "Clockwork Garden");
        assertTab(main, "welfare", 2, "WelfareFragmentImpl", "Sign in today");
        assertTab(main, "my", 3, "MyFragment", "Guest 1001");
    }

    private static void assertTab(Activity main, String tab, int index, String fragment, String text) throws Exception {
        Fragment f = AppStartTour.clickTab(main, tab);
        assertEquals(fragment, f.getClass().getSimpleName());
        assertEquals(tab, index, ((com.tormelin.reader.activity.MainActivity) main).currentTabIndex());
        List<String> texts = AppStartTour.screen(main, "check-" + tab);
        assertTrue(tab + " shows " + texts, String.join("\n", texts).contains(text));
    }
}
