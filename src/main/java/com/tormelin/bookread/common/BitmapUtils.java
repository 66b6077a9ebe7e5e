/*
 * Static bitmap helpers for the reader. They lay images out on text pages, convert between
 * Drawable, Bitmap and byte arrays, and decode image files with sampling. They also scale, fit,
 * tile, round and compress bitmaps, save them to files, recycle them, capture views and build text
 * icons. The static block reads line spacing and target density once, when the class loads.
 * layoutImage also depends on the page height given earlier through setViewHeight. Many helpers
 * recycle the bitmap they are given and return a new one, so a caller must stop using its input
 * after such a call.
 */
package com.tormelin.bookread.common;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.MeasureSpec;

import com.tormelin.commonlib.AppContext;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.CacheManager;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.textpanel.LayoutConstants;
import com.tormelin.bookread.text.textpanel.TextPageRenderer.ImageInfo;
import com.tormelin.bookread.text.textpanel.ReadStatusPanel;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPage;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.commonlib.utils.LogUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * Default size budget in KB that compressToSize passes to compressBitmap.
     */
    private static final int maxSizeKb = 500;

    private static final int KB_IN_BYTES = 1024;

    private static final int DEFAULT_QUALITY = 90;

    /**
     * Multiplier applied to the JPEG quality after each compression that is still over budget; the
     * product is truncated to int.
     */
    private static final float QUALITY_STEP = 0.85f;

    private static final CompressFormat JPEG_FORMAT = CompressFormat.JPEG;

    private static final CompressFormat PNG_FORMAT = CompressFormat.PNG;

    /**
     * Two bytes per pixel and no alpha channel, so bitmaps in this config cannot hold transparent
     * pixels.
     */
    private static final Bitmap.Config RGB_565_CONFIG = Bitmap.Config.RGB_565;

    private static ReadSettings settings;

    /**
     * Bottom of the usable page area used by layoutImage; it stays 0 until setViewHeight is
     * called.
     */
    private static int viewHeight;

    private static int lineSpacing;

    /**
     * Paint shared by every toRoundedBitmap call, which switches its transfer mode between the
     * mask draw and the image draw.
     */
    private static Paint roundPaint;

    private static int targetDensity;



    static {
        // Settings values are read once, when the class initializes, so later changes to line
        // spacing or target density do not reach computeScale, layoutImage or loadBitmap.
        settings = ReadSettings.getInstance();
        lineSpacing = settings.getLineSpacing();
        targetDensity = settings.getTargetDensity();
        roundPaint = new Paint();
        roundPaint.setAntiAlias(true);
        roundPaint.setColor(0xff424242);
        // SRC_IN keeps only the source pixels that fall where the destination is already painted,
        // which is how the rounded-corner mask clips the image.
        roundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }



    /**
     * Loads the image described by imgInfo and lays it out centred in the page width (x = 0, not
     * author). Returns the vertical space it uses, 0 if nothing could be loaded, or viewHeight if
     * the image does not fit below y.
     */
    public static int drawImage(TextPage page, ImageInfo imgInfo, Paint paint, float yOffset, boolean isForce) {
        Bitmap bitmap = loadBitmap(imgInfo.getSrc(), imgInfo.getFilePath(), imgInfo.getAssistantPath());
        return layoutImage(page, imgInfo, paint, bitmap, yOffset, isForce, 0, false);
    }

    /**
     * Same as drawImage, but marked as an author image and placed at paddingLeft. A positive
     * paddingLeft gives the small square author layout; 0 falls back to the centred layout.
     */
    public static int drawImageWithPadding(TextPage page, ImageInfo imgInfo, Paint paint, float yOffset, boolean isForce, int paddingLeft) {
        Bitmap bitmap = loadBitmap(imgInfo.getSrc(), imgInfo.getFilePath(), imgInfo.getAssistantPath());
        return layoutImage(page, imgInfo, paint, bitmap, yOffset, isForce, paddingLeft, true);
    }

    /**
     * Scales the bitmap to fit the space left below baseline y and snaps its reported height to
     * whole text lines. If the image fits, or isForce is set, it adds a resized copy to the page
     * renderer. Example: textSize 40 and lineSpacing 10 give a line height of 50. A scaled height
     * of 775 becomes 14 lines, and 700 is returned.
     */
    private static int layoutImage(TextPage page,
                                   ImageInfo imgInfo, Paint textPaint, Bitmap bitmap, float y, boolean isForce, int x, boolean isAuthor) {
        if (bitmap == null) {
            return 0;
        }
        // Only one page margin is taken off the width, on the right.
        int blankwidth = TextPage.getMargin();
        int marginRight = blankwidth;
        int usableHeight = page.getUsableHeight();
        int viewHeight = usableHeight + TextDraw.DEFAULT_LAYOUT;
        int width = page.getBitmapWidth() - marginRight;
        ReadSettings settings = ReadSettings.getInstance();
        // In page turn mode 1 the side margins from PageGeometry also reduce the usable width.
        if (settings.getPageTurnMode() == 1) {
            Rect margins = PageGeometry.getMargins();
            width -= (margins.left + margins.right);
        }
        // From here on, the page bottom is the static value set by setViewHeight.
        viewHeight = BitmapUtils.viewHeight;
        int height = bitmap.getHeight();
        int widthScale = bitmap.getWidth();
        // An image that is taller than the space left is skipped (returning viewHeight) unless it
        // is an author image, the line is near the top of the page, or isForce is set. Near the
        // top, a smaller scale is used instead, because moving to the next page would not give
        // more room.
        if (!isAuthor && (height > viewHeight - y - 0.5)) {
            if (!isNearPageTop(y, textPaint) && !isForce) {
                return viewHeight;
            }
        }
        int textSize = (int) textPaint.getTextSize();
        float availableHeight = viewHeight - y;
        // The scale is never above 1, so small images keep their size and large ones shrink to the
        // tighter of the height and width limits.
        float scale = computeScale((int) availableHeight, width, height, widthScale, (int) textPaint.getTextSize());
        float exactHeight = height * scale;
        int scaledHeight = (int) exactHeight;
        float exactWidth = scale * widthScale;
        int scaledWidth = (int) exactWidth;
        // y is treated as a text baseline, so the image top is one text size above it.
        float nextY = y - textSize;
        int lineHeight = lineSpacing + textSize;
        // Whole lines that fit in the scaled height, minus one. For example, 775 / 50 = 15, giving
        // 14.
        int lineSpace = scaledHeight / lineHeight - 1;
        float newNextY = (float) lineHeight * lineSpace;
        // On the first line of the page the top offset is added, so the snap test below sees the
        // image's real bottom edge.
        if (nextY < textSize + 0.1) {
            newNextY += nextY;
        }
        // The reported height is only snapped when that bottom stays above the page bottom. The
        // drawn rectangle still uses the unsnapped exactHeight.
        if (newNextY < BitmapUtils.viewHeight) {
            // 对齐到整行高度
            scaledHeight = (lineSpacing + textSize) * lineSpace;
        }
        // When the image does not fit and is not forced, nothing is added, but the snapped height
        // is still returned.
        if (scaledHeight + nextY <= viewHeight || isForce) {
            RectF rectF = null;
            // Horizontal centring: for a width of 600 and a scaled width of 400, left is 100.
            float left = (width - scaledWidth) / 2f;
            if (x > 0) {
                //作者
                float authorImageWidth = textSize * 3 / 2f;
                rectF = new RectF(x, nextY - textSize, x + authorImageWidth,
                        authorImageWidth + (nextY - textSize));
                scaledHeight = textSize * 2;
            } else {
                rectF = new RectF(left, nextY, exactWidth + left, nextY
                        + exactHeight);
            }
            // The renderer later reads this top-left corner to know where to draw the image.
            imgInfo.setPosition(rectF.left, rectF.top);
            // The scaled copy matches the rectangle size exactly, with the float width and height
            // truncated to whole pixels.
            Bitmap finalBitmap = Bitmap.createScaledBitmap(bitmap,
                    (int) rectF.width(), (int) rectF.height(),
                    true);
            if (x > 0) {
                finalBitmap = ReaderUtils.scaleBitmap(finalBitmap, finalBitmap.getWidth(), finalBitmap.getHeight());
            }
            // Recycles the loaded bitmap only when the scaled copy differs from it. A copy at
            // unchanged size can have the same pixels, and recycling it would break the image just
            // stored.
            recycleIfDifferent(bitmap, finalBitmap);
            imgInfo.setBitmap(finalBitmap);
            page.getPageRenderer().addImage(imgInfo);
        }
        return scaledHeight;
    }

    /**
     * Only a BitmapDrawable yields a bitmap. Any other drawable type, or null, gives null.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                return bitmapDrawable.getBitmap();
            }
        }
        return null;
    }

    /**
     * 把drawable转换为byte[]
     *
     * @param drawable
     * @return
     */
    public static byte[] drawableToBytes(Drawable drawable) {
        // PNG output is lossless, so the quality of 100 has no effect. Returns null when the
        // drawable has no bitmap or compression throws.
        final Bitmap bitmap = toBitmap(drawable);
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                bitmap.compress(CompressFormat.PNG, 100, baos);
                baos.flush();
                byte[] bytes = baos.toByteArray();
                return bytes;
            } catch (Exception e) {
                LogUtils.logException(e);
            } finally {
                try {
                    baos.close();
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }
        }
        return null;
    }

    /**
     * 计算缩放比例
     *
     * @param screenHeight
     * @param screenWidth
     * @param bitmapHeight
     * @param bitmapWidth
     * @param textSize
     * @return
     */
    public static float computeScale(int screenHeight, int screenWidth, int bitmapHeight, int bitmapWidth, int textSize) {
        // Each ratio leaves 5 px of slack: the height limit also drops a line spacing above and
        // below, and the width limit drops the layout side paddings. Example: with lineSpacing 10
        // and screenHeight 800, a 1000 px tall image gives (800 - 5 - 20) / 1000 = 0.775.
        float scalHeight = (float) (screenHeight - 5 - lineSpacing * 2) / bitmapHeight; // 预留5px误差及上下行距
        float scaleWidth = (float) (screenWidth - 5 - LayoutConstants.paddingLeft - LayoutConstants.paddingRight) / bitmapWidth; // 预留5px误差及左右边距
        return Math.min(1.0f, Math.min(scalHeight, scaleWidth));
    }

    /**
     * Builds a BitmapDrawable from the settings resources at the stored target density and returns
     * its bitmap. Returns null if construction throws.
     */
    public static Bitmap loadBitmap(String src, String filePath, String assistantPath) {
        BitmapDrawable bd = null;
        try {
            bd = new BitmapDrawable(settings.getResources());
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        Bitmap bitmap = null;
        if (bd != null) {
            bd.setTargetDensity(targetDensity);
            bitmap = bd.getBitmap();
        }
        return bitmap;
    }

    public static Rect getResourceBounds(int resId) {
        if (resId != 0) {
            Rect padding = new Rect();
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // Only the header is read, so no pixel memory is allocated and only outWidth and
            // outHeight are filled in.
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(
                    AppContext.getAppContext().getResources(), resId, opt);
            int sWidth = opt.outWidth;
            int sHeight = opt.outHeight;
            // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 45 px at
            // scale 1.5 is 67.5, which becomes 68. left and top stay 0, so the Rect holds a size
            // rather than a position.
            padding.right = (int) (sWidth * settings.getScale() + 0.5f);
            padding.bottom = (int) (sHeight * settings.getScale() + 0.5f);
            return padding;
        }
        return null;
    }

    /**
     * Pays for a full load just to read the height, and returns 0 when nothing loads.
     */
    public static int getBitmapHeight(String src, String filePath, String assistantPath) {
        Bitmap bitmap = loadBitmap(src, filePath, assistantPath);
        if (bitmap == null) {
            return 0;
        }
        return bitmap.getHeight();
    }

    /**
     * 获得大小
     *
     * @param resId
     * @return
     */
    public static ImageSize getResourceSize(int resId) {
        // Returns 0 x 0 for id 0 or when lookup throws. A drawable without an intrinsic size
        // reports -1 on that axis.
        ImageSize r = new ImageSize(0, 0);
        if (resId == 0) {
            return r;
        }
        try {
            Drawable drawable = AppContext.getAppContext().getResources().getDrawable(resId);
            if (drawable != null) {
                r = new ImageSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return r;

    }

    /**
     * 获得大小
     *
     * @param absfile
     * @return
     */
    public static ImageSize getFileSize(String absfile) {
        ImageSize r = new ImageSize(0, 0);
        if (TextUtils.isEmpty(absfile)) {
            return r;
        }
        File f = new File(absfile);
        // A file that exists but cannot be decoded leaves outWidth and outHeight at -1, and those
        // values are returned as they are. A missing file gives 0 x 0.
        if (f.exists()) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(absfile, opt);
            r = new ImageSize(opt.outWidth, opt.outHeight);
        }
        return r;
    }

    /**
     * 把指定大小转换为像素
     *
     * @param widthDp
     * @param heightDp
     * @param unitType
     * @return
     */
    public static ImageSize toPixelSize(int widthDp, int heightDp, int unitType) {
        DisplayMetrics dm = AppContext.getAppContext().getResources().getDisplayMetrics();
        // The results are truncated, not rounded. For example, 10 dp at density 2.75 is 27.5,
        // which becomes 27.
        float w = TypedValue.applyDimension(unitType, widthDp, dm);
        float h = TypedValue.applyDimension(unitType, heightDp, dm);
        ImageSize s = new ImageSize((int)w, (int)h);
        return s;
    }

    /**
     * 获得指定状态的Drawable
     *
     * @param skDraw
     * @param state
     * @param defState
     * @return
     */
    public static Drawable getStateDrawable(StateListDrawable skDraw, int[] state, int[] defState) {
        // Tries the requested state first, then defState, and finally an empty state set. The
        // StateListDrawable is left in whichever state produced the result.
        Drawable draw = null;
        if (skDraw != null) {
            if (state != null && defState != null) {
                skDraw.setState(state);
                draw = skDraw.getCurrent();
                if (draw == null) {
                    skDraw.setState(defState);
                    draw = skDraw.getCurrent();
                }
            } else if (state != null && defState == null) {
                skDraw.setState(state);
                draw = skDraw.getCurrent();
            } else if (state == null && defState != null) {
                skDraw.setState(defState);
                draw = skDraw.getCurrent();
            }
            if (draw == null) {
                skDraw.setState(new int[]{});
                draw = skDraw.getCurrent();
            }
        }
        return draw;
    }

    /**
     * 加载图
     */
    public static Drawable loadDrawable(String drawablePath) {
        Drawable d = null;
        if (!TextUtils.isEmpty(drawablePath)) {
            InputStream is = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 4 decodes a quarter of the width and height, which is 1/16 of
                // the pixels.
                options.inSampleSize = 4;
                Rect mRect = new Rect();
                // Paths under the custom smiley folder are read from the file system; any other
                // path is opened from the app assets.
                if (drawablePath.contains("/smiley_image/Custom/")) {
                    is = new FileInputStream(new File(drawablePath));
                } else {
                    is = AppContext.getAppContext().getAssets().open(drawablePath);
                }
                Bitmap bitmap = BitmapFactory.decodeStream(is, mRect, options);
                d = BitmapUtils.toDrawable(bitmap);
            } catch (Exception e) {
                // Any failure, such as a missing asset, falls back to the default cover drawable.
                d = AppContext.getAppContext().getResources().getDrawable(R.drawable.default_cover);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        LogUtils.logException(e);
                    }
                }
            }
        }
        // Also covers an empty path and a stream that decodes to null, since toDrawable returns
        // null for a null bitmap.
        if (d == null) {
            d = AppContext.getAppContext().getResources().getDrawable(R.drawable.default_cover);
        }
        return d;
    }

    /**
     * 转化为BitmapDrawable对象
     */
    public static BitmapDrawable toBitmapDrawable(Bitmap bitmap) {
        BitmapDrawable bitmapDrawable = null;
        if (bitmap != null) {
            // A recycled bitmap is not wrapped, so the result is null for a null or recycled
            // input.
            if (!bitmap.isRecycled()) {
                bitmapDrawable = new BitmapDrawable(bitmap);
                bitmapDrawable
                        .setTargetDensity(ReadSettings.getInstance().getTargetDensity());
            }
        }
        return bitmapDrawable;
    }

    /**
     * file 转化为BitmapDrawable对象
     */
    public static BitmapDrawable fileToBitmapDrawable(String filePath) {
        BitmapDrawable bitmapDrawable = null;
        if (!TextUtils.isEmpty(filePath)) {
            // This constructor decodes the file at the given path. The result is non-null whenever
            // the path is not empty.
            bitmapDrawable = new BitmapDrawable(filePath);
            bitmapDrawable
                    .setTargetDensity(ReadSettings.getInstance().getTargetDensity());
        }
        return bitmapDrawable;
    }

    public static void recycleResource(int resId) {
        if (resId > 0) {
            try {
                // Getting the drawable from resources and recycling its bitmaps. Only
                // OutOfMemoryError is caught, so other exceptions propagate.
                Drawable draw = AppContext.getAppContext().getResources().getDrawable(resId);
                recycleDrawable(draw);
            } catch (OutOfMemoryError e) {
                LogUtils.logException(e);
            }
        }
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            // Each actual recycle is counted. A null or already-recycled bitmap is neither
            // recycled nor counted.
            com.tormelin.bookread.lib.util.BitmapRecycleCounter.getInstance().countOperation();
        }
    }

    /**
     * 把bitmap转换为byte[]
     *
     * @param bitmap
     * @return
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                // Same conversion as drawableToBytes, but for a bitmap the caller already has.
                bitmap.compress(CompressFormat.PNG, 100, baos);
                baos.flush();
                byte[] bytes = baos.toByteArray();
                return bytes;
            } catch (Exception e) {
                LogUtils.logException(e);
            } finally {
                try {
                    baos.close();
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }
        }
        return null;
    }

    public static void recycleDrawable(Drawable drawable) {
        if (drawable != null) {
            // Recurses into every layer. A StateListDrawable only loses its callback, and its
            // bitmaps are not recycled. A BitmapDrawable also has its bitmap recycled.
            if (drawable instanceof LayerDrawable) {
                LayerDrawable layer = (LayerDrawable) drawable;
                int numbers = layer.getNumberOfLayers();
                for (int i = 0; i < numbers; ++i) {
                    Drawable d = layer.getDrawable(i);
                    recycleDrawable(d);
                }
            } else if (drawable instanceof StateListDrawable) {
                drawable.setCallback(null);
            } else if (drawable instanceof BitmapDrawable) {
                drawable.setCallback(null);
                Bitmap bmp = toBitmap(drawable);
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            } else {
                drawable.setCallback(null);
            }
        }
    }

    /**
     * Like recycleDrawable, but only detaches callbacks and never recycles bitmaps, so the
     * drawables stay usable.
     */
    public static void clearDrawableCallbacks(Drawable drawable) {
        if (drawable != null) {
            if (drawable instanceof LayerDrawable) {
                LayerDrawable layerDrawable = (LayerDrawable) drawable;
                int layerCount = layerDrawable.getNumberOfLayers();
                for (int index = 0; index < layerCount; index++) {
                    Drawable child = layerDrawable.getDrawable(index);
                    clearDrawableCallbacks(child);
                }
            } else {
                drawable.setCallback(null);
            }
        }
    }

    /**
     * 按适当的比例缩放图片
     *
     * @param bitmap
     * @param height
     * @param width
     * @return
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int height, int width) {
        // Uniform scale plus centring into a new height x width RGB_565 bitmap. When both target
        // sides are larger or both smaller, the larger ratio is used, so the image covers the
        // target and the overflow is cropped. Example: a 200 x 100 (w x h) image into 100 x 100
        // gives scaleWidth 0.5 and scaleHeight 1.0. The scale is 1, the x offset is -50, and the
        // centre 100 px column remains.
        final int h = bitmap.getHeight();
        final int w = bitmap.getWidth();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // When the size already matches, the same instance comes back and is not recycled.
        // Otherwise the input is recycled before returning.
        if (h == height && w == width) {
            return bitmap;
        }
        final Matrix matrix = new Matrix();
        float scaleWidth, scaleHeight, scale;
        scaleWidth = ((float) width) / w;
        scaleHeight = ((float) height) / h;
        if (height > h && width > w) {
            scale = Math.max(scaleWidth, scaleHeight);
        } else if (height < h && width < w) {
            scale = Math.max(scaleWidth, scaleHeight);
        } else {
            // Mixed case: the image is only scaled if one side must shrink, and then by the larger
            // ratio. Otherwise it stays at scale 1 and is centred with empty borders.
            if ((scaleHeight) < 1 || scaleWidth < 1) {
                scale = Math.max(scaleWidth, scaleHeight);
            } else {
                scale = 1;
            }
        }
        matrix.postScale(scale, scale);
        final Bitmap ret = Bitmap.createBitmap(width, height,
                RGB_565_CONFIG);
        final Canvas canvas = new Canvas(ret);
        // Centring: the offset is half the difference between the target size and the scaled size
        // on each axis, which is negative when the image overflows.
        matrix.postTranslate((width - scale * w) / 2, (height - scale * h) / 2);
        canvas.drawBitmap(bitmap, matrix, paint);
        bitmap.recycle();
        return ret;
    }

    /**
     * A null rect uses the full source size. The output is rect's width x height. The mask is
     * drawn at rect's own coordinates, and the source is drawn into rect, so only pixels inside
     * the rounded rectangle remain. The input bitmap is not recycled.
     */
    public static Bitmap roundBitmap(Bitmap bitmap, Rect rect, int roundPx, Bitmap.Config config) {
        Bitmap ret = null;
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Rect rcSrc = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (rect == null) {
            rect = rcSrc;
        }
        ret = Bitmap.createBitmap(rect.right - rect.left, rect.bottom - rect.top, config);
        Canvas canvas = new Canvas(ret);
        Paint paint = new Paint();
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawColor(0x00000000);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rcSrc, rect, paint);
        return ret;
    }

    /**
     * 根据指定的大小返回裁剪后的图片
     *
     * @param path
     * @param height
     * @param width
     * @return
     */
    public static Bitmap decodeFileScaled(String path, int height, int width) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Config.RGB_565;
            options.inJustDecodeBounds = true;
            // The first pass reads only the header, so this call returns null and only fills
            // outWidth and outHeight.
            bitmap = BitmapFactory.decodeFile(path, options);
            options.inJustDecodeBounds = false;
            int size = Math.max(height, width);
            // Sample size is the long side divided by the larger target side, rounded down.
            // Example: 3000 px into 800 gives 3. The decoder rounds that down to a power of two,
            // 2, and decodes 1500 px. Images smaller than the target give 0, which is treated as
            // 1.
            options.inSampleSize = (int) Math.floor((float) Math.max(options.outHeight, options.outWidth)
                    / size);
            bitmap = BitmapFactory.decodeFile(path, options);
            // If decoding fails, scaleBitmap throws on the null bitmap, the exception is caught
            // and null is returned.
            bitmap = scaleBitmap(bitmap, height, width);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return bitmap;
    }

    public static Bitmap compressToSize(Bitmap bitmap) {
        try {
            // On IOException the input bitmap is returned as given.
            return compressBitmap(bitmap, maxSizeKb);
        } catch (IOException e) {
            LogUtils.logException(e);
        }
        return bitmap;
    }

    public static boolean saveBitmap(Bitmap bitmap, File file,
                                     CompressFormat format) {
        boolean ret = false;
        if (file == null || bitmap == null || bitmap.isRecycled()) {
            return ret;
        }
        BufferedOutputStream bos = null;
        try {
            if (!file.exists()) {
                // Parent folders and the file are created first. A path with no parent makes
                // getParentFile null, the exception is caught and false is returned.
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // Returns what compress reports. A null format falls back to PNG.
            ret = bitmap.compress(format != null ? format : CompressFormat.PNG, 100,
                    bos);
            bos.flush();
        } catch (Exception e) {
            LogUtils.logException(e);
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }
        }
        return ret;
    }

    /**
     * 按照指定大小进行压缩
     *
     * @param bitmap
     * @param size  以kb为单位
     * @return
     * @throws IOException
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int size)
            throws IOException {
        Options options = new Options();
        options.inPreferredConfig = RGB_565_CONFIG;
        options.inPurgeable = true;
        options.inInputShareable = true;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = DEFAULT_QUALITY;
        int len = -1;
        // Quality drops by 15% each try, truncated to int: 90, 76, 64, 54, 45 and so on. The loop
        // stops at the first result of at most size KB, at quality 0, or when compress returns
        // false.
        while (bitmap.compress(JPEG_FORMAT, quality, out)) {
            len = out.toByteArray().length;
            if (len <= size * KB_IN_BYTES || quality == 0) {
                break;
            }
            out.reset();
            quality *= QUALITY_STEP;
        }
        // len stays -1 only if the very first compress call returned false.
        if (len < 0) {
            throw new RuntimeException("Can't compress the bitmap , check the CompressFormat ");
        }
        // The input is recycled, and the result is a new RGB_565 bitmap decoded from the last JPEG
        // bytes, which can still be over budget when quality reached 0.
        bitmap.recycle();
        return BitmapFactory.decodeByteArray(out.toByteArray(), 0, len, options);
    }

    public static boolean saveBitmapToPath(Bitmap bitmap, String absFile, CompressFormat format) {
        if (!TextUtils.isEmpty(absFile)) {
            return saveBitmap(bitmap, new File(absFile), format);
        }
        return false;
    }

    public static Bitmap scaleAndCompress(Bitmap bitmap, int size,
                                          int height, int width) throws IOException {
        if (bitmap == null) {
            return bitmap;
        }
        // scaleBitmap recycles the input unless it is already at the target size.
        Bitmap scaledBitmap = scaleBitmap(bitmap, height, width);
        Options options = new Options();
        options.inPreferredConfig = RGB_565_CONFIG;
        options.inPurgeable = true;
        options.inInputShareable = true;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = DEFAULT_QUALITY;
        int len = -1;
        // Same quality sequence as compressBitmap (90, 76, 64, 54, 45 and so on), applied to the
        // scaled copy.
        while (scaledBitmap.compress(JPEG_FORMAT, quality, out)) {
            len = out.toByteArray().length;
            if (len <= size * KB_IN_BYTES || quality == 0) {
                break;
            }
            out.reset();
            quality *= QUALITY_STEP;
        }
        // If compression produced nothing, the scaled bitmap is returned uncompressed instead of
        // throwing.
        if (len < 0) {
            return scaledBitmap;
        }
        Bitmap ret = BitmapFactory.decodeByteArray(out.toByteArray(), 0, len,
                options);
        out.flush();
        out.close();
        return ret;
    }

    public static Bitmap decodeFileSized(String path, int size, int height, int width) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = RGB_565_CONFIG;
            options.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(path, options);
            options.inJustDecodeBounds = false;
            int maxSide = Math.max(height, width);
            // Same sample-size rule as decodeFileScaled. fitBitmap then stretches the result to
            // the exact height x width without keeping the aspect ratio.
            options.inSampleSize = (int) Math.floor((float) Math.max(options.outHeight, options.outWidth)
                    / maxSide);
            bitmap = BitmapFactory.decodeFile(path, options);
            bitmap = fitBitmap(bitmap, height, width);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return bitmap;
    }

    public static Bitmap tileBitmap(Bitmap bitmap, int width, int height, Paint mPaint, boolean isRepeatXY) {
        Bitmap tiled = Bitmap.createBitmap(width, height, CacheManager.DEFAULT_CONFIG);
        Canvas canvas = new Canvas(tiled);
        int srcW = bitmap.getWidth(), srcH = bitmap.getHeight();
        // When isRepeatXY is false and the source is no larger than the target on at least one
        // axis, copies are drawn from the top-left in a grid rounded up to cover the target.
        // Example: a width of 100 with a 30 px source gives 3 + 1 = 4 columns, the last one cut
        // off at the edge.
        if (!isRepeatXY && (srcH <= height || srcW <= width)) {
            int hRemainder = width % srcW, wRemainder = height % srcH;
            int clumn = width / srcW + (hRemainder == 0 ? 0 : 1);
            int row = height / srcH + (wRemainder == 0 ? 0 : 1);
            for (int cm = 0; cm < row; cm++) {
                for (int cn = 0; cn < clumn; cn++) {
                    canvas.drawBitmap(bitmap, (float) cn * srcW, (float) cm * srcH, mPaint);
                }
            }
        } else {
            // Otherwise the whole source is stretched over the target. The source is recycled in
            // both cases.
            canvas.drawBitmap(bitmap, null, new RectF(0, 0, width, height), mPaint);
        }
        bitmap.recycle();
        return tiled;
    }

    public static boolean saveBitmapFile(Bitmap bitmap, int quality,
                                         String savePath, boolean isReCreated, CompressFormat format) {
        File file = new File(savePath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // An existing file is kept and reported as saved unless isReCreated asks for it to be
        // deleted and written again.
        if (file.exists()) {
            if (isReCreated) {
                file.delete();
            } else {
                return true;
            }
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // True only when compression succeeds. The stream is flushed and closed in finally on
            // every path, including this early return.
            if (bitmap.compress(format, quality, out)) {
                return true;
            }
        } catch (FileNotFoundException e) {
            LogUtils.logException(e);
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    LogUtils.logException(e);
                }
            }
        }
        return false;

    }

    /**
     * Stretches to exactly height x width, ignoring aspect ratio, into RGB_565. Returns the same
     * instance when the size already matches, and otherwise recycles the input.
     */
    public static Bitmap fitBitmap(Bitmap bitmap, int height, int width) {
        int srcH = bitmap.getHeight();
        int srcW = bitmap.getWidth();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        if (srcH == height && srcW == width) {
            return bitmap;
        }
        Bitmap tmp = Bitmap.createBitmap(width, height, RGB_565_CONFIG);
        Canvas canvas = new Canvas(tmp);
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, height), paint);
        bitmap.recycle();
        return tmp;
    }

    public static Bitmap decodeFileFramed(String path, int height, int width) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Config.RGB_565;
            options.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(path, options);
            options.inJustDecodeBounds = false;
            int size = Math.max(height, width);
            // Same two-pass sampled decode as decodeFileSized, then fitted to the exact size. Any
            // exception gives null.
            options.inSampleSize = (int) Math.floor((float) Math.max(options.outHeight, options.outWidth)
                    / size);
            bitmap = BitmapFactory.decodeFile(path, options);
            bitmap = fitBitmap(bitmap, height, width);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return bitmap;
    }

    /**
     * byte[]转Bitmap
     *
     * @param bitmapData
     * @return
     */
    public static Bitmap bytesToBitmap(byte[] bitmapData) {
        BitmapDrawable result = null;
        if (bitmapData != null && bitmapData.length > 0) {
            // Wrapping in a BitmapDrawable adds nothing here: the decoded bitmap is returned
            // directly, or null for null or empty input or undecodable bytes.
            result = new BitmapDrawable(BitmapFactory
                    .decodeByteArray(bitmapData, 0, bitmapData.length));
            return result.getBitmap();
        }
        return null;
    }

    /**
     * byte[]转化drawable
     *
     * @param bitmapData
     * @return
     */
    public static Drawable bytesToDrawable(byte[] bitmapData) {
        Drawable drawable = null;
        if (bitmapData != null && bitmapData.length > 0) {
            // Undecodable bytes still produce a drawable, one that wraps a null bitmap. Only null
            // or empty input gives null.
            Bitmap bm = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
            drawable = new BitmapDrawable(bm);
        }
        return drawable;
    }

    @SuppressLint("NewApi")
    public static void recycleIfDifferent(Bitmap orgBitmap, Bitmap scaleBitmap) {
        // sameAs compares dimensions, config and pixel data, so an identical copy, or the same
        // instance, keeps the original alive. scaleBitmap must not be null.
        if (orgBitmap != null && !orgBitmap.isRecycled() && !scaleBitmap.sameAs(orgBitmap) ) {
            if(!orgBitmap.isRecycled()){
                orgBitmap.recycle();
            }
        }
    }

    public static Bitmap captureScreen(View v) {
        int[] screenSize = ReaderUtils.getScreenSize();
        // Entries 0 and 1 of ReaderUtils.getScreenSize are passed as the target width and height.
        return captureView(v, screenSize[0], screenSize[1]);
    }

    /**
     * When set, captureView first tries the view's drawing cache. That bitmap belongs to the view
     * and is not a copy.
     */
    static boolean useDrawingCache = false;
    @SuppressLint("NewApi")
    public static Bitmap captureView(View v, int destWidth, int destHeight) {
        Bitmap returnedBitmap = null;
        if (useDrawingCache) {
            if (v.getDrawingCache() == null) {
                boolean old = v.isDrawingCacheEnabled();
                v.setDrawingCacheEnabled(true);
                v.buildDrawingCache();
                v.setDrawingCacheEnabled(old);
            }
            returnedBitmap = v.getDrawingCache();
        }

        if (returnedBitmap == null) {

            // Set the view layout size
            v.measure(MeasureSpec.makeMeasureSpec(destWidth,
                    MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(destHeight,
                    MeasureSpec.UNSPECIFIED));
            // Set the bitmap height and width
            int mHeight = v.getMeasuredHeight();
            int mWidth = v.getMeasuredWidth();
            // The view is laid out at the origin with its measured size before drawing, so it
            // renders even if it is not attached to a window.
            v.layout(0, 0, mWidth, mHeight);
            // Create the bitmap
            returnedBitmap = Bitmap
                    .createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
            // Create the bitmap's associated canvas
            Canvas canvas = new Canvas(returnedBitmap);
            // Render view content on to the canvas
            v.draw(canvas);
        }
        return returnedBitmap;
    }

    /**
     * 生成默认尺寸(65dp)的文字图标
     *
     * @param text
     *            文本
     * @param textColor
     *            文本颜色
     * @param backgroundColor
     *            背景颜色
     * @param drawable
     *            图标
     * @return
     */
    public static Drawable createDefaultTextDrawable(String text,
                                                     int textColor, int backgroundColor, Drawable drawable) {
        Resources resources = AppContext.getAppContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // A 65 dp square with 14 sp text moved 2 dp down. Only the wrapping into a Drawable
        // differs from createDefaultTextBitmap.
        float imageSide = 65f;
        int imageSizePx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, imageSide, dm);
        float signHeight = 14f;
        float topOffset = 2F; // 文本额外下移的2dp
        return createTextDrawableSized(imageSizePx, text, textColor,
                signHeight, topOffset, backgroundColor, drawable);
    }

    /**
     * 生成指定大小返回对应的Bitmap
     *
     * @param dip
     *            图的大小 (px)
     * @param text
     *            文本
     * @param textColor
     *            文本颜色
     * @param textSize
     *            文本大小 (sp)
     * @param padding
     *            文本额外下移多少dp
     * @param backgroundColor
     *            背景颜色
     * @param drawable
     *            图标,如若没有为null
     * @return
     */
    public static Bitmap createTextBitmap(int dip, String text,
                                          int textColor, float textSize, float padding, int backgroundColor,
                                          Drawable drawable) {
        Resources resources = AppContext.getAppContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int imageSize = dip;

        // dip is already in pixels and is used as the side of the square. Only the text shift and
        // the text size are converted, from dp and sp.
        float beginY = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, padding, dm);
        float textSizePx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, textSize, dm);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(textSizePx);
        // The icon area ends at 70% of the height. The text baseline sits half a text size below
        // that, plus the extra shift. Example: a 195 px side, 42 px text and a 6 px shift give a
        // baseline at 136.5 + 42 + 6 - 21 = 163.5.
        float iconBottom = imageSize / 10f * 7f;
        float signPaddingY = iconBottom + textSizePx + beginY;
        float textWidth = paint.measureText(text);
        float signLeft = imageSize / 2f - textWidth / 2;
        // ARGB_4444 keeps an alpha channel, so a transparent backgroundColor leaves the icon
        // see-through.
        Bitmap byteImg = Bitmap.createBitmap(imageSize, imageSize,
                Bitmap.Config.ARGB_4444);
        byteImg.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(byteImg); // 画布
        canvas.drawColor(backgroundColor);
        // Icon bounds are the middle half of the width, and vertically from a fifth of the side to
        // the 70% line, both raised by half the text size. Example with 195 px and 42 px text: 48,
        // 18, 144, 115. A drawable whose bitmap is recycled is skipped.
        if (drawable != null && !BitmapUtils.isDrawableRecycled(drawable)) {
            drawable
                    .setBounds(imageSize / 4,
                            (int) ((imageSize / 5f) - textSizePx / 2f),
                            imageSize / 4 * 3,
                            (int) (iconBottom - textSizePx / 2f));
            drawable.draw(canvas);
        }
        canvas.drawText(text, signLeft, signPaddingY
                - (textSizePx / 2f), paint);
        return byteImg;
    }

    /**
     * 生成默认尺寸(65dp)的文字图标
     *
     * @param text
     *            文本
     * @param textColor
     *            文本颜色
     * @param backgroundColor
     *            背景颜色
     * @param drawable
     *            图标
     * @return
     */
    public static Bitmap createDefaultTextBitmap(String text,
                                                 int textColor, int backgroundColor, Drawable drawable) {
        Resources resources = AppContext.getAppContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Same defaults as createDefaultTextDrawable, but the bitmap is returned without wrapping.
        float imageSide = 65f;
        int imageSizePx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, imageSide, dm);
        float signHeight = 14f;
        float topOffset = 2F; // 文本额外下移的2dp
        return createTextBitmap(imageSizePx, text, textColor, signHeight,
                topOffset, backgroundColor, drawable);
    }

    /**
     * 圆角返回图片
     *
     * @param bitmap
     *            原图
     * @param pixels
     *            圆角像素
     * @return
     */
    public static Bitmap toRoundedBitmap(Bitmap bitmap, int pixels) {
        Bitmap retBitmap = null;
        try {
            if (!isNullOrRecycled(bitmap)) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // ARGB_8888 is needed so that the corners cut away by the mask stay transparent.
                retBitmap = Bitmap.createBitmap(width, height,
                        Bitmap.Config.ARGB_8888);
                Paint paint = roundPaint;
                // The shared paint may still hold SRC_IN from an earlier call. Clearing it first
                // makes the mask draw as plain paint on the empty canvas.
                paint.setXfermode(null);
                Rect rectSrc = new Rect(0, 0, bitmap.getWidth(),
                        bitmap.getHeight());
                RectF rectF = new RectF(rectSrc);
                int roundPx = pixels; // 圆角度数
                Canvas canvas = new Canvas(retBitmap);
                canvas.drawARGB(0, 0, 0, 0); // 使背景色透明
                canvas.drawRoundRect(rectF, roundPx, roundPx, paint); // 绘制圆角
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                // With SRC_IN set, only bitmap pixels inside the rounded rectangle are kept. A
                // radius of 0 gives a plain copy. A null or recycled input gives null, and the
                // input is not recycled.
                canvas.drawBitmap(bitmap, rectSrc, rectSrc, paint);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return retBitmap;
    }

    public static String resolvePath(String filePath, String assistantPath) {
        if (TextUtils.isEmpty(filePath)) {
            return filePath;
        }
        return filePath;
    }

    public static int getByteCount(Bitmap bitmap) {
        // Bytes the pixel data occupies. For example, a 100 x 50 ARGB_8888 bitmap has 400 row
        // bytes, giving 20000.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    public static Bitmap getStateBitmap(StateListDrawable skDraw, int[] state,
                                        int[] defState) {
        return toBitmap(getStateDrawable(skDraw, state, defState));
    }

    /**
     * True for null. isRecycled below returns false for null, so the two differ only in that case.
     */
    public static boolean isNullOrRecycled(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    public static boolean isDrawableNullOrRecycled(Drawable drawable) {
        Bitmap bitmap = toBitmap(drawable);
        return isNullOrRecycled(bitmap);
    }

    public static boolean isRecycled(Bitmap bitmap) {
        return bitmap != null && bitmap.isRecycled();
    }

    /**
     * Any drawable that is not a BitmapDrawable has no bitmap here and counts as not recycled.
     */
    public static boolean isDrawableRecycled(Drawable drawable) {
        Bitmap bitmap = toBitmap(drawable);
        return isRecycled(bitmap);
    }

    private static final boolean isNearPageTop(float y, Paint textPaint) {
        // True while y is still within the first text line of the page, below the chapter name and
        // top padding. layoutImage then scales an oversized image to fit instead of giving up on
        // the page.
        return y < (textPaint.getTextSize()+ ReadStatusPanel.getInstance().getChapterNameHeight() + LayoutConstants.paddingTop + .01f);
    }

    /**
     * Bitmap转换为Drawable
     */
    public static Drawable toDrawable(Bitmap bitmap) {
        Drawable drawable = null;
        if (bitmap != null) {
            drawable = new BitmapDrawable(bitmap);
        }
        return drawable;
    }

    /**
     * 圆角
     *
     * @param drawable
     * @param rect
     * @param roundPx
     * @param config
     * @return
     */
    public static Drawable roundDrawable(Drawable drawable, Rect rect,
                                         int roundPx, Bitmap.Config config) {
        // Null when the drawable is not a BitmapDrawable or its bitmap is null or recycled,
        // because roundBitmap then returns null.
        return toDrawable(roundBitmap(toBitmap(drawable), rect, roundPx, config));
    }

    /**
     * Must be called before layoutImage, which uses this value as the page bottom for its fit and
     * snap tests.
     */
    public static void setViewHeight(int height) {
        BitmapUtils.viewHeight = height;
    }

    public static boolean saveJpeg(Bitmap bitmap, int quality,
                                   String savePath, boolean isReCreated) {
        return saveBitmapFile(bitmap, quality, savePath, isReCreated,
                CompressFormat.JPEG);
    }

    public static boolean saveJpegDefault(Bitmap bitmap,
                                          String savePath, boolean isReCreated) {
        // Saves as JPEG at quality 90.
        return saveJpeg(bitmap, DEFAULT_QUALITY, savePath, isReCreated);
    }

    /**
     * 拷贝bitmap
     *
     * @param bitmap
     * @return
     */
    public static Bitmap copyBitmap(Bitmap bitmap) {
        // A radius of 0 makes toRoundedBitmap draw an unclipped ARGB_8888 copy. Null or recycled
        // input gives null.
        return toRoundedBitmap(bitmap, 0);
    }

    public static Drawable createTextDrawableSized(int dip,
                                                   String text, int textColor, float textSize,
                                                   float padding, int backgroundColor, Drawable drawable) {
        Bitmap bitmap = createTextBitmap(dip, text, textColor,
                textSize, padding, backgroundColor, drawable);
        return toDrawable(bitmap);
    }

    /**
     * 9dp圆角
     *
     * @param bitmap
     * @return
     */
    public static Bitmap toRoundedCorners(Bitmap bitmap) {
        // The corner radius of 9 is converted through ReaderUtils.dpToPxRounded before rounding.
        int round = ReaderUtils.dpToPxRounded(9.0f);
        return toRoundedBitmap(bitmap, round);
    }
}
