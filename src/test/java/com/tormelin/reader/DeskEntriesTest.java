package com.tormelin.reader;

import static com.tormelin.reader.ShelfNav.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import android.graphics.drawable.BitmapDrawable;

import com.jr.cdxs.ereader.R;
import com.tormelin.desk.AppCoroutineScope;
import com.tormelin.config.ComponentsGuideVo;
import com.tormelin.desk.BookShelfAppWidgetProvider;
import com.tormelin.desk.dialog.AppWidgetAddGuideViewHolder;
import com.tormelin.desk.dialog.BookShelfAppWidgetAddGuideDialog;

import java.util.Iterator;

import kotlinx.coroutines.Job;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The home-screen widget and the "Continue reading" shortcut, against books read from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tormelin.reader.desktest")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeskEntriesTest {
    @BeforeClass
    public static void startServer() throws Exception {
        AppStartTour.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppStartTour.stopServer();
    }

    /** What a tap on the widget view starts, opened the way a tap on a running app's entry arrives. */
    private static Activity tap(View v) throws Exception {
        v.performClick();
        Intent entry = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        entry.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        open(entry);
        return next();
    }

    /** Waits for the widget's builds, which run in the app's desk scope on Dispatchers.IO. */
    private static void awaitDeskWork() throws Exception {
        Job scope = (Job) AppCoroutineScope.getScope().getCoroutineContext().get(Job.Key);
        AppStartTour.until(() -> {
            boolean busy = false;
            for (Iterator<Job> it = scope.getChildren().iterator(); it.hasNext(); ) busy |= it.next().isActive();
            return !busy;
        });
    }

    private static int centre(View widget, int slot) {
        Bitmap b = ((BitmapDrawable) ((ImageView) view(widget, "iv_book_cover_" + slot)).getDrawable()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void widgetShowsTheBooksReadAndItsButtonsAndTheShortcutOpenTheirPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startApp();
        // Launchers list the widget: the receiver names its appwidget-provider.
        ComponentName provider = new ComponentName(app, BookShelfAppWidgetProvider.class);
        int info = app.getPackageManager().getReceiverInfo(provider, PackageManager.GET_META_DATA).metaData.getInt("android.appwidget.provider");
        XmlResourceParser xml = app.getResources().getXml(info);
        xml.next();
        xml.next();
        assertEquals("appwidget-provider", xml.getName());
        assertEquals(R.layout.book_shelf_app_widget_layout, xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0));

        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int id = shadowOf(widgets).createWidgets(BookShelfAppWidgetProvider.class, R.layout.book_shelf_app_widget_layout, 1)[0];
        awaitDeskWork();
        // Nothing read yet: the discover button opens the store tab, sign-in the welfare page.
        assertEquals("MainActivity", tap(view(shadowOf(widgets).getViewFor(id), "layout_discover")).getClass().getSimpleName());
        assertTrue(shown(top()).contains("Store"));
        awaitDeskWork();
        assertEquals("FragmentWrapperActivity", tap(view(shadowOf(widgets).getViewFor(id), "layout_signin")).getClass().getSimpleName());
        back();

        read("101");
        read("102");
        awaitDeskWork();
        // The reader refreshed the widget: two books (the last read first) with the names and covers
        // the reader saved (40004), then the "add" slot.
        View widget = shadowOf(widgets).getViewFor(id);
        assertEquals("Clockwork Garden", ((TextView) view(widget, "tv_book_title_1")).getText().toString());
        assertEquals("The Lighthouse Keeper's Daughter", ((TextView) view(widget, "tv_book_title_2")).getText().toString());
        assertEquals("", ((TextView) view(widget, "tv_book_title_3")).getText().toString());
        // Each book's own cover (the server's covers differ in colour; the default cover is one).
        assertNotEquals(centre(widget, 1), centre(widget, 2));
        Activity reader = tap(view(widget, "iv_book_cover_1"));
        assertEquals("102", reader.getIntent().getStringExtra("bookId"));
        reader.finish();
        popFinished();

        // The "Continue reading" shortcut the app pushed reopens the book read last.
        ShortcutInfo lastRead = null;
        for (ShortcutInfo s : app.getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            if (s.getId().equals("shortcut_last_read")) lastRead = s;
        }
        Intent shortcut = lastRead.getIntent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        open(shortcut);
        FragmentActivity reader2 = (FragmentActivity) next();
        assertEquals("102", reader2.getIntent().getStringExtra("bookId"));

        // The add-widget guide over the reader: its "Add" and close buttons; close closes it.
        AppWidgetAddGuideViewHolder holder = new AppWidgetAddGuideViewHolder(reader2);
        holder.setData(new ComponentsGuideVo());
        AppStartTour.settle(300);
        BookShelfAppWidgetAddGuideDialog guide = new BookShelfAppWidgetAddGuideDialog();
        guide.setViewHolder(holder);
        guide.showDialog(reader2.getSupportFragmentManager());
        AppStartTour.settle(300);
        View content = guide.getDialog().getWindow().getDecorView();
        assertEquals("Add", ((TextView) view(content, "tv_add")).getText().toString());
        view(content, "iv_close").performClick();
        AppStartTour.settle(100);
        assertTrue(guide.getDialog() == null || !guide.getDialog().isShowing());
    }
}
