package com.tormelin.reader;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.BindException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import stubserver.StubServer;

/**
 * The start as the host runs it: Robolectric creates ApplicationReader from the manifest, the launcher
 * intent opens GuideActivity, and the activities the app itself starts are followed to MainActivity.
 * Each screen reached prints its visible text and is written as a PNG to target/screens/.
 * -Dtab=shelf|store|welfare|my clicks that tab in MainActivity; -Dndaction=... is handed to the app
 * as the "nd_action" extra of the launch intent (as an outside link would), and the screens it opens
 * are followed too. The replacement server runs in-process on 127.0.0.1:18089 (res host_url_1/2).
 */
@RunWith(RobolectricTestRunner.class)
// The app keeps its state in static fields (initApp runs once, preferences and the user sit in
// singletons) and Robolectric keeps one class loader for test classes of the same config: a package
// of its own (no such classes) gives the tour its own sandbox, so each start is a first start, as in a new process.
@Config(instrumentedPackages = "com.tormelin.reader.tour")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTour {
    static final String[] TABS = {"shelf", "store", "welfare", "my"};
    static final String[] TAB_IDS = {"shelf_tab", "store_tab", "welfare_tab", "user_tab"};
    private static StubServer server;
    private static int shot;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server != null) return;
        try {
            server = new StubServer(18089, Paths.get("stubs/server/data"));
            server.start();
        } catch (BindException e) {
            System.out.println("port 18089 already serves (another test class started the server)");
        }
    }

    /** Frees the port for the next test class (each class starts the server it needs). */
    @AfterClass
    public static void stopServer() {
        if (server != null) server.stop();
        server = null;
    }

    @Test
    public void tour() throws Exception {
        Activity main = start(System.getProperty("ndaction"));
        String tab = System.getProperty("tab");
        if (tab != null && !tab.isEmpty() && !"shelf".equals(tab)) clickTab(main, tab);
        // Screens the ndaction (or the tab) opened.
        follow(main, 5);
    }

    /** Launches the app and follows its own intents until MainActivity (or nothing more starts). */
    static Activity start(String ndAction) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The simulated device is online (the app checks the active network's INTERNET capability).
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", launch);
        if (ndAction != null && !ndAction.isEmpty()) launch.putExtra("nd_action", ndAction);
        Activity a = open(launch);
        while (!a.getClass().getSimpleName().equals("MainActivity")) {
            Activity next = follow(a, 1);
            if (next == a) break;
            a = next;
        }
        return a;
    }

    /** Follows up to max activities the app starts (waiting for each as until does). */
    static Activity follow(Activity from, int max) throws Exception {
        Activity a = from;
        for (int i = 0; i < max; i++) {
            Intent[] next = {null};
            until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
            if (next[0] == null || next[0].getComponent() == null) break;
            a = open(next[0]);
        }
        return a;
    }

    /**
     * Runs the app until done (asked once a step): up to 8 s of app time (settle), then with app time at
     * the pace of real time, for the app's own threads (requests, downloads), which settle outpaces, till
     * a minute of real time has passed since the call (they answer late on a slow, busy machine).
     */
    static boolean until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        for (int t = 0; t < 160 || System.currentTimeMillis() < end; t++) {
            if (done.getAsBoolean()) return true;
            if (t < 160) {
                settle(50);
            } else {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
        }
        return done.getAsBoolean();
    }

    @SuppressWarnings("unchecked")
    static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(
                intent.getComponent().getClassName(), true, AppStartTour.class.getClassLoader());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).create();
        dropNestedLoop();
        Activity a = c.start().postCreate(null).resume().visible().topActivityResumed(true).get();
        settle(2500);
        screen(a, cls.getSimpleName());
        return a;
    }

    /**
     * The first activity's creation runs ApplicationReader.initApp, whose keepMainLooperAlive posts a
     * message that calls Looper.loop() on the main thread (to outlive some UI crashes). Here the main
     * thread is the test's thread, so that loop would never hand it back: the tour takes that one
     * message out of the main queue before the looper runs it.
     */
    static void dropNestedLoop() throws Exception {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        Field head = MessageQueue.class.getDeclaredField("mMessages");
        Field next = Message.class.getDeclaredField("next");
        head.setAccessible(true);
        next.setAccessible(true);
        Message found = null;
        synchronized (queue) {
            for (Message m = (Message) head.get(queue); m != null && found == null; m = (Message) next.get(m)) {
                Method in = m.getCallback() == null ? null : m.getCallback().getClass().getEnclosingMethod();
                if (in != null && in.getName().equals("keepMainLooperAlive")) found = m;
            }
        }
        if (found != null) found.getTarget().removeCallbacks(found.getCallback());
    }

    /** Clicks a tab of MainActivity the way a user would, and shows the screen. */
    static Fragment clickTab(Activity main, String tab) throws Exception {
        int i = java.util.Arrays.asList(TABS).indexOf(tab);
        if (i < 0) throw new IllegalArgumentException("tab is one of shelf, store, welfare, my: " + tab);
        int id = main.getResources().getIdentifier(TAB_IDS[i], "id", main.getPackageName());
        settle(1100);
        main.findViewById(id).performClick();
        settle(3000);
        screen(main, "MainActivity-" + tab);
        return shownFragment(main);
    }

    /** The tab's fragment that shows (a dialog the app pops up over it is not the tab). */
    static Fragment shownFragment(Activity main) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && !(f instanceof DialogFragment)) return f;
        }
        return null;
    }

    /** Lets the app's threads answer and the main looper run, for ms of app time. */
    static void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Prints the visible text of the screen and writes it as target/screens/NN-name.png. */
    static List<String> screen(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        texts(root, texts);
        System.out.println("== screen " + (++shot) + ": " + name + " ==");
        for (String s : texts) System.out.println("  " + s);
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            File out = new File("target/screens", String.format("%02d-%s.png", shot, name));
            out.getParentFile().mkdirs();
            try (FileOutputStream os = new FileOutputStream(out)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("  -> " + out.getPath());
        }
        return texts;
    }

    static void texts(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), out);
        }
    }
}
