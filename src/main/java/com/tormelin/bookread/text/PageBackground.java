/*
 * Keeps one screen-sized page background, drawn at a reduced scale into a shared bitmap, and
 * paints parts of it onto reader canvases. loadAsync runs decodeBackground on a background
 * executor: it creates the bitmap and shaders once, fills the bitmap with the configured color or
 * image, and optionally adds book-side edges, then tells listeners on the UI thread. The draw
 * methods map screen rectangles into bitmap coordinates by multiplying by scale. They fall back to
 * a solid background color while the bitmap is missing, or while the lock is held and the caller
 * is on the main thread. Every access to the bitmap's pixels goes through the one ReentrantLock.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.util.DisplayMetrics;

import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.bookread.R;
import com.tormelin.bookread.common.BitmapUtils;
import com.tormelin.bookread.common.PageGeometry;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.changdulib.ExceptionReporter;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.utils.FileUtils;
import com.tormelin.frame.ActivityChecker;
import com.tormelin.commonlib.AppContext;
import com.tormelin.net.utils.NetExecutors;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;

import com.tormelin.commonlib.utils.StringUtils;
public class PageBackground {
    private static final String TAG = "TextDrawBackground";
    private static PageBackground instance;

    /**
     * Height in pixels of the vertical shadow gradients built in decodeBackground, before it
     * multiplies this value by scale.
     */
    public static int shadowWidth = ActivityChecker.dpToPx(300.0f);
    /**
     * Ratio of the background bitmap's size to the screen's size; every draw path multiplies
     * screen coordinates by this factor to find bitmap coordinates, for example 1080 to 540.
     */
    public float scale = 0.5f;

    /**
     * Volatile so that drawing threads see the bitmap created or cleared on the loader thread;
     * null means no background is ready yet.
     */
    private volatile Bitmap background;
    /**
     * Set together with gradientShader and xfermode in decodeBackground only when the bitmap is
     * first created; all are built in scaled bitmap coordinates.
     */
    private Shader composeShader;
    private Shader gradientShader;
    private PorterDuffXfermode xfermode;


    /**
     * fullRect holds the full screen size and scaledRect the bitmap size; both are refreshed by
     * createBackground.
     */
    private Rect fullRect = new Rect();
    private Rect scaledRect = new Rect();


    /**
     * Not synchronized; notifyListeners walks it on the UI thread after each load.
     */
    private final List<BackgroundListener> listeners = new ArrayList<PageBackground.BackgroundListener>();
    private Future loadTask;
    /**
     * Guards the background bitmap's pixels between the loader thread, the drawing calls and the
     * recycle task.
     */
    private final ReentrantLock lock = new ReentrantLock();
    /**
     * Fixed at zero, so the translation in drawBackgroundAt depends only on x and y.
     */
    private final int baseOffset = 0;
    /**
     * Taken once from the screen size; only the width can later change through setSize.
     */
    private final int viewHeight;
    private int viewWidth;

    private PageBackground() {
        int[] wh = ActivityChecker.getScreenSize();
        viewWidth = wh[0];
        viewHeight = wh[1];

    }

    /**
     * Interrupts a load still in progress and drops the reference, so at most one load task is
     * tracked at a time.
     */
    private void cancelLoad() {
        if (loadTask != null && !loadTask.isCancelled() && !loadTask.isDone()) {
            loadTask.cancel(true);
        }
        loadTask = null;
    }

    /**
     * Sizes the bitmap from the current screen size times scale and uses RGB_565, which has no
     * alpha channel. It returns null if both allocation attempts run out of memory.
     */
    private Bitmap createBackground() {
        int[] wh = ActivityChecker.getScreenSize();

        if (fullRect == null) {
            fullRect = new Rect();
        }

        fullRect.set(0, 0, wh[0], wh[1]);

        // With a 1080x1920 screen and scale 0.5 this gives a 540x960 bitmap.
        int width = (int) (wh[0] * scale);
        int height = (int) (wh[1] * scale);

        if (scaledRect == null) {
            scaledRect = new Rect();
        }

        scaledRect.set(0, 0, width, height);

        Bitmap b = null;

        try {
            b = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError e) {
            ExceptionReporter.report(e);

            try {
                b = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError e2) {
                ExceptionReporter.report(e);
            }
        }

        return b;
    }

    /**
     * Scratch rectangle reused by drawBackgroundRect and drawPage, only while the lock is held, so
     * that the callers' rectangles are not scaled in place.
     */
    final Rect tempRect = new Rect();

    /**
     * Scales srcRect in place from screen coordinates to bitmap coordinates, then stretches that
     * part of the bitmap into destRect; with scale 0.5, (0,100,1080,300) becomes (0,50,540,150).
     */
    private void drawScaledBitmap(Canvas canvas, Rect srcRect, Rect destRect) {
        srcRect.left *= scale;
        srcRect.right *= scale;
        srcRect.top *= scale;
        srcRect.bottom *= scale;
        canvas.drawBitmap(background, srcRect, destRect, null);
    }

    /**
     * Draws the whole bitmap into dstRect on a canvas shifted by x and y times scale. On the main
     * thread, if the lock is held, it paints the plain color instead of waiting for the loader.
     * Errors are reported and not thrown.
     */
    private void drawBackgroundAt(Canvas c, int x, int y, Rect dstRect) {
        if (isDrawingLocked()) { // 异步创建背景导致无法trylock，
            fillBackgroundColor(c, dstRect);
            return;
        }

        try {
            if (background == null || background.isRecycled()) {
                fillBackgroundColor(c, dstRect);
                return;
            }

            // Save and restore keep the translation from leaking into the caller's canvas.
            c.save();

            //按缩放比例平移画布
            c.translate(-baseOffset + -x * scale, baseOffset + -y * scale);
            lock.lock();

            try {

                // scaledRect covers the whole bitmap, so the full reduced image is stretched back
                // up to dstRect.
                c.drawBitmap(background, scaledRect, dstRect, null);
            } finally {
                lock.unlock();
            }

            c.restore();

        } catch (Throwable e) {
            ExceptionReporter.report(e);
        }
    }

    /**
     * With a null rect it fills the entire canvas; otherwise the clip limits the color to dstRect.
     */
    private static void fillBackgroundColor(Canvas c, Rect dstRect) {
        if (dstRect == null) {
            c.drawColor(ReadSettings.getInstance().getBackgroundColor());
        } else {
            c.save();
            c.clipRect(dstRect);
            c.drawColor(ReadSettings.getInstance().getBackgroundColor());
            c.restore();
        }
    }

    /**
     * Synchronized so that concurrent first calls create a single shared instance.
     */
    static public synchronized PageBackground getInstance() {
        if (instance == null) {
            instance = new PageBackground();
        }

        return instance;
    }

    /**
     * Null entries are skipped rather than failing the loop.
     */
    private void notifyListeners() {
        for (BackgroundListener l : listeners) {

            if (null != l) {
                l.onBackgroundChanged();
            }

        }
    }

    // 按平铺模式绘制背景图片
    public static void drawBitmapWithTileMode(Canvas canvas,
                                              Bitmap tempBitmap, int draw_w, int draw_h, Paint mPaint,
                                              String tileMode) {
        // Draws tempBitmap onto the canvas according to a named tile mode; a null canvas or bitmap
        // draws nothing.
        if (canvas == null || tempBitmap == null) {
            return;
        }

        // Maps the mode name to a layout code; any other name keeps -1 and falls through to the
        // stretch branch.
        int type = -1;

        switch (tileMode) {
            case "matrix":
                type = 1;
                break;
            case "repeat":
                type = 4;
                break;
            case "matrix_left_top":
                type = 2;
                break;
            case "matrix_right_top":
                type = 3;
                break;
            case "stretch":
                type = 6;
                break;
            case "matrix_match_top":
                type = 0;
                break;
            case "mirror":
                type = 5;
                break;
        }

        switch (type) {
            // 等比平铺背景图片
            case 0: {
                // Fits the canvas width and keeps the aspect ratio, aligned to the top; a 540-wide
                // canvas and a 1000x2000 bitmap give a 540x1080 target that may run past the
                // bottom.
                int width = canvas.getWidth();
                int height = canvas.getWidth() * tempBitmap.getHeight()
                        / tempBitmap.getWidth();
                // 等比缩放以宽适应，顶部对齐
                RectF tempRect = new RectF(0, 0, width, height);

                if (!tempBitmap.isRecycled()) {
                    canvas.drawBitmap(tempBitmap, null, tempRect, mPaint);
                }

                break;
            }
            // 等比平铺背景图片
            case 1:
            case 2:
            case 3: {

                // Fits the whole bitmap inside the canvas. For a 540x960 canvas and a 1000x1000
                // bitmap, wScale 0.54 is not greater than hScale 0.96, so the target is 540x540.
                float wScale = (float) canvas.getWidth()
                        / (float) tempBitmap.getWidth();
                float hScale = (float) canvas.getHeight()
                        / (float) tempBitmap.getHeight();
                int width = 0;
                int height = 0;

                // 等比适应
                if (wScale > hScale) {
                    height = canvas.getHeight();
                    width = height * tempBitmap.getWidth()
                            / tempBitmap.getHeight();
                } else {
                    width = canvas.getWidth();
                    height = width * tempBitmap.getHeight()
                            / tempBitmap.getWidth();
                }

                int left = 0;
                int right = 0;
                int top = 0;
                int bottom = 0;

                // Reuses type for the alignment within this branch: left_top gives 1, right_top
                // gives 0, and plain matrix keeps -1 and is centered.
                type = -1;

                switch (tileMode) {
                    case "matrix_match_top":
                        type = 2;
                        break;
                    case "matrix_left_top":
                        type = 1;
                        break;
                    case "matrix_right_top":
                        type = 0;
                        break;
                }

                switch (type) {
                    case 1:
                    case 2:
                        left = 0;
                        right = width;
                        // 背景左上对齐
                        top = 0;
                        bottom = height;
                        break;
                    case 0:
                        left = canvas.getWidth() - width;
                        right = canvas.getWidth();
                        // 背景右上对齐
                        top = 0;
                        bottom = height;
                        break;
                    default:
                        // Centers the fitted image; in the 540x540 example top is (960-540)/2 =
                        // 210 and bottom is 750.
                        left = (canvas.getWidth() - width) / 2;
                        right = canvas.getWidth() - left;
                        // 背景垂直居中，水平居中
                        top = (canvas.getHeight() - height) / 2;
                        bottom = canvas.getHeight() - top;
                        break;
                }

                RectF tempRect = new RectF(left, top, right, bottom);

                if (!tempBitmap.isRecycled()) {
                    canvas.drawBitmap(tempBitmap, null, tempRect, mPaint);
                }

                break;
            }
            // 4 repeat

            // 5 mirror

            case 4:
            case 5: {
                // 获取图片的宽高
                int bitmapWidth = tempBitmap.getWidth();
                int bitmapHeight = tempBitmap.getHeight();

                // 计算行列数
                int column = draw_w % bitmapWidth == 0 ? draw_w / bitmapWidth
                        : draw_w / bitmapWidth + 1;
                int row = draw_h % bitmapHeight == 0 ? draw_h / bitmapHeight
                        : draw_h / bitmapHeight + 1;

                // 绘制图片
                for (int i = 0; i < row; i++) {
                    for (int j = 0; j < column; j++) {
                        float left = (float) j * bitmapWidth;
                        float top = (float) i * bitmapHeight;

                        if (!tempBitmap.isRecycled()) {
                            canvas.drawBitmap(tempBitmap, left, top, mPaint);
                        }
                    }
                }
                break;
            }
            // stretch
            case 6:
            default:
                // Stretch and any unknown mode scale the bitmap to the full canvas without keeping
                // its aspect ratio.
                RectF tempRect = new RectF(0, 0, canvas.getWidth(),
                        canvas.getHeight());

                if (!tempBitmap.isRecycled()) {
                    canvas.drawBitmap(tempBitmap, null, tempRect, mPaint);
                }

                break;
        }
    }

    // 绘制左侧书边
    private void drawLeftBookSide(Canvas canvas, boolean isRote) {
        // Decodes the left edge image for each call and draws it over the full canvas height, with
        // its width times scale. The finally block recycles the decoded bitmap even if drawing
        // fails.
        Bitmap ileft = null;

        try {
            if (isRote) {
                ileft = BitmapFactory.decodeResource(AppContext.context.getResources(), R.drawable.bookbox_hori_left);
            } else {
                ileft = BitmapFactory.decodeResource(AppContext.context.getResources(), R.drawable.bookbox_left);
            }

            RectF tempRect = new RectF(0, 0, ileft.getWidth() * scale, canvas.getHeight());

            // When isRote is true the canvas is rotated 90 degrees about (width/2, width/2), and
            // the strip's length becomes the canvas width times scale.
            if (isRote) {
                canvas.rotate(90, canvas.getWidth() / 2, canvas.getWidth() / 2);
                tempRect.bottom = canvas.getWidth() * scale;
            }

            lock.lock();

            try {
                canvas.save();
                canvas.drawBitmap(ileft, null, tempRect, null);
                canvas.restore();
            } finally {
                lock.unlock();
            }
        } finally {
            BitmapUtils.recycleBitmap(ileft);
        }
    }

    // 绘制右侧书边
    private void drawRightBookSide(Canvas canvas, boolean isRote) {
        // Mirrors drawLeftBookSide at the right edge, using one image for both values of isRote;
        // rotation moves the strip to the far end of the canvas height.
        Bitmap right = BitmapFactory.decodeResource(AppContext.context.getResources(), R.drawable.bookbox_right);

        try {
            RectF tempRect = new RectF(canvas.getWidth() - right.getWidth() * scale, 0, canvas.getWidth(), canvas.getHeight());

            if (isRote) {
                canvas.rotate(90, canvas.getWidth() / 2, canvas.getWidth() / 2);
                tempRect.left = canvas.getHeight() - right.getWidth() * scale;
                tempRect.right = canvas.getHeight();
                tempRect.bottom = canvas.getWidth();
            }

            lock.lock();

            try {
                canvas.save();
                canvas.drawBitmap(right, null, tempRect, null);
                canvas.restore();
            } finally {
                lock.unlock();
            }
        } finally {
            BitmapUtils.recycleBitmap(right);
        }
    }

    /**
     * Cancels any pending load and starts a new one. The caller returns at once, and listeners are
     * told on the UI thread when decoding completes.
     */
    public void loadAsync() {
        cancelLoad();
        // The task holds only a weak reference, so a queued task does nothing once the instance is
        // gone.
        final WeakReference<PageBackground> weakRef = new WeakReference<PageBackground>(this);
        loadTask = NetExecutors.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                PageBackground background = weakRef.get();

                if (null == background) {
                    return;
                }

                try {
                    background.decodeBackground();

                    // Listeners are called on the UI thread, so they can invalidate views
                    // directly.
                    AppContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyListeners();
                        }
                    });
                } catch (Exception e) {
                    AnalyticsReporter.reportException(e);
                }
            }
        });
    }

    /**
     * Runs on the loader thread and holds the lock only around each bitmap change, so main-thread
     * draws can check isDrawingLocked and fall back to the plain color instead of blocking.
     */
    protected void decodeBackground() {
        try {
            lock.lock();

            try {
                // The bitmap and its shaders are built only once; later reloads repaint the same
                // bitmap.
                if (background == null) {
                    background = createBackground();

                    if (background != null && !background.isRecycled()) {
                        BitmapShader bitmapShader =
                                new BitmapShader(background, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                        // Fades from transparent at the top to the shadow color over shadowWidth
                        // times scale pixels; draw paths pair it with DST_OUT to cut the shadow
                        // out of what is already drawn.
                        gradientShader = new LinearGradient(0, 0, 0, shadowWidth * scale, 0,
                                ReadSettings.getInstance().getShadowColor(), Shader.TileMode.CLAMP);
                        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

                        LinearGradient colorShader =
                                new LinearGradient(0, 0, 0, shadowWidth * scale, 0,
                                        ReadSettings.getInstance().getBackgroundColor(), Shader.TileMode.CLAMP);
                        // SRC_ATOP draws the page bitmap only where the color gradient is opaque,
                        // so the page image fades in below the gradient's transparent top.
                        composeShader = new ComposeShader(colorShader, bitmapShader, PorterDuff.Mode.SRC_ATOP);
                    }
                }
            } finally {
                lock.unlock();
            }

            if (background == null) {
                return;
            }

            // Drawing through this canvas writes straight into the shared background bitmap.
            Canvas tmpCanvas = new Canvas(background);

            lock.lock();

            try {
                // Starts from the plain background color, which stays when no image path is set or
                // decoding fails.
                background.eraseColor(ReadSettings.getInstance().getBackgroundColor());
            } finally {
                lock.unlock();
            }

            int pixel = -1;
            String path = ReadSettings.getInstance().getBackgroundPath();
            Bitmap b = null;
            InputStream inputStream = null;

            // An empty path and the literal text "null" both mean no background image.
            if (!StringUtils.isEmptyString(path) && !path.equals("null")) {
                // JPEG files have no alpha, so they use RGB_565; other formats keep ARGB_4444 to
                // preserve transparency.
                Bitmap.Config config = Bitmap.Config.ARGB_4444;

                if (path.toLowerCase().endsWith(".jpg")
                        || path.toLowerCase().endsWith(".jpeg")) {
                    config = Bitmap.Config.RGB_565;
                }

                // 计算Bitmap大小
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                DisplayMetrics dm = AppContext.context.getResources().getDisplayMetrics();
                // Files under this folder are decoded from disk with a sample size computed for
                // the display, which limits memory use for large images.
                if (path.contains("/smiley_image/Custom/")) { // 自定义的大图，需要缩放，不然会出现bitmapfactory：oom
                    BitmapFactory.decodeFile(path, opts);
                    opts.inPreferredConfig = config;
                    opts.inJustDecodeBounds = false;
                    opts.inSampleSize = ActivityUtils.computeSampleSize(dm.widthPixels, dm.heightPixels, opts);
                    b = BitmapFactory.decodeFile(path, opts);
                } else {

                    try {
                        // Asset images are decoded twice, once for bounds and once for pixels. The
                        // stream is closed and opened again because the bounds pass consumes it.
                        inputStream = AppContext.context.getAssets().open(path);
                        BitmapFactory.decodeStream(inputStream, null, opts);
                        FileUtils.closeQuietly(inputStream);
                        opts.inPreferredConfig = config;
                        opts.inJustDecodeBounds = false;
                        opts.inSampleSize = ActivityUtils.computeSampleSize(dm.widthPixels, dm.heightPixels, opts);
                        inputStream = AppContext.context.getAssets().open(path);
                        b = BitmapFactory.decodeStream(inputStream, null, opts);
                    } catch (IOException e) {
                        ExceptionReporter.report(e);
                        AnalyticsReporter.reportException(e);
                    } finally {
                        FileUtils.closeQuietly(inputStream);
                    }
                }

            }

            if (b != null) {
                // 用图片左下角像素填充底色
                try {
                    // Fills the bitmap with the image's bottom-left pixel so any area the tile
                    // mode leaves uncovered matches the image.
                    pixel = b.getPixel(0, b.getHeight() - 1);
                    lock.lock();
                    try {
                        background.eraseColor(pixel);
                    } finally {
                        lock.unlock();
                    }
                } catch (Exception e) {
                    ExceptionReporter.report(e);
                }

                lock.lock();

                try {
                    // Passes the unscaled view size as the tiling area; the decoded image is
                    // recycled afterwards because its pixels are now copied into the background.
                    drawBitmapWithTileMode(tmpCanvas, b, viewWidth, viewHeight, null,
                            ReadSettings.getInstance().getTileMode());

                } finally {
                    lock.unlock();
                    BitmapUtils.recycleBitmap(b);
                }
            }

            // Book edges are drawn only when screen mode is 1 and the setting to show book sides
            // is on.
            boolean drawBookBox = ReadSettings.getInstance().getScreenMode() == 1 && ReadSettings.getInstance().isShowBookSide();

            if (drawBookBox) {
                drawLeftBookSide(tmpCanvas, false);
            }
            if (drawBookBox) {
                drawRightBookSide(tmpCanvas, false);
            }

        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Copies part of the background into dstRect. srcRect is in screen coordinates and is scaled
     * into bitmap coordinates on a copy, so the caller's rect stays unchanged. A null dstRect
     * draws nothing.
     */
    public void drawBackgroundRect(Canvas c, Rect srcRect, Rect dstRect) {
        if (dstRect == null) {
            return;
        }

        if (isDrawingLocked()) {
            fillBackgroundColor(c, dstRect);
            return;
        }

        try {
            if (background == null || background.isRecycled()) {
                fillBackgroundColor(c, dstRect);
                return;
            }

            lock.lock();

            try {
                tempRect.set(srcRect);
                drawScaledBitmap(c, tempRect, dstRect);
            } finally {
                lock.unlock();
            }
        } catch (Throwable e) {
            ExceptionReporter.report(e);
            AnalyticsReporter.reportException(e);
        }
    }

    /**
     * 绘制背景图片
     *
     * @param c
     * @param withBookSide 为 true 时绘制完整背景
     * @param rect         要绘制到的区域
     */
    public void drawPage(Canvas c, boolean withBookSide, Rect rect) {
        // Draws the full page when withBookSide is true or book sides are off. Otherwise it draws
        // only the horizontal band between the left and right padding, for the rows of rect.
        if (withBookSide || !ReadSettings.getInstance().isShowBookSide()) {
            drawDefaultBackground(c);
            return;
        }

        if (isDrawingLocked()) {
            fillBackgroundColor(c, rect);
            return;
        }

        try {
            if (background == null || background.isRecycled()) {
                fillBackgroundColor(c, rect);
                return;
            }

            lock.lock();

            try {
                // With a 1080x1920 fullRect, padding of 40 on each side and rect rows 100 to 300,
                // the source becomes (40,100,1040,300), which is scaled to (20,50,520,150) in the
                // bitmap.
                tempRect.set(fullRect);
                tempRect.left += PageGeometry.getPadding().left;
                tempRect.right -= PageGeometry.getPadding().right;
                tempRect.top = rect.top;
                tempRect.bottom = rect.bottom;
                drawScaledBitmap(c, tempRect, rect);
            } finally {
                lock.unlock();
            }
        } catch (Throwable e) {
            ExceptionReporter.report(e);
            AnalyticsReporter.reportException(e);
        }
    }

    /**
     * Paints the background only around the page's content area, leaving the inner rectangle
     * untouched; the finally block restores the clip even on early returns.
     */
    public void drawPageClipped(Canvas c) {
        c.save();

        try {
            if (isDrawingLocked()) {
                return;
            }

            if (background != null && !background.isRecycled()) {
                clipRect.set(0, 0, c.getWidth(), c.getHeight());
                clipRect.left += PageGeometry.getPadding().left;
                clipRect.right -= PageGeometry.getPadding().right;
                clipRect.top += PageGeometry.getPadding().top;
                clipRect.bottom -= PageGeometry.getPadding().bottom * 2;
                // DIFFERENCE excludes the padded inner rectangle, so only the margins receive the
                // background; the bottom margin removes twice the bottom padding.
                c.clipRect(clipRect, Region.Op.DIFFERENCE);
                drawDefaultBackground(c);
            }
        } catch (Throwable e) {
            ExceptionReporter.report(e);
            AnalyticsReporter.reportException(e);
        } finally {
            c.restore();
        }
    }

    public void drawDefaultBackground(Canvas c) {
        drawBackgroundAt(c, 0, 0, fullRect);
    }

    public void drawBackgroundFull(Canvas c, Rect rect) {
        drawBackgroundRect(c, rect, rect);
    }

    /**
     * Scratch rectangle for drawPageClipped, reused between calls.
     */
    private Rect clipRect = new Rect();

    /**
     * Paints a shadow or page gradient over showDownRect with the shared shaders and restores the
     * paint's own shader and xfermode afterwards. It scales the caller's rect in place.
     */
    private void drawWithShader(Canvas c, Paint paint, Rect showDownRect) {
        Shader shader = paint.getShader();
        Xfermode mode = paint.getXfermode();

        try {
            //将矩形坐标按缩放比例换算
            showDownRect.top *= scale;
            // Scales the rect into bitmap coordinates, because the shaders were built at that
            // size; scaling the canvas by 1/scale then maps the drawing back to screen size.
            showDownRect.bottom *= scale;
            showDownRect.right *= scale;
            showDownRect.left *= scale;

            // Screen mode 0 erases the destination under the shadow gradient; other modes paint
            // the faded page image with no xfermode. It draws nothing if the needed shader is
            // missing.
            if (ReadSettings.getInstance().getScreenMode() == 0) {
                if (gradientShader == null) {
                    return;
                }

                paint.setShader(gradientShader);
                paint.setXfermode(xfermode);
            } else {
                if (composeShader == null) {
                    return;
                }

                paint.setShader(composeShader);
                paint.setXfermode(null);
            }

            //将画布按缩放比例还原
            c.scale(1 / scale, 1 / scale);
            c.drawRect(showDownRect.left, showDownRect.top, showDownRect.right, showDownRect.bottom, paint);

        } catch (Throwable e) {
            ExceptionReporter.report(e);
            AnalyticsReporter.reportException(e);
        } finally {
            // Restoring here keeps the caller's paint usable for its own drawing after this call.
            paint.setShader(shader);
            paint.setXfermode(mode);
        }
    }

    /**
     * 绘制翻页效果
     */
    public void drawShowDown(Canvas c, Paint paint, Rect showDownRect) {
        // Draws nothing until a background exists, and holds the lock while drawing so the bitmap
        // is not recycled or repainted at the same time.
        if (background == null || background.isRecycled()) {
            return;
        }

        lock.lock();

        try {

            drawWithShader(c, paint, showDownRect);
        } catch (Throwable e) {
            ExceptionReporter.report(e);
            AnalyticsReporter.reportException(e);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Ignores non-positive sizes and skips reloading when the width is unchanged and a bitmap
     * already exists; the height argument is checked but not stored.
     */
    public void setSize(int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }

        if (viewWidth == width && background != null) {
            return;
        }

        viewWidth = width;
        reload();
    }

    /**
     * Clears the field first so draw calls fall back to the plain color. The old bitmap is
     * recycled on the executor under the lock, so a draw in progress finishes before its pixels
     * are freed.
     */
    public void recycle() {
        final Bitmap old = background;
        cancelLoad();
        background = null;

        if (old != null) {
            NetExecutors.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    lock.lock();
                    try {
                        BitmapUtils.recycleBitmap(old);
                    } finally {
                        lock.unlock();
                    }
                }
            });
        }
    }

    /**
     * True only on the main thread while the lock is held by any thread; callers then paint the
     * plain color instead of blocking the UI.
     */
    private boolean isDrawingLocked() {
        return ActivityChecker.isMainThread() && lock.isLocked();
    }

    /**
     * Same as refresh: both start a fresh asynchronous load.
     */
    public void reload() {
        loadAsync();
    }

    public void addListener(BackgroundListener listener) {
        listeners.add(listener);
    }

    public void keepActivity(Activity activity) {
        activity.hashCode();
    }

    public void removeListener(BackgroundListener listener) {
        listeners.remove(listener);
    }

    public void refresh() {
        reload();
    }

    /**
     * Called on the UI thread after each background load completes.
     */
    public interface BackgroundListener {
        public void onBackgroundChanged();
    }
}
