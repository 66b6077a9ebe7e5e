package cache;

import android.content.Context;

import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.net.utils.NetExecutors;

import java.io.File;

/**
 * The app's response cache: HttpHelper keeps responses as /temp/<hash>.dat. At start the files past
 * the cache lifetime are removed, off the main thread.
 */
public final class AppCacheManager {
    private AppCacheManager() {
    }

    public static void init(Context context) {
        NetExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                File[] files = new File(StorageUtils.getFullPath("/temp")).listFiles();
                if (files == null) {
                    return;
                }
                for (File file : files) {
                    if (file.isFile() && ClickUtils.isExpired(file)) {
                        file.delete();
                    }
                }
            }
        });
    }
}
