package com.tormelin.bookread.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.DisplayCutout;

import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.textpanel.LayoutConstants;
import com.tormelin.commonlib.AppContext;

/**
 * The page's geometry around the screen's cut-out: the page keeps clear of the display cutout's
 * safe insets, and its text keeps the reader's margins inside them. Pages are drawn at screen
 * scale, so insets need no scaling.
 */
public final class PageGeometry {
    private PageGeometry() {
    }

    private static Display display() {
        Context context = AppContext.getContext();
        DisplayManager dm = context == null ? null : (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        return dm == null ? null : dm.getDisplay(Display.DEFAULT_DISPLAY);
    }

    /** The display cutout's safe insets (empty without a cutout). */
    public static Rect getSafeInsets() {
        Display display = display();
        DisplayCutout cutout = display == null ? null : display.getCutout();
        return cutout == null ? new Rect()
                : new Rect(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(), cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
    }

    public static Rect getContentInsets() { return getSafeInsets(); }
    public static Rect getPageInsets() { return getSafeInsets(); }
    public static Rect getPagePadding() { return getSafeInsets(); }
    public static Rect getAltPagePadding() { return getSafeInsets(); }
    public static Rect getPadding() { return getSafeInsets(); }
    public static Rect getTextPadding() { return getSafeInsets(); }
    public static Rect getTurnRect() { return getSafeInsets(); }
    public static Rect getNeedRecutRect() { return getSafeInsets(); }

    /** The text's margins (LayoutConstants, from the reading settings). */
    public static Rect getMargins() {
        return new Rect(LayoutConstants.LEFT_MARGIN, LayoutConstants.TOP_MARGIN,
                LayoutConstants.RIGHT_MARGIN, LayoutConstants.BOTTOM_MARGIN);
    }

    /** The text area on the screen: inside the safe insets and the margins. */
    public static Rect getContentRect() {
        Rect safe = getSafeInsets();
        return new Rect(safe.left + LayoutConstants.LEFT_MARGIN, safe.top + LayoutConstants.TOP_MARGIN,
                getScreenWidth() - safe.right - LayoutConstants.RIGHT_MARGIN,
                screenHeight() - safe.bottom - LayoutConstants.BOTTOM_MARGIN);
    }

    public static int getScreenWidth() {
        Context context = AppContext.getContext();
        return context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
    }

    private static int screenHeight() {
        Context context = AppContext.getContext();
        return context == null ? 0 : context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getInsetWidth(int inset) { return inset; }
    public static int scaleInset(int inset) { return inset; }
    public static int scaleOffset(int offset) { return offset; }

    /** Scrolling (turn mode 0) instead of turning pages. */
    public static boolean isScrollMode() {
        return ReadSettings.getInstance().getPageTurnMode() == 0;
    }

    /** Fills the safe-inset strips of a width x height page with the reader's background. */
    public static void drawPadding(Canvas canvas, int width, int height) {
        Rect safe = getSafeInsets();
        Paint paint = new Paint();
        paint.setColor(ReadSettings.getInstance().getBackgroundColor());
        canvas.drawRect(0, 0, safe.left, height, paint);
        canvas.drawRect(width - safe.right, 0, width, height, paint);
        canvas.drawRect(0, 0, width, safe.top, paint);
        canvas.drawRect(0, height - safe.bottom, width, height, paint);
    }
}
