/*
 * Runs one test against the class's server run, starting from the My tab. It covers the login
 * form's refusals, the forgot-password dialog for an unknown and a known email, and two logins
 * that each show their own name, balance and gift coins page. It ends with a password change after
 * which only the new password logs in. MyTab's login and click return the toast each action led
 * to, so every step asserts on that text.
 */
package com.tormelin.reader;

import static com.tormelin.reader.MyTab.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The login job (the app in a sandbox of its own: one start, one server run). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tormelin.reader.loginjob")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginJobTest {
    /**
     * The app's screens talk to this server, so it must run before the test starts the app.
     */
    @BeforeClass
    public static void server() throws Exception {
        startServer();
    }

    @AfterClass
    public static void stop() {
        stopServer();
    }

    /** Login (6010): empty, unknown and wrong-password logins are refused; two users log in (My > Gift coins shows each one's page); forgot and change password. */
    @Test
    public void loginSwitchesUsersAndRefusesBadInput() throws Exception {
        Activity main = myTab();
        Activity login = loginScreen(main);
        // An empty account is refused whatever the password; the returned text is the toast the
        // click led to.
        assertEquals("Please enter your account", login(login, "", "ann123"));
        assertEquals("No account named nobody", login(login, "nobody", "nobody1"));
        assertEquals("Wrong password", login(login, "ann", "wrong1"));

        click(login, "forget_pwd");
        Dialog mail = ShadowDialog.getLatestDialog();
        // The dialog's first EditText takes the email, and the same field is reused for the second
        // try.
        edit(mail.getWindow().getDecorView()).setText("nobody@example.com");
        assertEquals("No account with the email nobody@example.com", clickText(mail.getWindow().getDecorView(), "OK"));
        edit(mail.getWindow().getDecorView()).setText("ann@example.com");
        assertEquals("Password reset", clickText(mail.getWindow().getDecorView(), "OK"));
        // Only the successful reset closes the dialog; the refused email left it open for the
        // retry.
        assertFalse(mail.isShowing());

        assertEquals("Logged in", login(login, "ann", "ann123"));
        // A successful login finishes its screen, so each further login opens a fresh one through
        // loginScreen.
        assertTrue(login.isFinishing());
        assertShows(main, "Ann", "500");
        String page = giftCoinsPage(main); // My > Gift coins: the logged-in user's page
        assertTrue(page, page.contains("Your gift coins: 20"));
        assertEquals("Logged in", login(loginScreen(main), "bo", "bo4567"));
        assertShows(main, "Bo", "5");
        page = giftCoinsPage(main);
        assertTrue(page, page.contains("Your gift coins: 0"));

        click(main, "reset_password");
        Activity reset = AppStartTour.follow(main, 1);
        // Both the old password and the repeat are wrong here, yet only the mismatch is reported,
        // so that check comes first.
        type(reset, "old_pwd_et", "wrong1");
        type(reset, "new_pwd_et", "bo9999");
        type(reset, "new_pwd_again_et", "bo9998");
        assertEquals("Passwords do not match", click(reset, "confirm_tv"));
        type(reset, "new_pwd_again_et", "bo9999");
        assertEquals("Wrong old password", click(reset, "confirm_tv"));
        type(reset, "old_pwd_et", "bo4567");
        assertEquals("Reset done", click(reset, "confirm_tv"));
        // After the change, the old password is refused and the new one logs in.
        login = loginScreen(main);
        assertEquals("Wrong password", login(login, "bo", "bo4567"));
        assertEquals("Logged in", login(login, "bo", "bo9999"));
    }
}
