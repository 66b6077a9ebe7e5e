/*
 * Implements the app's image loader interface on top of Glide as one eagerly created singleton.
 * Loads that touch a view are wrapped in runnables and run on the main thread: inline if the
 * caller is already there, otherwise posted through a main-looper handler. Each of these loads
 * first clears the view's earlier request. Asynchronous bitmap fetches block on a Glide future
 * inside a cached thread pool, then post either the bitmap or an error callback back to the main
 * thread, while the Sync variants block the caller. Errors are printed and swallowed rather than
 * rethrown.
 */
package com.tormelin.reader.glideimageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.util.Util;
import com.tormelin.common.bitmaps.BitmapFileUtil;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

/**
 * Glide图片加载器
 *
 */
public class GlideLoader implements imageloader.ImageLoader {

    /**
     * Created when the class loads, and handed out by getInstance.
     */
    static GlideLoader glideLoader = new GlideLoader();
    private OkHttpClient mOkHttpClient = null;
    /**
     * Creates threads on demand and reuses idle ones. Only the two asynchronous getBitmap methods
     * use it, because submit().get() blocks.
     */
    Executor exec = Executors.newCachedThreadPool();

    /**
     * Bound to the main looper, so anything posted here runs on the UI thread no matter which
     * thread posted it.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    private GlideLoader() {

    }

    /**
     * Runs r inline when Util.isOnMainThread() returns true and otherwise posts it to the main-looper handler.
     * A null runnable is silently ignored.
     */
    private void checkMainThreadInvoke(Runnable r) {
        if (r == null)
            return;
        // Glide's into(view) asserts the main thread, so view loads must not run on a background
        // thread directly.
        if (Util.isOnMainThread()) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    @Override
    public void clearMemoryCache(Context context) {
        try {
            // Glide.clearMemory also asserts the main thread. A call from another thread throws,
            // and the exception is only logged here.
            GlideHelper.getGlide(context).clearMemory();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void downloadOnly(Context context, String url) {
        // With a null outFile, the image is fetched into Glide's cache and nothing is copied out.
        downloadOnly(context, url, null);
    }

    @Override
    public void pullForImageView(final String url, final ImageView view) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    // Cancels and releases any earlier request on this view, so a late result for
                    // an old URL cannot replace this one.
                    GlideHelper.with(view).clear(view);
                    GlideHelper.with(view).load(url).into(view);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
        checkMainThreadInvoke(r);
    }

    @Override
    public void pullForImageView(final String url, final int drawableId, final ImageView view) {
        Runnable r  = new Runnable() {
            @Override
            public void run() {
                try {
                    GlideHelper.with(view).clear(view);
                    // The same drawable is shown while loading and again if the load fails.
                    GlideHelper.with(view).load(url)
                                          .placeholder(drawableId)
                                          .error(drawableId)
                                          .into(view);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        checkMainThreadInvoke(r);
    }

    /**
     * 加载有默认图和失败图的ImageView并显示缩小后的图片
     * @param url   图片url
     * @param drawableId 未加载时和失败时显示图片的资源ID
     * @param destWidth   缩小到的宽
     * @param destHeight  缩小到的高
     * @param ignored 未使用
     * @param view
     */
    @Override
    public void pullForImageView(final String url, final int drawableId,
                                 final int destWidth, final int destHeight, final int ignored, final ImageView view) {
        Runnable r  = new Runnable() {
            @Override
            public void run() {
                try {
                    GlideHelper.with(view).clear(view);
                    // override decodes to destWidth by destHeight instead of the view's measured
                    // size. The ignored parameter is never read.
                    GlideHelper.with(view).load(url)
                            .placeholder(drawableId)
                            .error(drawableId)
                            .override(destWidth, destHeight)
                            .into(view);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        checkMainThreadInvoke(r);
    }

    @Override
    public void pullForImageView(final String url, ImageView view, final ImageLoaderApi.ImageLoader.ImageLoadCallback callback) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
            try {
                GlideHelper.with(view).clear(view);

                if (callback != null) {
                    // A custom target lets the callback convert the loaded drawable before it is
                    // set on the view. A null callback falls through to a plain load.
                    DrawableImageViewTarget target = new DrawableImageViewTarget(view) {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            view.setImageDrawable(callback.convert(resource));
                        }
                    };
                    // SIZE_ORIGINAL asks Glide for the source's own dimensions, so the callback
                    // receives an unscaled drawable.
                    GlideHelper.with(view).load(url).override(Target.SIZE_ORIGINAL).into(target);
                } else {
                    GlideHelper.with(view).load(url).into(view);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            }
        };
        checkMainThreadInvoke(r);
    }

    @Override
    public void pullForViewBgWithBlur(final String url, final int brightness,final View view) {
        Runnable r  = new Runnable() {
            @Override
            public void run() {
                try {
                    GlideHelper.with(view).clear(view);
                    // The result is set as the view's background rather than as an image, so this
                    // works for any View, not only ImageView.
                    ViewTarget<View, Drawable> target = new ViewTarget<View, Drawable>(view) {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            view.setBackgroundDrawable(resource);
                        }
                    };

                    // The transforms run in order, crop first and then blur. For a 700-pixel-wide
                    // source, 700 * 0.5714286 is truncated to a height of 400 before blurring.
                    GlideHelper.with(view)
                            .load(url)
                            .override(Target.SIZE_ORIGINAL)
                            .transform(new CropTransformation(0.5714286f), new BlurTransformation(brightness))
                            .into(target);

                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        checkMainThreadInvoke(r);
    }

    @Override
    public void downloadOnly(final Context context, final String url, final File outFile) {
        // A null or blank URL does nothing and reports no error.
        if (url != null && !url.trim().equals("")) {
            Glide.with(context).downloadOnly().load(url).listener(new RequestListener<File>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                    // Returning false lets Glide finish its normal handling. Failures are not
                    // reported to the caller.
                    return false;
                }

                @Override
                public boolean onResourceReady(File file, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                    // An existing outFile is deleted first, then Glide's cached file is copied
                    // into its place.
                    if (outFile != null) {
                        if (outFile.exists()) {
                            outFile.delete();
                        }
                        BitmapFileUtil.copy(file, outFile);
                    }
                    return false;
                }
            }).submit();
        }
    }

    @Override
    public void getBitmap(final Context context, final File file, final ImageLoaderApi.BitmapCallback callback) {
        // Runs on the pool because get() waits for the decode to finish.
        exec.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap result = null;
                try {
                    result =  Glide.with(context).asBitmap().load(file).submit().get();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // The result is copied into a final local so the posted runnable can capture it.
                final Bitmap output = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With a null callback the result is dropped. Any failure leaves output
                        // null, which reports onError instead of a bitmap.
                        if (callback != null) {
                            if (output != null) {
                                callback.onFileBitmap(file, output);
                            } else {
                                callback.onError();
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public Bitmap getBitmapSync(Context context, String url) {
        // Blocks the calling thread. From the main thread, Glide's future refuses to wait, the
        // Throwable catch takes it, and the method returns null.
        Bitmap result = null;
        try {
            result = Glide.with(context).asBitmap().load(url).submit().get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void getBitmap(final Context context, final String url, final ImageLoaderApi.BitmapCallback callback) {
        // A null or blank URL reports onError right away on the caller's thread, and nothing is
        // queued on the pool.
        if (url != null && !url.trim().equals("")) {
            exec.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap result = null;
                    try {
                        result = Glide.with(context).asBitmap().load(url).submit().get();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    final Bitmap output = result;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                if (output != null) {
                                    callback.onUrlBitmap(url, output);
                                } else {
                                    callback.onError();
                                }
                            }
                        }
                    });
                }
            });
        } else {
            if (callback != null)
                callback.onError();
        }
    }

    @Override
    public Bitmap getBitmapSync(Context context, final String url, int destWidth, int destHeight, int roundPixel) {
        Bitmap result = null;
        try {
            // Resizes to destWidth by destHeight, then rounds the corners. RoundedCorners rejects
            // a radius that is not positive, so a roundPixel of 0 lands in the catch and the
            // method returns null.
            result = Glide.with(context).asBitmap().load(url)
                    .override(destWidth, destHeight)
                    .transform(new RoundedCorners(roundPixel))
                    .submit().get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Always returns the same instance created at class load.
     */
    public static GlideLoader getInstance() {
        return glideLoader;
    }

    /**
     * Only stores the client. Within this class, getOkHttpClient is its only reader.
     */
    public void init(OkHttpClient okHttpClient) {
        this.mOkHttpClient = okHttpClient;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }
}
