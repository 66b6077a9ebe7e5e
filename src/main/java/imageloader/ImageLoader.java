package imageloader;

import com.tormelin.reader.glideimageload.GlideLoader;
import com.tormelin.reader.glideimageload.ImageLoaderApi;

/** The app's image loader: the first commit's ImageLoaderApi.ImageLoader, reached through getInstance (Glide behind it). */
public interface ImageLoader extends ImageLoaderApi.ImageLoader {
    static ImageLoader getInstance() {
        return GlideLoader.getInstance();
    }

    /** Drops the memory cache of the shared loader. */
    static void release() {
        getInstance().clearMemoryCache(com.tormelin.commonlib.AppContext.getContext());
    }
}
