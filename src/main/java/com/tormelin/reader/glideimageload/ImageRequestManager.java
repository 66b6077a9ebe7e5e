/*
 * Extends Glide's request manager so every request it hands out is an ImageRequestBuilder and its
 * stored options are an ImageRequestOptions. Builders are created in one place, as(), and the
 * typed entry points call their base method and narrow the result. Options reach the base class
 * through setRequestOptions, which wraps any other RequestOptions before storing it. The
 * default-option and listener methods return this manager under its own type, so chained calls
 * keep access to the overrides.
 */
package com.tormelin.reader.glideimageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * Glide request manager whose builders and options are this package's subclasses. The return-type
 * overrides below only cast what the base class returns. They hold only while the base methods
 * build their requests through as().
 */
public class ImageRequestManager extends RequestManager {
    @Override
    protected void setRequestOptions(@NonNull RequestOptions requestOptions) {
        // Keeps the stored options an ImageRequestOptions whatever the caller passes. Other
        // options are copied into a fresh one via apply rather than stored directly.
        if (requestOptions instanceof ImageRequestOptions) {
            // An ImageRequestOptions goes to the base class unchanged.
            super.setRequestOptions(requestOptions);
        } else {
            // apply merges the caller's settings onto an empty ImageRequestOptions, so a plain
            // RequestOptions with, say, centerCrop set becomes an ImageRequestOptions with
            // centerCrop set, and that new object is what gets stored.
            super.setRequestOptions(new ImageRequestOptions().apply(requestOptions));
        }
    }

    /**
     * The glide and context fields that as() reads are set by this base constructor.
     */
    public ImageRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Covariant override only, so chained calls keep the ImageRequestManager type.
     */
    @NonNull
    @Override
    public ImageRequestManager addDefaultRequestListener(RequestListener<Object> listener) {
        return (ImageRequestManager) super.addDefaultRequestListener(listener);
    }

    /**
     * Synchronized on this manager, like the method it overrides; the result is this same manager,
     * so the cast only restores the subclass type.
     */
    @NonNull
    @Override
    public synchronized ImageRequestManager applyDefaultRequestOptions(@NonNull RequestOptions options) {
        return (ImageRequestManager) super.applyDefaultRequestOptions(options);
    }

    @NonNull
    @Override
    @CheckResult
    public <ResourceType> ImageRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Every builder this manager creates comes from here. The casts in asBitmap, asDrawable,
        // asGif, download and the load overloads succeed only because of it.
        return new ImageRequestBuilder<>(glide, this, resourceClass, context);
    }

    /**
     * The base applies its bitmap decode settings to the builder that as() produced, so the result
     * keeps both those settings and this package's builder type.
     */
    @NonNull
    @Override
    @CheckResult
    public ImageRequestBuilder<Bitmap> asBitmap() {
        return (ImageRequestBuilder<Bitmap>) super.asBitmap();
    }

    @NonNull
    @Override
    @CheckResult
    public ImageRequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder<Drawable>) super.asDrawable();
    }

    @NonNull
    @Override
    @CheckResult
    public ImageRequestBuilder<File> asFile() {
        return (ImageRequestBuilder<File>) super.asFile();
    }

    /**
     * The fully qualified GifDrawable in the return type and the imported GifDrawable in the cast
     * name the same class.
     */
    @NonNull
    @Override
    @CheckResult
    public ImageRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> asGif() {
        return (ImageRequestBuilder<GifDrawable>) super.asGif();
    }

    @NonNull
    @Override
    @CheckResult
    public ImageRequestBuilder<File> download(@Nullable Object model) {
        // download(model) is downloadOnly() with the model already set; both give File builders.
        return (ImageRequestBuilder<File>) super.download(model);
    }

    @NonNull
    @Override
    @CheckResult
    public ImageRequestBuilder<File> downloadOnly() {
        return (ImageRequestBuilder<File>) super.downloadOnly();
    }

    @NonNull
    @Override
    @CheckResult
    public ImageRequestBuilder<Drawable> load(@Nullable Bitmap bitmap) {
        // Each load overload starts from asDrawable(), so the builder's resource type is Drawable
        // whatever the model is; a Bitmap model is still delivered as a Drawable.
        return (ImageRequestBuilder<Drawable>) super.load(bitmap);
    }

    @NonNull
    @Override
    @CheckResult
    public ImageRequestBuilder<Drawable> load(@Nullable Drawable drawable) {
        return (ImageRequestBuilder<Drawable>) super.load(drawable);
    }

    @NonNull
    @Override
    @CheckResult
    public ImageRequestBuilder<Drawable> load(@Nullable Uri uri) {
        return (ImageRequestBuilder<Drawable>) super.load(uri);
    }

    @NonNull
    @Override
    @CheckResult
    public ImageRequestBuilder<Drawable> load(@Nullable File file) {
        return (ImageRequestBuilder<Drawable>) super.load(file);
    }

    /**
     * The Integer may name either a drawable or a raw resource, as its two annotations allow.
     */
    @NonNull
    @Override
    @CheckResult
    public ImageRequestBuilder<Drawable> load(@DrawableRes @Nullable @RawRes Integer integer) {
        return (ImageRequestBuilder<Drawable>) super.load(integer);
    }

    /**
     * Java picks the overload by the argument's static type, so a String held in an Object
     * variable comes here rather than to load(String).
     */
    @NonNull
    @Override
    @CheckResult
    public ImageRequestBuilder<Drawable> load(@Nullable Object object) {
        return (ImageRequestBuilder<Drawable>) super.load(object);
    }

    @NonNull
    @Override
    @CheckResult
    public ImageRequestBuilder<Drawable> load(@Nullable String string) {
        return (ImageRequestBuilder<Drawable>) super.load(string);
    }

    /**
     * Kept deprecated to match the base method it overrides.
     */
    @Deprecated
    @Override
    @CheckResult
    public ImageRequestBuilder<Drawable> load(@Nullable URL url) {
        return (ImageRequestBuilder<Drawable>) super.load(url);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<Drawable> load(@Nullable byte[] model) {
        return (ImageRequestBuilder<Drawable>) super.load(model);
    }

    /**
     * Replaces the current defaults, where applyDefaultRequestOptions merges into them.
     */
    @NonNull
    @Override
    public synchronized ImageRequestManager setDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        return (ImageRequestManager) super.setDefaultRequestOptions(requestOptions);
    }

}
