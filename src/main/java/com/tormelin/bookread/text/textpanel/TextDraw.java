package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tormelin.bookread.ReaderNotes;
import com.tormelin.bookread.book.BookNote;
import com.tormelin.bookread.lib.bookplayer.SpeechPlayData;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.lib.util.StringUtils2;
import com.tormelin.bookread.text.readfile.ParagraphPageLayout;
import com.tormelin.bookread.text.readfile.PayParagraph;
import com.tormelin.bookread.text.readfile.TextParagraph;
import com.tormelin.bookread.text.PageBackground;
import com.tormelin.bookread.text.PositionHistory;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.warehouse.PageWarehouse;

/**
 * The reading page view. It holds the laid-out pages in a window of five slots with the current
 * page in the middle slot, draws the current page's bitmap (and the watermark) onto the canvas,
 * and turns pages by moving the window one slot; the loader fills the emptied slot.
 */
public class TextDraw extends View implements PageWarehouse, PageLayout.MagnifierHost {
    public static final int CHAPTER_SWITCH_PENDING = 0;
    public static final int CHAPTER_SWITCH_NEXT = 1;
    public static final int CHAPTER_SWITCH_PREV = -1;
    /** Height kept free under the text for the status line. */
    public static final int DEFAULT_LAYOUT = StringUtils2.dpToPx(20.0F);

    /** To the reader's tool control handler: a turn went past the loaded pages (obj 1). */
    public static final int MSG_CHAPTER_SWITCH = 3;
    /** To the reader's tool control handler: the position's page is laid out (init finished), the reader updates the chapter. */
    public static final int MSG_INIT_FINISHED = 3328;
    /** To the reader's tool control handler: a long press selected text, its note popup opens. */
    public static final int MSG_OPEN_NOTE_ADD_WINDOW = 100005;
    /** To the reader's tool control handler: a tap on a saved note opens its edit popup. */
    public static final int MSG_OPEN_NOTE_EDIT_WINDOW = 100006;
    private static final int SLOTS = 5;
    private static final int CURRENT = 2;

    /** A reading position: the page and the offset within it. */
    public static class PageInfo {
        public int pageIndex;
        public float pageOffset;
    }

    /** The paragraph line hit by a touch; hasBitmap when it is an image paragraph. */
    public static class ParaBitmapInfo {
        public boolean hasBitmap;
    }

    public interface PageChangeListener {
        void onPageChanged(int width, int height);
    }

    private PageList<TextPage> pages = new PageList<>(SLOTS);
    /** Over this view: the shown page's paragraph views (its pay panel) are laid into it. */
    public PagebitmapAttachView attachView;
    private PageInfo readPosition = new PageInfo();
    private PageCallback pageSwitchListener;
    private PageChangeListener sizeChangeListener;
    private WaterMarkPainter waterMarkPainter;
    private Handler historyHandler, drawFinishHandler, toolControlHandler, adjustScrollHandler;
    private int chapterSwitchState = CHAPTER_SWITCH_PENDING;
    private boolean waiting, jumping, menuShow, popWndShowing, brightShow, rollingShow, listenSettingShow,
            heShow, noting, action, support, rollingPanelVisible;
    private int speed;
    /** Listen mode: reading aloud; the settings panel hides on the next touch outside it. */
    private boolean playBookMode, listenSettingHide;
    /** Listen mode: how far into the current page's text the speech buffer was filled, and the spoken sentence. */
    private int speechFilledTo, highlightStart = -1, highlightLength;
    /** The page text that speechFilledTo counts in. */
    private String speechText;
    private volatile boolean drawing, touching;
    /** The touch under way: where it went down, the last y, and whether it moved past the slop. */
    private float downX, downY, lastY;
    private boolean moved;
    private final int touchSlop = android.view.ViewConfiguration.get(getContext()).getScaledTouchSlop();
    /** The paragraph area marked while its comments are shown. */
    private Rect highlightRect;
    /** Where the page last tapped stands on the view (its paragraphs' areas are in its own coordinates). */
    private float tappedTop;
    private final Paint highlightPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PositionHistory stateList = new PositionHistory();
    /** The long-press selection with its handles and magnifier; selecting while its timer runs. */
    private final PageLayout selection = new PageLayout(this);
    private volatile boolean selecting;
    /** The touch under way works on the selection (its handles) rather than on the page. */
    private boolean selectionTouch;
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint notePaint = new Paint();

    public TextDraw(Context context) {
        super(context);
    }

    public TextDraw(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangeListener != null && w > 0 && h > 0) {
            sizeChangeListener.onPageChanged(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawing = true;
        // The reading background of the scheme and mode set (night mode: the dark one).
        PageBackground.getInstance().drawDefaultBackground(canvas);
        TextPage page = getCurrentPage();
        Bitmap bitmap = page == null ? null : page.getBitmap();
        float offset = readPosition.pageOffset;
        // The views laid over the page (its pay panel) move up with it.
        if (attachView != null) attachView.setTranslationY(-offset);
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, 0, -offset, null);
        }
        // The page's text, lines and images stand in its renderer (filled while the page is laid out).
        if (page != null) {
            textPaint.setTextSize(TextParagraph.getFontSize());
            textPaint.setColor(ReadSettings.getInstance().getTextColor());
            canvas.save();
            canvas.translate(0, -offset);
            page.getPageRenderer().drawAll(canvas, textPaint, null);
            drawSelectedNote(canvas, page);
            canvas.restore();
        }
        // Scrolled into the page: the next page follows below it.
        TextPage next = offset > 0 ? pages.getSlot(readPosition.pageIndex + 1) : null;
        Bitmap nextBitmap = next == null ? null : next.getBitmap();
        if (nextBitmap != null && !nextBitmap.isRecycled()) {
            canvas.drawBitmap(nextBitmap, 0, getHeight() - offset, null);
        }
        if (next != null) {
            canvas.save();
            canvas.translate(0, getHeight() - offset);
            next.getPageRenderer().drawAll(canvas, textPaint, null);
            drawSelectedNote(canvas, next);
            canvas.restore();
        }
        selection.drawHandles(canvas);
        if (highlightRect != null) {
            highlightPaint.setColor(ReaderNotes.noteColor);
            canvas.drawRect(highlightRect, highlightPaint);
        }
        if (waterMarkPainter != null) {
            waterMarkPainter.drawWaterMark(canvas);
        }
        drawing = false;
        if (drawFinishHandler != null) {
            drawFinishHandler.sendEmptyMessage(0);
        }
    }

    /** The selected text (the current note while the selection is shown) in the note colour. */
    private void drawSelectedNote(Canvas canvas, TextPage page) {
        if (selection.isNoting() && ReaderNotes.getCurrentNote() != null) {
            notePaint.setColor(ReaderNotes.noteColor);
            notePaint.setAlpha(150);
            page.drawBookNotes(canvas, notePaint, ReaderNotes.getCurrentNote());
        }
    }

    /** A finger is on the page (down until up or cancel). */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        touching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        return super.dispatchTouchEvent(event);
    }

    /**
     * A tap on the left third turns back, on the right third on, in the middle it opens or closes the
     * menu (the reader's tool control message 2); with the menu open any tap closes it. A tap that a
     * paragraph takes (its comment mark) does neither. A drag scrolls
     * in scroll mode and turns in page-turn mode.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = lastY = y;
                moved = false;
                // With text selected a touch drags its handles, or ends the selection outside it.
                selectionTouch = selection.isNoting();
                if (selectionTouch) {
                    selection.handleTouchEvent(event);
                    if (selection.isCancelled()) {
                        selection.setCancelled(false);
                        setNoting(false);
                    }
                } else if (!isLocked()) {
                    // A press held past the selection's timer selects the line under it.
                    try {
                        selection.startSelection(MotionEvent.obtain(event));
                    } catch (RuntimeException e) {
                        selection.cancelTimer();
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                moved |= Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop;
                if (selectionTouch) {
                    if (selection.isNoting()) selection.handleTouchMove(event);
                    invalidate();
                    return true;
                }
                if (selection.isNoting()) {
                    return true;
                }
                if (moved && selecting) {
                    dropSelection();
                }
                if (moved && !isLocked() && ReadSettings.getInstance().getPageTurnMode() == 0) {
                    scrollByDistance2((int) (lastY - y));
                }
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (selectionTouch || selection.isNoting()) {
                    // The long press (or the handle drag) ends: the selection's popup opens.
                    selection.handleTouchEvent(event);
                    if (selection.isNoting()) {
                        noting = true;
                        invalidate();
                        if (toolControlHandler != null) toolControlHandler.sendEmptyMessage(MSG_OPEN_NOTE_ADD_WINDOW);
                    }
                    return true;
                }
                dropSelection();
                if (!moved) {
                    if (isLocked() || !tapParagraph(x, y)) onTap(x);
                } else if (!isLocked() && ReadSettings.getInstance().getPageTurnMode() != 0 && Math.abs(x - downX) > touchSlop) {
                    turn(x < downX ? 1 : -1);
                }
                return true;
            default:
                dropSelection();
                return true;
        }
    }

    /** A press let go or moved before its selection began: the line it picked is not selected. */
    private void dropSelection() {
        if (selecting) {
            selection.cancelTimer();
            selection.setNoting(false);
        }
    }

    /**
     * A tap handed to the paragraphs of the page under it, in that page's own coordinates (a
     * paragraph's comment mark opens its comments); true when one took it.
     */
    private boolean tapParagraph(float x, float y) {
        float top = -readPosition.pageOffset;
        TextPage page = getCurrentPage();
        if (readPosition.pageOffset > 0 && y >= getHeight() + top) { // scrolled: the next page below
            page = pages.getSlot(readPosition.pageIndex + 1);
            top += getHeight();
        }
        if (page == null) return false;
        tappedTop = top;
        page.dispatchTouch(x, y - top, MotionEvent.ACTION_DOWN);
        return page.dispatchTouch(x, y - top, MotionEvent.ACTION_UP);
    }

    private void onTap(float x) {
        if (menuShow || !isLocked() && x > getWidth() / 3f && x < getWidth() * 2 / 3f) {
            if (toolControlHandler != null) toolControlHandler.sendEmptyMessage(2);
        } else if (!isLocked()) {
            turn(x >= getWidth() * 2 / 3f ? 1 : -1);
        }
    }

    public boolean isTouchActive() {
        return touching;
    }

    /** Whether onDraw is running (another thread may wait for it to end). */
    public boolean isDrawing() {
        return drawing;
    }

    // ---- the page store (PageWarehouse) ----

    @Override
    public void setPageInfo(PageInfo pageInfo) {
        readPosition = pageInfo != null ? pageInfo : new PageInfo();
    }

    /**
     * Where the first loaded page's top is drawn, less the top margin: the selection maps a touch
     * y to a page and its y in the page through it (getPageInfoAt).
     */
    @Override
    public float getDrawYStart() {
        return -(getPageTop(currentSlot()) + readPosition.pageOffset) - LayoutConstants.TOP_MARGIN;
    }

    @Override
    public void clearPages() {
        for (int i = 0; i < pages.size(); i++) {
            disposePage(pages.getSlot(i));
        }
        pages.clear();
        readPosition.pageIndex = 0;
    }

    @Override
    public void refreshPages() {
        postInvalidate();
    }

    @Override
    public TextPage getCurrentPage() {
        return pages.getSlot(currentSlot());
    }

    @Override
    public PageList<TextPage> getPageBitmaps() {
        return pages;
    }

    @Override
    public void disposePage(TextPage disposedPage) {
        if (disposedPage != null) {
            disposedPage.release();
        }
    }

    @Override
    public void setPage(int position, TextPage page) {
        pages.setSlot(page, position);
        if (position == currentSlot()) {
            postInvalidate();
            bindCurrentPage();
            if (toolControlHandler != null) toolControlHandler.sendEmptyMessage(MSG_INIT_FINISHED);
        }
    }

    @Override
    public void setFrontPage(int page, TextPage frontPanel) {
        // Scroll mode: -1 puts the page before the list (the current page moves one on), 1 after it.
        if (page < 0) {
            for (int i = pages.size(); i > 0; i--) pages.setSlot(pages.getSlot(i - 1), i);
            readPosition.pageIndex++;
        }
        pages.setSlot(frontPanel, page < 0 ? 0 : pages.size());
        if (frontPanel != null && frontPanel == getCurrentPage()) {
            bindCurrentPage();
            if (toolControlHandler != null) toolControlHandler.sendEmptyMessage(MSG_INIT_FINISHED);
        }
        postInvalidate();
    }

    @Override
    public void setPageBitmaps(PageList<TextPage> pageList) {
        // The loader gets a copy of the pages shown: it reads and empties it, and posts the pages it builds.
        pageList.clear();
        for (int i = 0; i < pages.size(); i++) pageList.setSlot(pages.getSlot(i), i);
    }

    /** The current page; with notBuild the page is only looked up, never laid out here. */
    @Override
    public TextPage fetchPage(boolean notBuild) {
        return getCurrentPage();
    }

    public TextPage getPage(boolean current) {
        return current ? getCurrentPage() : pages.getSlot(currentSlot() + 1);
    }

    // ---- page turns ----

    public boolean isFirstPage() {
        return pages.getSlot(currentSlot() - 1) == null;
    }

    public boolean isLastPage() {
        return pages.getSlot(currentSlot() + 1) == null;
    }

    /** Where the current page stands: the position's index in scroll mode, the middle slot when paging. */
    private int currentSlot() {
        return ReadSettings.getInstance().getPageTurnMode() == 0 ? readPosition.pageIndex : CURRENT;
    }

    public boolean hasPages2() {
        return getCurrentPage() != null;
    }

    public boolean hasLoadedPages() {
        return hasPages2();
    }

    public boolean canTurnSimple() {
        return !waiting && !isLastPage();
    }

    /** Turns forward one page; at the last loaded page the reader is asked for the next chapter. */
    public boolean turnToNext(boolean animate) {
        return turn(1);
    }

    public boolean turnToPrevious() {
        return turn(-1);
    }

    /** 2 (the reader's STATE_PAGE_TURN) turns forward. */
    public void onPageTurn(int state) {
        turn(state > 0 ? 1 : -1);
    }

    private boolean turn(int direction) {
        // Scroll mode: the pages stand in reading order and the current one is at the position's index.
        boolean scroll = ReadSettings.getInstance().getPageTurnMode() == 0;
        if (waiting || jumping || pages.getSlot(currentSlot() + direction) == null) {
            // Past the loaded pages: the reader reads the switch state and opens the next or previous chapter.
            if (!waiting && !jumping && toolControlHandler != null && hasPages2()) {
                toolControlHandler.obtainMessage(MSG_CHAPTER_SWITCH, 1).sendToTarget();
            }
            chapterSwitchState = direction > 0 ? CHAPTER_SWITCH_NEXT : CHAPTER_SWITCH_PREV;
            return false;
        }
        chapterSwitchState = CHAPTER_SWITCH_PENDING;
        if (scroll) {
            readPosition.pageIndex += direction;
        } else if (direction > 0) {
            disposePage(pages.getSlot(0));
            for (int i = 0; i < SLOTS - 1; i++) pages.setSlot(pages.getSlot(i + 1), i);
            pages.setSlot(null, SLOTS - 1);
        } else {
            disposePage(pages.getSlot(SLOTS - 1));
            for (int i = SLOTS - 1; i > 0; i--) pages.setSlot(pages.getSlot(i - 1), i);
            pages.setSlot(null, 0);
        }
        readPosition.pageOffset = 0;
        bindCurrentPage();
        invalidate();
        if (pageSwitchListener != null) pageSwitchListener.onScroll(direction);
        if (historyHandler != null) historyHandler.sendEmptyMessage(0);
        return true;
    }

    /** The shown page's paragraphs attach their views to the attach view, and it gets the page; the last page's are taken off first. */
    private void bindCurrentPage() {
        if (attachView == null) return;
        attachView.removeChargeViews();
        TextPage page = getCurrentPage();
        if (page == null) return;
        page.attachView = attachView;
        page.bindView();
        // the charge float over a page that ends in its pay paragraph
        if (page.getParagraphList() != null && !page.getParagraphList().isEmpty()) attachView.setPageBitmap(page);
    }

    /** The positions the reader jumped from, for going back. */
    public PositionHistory getStateList() {
        return stateList;
    }

    public int getChapterSwiterState() {
        return chapterSwitchState;
    }

    /** Drops the laid-out pages; the loader lays the position out again. */
    public void reset() {
        clearPages();
        chapterSwitchState = CHAPTER_SWITCH_PENDING;
        if (pageSwitchListener != null) pageSwitchListener.onLayoutReset();
        invalidate();
    }

    public void refreshPage() {
        TextPage page = getCurrentPage();
        if (page != null) page.onRefresh();
        invalidate();
    }

    public void redrawPages() {
        for (int i = 0; i < pages.size(); i++) {
            TextPage page = pages.getSlot(i);
            if (page != null) page.refreshParagraphs();
        }
        invalidate();
    }

    public void release() {
        selection.release();
        clearPages();
        pageSwitchListener = null;
        sizeChangeListener = null;
    }

    // ---- the reading position of the current page ----

    /** File offset where the current page starts. */
    public long getReadLocation() {
        return TextPage.getValidStartOffset(getCurrentPage());
    }

    public long getShowLocation_h() {
        return getReadLocation();
    }

    /** The current page's index in its chapter, or -1 without a page. */
    public int getIndex() {
        TextPage page = getCurrentPage();
        return page == null ? -1 : page.pageIndex;
    }

    public int getIndex_h() {
        return getIndex();
    }

    public long getActualOffset() {
        return getReadLocation();
    }

    /** How far into its chapter file the current page starts, as a fraction (0 to 1). */
    public float getShowPercent() {
        BookChapterInfo info = getReadChapterInfoUD();
        return info == null || info.fileSize <= 0 ? 0 : getReadLocation() / (float) info.fileSize;
    }

    /** The text the current page starts with (its first paragraph from the start). */
    public String getHeadString() {
        TextPage page = getCurrentPage();
        return page == null ? null : page.getPageText(0, 0);
    }

    public String getHeadString_h() {
        return getHeadString();
    }

    public BookChapterInfo getReadChapterInfoUD() {
        TextPage page = getCurrentPage();
        return page == null ? null : page.getChapterInfo();
    }

    public BookChapterInfo getReadChapterInfoLR() {
        return getReadChapterInfoUD();
    }

    public boolean isEmptyPage() {
        TextPage page = getCurrentPage();
        return page == null || page.isEmpty();
    }

    /** Width and height the pages are laid out in. */
    public int[] getAvailableWH() {
        return new int[]{getWidth(), getHeight()};
    }

    public boolean isInitialized() {
        return getWidth() > 0 && getHeight() > 0;
    }

    public boolean isDrawReady() {
        return isInitialized() && hasPages2() && !waiting;
    }

    public boolean isLoading() {
        return waiting;
    }

    /** The chapter being loaded was given up: the page is shown again. */
    public void stopChapterLoad() {
        setWaiting(false);
    }

    /** Page turns are immediate here: nothing animates. */
    public boolean isAnimating() {
        return false;
    }

    public boolean isFlipping() {
        return false;
    }

    public boolean canAnimate() {
        return false;
    }

    /** In scroll mode the pages are in reading order: a scroll step moves one page as well. */
    public boolean scrollToNext() {
        return turn(1);
    }

    public boolean scrollToPrevious() {
        return turn(-1);
    }

    // ---- scroll mode: the current page moves up under the view by readPosition.pageOffset ----

    /** The line height of the current page's text (the text size when it has no text paragraph). */
    private float lineHeight() {
        TextPage page = getCurrentPage();
        if (page != null && page.getParagraphList() != null) {
            for (TextParagraph para : page.getParagraphList()) {
                if (para instanceof ParagraphPageLayout && ((ParagraphPageLayout) para).getLineHeight() > 0) {
                    return ((ParagraphPageLayout) para).getLineHeight();
                }
            }
        }
        return Math.max(1, TextParagraph.getFontSize());
    }

    /** How far to scroll on so that the top line shows whole; 0 when it does. */
    public float getFirstLineOffset() {
        float lineHeight = lineHeight();
        float part = readPosition.pageOffset % lineHeight;
        return part == 0 ? 0 : lineHeight - part;
    }

    public boolean isFirstLineAligned() {
        return getFirstLineOffset() == 0;
    }

    /** The next auto-scroll step: to the next line top, or -1 at the end of the chapter. */
    public float getNextLineOffset() {
        TextPage page = getCurrentPage();
        if (page == null || isLastPage() && page.hasChapterEnd()) {
            return -1;
        }
        float offset = getFirstLineOffset();
        return offset > 0 ? offset : lineHeight();
    }

    /** Scrolls by distance pixels (up when negative), across pages; false at the end of the loaded pages. */
    public boolean scrollByDistance2(int distance) {
        float offset = readPosition.pageOffset + distance;
        int height = getHeight();
        boolean more = true;
        while (height > 0 && offset >= height && more) {
            more = turn(1);
            offset = more ? offset - height : readPosition.pageOffset;
        }
        while (offset < 0 && more) {
            more = turn(-1);
            offset = more ? offset + height : 0;
        }
        readPosition.pageOffset = offset;
        invalidate();
        return more;
    }

    /** The auto-scroll timer runs. */
    public boolean isRollingActive() {
        return rollingShow;
    }

    /** Forgets a chapter switch asked for at the end of the loaded pages. */
    public void resetTurnState() {
        chapterSwitchState = CHAPTER_SWITCH_PENDING;
    }

    public void cancelTurn() {
        resetTurnState();
        invalidate();
    }

    public void refreshMiddlePage() {
        refreshPage();
    }

    public void refreshVisiblePages() {
        redrawPages();
    }

    public void redrawPages2() {
        redrawPages();
    }

    public void refreshView(boolean relayout) {
        if (relayout) reset();
        else redrawPages();
    }

    /** The theme changed: the pages are drawn again. */
    public void resetPageLayouts() {
        redrawPages();
    }

    /** The page turn mode changed: the pages are laid out again. */
    public void onPageTurnModeChanged() {
        reset();
    }

    /** A chapter was opened at its position: no turn is pending and nothing was read aloud yet. */
    public void resetReadState() {
        resetTurnState();
        resetTextHolder();
    }

    /** The reading offset moved within the page. */
    public void refreshOffset() {
        refreshPage();
    }

    // ---- notes and the selection (the selected note is ReaderNotes's current note) ----

    public boolean isSelectionMode() {
        return ReaderNotes.getCurrentNote() != null;
    }

    public void clearSelection() {
        selection.setNoting(false);
        ReaderNotes.setCurrentNote(null, null);
        highlightRect = null;
        invalidate();
    }

    /** The loaded text paragraph holding the note's start, or null. */
    public TextParagraph findParagraph(BookNote note) {
        return note == null ? null : paragraphAt(note.getStart());
    }

    private TextParagraph paragraphAt(long position) {
        for (int i = 0; i < pages.size(); i++) {
            TextPage page = pages.getSlot(i);
            if (page == null || page.getParagraphList() == null) continue;
            for (TextParagraph para : page.getParagraphList()) {
                if (para != null && !para.isNonText() && para.getStart() <= position && position < para.getEnd()) {
                    return para;
                }
            }
        }
        return null;
    }

    /** The note's text from the loaded paragraphs it spans. */
    public StringBuilder getSelectedText(BookNote note) {
        StringBuilder sb = new StringBuilder();
        if (note == null) return sb;
        // Only the note's chapter (other chapters' offsets count in their own files), and each
        // part once (a paragraph split over two pages is on both).
        BookChapterInfo chapter = ReaderNotes.getCurrentChapter();
        long from = note.getStart();
        for (int i = 0; i < pages.size(); i++) {
            TextPage page = pages.getSlot(i);
            if (page == null || page.getParagraphList() == null) continue;
            if (chapter != null && page.getChapterInfo() != null && page.getChapterInfo().chapterIndex != chapter.chapterIndex) continue;
            for (TextParagraph para : page.getParagraphList()) {
                if (para == null || para.isNonText() || para.getEnd() <= from || para.getStart() >= note.getEnd()) continue;
                String text = para.getNoteText(Math.max(from, para.getStart()), Math.min(note.getEnd(), para.getEnd()));
                if (text != null) sb.append(text);
                from = Math.min(note.getEnd(), para.getEnd());
            }
        }
        return sb;
    }

    /** Screen y of the top of the paragraph where the selected note starts (0 when it is not shown). */
    public float getNoteStartY() {
        BookNote note = ReaderNotes.getCurrentNote();
        TextParagraph para = note == null ? null : paragraphAt(note.getStart());
        return para == null ? 0 : para.getTop() + pageTopOf(para) - readPosition.pageOffset;
    }

    /** Where the loaded page holding the paragraph starts, relative to the current page's top. */
    private float pageTopOf(TextParagraph para) {
        for (int i = 0; i < pages.size(); i++) {
            TextPage page = pages.getSlot(i);
            if (page != null && page.getParagraphList() != null && page.getParagraphList().contains(para)) {
                return (i - currentSlot()) * (float) getHeight();
            }
        }
        return 0;
    }

    /** Screen y of the bottom of the paragraph where the selected note ends. */
    public float getNoteEndY() {
        BookNote note = ReaderNotes.getCurrentNote();
        TextParagraph para = note == null ? null : paragraphAt(Math.max(note.getStart(), note.getEnd() - 1));
        return para == null ? 0 : para.getTop() + pageTopOf(para) + para.getHeight() - readPosition.pageOffset;
    }

    /** The top of the text line at screen y. */
    public float getLineAtY(float y) {
        TextPage page = getCurrentPage();
        float lineHeight = lineHeight();
        float line = page == null ? 0 : page.getLineYAt(y + readPosition.pageOffset, 0, lineHeight, lineHeight);
        return line == 0 ? y : line - readPosition.pageOffset;
    }

    /**
     * Marks a paragraph's area while its comments show; null clears the mark. The area comes in the
     * tapped page's own coordinates and is moved to the view's, where the caller then reads it.
     */
    public void highlightArea(Rect area) {
        if (area != null) area.offset(0, Math.round(tappedTop));
        highlightRect = area == null ? null : new Rect(area);
        invalidate();
    }

    /** Search keywords are no longer marked. */
    public void clearKeywords() {
        for (int i = 0; i < pages.size(); i++) {
            TextPage page = pages.getSlot(i);
            if (page != null) page.highlightKeyword(null);
        }
        redrawPages();
    }

    /** Notes were added or removed: each page takes its notes again. */
    public void refreshNotes() {
        for (int i = 0; i < pages.size(); i++) {
            TextPage page = pages.getSlot(i);
            if (page != null) page.refreshBookNotes();
        }
        invalidate();
    }

    /**
     * The pages' cached marks are taken again (a closed note popup leaves no selection mark). Their
     * laid-out text stays: pages draw it from their renderer, and clearing that left a blank page.
     */
    public void clearParagraphCache() {
        for (int i = 0; i < pages.size(); i++) {
            TextPage page = pages.getSlot(i);
            if (page != null) page.refreshBookNotes();
        }
    }

    public int getScreenHeight() {
        return getHeight();
    }

    public void clearAndRedraw() {
        reset();
    }

    /**
     * The reader goes to the background. Pages hold no bitmaps (they draw their text), so nothing is
     * freed: the pages stay, and onPause saves the reading position from them right after this.
     */
    public void recyclePageBitmaps() {
    }

    public void restorePageBitmaps() {
        if (!hasPages2() && pageSwitchListener != null) pageSwitchListener.onLayoutReset();
        invalidate();
    }

    // ---- state the reader sets ----

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
        invalidate();
    }

    public boolean isWaiting() {
        return waiting;
    }

    public void setJumping(boolean jumping) { this.jumping = jumping; }

    public void setMenuShow(boolean show) { menuShow = show; }

    public void setPopWndShowing(boolean showing) { popWndShowing = showing; }

    public void setBrightShow(boolean show) { brightShow = show; }

    public void setRollingShow(boolean show) { rollingShow = show; }

    public void setListenSettingShow(boolean show) { listenSettingShow = show; }

    public void setHEshow(boolean show) { heShow = show; }

    /** The selection's popup closed (noting false): the selection ends. */
    public void setNoting(boolean noting) {
        this.noting = noting;
        if (!noting) {
            selection.setNoting(false);
            invalidate();
        }
    }

    public void setNoteEditing(boolean editing) { setNoting(editing); }

    public void setAction(boolean action) { this.action = action; }

    public void setSupport(boolean support) { this.support = support; }

    public void setSpeed(int speed) { this.speed = speed; }

    public void setRollingPanelVisable(boolean visible) { rollingPanelVisible = visible; }

    /** True while a menu, popup or panel is over the page: touches then do not turn pages. */
    public boolean isLocked() {
        return menuShow || popWndShowing || brightShow || rollingShow || listenSettingShow || heShow || noting;
    }

    public void setWaterMarkPaintHelper(WaterMarkPainter painter) { waterMarkPainter = painter; }

    public void setPageSwitchListener(PageCallback listener) { pageSwitchListener = listener; }

    public void setSizeChangeListener(PageChangeListener listener) { sizeChangeListener = listener; }

    public void setHistoryHandler(Handler handler) { historyHandler = handler; }

    public void setDrawFinishHandler(Handler handler) { drawFinishHandler = handler; }

    public void setToolControlHandler(Handler handler) { toolControlHandler = handler; }

    public void setAdjustScrollHandler(Handler handler) { adjustScrollHandler = handler; }

    // ---- listen mode ----

    public void setPlayBookMode(boolean playBookMode) {
        this.playBookMode = playBookMode;
        if (!playBookMode) resetTextHolder();
        postInvalidate();
    }

    public void setListenSettingHide(boolean hide) { listenSettingHide = hide; }

    /**
     * The current page's text paragraphs, one after another. A paragraph split over two pages is
     * spoken once: here from its first line on this page up to where the next page takes it up.
     */
    private String pageText() {
        TextPage page = getCurrentPage();
        StringBuilder sb = new StringBuilder();
        if (page == null || page.getParagraphList() == null) return "";
        TextPage next = pages.getSlot(currentSlot() + 1);
        TextParagraph goesOn = next == null || next.chapterInfo != page.chapterInfo || next.getParagraphList().isEmpty() ? null : next.getParagraphList().getFirst();
        for (int i = 0; i < page.getParagraphList().size(); i++) {
            TextParagraph para = page.getParagraphList().get(i);
            if (para == null || para.isNonText()) continue;
            int from = para.getLineCount2() > 0 ? Math.max(0, para.getLineStartPos(para.getLineCount2())) : 0;
            int to = para.getData().length();
            // cut at the page's foot (PageBuilder's test): the next page opens with its remaining lines
            if (goesOn != null && !goesOn.isNonText() && para.getLastLine() > -1 && para.getLastLine() < para.getBreakCount() - 1) to = goesOn.getLineStartPos(goesOn.getLineCount2());
            if (to > from) sb.append(page.getPageText(i, from, to - from)).append('\n');
        }
        return sb.toString();
    }

    /** Fills the speech buffer with the current page's next paragraph not yet handed over; false when none is left. */
    public boolean fillSpeechBuffer(SpeechPlayData data) {
        String text = followSpeechPage();
        data.prepare();
        while (speechFilledTo < text.length() && data.isEmpty()) {
            int end = text.indexOf('\n', speechFilledTo) + 1;
            if (end <= 0) end = text.length();
            data.append(text.substring(speechFilledTo, end), speechFilledTo);
            speechFilledTo = end;
        }
        return !data.isEmpty();
    }

    /**
     * Forgets the marked sentence. What was handed to the speech buffer is counted per page text: a
     * page turned to is spoken from its start, the page waiting for the next chapter not again.
     */
    public void resetTextHolder() {
        highlightStart = -1;
        highlightLength = 0;
    }

    /** Listening starts anew: nothing of the page was handed over yet. */
    public void restartSpeech() {
        speechText = null;
    }

    /** The page's text to speak; speechFilledTo starts over on another page's text (not while a chapter loads). */
    private String followSpeechPage() {
        String text = pageText();
        if (getCurrentPage() != null && !text.equals(speechText)) {
            speechText = text;
            speechFilledTo = 0;
        }
        return text;
    }

    public boolean isAtPageEnd() {
        return speechFilledTo >= followSpeechPage().length();
    }

    /** Listening ends here: the chapter's last page, or a locked chapter's first lines under its pay panel. */
    public boolean isAtChapterEnd() {
        TextPage page = getCurrentPage();
        return page != null && (isLastPage() && page.hasChapterEnd() || page.containsParagraph(PayParagraph.class));
    }

    /** The page shown has no text to speak (no page while a chapter loads is not such a page). */
    public boolean isEmptyContent() {
        return getCurrentPage() != null && pageText().trim().isEmpty();
    }

    /** Marks the sentence being spoken; true when the mark moved. */
    public boolean highlightChar(int start, int length) {
        if (start == highlightStart && length == highlightLength) return false;
        highlightStart = start;
        highlightLength = length;
        return true;
    }

    /** The page holds a locked chapter's pay panel: listening does not start there (a chapter end's recharge card is an offer, not a lock). */
    public boolean isPlayBlocked() {
        TextPage page = getCurrentPage();
        return page != null && page.containsParagraph(PayParagraph.class);
    }

    /** The page holds a locked chapter's pay panel and no text: there is nothing to read on it before a purchase. */
    public boolean needsPurchase() {
        return isPlayBlocked() && isEmptyContent();
    }

    /** Moves on one page; false at the last loaded page. */
    public boolean scrollPage(boolean animate) {
        return turnToNext(animate);
    }

    // ---- the selection's host (PageLayout.MagnifierHost): pages stand one under another ----

    /** The text line's height (text size and spacing). */
    @Override
    public float getCharHeight() {
        return lineHeight();
    }

    @Override
    public int getContentHeight() {
        return getHeight() - LayoutConstants.TOP_MARGIN - DEFAULT_LAYOUT;
    }

    /** The page and the y in it of a draw offset (getDrawYStart less a y); adjust keeps it to a loaded page. */
    @Override
    public PageInfo getPageInfoAt(float drawY, boolean adjust) {
        int height = Math.max(1, getHeight());
        PageInfo info = new PageInfo();
        info.pageIndex = (int) Math.floor(-drawY / height);
        if (adjust) {
            info.pageIndex = Math.max(0, Math.min(info.pageIndex, pages.size() - 1));
        }
        info.pageOffset = -drawY - info.pageIndex * height;
        return info;
    }

    @Override
    public int getMaxX() {
        return getWidth();
    }

    /** The text size: a line's text stands this high above the line spacing. */
    @Override
    public int getTopMargin() {
        return (int) TextParagraph.getFontSize();
    }

    @Override
    public int getBottomLimit() {
        return getContentHeight();
    }

    @Override
    public int getLineSpacing() {
        return (int) Math.max(0, lineHeight() - TextParagraph.getFontSize());
    }

    @Override
    public PageInfo getPageAtPosition(float touchY) {
        return getPageInfoAt(getDrawYStart() - touchY + LayoutConstants.TOP_MARGIN, false);
    }

    @Override
    public void setSelecting(boolean b) {
        selecting = b;
    }

    @Override
    public boolean isHorizontalLayout() {
        return true;
    }

    @Override
    public float getPageTop(int pageIndex) {
        return pageIndex * (float) getHeight();
    }

    /** The finger moved past the slop: it scrolls or turns, it does not select. */
    @Override
    public boolean isScrolling() {
        return moved;
    }

    @Override
    public void removeCallback(Runnable r) {
        removeCallbacks(r);
    }

    @Override
    public View getHostView() {
        return this;
    }

    @Override
    public void refreshNote() {
        refreshNotes();
    }

    /** The selection's actions (100004 it ended) go to the reader's tool control handler. */
    @Override
    public void onMenuAction(int actionMode) {
        if (toolControlHandler != null) toolControlHandler.sendEmptyMessage(actionMode);
    }

    /** A tap on a saved note selects it and opens its edit popup. */
    @Override
    public void onNoteTapped(BookNote note) {
        TextParagraph para = findParagraph(note);
        ReaderNotes.setCurrentNote(note, para == null ? null : para.getChapterInfo());
        onMenuAction(MSG_OPEN_NOTE_EDIT_WINDOW);
    }

    /** The line at a draw offset; hasBitmap when its paragraph is an image. */
    @Override
    public ParaBitmapInfo getLineHitAt(float offsetY) {
        // Scroll mode asks with a draw offset (getDrawYStart less a y), page turning with the y on the shown page.
        PageInfo info = getPageInfoAt(ReadSettings.getInstance().getScrollMode() == 0 ? offsetY : getDrawYStart() - offsetY, false);
        TextPage page = pages.getPage(info.pageIndex);
        if (page == null || page.getParagraphList().isEmpty()) return null;
        TextPage.ParaInfo para = page.findParaInfo(info.pageOffset, 0, getCharHeight());
        ParaBitmapInfo hit = new ParaBitmapInfo();
        hit.hasBitmap = page.getParagraphList().get(para.paraIndex).isNonText();
        return hit;
    }

    @Override
    public int getBottomInset() {
        return 0;
    }

    @Override
    public Paint getSelectPaint() {
        selectPaint.setTextSize(TextParagraph.getFontSize());
        return selectPaint;
    }
}
