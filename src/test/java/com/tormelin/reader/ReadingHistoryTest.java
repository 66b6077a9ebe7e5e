package com.tormelin.reader;

import static com.tormelin.reader.ShelfNav.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The shelf's reading history, and books added to the shelf from it, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tormelin.reader.historytest")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadingHistoryTest {
    @BeforeClass
    public static void startServer() throws Exception {
        AppStartTour.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppStartTour.stopServer();
    }

    @Test
    public void historyListsBooksReadAddsThemToTheShelfDeletesOneAndClears() throws Exception {
        Activity main = startApp();
        read("101");
        read("102");

        shelfMenu(main, "to_view_history");
        Activity history = next();
        RecyclerView list = view(history, "read_history");
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(shown(history).containsAll(java.util.List.of("Clockwork Garden", "The Lighthouse Keeper's Daughter")));

        // Both to the shelf (8105): each row shows it, the server's shelf holds both.
        for (int i = 0; i < 2; i++) {
            click(view(list.getChildAt(i), "add_shelf"));
            assertTrue(view(list.getChildAt(i), "add_shelf").isSelected());
        }
        assertTrue(server("actionid=9070").contains("\"BookId\":\"101\"") && server("actionid=9070").contains("\"BookId\":\"102\""));

        // Delete the older entry (8103 Type 1), then clear the rest after confirming (Type 2).
        click(view(list.getChildAt(1), "del_history"));
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(server("actionid=8102").contains("\"bookId\":101"));
        clickText(history, "Clear");
        click(view(history, "del_confirm"));
        assertEquals(View.VISIBLE, view(history, "none_date").getVisibility());
        assertFalse(server("actionid=8102").contains("bookId"));

        // Back on the shelf, both added books show, the one read last (local db) first.
        back();
        java.util.List<String> shelf = shown(top());
        assertTrue(shelf.indexOf("Clockwork Garden") >= 0 && shelf.indexOf("Clockwork Garden") < shelf.indexOf("The Lighthouse Keeper's Daughter"));
    }
}
