package com.tormelin.reader;

import static com.tormelin.reader.AppStartTour.dropNestedLoop;
import static com.tormelin.reader.AppStartTour.screen;
import static com.tormelin.reader.AppStartTour.settle;
import static com.tormelin.reader.AppStartTour.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.reader.activity.BookDetail2Activity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * The app driven as a user drives it, over AppStartTour's start: each activity the app starts is
 * opened on top of the one that started it (which pauses), and an activity that finishes (back)
 * uncovers the one below, which resumes.
 */
final class ShelfNav {
    private static final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    private ShelfNav() {
    }

    static Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Launcher -> splash -> MainActivity (shelf tab), on a device that is online. */
    static Activity startApp() throws Exception {
        stack.clear();
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        for (int i = 0; i < 4 && (top() == null || !top().getClass().getSimpleName().equals("MainActivity")); i++) next();
        return top();
    }

    @SuppressWarnings("unchecked")
    static Activity open(Intent intent) throws Exception {
        if (!stack.isEmpty()) stack.peek().pause().stop();
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).create();
        dropNestedLoop();
        stack.push(c.start().postCreate(null).resume().visible().topActivityResumed(true));
        settle(2500);
        screen(c.get(), cls.getSimpleName());
        popFinished();
        return top();
    }

    /** Opens the next activity the app starts (waiting as AppStartTour.until does). */
    static Activity next() throws Exception {
        Intent[] n = {null};
        if (AppStartTour.until(() -> (n[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && n[0].getComponent() != null)) return open(n[0]);
        return top();
    }

    /** Drops the activities that finished; the one left on top resumes. */
    static void popFinished() throws Exception {
        boolean changed = false;
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (!c.get().isFinishing()) continue;
            if (c == stack.peek()) c.pause().stop();
            c.destroy();
            stack.remove(c);
            changed = true;
        }
        if (changed && !stack.isEmpty()) {
            ActivityController<? extends Activity> c = stack.peek();
            c.restart().resume().topActivityResumed(true);
            settle(2500);
            screen(c.get(), c.get().getClass().getSimpleName());
        }
    }

    /** The back key. */
    static void back() throws Exception {
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle(1000);
        popFinished();
    }

    static <V extends View> V view(Activity a, String id) {
        return view(a.getWindow().getDecorView(), id);
    }

    static <V extends View> V view(View root, String id) {
        return root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
    }

    static void click(View v) throws Exception {
        v.performClick();
        settle(1500);
        popFinished();
    }

    /** An entry of the shelf's menu ("Menu" opens it when it is closed). */
    static void shelfMenu(Activity main, String entry) throws Exception {
        if (view(main, "shelf_menu").getVisibility() != View.VISIBLE) click(view(main, "manager_btn_black"));
        click(view(main, entry));
    }

    /** Clicks the view that shows this text (or its clickable parent). */
    static void clickText(Activity a, String text) throws Exception {
        List<View> found = new ArrayList<>();
        find(a.getWindow().getDecorView(), text, found);
        View v = found.get(0);
        while (!v.isClickable()) v = (View) v.getParent();
        click(v);
    }

    private static void find(View v, String text, List<View> out) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), text, out);
        }
    }

    static List<String> shown(Activity a) {
        List<String> out = new ArrayList<>();
        texts(a.getWindow().getDecorView(), out);
        return out;
    }

    /** Opens the book's page (as a store row does), taps "Read now", and leaves the reader. */
    static void read(String bookId) throws Exception {
        settle(1600); // the reader opens once per 1.5 s
        BookDetail2Activity.start(top(), bookId, false);
        BookDetail2Activity page = (BookDetail2Activity) next();
        // its buttons take clicks once the server's book module is in
        AppStartTour.until(() -> page.getViewModel(com.tormelin.reader.viewmodel.BookDetailViewModel.class).getBookModule().getValue() != null);
        click(view(page, "read_now_tv"));
        Activity reader = next();
        AppStartTour.until(() -> ((com.tormelin.bookread.text.TextViewerActivity) reader).textDraw.getCurrentPage() != null); // its page is read
        reader.finish();
        popFinished();
        back(); // the book page
    }

    /** The replacement server's JSON answer for the guest (the app's user before any login). */
    static String server(String query) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:18089/api?showjson=1&" + query).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
