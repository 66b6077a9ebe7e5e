/*
 * Drives phone login, phone binding and email binding through the helpers imported statically from
 * MyTab, with one server run per class. The test reads the verification codes straight from the
 * server with server.sent(phone), so it can type the exact code the server expects. Two phone
 * logins run in turn, Ann and then Cy. Everything after the second login acts for Cy, which is why
 * Ann's phone and email count as bound to another account.
 */
package com.tormelin.reader;

import static com.tormelin.reader.MyTab.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Phone login, bind phone and email (the app in a sandbox of its own: one start, one server run). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tormelin.reader.phoneemailjob")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneEmailJobTest {
    @BeforeClass
    public static void server() throws Exception {
        startServer();
    }

    @AfterClass
    public static void stop() {
        stopServer();
    }

    /**
     * Phone login: the server sends a code to an account's phone (50025) and checks it (50035), for
     * two users; then that user binds a new phone (50013/50014) and an email (50056).
     */
    @Test
    public void phoneLoginThenBindPhoneAndEmail() throws Exception {
        // myTab() gives the main activity that every later step returns to.
        Activity main = myTab();
        Activity phone = phoneLogin(main);
        // With the field empty, the request is refused with a prompt.
        assertEquals("Please enter your phone number", click(phone, "get_phone_code"));
        type(phone, "account_et", "5550199");
        // 5550199 belongs to no account, so the server refuses to send a code.
        assertEquals("No account with the phone 5550199", click(phone, "get_phone_code"));
        type(phone, "account_et", "5550102");
        assertEquals("Code sent", click(phone, "get_phone_code"));
        // The code recorded by the server for this phone; no message is actually delivered.
        String code = server.sent("5550102");
        // Picks a code that cannot be the right one. If the server sent "482913", the test types
        // "000000"; only when the sent code is itself "000000" does it type "111111".
        type(phone, "new_pwd_et", code.equals("000000") ? "111111" : "000000");
        assertEquals("Wrong code", click(phone, "confirm_tv"));
        type(phone, "new_pwd_et", code);
        assertEquals("Logged in", click(phone, "confirm_tv"));
        // After login, the My tab shows the account's data, checked here by two expected texts.
        assertShows(main, "Ann", "500");
        // A second phone login switches the session to Cy; the bind steps below then run for Cy.
        phone = phoneLogin(main);
        type(phone, "account_et", "5550104");
        click(phone, "get_phone_code");
        type(phone, "new_pwd_et", server.sent("5550104"));
        assertEquals("Logged in", click(phone, "confirm_tv"));
        assertShows(main, "Cy", "12");

        click(main, "bind_phone");
        Activity bind = AppStartTour.follow(main, 1);
        // The bind screen opens filled with the phone Cy just logged in with.
        assertEquals("5550104", text(bind, "phone_et"));
        click(bind, "change_tv");
        // After change_tv, asking for a code without typing a new number is refused.
        assertEquals("Invalid phone number", click(bind, "get_identifying_tv"));
        type(bind, "phone_et", "5550102");
        // 5550102 is Ann's phone from the first login, so it can't be bound to Cy.
        assertEquals("The phone is bound to another account", click(bind, "get_identifying_tv"));
        type(bind, "phone_et", "5550144");
        assertEquals("Code sent", click(bind, "get_identifying_tv"));
        type(bind, "identifying_et", "12345x");
        // A wrong code is rejected before the real one is typed.
        assertEquals("Wrong code", click(bind, "confirm_tv"));
        type(bind, "identifying_et", server.sent("5550144"));
        assertEquals("Phone 5550144 bound", click(bind, "confirm_tv"));

        click(main, "bind_email");
        Activity email = AppStartTour.follow(main, 1);
        // With the email field empty, right_view is refused before any request.
        assertEquals("Please enter your email", click(email, "right_view"));
        type(email, "email_edit", "ann@example.com");
        click(email, "right_view");
        // The server's reply comes as a dialog, read with dialogText(), and not as the text
        // click() returns.
        assertEquals("The email is bound to another account", dialogText());
        type(email, "email_edit", "cy@example.com");
        click(email, "right_view");
        assertEquals("A confirmation mail was sent to cy@example.com", dialogText());
    }

    /** My -> settings -> switch account -> phone login. */
    private static Activity phoneLogin(Activity main) throws Exception {
        // The class-name check makes a wrong screen fail here, not at a later click.
        Activity login = loginScreen(main);
        click(login, "phone_login_tv");
        Activity phone = AppStartTour.follow(login, 1);
        assertEquals("PhoneLoginActivity", phone.getClass().getSimpleName());
        return phone;
    }
}
