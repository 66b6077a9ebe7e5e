/*
 * Registers object pools for screen-sized bitmaps, text pages and text items, and clears them some
 * time after the reader screen is gone. scheduleClearPools posts the clear task after a 5000 ms
 * delay and first cancels any copy still pending. The task does nothing while a TextViewerActivity
 * is still in the activity stack.
 */
package com.tormelin.bookread.text;

import android.graphics.Bitmap;

import com.tormelin.bookread.text.textpanel.TextPage;
import com.tormelin.bookread.text.textpanel.TextPageRenderer;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.data.ObjectFactory;
import com.tormelin.common.data.ObjectPool;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.commonlib.AppContext;

public class ReadPools {

    /**
     * Releases pooled objects by type: bitmaps are recycled, pages are released, and text items
     * are simply dropped from their pool.
     */
    private static Runnable clearPoolsTask = new Runnable() {
        @Override
        public void run() {
            if (ActivityStack.getInstance().findActivity(TextViewerActivity.class) != null) {
                return;
            }

            ObjectPoolCenter.getInstance(Bitmap.class).clear(new ObjectPool.ClearJob<Bitmap>() {
                @Override
                public void doClear(Bitmap object) {
                    com.tormelin.bookread.common.BitmapUtils.recycleBitmap(object);
                }
            });

            ObjectPoolCenter.getInstance(TextPage.class).clear(new ObjectPool.ClearJob<TextPage>() {
                @Override
                public void doClear(TextPage object) {
                    if (object != null) {
                        object.release();
                    }
                }
            });

            ObjectPoolCenter.getInstance(TextPageRenderer.TextItem.class).clear();
        }
    };

    /**
     * Removing the pending task first means repeated calls push the clear back to 5000 ms after
     * the latest call.
     */
    public static void scheduleClearPools() {
        AppContext.handler.removeCallbacks(clearPoolsTask);
        AppContext.handler.postDelayed(clearPoolsTask, 5000);
    }

    /**
     * Each bitmap is full-screen ARGB_8888; each page takes the screen width, and the screen
     * height for both of its height arguments.
     */
    public static void registerPools() {
        ObjectPoolCenter.register(Bitmap.class,
                new ObjectFactory<Bitmap>() {

                    @Override
                    public Bitmap create() {
                        int[] wh = ReaderUtils.getScreenSize();
                        return Bitmap.createBitmap(wh[0], wh[1], Bitmap.Config.ARGB_8888);
                    }
                }, 1, true);

        ObjectPoolCenter.register(TextPage.class,
                new ObjectPool<TextPage>(new ObjectFactory<TextPage>() {

                    @Override
                    public TextPage create() {
                        int[] wh = ReaderUtils.getScreenSize();
                        return new TextPage(wh[0], wh[1], wh[1]);
                    }
                }, 10));

        ObjectPoolCenter.register(TextPageRenderer.TextItem.class,
                new ObjectFactory<TextPageRenderer.TextItem>() {

                    @Override
                    public TextPageRenderer.TextItem create() {
                        return new TextPageRenderer.TextItem();
                    }
                }, 100);
    }
}
