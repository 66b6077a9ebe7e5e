/*
 * Drives one settings session in its own sandbox, so the app's static state starts fresh. It logs
 * in first so that account deletion has an account to remove. It then toggles the sign-in
 * reminder, rates the app, and deletes the account. Finally it checks that the main screen falls
 * back to the guest and that the old login is refused.
 */
package com.tormelin.reader;

import static com.tormelin.reader.MyTab.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The settings job (the app in a sandbox of its own: one start, one server run). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tormelin.reader.settingsjob")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobTest {
    @BeforeClass
    public static void server() throws Exception {
        startServer();
    }

    @AfterClass
    public static void stop() {
        stopServer();
    }

    /** Settings: the sign-in reminder (1303), rating the app (10008/10009) and deleting the account (1101). */
    @Test
    public void settingsReminderRatingAndAccountDeletion() throws Exception {
        Activity main = myTab();
        assertEquals("Logged in", login(loginScreen(main), "cy", "cy7890"));
        click(main, "setting_view");
        Activity setting = AppStartTour.follow(main, 1);
        // no row that nothing joins (the service contacts are the About screen's)
        assertFalse(AppStartTour.screen(setting, "settings").toString().contains("Service"));
        click(setting, "notification");
        Activity reminder = AppStartTour.follow(setting, 1);
        // The reminder's current state is read first so the test holds either way: with on true,
        // the first tap must report "off" and the second "on" again.
        boolean on = v(reminder, "everyday_sign_selected").isSelected();
        assertEquals("Sign-in reminder " + (on ? "off" : "on"), click(reminder, "everyday_sign"));
        assertEquals("Sign-in reminder " + (on ? "on" : "off"), click(reminder, "everyday_sign"));

        click(setting, "rl_score");
        View rate = dialog(setting, "AppScoreDialog").getDialog().getWindow().getDecorView();
        androidx.recyclerview.widget.RecyclerView stars = (androidx.recyclerview.widget.RecyclerView) v(rate, "stars");
        // The child at index 1 is the second star, which is why the thank-you text below says 2
        // stars.
        stars.getChildAt(1).performClick();
        AppStartTour.settle(500);
        click((View) find(rate, "Good books").getParent()); // the tag's row takes the tap
        assertEquals("Thanks for rating us 2 stars", click(v(rate, "send")));
        // Once a rating is sent, the rating row no longer opens its dialog, so both the click
        // result and the dialog lookup are null.
        assertEquals(null, click(setting, "rl_score"));
        assertEquals(null, dialog(setting, "AppScoreDialog"));

        click(setting, "account_cancellation");
        DialogFragment cancel = dialog(setting, "AccountCancellationDialog");
        View root = cancel.getDialog().getWindow().getDecorView();
        assertTrue(v(root, "main_view").isShown());
        assertFalse(v(root, "main_view2").isShown());
        clickText(root, "Delete");
        assertFalse(v(root, "main_view").isShown());
        assertTrue(v(root, "main_view2").isShown());
        clickText(root, "Return");
        AppStartTour.settle(500);
        assertTrue(setting.isFinishing());
        // Robolectric does not deliver a finished activity's result on its own, so the setting
        // screen's result code is passed to main by hand.
        shadowOf(main).receiveResult(setting.getIntent(), shadowOf(setting).getResultCode(), null);
        AppStartTour.settle(2000);
        assertShows(main, "Guest 1001");
        // The deleted account must be gone from the server, so logging in with the same name and
        // password now fails.
        assertEquals("No account named cy", login(loginScreen(main), "cy", "cy7890"));
    }
}
