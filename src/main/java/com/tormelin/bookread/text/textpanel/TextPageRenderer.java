/*
 * Collects everything drawable on one reading page and paints it onto a canvas in a fixed layering
 * order: colour rectangles, keyword glyphs, lines, images, note images, positioned text, character
 * segments and paragraph renderers. Layout code fills it through the add methods after reset() has
 * created the lists. drawAll() replays the stored items, and clearAll() or clear() empties them so
 * the same instance can hold another page. drawBackground() and drawPageInfo() paint the backdrop,
 * the header and the progress bar, using the owning TextPage's size and chapter info. Positioned
 * text lives in a StringBuffer plus a float array of x/y pairs, and a String copy of the buffer is
 * cached until reset or clearAll drops it.
 */
package com.tormelin.bookread.text.textpanel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import androidx.core.math.MathUtils;

import com.tormelin.bookread.common.BitmapUtils;
import com.tormelin.bookread.common.PageGeometry;
import com.tormelin.bookread.lib.util.BufferUtil;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.PageBackground;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ClippedPageView;
import com.tormelin.bookread.text.readfile.ParagraphRenderer;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.common.data.Cancellable;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.commonlib.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import text.Paragraph;
import text.TextChar;
import text.TextSegment;

public class TextPageRenderer {

    /**
     * Size in floats of the array getTextPositions() creates; each character takes an x and a y,
     * so it holds positions for 3072 characters.
     */
    private static final int MAX_POS_LENGTH = 6 * 1024;

    // string form of textBuffer, built lazily when drawing
    private String cachedText = null;

    /**
     * Scratch rectangles reused by drawPageMargin, so drawing a background does not allocate.
     */
    Rect tmpRect = new Rect();
    Rect pageRect = new Rect();
    /**
     * Paragraphs added through addParagraph, emptied by clearAll.
     */
    public ArrayList<Paragraph> paragraphs = new ArrayList<Paragraph>();
    /**
     * Drawable characters flattened out of those paragraphs; drawAll draws each one separately
     * with its own x and draw y.
     */
    public ArrayList<TextChar> segments = new ArrayList<TextChar>();
    /**
     * Owning page, whose bitmap width and usable height size the margin background.
     */
    private TextPage pageBitmap;

    public TextPageRenderer(TextPage pageBitmap) {
        this.pageBitmap = pageBitmap;
    }

    /**
     * Calls release3 on each normal paragraph renderer, then drops both layout lists; note layouts
     * are dropped without being released. If release3 throws, the exception is logged and both
     * lists stay as they were.
     */
    public void releaseLayouts() {
        try {
            if (layouts != null) {
                for (ParagraphRenderer layout : layouts) {
                    layout.release3();
                }
            }
            layouts = null;
            noteLayouts = null;
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * pageRect runs from x 0 to the bitmap width minus the right padding, and from the top padding
     * to the usable height minus the bottom padding. tmpRect has the same size, shifted right by
     * the left padding. Example: padding (20,30,20,40), width 1080 and usable height 1920 give
     * pageRect (0,30,1060,1880) and tmpRect (20,30,1080,1880).
     */
    private void drawPageMargin(Canvas mCanvas) {
        Rect rect = PageGeometry.getPagePadding();

        pageRect.left = 0;
        pageRect.top = rect.top;
        pageRect.right = pageBitmap.getBitmapWidth() - rect.right;
        pageRect.bottom = pageBitmap.getUsableHeight() - rect.bottom;

        tmpRect.left = rect.left;
        tmpRect.top = rect.top;
        tmpRect.right = tmpRect.left + pageRect.width();
        tmpRect.bottom = tmpRect.top + pageRect.height();

        PageBackground.getInstance().drawBackgroundRect(mCanvas, tmpRect, pageRect);
    }

    /**
     * images to draw
     */
    private ArrayList<ImageInfo> imgDrawInfos;

    /**
     * Strings with their own positions, taken from the object pool in addText and drawn one call
     * each.
     */
    private List<TextItem> texts;

    /**
     * note images
     */
    private ArrayList<NoteImageInfo> noteImgs;

    /**
     * coloured rectangles drawn beneath the text
     */
    private ArrayList<ColorRect> colorRects;

    /**
     * Rectangles painted right after colorRects; set only through setNoteRects, and clearAll
     * leaves them in place.
     */
    private ArrayList<ColorRect> noteRects;

    // keywords
    private StringBuffer keyWordString;
    /**
     * x/y pairs for keyWordString: character i sits at indexes 2i and 2i+1.
     */
    private float[] keyWordPos;
    private int keyWordColor;

    /**
     * Characters drawn in a single drawPosText call with textPositions, which needs two floats for
     * each character in this buffer.
     */
    private StringBuffer textBuffer;
    private float[] textPositions;
    /**
     * Line endpoints, four floats per line (x1, y1, x2, y2); only the first lineCount*4 entries
     * are drawn.
     */
    private float[] linePos;
    private int lineCount = 0;

    /**
     * Non-note paragraph renderers, drawn last in drawAll. noteLayouts holds the ClippedPageView
     * ones, which drawAll does not draw.
     */
    public List<ParagraphRenderer> layouts;
    public List<ParagraphRenderer> noteLayouts;

    private boolean isLastestPage;//翻页标志: true 最后一页 false 不是最后一页

    /**
     * Puts the paint's original colour back afterwards, so the text drawn later is not tinted by
     * the last rectangle.
     */
    private void drawColorRects(Canvas canvas, Paint paint, List<ColorRect> rects) {
        int color = paint.getColor();
        for (ColorRect a_ : rects) {
            paint.setColor(a_.color);
            canvas.drawRect(a_.rect, paint);
        }
        paint.setColor(color);
    }

    private void drawImages(Canvas canvas, Paint paint) {
        // Images whose bitmap is null or already recycled are skipped instead of throwing.
        for (ImageInfo b_ : imgDrawInfos) {

            if (!BitmapUtils.isNullOrRecycled(b_.bitmap)) {
                canvas.drawBitmap(b_.bitmap, b_.x, b_.y, paint);
            }
        }
    }

    /**
     * keyWordPos must hold at least two floats per keyword character; addKeyWordChar keeps that
     * true. The paint colour is restored afterwards.
     */
    private void drawKeyWords(Canvas canvas, Paint paint) {
        final int c = paint.getColor();
        paint.setColor(keyWordColor);
        canvas.drawPosText(keyWordString.toString(), keyWordPos, paint);
        paint.setColor(c);
    }


    private void drawNoteImages(Canvas canvas, Paint paint) {
        for (NoteImageInfo c1 : noteImgs) {
            if (!BitmapUtils.isNullOrRecycled(c1.bitmap)) {
                canvas.drawBitmap(c1.bitmap, c1.x, c1.y, paint);
            }
        }
    }

    /**
     * Creates the array on first call and then returns that same array every time, so callers
     * write positions straight into it; authorType is not read.
     */
    public float[] getTextPositions(int authorType) {
        if (textPositions == null) {
            textPositions = new float[MAX_POS_LENGTH];
        }
        return textPositions;
    }

    /**
     * Creates any missing list or buffer so the add methods have somewhere to store items, zeroes
     * textPositions, drops the cached string and hides old lines. Items already in the lists are
     * kept; clearing them is clearAll's job.
     */
    public void reset() {
        isLastestPage = false;
        if (colorRects == null) {
            colorRects = new ArrayList<>();
        }
        if (imgDrawInfos == null) {
            imgDrawInfos = new ArrayList<>();
        }

        if (texts == null) {
            texts = new ArrayList<>();
        }

        if (noteImgs == null) {
            noteImgs = new ArrayList<>();
        }

        if (keyWordPos == null) {
            // Two floats is only a starting size; addKeyWordChar grows the array as characters
            // arrive.
            keyWordPos = new float[2];
        }

        if (textPositions != null) {
            Arrays.fill(textPositions, 0);
        }

        if (textBuffer == null) {
            textBuffer = new StringBuffer();
        }

        cachedText = null;
        lineCount = 0;
    }

    /** Whether the laid-out text is still held, so the page can be drawn without a new layout. */
    public boolean isCacheValid() {
        return textBuffer != null && textBuffer.length() > 0;
    }

    /**
     * Gives textBuffer to BufferUtil.recycle and drops the cached string. The field still points
     * at the buffer afterwards. Each TextItem's text is replaced with BufferUtil.copyOf of itself.
     */
    public void recycleTextBuffer() {
        BufferUtil.recycle(textBuffer);
        cachedText = null;

        if (texts != null) {
            for (TextItem d_ : texts) {
                d_.text = BufferUtil.copyOf(d_.text);
            }
        }
    }

    /**
     * If reset() has not yet created colorRects, the rectangle is silently dropped;
     * addColorRectItem behaves the same way.
     */
    public void addColorRect(float point1x, float point1y, float point2x, float point2y, int color) {
        final ColorRect a_ = new ColorRect(new RectF(point1x, point1y, point2x, point2y), color);
        if (colorRects != null) {
            colorRects.add(a_);
        }
    }

    public void addColorRectItem(ColorRect colorRect) {
        if (colorRects != null) {
            colorRects.add(colorRect);
        }
    }

    /**
     * A null item, or a call made before the list exists, is ignored.
     */
    public void addImage(ImageInfo imgInfo) {
        if (imgDrawInfos != null && imgInfo != null) {
            imgDrawInfos.add(imgInfo);
        }
    }

    /**
     * Grows keyWordPos to fit one more pair, appends the character, then stores its coordinates at
     * index 2*(length-1). Example: with 3 characters already present, the array must hold 8 floats
     * and the fourth character's x and y go to indexes 6 and 7.
     */
    public void addKeyWordChar(char drawChar, float positionX, float positionY) {
        if (keyWordString == null) {
            keyWordString = new StringBuffer();
        }
        if (keyWordPos == null) {
            keyWordPos = new float[60];
        }

        keyWordPos = ReaderUtils.ensureCapacity(keyWordPos, (keyWordString.length() + 1) * 2);
        keyWordString.append(drawChar);
        keyWordPos[(keyWordString.length() - 1) * 2] = positionX;
        keyWordPos[(keyWordString.length() - 1) * 2 + 1] = positionY;

    }

    /**
     * ClippedPageView renderers go to noteLayouts and all others go to layouts. Each list is
     * created on first use, and a renderer already in it (per contains) is not added twice.
     */
    public void addLayout(ParagraphRenderer iLayout) {
        if (iLayout instanceof ClippedPageView) {
            if (noteLayouts == null) {
                noteLayouts = new CopyOnWriteArrayList<>();
            }
            if (!noteLayouts.contains(iLayout)) {
                noteLayouts.add(iLayout);
            }
        } else {
            if (layouts == null) {
                layouts = new ArrayList<>();
            }
            if (!layouts.contains(iLayout)) {
                layouts.add(iLayout);
            }
        }

    }

    /**
     * Appends one segment after making sure linePos holds (lineCount+1)*4 floats. Example: the
     * third line, with lineCount 2, fills indexes 8 to 11. The first array holds 20 lines.
     */
    public void addLine(float point1x, float point1y, float point2x, float point2y) {
        if (linePos == null) {
            linePos = new float[20 * 4];
        }
        linePos = ReaderUtils.ensureCapacity(linePos, (lineCount + 1) * 4);

        linePos[lineCount * 4] = point1x;
        linePos[lineCount * 4 + 1] = point1y;
        linePos[lineCount * 4 + 2] = point2x;
        linePos[lineCount * 4 + 3] = point2y;
        lineCount++;
    }

    public void addNoteImage(NoteImageInfo noteImgInfo) {
        if (noteImgs != null && noteImgInfo != null) {
            noteImgs.add(noteImgInfo);
        }
    }

    /**
     * Takes a TextItem from the shared pool. texts must already exist, so reset() has to run first
     * or this throws a NullPointerException.
     */
    public void addText(String text, float x, float yOffset) {
        TextItem d_ = ObjectPoolCenter.getInstance(TextItem.class).create();
        d_.text = text;
        d_.x = x;
        d_.y = yOffset;
        texts.add(d_);
    }

    /**
     * Keeps the paragraph and flattens its lines into segments, keeping only the characters marked
     * drawable.
     */
    public void addParagraph(Paragraph txtParagraphData) {
        paragraphs.add(txtParagraphData);
        for (TextSegment lineData : txtParagraphData.getLines()) {
            for (TextChar charData : lineData.getChars()) {
                if (charData.isCanDraw())
                    segments.add(charData);
            }
        }
    }

    /**
     * Empties the buffers and lists but keeps the objects themselves for reuse, and recycles image
     * bitmaps; note images are recycled only when flagged. Old line coordinates stay in linePos,
     * but lineCount 0 hides them. noteRects and textPositions are not touched.
     */
    public void clearAll() {
        isLastestPage = false;
        releaseLayouts();

        if (textBuffer != null) {
            textBuffer.delete(0, textBuffer.length());
        }
        if (texts != null) {
            texts.clear();
        }
        if (paragraphs != null) {
            paragraphs.clear();
        }
        if (segments != null) {
            segments.clear();
        }

        if (keyWordString != null) {
            keyWordString.delete(0, keyWordString.length());
        }

        clearColorRects();

        if (imgDrawInfos != null) {
            for (ImageInfo b_ : imgDrawInfos) {
                b_.recycle();
            }
            imgDrawInfos.clear();
        }
        if (noteImgs != null) {
            for (NoteImageInfo c : noteImgs) {
                c.recycle();
            }
            noteImgs.clear();
        }

        cachedText = null;
        lineCount = 0;
    }

    public void clearColorRects() {
        if (colorRects != null)
            colorRects.clear();
    }

    /**
     * Clears the canvas to transparent, then draws the margin background only when background mode
     * is 1. Failures are logged rather than thrown.
     */
    public void drawBackground(Canvas mCanvas) {
        try {
            ReadSettings settings = ReadSettings.getInstance();
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            if (settings.getBackgroundMode() == 1) {
                drawPageMargin(mCanvas);
            }
        } catch (Throwable th) {
            LogUtils.logException(th);
        }
    }

    /**
     * Draws the header above the text and the progress bar; with no chapter info it draws nothing.
     * The first page (pageIndex 0) shows the book name and counts as position 0. Later pages show
     * the chapter name and use the page's last position.
     */
    public void drawPageInfo(TextPage pageBitmap, Canvas canvas) {

        BookChapterInfo info = pageBitmap.getChapterInfo();
        if (info == null)
            return;

        // Chapter-name height plus the info spacing converted from dp to pixels, truncated to an
        // int.
        int totalOffset = (int) (ReadStatusPanel.getInstance().getChapterNameHeight() + ReaderUtils.dpToPxRounded(ReadSettings.getInstance().getInfoSpacing()));

        long readChapterSize = 0;
        // Holds a vertical value: the page's start Y minus totalOffset, which places the header
        // just above the text.
        float x = pageBitmap.getStartY() - totalOffset;
        if (pageBitmap.pageIndex == 0) {
            readChapterSize = 0;
            ReadStatusPanel.getInstance().drawBookName(info.bookName, canvas, x, totalOffset);
        } else {
            readChapterSize = pageBitmap.getLastPosition();
            ReadStatusPanel.getInstance().drawChapterName(canvas, info, false, x, totalOffset);
        }

        // Cast to float before dividing so the ratio is not cut to 0, then clamped to 0..1; the
        // last page always reports 1. Example: position 2500 with file size 10000 gives 0.25.
        float percent = MathUtils.clamp((float) (pageBitmap.getPageRenderer().isLastestPage() ? info.fileSize : readChapterSize) / info.fileSize, 0, 1F);
        ReadStatusPanel.getInstance().drawStatusBar(canvas, percent, false,
                info, pageBitmap.getBitmapWidth(), pageBitmap.getMaxYForContent());
    }

    /**
     * Paints in layers, with later layers over earlier ones: colour rects, note rects, keywords,
     * lines, images, note images, positioned text, segments, text items, then layouts.
     * Cancellation is checked between stages and before each layout, so a cancelled call leaves
     * the canvas partly painted. Both rectangle layers are drawn before the first check.
     */
    public void drawAll(Canvas canvas, Paint paint, Cancellable cancellable) {
        if (colorRects != null && colorRects.size() != 0) {
            drawColorRects(canvas, paint, colorRects);
        }

        if (noteRects != null && noteRects.size() != 0) {
            drawColorRects(canvas, paint, noteRects);
        }

        if (cancellable != null && cancellable.isCancelled())
            return;

        if (keyWordString != null) {
            drawKeyWords(canvas, paint);
        }

        if (cancellable != null && cancellable.isCancelled())
            return;

        if (lineCount > 0) {
            drawLines(canvas, paint);
        }

        if (cancellable != null && cancellable.isCancelled())
            return;

        if (imgDrawInfos != null && imgDrawInfos.size() > 0) {
            drawImages(canvas, paint);
        }
        if (cancellable != null && cancellable.isCancelled())
            return;

        if (noteImgs != null && noteImgs.size() > 0) {
            drawNoteImages(canvas, paint);
        }
        if (cancellable != null && cancellable.isCancelled())
            return;

        if (textPositions != null) {
            try {
                // The String is built once and reused on each redraw until reset or clearAll drops
                // it. If drawing fails, the exception is logged and the remaining layers are still
                // drawn.
                if (cachedText == null) {
                    cachedText = textBuffer.toString();
                }
                if (!TextUtils.isEmpty(cachedText)) {
                    canvas.drawPosText(cachedText, textPositions, paint);
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }

        }

        try {

            if (segments != null && !segments.isEmpty()) {
                for (TextChar charData : segments) {
                    canvas.drawText(charData.getData(), charData.getX(), charData.getDrawY(), paint);
                }
            }

            if (cancellable != null && cancellable.isCancelled())
                return;

            if (texts != null) {
                for (TextItem d_ : texts) {
                    canvas.drawText(d_.text, d_.x, d_.y, paint);
                }
            }

            if (layouts != null) {
                for (ParagraphRenderer h0_ : layouts) {
                    if (cancellable != null && cancellable.isCancelled())
                        return;

                    h0_.draw2(canvas, paint);
                }
            }

        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }


    /**
     * Canvas.drawLines counts floats rather than lines, hence lineCount * 4.
     */
    private final void drawLines(Canvas canvas, Paint paint) {
        canvas.drawLines(this.linePos, 0, this.lineCount * 4, paint);
    }

    public int getKeyWordColor() {
        return this.keyWordColor;
    }

    public float[] getKeyWordPos() {
        return this.keyWordPos;
    }

    public StringBuffer getKeyWordString() {
        return this.keyWordString;
    }

    public int getLineCount() {
        return this.lineCount;
    }

    public float[] getLinePos() {
        return this.linePos;
    }

    public ArrayList<NoteImageInfo> getNoteImgs() {
        return this.noteImgs;
    }

    /**
     * This flag becomes true only through setLastestPage, and reset and clearAll set it back to
     * false.
     */
    public boolean isLastestPage() {
        return this.isLastestPage;
    }

    public void setImgDrawInfos(ArrayList<ImageInfo> imgDrawInfoList) {
        this.imgDrawInfos = imgDrawInfoList;
    }

    public void setKeyWordColor(int color) {
        this.keyWordColor = color;
    }

    public void setKeyWordPos(float[] keyWordPos) {
        this.keyWordPos = keyWordPos;
    }

    public void setKeyWordString(StringBuffer keyWordString) {
        this.keyWordString = keyWordString;
    }

    /**
     * When set, drawPageInfo shows full progress for this page.
     */
    protected void setLastestPage(boolean isLastestPage) {
        this.isLastestPage = isLastestPage;
    }

    /**
     * Must not exceed linePos.length / 4, because drawLines reads lineCount*4 floats.
     */
    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    public void setLinePos(float[] linePos) {
        this.linePos = linePos;
    }

    public void setNoteImgs(ArrayList<NoteImageInfo> noteImgList) {
        this.noteImgs = noteImgList;
    }

    public void setNoteRects(ArrayList<ColorRect> noteRects) {
        this.noteRects = noteRects;
    }

    /**
     * Replaces the array that drawPosText reads, which needs at least two floats per character of
     * textBuffer; authorType is not read.
     */
    public void setTextPositions(int authorType, float[] pos) {
        this.textPositions = pos;
    }

    public void clear() {
        clearAll();
    }

    public ArrayList<ColorRect> getColorRects() {
        return colorRects;
    }

    /**
     * Returns the live buffer; appending to it after a draw leaves cachedText stale until reset or
     * clearAll clears it. authorType is not read.
     */
    public StringBuffer getTextBuffer(int authorType) {
        return textBuffer;
    }

    public String getCachedText() {
        return cachedText;
    }

    public ArrayList<ImageInfo> getImgDrawInfos() {
        return this.imgDrawInfos;
    }

    /**
     * Inner class, so each instance keeps a reference to its renderer. Its bitmap is drawn at x, y
     * by drawImages and recycled by clearAll. getSrc and getSourcePath both return src.
     */
    public class ImageInfo {

        protected String src;
        protected String filePath;
        protected String assistantPath;

        /**
         * position x
         */
        protected float x;

        /**
         * position y
         */
        protected float y;

        protected Bitmap bitmap;

        public ImageInfo(String src, String filePath, String assistantPath) {
            this.src = src;
            this.filePath = filePath;
            this.assistantPath = assistantPath;
        }

        /**
         * Recycles and clears the bitmap only when it is still live, so calling this twice is
         * harmless.
         */
        public void recycle() {
            if (!BitmapUtils.isNullOrRecycled(this.bitmap)) {
                this.bitmap.recycle();
                this.bitmap = null;
            }
        }

        public void setPosition(float posX, float posY) {
            this.x = posX;
            this.y = posY;
        }

        public String getAssistantPath() {
            return this.assistantPath;
        }

        public Bitmap getBitmap() {
            return this.bitmap;
        }

        public String getSrc() {
            return this.src;
        }

        public String getFilePath() {
            return this.filePath;
        }

        public String getSourcePath() {
            return this.src;
        }

        public float getX() {
            return this.x;
        }

        public float getY() {
            return this.y;
        }

        public void setAssistantPath(String assistantPath) {
            this.assistantPath = assistantPath;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public void setSrc(String destShortPath) {
            this.src = destShortPath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setX(float positionX) {
            this.x = positionX;
        }

        public void setY(float positionY) {
            this.y = positionY;
        }
    }

    /**
     * Unlike ImageInfo, its bitmap is recycled only when needRecycle is true, so a bitmap with the
     * flag off is drawn but never freed here.
     */
    public class NoteImageInfo {

        protected boolean needRecycle;
        /**
         * position x
         */
        protected float x;
        /**
         * position y
         */
        protected float y;
        protected Bitmap bitmap;

        public NoteImageInfo(Bitmap bitmap, float positionX, float positionY, boolean isNeedRecyle) {
            this.x = positionX;
            this.y = positionY;
            this.bitmap = bitmap;
            this.needRecycle = isNeedRecyle;
        }

        protected void recycle() {
            if (this.needRecycle) {
                if (!BitmapUtils.isNullOrRecycled(this.bitmap)) {
                    this.bitmap.recycle();
                    this.bitmap = null;
                }
            }
        }

        public Bitmap getBitmap() {
            return this.bitmap;
        }

        public float getX() {
            return this.x;
        }

        public float getY() {
            return this.y;
        }

        public boolean isNeedRecycle() {
            return this.needRecycle;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public void setNeedRecycle(boolean isNeedRecyle) {
            this.needRecycle = isNeedRecyle;
        }

        public void setX(float positionX) {
            this.x = positionX;
        }

        public void setY(float positionY) {
            this.y = positionY;
        }
    }

    /**
     * Instances come from ObjectPoolCenter in addText; each is drawn as one string at x, y.
     */
    public static class TextItem {
        public String text;
        public float x;
        public float y;
    }

    /**
     * A filled rectangle and its colour, drawn before any text in drawAll.
     */
    public static class ColorRect {

        public RectF rect;
        public int color;

        public ColorRect(RectF rect, int color) {
            this.rect = rect;
            this.color = color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setRect(RectF rect) {
            this.rect = rect;
        }
    }
}
