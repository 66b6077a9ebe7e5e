package com.tormelin.reader;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * What a user does on the My tab's screens (from the app's start, against the server
 * stand-in), for the job tests; each job test class starts the app once in a sandbox of its own.
 */
final class MyTab {
    static StubServer server;
    private static int toastsSeen;

    static void startServer() throws Exception {
        server = new StubServer(18089, Paths.get("stubs/server/data"));
        server.start();
    }

    static void stopServer() {
        server.stop();
    }

    static Activity myTab() throws Exception {
        Activity main = AppStartTour.start(null);
        AppStartTour.clickTab(main, "my");
        toasts();
        return main;
    }

    /** My -> settings -> switch account. */
    static Activity loginScreen(Activity main) throws Exception {
        click(main, "setting_view");
        Activity setting = AppStartTour.follow(main, 1);
        click(setting, "change_login");
        return AppStartTour.follow(setting, 1);
    }

    static String login(Activity login, String account, String pwd) throws Exception {
        type(login, "account_et", account);
        type(login, "new_pwd_et", pwd);
        return click(login, "confirm_tv");
    }

    /** My > Gift coins: the gift coins page the web view opens (fetched as it loads it); the page is closed again. */
    static String giftCoinsPage(Activity main) throws Exception {
        AppStartTour.until(MyTab::netIdle); // the app's requests after a login (its configuration) are answered
        click(main, "gift_money");
        Activity bag = AppStartTour.follow(main, 1);
        String url = shadowOf((android.webkit.WebView) v(bag, "webview")).getLastLoadedUrl();
        bag.finish();
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    static View v(Activity a, String id) {
        return v(a.getWindow().getDecorView(), id);
    }

    static View v(View root, String id) {
        return root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
    }

    static String text(Activity a, String id) {
        return ((TextView) v(a, id)).getText().toString();
    }

    static String text(View root, String id) {
        return ((TextView) v(root, id)).getText().toString();
    }

    /** Types into a field (which then has the focus) as a user does. */
    static void type(Activity a, String id, String text) {
        View field = v(a, id);
        field.requestFocus();
        shadowOf(a).setCurrentFocus(field);
        ((TextView) field).setText(text);
    }

    /** Clicks a view and returns the toast it led to (null for none). */
    static String click(Activity a, String id) throws Exception {
        return click(v(a, id));
    }

    /**
     * Clicks and waits for the answer: 1.5 s of app time, longer (up to 6 s) while no toast came,
     * each step first waiting (as until does) for the app's network requests to be answered.
     */
    static String click(View view) throws Exception {
        view.performClick();
        AppStartTour.settle(1500);
        for (int t = 1500; t < 6000 && shownToasts() == toastsSeen && AppStartTour.until(MyTab::netIdle); t += 250) AppStartTour.settle(250);
        return toasts();
    }

    private static boolean netIdle() {
        okhttp3.Dispatcher net = com.tormelin.net.retrofit.RestCreator.Companion.getOkHttpClient().dispatcher();
        return net.runningCallsCount() + net.queuedCallsCount() == 0;
    }

    private static int shownToasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
    }

    static String clickText(View root, String text) throws Exception {
        View view = find(root, text);
        assertNotNull(text, view);
        return click(view);
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static EditText edit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = edit(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /** The text of the last toast shown since the last call, or null. */
    static String toasts() throws Exception {
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        String last = null;
        for (int i = toastsSeen; i < shown.size(); i++) {
            Object shadow = Shadow.extract(shown.get(i));
            java.lang.reflect.Field f = shadow.getClass().getDeclaredField("text");
            f.setAccessible(true);
            last = String.valueOf(f.get(shadow));
        }
        toastsSeen = shown.size();
        return last;
    }

    /** The message of the dialog that shows last. */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        List<String> texts = new ArrayList<>();
        AppStartTour.texts(d.getWindow().getDecorView(), texts);
        return texts.get(0);
    }

    static DialogFragment dialog(Activity a, String name) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals(name)) return (DialogFragment) f;
        }
        return null;
    }

    static List<String> dialogTexts(Activity a, String name) {
        DialogFragment d = dialog(a, name);
        assertNotNull(name, d);
        List<String> texts = new ArrayList<>();
        AppStartTour.texts(d.getDialog().getWindow().getDecorView(), texts);
        return texts;
    }

    static void assertShows(Activity a, String... values) throws Exception {
        AppStartTour.settle(1000);
        AppStartTour.until(() -> { // the server's answer, on a slow machine too
            List<String> texts = new ArrayList<>();
            AppStartTour.texts(a.getWindow().getDecorView(), texts);
            return texts.containsAll(java.util.Arrays.asList(values));
        });
        List<String> texts = AppStartTour.screen(a, a.getClass().getSimpleName());
        for (String value : values) assertTrue(value + " in " + texts, texts.contains(value));
    }
}
