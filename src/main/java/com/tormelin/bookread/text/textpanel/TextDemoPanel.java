/*
 * Renders a preview of two sample paragraphs using the reader's current font, size, line and
 * character spacing, bold, italic, underline and background settings. loadDemo copies ReadSettings
 * into the paint and spacing fields and loads the demo strings, and refresh then picks the
 * background bitmap, background color and text color. onDraw calls drawContent. In plain mode it
 * paints the background and places characters by hand through drawDemoText. Any other mode lays
 * out each paragraph with a TextPanel and starts a new line wherever the x positions go back. penX
 * and penY are pen positions shared by both drawing paths and carried across draws. settings is
 * only set by loadDemo, so loadDemo must run before the first draw.
 */
package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.tormelin.commonlib.AppContext;
import com.tormelin.bookread.R;
import com.tormelin.bookread.common.PageGeometry;
import com.tormelin.bookread.lib.util.LogUtil;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.setting.color.FontManager;
import com.tormelin.bookread.text.PageBackground;
import com.tormelin.commonlib.utils.LogUtils;

public class TextDemoPanel extends View {
    public static final int MODE_PLAIN = 0;
    public static final int MODE_SHADED = 1;

    private ReadSettings settings;
    private int color;
    private int textSize = 20;
    private int verticalSpacing = 10;
    private int horizontalSpacing = 0;
    private int paddingLeft = 20;
    private boolean boldEnabled = false;
    private boolean underlineEnabled = false;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * penX survives between draws. drawDemoText starts its first line at the current penX and puts
     * it back to paddingLeft at the end, and loadDemo also sets it to paddingLeft.
     */
    private float penX = 0,
            penY = 0;
    private char[] firstLine = null,
            secondLine = null;
    private int backgroundColor = 0;
    //draw mode, MODE_PLAIN or MODE_SHADED
    private int drawMode = MODE_PLAIN;
    private Bitmap backgroundBitmap = null;
    private boolean drawPaddingEnabled = false;
    private boolean drawBackground = true;
    //text area padding
    private Rect padding = new Rect(0, 0, 0, 0);
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);


    private Context context;

    public TextDemoPanel(Context context) {
        // This constructor skips loadDemo, so the caller must invoke it before the view draws.
        // Until then settings is null and drawContent throws, which onDraw catches and logs.
        super(context);
        this.context = context;
    }

    public TextDemoPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadDemo();
    }

    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // The 80dp default is used only for an UNSPECIFIED spec. At density 2 it gives 160 pixels.
        // AT_MOST and EXACTLY take the full spec size.
        int result = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
        if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }
        return result;
    }

    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // A fixed 500-pixel width is used only when the parent leaves the width UNSPECIFIED.
        int result = 500;
        if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any exception while drawing, such as one from unset settings or empty demo text, is
        // logged instead of crashing the layout pass.
        try {
            drawContent(canvas);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
    }

    private void drawContent(Canvas canvas) {
        // Adding 0.5 before truncating rounds each dimension to the nearest pixel. For example,
        // 47.6 becomes 48.
        int real_chapter_name_height = (int) (AppContext.getContext().getResources().getDimension(R.dimen.read_ui_real_chapter_name_height) + 0.5f);
        int real_read_detail_height = (int) (AppContext.getContext().getResources().getDimension(R.dimen.read_ui_real_read_detail_height) + 0.5f);

        int iScrollSwitch = settings.getScrollMode();
        // Scroll mode 0 counts as vertical. There the chapter-name header and the detail footer
        // reserve no height, and text is never cut off at the bottom.
        boolean isVerticalMode = iScrollSwitch == 0;
        int addHeight = isVerticalMode ? 0 : real_chapter_name_height;
        int iPagebottom = isVerticalMode ? 0 : real_read_detail_height;
        paint.setTypeface(FontManager.loadTypeface(settings.getFontPath()));
        int layoutWidth = getMeasuredWidth();
        // Example: measured height 800 with a 40-pixel footer gives layoutHeight 760. viewThird is
        // that minus LayoutConstants.PAGE_BOTTOM, and in page mode one more verticalSpacing is
        // taken off for viewTwoThird.
        int layoutHeight = getMeasuredHeight() - iPagebottom;
        int viewThird = layoutHeight - LayoutConstants.PAGE_BOTTOM;
        // text below this limit is cut off unless in vertical mode
        int viewTwoThird = isVerticalMode ? viewThird : viewThird - verticalSpacing;
        int iPageTop = LayoutConstants.PAGE_TOP;

        // Every plain-mode path ends in drawDemoText and returns, so the layout values computed
        // above are used only in the shaded path.
        if (drawMode == MODE_PLAIN) {
            if (drawBackground) {
                // background mode 2 is drawn as a plain color
                if (settings.getBackgroundMode() == 2) {
                    canvas.drawARGB(255, Color.red(backgroundColor), Color.green(backgroundColor), Color.blue(backgroundColor));
                    drawDemoText(canvas);
                    return;
                } else {
                    // With no usable bitmap, a solid opaque color built from backgroundColor's RGB
                    // channels stands in for the picture background.
                    if (backgroundBitmap == null || backgroundBitmap.isRecycled()) {
                        canvas.drawARGB(255, Color.red(backgroundColor), Color.green(backgroundColor), Color.blue(backgroundColor));
                        drawDemoText(canvas);
                        return;
                    }
                }
            }
            // Reached only with a live bitmap or with drawBackground off. The page background
            // comes from PageBackground and not from backgroundBitmap itself.
            if (drawBackground) {
                try {
                    PageBackground.getInstance().drawDefaultBackground(canvas);
                } catch (Throwable t) {
                    LogUtil.printThrowable(t);
                    PageBackground.getInstance().drawDefaultBackground(canvas);
                }
            }
            drawDemoText(canvas);
            return;
        }

        // Without a bitmap, only the text area is filled: the page margins plus the text padding
        // are inset on the left, top and right, and the fill ends at layoutHeight.
        if (drawBackground && (backgroundBitmap == null || backgroundBitmap.isRecycled())) {
            fillPaint.setColor(settings.getBackgroundColor());
            canvas.drawRect(new Rect(LayoutConstants.PAGE_LEFT + padding.left, LayoutConstants.PAGE_TOP + padding.top, layoutWidth - padding.right - LayoutConstants.PAGE_RIGHT, layoutHeight), fillPaint);
        } else if (drawBackground) {
            try {
                PageBackground.getInstance().drawDefaultBackground(canvas);
            } catch (Throwable t) {
                LogUtil.printThrowable(t);
                PageBackground.getInstance().drawDefaultBackground(canvas);
            }
        }

        if (drawPaddingEnabled) {
            padding = PageGeometry.getTextPadding();
            PageGeometry.drawPadding(canvas, getMeasuredWidth(), getMeasuredHeight());
        }

        // drawText takes a baseline y, so textSize is added to put the first line's top at the
        // page top plus any header height.
        penY = iPageTop + addHeight + textSize;

        // layoutPlain gets one entry per character, and each entry starts at -1.
        int[] leading = new int[firstLine.length];
        for (int i = 0; i < leading.length; i++) {
            leading[i] = -1;
        }

        // The panel lays out within the width left after the text padding. Each character's x is
        // later shifted right by padding.left when drawn.
        TextPanel textPanel = TextPanelFactory.create(paint, layoutWidth - (padding.left + padding.right), horizontalSpacing);
        textPanel.setDirty(true); //make sure calculate again
        // middle holds one x position per character. Wrapped lines restart from the left, so their
        // positions drop.
        float[] middle = textPanel.layoutPlain(new StringBuffer(new String(firstLine)), leading, 0);

        for (int i = 0; i < firstLine.length; i++) {
            //a position not past the previous one starts a new line
            if (i != 0 && middle[i] <= middle[i - 1] && middle[i - 1] != TextPanel.POS_NONE) {
                //draw underline for the former text
                if (underlineEnabled) {
                    // The underline ends at the last character's x plus textSize, using textSize
                    // as an estimate of the glyph width. It lies 3 pixels below the baseline.
                    canvas.drawLine(LayoutConstants.PAGE_LEFT + padding.left, penY + 3, middle[i - 1] + textSize + padding.left, penY + 3, paint);
                }
                penY += textSize + verticalSpacing;
                // In page mode drawing stops once the next baseline would pass viewTwoThird, and
                // the remaining characters are dropped.
                if (!isVerticalMode && penY > viewTwoThird) {
                    break;
                }
            }

            //draw underline for last line
            if (underlineEnabled && i == firstLine.length - 1) {
                canvas.drawLine(LayoutConstants.PAGE_LEFT + padding.left, penY + 3, middle[i] + textSize + padding.left, penY + 3, paint);
            }

            // Skips characters that layoutPlain returned no position for.
            if (i < middle.length) {
                canvas.drawText(firstLine[i] + "", middle[i] + padding.left, penY, paint);
            }

        }

        //second line
        switch (settings.getParagraphSpacingMode()) {
            case 0:
                penY += (textSize + verticalSpacing) << 1;
                break;
            case 1:
                penY += textSize + verticalSpacing;
                break;
        }

        penY += textSize + verticalSpacing;
        penY += settings.getParagraphSpacing();

        leading = new int[secondLine .length];
        for (int i = 0; i < leading.length; i++) {
            leading[i] = -1;
        }
        middle = textPanel.layoutPlain(new StringBuffer(new String(secondLine )), leading, 0);

        // In page mode the whole second paragraph is skipped if its first baseline already lies
        // past the limit.
        if (penY > viewTwoThird && !isVerticalMode) {
            return;
        }
        for (int i = 0; i < secondLine.length; i++) {
            //a position not past the previous one starts a new line
            if (i != 0 && middle[i] <= middle[i - 1] && middle[i - 1] != TextPanel.POS_NONE) {
                //draw underline for the former text
                if (underlineEnabled) {
                    canvas.drawLine(LayoutConstants.PAGE_LEFT + padding.left, penY + 3, middle[i - 1] + textSize + padding.left, penY + 3, paint);
                }
                penY += textSize + verticalSpacing;
                if (penY > viewTwoThird && !isVerticalMode) {
                    break;
                }
            }

            //draw underline for last line
            if (underlineEnabled && i == secondLine.length - 1) {
                canvas.drawLine(LayoutConstants.PAGE_LEFT + padding.left, penY + 3, middle[i] + textSize + padding.left, penY + 3, paint);
            }

            canvas.drawText(secondLine[i] + "", middle[i] + padding.left, penY, paint);
        }

    }

    /**
     * Places each character with measureText and adds horizontalSpacing after it. The spacing is
     * left out between two ASCII letters or digits, so Latin words and numbers stay together. For
     * "ab1 c", no spacing follows a or b, but spacing does follow 1. The first baseline is
     * textSize plus half the line spacing, for example 40 + 5 = 45. Both arrays must be non-empty,
     * because the last character is read at length - 1.
     */
    public void drawDemoText(Canvas canvas) {
        penY = textSize + verticalSpacing / 2f;
        //draw first line
        for (int i = 0; i < firstLine.length - 1; i++) {
            canvas.drawText(firstLine[i] + "", penX, penY, paint);
            //no extra spacing between two letters or digits
            if (firstLine[i] >= 'a' && firstLine[i] <= 'z' || firstLine[i] >= 'A' && firstLine[i] <= 'Z' || firstLine[i] >= '0' && firstLine[i] <= '9') {
                if (firstLine[i + 1] >= 'a' && firstLine[i + 1] <= 'z' || firstLine[i + 1] >= 'A' && firstLine[i + 1] <= 'Z' || firstLine[i + 1] >= '0' && firstLine[i + 1] <= '9') {
                    penX += paint.measureText(firstLine[i] + "");
                    continue;
                }
            }
            penX += paint.measureText(firstLine[i] + "") + horizontalSpacing;
        }

        canvas.drawText(firstLine[firstLine.length - 1] + "", penX, penY, paint);
        //draw underline
        if (underlineEnabled) {
            // The underline runs from paddingLeft to the end of the last glyph, one sixth of
            // textSize below the baseline.
            canvas.drawLine(paddingLeft, penY + (textSize / 6f), penX + paint.measureText(firstLine[firstLine.length - 1] + ""), penY + (textSize / 6f), paint);
        }
        penX = paddingLeft;
        penY += textSize + verticalSpacing;

        //draw second line
        for (int i = 0; i < secondLine.length - 1; i++) {
            canvas.drawText(secondLine[i] + "", penX, penY, paint);
            //no extra spacing between two letters or digits
            if (secondLine[i] >= 'a' && secondLine[i] <= 'z' || secondLine[i] >= 'A' && secondLine[i] <= 'Z' || secondLine[i] >= '0' && secondLine[i] <= '9') {
                if (secondLine[i + 1] >= 'a' && secondLine[i + 1] <= 'z' || secondLine[i + 1] >= 'A' && secondLine[i + 1] <= 'Z' || secondLine[i + 1] >= '0' && secondLine[i + 1] <= '9') {
                    penX += paint.measureText(secondLine[i] + "");
                    continue;
                }
            }
            penX += paint.measureText(secondLine[i] + "") + horizontalSpacing;
        }

        canvas.drawText(secondLine[secondLine.length - 1] + "", penX, penY, paint);
        //draw underline
        if (underlineEnabled) {
            canvas.drawLine(paddingLeft, penY + (textSize / 6f), penX + paint.measureText(secondLine[secondLine.length - 1] + ""), penY + (textSize / 6f), paint);
        }
        // Resetting penX makes the next draw start its first line at the left padding.
        penX = paddingLeft;
    }

    public void clearBitmap() {
        // Only the reference is dropped. The bitmap is not recycled here.
        if (backgroundBitmap != null) {
            backgroundBitmap = null;
        }
    }

    public void loadDemo() {
        settings = ReadSettings.getInstance();

        if (settings.needsRetypeset()) {
            TextPanel.clearTypeset2();
        }

        firstLine = getResources().getString(R.string.app_name).toCharArray();
        secondLine = getResources().getString(R.string.demo_line2).toCharArray();

        // For underline, bold and italic, a non-null setting means the style is on.
        underlineEnabled = settings.getUnderline() != null;

        float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        // The size level plus 12 is scaled by scaledDensity and rounded. Level 4 at scaledDensity
        // 2 gives 16 * 2 + 0.5 = 32.5, which truncates to 32 pixels.
        textSize = Float.valueOf((settings.getTextSizeLevel() + 12) * fontScale + 0.5f).intValue();
        paint.setTextSize(textSize);

        verticalSpacing = settings.getLineSpacing();
        horizontalSpacing = settings.getCharSpacing();

        if (settings.getBold() != null) {
            paint.setFakeBoldText(true);
        } else {
            paint.setFakeBoldText(false);
        }

        if (settings.getItalic() != null) {
            // A negative skew slants the glyphs to the right, which gives a synthetic italic.
            paint.setTextSkewX(-0.3f);
        } else {
            paint.setTextSkewX(0);
        }

        penX = paddingLeft;
    }

    //replace the demo text
    public void setParagraphs(String par1, String par2) {
        // Both paragraphs are replaced without invalidate, so the caller must trigger a redraw. A
        // null argument throws.
        firstLine = par1.toCharArray();
        secondLine = par2.toCharArray();
    }


    public void refresh() {
        clearBitmap();

        // A background bitmap is picked only for background mode 1 and only when the drawable is a
        // BitmapDrawable. Other modes leave backgroundBitmap null after clearBitmap.
        if (drawBackground && settings.getBackgroundMode() == 1 && settings.getBackgroundDrawable(context) != null
                && settings.getBackgroundDrawable(context) instanceof BitmapDrawable) {
            backgroundBitmap = ((BitmapDrawable) settings.getBackgroundDrawable(context)).getBitmap();
        }
        if (drawBackground) {
            // setBackground only records the color for drawContent, unlike setBackgroundColor,
            // which also sets the view's own background.
            setBackground(settings.getBackgroundColor());
        }

        setColor(settings.getTextColor());
    }

    /**
     * Stores a pixel size but does not update the paint, so plain-mode glyphs keep their old size
     * while the spacing math uses the new one.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextsize(int textsize) {
        // Converts dp to pixels with density and updates the paint. For example, 16 at density 3
        // gives 48.5, which truncates to 48.
        textSize = (int) (textsize * getContext().getResources().getDisplayMetrics().density + 0.5f);
        paint.setTextSize(textSize);
    }

    public void setV_spacing(int v_spacing) {
        this.verticalSpacing = v_spacing;
    }

    public void setH_spacing(int h_spacing) {
        this.horizontalSpacing = h_spacing;
    }

    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        super.setBackgroundColor(color);
    }

    public void setBackground(int color) {
        this.backgroundColor = color;
    }

    public void setBitmap(Bitmap bitmap) {
        backgroundBitmap = bitmap;
    }

    public void setColor(int c) {
        color = c;
        paint.setColor(c);
    }

    public void setUnderline(boolean enable) {
        underlineEnabled = enable;
    }

    public void setBold(boolean enable) {
        boldEnabled = enable;
        // The paint's fake-bold flag controls the drawing, while boldEnabled only records the
        // choice.
        paint.setFakeBoldText(enable);
    }

    public void setItalic(boolean enable) {
        if (!enable) {
            paint.setTextSkewX(0);
        } else {
            paint.setTextSkewX(-0.3f);
        }
    }


    //get current background color
    public int getBackgroundColor() {
        return backgroundColor;
    }

    //get current text color
    public int getColor() {
        return color;
    }


    public void setDrawMode(int drawMode) {
        // Any value other than MODE_PLAIN takes the shaded layout path in drawContent.
        this.drawMode = drawMode;
    }

    public void setDrawBackground(boolean drawBackground) {
        this.drawBackground = drawBackground;
    }

    public void setDrawPaddingEnable(boolean enable) {
        drawPaddingEnabled = enable;
    }
}
