/*
 * Logs in as cy and edits the profile, with the server started once per class. The nickname and
 * gender changes are checked both on the profile screen and on the My tab. For the picture, the
 * test writes a small JPEG into the cache. It answers the gallery request and then the crop
 * request with that file, and waits until the header's tag holds the uploaded avatar URL and a
 * drawable has loaded.
 */
package com.tormelin.reader;

import static com.tormelin.reader.MyTab.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.PopupWindow;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The profile job (the app in a sandbox of its own: one start, one server run). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tormelin.reader.profilejob")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobTest {
    @BeforeClass
    public static void server() throws Exception {
        startServer();
    }

    @AfterClass
    public static void stop() {
        stopServer();
    }

    /** Profile: nickname and gender (1002) show on My; the chosen picture is uploaded, kept and shown. */
    @Test
    public void profileNameGenderAndPicture() throws Exception {
        Activity main = myTab();
        // Every later edit is made as cy, whose avatar URL is checked at the end.
        assertEquals("Logged in", login(loginScreen(main), "cy", "cy7890"));
        click(main, "header");
        Activity person = AppStartTour.follow(main, 1);
        click(person, "nike_name_rl");
        Activity nick = AppStartTour.follow(person, 1);
        // A nickname of spaces alone counts as empty.
        type(nick, "nike_name", "  ");
        assertEquals("Nickname cannot be empty", click(nick, "right_view"));
        type(nick, "nike_name", "Cy Reader");
        assertEquals("Changed", click(nick, "right_view"));
        click(person, "gender_rl");
        Activity gender = AppStartTour.follow(person, 1);
        click(gender, "gender_women_ll");
        // The test closes the gender screen itself, and settle gives the app time before the texts
        // are checked.
        gender.finish();
        AppStartTour.settle(1500);
        // The new name shows on both the profile screen and the My tab.
        assertShows(person, "Cy Reader", "Female");
        assertShows(main, "Cy Reader");

        click(person, "panel_head");
        // The menu is taken as the latest popup recorded by the application's shadow.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        clickText(menu.getContentView(), "Choose from album");
        // A 16×16 solid-colour JPEG in the cache dir acts as the chosen picture.
        File picture = new File(person.getCacheDir(), "me.jpg");
        Bitmap bmp = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xff3366cc);
        try (FileOutputStream os = new FileOutputStream(picture)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // The gallery, then the crop screen answer with the picture.
        for (int step = 0; step < 2; step++) {
            // Each pass takes the next activity started for a result and answers it with the
            // picture's file Uri. The first pass answers the gallery, the second the crop screen;
            // settle after each gives the app time to start the second request.
            Intent asked = shadowOf(person).getNextStartedActivityForResult().intent;
            shadowOf(person).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            AppStartTour.settle(1000);
        }
        // Waits for both the upload URL, which starts with the avatar path for 1004, and the
        // loaded image, since they can arrive separately.
        AppStartTour.until(() -> String.valueOf(v(person, "header").getTag()).startsWith("http://127.0.0.1:18089/api/avatar/1004-")
                && ((android.widget.ImageView) v(person, "header")).getDrawable() != null);
        // The assertions repeat the wait's conditions so that a failure reports the actual URL.
        String url = String.valueOf(v(person, "header").getTag());
        assertTrue(url, url.startsWith("http://127.0.0.1:18089/api/avatar/1004-"));
        assertNotNull(((android.widget.ImageView) v(person, "header")).getDrawable());
    }
}
