/*
 * Runs the pay screens of the My tab against a StubServer that serves a temporary copy of the stub
 * data, where one extra property gives user 1001 shop type 1. The server starts once for the class
 * and stops after it. The single test first goes through the My-tab entries with open(). It then
 * sends a chapter purchase and a sign-in straight over HTTP with get(). Last, it opens the payment
 * records and checks that the bought chapter, the sign-in reward and the auto-buy books all show
 * there.
 */
package com.tormelin.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The pay screens of the My tab: coupons, coin bundles and, for a user the server gives
 * a userShopType, the coin shop; then the records of a bought chapter, a sign-in and auto-buy books.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tormelin.reader.payentries")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayEntriesTest {
    private static StubServer server;

    /** The server's data, with the guest a coin-shop user (userShopType 1). */
    @BeforeClass
    public static void server() throws Exception {
        // Copying the whole tree to a fresh temp directory lets the appended property change only
        // this run's data, so the shared stubs/server/data stays as it was.
        Path src = Paths.get("stubs/server/data"), dir = Files.createTempDirectory("paydata");
        try (Stream<Path> all = Files.walk(src)) {
            // The method-reference cast turns the stream into an Iterable for the for-each loop.
            // Files.walk yields each directory before its contents, so every target directory
            // exists before files are copied into it.
            for (Path p : (Iterable<Path>) all::iterator) {
                // For src itself the relative path is empty, so t is dir, which createDirectories
                // accepts because it already exists.
                Path t = dir.resolve(src.relativize(p).toString());
                // Files.copy throws if the target already exists; the temp directory is new, so no
                // file is there yet.
                if (Files.isDirectory(p)) Files.createDirectories(t); else Files.copy(p, t);
            }
        }
        // User 1001 is the one whose session s1001 get() sends.
        Files.writeString(dir.resolve("users.properties"), Files.readString(dir.resolve("users.properties")) + "1001.shopType=1\n");
        server = new StubServer(18089, dir);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Resolves the view id from its name at run time and clicks it. It then checks the simple
     * class name of the activity that AppStartTour.follow returns and passes the expected texts to
     * LeftOutScreensTest.shows. It returns the screen's lines joined by newlines, so the
     * assertTrue calls can print that text as their message.
     */
    private static String open(Activity main, String id, String screen, String... shown) throws Exception {
        main.findViewById(main.getResources().getIdentifier(id, "id", main.getPackageName())).performClick();
        Activity a = AppStartTour.follow(main, 1);
        assertEquals(screen, a.getClass().getSimpleName());
        LeftOutScreensTest.shows(a, shown);
        return String.join("\n", AppStartTour.screen(a, screen + "-shown"));
    }

    /**
     * The reply is read in full and then discarded, so the server has answered the request before
     * the next step starts.
     */
    private static void get(String query) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:18089/api?" + query + "&sid=s1001").openStream()) {
            in.readAllBytes();
        }
    }

    @Test
    public void myTabOpensCouponsBundlesAndTheCoinShopAndTheRecordsShowTheServersState() throws Exception {
        Activity main = AppStartTour.start(null);
        AppStartTour.clickTab(main, "my");
        // open() is handed "Ends in 7 days" as the text to expect. The assertion that follows also
        // checks that no expired coupon, shown as "days ago", is listed.
        String coupons = open(main, "coupon_rl", "CouponDetailActivity", "Ends in 7 days");
        assertTrue(coupons, coupons.contains("Ends in 30 days") && coupons.contains("Ends in 7 days") && !coupons.contains("days ago"));
        String bundles = open(main, "charge_left_group", "CoinBundleActivity", "Reader bundle");
        assertTrue(bundles, bundles.contains("Starter bundle") && bundles.contains("Reader bundle"));
        // The coin shop entry appears here only because users.properties was given
        // 1001.shopType=1.
        String shop = open(main, "charge_right_group", "CoinShopActivity", "2 coupons");
        assertTrue(shop, shop.contains("500 coins") && shop.contains("Reader bundle") && shop.contains("2 coupons"));

        // A chapter bought and a sign-in (as the reader and the welfare tab send them) show in the records.
        get("actionid=20002&BookId=101&ChapterId=101003");
        get("actionid=6001");
        // The records screen is started directly by intent, not through a My-tab click.
        Activity records = AppStartTour.open(new Intent(main, com.tormelin.reader.activity.PaymentRecordActivity.class));
        LeftOutScreensTest.shows(records, "1 records");
        String bought = String.join("\n", AppStartTour.screen(records, "records"));
        assertTrue(bought, bought.contains("Chapter 3 The Storm") && bought.contains("1 records"));
        // The tabs are found by their visible label, using RechargeJobTest.byText over the whole
        // window.
        RechargeJobTest.byText(records.getWindow().getDecorView(), "Reward history").performClick();
        LeftOutScreensTest.shows(records, "Sign-in");
        assertTrue(String.join("\n", AppStartTour.screen(records, "records-rewards")).contains("Sign-in"));
        RechargeJobTest.byText(records.getWindow().getDecorView(), "Auto-buy").performClick();
        // Auto-buy opens a separate activity, not a tab of the records screen.
        Activity auto = AppStartTour.follow(records, 1);
        LeftOutScreensTest.shows(auto, "2 books with auto-buy");
        String books = String.join("\n", AppStartTour.screen(auto, "auto-buy"));
        assertTrue(books, books.contains("2 books with auto-buy") && books.contains("Night Shift at the Museum of Lost Things"));
    }
}
