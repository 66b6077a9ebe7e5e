package com.tormelin.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tormelin.reader.activity.BookDetail2Activity;
import com.tormelin.reader.fragment.StoreFragmentV3;
import com.tormelin.reader.viewmodel.StoreViewModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** The store's jobs from the start: ranks, categories, book lists, search, book detail, shelf. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tormelin.reader.storejobs")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreJobsTest {
    @BeforeClass
    public static void server() throws Exception {
        AppStartTour.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppStartTour.stopServer();
    }

    private static int id(Activity a, String name) {
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    private static String text(Activity a, String name) throws Exception {
        return String.join("\n", AppStartTour.screen(a, name));
    }

    /** Waits (as AppStartTour.until does) for the screen to show this text: the server's answer, on a slow machine too. */
    private static void await(Activity a, String shown) throws Exception {
        AppStartTour.until(() -> String.join("\n", ShelfNav.shown(a)).contains(shown));
    }

    /**
     * One start for all jobs: the app keeps its state in static fields, so a second start in the same
     * sandbox is no first start (see StartChainTest). Each job is a method of its own.
     */
    @Test
    public void storeJobsFromTheStart() throws Exception {
        Activity main = AppStartTour.start(null);
        storeRefreshReachesTheShownPageAfterReload(main);
        moreSwapsInTheListsNextBooks(main);
        rankChooserAndRankBookListPaging(main);
        categoryOpensItsBooks(main);
        searchShowsHotTagsTipsAndRows(main);
        wholeBookIsBoughtFromTheDetail(main);
        detailShowsTheBookAndReadOpensChapterOne(main);
        addToShelfFromDetailShowsEachBook(lastReadCardOnTheNextStart(main));
    }

    /** The store tab, on the channel tab at that index. */
    private static Activity storeChannel(Activity main, int index) throws Exception {
        AppStartTour.clickTab(main, "store");
        ((ViewPager2) main.findViewById(id(main, "pager"))).setCurrentItem(index, false);
        AppStartTour.settle(2500);
        return main;
    }

    private static Activity follow(Activity from) throws Exception {
        Activity next = AppStartTour.follow(from, 1);
        assertTrue("nothing opened from " + from, next != from);
        return next;
    }

    /**
     * Featured's "Most read" shows 3 of the 4 books; its more (142) swaps in the next ones, round again
     * to the first. A Romance list holds its one book and shows no more.
     */
    private static void moreSwapsInTheListsNextBooks(Activity main) throws Exception {
        storeChannel(main, 0);
        module(main, "Most read").findViewById(id(main, "more")).performClick();
        await(main, "The Cartographer's Last Map");
        List<String> shown = new java.util.ArrayList<>();
        AppStartTour.texts(module(main, "Most read"), shown);
        AppStartTour.screen(main, "store-more");
        assertTrue(shown.toString(), shown.contains("The Cartographer's Last Map") && shown.contains("The Lighthouse Keeper's Daughter")
                && !shown.contains("Night Shift at the Museum of Lost Things"));
        storeChannel(main, 1);
        AppStartTour.until(() -> RechargeJobTest.byText(main.findViewById(id(main, "pager")), "Most read") != null); // the Romance page's answer
        assertTrue(!module(main, "Most read").findViewById(id(main, "more")).isShown());
    }

    /** The shown store module (its holder's view) under this title. */
    private static View module(Activity main, String title) {
        View t = RechargeJobTest.byText(main.findViewById(id(main, "pager")), title);
        return (View) t.getParent().getParent();
    }

    /** Ranks (143): another rank from the chooser; a row's rank badge opens the rank's book list (148), which pages. */
    private static void rankChooserAndRankBookListPaging(Activity main) throws Exception {
        storeChannel(main, 5);
        await(main, "Ranked by readers");
        assertTrue(text(main, "ranks").contains("Ranked by readers"));
        main.findViewById(id(main, "rank_type_choice")).performClick();
        AppStartTour.settle(500);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView choices = pop.getContentView().findViewById(id(main, "rank_list"));
        assertEquals(3, choices.getChildCount());
        choices.getChildAt(1).performClick(); // Top rated: the book with the best comments first
        await(main, "Ranked by average comment score");
        String ranked = text(main, "top-rated");
        assertTrue(ranked, ranked.indexOf("Night Shift") < ranked.indexOf("The Lighthouse") && ranked.contains("Ranked by average comment score"));
        RecyclerView rows = main.findViewById(id(main, "store_rank_list"));
        rows.getChildAt(0).findViewById(id(main, "type_3_top")).performClick();
        Activity list = follow(main);
        await(list, "Night Shift");
        String first = text(list, "rank-list");
        assertTrue(first, first.contains("Top rated") && first.contains("Night Shift") && !first.contains("Clockwork Garden"));
        ((SmartRefreshLayout) list.findViewById(id(list, "refreshGroup"))).autoLoadMore();
        await(list, "Clockwork Garden");
        assertTrue(text(list, "rank-list-2").contains("Clockwork Garden"));
    }

    /** Categories (146): the second tab's category opens that category's books (148). */
    private static void categoryOpensItsBooks(Activity main) throws Exception {
        storeChannel(main, 4);
        AppStartTour.until(() -> main.findViewById(id(main, "tab_2")) != null && main.findViewById(id(main, "tab_2")).getTag() != null); // the categories' answer
        main.findViewById(id(main, "tab_2")).performClick();
        AppStartTour.settle(500);
        RecyclerView items = main.findViewById(id(main, "item_list"));
        items.getChildAt(0).performClick();
        Activity category = follow(main);
        await(category, "Clockwork Garden");
        String books = text(category, "category-books");
        assertTrue(books, books.contains("Fantasy") && books.contains("Clockwork Garden") && !books.contains("Night Shift"));
    }

    /** Search: hot searches (1008 without keyword), suggestions (1009), result rows (1008) and the no-result view. */
    private static void searchShowsHotTagsTipsAndRows(Activity main) throws Exception {
        AppStartTour.clickTab(main, "store");
        main.findViewById(id(main, "to_search")).performClick();
        Activity search = follow(main);
        await(search, "Night Shift at the Museum of Lost Things");
        assertTrue(text(search, "hot").contains("Night Shift at the Museum of Lost Things"));
        EditText et = search.findViewById(id(search, "search_et"));
        et.setText("ines");
        AppStartTour.until(() -> search.findViewById(id(search, "search_tip_list")) instanceof android.widget.ListView
                && ((android.widget.ListView) search.findViewById(id(search, "search_tip_list"))).getCount() == 1);
        View tips = search.findViewById(id(search, "search_tip_list"));
        assertTrue(tips.isShown() && ((android.widget.ListView) tips).getCount() == 1);
        et.setText("clock");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(search, "A boy inherits a garden");
        RecyclerView rows = search.findViewById(id(search, "search_list"));
        assertEquals(1, rows.getChildCount());
        assertTrue(text(search, "found").contains("A boy inherits a garden"));
        et.setText("qqq");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppStartTour.until(() -> search.findViewById(id(search, "no_data_layout")).isShown());
        assertTrue(search.findViewById(id(search, "no_data_layout")).isShown());
    }

    /** Book detail (10110): the book's figures from the server's data; Read opens chapter 1, not the last. */
    private static void detailShowsTheBookAndReadOpensChapterOne(Activity main) throws Exception {
        Intent i = new Intent(main, BookDetail2Activity.class).putExtra(BookDetail2Activity.BOOK_ID_KEY, "101");
        Activity detail = AppStartTour.open(i);
        AppStartTour.until(() -> String.join("\n", ShelfNav.shown(detail)).matches("(?s).*4 chapters.*Clockwork Garden.*") && ShelfNav.shown(detail).contains("Slow start, lovely ending."));
        String shown = text(detail, "detail");
        assertTrue(shown, shown.contains("Genre: Romance") && shown.contains("Chapter 4 The Map") && shown.contains("4 chapters") && shown.matches("(?s).*\n\\d+ words\n.*")
                && shown.contains("Similar books") && shown.contains("Clockwork Garden") && shown.contains("Slow start, lovely ending."));
        detail.findViewById(id(detail, "read_now_tv")).performClick();
        Intent[] reader = {null};
        AppStartTour.until(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().endsWith(".TextViewerActivity")) reader[0] = next;
            return reader[0] != null;
        });
        assertNotNull("Read opened no reader", reader[0]);
        assertEquals(0, reader[0].getIntExtra("chapterIndex", -1));
        com.tormelin.bookread.text.TextViewerActivity read = (com.tormelin.bookread.text.TextViewerActivity) ShelfNav.open(reader[0]);
        AppStartTour.until(() -> read.getChapterViewModel().getBookInfoLiveData().getValue() != null); // 40004's answer
        read.finish(); // leaving, the reader saves its record: the book's name and cover from 40004
        ShelfNav.popFinished();
        detail.finish();
    }

    /**
     * A book sold whole (104, 35 coins): the detail shows its price, its buy entry's popup buys it whole
     * (20011, the guest's 40 coins -> 5) and Read goes on to chapter 1.
     */
    private static void wholeBookIsBoughtFromTheDetail(Activity main) throws Exception {
        Activity detail = AppStartTour.open(new Intent(main, BookDetail2Activity.class).putExtra(BookDetail2Activity.BOOK_ID_KEY, "104"));
        await(detail, "Buy the whole book\nSave 5 coins\n40 coins\n35 coins");
        assertTrue(text(detail, "whole").contains("Buy the whole book\nSave 5 coins\n40 coins\n35 coins"));
        detail.findViewById(id(detail, "batch_rl")).performClick();
        List<String> shown = new java.util.ArrayList<>();
        AppStartTour.until(() -> {
            shown.clear();
            AppStartTour.texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), shown);
            return shown.contains("Balance: 40 coins");
        });
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(shown.toString(), shown.contains("Price: 35 coins") && shown.contains("Balance: 40 coins"));
        pop.getContentView().findViewById(id(detail, "buy_btn")).performClick();
        Intent[] reader = {null};
        AppStartTour.until(() -> (reader[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && reader[0].getComponent() != null && reader[0].getComponent().getClassName().endsWith(".TextViewerActivity"));
        assertEquals("104001", reader[0].getStringExtra("chapterId"));
        try (java.io.InputStream in = new java.net.URL("http://127.0.0.1:18089/api?actionid=1001&showjson=1").openStream()) {
            assertTrue(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("\"money\":5,"));
        }
        detail.finish();
    }

    /** Add to shelf from the detail (9072), for two books: the shelf tab shows both. */
    private static void addToShelfFromDetailShowsEachBook(Activity main) throws Exception {
        for (String book : new String[]{"102", "103"}) {
            Activity detail = AppStartTour.open(new Intent(main, BookDetail2Activity.class).putExtra(BookDetail2Activity.BOOK_ID_KEY, book));
            detail.findViewById(id(detail, "add_shelf_im")).performClick();
            AppStartTour.settle(1000);
            detail.finish();
        }
        AppStartTour.clickTab(main, "shelf");
        String shelf = text(main, "shelf");
        assertTrue(shelf, shelf.contains("Clockwork Garden") && shelf.contains("Night Shift at the Museum of Lost Things"));
    }

    /**
     * The store's last-read card: the guest read chapter 1 of book 101 (the detail's Read above), so the
     * next start opens on the store (1001's defaultPage) with the card of the record the reader saved.
     */
    private static Activity lastReadCardOnTheNextStart(Activity main) throws Exception {
        main.finish();
        Activity again = AppStartTour.start(null);
        AppStartTour.until(() -> AppStartTour.shownFragment(again) instanceof StoreFragmentV3); // 1001's defaultPage
        await(again, "The Lighthouse Keeper's Daughter\nChapter 1 The Lamp\nContinue reading");
        assertEquals("StoreFragmentV3", AppStartTour.shownFragment(again).getClass().getSimpleName());
        View card = again.findViewById(id(again, "to_read"));
        assertTrue("no last-read card", card != null && card.isShown());
        String shown = text(again, "last-read");
        assertTrue(shown, shown.contains("The Lighthouse Keeper's Daughter\nChapter 1 The Lamp\nContinue reading"));
        return again;
    }

    /** After a second 140 reply the store's refresh still reaches the page that shows. */
    private static void storeRefreshReachesTheShownPageAfterReload(Activity main) throws Exception {
        Fragment store = AppStartTour.clickTab(main, "store");
        StoreViewModel model = ((StoreFragmentV3) store).getViewModel(StoreViewModel.class);
        Object was = model.bookstoreData.getValue();
        model.loadBookstore();
        AppStartTour.until(() -> model.bookstoreData.getValue() != was); // the second 140 answer
        AppStartTour.settle(1500);
        java.lang.reflect.Field f = StoreFragmentV3.class.getDeclaredField("pagerAdapter");
        f.setAccessible(true);
        ViewPager2 pager = main.findViewById(id(main, "pager"));
        assertNotNull(((com.tormelin.reader.tab.TabFragmentAdapter) f.get(store)).getFragment(pager.getCurrentItem()));
        AppStartTour.until(() -> String.join("\n", ShelfNav.shown(main)).matches("(?s).*Most read\n[^\n]+\n\\d+ readers\n.*")); // the page's own answer
        String page = text(main, "featured");
        assertTrue(page, page.matches("(?s).*Most read\n[^\n]+\n\\d+ readers\n.*")); // the A6 module's title heads its books
    }
}
