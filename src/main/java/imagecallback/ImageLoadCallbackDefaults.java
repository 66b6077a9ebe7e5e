package imagecallback;

import android.graphics.Bitmap;

import java.io.File;

/** The default body of ImageLoadCallback.onFileLoaded, for callbacks that override it and still want it. */
public final class ImageLoadCallbackDefaults {
    private ImageLoadCallbackDefaults() {
    }

    public static void onFileLoaded(ImageLoadCallback callback, File file, Bitmap bitmap) {
        callback.onBitmapLoaded(file, bitmap);
    }
}
