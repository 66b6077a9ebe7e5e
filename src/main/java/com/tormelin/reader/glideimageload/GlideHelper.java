/*
 * A static facade over Glide's process-wide singleton. The test hooks (init, setGlide, tearDown,
 * discardGlide) and the cache-directory lookups pass straight through to Glide. Each with overload
 * narrows Glide's request manager to ImageRequestManager, which only works if Glide was configured
 * to produce that type. Otherwise every with call fails at runtime.
 */
package com.tormelin.reader.glideimageload;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

/**
 * Static entry points that delegate to {@link Glide}; the {@code with} methods return the
 * request manager as a {@link ImageRequestManager}.
 */
public final class GlideHelper {
    /**
     * The private constructor keeps this class from being instantiated, since all of its members
     * are static.
     */
    private GlideHelper() { // utility class.
    }

    @VisibleForTesting
    @SuppressLint("VisibleForTests")
    public static void tearDown() {
        // tearDown and discardGlide both call Glide.tearDown, so either one resets the singleton
        // the same way.
        Glide.tearDown();
    }

    @NonNull
    public static Glide getGlide( @NonNull Context context) {
        return Glide.get(context);
    }

    @Nullable
    public static File getPhotoCacheDir( @NonNull Context context) {
        // May return null, as annotated, so callers must check the result before using it as a
        // directory.
        return Glide.getPhotoCacheDir(context);
    }

    @Nullable
    public static File getPhotoCacheDirNamed( @NonNull Context context, @NonNull String cacheName) {
        // Same as getPhotoCacheDir, but resolves a subdirectory with the given cacheName.
        return Glide.getPhotoCacheDir(context, cacheName);
    }

    @VisibleForTesting
    @SuppressLint("VisibleForTests")
    public static void init( @NonNull Context context,  @NonNull GlideBuilder builder) {
        // Builds the Glide singleton from a caller-supplied GlideBuilder instead of the default
        // configuration.
        Glide.init(context, builder);
    }

    @Deprecated
    @VisibleForTesting
    @SuppressLint("VisibleForTests")
    public static void setGlide(Glide glide) {
        // Installs an already built Glide instance as the singleton.
        Glide.init(glide);
    }

    @VisibleForTesting
    @SuppressLint("VisibleForTests")
    public static void discardGlide() {
        Glide.tearDown();
    }

    /**
     * Every with method casts the returned manager to ImageRequestManager. If the installed manager
     * is not an ImageRequestManager, the call throws ClassCastException.
     */
    @NonNull
    public static ImageRequestManager with( @NonNull Activity activity) {
        return (ImageRequestManager) Glide.with(activity);
    }

    @Deprecated
    @NonNull
    public static ImageRequestManager with( @NonNull Fragment fragment) {
        return (ImageRequestManager) Glide.with(fragment);
    }

    @NonNull
    public static ImageRequestManager with( @NonNull Context context) {
        return (ImageRequestManager) Glide.with(context);
    }

    @NonNull
    public static ImageRequestManager with(@NonNull  View view) {
        return (ImageRequestManager) Glide.with(view);
    }

    @NonNull
    public static ImageRequestManager with2(@NonNull androidx.fragment.app.Fragment fragment) {
        // Takes the androidx Fragment. The deprecated with overload above takes the platform
        // android.app.Fragment.
        return (ImageRequestManager) Glide.with(fragment);
    }

    @NonNull
    public static ImageRequestManager with( @NonNull FragmentActivity activity) {
        return (ImageRequestManager) Glide.with(activity);
    }

}
