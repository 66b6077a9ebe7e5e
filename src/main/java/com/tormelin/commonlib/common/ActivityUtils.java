/*
 * Finds the activity behind a context, view or fragment and tells whether it can still be used. It
 * also wraps the app-wide AppContext: readiness and background state, channel, screen size, bitmap
 * sampling, storage paths and the bundled font assets. Most aliases hand on to one worker,
 * getActivity(Context) or isActivityInvalid, so a change there reaches every alias. The asset
 * helpers read AppContext.context, so they need it to be set first, which isAppReady reports.
 */
package com.tormelin.commonlib.common;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.storage.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Finding the activity behind a context or view, and whether it is still usable. */
public final class ActivityUtils {
    /** Asset folder holding the bundled fonts. */
    private static final String FONT_DIR = "font";
    /** Base class of the book reader screen. */
    private static final String READER_ACTIVITY = "com.tormelin.bookread.text.ViewerActivity";

    private ActivityUtils() {
    }

    // ---- finding the activity

    public static Activity getActivity(Context context) {
        // Views and dialogs often hold a themed wrapper around the activity, so the walk unwraps
        // base contexts until it meets an Activity.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        // A chain that holds no activity, such as the application context, ends here with null.
        return null;
    }

    public static Activity getActivity(View view) {
        return view == null ? null : getActivity(view.getContext());
    }

    public static Activity findActivity(Context context) {
        return getActivity(context);
    }

    public static Activity findActivity(View view) {
        return getActivity(view);
    }

    public static Activity fromContext(Context context) {
        return getActivity(context);
    }

    public static Activity fromView(View view) {
        return getActivity(view);
    }

    // ---- still usable?

    public static boolean isActivityInvalid(Activity a) {
        // A null activity counts as invalid, so callers can pass the result of getActivity
        // straight in.
        return a == null || a.isFinishing() || a.isDestroyed();
    }

    public static boolean isInvalid(Activity a) {
        return isActivityInvalid(a);
    }

    public static boolean isActivityDestroyed(Activity a) {
        return isActivityInvalid(a);
    }

    public static boolean isDestroyed(Activity a) {
        return isActivityInvalid(a);
    }

    public static boolean isFinishing(Activity a) {
        return isActivityInvalid(a);
    }

    public static boolean isActivityGone(Activity a) {
        return isActivityInvalid(a);
    }

    public static boolean isActivityUnavailable(Activity a) {
        return isActivityInvalid(a);
    }

    public static boolean isAlive(Activity a) {
        return !isActivityInvalid(a);
    }

    public static boolean isContextDestroyed(Context c) {
        Activity a = getActivity(c);
        // A non-null context with no activity behind it, such as the application context, counts
        // as alive; only a null context or a finishing or destroyed activity counts as destroyed.
        return c == null || (a != null && isActivityInvalid(a));
    }

    public static boolean isDestroyed(View v) {
        return v == null || isContextDestroyed(v.getContext());
    }

    public static boolean isViewDestroyed(View v) {
        return isDestroyed(v);
    }

    public static boolean isViewInvalid(View v) {
        return isDestroyed(v);
    }

    public static boolean isDetached(View v) {
        // Stricter than isDestroyed: a live view that is not attached to a window also counts.
        return v == null || !v.isAttachedToWindow() || isDestroyed(v);
    }

    public static boolean isFragmentGone(Fragment f) {
        // getActivity() is null once the fragment has left its host, and isActivityInvalid treats
        // that null as gone.
        return f == null || !f.isAdded() || f.isDetached() || f.isRemoving() || isActivityInvalid(f.getActivity());
    }

    /** The view or one of its descendants is an ad view (a class whose name holds "AdView"). */
    public static boolean hasAdView(View v) {
        if (v == null) return false;
        // Matches the runtime class name, package included, and then searches children depth
        // first, stopping at the first hit.
        if (v.getClass().getName().contains("AdView")) return true;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (hasAdView(g.getChildAt(i))) return true;
            }
        }
        return false;
    }

    /** The context belongs to the book reader screen. */
    public static boolean isReaderMode(Context c) {
        Activity a = getActivity(c);
        if (a == null) return false;
        try {
            // The reader class is looked up by name at run time, and isInstance also accepts its
            // subclasses; when the class is not in the app the answer is false.
            return Class.forName(READER_ACTIVITY).isInstance(a);
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    // ---- app state

    public static boolean isAppReady() {
        return AppContext.context != null;
    }

    /** Ads are shown only while the app is in the foreground. */
    public static boolean canShowAd() {
        // Both must hold: AppContext is set and the app is not in the background.
        return isAppReady() && !AppContext.inBackground;
    }

    public static String getChannel(Context c) {
        return AppContext.channel;
    }

    public static String getChannelName(Context c) {
        return AppContext.channel;
    }

    public static int[] getScreenSize(Activity a) {
        // A null activity falls back to the application's resources; the sizes are pixels in the
        // current orientation.
        DisplayMetrics dm = (a != null ? a.getResources() : AppContext.context.getResources()).getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /** inSampleSize that brings the decoded bounds in opts down to about width x height. */
    public static int computeSampleSize(int width, int height, BitmapFactory.Options opts) {
        int sample = 1;
        // Doubles the sample while the halved bounds still cover the target. For example, a
        // 4000x3000 image and a 1000x750 target give 2, then 4 (1000x750), and stop before 8
        // (500x375). The result is a power of two and never below 1, and opts must already hold
        // the decoded bounds.
        while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }

    // ---- files

    public static String getAbsolutePath(String path) {
        return StorageUtils.getFullPath(path);
    }

    /** The full path of a storage path, with its parent folders made. */
    public static String ensureFilePath(String path) {
        String full = StorageUtils.getFullPath(path);
        File parent = new File(full).getParentFile();
        // A path whose file has no parent folder is returned as is; the result of mkdirs is not
        // checked.
        if (parent != null && !parent.exists()) parent.mkdirs();
        return full;
    }

    public static String[] listAssetFonts() {
        try {
            // Returns names inside the font folder, not full asset paths; null means the listing
            // failed.
            return AppContext.context.getAssets().list(FONT_DIR);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean hasAssetFonts() {
        String[] fonts = listAssetFonts();
        return fonts != null && fonts.length > 0;
    }

    public static String[] getFontFileNames() {
        String[] fonts = listAssetFonts();
        return fonts == null ? new String[0] : fonts;
    }

    public static void copyAsset(String assetPath, String destPath) throws IOException {
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        // Parent folders are made first so that FileOutputStream can create the file; an existing
        // file is overwritten.
        if (parent != null) parent.mkdirs();
        // try-with-resources closes both streams even when a read or write throws, and the
        // IOException reaches the caller.
        try (InputStream in = AppContext.context.getAssets().open(assetPath);
             OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        }
    }
}
