/*
 * Models one laid-out chapter page as a vertical stack of paragraphs. Layout calls addParagraph
 * and layoutParagraphAt in turn: each paragraph is drawn from a y cursor that this class advances
 * by paragraph spacing, while it records contentEndY and drawHeight, and the first paragraph's
 * first line on the page fixes startOffset. Hit tests such as locateLine, fillParaInfo, getLineYAt
 * and isAtParagraphEnd turn a y position into a paragraph index and line index. They walk the
 * paragraphs from the top and add up each non-zero height plus spacing. The pages form a linked
 * chain through prevPage and nextPage, which onRelease unlinks before reset recycles the
 * paragraphs.
 */
package com.tormelin.bookread.text.textpanel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;

import androidx.annotation.MainThread;

import com.tormelin.analytics.RefreshCallback;
import com.tormelin.bookread.book.BookNote;
import com.tormelin.bookread.common.PageGeometry;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.lib.util.LogUtil;
import com.tormelin.bookread.text.readfile.AdvertiseParagraph;
import com.tormelin.bookread.text.readfile.BaseParagraph;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ChapterEndChargeParagraph;
import com.tormelin.bookread.text.readfile.ChapterEndParagraph;
import com.tormelin.bookread.text.readfile.ChapterEndRecommendBookParagraph;
import com.tormelin.bookread.text.readfile.ClippedPageView;
import com.tormelin.bookread.text.readfile.PageLayout;
import com.tormelin.bookread.text.readfile.ParagraphPageLayout;
import com.tormelin.bookread.text.readfile.ParagraphRenderer;
import com.tormelin.bookread.text.readfile.ParagraphTouchListener;
import com.tormelin.bookread.text.readfile.TextPageContent;
import com.tormelin.bookread.text.readfile.TextParagraph;
import com.tormelin.bookread.text.readfile.TypesetParagraph;
import com.tormelin.common.data.Recyclable;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.netprotocol.Response_200186;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * One page of a chapter. It holds its paragraphs in draw order, links to the neighbouring pages,
 * and draws through a TextPageRenderer. Paragraph indexes in the lookups refer to positions in
 * this page's list.
 */
public class TextPage implements Recyclable, RefreshCallback {

    public static final float DEFAULT_RATIO = 0.1f;
    public TextPage prevPage;
    public TextPage nextPage;
    public int pageIndex;//所在章节的第N页
    private TextPageRenderer renderer;
    public int pageNumber;
    /**
     * Live list in draw order. release sets it to null, so most readers check for null, and
     * getParagraphList or setBitmapSize recreate it.
     */
    private LinkedList<TextParagraph> paragraphs = new LinkedList<>();
    /**
     * Added to both bitmap dimensions in setBitmapSize, so bitmapWidth and bitmapHeight include
     * it.
     */
    private static int sMargin;
    /**
     * Float.MIN_VALUE is the smallest positive float, not a negative value.
     */
    private float lastPageRemainHeight = Float.MIN_VALUE;
    private int bitmapHeight = 0;
    private int bitmapWidth = 0;
    public BookChapterInfo chapterInfo;
    /**
     * Bottom limit for content. Hit tests clamp a y above it to half a line under it, and layout
     * treats a cursor past it as overflow.
     */
    private int maxYForContent = 0;
    private float startY = 0;
    /**
     * Advanced by layoutParagraphAt to the cursor after each paragraph that fits, so it marks
     * where drawn content ends.
     */
    private float contentEndY = 0;
    private boolean hasBitmap;
    private PageBitmapListener pageInvalidate;
    /**
     * A negative value means the offset is unknown; getValidStartOffset then borrows a neighbour's
     * offset.
     */
    private long startOffset = 0;
    private float drawHeight = 0;
    private ParagraphGroup paragraphGroup; // 段落组
    /**
     * Width greater than height after the margin is added; a square size counts as false.
     */
    private boolean widthIncreased = false; // 是否是横屏
    private boolean inScreen = false;
    public PagebitmapAttachView attachView;
    public boolean needRedraw = false;
    public volatile boolean isValid = true;

    private float lastOffset = -100;

    /**
     * When the page's own offset is negative, the next page's offset is used, or the previous
     * page's if there is no next one. Example: own offset -1 and next page at 500 gives 500; with
     * no neighbours the negative value is returned unchanged. A null page gives 0.
     */
    public static long getValidStartOffset(TextPage pageBitmap) {
        if (pageBitmap == null) return 0;
        long startOffset = pageBitmap.startOffset;
        if (startOffset < 0) {
            if (pageBitmap.nextPage != null) {
                startOffset = pageBitmap.nextPage.getStartOffset();
            } else if (pageBitmap.prevPage != null) {
                startOffset = pageBitmap.prevPage.getStartOffset();
            }
        }
        return startOffset;
    }

    public TextPage(int bitWidth, int bitHeight, int maxYForContent) {
        setBitmapSize(bitWidth, bitHeight, maxYForContent);
    }

    private void releaseExtra() {
        if (this.renderer != null) {
            this.renderer.clearAll();
        }
    }

    /**
     * Erases to fully transparent pixels instead of recycling, so the bitmap can be reused.
     * Recycled or null bitmaps are ignored.
     */
    public static void clearBitmap(Bitmap pageBitmap) {
        if (pageBitmap != null && !pageBitmap.isRecycled()) {
            pageBitmap.eraseColor(0);
        }
    }

    /**
     * Returns -1 for an empty page. A last line of -1 is handled like a paragraph that finishes
     * here and gives its end offset; otherwise the result is the paragraph start plus the offset
     * of its last line on this page.
     */
    public long getLastPosition() {
        if (this.paragraphs == null || this.paragraphs.isEmpty() || this.paragraphs.getLast() == null)
            return -1;

        TextParagraph textParagraph = this.paragraphs.getLast();
        int lastLineIndex = textParagraph.getLastLine();
        if (lastLineIndex == -1)
            return textParagraph.getEnd();

        return textParagraph.getStart() + textParagraph.getLineOffset(lastLineIndex);
    }

    /**
     * getLineCount2 serves as the index of the first line of the paragraph that appears on this
     * page, so a paragraph carried over from the previous page starts at that line's offset. An
     * empty page stores 0. Called after every addParagraph, so the value always follows the
     * current first paragraph.
     */
    public void updateStartOffset() {
        TextParagraph first = null;
        if (this.paragraphs != null && this.paragraphs.size() != 0)
            first = paragraphs.getFirst();

        long startOffset = 0;
        if (first != null) {
            int firstLineIndex = first.getLineCount2();
            if (firstLineIndex > 0) {
                startOffset = first.getStart() + first.getLineOffset(firstLineIndex);
            } else {
                startOffset = first.getStart();
            }
        }

        this.startOffset = startOffset;
    }

    /**
     * The rectangles are cleared first, so a page with no chapter info or no notes ends with null
     * rectangles rather than stale ones.
     */
    public void refreshBookNotes() {

        TextPageRenderer renderer = getPageRenderer();
        renderer.setNoteRects(null);

        BookChapterInfo chapterInfo = getChapterInfo();
        List<BookNote> bookNotes = null == chapterInfo ? null : chapterInfo.bookNoteBeans;
        if (null == bookNotes)
            return;

        ArrayList<TextPageRenderer.ColorRect> highlightRects = null;
        // Every note is tested against every TextPageContent paragraph. The list is created only
        // when some rectangle is found, so a page with no hits also passes null to the renderer.
        for (BookNote bookNote : bookNotes) {
            for (TextParagraph paragraph : paragraphs) {
                if (paragraph instanceof TextPageContent) {
                    List<Rect> list = ((TextPageContent) paragraph).getHighlightRects(this, bookNote);
                    if (null != list && list.size() > 0) {
                        // Keeps the note colour's RGB bits and drops its alpha. Subtracting the
                        // constant then sets the top byte to a fixed value, so the highlight alpha
                        // does not depend on the note's own alpha.
                        int color = (bookNote.getColor() & 0x00FFFFFF) - 0x6A000000;
                        for (Rect rect : list) {
                            TextPageRenderer.ColorRect rectF = new TextPageRenderer.ColorRect(new RectF(rect), color);
                            if (highlightRects == null) {
                                highlightRects = new ArrayList<>();
                            }
                            highlightRects.add(rectF);
                        }
                    }
                }
            }
        }
        renderer.setNoteRects(highlightRects);
    }

    /**
     * Releases the renderer's cached layouts before asking each paragraph to refresh, so the next
     * draw rebuilds layouts from the refreshed paragraphs.
     */
    public void resetParagraphs() {
        TextPageRenderer pageRenderer = this.renderer;
        if (null != pageRenderer) {
            pageRenderer.releaseLayouts();
        }
        LinkedList<TextParagraph> paragraphs = this.paragraphs;
        if (paragraphs != null) {
            for (TextParagraph paragraph : paragraphs) {
                paragraph.onRefresh();
            }
        }
    }


    /**
     * pIndex is clamped into range, but the page must hold at least one paragraph. With none the
     * clamp yields -1 and get throws. Non-text paragraphs give an empty string.
     */
    public String getPageText(int pIndex, int index, int alertTextLength) {
        if (paragraphs == null) {
            return null;
        }
        if (pIndex < 0)
            pIndex = 0;
        if (pIndex >= paragraphs.size())
            pIndex = paragraphs.size() - 1;
        TextParagraph paragraph = paragraphs.get(pIndex);
        if (paragraph.isNonText())
            return "";

        // A negative index starts the text at min(length, 10). Example: 15 characters of data give
        // index 10 and return the last 5. An alertTextLength of -1 disables the truncation that
        // follows.
        if (index < 0) {
            index = paragraph.getData().length();
            if (index > 10)
                index = 10;
            LogUtil.debug("index == -1");
        }

        String data = paragraph.getData().substring(index);
        if (alertTextLength != -1 && data.length() > alertTextLength) {
            data = data.substring(0, alertTextLength);
        }
        data = data.replace('\r', ' ');
        return data;
    }

    public String getPageText(int pIndex, int index) {
        return getPageText(pIndex, index, -1);
    }

    /**
     * Calls onChildClick on the view of each ClippedPageView paragraph that provides child views,
     * then interrupts the paragraph group's drawing if a group is set.
     */
    public void stopAnimations() {
        if (this.paragraphs != null) {
            for (TextParagraph paragraph : this.paragraphs) {
                if (paragraph instanceof ClippedPageView) {
                    View view = ((ClippedPageView) paragraph).getView();
                    if (view instanceof ClippedPageView.ChildViewsProvider) {
                        ((ClippedPageView.ChildViewsProvider) view).onChildClick();
                    }
                }
            }
        }

        if (this.paragraphGroup != null) {
            this.paragraphGroup.interruptDraw(true);
        }
    }


    /**
     * Only page turn mode 1 removes the top and bottom page padding. Every other mode uses the
     * full stored height, which includes sMargin.
     */
    public int getUsableHeight() {
        if (ReadSettings.getInstance().getPageTurnMode() == 1) {
            Rect rectf = PageGeometry.getPagePadding();
            return bitmapHeight - rectf.top - rectf.bottom;
        }

        return bitmapHeight;
    }

    /**
     * 根据x返回偏移的字符位置.
     */
    public int getCharOffset(int pIndex, int index, float x) {
        // Unlike getCharIndexAt, an out-of-range pIndex is clamped to the nearest paragraph.
        // Non-text paragraphs return -1.
        if (paragraphs == null) {
            return 0;
        }
        if (pIndex < 0)
            pIndex = 0;
        if (pIndex >= paragraphs.size())
            pIndex = paragraphs.size() - 1;
        TextParagraph paragraph = paragraphs.get(pIndex);
        if (paragraph.isNonText())
            return -1;
        return paragraph.getCharIndexAt(index, x);
    }


    /**
     * paraIndex is not clamped. An out-of-range index throws inside the try, is logged, and gives
     * null, while a null list gives an empty string.
     */
    public String getWordAt(int paraIndex, float sx,
                            float sy) {
        if (paragraphs == null) {
            return "";
        }
        try {
            TextParagraph p = paragraphs.get(paraIndex);
            return p.getTextAt(sx, sy);
        } catch (Exception e) {
            LogUtil.error(e);
        }
        return null;
    }

    /**
     * 查找某个坐标点对应的行坐标
     */
    public float getLineYAt(float y, float paragraphDistance, float lineHeight, float textSize) {

        // A y beyond the span between startY and contentEndY is treated as off the content and
        // gives 0.
        if (y > contentEndY - startY) {
            return 0;
        }
        float lineY = getStartY();
        TextParagraph textParagraph = null;
        // The loop skips zero-height paragraphs and stops at the first one whose bottom plus
        // spacing reaches y. If none does, the last non-zero paragraph is used, with lineY already
        // past it.
        for (int i = 0; i < paragraphs.size(); i++) {
            if (paragraphs.get(i).getHeight() != 0) {
                textParagraph = paragraphs.get(i);
                if (textParagraph.getHeight() + lineY + paragraphDistance >= y) {
                    break;
                }
                if (paragraphs.get(i).getHeight() != 0) {
                    lineY += paragraphs.get(i).getHeight() + paragraphDistance;
                }
            }
        }

        if (textParagraph == null) {
            return 0.0f;
        }

        // Rounds up to the next line once the remainder passes three quarters of the text size.
        // Example: lineHeight 40, textSize 32, relative y 70 gives index 1, and the remainder of
        // 30 is above 24, so the index becomes 2.
        y -= lineY;
        int index = (int) (y / lineHeight);
        if (y % lineHeight > (textSize * 3 / 4.0f)) {
            index++;
        }

        if (index > textParagraph.getBreakCount() - 1) {
            index = textParagraph.getBreakCount() - 1;
        }
        // For a first-line hit the paragraph top is returned, or its bottom for a BaseParagraph.
        if (index < 1)
            return lineY + (textParagraph instanceof BaseParagraph ? textParagraph.getHeight() : 0);
        return lineY + index * lineHeight;
    }

    /**
     * Finds the paragraph whose start offset equals position exactly and returns its top plus the
     * lines below its first on-page line. Non-matching paragraphs with zero height add nothing.
     * When no paragraph matches, the result is 0.
     */
    public float getLineY(long position, int line, final float paragraphDistance, float lineHeight) {
        // 段落偏移量
        float offsetX = startY + PageLayoutState.getInstance().getContentOffsetY();
        for (int i = 0; i < paragraphs.size(); i++) {
            if (paragraphs.get(i).getStart() == position) {
                return offsetX
                        + (line - paragraphs.get(i).getLineCount2()) * lineHeight;
            } else if (paragraphs.get(i).getHeight() != 0) {
                offsetX += paragraphs.get(i).getHeight() + paragraphDistance;
            }
        }
        LogUtil.debug("no find");
        return 0f;
    }

    /**
     * pIndex past the end gives -1 here rather than being clamped as in getCharOffset. Negative
     * values still clamp to 0.
     */
    public long getCharIndexAt(int pIndex, int index,
                               boolean withSpaceWord) {
        if (paragraphs == null) {
            return -1;
        }
        if (pIndex < 0)
            pIndex = 0;
        if (pIndex >= paragraphs.size())
            return -1;
        TextParagraph paragraph = paragraphs.get(pIndex);
        if (paragraph.isNonText())
            return -1;
        return paragraph.getPositionAt(index, withSpaceWord);
    }

    /**
     * Created lazily and reset once on creation. release sets it to null, so this is the way back
     * to a usable renderer.
     */
    public TextPageRenderer getPageRenderer() {
        if (this.renderer == null) {
            this.renderer = new TextPageRenderer(this);
            this.renderer.reset();
        }
        return this.renderer;
    }

    /**
     * Matches exact classes only, so subclasses of a listed class do not count. Null entries in
     * the list are skipped.
     */
    public boolean containsParagraph(Class<?>... paragraphClass) {
        if (this.paragraphs == null || paragraphClass == null || paragraphClass.length == 0) return false;
        for (TextParagraph paragraph : this.paragraphs) {
            if (paragraph == null) continue;
            for (Class<?> clazz : paragraphClass) {
                if (paragraph.getClass() == clazz) return true;
            }
        }
        return false;
    }

    /**
     * Returns false for any paragraph, so getParagraphIndexForLine always takes its last branch.
     */
    public static boolean isSpecialParagraph(TextParagraph paragraph) {
        return false;
    }

    /**
     * A BaseParagraph whose last line is 0 is dropped. A ParagraphRenderer is registered only if a
     * renderer currently exists. The start offset is recomputed after each add.
     */
    public void addParagraph(TextParagraph paragraph) {
        if (paragraph == null)
            return;
        if (paragraphs == null) {
            paragraphs = new LinkedList<>();
        }

        if (paragraph instanceof BaseParagraph)
            if (paragraph.getLastLine() == 0) return;
        paragraphs.add(paragraph);

        if (paragraph instanceof ParagraphRenderer) {
            ParagraphRenderer paragraphRenderer = (ParagraphRenderer) paragraph;
            if (renderer != null) {
                renderer.addLayout(paragraphRenderer);
            }
        }
        updateStartOffset();
    }

    /**
     * Needs attachView set before the call; without it no paragraph view is prepared.
     */
    @MainThread
    public void bindView() {
        if (this.paragraphs == null) return;
        if (this.attachView == null) return;
        for (TextParagraph textParagraph : this.paragraphs) {
            if (textParagraph != null) {
                textParagraph.prepareView(this.attachView);
            }
        }
    }

    public void refreshParagraphs() {
        if (paragraphs == null) {
            return;
        }
        int size = paragraphs.size();
        for (int i = 0; i < size; i++) {
            paragraphs.get(i).onRefresh();
        }
    }

    /**
     * Clears the renderer, recycles every paragraph and empties the list, which stays usable
     * afterwards. The page is also marked invalid. Neighbour links and the bitmap size are kept.
     */
    public void reset() {
        clearCache();
        if (paragraphs != null) {
            for (TextParagraph textParagraph : paragraphs) {
                textParagraph.recycle();
            }
            paragraphs.clear();
        }
        if (this.renderer != null) {
            this.renderer.clearAll();
        }
        this.startY = 0;
        this.needRedraw = false;
        this.isValid = false;
        this.chapterInfo = null;
        this.startOffset = 0;
    }

    /**
     * Paragraph views are cleared only on the main thread; elsewhere that step is skipped.
     * Unlinking both neighbours keeps them from pointing at this page once reset recycles its
     * paragraphs.
     */
    @Override
    public void onRelease() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            clearParagraphViews();
        }
        if (this.prevPage != null) {
            this.prevPage.nextPage = null;
            this.prevPage = null;
        }
        if (this.nextPage != null) {
            this.nextPage.prevPage = null;
            this.nextPage = null;
        }
        reset();
    }

    /**
     * Differs from reset: paragraphs are not recycled, and both the list and the renderer are set
     * to null. Later use relies on getParagraphList, getPageRenderer or setBitmapSize to recreate
     * them.
     */
    public void release() {
        releaseExtra();
        if (paragraphs != null) {
            paragraphs.clear();
            paragraphs = null;
        }
        if (this.renderer != null) {
            this.renderer.clearAll();
            this.renderer = null;
        }
        this.inScreen = false;
        this.startY = 0;
    }

    /**
     * Returns the end offset of the paragraph at the index, or of the last paragraph for any index
     * past the end. An empty list makes getLast throw.
     */
    public long getParagraphStart(int paragraphIndex) {
        if (paragraphs == null) {
            return 0;
        }
        if (paragraphIndex >= paragraphs.size()) {
            return paragraphs.getLast().getEnd();
        } else {
            return paragraphs.get(paragraphIndex).getEnd();
        }
    }

    // 缓存列表是否有效
    public boolean isCacheValid() {
        if (this.renderer != null) {
            return this.renderer.isCacheValid();
        }
        return false;
    }

    /**
     * Also drops the page's invalidate listener, so the page stops reporting redraws until a new
     * one is set.
     */
    public void clearParagraphViews() {
        setPageInvalidate(null);
        if (this.paragraphs == null) return;
        for (TextParagraph textParagraph : this.paragraphs) {
            if (textParagraph != null) {
                textParagraph.clearParagraphGroup();
            }
        }
    }

    public ParaInfo findParaInfo(float sy, float offsetX, float lineHeight) {
        ParaInfo paraInfo = new ParaInfo();
        try {
            fillParaInfo(sy, offsetX, lineHeight, paraInfo);
        } catch (Throwable e) {
            LogUtil.debug(e);
            paraInfo.lineIndex = 0;
            paraInfo.drawY = 0;
            paraInfo.paraIndex = 0;
        }
        return paraInfo;
    }

    /**
     * Returns the live list. Adding to it directly skips the filtering, renderer registration and
     * start offset update done by addParagraph.
     */
    public LinkedList<TextParagraph> getParagraphList() {
        if (this.paragraphs == null) {
            this.paragraphs = new LinkedList<>();
        }
        return paragraphs;
    }

    /**
     * Only BaseParagraph instances are tested, and always at x 0, so the check depends on y alone.
     */
    public boolean hasClickableAt(float y) {
        for (TextParagraph paragraph : paragraphs) {
            if (paragraph instanceof BaseParagraph && ((BaseParagraph) paragraph).containsPoint(0, y)) {
                return true;
            }
        }
        return false;
    }

    public void fillParaInfo(float sy, float offsetX, float lineHeight, ParaInfo paraInfo) {
        if (sy > maxYForContent) {
            sy = maxYForContent - lineHeight / 2;
        }
        TextParagraph imageParagraph = null;
        TextParagraph textParagraph = null;
        // Only non-empty TextPageContent paragraphs with height count. The first one whose
        // getMarginLeft plus height reaches sy wins; otherwise the last such paragraph is used.
        for (int i = 0; i < paragraphs.size(); i++) {
            TextParagraph paragraph = paragraphs.get(i);
            if (paragraph.getHeight() != 0 && !paragraph.isEmptyParagraph()) {
                if (paragraph instanceof TextPageContent) {
                    if (sy <= ((TextPageContent) paragraph).getMarginLeft() + paragraph.getHeight()) {
                        imageParagraph = paragraph;
                        break;
                    }
                    textParagraph = paragraph;
                }
            }
        }
        textParagraph = imageParagraph != null ? imageParagraph : textParagraph;

        if (textParagraph == null) {
            paraInfo.lineIndex = 0;
            paraInfo.drawY = 0;
            paraInfo.paraIndex = 0;
        } else {
            // The cast always holds, since only TextPageContent paragraphs can be chosen above.
            float sply = ((TextPageContent) textParagraph).getMarginLeft();
            int index = (int) ((sy - sply) / lineHeight);
            index = Math.max(0, index);
            index += textParagraph.getLineCount2();
            int llindex = textParagraph.getLastLine();
            if (llindex == -1)
                index = Math.min(index, textParagraph.getBreakCount() - 1);
            else
                index = Math.min(index, llindex);
            sply = sply + (index - textParagraph.getLineCount2()) * lineHeight;

            // Layout paragraphs replace both values with their own lookups. If a lookup throws, it
            // is logged and the values already held are kept.
            if (textParagraph instanceof ParagraphPageLayout) {
                try {
                    sply = ((ParagraphPageLayout) textParagraph).findLineTop(sy);
                    index = ((ParagraphPageLayout) textParagraph).findLineIndexAtY(sy);
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }
            paraInfo.lineIndex = index;
            paraInfo.drawY = sply;
            paraInfo.paraIndex = paragraphs.indexOf(textParagraph);
        }
    }

    /**
     * Passes the keyword through setTitle on every paragraph; no other highlighting happens here.
     */
    public void highlightKeyword(String keyword) {
        if (paragraphs == null) {
            return;
        }
        int size = paragraphs.size();
        for (int i = 0; i < size; i++) {
            paragraphs.get(i).setTitle(keyword);
        }
    }

    /**
     * 查找某个位置对应的行坐标
     */
    public ParaInfo locateLine(float sy, float offsetX, float lineHeight) {
        ParaInfo paraInfo = new ParaInfo();
        // After clamping, a y outside startY to contentEndY gives the default ParaInfo of zeros.
        if (sy > this.maxYForContent) {
            sy = this.maxYForContent - lineHeight / 2;
        }
        if (sy > contentEndY || sy < this.startY) {
            return paraInfo;
        }

        // Walks down from startY plus the shared content offset, using offsetX as the gap between
        // paragraphs.
        float paly = getStartY() + PageLayoutState.getInstance().getContentOffsetY();
        TextParagraph textParagraph = null;
        if (paragraphs == null) {
            paragraphs = new LinkedList<>();
        }

        int i;
        for (i = 0; i < paragraphs.size(); i++) {
            if (paragraphs.get(i).getHeight() != 0) {
                textParagraph = paragraphs.get(i);
                // The 0.001 tolerance sends a y exactly on a paragraph's bottom edge to the next
                // paragraph. The second test stops at a paragraph ending within one line of
                // contentEndY.
                if (textParagraph.getHeight() + paly + offsetX > sy + 0.001f) {
                    break;
                }

                if (textParagraph.getHeight() + paly + offsetX > contentEndY - lineHeight) {
                    break;
                }
                if (paragraphs.get(i).getHeight() != 0) {
                    paly += paragraphs.get(i).getHeight() + offsetX;
                }
            }
        }

        if (textParagraph == null) {
            return paraInfo;
        }

        // If no paragraph stopped the loop, the index is stepped back to the last entry, so it
        // never equals size.
        if (i == paragraphs.size()) {
            i--;
            LogUtil.error("findParaInfo out of range ...........................................");
        }
        paraInfo.paraIndex = i;
        sy = sy - paly;
        int index;
        // A y past all break lines takes the last line counted from the first on-page line.
        // Otherwise the index is floored, and a remainder within 0.01 of a full line moves it on.
        // Example: lineHeight 40, relative y 79.995 gives 1 and then 2.
        if (sy >= textParagraph.getBreakCount() * lineHeight) {
            index = textParagraph.getBreakCount() - textParagraph.getLineCount2() - 1;
        } else {
            index = (int) (sy / lineHeight);
            if (Math.abs((sy % lineHeight) - lineHeight) < 0.01) {
                index++;
            }
        }

        // Steps back one line when that line would reach more than 0.1 past the paragraph's
        // height.
        if (((index + 1) * lineHeight > (textParagraph.getHeight()) + 0.1f)) {
            index--;
        }

        int lineIndex = textParagraph.adjustLineIndex(
                index >= textParagraph.getBreakCount() ? textParagraph.getBreakCount() - 1 : index);
        paraInfo.lineIndex = lineIndex >= 0 ? lineIndex : 0;
        // Non-text paragraphs report their bottom edge. Text paragraphs use the index before
        // adjustLineIndex is applied.
        paraInfo.drawY = paly + (textParagraph.isNonText() ? textParagraph.getHeight() : index * lineHeight);
        return paraInfo;
    }

    /**
     * @param line: 行索引
     * @return: 段落索引
     */
    public int getParagraphIndexForLine(int line) {
        if (paragraphs == null) return 0;
        int i;
        for (i = 0; i < this.paragraphs.size(); i++) {
            TextParagraph paragraph = paragraphs.get(i);
            if (i > 0 && isSpecialParagraph(paragraph) && isSpecialParagraph(paragraphs.get(i - 1))) {
                line += 0;
            } else if (isSpecialParagraph(paragraph)) {
                line--;
            } else {
                line -= paragraph.getBreakCount() - paragraph.getLineCount2();
            }
            if (line <= 0) {
                break;
            }
        }
        return i;
    }

    /**
     * Compares each paragraph's paragraphIndex field with category; null entries are skipped.
     */
    public boolean hasParagraph(int category) {
        if (paragraphs == null) {
            return false;
        }


        for (TextParagraph textParagraph : paragraphs) {
            if (textParagraph == null)
                continue;
            if (textParagraph.paragraphIndex != category)
                continue;
            return true;
        }
        return false;
    }

    public int findParaLineHead(int line) {
        if (paragraphs == null) {
            return 0;
        }
        int i = 0;
        int remain = 0;
        int left = line;
        TextParagraph textParagraph = null;
        TextParagraph lastParagraph = null;
        while (true) {
            if (paragraphs.size() == 0) {
                return 0;
            }
            // Past the last paragraph the walk keeps subtracting the last paragraph's lines. If
            // that paragraph has no on-page lines, the walk stops with remain 0 and returns the
            // start of its last break line.
            if (i >= paragraphs.size()) {
                i = paragraphs.size() - 1;
                if (lastParagraph != null) {
                    int maxOffset = paragraphs.get(i).getBreakCount() - lastParagraph.getLineCount2();
                    if (maxOffset == 0) {
                        LogUtil.debug("findParaLineHead error line: " + line);
                        break;
                    }
                }
            }
            textParagraph = paragraphs.get(i);
            lastParagraph = textParagraph;
            left -= (textParagraph.getBreakCount() - textParagraph.getLineCount2());
            if (left <= 0) {
                remain = left;
                break;
            }
            i++;
        }

        int sindex = textParagraph.getBreakCount() + remain - 1;
        int eindex = textParagraph.getLineStartPos(sindex);
        return eindex;
    }

    public void setLastestPage(boolean isLastestPage) {
        if (this.renderer != null) {
            this.renderer.setLastestPage(isLastestPage);
        }
    }

    /**
     * Returns start offsets. Indexes past the end fall back to the last paragraph, and an empty
     * list makes getLast throw.
     */
    public long getParagraphStartAt(int sp) {
        if (paragraphs == null) {
            return 0;
        }
        if (sp >= paragraphs.size()) {
            return paragraphs.getLast().getStart();
        } else {
            return paragraphs.get(sp).getStart();
        }
    }

    /**
     * The group is stored on the page even if the copy fails. The paragraphs are updated from an
     * array copy, and the copy is tried once more before the update is skipped.
     */
    public void setParagraphGroup(ParagraphGroup paragraphGroup) {
        this.paragraphGroup = paragraphGroup;
        LinkedList<TextParagraph> paragraphs = this.paragraphs;
        if (paragraphs != null) {
            Object[] items = null;
            try {
                items = paragraphs.toArray();
            } catch (Exception e) {
                // one retry if copying the list fails
                try {
                    items = paragraphs.toArray();
                } catch (Exception ignored) {
                }
            }
            if (items != null) {
                for (Object item : items) {
                    if (item instanceof TextParagraph) {
                        ((TextParagraph) item).setParagraphGroup(paragraphGroup);
                    }
                }
            }
        }
    }

    /**
     * pIndex is clamped like getCharOffset. Non-text paragraphs return x truncated to a whole
     * number. Text paragraphs measure against the stored width, which includes the margin, and the
     * landscape flag.
     */
    public float getCharLeft(int pIndex, int index, float x, int textSize) {
        if (paragraphs == null) {
            return 0;
        }
        if (pIndex < 0)
            pIndex = 0;
        if (pIndex >= paragraphs.size())
            pIndex = paragraphs.size() - 1;
        TextParagraph paragraph = paragraphs.get(pIndex);
        if (paragraph.isNonText())
            return (int) x;
        return paragraph.measureLine(bitmapWidth, index, x, textSize, widthIncreased);
    }

    public float getCharRight(int pIndex, int index, float x) {
        if (paragraphs == null) {
            return 0;
        }
        if (pIndex < 0)
            pIndex = 0;
        if (pIndex >= paragraphs.size())
            pIndex = paragraphs.size() - 1;
        TextParagraph paragraph = paragraphs.get(pIndex);
        if (paragraph.isNonText())
            return (int) x;
        return paragraph.getLineWidth(index, x);
    }

    /**
     * Same work as refreshParagraphs, except that null entries are skipped.
     */
    @Override
    public void onRefresh() {
        if (paragraphs == null) {
            return;
        }
        for (TextParagraph textParagraph : paragraphs) {
            if (textParagraph != null) {
                textParagraph.onRefresh();
            }
        }
    }

    /**
     * True only when sy falls just below the end of a paragraph that has no later line on another
     * page (getLastLine is -1). Example: paragraph top 0, height 200, spacing 20: sy 190 gives 210
     * > 200, so true; sy 170 gives 190, so false.
     */
    public boolean isAtParagraphEnd(float sy,
                                    final float paragraphDistance, float lineHeight) {

        if (sy > maxYForContent) {
            sy = maxYForContent - lineHeight / 2;
        }

        if (sy > contentEndY - startY) {
            return false;
        }

        float paly = getStartY();
        TextParagraph textParagraph = null;
        int i;
        for (i = 0; i < paragraphs.size(); i++) {
            if (paragraphs.get(i).getHeight() != 0) {
                textParagraph = paragraphs.get(i);
                if (textParagraph.getHeight() + paly + paragraphDistance > sy) {
                    break;
                }

                if (paragraphs.get(i).getHeight() != 0) {
                    paly += paragraphs.get(i).getHeight() + paragraphDistance;
                }
            }
        }
        if (textParagraph == null) {
            return false;
        }

        if (textParagraph.getLastLine() != -1) {
            return false;
        }


        float offsety = sy - paly + paragraphDistance;
        if (offsety > textParagraph.getHeight()) {
            return true;
        }

        return false;
    }


    public void drawBookNotes(Canvas canvas, Paint paint, BookNote bookNote) {
        for (TextParagraph paragraph : this.paragraphs) {
            paragraph.drawNote(this, canvas, paint, bookNote);
        }
    }

    public void refreshImages() {
        if (this.paragraphs == null) return;
        for (TextParagraph textParagraph : this.paragraphs) {
            if (textParagraph instanceof ClippedPageView) {
                ((ClippedPageView) textParagraph).refreshLayer();
            }
        }
        if (this.attachView != null) {
            this.attachView.invalidate();
        }
    }

    /**
     * drawLineRange returns the cursor below the paragraph. An empty paragraph gives back one line
     * spacing. A paragraph that finishes here, with last line -1 or equal to the last break, adds
     * paragraph spacing.
     */
    public float layoutParagraphAt(TextParagraph paragraph, float sy,
                                   Paint paint, boolean unknowDraw) {
        sy = paragraph.drawLineRange(this,
                paint,
                sy,
                unknowDraw,
                maxYForContent,
                widthIncreased
        );

        if (paragraph.isEmptyParagraph()) {
            sy -= ReadSettings.getInstance().getLineSpacing();
        } else if (paragraph.getLastLine() == -1 || paragraph.getLastLine() == paragraph.getBreakCount() - 1) {
            sy += ReadSettings.getInstance().getParagraphSpacing();
        }

        // An unbreakable or BaseParagraph that overflows maxYForContent does not advance
        // contentEndY; drawHeight is based on the previous end. Otherwise contentEndY follows the
        // cursor. Example: startY 0, cursor 500, text size 30 give drawHeight 470.
        if (sy > maxYForContent && (paragraph.isUnbreakable() || paragraph instanceof BaseParagraph)) {
            drawHeight = contentEndY - startY - (paragraph instanceof BaseParagraph ? 0 : paint.getTextSize());
        } else {
            contentEndY = sy;
            drawHeight = sy - startY - (paragraph instanceof BaseParagraph ? 0 : paint.getTextSize());
        }

        return sy;

    }

    public float layoutParagraphSimple(TextParagraph paragraph, float sy, Paint paint) {
        return layoutParagraphAt(paragraph, sy, paint, false);
    }

    /**
     * Offers the touch to each ParagraphTouchListener in draw order, and the first one that
     * reports a hit consumes it.
     */
    public boolean dispatchTouch(float tx, float ty, int touchAction) {
        for (TextParagraph textParagraph : paragraphs) {
            if (textParagraph instanceof ParagraphTouchListener) {
                if (((ParagraphTouchListener) textParagraph).isHit(tx, ty, touchAction))
                    return true;
            }
        }
        return false;
    }

    public void clearCache() {
        if (this.renderer != null) {
            this.renderer.clearAll();
        }
    }

    /**
     * Does nothing without an attached view.
     */
    public void showChargeDialog(
            Response_200186 data,
            TextPanelListener listener) {
        if (this.attachView != null)
            this.attachView.bindChargeBuyNow(data, listener);
    }

    public static int getMargin() {
        return sMargin;
    }

    /**
     * Stored width and height include sMargin. The landscape flag is shared with PageLayoutState.
     */
    public void setBitmapSize(int bitWidth, int bitHeight, int maxYForContent) {
        if (paragraphs == null) {
            paragraphs = new LinkedList<>();
        }

        if (this.renderer == null) {
            this.renderer = new TextPageRenderer(this);
            this.renderer.reset();
        }

        this.startY = 0;
        int width = bitWidth + sMargin;
        int height = bitHeight + sMargin;
        widthIncreased = width > height;
        this.maxYForContent = maxYForContent;
        this.bitmapHeight = height;
        this.bitmapWidth = width;
        PageLayoutState.getInstance().setWidthIncreased(widthIncreased);
    }


    /**
     * Inner (non-static) class, so each instance needs a page. Its all-zero defaults double as the
     * not-found result.
     */
    public class ParaInfo {
        public int paraIndex = 0;
        public int lineIndex = 0;
        public float drawY = 0;

        @Override
        public String toString() {
            return "ParaInfo{" +
                    "paraIndex=" + paraIndex +
                    ", lineIndex=" + lineIndex +
                    ", drawY=" + drawY +
                    '}';
        }
    }

    public float getContentEndY() {
        return contentEndY;
    }

    public BookChapterInfo getChapterInfo() {
        return chapterInfo;
    }

    public boolean isEmpty() {
        return this.paragraphs == null || this.paragraphs.size() == 0;
    }

    public int getMaxYForContent() {
        return maxYForContent;
    }

    public void onFirstDraw(boolean high) {
    }

    public Bitmap getBitmap() {
        return null;
    }

    public boolean isInScreen() {
        return inScreen;
    }

    public void setInScreen(boolean inScreen) {
        this.inScreen = inScreen;
    }

    public boolean isYVisible(float y) {
        return false;
    }

    public PageBitmapListener getPageInvalidate() {
        return pageInvalidate;
    }

    public void setPageInvalidate(PageBitmapListener pageInvalidate) {
        this.pageInvalidate = pageInvalidate;
    }

    public long getStartOffset() {
        return startOffset;
    }

    /**
     * Zero counts as a known offset; only negative values mean unknown.
     */
    public boolean hasStartOffset() {
        return startOffset >= 0;
    }

    public void setStartOffset(long startOffset) {
        this.startOffset = startOffset;
    }

    public float getStartY() {
        return startY;
    }

    public void setStartY(float startY) {
        this.startY = startY;
    }

    public final float getDrawHeight() {
        return drawHeight;
    }

    public void setBitmapHeight(int bitmapHeight) {
        this.bitmapHeight = bitmapHeight;
    }

    public int getBitmapWidth() {
        return bitmapWidth;
    }

    public float getLastPageRemainHeight() {
        return lastPageRemainHeight;
    }

    public void setDrawHeight(int drawHeight) {
        this.drawHeight = drawHeight;
    }

    public void setHasBitmap(boolean hasBitmap) {
        this.hasBitmap = hasBitmap;
    }

    public boolean hasBitmap() {
        return hasBitmap;
    }

    public void setLastPageRemainHeight(float lastPageRemainHeight) {
        this.lastPageRemainHeight = lastPageRemainHeight;
    }

    public void setMaxYForContent(int maxYForContent) {
        this.maxYForContent = maxYForContent;
    }

    public float getLastOffset() {
        return lastOffset;
    }

    // 是否含有广告
    public boolean hasAdvertise() {
        return containsParagraph(AdvertiseParagraph.class);
    }

    // 是否含章节结束
    public boolean hasChapterEnd() {
        return containsParagraph(ChapterEndParagraph.class, ChapterEndChargeParagraph.class, ChapterEndRecommendBookParagraph.class);
    }

    // 是否含图片
    public boolean hasImageParagraph() {
        return containsParagraph(PageLayout.class, TypesetParagraph.class, ParagraphPageLayout.class);
    }

    // 非空
    public boolean hasParagraphs() {
        return this.paragraphs != null && this.paragraphs.size() > 0;
    }
}
