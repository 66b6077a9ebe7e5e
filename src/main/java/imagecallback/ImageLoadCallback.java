package imagecallback;

import android.graphics.Bitmap;

import com.tormelin.reader.glideimageload.ImageLoaderApi;

import java.io.File;

/**
 * Result of an image load. The loader reports a url load through onBitmapLoaded(String, Bitmap), a
 * file load through onFileLoaded, and a failure through onLoadFailed. Callers override the name
 * they use; each default hands on to the next name, so the override is reached whichever it is.
 * It is the loader's BitmapCallback under the names the callers use.
 */
public interface ImageLoadCallback extends ImageLoaderApi.BitmapCallback {
    @Override
    default void onFileBitmap(File file, Bitmap bitmap) {
        onFileLoaded(file, bitmap);
    }

    @Override
    default void onUrlBitmap(String url, Bitmap bitmap) {
        onBitmapLoaded(url, bitmap);
    }

    @Override
    default void onError() {
        onLoadFailed();
    }

    default void onFileLoaded(File file, Bitmap bitmap) {
        ImageLoadCallbackDefaults.onFileLoaded(this, file, bitmap);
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
