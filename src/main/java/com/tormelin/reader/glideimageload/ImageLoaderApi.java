/*
 * Declares the image loading operations, grouped in ImageLoader, and the BitmapCallback through
 * which asynchronous bitmap loads answer. The loads come in three kinds: pulling an image into an
 * ImageView or blurred into a view's background, fetching a bitmap for a file or URL through a
 * callback, and fetching one synchronously with getBitmapSync.
 */
package com.tormelin.reader.glideimageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * The image loading API that GlideLoader implements.
 */
public interface ImageLoaderApi {

    interface ImageLoader {
        /** Lets the caller turn the loaded drawable into the one the view shows. */
        interface ImageLoadCallback {
            Drawable convert(Drawable drawable);
        }

        void clearMemoryCache(Context context);

        void downloadOnly(Context context, String url);

        void downloadOnly(Context context, String url, File outFile);

        void pullForImageView(String url, ImageView view);

        void pullForImageView(String url, int drawableId, ImageView view);

        void pullForImageView(String url, int drawableId, int destWidth, int destHeight, int ignored, ImageView view);

        void pullForImageView(String url, ImageView view, ImageLoadCallback callback);

        void pullForViewBgWithBlur(String url, int brightness, View view);

        void getBitmap(Context context, File file, BitmapCallback callback);

        void getBitmap(Context context, String url, BitmapCallback callback);

        /**
         * This returns the bitmap directly, so the caller waits for the whole load to finish.
         */
        Bitmap getBitmapSync(Context context, String url);

        Bitmap getBitmapSync(Context context, String url, int destWidth, int destHeight, int roundPixel);
    }

    /** Result of an asynchronous bitmap load, on the main thread. */
    interface BitmapCallback {
        /**
         * Each result passes back the file or URL that was requested along with the bitmap, so a
         * single callback can tell its loads apart.
         */
        void onFileBitmap(File file, Bitmap bitmap);

        void onUrlBitmap(String url, Bitmap bitmap);

        void onError();
    }
}
