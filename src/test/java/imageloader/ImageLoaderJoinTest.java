package imageloader;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import imagecallback.ImageLoadCallback;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageLoaderJoinTest {

    /** The Glide loader reports a blank url as an error; the adapters' callback hears it as onFailed. */
    @Test
    public void blankUrlReachesTheCallersFailureOverride() {
        final int[] failed = {0};
        ImageLoader.getInstance().getBitmap(RuntimeEnvironment.getApplication(), " ", new ImageLoadCallback() {
            @Override
            public void onFailed() {
                failed[0]++;
            }
        });
        assertEquals(1, failed[0]);
    }
}
