package imagecallback;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Result of an image load. The loader reports a url load through onBitmapLoaded(String, Bitmap), a
 * file load through onFileLoaded, and a failure through onLoadFailed. Callers override the name
 * they use; each default hands on to the next name, so the override is reached whichever it is.
 */
public interface ImageLoadCallback {
    default void onFileLoaded(File file, Bitmap bitmap) {
        GlideHelper.onFileLoaded(this, file, bitmap);
    }

    default void onBitmapLoaded(File file, Bitmap bitmap) {
        onBitmapLoaded(file.getAbsolutePath(), bitmap);
    }

    default void onBitmapLoaded(String url, Bitmap bitmap) {
        onImageLoaded(url, bitmap);
    }

    default void onImageLoaded(String url, Bitmap bitmap) {
        onLoaded(url, bitmap);
    }

    default void onLoaded(String url, Bitmap bitmap) {
        onUrlLoaded(url, bitmap);
    }

    default void onUrlLoaded(String url, Bitmap bitmap) {
    }

    default void onLoadFailed() {
        onFailed();
    }

    default void onFailed() {
    }
}
