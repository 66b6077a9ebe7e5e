package imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.tormelin.reader.glideimageload.GlideLoader;

import java.io.File;

import imagecallback.ImageLoadCallback;

/** The app's image loader (Glide behind it): views, bitmaps and downloads by url. */
public interface ImageLoader {
    static ImageLoader getInstance() {
        return GlideLoader.getInstance();
    }

    /** Drops the memory cache of the shared loader. */
    static void release() {
        getInstance().clearMemoryCache(com.tormelin.commonlib.AppContext.getContext());
    }

    void clearMemoryCache(Context context);

    void downloadOnly(Context context, String url);

    void downloadOnly(Context context, String url, File outFile);

    void pullForImageView(String url, ImageView view);

    void pullForImageView(String url, int placeholderId, ImageView view);

    void pullForImageView(String url, int placeholderId, int width, int height, int unused, ImageView view);

    void pullForImageView(String url, ImageView view, ImageLoadCallback callback);

    void pullForViewBgWithBlur(String url, int brightness, View view);

    void getBitmap(Context context, File file, ImageLoadCallback callback);

    void getBitmap(Context context, String url, ImageLoadCallback callback);

    Bitmap getBitmapSync(Context context, String url);

    Bitmap getBitmapSync(Context context, String url, int width, int height, int roundPixel);
}
