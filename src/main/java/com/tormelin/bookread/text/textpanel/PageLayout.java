/*
 * Drives note selection on a reader page: a long press selects a line as the current note, a timer
 * then switches to noting mode, and touch drags move the start or end handle while a magnifier
 * popup shows a scaled crop of the screen near the finger. All geometry and callbacks come from
 * the MagnifierHost, and most lookups branch on the scroll mode: mode 0 maps a screen y through
 * getDrawYStart and getPageInfoAt to a page and offset, while mode 1 reads the item at position 2
 * of the page list directly. The two selection ends live in startX/startY and endX/endY, which the
 * touch handlers write and the location, hit-test and drawing methods read, while the note's
 * character range is kept in ReaderNotes. startSelection must run before the touch handlers,
 * because it lazily creates zoomView, popupWindow and popupOffset that they use; dismiss,
 * setNoting(false) and release tear this state down again.
 */
package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.tormelin.bookread.R;
import com.tormelin.bookread.ReaderNotes;
import com.tormelin.bookread.book.BookNote;
import com.tormelin.bookread.common.PageGeometry;
import com.tormelin.bookread.lib.util.LogUtil;
import com.tormelin.bookread.lib.util.StringUtils2;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ParagraphPageLayout;
import com.tormelin.bookread.text.readfile.TextPageContent;
import com.tormelin.bookread.text.readfile.TextParagraph;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.commonlib.utils.LogUtils;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PageLayout {

    /**
     * Vertical gap in pixels kept between the touch point and the magnifier when it is placed
     * above the finger; it is subtracted together with the drawable height to get the popup's y.
     */
    public static int MAGNIFIER_GAP = StringUtils2.dpToPx(50.0F);

    /**
     * Distance in pixels below the touch point used instead when placing the magnifier above would
     * give a negative y, for example near the top edge of the screen.
     */
    public static int MAGNIFIER_FLIP_OFFSET = StringUtils2.dpToPx(110.0F);

    /**
     * Supplies page lists, metrics and view callbacks; release sets it to null, so every method
     * that reads it must not run after release.
     */
    private MagnifierHost host;

    private ReadSettings settings;

    /**
     * Magnifier view created together with popupWindow and popupOffset the first time
     * startSelection reaches the popup setup; until then the touch handlers have no magnifier to
     * update.
     */
    private ZoomView zoomView;

    private PopupWindow popupWindow;

    /**
     * Popup position relative to the host view's left and top; the handlers set it and
     * showAtLocation and update read it.
     */
    private Point popupOffset;

    /**
     * Set true once showMagnifierTask has shown the popup and false on dismiss, UP or leaving
     * noting mode; when true but the popup is hidden, the move handlers run the task again to
     * reshow it.
     */
    private boolean popupVisible;

    /**
     * Scaled crop currently handed to zoomView; the previous one is recycled before each
     * replacement and again in release, so only one is held at a time.
     */
    private Bitmap contentBitmap;



    /**
     * Snapshot of the handle flags written by saveHandleState while noting and cleared by reset.
     */
    private boolean savedLeftHandle = false;

    private boolean savedRightHandle = false;

    /**
     * Selection ends in view coordinates: startX/startY anchor the start handle, endX/endY the end
     * handle. The location and hit-test methods convert them back to character positions and line
     * tops on demand.
     */
    private float startX = 0;

    private float endX = 0;

    private float startY = 0;

    /**
     * Volatile because the long-press TimerTask clamps and writes it on the timer thread while the
     * UI thread reads it.
     */
    private volatile float endY = 0;

    /**
     * Set on ACTION_DOWN: isLeftHandle from isInRightHandle, which tests around the start point,
     * and isRightHandle from isInLeftHandle, which tests around the end point; both also decide
     * the y shift in the move handler.
     */
    private boolean isLeftHandle = false;

    private boolean isRightHandle = false;

    /**
     * Set when a DOWN lands outside the selection and the note is dropped; callers read it through
     * isCancelled and clear it with setCancelled.
     */
    private boolean cancelled = false;

    /**
     * True once the long-press timer has fired; volatile because the timer thread sets it.
     * drawHandles draws only while it is set, and startSelection stops after refreshing
     * coordinates when it is set.
     */
    private volatile boolean noting = false;



    /**
     * The event that started the current selection, exposed through getLastEvent.
     */
    private MotionEvent lastEvent = null;

    /**
     * Magnifier drawables are loaded once on first use and released in release.
     */
    private BitmapDrawable downDrawable = null;

    private BitmapDrawable upDrawable = null;

    /**
     * Non-null from startSelection until cancelTimer, dismiss or setNoting(false) cancels it;
     * firing does not clear it, so isTimerStopped stays false after the task has run.
     */
    private Timer longPressTimer = null;

    /**
     * True when the popup sits above the finger and uses the down drawable, false when it was
     * flipped below and uses the up drawable; passed to zoomView with every placement.
     */
    private boolean magnifierDown = true;

    /**
     * Set by the long-press task so the next run of showMagnifierTask also builds fresh magnifier
     * content around the start point; the task clears it. Volatile because it is written on the
     * timer thread.
     */
    private volatile boolean pendingShow = false;

    /**
     * Reused for every crop so each scaling pass only resets it instead of allocating a new
     * Matrix.
     */
    private Matrix scaleMatrix = new Matrix();

    /**
     * Drawable currently shown in the magnifier; its intrinsic size sets both the popup placement
     * and the crop's scale ratio.
     */
    private BitmapDrawable magnifierDrawable;

    /**
     * Which end a drag moves: -1 the start handle, 1 the end handle, 0 neither. DOWN and the
     * long-press task choose it, and UP resets it to 0.
     */
    private volatile int dragDirection = 0;

    /**
     * Delay in milliseconds before the magnifier first appears after a DOWN or a fired long press.
     */
    private static final long MAGNIFIER_DELAY = 200L;

    /**
     * Reflection handles cached across instances by disable32BitDrawingCache, so each field or
     * class is looked up at most once after a successful lookup.
     */
    static Field attachInfoField = null;

    static Class<?> attachInfoClass = null;

    static Field useBitmapCacheField = null;

    /**
     * Keeps the host and caches the shared ReadSettings instance read on every geometry lookup.
     */
    public PageLayout(MagnifierHost interfaceForNote) {
        host = interfaceForNote;
        settings = ReadSettings.getInstance();
    }

    /**
     * Maps a screen y to a page in scroll mode 0; returns null when there are no pages or in any
     * other mode, which makes drawPageRange draw nothing there.
     */
    private TextDraw.PageInfo locatePage(float y) {
        if (host.getPageBitmaps() == null)
            return null;

        // The line top from getHandleY is moved away from the draw start in the direction of its
        // sign: with draw start -300 and a line top of 120 the lookup offset is -420, with +300 it
        // is 420. The same rule recurs in every mode-0 lookup below.
        if (settings.getScrollMode() == 0) {
            float dragOffset = host.getDrawYStart();
            if (dragOffset <= 0) {
                dragOffset = dragOffset - getHandleY(y);
            } else {
                dragOffset = dragOffset + getHandleY(y);
            }
            return host.getPageInfoAt(dragOffset, false);
        }

        return null;
    }

    /**
     * Loads the down-pointing magnifier drawable once and returns the cached instance afterwards.
     */
    private BitmapDrawable loadDownMagnifier() {
        if (downDrawable == null)
            downDrawable = (BitmapDrawable) ContextCompat.getDrawable(host.getContext(),
                    R.drawable.magnifier_down);
        return downDrawable;
    }

    /**
     * Same lazy cache for the up-pointing drawable used when the popup is flipped below the
     * finger.
     */
    private BitmapDrawable loadUpMagnifier() {
        if (upDrawable == null)
            upDrawable = (BitmapDrawable) ContextCompat.getDrawable(host.getContext(),
                    R.drawable.magnifier_up);
        return upDrawable;
    }

    /**
     * 获取指定点所在行的开始点
     */
    private float getOffsetAtStartOfLine(float y) {
        // Returns the paragraph's getLineWidthAt for the line under y: 0 without pages, -1 when
        // the mode-0 page is missing, otherwise the value for the paragraph and line found at the
        // page offset.
        PageList<TextPage> pages = host.getPageBitmaps();

        if (pages == null)
            return 0;

        TextDraw.PageInfo pageInfo = null;
        TextPage firstPage = null;
        int firstPageIndex = 0;

        if (settings.getScrollMode() == 0) {
            float dragOffset = host.getDrawYStart();
            if (dragOffset <= 0) {
                dragOffset = dragOffset - getHandleY(y);
            } else {
                dragOffset = dragOffset + getHandleY(y);
            }
            pageInfo = host.getPageInfoAt(dragOffset, false);

            // The page index from getPageInfoAt selects both the page and the fallback page before
            // it.
            int pageIndex = pageInfo.pageIndex;
            firstPage = pages.getPage(pageIndex);
            firstPageIndex = pageIndex;
            if (firstPageIndex <= pages.getPageCount() && firstPage != null) {
                /**
                 * 画面头分页没内容时 ,向上取一页
                 */
                if (firstPage.getParagraphList().size() == 0 && firstPageIndex != 0) {
                    firstPage = pages.getPage(firstPageIndex - 1);
                }

                // Resolves paragraph and line inside the page from the offset, using the current
                // character spacing and the host's character height.
                TextPage.ParaInfo paraInfo = firstPage.findParaInfo(pageInfo.pageOffset,
                        settings.getCharSpacing(), host.getCharHeight());
                int para = paraInfo.paraIndex;
                // The paragraph index is clamped into the page's paragraph list, so an offset past
                // the last paragraph resolves to the last one and a negative index to the first.
                para = para >= 0 ? para : 0;
                if (para >= firstPage.getParagraphList().size())
                    para = firstPage.getParagraphList().size() - 1;
                return firstPage.getParagraphList().get(para).getLineWidthAt(paraInfo.lineIndex);
            }
        } else {
            // In scroll mode 1 getTopOffset is 0, so the page offset equals the raw y.
            float offset = y - getTopOffset();

            // The item at position 2 of the page list serves as the displayed page in this mode.
            firstPage = pages.getItem(2);
            TextPage.ParaInfo paraInfo = firstPage.findParaInfo(offset, settings.getCharSpacing(),
                    host.getCharHeight());
            int para = paraInfo.paraIndex;
            para = para >= 0 ? para : 0;
            if (para >= firstPage.getParagraphList().size())
                para = firstPage.getParagraphList().size() - 1;
            return firstPage.getParagraphList().get(para).getLineWidthAt(paraInfo.lineIndex);
        }

        return -1;
    }

    /**
     * 获取指定点所在行的结束点
     */
    private float getOffsetAtEndOfLine(float y) {
        // Same lookup as the start-of-line variant but returns getLineX for the line; here the
        // paragraph index is passed on without clamping.
        PageList<TextPage> pages = host.getPageBitmaps();
        if (pages == null)
            return 0;

        TextDraw.PageInfo pageInfo = null;
        TextPage firstPage = null;
        int firstPageIndex = 0;

        if (settings.getScrollMode() == 0) {
            float dragOffset = host.getDrawYStart();

            if (dragOffset <= 0) {
                dragOffset = dragOffset - getHandleY(y);
            } else {
                dragOffset = dragOffset + getHandleY(y);
            }

            pageInfo = host.getPageInfoAt(dragOffset, false);
            int pageIndex = pageInfo.pageIndex;
            firstPage = pages.getPage(pageIndex);
            firstPageIndex = pageIndex;
            if (firstPageIndex <= pages.getPageCount() && firstPage != null) {
                /**
                 * 画面头分页没内容时 ,向上取一页
                 */
                if (firstPage.getParagraphList().size() == 0 && firstPageIndex != 0) {
                    firstPage = pages.getPage(firstPageIndex - 1);
                }

                TextPage.ParaInfo paraInfo = firstPage.findParaInfo(pageInfo.pageOffset,
                        settings.getCharSpacing(), host.getCharHeight());
                return firstPage.getParagraphList().get(paraInfo.paraIndex)
                        .getLineX(paraInfo.lineIndex);
            }
        } else {
            float offset = y - getTopOffset();

            firstPage = pages.getItem(2);
            TextPage.ParaInfo paraInfo = firstPage.findParaInfo(offset, settings.getCharSpacing(),
                    host.getCharHeight());
            return firstPage.getParagraphList().get(paraInfo.paraIndex).getLineX(paraInfo.lineIndex);
        }

        return -1;
    }

    /**
     * Snaps x to a character boundary with getCharLeft on the line under y; used for the end
     * handle. With no pages, no page found or any exception the x passed in is returned unchanged,
     * since x is only reassigned on success.
     */
    private float getTextX(float x, float y) {
        try {
            PageList<TextPage> pages = host.getPageBitmaps();
            if (pages == null)
                return x;

            TextDraw.PageInfo pageInfo = null;
            TextPage firstPage = null;
            int firstPageIndex = 0;
            if (settings.getScrollMode() == 0) {
                float dragOffset = host.getDrawYStart();
                if (dragOffset <= 0) {
                    dragOffset = dragOffset - getHandleY(y);
                } else {
                    dragOffset = dragOffset + getHandleY(y);
                }

                pageInfo = host.getPageInfoAt(dragOffset, false);
                int pageIndex = pageInfo.pageIndex;
                firstPage = pages.getPage(pageIndex);
                firstPageIndex = pageIndex;
                if (firstPageIndex <= pages.getPageCount() && firstPage != null) {
                    /**
                     * 画面头分页没内容时 ,向上取一页
                     */
                    if (firstPage.getParagraphList().size() == 0 && firstPageIndex != 0) {
                        firstPage = pages.getPage(firstPageIndex - 1);
                    }

                    TextPage.ParaInfo paraInfo = firstPage.findParaInfo(pageInfo.pageOffset,
                            settings.getCharSpacing(), host.getCharHeight());
                    // lineStart is the character position where the found line begins; getCharLeft
                    // uses it to measure x along that line only.
                    int lineStart = firstPage.getParagraphList().get(paraInfo.paraIndex)
                            .getLineStartPos(paraInfo.lineIndex);

                    x = firstPage.getCharLeft(paraInfo.paraIndex, lineStart, x, host.getTopMargin());
                }
            } else {
                // In scroll mode 1 the displayed page is read directly and y only loses the mode's
                // top offset.
                float offset = y - getTopOffset();

                firstPage = pages.getItem(2);
                TextPage.ParaInfo paraInfo = firstPage.findParaInfo(offset, settings.getCharSpacing(),
                        host.getCharHeight());

                int para = paraInfo.paraIndex;
                para = para >= 0 ? para : 0;
                if (para >= firstPage.getParagraphList().size())
                    para = firstPage.getParagraphList().size() - 1;
                int lineStart = firstPage.getParagraphList().get(para).getLineStartPos(paraInfo.lineIndex);

                x = firstPage.getCharLeft(paraInfo.paraIndex, lineStart, x, host.getTopMargin());
            }
        } catch (Exception e) {
        }
        return x;
    }

    /**
     * Top offset subtracted from touch y to reach content coordinates: 0 in scroll mode 1,
     * LayoutConstants.TOP_MARGIN in every other mode.
     */
    private final int getTopOffset() {
        if (settings.getScrollMode() == 1) {
            return 0;
        }

        return LayoutConstants.TOP_MARGIN;
    }

    /**
     * Highlight paint for note ranges; initPaint resets it before every draw so a changed
     * ReaderNotes.noteColor is picked up.
     */
    Paint paint = new Paint();

    private void initPaint() {
        paint.setColor(ReaderNotes.noteColor);
        // Alpha 150 of 255 leaves the text under the highlight visible.
        paint.setAlpha(150);

    }

    /**
     * Reports whether a character location lies inside any saved note of the chapters attached to
     * the loaded pages. For the start handle (direction -1) the range is start inclusive, end
     * exclusive; otherwise start exclusive, end inclusive. With a note 10..20, location 10 counts
     * only for -1 and location 20 only for the other direction, so each handle may rest on the
     * note edge facing it.
     */
    private boolean isLocationInNote(long location, int direction) {
        PageList<TextPage> pageBitmaps = host.getPageBitmaps();
        TextPage anchorPage;
        int size = pageBitmaps.size();
        for (int i = 0; i < size; i++) {
            anchorPage = pageBitmaps.getItem(i);
            BookChapterInfo info = null;
            // Pages without chapter info are skipped; the same chapter can be visited more than
            // once when several loaded pages share it.
            if (anchorPage == null) {
                info = null;
            } else {
                info = anchorPage.chapterInfo;
            }
            if (info != null) {
                List<BookNote> lod = info.bookNoteBeans;
                if (lod != null) {
                    if (lod != null && lod.size() > 0) {
                        for (BookNote note : lod) {
                            if (direction == -1) {
                                if (location < note.getEnd()
                                        && location >= note.getStart()) {
                                    return true;
                                }
                            } else {
                                if (location > note.getStart()
                                        && location <= note.getEnd()) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true when moving the handle to the touch would make the current selection swallow or
     * jump over a saved note of the touched page's chapter. The four clauses cover: touch before a
     * note that lies before the selection start, touch after a note that lies after the selection
     * end, and the selection spanning a note from either side. Example: note 50..60, selection
     * 80..90, touch at 40 gives 40 < 60 and 80 > 60, so it returns true.
     */
    private boolean overlapsNote(float x, float y) {
        BookNote bn = ReaderNotes.getCurrentNote();
        if (bn == null) {
            return false;
        }
        // The touch is converted with the start-side rule, the character under the point rather
        // than one past it.
        long location = getLocationAt(x, x, y, y);
        long start = bn.getStart();
        long end = bn.getEnd();

        // Without a page or chapter at the touch there is nothing to compare, so the move is
        // allowed.
        TextPage page = getPageAt(x, y);
        if (page == null) {
            return false;
        }

        BookChapterInfo info = page.getChapterInfo();
        if (info == null) {
            return false;
        }

        List<BookNote> lod = info.bookNoteBeans;
        if (lod == null) {
            return false;

        }
        if (lod != null && lod.size() > 0) {
            for (BookNote note : lod) {

                if (location < note.getEnd() && start > note.getEnd()
                        || location > note.getEnd() && end < note.getStart()
                        || location <= note.getStart() && end >= note.getEnd()
                        || start <= note.getStart() && location >= note.getEnd()) {
                    return true;
                }

            }

        }
        return false;
    }

    /**
     * Reports whether a candidate range overlaps any saved note in the loaded chapters: it
     * contains a non-empty note, starts inside one, or ends inside one. Ranges touching only at an
     * edge do not count: with note 100..120, range 90..105 overlaps, while 120..130 does not.
     */
    private boolean rangeOverlapsNote(long anchorStart, long anchorEnd) {
        PageList<TextPage> pageBitmaps = host.getPageBitmaps();
        TextPage anchorPage;
        int size = pageBitmaps.size();

        for (int i = 0; i < size; i++) {
            anchorPage = pageBitmaps.getItem(i);
            BookChapterInfo info = null;
            if (anchorPage == null) {
                info = null;
            } else {
                info = anchorPage.chapterInfo;
            }
            if (info != null) {
                List<BookNote> lod = info.bookNoteBeans;
                if (lod != null) {
                    if (lod != null && lod.size() > 0) {
                        for (BookNote o : lod) {
                            // Because && binds tighter than ||, the start != end check guards only
                            // the containment clause; the two other clauses can never hold for a
                            // note whose start equals its end, so zero-length notes never overlap.
                            if (o.getStart() != o.getEnd()
                                    && anchorStart <= o.getStart() && anchorEnd >= o.getEnd()
                                    || anchorStart >= o.getStart() && anchorStart < o.getEnd()
                                    || anchorEnd > o.getStart() && anchorEnd <= o.getEnd())
                                return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断y出是否有文字
     */
    private boolean hasTextAt(float y) {
        // Returns isLineVisible for the line under y, using the same page lookup, empty-page
        // fallback and paragraph clamp as the line-offset helpers; false without pages or when the
        // mode-0 page is missing.
        PageList<TextPage> pages = host.getPageBitmaps();
        if (pages == null)
            return false;

        TextDraw.PageInfo pageInfo = null;
        TextPage firstPage = null;
        int firstPageIndex = 0;

        if (settings.getScrollMode() == 0) {
            float dragOffset = host.getDrawYStart();
            if (dragOffset <= 0) {
                dragOffset = dragOffset - getHandleY(y);
            } else {
                dragOffset = dragOffset + getHandleY(y);
            }

            pageInfo = host.getPageInfoAt(dragOffset, false);
            int pageIndex = pageInfo.pageIndex;
            firstPage = pages.getPage(pageIndex);
            firstPageIndex = pageIndex;
            if (firstPageIndex <= pages.getPageCount() && firstPage != null) {
                /**
                 * 画面头的分页没内容时, 向前取一页
                 */
                if (firstPage.getParagraphList().size() == 0 && firstPageIndex != 0) {
                    firstPage = pages.getPage(firstPageIndex - 1);
                }

                TextPage.ParaInfo paraInfo = firstPage.findParaInfo(pageInfo.pageOffset,
                        settings.getCharSpacing(), host.getCharHeight());
                int para = paraInfo.paraIndex;
                para = para >= 0 ? para : 0;
                if (para >= firstPage.getParagraphList().size())
                    para = firstPage.getParagraphList().size() - 1;
                return firstPage.getParagraphList().get(para).isLineVisible(paraInfo.lineIndex);
            }
        } else {
            float offset = y - getTopOffset();

            firstPage = pages.getItem(2);
            TextPage.ParaInfo paraInfo = firstPage.findParaInfo(offset, settings.getCharSpacing(),
                    host.getCharHeight());
            int para = paraInfo.paraIndex;
            para = para >= 0 ? para : 0;
            if (para >= firstPage.getParagraphList().size())
                para = firstPage.getParagraphList().size() - 1;
            return firstPage.getParagraphList().get(para).isLineVisible(paraInfo.lineIndex);
        }

        return false;
    }

    /**
     * 是否点击到右侧手柄 ，提升点击热区，方便用户拖选笔记
     */
    private boolean isInLeftHandle(float x, float y) {
        // Hit-tests a box around the end handle, which sits at the snapped end x and the end
        // line's top. Each side is padded by 25dp; for example with the snapped x at 300, a 40px
        // circle and 50px padding the box spans 250..390 horizontally.
        float bubbleSize = ReaderUtils.dpToPxFloat(25.0F);


        float clospTop = bubbleSize;
        float closeRight = bubbleSize;
        if (TextParagraph.getEndCircleBitmap() != null) {
            int offset = getTopOffset();
            // The two layouts size the box differently: the horizontal one uses the end circle's
            // height as width, the other the start circle's width.
            if (host.isHorizontalLayout()) {
                final float clOffset = bubbleSize;
                float left = getTextX(endX, endY);
                if (settings.getScrollMode() == 1) {
                    // In scroll mode 1 the handles are drawn shifted by the page-turn offset minus
                    // the bottom inset, so the hit box is shifted the same way.
                    left = left + getHandleOffset() - host.getBottomInset();
                }
                float right = left + TextParagraph.getEndCircleBitmap().getHeight() + clOffset;
                left = left - clOffset;
                // The box runs from the padding above the line top down past both circle heights
                // plus the padding.
                float top = getHandleY(endY) + offset;
                float bottom = top + TextParagraph.getStartCircleBitmap().getHeight()
                        + TextParagraph.getScaledStartCircleBitmap().getHeight() + clospTop;
                top = top - clospTop;
                RectF rf = new RectF(left, top, right, bottom);
                if (rf.contains(x, y)) {
                    return true;
                }
            } else {
                final float clOffset = closeRight;
                float left = getTextX(endX, endY);
                if (settings.getScrollMode() == 1) {
                    left = left + getHandleOffset() - host.getBottomInset();
                }
                final float clWidth = closeRight;
                float right = left + TextParagraph.getStartCircleBitmap().getWidth() + clOffset;
                left = left - clWidth;
                float top = getHandleY(endY) + offset;
                float bottom = top + TextParagraph.getScaledEndCircleBitmap().getHeight()
                        + TextParagraph.getStartCircleBitmap().getHeight() + clospTop;
                top = top - clospTop;
                RectF rf = new RectF(left, top, right, bottom);
                if (rf.contains(x, y)) {
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * 是否点击到左侧手柄,提升点击热区，方便用户拖选笔记
     */
    private boolean isInRightHandle(float x, float y) {

        // Hit-tests a box around the start handle at the snapped start x, reaching from one
        // start-circle height plus padding above the line top to the scaled circle height plus
        // padding below it.
        float bubbleSize = ReaderUtils.dpToPxFloat(25.0F);


        float clPadding = bubbleSize;
        float clPaddingleft = bubbleSize;

        if (TextParagraph.getStartCircleBitmap() != null) {
            if (host.isHorizontalLayout()) {
                float left = getHandleX(startX, startY);
                if (settings.getScrollMode() == 1) {
                    left = left + getHandleOffset() - host.getBottomInset();
                }
                // In the horizontal layout the left edge moves out by the padding before the width
                // is added, so the box spans x - P to x + W; the other layout spans x - P to x + W
                // + P.
                left = left - clPaddingleft;
                float right = left + TextParagraph.getStartCircleBitmap().getWidth() + clPaddingleft;
                float top = getHandleY(startY) - TextParagraph.getStartCircleBitmap().getHeight();
                float bottom = top + TextParagraph.getStartCircleBitmap().getHeight()
                        + TextParagraph.getScaledStartCircleBitmap().getHeight() + clPadding;

                top = top - clPadding;
                RectF rf = new RectF(left, top, right, bottom);
                if (rf.contains(x, y)) {
                    return true;
                }
            } else {
                float left = getHandleX(startX, startY);
                if (settings.getScrollMode() == 1) {
                    left = left + getHandleOffset() - host.getBottomInset();
                }
                float right = left + TextParagraph.getStartCircleBitmap().getWidth() + clPadding;
                left = left - clPaddingleft;
                float top = getHandleY(startY) - TextParagraph.getStartCircleBitmap().getHeight();
                float bottom = top + TextParagraph.getStartCircleBitmap().getHeight()
                        + TextParagraph.getScaledStartCircleBitmap().getHeight() + clPadding;
                top = top - clPadding;
                RectF rf = new RectF(left, top, right, bottom);
                if (rf.contains(x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows the magnifier on the UI thread, posted with MAGNIFIER_DELAY by the long-press task and
     * by DOWN, or run directly by the move handlers when the popup should be visible but is
     * hidden. It always invalidates the host; only when pendingShow is set does it rebuild the
     * crop around the start point, and it then marks the popup visible and shows it at host
     * left/top plus popupOffset. Any Throwable is logged so a failed show cannot crash the UI
     * thread.
     */
    Runnable showMagnifierTask = new Runnable() {
        @Override
        public void run() {
            try {
                host.invalidate();

                if (pendingShow) {
                    pendingShow = false;
                    try {
                        magnifierDrawable = loadDownMagnifier();
                        zoomView.setZoomBitmapDrawable(magnifierDrawable);
                        magnifierDown = true;
                        // handleY is the top of the start line in view coordinates and becomes the
                        // top of the crop.
                        int handleY = (int) getHandleY(startY)
                                + getTopOffset();
                        // Prefers placing the popup above the touch; for example startY 200, a
                        // 300px drawable and a 100px gap give -200, so it is flipped to startY
                        // plus MAGNIFIER_FLIP_OFFSET and switches to the up drawable.
                        int offsetY = (int) (startY
                                - magnifierDrawable.getIntrinsicHeight() - MAGNIFIER_GAP);
                        if (offsetY < 0) {
                            offsetY = (int) (startY + MAGNIFIER_FLIP_OFFSET);
                            magnifierDrawable = loadUpMagnifier();
                            zoomView.setZoomBitmapDrawable(magnifierDrawable);
                            magnifierDown = false;
                        }
                        zoomView.setMagnifierDown(magnifierDown);
                        // Centers the popup horizontally on the start point.
                        popupOffset.set((int) startX
                                        - magnifierDrawable.getIntrinsicWidth() / 2,
                                offsetY);

                        // The drawing cache of the host view's parent is the rendered screen
                        // content that gets magnified.
                        View hostView = host.getHostView();
                        ((View) hostView.getParent()).setDrawingCacheEnabled(true);
                        ((View) hostView.getParent()).buildDrawingCache(true);
                        Bitmap bitmap;

                        bitmap = ((View) hostView.getParent()).getDrawingCache(true);
                        // getDrawingCache returns null when the cache cannot be built; the retry
                        // runs after disable32BitDrawingCache has turned off the 32-bit flag.
                        if (bitmap == null) {
                            disable32BitDrawingCache();
                            ((View) hostView.getParent()).buildDrawingCache(true);
                            bitmap = ((View) hostView.getParent()).getDrawingCache(true);
                        }

                        if (bitmap != null) {
                            // The local names are reused: bottomMargin starts as the line spacing
                            // and becomes the crop height, 2 × lineSpacing + topMargin. The crop
                            // top is the line top minus half a spacing.
                            int topMargin = host.getTopMargin();
                            int bottomMargin = host.getLineSpacing();
                            int bottomOffset = host.getBottomInset();
                            int fixHeight = handleY < 0 ? 0 : handleY;
                            fixHeight -= bottomMargin / 2;
                            bottomMargin *= 2;
                            bottomMargin += topMargin;
                            // ratio scales the crop so its height fills the drawable minus 25dp
                            // and its width the drawable minus 10dp. With topMargin 40,
                            // lineSpacing 20, a 300×250 drawable, 25dp = 50px and 10dp = 20px:
                            // crop height 80, ratio 200 / 80 = 2.5, fixWidth 280 / 2.5 = 112.
                            float ratio = (magnifierDrawable.getIntrinsicHeight() - StringUtils2.dpToPx(25.0F))
                                    / (float) bottomMargin;
                            int fixWidth = (int) ((magnifierDrawable.getIntrinsicWidth() - StringUtils2.dpToPx(10.0F)) / ratio);
                            // topMargin + bottom inset is the pitch of the grid the crop's left
                            // edge snaps to, and autoLine counts how many pitches fit in the crop
                            // width.
                            int lineWidth = topMargin + bottomOffset;
                            int autoLine = fixWidth / lineWidth;

                            int left = (int) startX - LayoutConstants.LEFT_MARGIN;
                            int column = left / lineWidth;

                            // The start handle moves the snapped cell one pitch to the left.
                            if (dragDirection == -1) {
                                column -= 1;
                            }

                            // Continuing the example with pitch 56, autoLine 2, LEFT_MARGIN 30 and
                            // startX 400: 370 / 56 gives cell 6, minus one for the start handle
                            // gives 5, so left = 30 + 280 - 0 = 310.
                            left = LayoutConstants.LEFT_MARGIN + column * lineWidth - (autoLine - 1) / 2 * lineWidth;
                            if (left < 0) {
                                left = 0;
                            }

                            if (settings.getScrollMode() == 1) {
                                left = left + PageGeometry.getTurnRect().left;
                            }

                            // Walks left back one pixel at a time until the crop's right edge fits
                            // in the captured bitmap.
                            if ((left + fixWidth) > bitmap.getWidth()) {
                                while ((left + fixWidth) > bitmap.getWidth()) {
                                    left--;
                                }
                            }

                            // Keeps the crop inside the bitmap vertically, first from below and
                            // then by clamping the top at 0.
                            if ((fixHeight + bottomMargin) > bitmap.getHeight()) {
                                fixHeight = bitmap.getHeight() - bottomMargin;
                            }

                            if (fixHeight < 0) {
                                fixHeight = 0;
                            }
                            try {
                                // The previous crop is recycled before replacing it, so zoomView
                                // gets the new bitmap right after.
                                if (contentBitmap != null && !contentBitmap.isRecycled()) {
                                    contentBitmap.recycle();
                                }

                                // The unscaled crop is only an intermediate: it is scaled by ratio
                                // with filtering and then recycled.
                                Bitmap bm = Bitmap.createBitmap(bitmap, left, fixHeight, fixWidth,
                                        bottomMargin);

                                scaleMatrix.reset();
                                scaleMatrix.postScale(ratio, ratio);
                                contentBitmap = Bitmap
                                        .createBitmap(bm, 0, 0, fixWidth, bottomMargin, scaleMatrix, true);

                                if (bm != null && !bm.isRecycled()) {
                                    bm.recycle();
                                }

                                zoomView.setContentBitmap(contentBitmap);
                            } catch (OutOfMemoryError e) {
                                LogUtils.logException(e);
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.logError(e);
                    }
                }

                // Marked visible even when no new crop was built, so the move handlers keep the
                // popup shown from now on.
                popupVisible = true;
                popupWindow.showAtLocation(host.getHostView(), Gravity.NO_GRAVITY,
                        host.getHostView().getLeft() + popupOffset.x, host.getHostView().getTop()
                                + popupOffset.y);

            } catch (Throwable t) {
                LogUtil.logThrowable(t);
            }

        }
    };

    /**
     * Clears AttachInfo.mUse32BitDrawingCache on the host view's parent through reflection so the
     * rebuilt drawing cache is not forced to 32 bits. The field and class handles are cached in
     * the static fields after the first successful lookup; any failure is logged and the caller
     * simply retries the cache without it.
     */
    private void disable32BitDrawingCache() {
        try {
            Field field;
            if (attachInfoField == null) {
                field = View.class.getDeclaredField("mAttachInfo");
                field.setAccessible(true);
                attachInfoField = field;
            } else {
                field = attachInfoField;
            }
            Object attachInfo = field.get(host.getHostView().getParent());
            Class<?> clazz = attachInfoClass;
            if (clazz == null) {
                clazz = Class.forName("android.view.View$AttachInfo");
                attachInfoClass = clazz;

            }
            Field mUse32BitDrawingCache;

            if (useBitmapCacheField == null) {
                mUse32BitDrawingCache = clazz.getDeclaredField("mUse32BitDrawingCache");
                mUse32BitDrawingCache.setAccessible(true);
                useBitmapCacheField = mUse32BitDrawingCache;
            } else {
                mUse32BitDrawingCache = useBitmapCacheField;
            }
            mUse32BitDrawingCache.setBoolean(attachInfo, false);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    /**
     * Tears down the magnifier and long-press state: removes a pending show, hides the popup,
     * cancels the timer and, if a note is current, leaves noting mode and clears it. redraw only
     * controls whether the host refreshes its notes; it is invalidated either way while a note
     * exists. Unlike cancelTimer, this does not call setSelecting(false).
     */
    public void dismiss(boolean redraw) {
        if (popupWindow != null) {
            host.removeCallback(showMagnifierTask);
        }
        if (popupWindow != null && popupWindow.isShowing()) {

            popupVisible = false;
            popupWindow.dismiss();
        }

        if (longPressTimer != null) {
            longPressTimer.cancel();
            longPressTimer = null;
        }

        if (ReaderNotes.getCurrentNote() != null) {
            setNoting(false);
            clearNote();
            if (redraw) {
                host.refreshNote();
            }
            host.invalidate();
        }
    }

    /**
     * Draws note highlights on the pages under the start and end handle lines.
     */
    protected void drawSelection(Canvas canvas) {
        drawPageRange(canvas, startY, endY);
    }

    /**
     * 绘制拖拽手柄
     */
    public void drawHandles(Canvas canvas) {

        // Draws only in noting mode with a current note whose end is not before its start, and
        // only when all four handle bitmaps exist.
        if (noting && ReaderNotes.getCurrentNote() != null
                && ReaderNotes.getCurrentNote().getEnd() >= ReaderNotes.getCurrentNote().getStart()) {
            Bitmap startBitmap = TextParagraph.getStartCircleBitmap();
            Bitmap endBitmap = TextParagraph.getEndCircleBitmap();
            final Bitmap downBitmap = TextParagraph.getScaledStartCircleBitmap();
            final Bitmap upBitmap = TextParagraph.getScaledEndCircleBitmap();

            //判断 容错绘制手柄
            if (startBitmap != null && endBitmap != null && downBitmap != null && upBitmap != null) {
                // The start knob is centered on the snapped start x, shifted by the page-turn
                // offset outside scroll mode 0 and back by the bottom inset, and drawn 3dp above
                // the start line's top.
                float startX = getHandleX(this.startX, this.startY);
                int handleOffset = 0;
                if (ReadSettings.getInstance().getScrollMode() != 0) {
                    handleOffset = getHandleOffset();
                }
                startX = startX + handleOffset - host.getBottomInset();

                int startY = (int) getHandleY(this.startY) + getTopOffset() - StringUtils2.dpToPx(3.0F);
                canvas.drawBitmap(downBitmap,
                        startX - (TextParagraph.getStartCircleBitmap().getWidth() >> 1), startY,
                        host.getSelectPaint());
                final float lineSpace = ReadSettings.getInstance().getPageTopSpace();
                float lineOffset = ReaderUtils.dpToPxFloat(1.0F);

                // The local endX holds a vertical position: the end line's top plus the page top
                // space, minus 1dp; the bitmap is drawn 1dp lower again.
                float endX = getHandleY(this.endY) + getTopOffset() + lineSpace - lineOffset;
                float endHandleX = getTextX(PageLayout.this.endX, PageLayout.this.endY) + handleOffset - host.getBottomInset();
                float maxX, maxWith;
                if (settings.getScrollMode() == 1) {
                    maxX = host.getMaxX() + handleOffset;
                    maxWith = LayoutConstants.RIGHT_MARGIN;
                } else {
                    maxX = host.getMaxX();
                    maxWith = LayoutConstants.RIGHT_MARGIN;
                }
                // The end knob's x is capped at the right text limit, maxX minus RIGHT_MARGIN.
                if (endHandleX > (maxX - maxWith)) {
                    endHandleX = (maxX - maxWith);
                }

                // When adding the bottom inset would land exactly on that limit, the knob is
                // placed at the limit itself.
                if (host.getBottomInset() + endHandleX == (maxX - maxWith)) {
                    endHandleX = (maxX - maxWith);
                }

                canvas.drawBitmap(upBitmap,
                        endHandleX - (TextParagraph.getStartCircleBitmap().getWidth() >> 1),
                        endX + StringUtils2.dpToPx(1.0F), host.getSelectPaint());
            }
        }
    }

    /**
     * Returns the page under a touch. In scroll mode 1 this is the displayed page if y lies
     * between its start and content end, else null. In mode 0 the raw y minus the top offset feeds
     * the draw-start rule: draw start -500, y 300 and top offset 40 give -760.
     */
    public TextPage getPageAt(final float x, final float y) {
        PageList<TextPage> pages = host.getPageBitmaps();
        TextPage tempPage = null;
        if (settings.getScrollMode() == 1) {
            tempPage = pages.getItem(2);
            if (tempPage == null) {
                return null;
            }
            if (y < tempPage.getStartY()) {
                return null;
            }

            if (y > tempPage.getContentEndY()) {
                return null;
            }
            return tempPage;
        } else {
            TextDraw.PageInfo pageInfo = null;

            float dragOffset = host.getDrawYStart();

            if (dragOffset <= 0) {
                dragOffset = dragOffset - y + getTopOffset();
            } else {
                dragOffset = dragOffset + y - getTopOffset();
            }

            pageInfo = host.getPageInfoAt(dragOffset, false);
            return pages.getPage(pageInfo.pageIndex);
        }
    }

    /**
     * Returns the paragraph under a touch. Scroll mode 1 uses y directly with topMargin +
     * lineSpacing as line height and returns null outside the page content; mode 0 uses the page
     * offset and the character height. The paragraph index is not clamped here.
     */
    public TextParagraph getLineAt(final float x, final float y) {
        PageList<TextPage> pages = host.getPageBitmaps();
        TextPage.ParaInfo paraInfo;
        TextPage tempPage = null;
        if (settings.getScrollMode() == 1) {
            tempPage = pages.getItem(2);
            if (y < tempPage.getStartY()) {
                return null;
            }

            if (y > tempPage.getContentEndY()) {
                return null;
            }

            paraInfo = tempPage.findParaInfo(y, settings.getCharSpacing(), host.getTopMargin() + host.getLineSpacing());
        } else {
            TextDraw.PageInfo pageInfo = null;

            float dragOffset = host.getDrawYStart();

            if (dragOffset <= 0) {
                dragOffset = dragOffset - y + getTopOffset();
            } else {
                dragOffset = dragOffset + y - getTopOffset();
            }

            pageInfo = host.getPageInfoAt(dragOffset, false);
            tempPage = pages.getPage(pageInfo.pageIndex);
            paraInfo = tempPage.findParaInfo(pageInfo.pageOffset, settings.getCharSpacing(),
                    host.getCharHeight());
        }

        return tempPage.getParagraphList().get(paraInfo.paraIndex);
    }

    /**
     * Start-side conversion: returns the index of the character under (startX, startY), 0 when
     * there are no pages and -1 when the mode-0 page is missing; scroll mode 1 delegates to
     * getLocationInPage.
     */
    public long getLocationAt(float startX, float endX, float startY, float endY) {
        if (settings.getScrollMode() == 1) {
            return getLocationInPage(startX, endX, startY - getTopOffset(), endY - getTopOffset());
        }
        PageList<TextPage> pages = host.getPageBitmaps();
        if (pages == null || pages.getPageCount() == 0) {
            return 0;
        }

        TextPage firstPage = null;
        int firstPageIndex = 0;
        TextDraw.PageInfo pageInfo = null;
        float dragOffset = host.getDrawYStart();
        if (dragOffset <= 0) {
            dragOffset = dragOffset - startY + getTopOffset();
        } else {
            dragOffset = dragOffset + startY - getTopOffset();
        }

        pageInfo = host.getPageInfoAt(dragOffset, false);
        int pageIndex = pageInfo.pageIndex;
        firstPage = pages.getPage(pageIndex);
        firstPageIndex = pageIndex;

        if (pageIndex <= pages.getPageCount() && firstPage != null) {
            /**
             * 第一页没内容时 ,向上取一页
             */
            if (firstPage.getParagraphList().size() == 0) {
                if (firstPageIndex != 0) {
                    firstPage = pages.getPage(firstPageIndex - 1);
                }
            }

            TextPage.ParaInfo paraInfo2 = firstPage.findParaInfo(pageInfo.pageOffset,
                    settings.getCharSpacing(), host.getCharHeight());
            int lineStart = firstPage.getParagraphList().get(paraInfo2.paraIndex)
                    .getLineStartPos(paraInfo2.lineIndex);
            // getCharOffset turns startX into a character offset within the found line, and
            // getCharIndexAt maps it to a chapter location without the end-side adjustment.
            int offset = firstPage.getCharOffset(paraInfo2.paraIndex, lineStart, startX);
            long startLocation = firstPage.getCharIndexAt(paraInfo2.paraIndex, offset, false);
            // Values below -1 are turned positive, for example -57 becomes 57, while -1 is
            // returned as the not-found marker.
            if (startLocation < -1)
                startLocation = Math.abs(startLocation);
            return startLocation;
        }
        return -1;
    }

    /**
     * Scroll-mode-1 version of the start-side conversion on the displayed page; -1 when there are
     * no pages, no page, or startY/endY fall outside the page content.
     */
    public long getLocationInPage(float startX, float endX, float startY, float endY) {
        PageList<TextPage> pages = host.getPageBitmaps();
        if (pages == null)
            return -1;
        TextPage.ParaInfo paraInfo;
        TextPage tempPage = pages.getItem(2);
        if (tempPage != null) {
            if (startY < tempPage.getStartY()) {
                return -1;
            }

            if (endY > tempPage.getContentEndY()) {
                return -1;
            }

            // The line height here is topMargin + lineSpacing rather than the character height
            // used in mode 0.
            paraInfo = tempPage.findParaInfo(startY, settings.getCharSpacing(),
                    host.getTopMargin() + host.getLineSpacing());
            int para = paraInfo.paraIndex;
            para = para >= 0 ? para : 0;
            if (para >= tempPage.getParagraphList().size())
                para = tempPage.getParagraphList().size() - 1;
            int lineStart = tempPage.getParagraphList().get(para).getLineStartPos(paraInfo.lineIndex);
            int offset = tempPage.getCharOffset(para, lineStart, startX);
            long startLocation = tempPage.getCharIndexAt(para, offset, false);
            if (startLocation < -1)
                startLocation = Math.abs(startLocation);
            return startLocation;
        }
        return -1;
    }

    /**
     * End-side conversion: returns the location one past the character under (endX, endY), or two
     * past when nextChar is set. y is clamped to the bottom limit minus half a character height,
     * for example 1800 and 40 give 1780, and unlike the start side it is always subtracted from
     * the draw start.
     */
    public long getCharLocation(float startX, float endX, float startY, float endY, boolean nextChar) {
        if (settings.getScrollMode() == 1) {
            return getCharLocationInPage(startX, endX, startY - getTopOffset(),
                    endY - getTopOffset(), nextChar);
        }

        PageList<TextPage> pages = host.getPageBitmaps();
        if (pages == null || pages.getPageCount() == 0) {
            return -1;
        }

        TextPage firstPage = null;
        float y = endY;

        y -= getTopOffset();
        if (y > host.getBottomLimit()) {
            y = host.getBottomLimit() - host.getCharHeight() / 2f;
        }

        float dragOffset = host.getDrawYStart();
        dragOffset = dragOffset - y;
        // Passes true as the adjust flag to getPageInfoAt, unlike every other lookup in this code.
        TextDraw.PageInfo pageInfo = host.getPageInfoAt(dragOffset, true);
        firstPage = pages.getPage(pageInfo.pageIndex);

        if (firstPage == null || firstPage.getParagraphList() == null) {
            return -1;
        }

        TextPage.ParaInfo paraInfo = firstPage.findParaInfo(pageInfo.pageOffset, settings.getCharSpacing(),
                host.getCharHeight());
        int lineStart = firstPage.getParagraphList().get(paraInfo.paraIndex)
                .getLineStartPos(paraInfo.lineIndex);
        int offset = firstPage.getCharOffset(paraInfo.paraIndex, lineStart, endX);
        long endLocation = firstPage.getCharIndexAt(paraInfo.paraIndex, nextChar ? offset + 1 + 1
                : offset + 1, true);
        // A result below -1 within 4 of the chapter's last index is snapped to it: with fileSize
        // 1000 the last index is 999, so -997 becomes 999, while -900 is returned unchanged.
        if (endLocation < -1) {
            long fileSize = 0;
            try {
                fileSize = firstPage.getChapterInfo().fileSize - 1;
            } catch (Exception e) {
                LogUtil.logError(e);
            }

            if (fileSize > 0) {
                long diff = Math.abs(Math.abs(endLocation) - fileSize);
                if (diff <= 4) {
                    endLocation = fileSize;
                }
            }
        }
        return endLocation;
    }

    /**
     * Scroll-mode-1 version of the end-side conversion on the displayed page, with the same offset
     * + 1 (or + 2 for nextChar) and the same snap to the chapter end.
     */
    public long getCharLocationInPage(float startX, float endX, float startY, float endY, boolean nextChar) {
        PageList<TextPage> pages = host.getPageBitmaps();
        if (pages == null)
            return -1;

        TextPage tempPage = pages.getItem(2);
        if (tempPage != null) {
            float y = endY;
            if (y > tempPage.getContentEndY()) {
                return -1;
            }
            TextPage.ParaInfo paraInfo = tempPage.findParaInfo(y, settings.getCharSpacing(),
                    host.getTopMargin() + host.getLineSpacing());
            // 行底超出可绘制区域时逐像素上移
            while ((int) paraInfo.drawY + host.getTopMargin() > host.getBottomLimit()) {
                TextPage currentPage = pages.getItem(2);
                y -= 1;
                paraInfo = currentPage.findParaInfo(y, settings.getCharSpacing(), host.getCharHeight());
            }

            int para = paraInfo.paraIndex;
            para = para >= 0 ? para : 0;
            if (para >= tempPage.getParagraphList().size())
                para = tempPage.getParagraphList().size() - 1;
            int lineStart = tempPage.getParagraphList().get(para).getLineStartPos(paraInfo.lineIndex);
            int offset = tempPage.getCharOffset(para, lineStart, endX) + 1;
            long endLocation = tempPage.getCharIndexAt(para, nextChar ? offset + 1 : offset,
                    true);
            if (endLocation < -1) {
                long fileSize = 0;

                try {
                    fileSize = tempPage.getChapterInfo().fileSize - 1;
                } catch (Exception e) {
                    LogUtil.logError(e);
                }

                if (fileSize > 0) {
                    long diff = Math.abs(Math.abs(endLocation) - fileSize);
                    if (diff <= 4) {
                        endLocation = fileSize;
                    }
                }
            }

            return endLocation;
        }
        return -1;
    }

    /**
     * Snaps x to the right edge of the character under (x, y) with getCharRight; used for the
     * start handle. With no pages, no page, no paragraph info or a NullPointerException (which is
     * logged) the x passed in is returned.
     */
    protected float getHandleX(float x, float y) {
        PageList<TextPage> pages = host.getPageBitmaps();
        if (pages == null)
            return x;
        try {
            TextDraw.PageInfo pageInfo = null;
            TextPage firstPage = null;

            if (settings.getScrollMode() == 0) {
                float dragOffset = host.getDrawYStart();
                if (dragOffset <= 0) {
                    dragOffset = dragOffset - getHandleY(y);
                } else {
                    dragOffset = dragOffset + getHandleY(y);
                }

                pageInfo = host.getPageInfoAt(dragOffset, false);
                firstPage = pages.getPage(pageInfo.pageIndex);
                int firstPageIndex = pageInfo.pageIndex;
                if (firstPageIndex <= pages.getPageCount() && firstPage != null) {
                    if (firstPage.getParagraphList().size() == 0) {
                        if (firstPageIndex != 0) {
                            firstPage = pages.getPage(firstPageIndex - 1);
                        }
                    }
                    if (firstPage == null)
                        return x;

                    TextPage.ParaInfo paraInfo = firstPage.findParaInfo(pageInfo.pageOffset,
                            settings.getCharSpacing(), host.getCharHeight());
                    if (paraInfo == null) {
                        return x;
                    }
                    int para = paraInfo.paraIndex;
                    para = para >= 0 ? para : 0;
                    if (para >= firstPage.getParagraphList().size())
                        para = firstPage.getParagraphList().size() - 1;
                    int lineStart = firstPage.getParagraphList().get(para)
                            .getLineStartPos(paraInfo.lineIndex);
                    return firstPage.getCharRight(para, lineStart, x);
                }
                return x;
            } else {
                float offset = y - getTopOffset();

                firstPage = pages.getItem(2);
                TextPage.ParaInfo paraInfo = firstPage.findParaInfo(offset, settings.getCharSpacing(),
                        host.getCharHeight());
                if (paraInfo == null) {
                    return x;
                }
                int para = paraInfo.paraIndex;
                para = para >= 0 ? para : 0;
                if (para >= firstPage.getParagraphList().size())
                    para = firstPage.getParagraphList().size() - 1;
                int lineStart = firstPage.getParagraphList().get(para).getLineStartPos(paraInfo.lineIndex);
                return firstPage.getCharRight(para, lineStart, x);
            }
        } catch (NullPointerException ex) {
            LogUtils.logException(ex);
        }

        return x;
    }

    /**
     * Returns the top of the text line under y in view coordinates, or 0 when no line is hit, the
     * hit line is a bitmap line, or the page is missing or empty. Handles, hit boxes and magnifier
     * crops are all positioned from this value.
     */
    public float getHandleY(float y) {
        TextDraw.ParaBitmapInfo paraBi = null;
        if (settings.getScrollMode() == 0) {
            float offsetY = host.getDrawYStart();
            offsetY = offsetY - y;
            paraBi = host.getLineHitAt(offsetY);
        } else {
            paraBi = host.getLineHitAt(y);
        }

        if (paraBi == null || paraBi.hasBitmap) {
            return 0;
        }

        float top = 0;
        float newY = y;
        newY -= getTopOffset();
        // A y below the bottom limit is pulled back to half a character above it before the page
        // lookup.
        if (newY > host.getBottomLimit()) {
            newY = host.getBottomLimit() - host.getCharHeight() / 2f;
        }
        PageList<TextPage> pages = host.getPageBitmaps();

        TextPage firstPage = null;
        int bottomHeight = host.getBottomLimit();
        int pageIndex = 0;
        int topMargin = host.getTopMargin();
        int lineSpacing = host.getLineSpacing();
        if (settings.getScrollMode() == 0) {
            TextDraw.PageInfo pageInfo = null;
            float dragOffset = host.getDrawYStart();
            dragOffset = dragOffset - newY;
            pageInfo = host.getPageInfoAt(dragOffset, false);
            pageIndex = pageInfo.pageIndex;

            if (pageIndex < 0 || pageIndex >= pages.getPageCount()) {
                return 0;
            }
            firstPage = pages.getPage(pageIndex);
            if (firstPage == null) {
                return 0;
            }
            //取不到文字的不进行手柄的位置修正
            int paraSize = pages.getPage(pageIndex).getParagraphList().size();
            if (paraSize == 0) {
                return 0;
            }

            TextPage.ParaInfo paraInfo = pages.getPage(pageIndex).findParaInfo(pageInfo.pageOffset,
                    settings.getCharSpacing(), host.getCharHeight());
            // In mode 0 the top is the draw start plus the page's top plus the line's draw y
            // inside the page.
            top = host.getDrawYStart() + host.getPageTop(pageIndex) + paraInfo.drawY;
            // If the line would end below the bottom limit, y walks up one pixel at a time and the
            // top is recomputed by a recursive call, until it fits or y drops below 0, which
            // yields 0.
            while (topMargin + top > bottomHeight) {
                newY -= 1;
                if (newY < 0) {
                    top = 0;
                } else {
                    top = getHandleY(newY);
                }
            }

        } else {
            TextPage.ParaInfo paraInfo;
            firstPage = pages.getItem(2);
            // In scroll mode 1 y is capped at the page bottom: content end minus topMargin plus
            // lineSpacing when the content reaches past the bottom limit, otherwise the bottom
            // limit.
            float pageBottom = firstPage.getContentEndY() > bottomHeight
                    ? firstPage.getContentEndY() - topMargin + lineSpacing
                    : bottomHeight;
            if (newY > pageBottom) {
                newY = pageBottom;
            }
            paraInfo = firstPage.findParaInfo(newY, settings.getCharSpacing(),
                    topMargin + lineSpacing);
            top = paraInfo.drawY;
            // Same walk upward as mode 0, but looking the line up again directly instead of
            // recursing.
            while (topMargin + top > bottomHeight) {
                newY -= 1;
                paraInfo = firstPage.findParaInfo(newY, settings.getCharSpacing(),
                        topMargin + lineSpacing);
                top = paraInfo.drawY;
            }
        }

        return top;
    }

    /**
     * @return 点击事件是否处理
     */
    protected boolean handleNoteTap(float x, float y) {
        // Handles a tap on a saved note of the touched page's chapter: the first note that matches
        // is passed to onNoteTapped and true is returned. A failed location lookup is logged and
        // returns false.
        long location;
        try {
            location = getLocationAt(x, x, y, y);
        } catch (Exception e) {
            LogUtil.logThrowable(e);
            return false;
        }

        TextPage parentPage = getPageAt(x, y);

        if (parentPage != null) {

            BookChapterInfo info = parentPage.getChapterInfo();
            if (info == null) {
                return false;
            }

            List<BookNote> lod = info.bookNoteBeans;
            if (lod == null) {
                return false;
            }

            // With no current note a note matches when start <= location < end; otherwise only
            // strictly inside, or a zero-length note exactly at the location. Example: for note
            // 10..20 and location 10, only the no-current-note case matches.
            for (BookNote note : lod) {
                if (ReaderNotes.getCurrentNote() == null && note.getStart() <= location
                        && note.getEnd() > location) {
                    host.onNoteTapped(note);
                    return true;
                } else if (note.getStart() < location && note.getEnd() > location) {
                    host.onNoteTapped(note);
                    return true;
                } else if (note.getStart() == location && note.getEnd() == location) {
                    host.onNoteTapped(note);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True from startSelection until the next DOWN; while set, handleTouchMove ignores moves, so
     * the drag that made the long press cannot move the handles.
     */
    private boolean inSelection = false;

    /**
     * Moves the handle chosen on DOWN to the touch and updates the current note's range and the
     * magnifier. It returns true once past the inSelection check, including when a note tap or an
     * overlap stops the move early.
     */
    protected boolean handleTouchMove(MotionEvent event) {
        if (inSelection) {
            return false;
        }

        // y is clamped to the content area, between the top offset and the content height plus the
        // top offset.
        float x = event.getX();
        float tempEndYx = event.getY();

        if (tempEndYx < getTopOffset()) {
            tempEndYx = getTopOffset();
        }
        final int contentHeight = host.getContentHeight();
        if (tempEndYx > contentHeight + getTopOffset()) {
            tempEndYx = contentHeight + getTopOffset();
        }


        // Dragging the start knob below the first line shifts y down by the start circle's height;
        // dragging the end knob above the bottom area shifts it up by the end circle's height.
        if (isLeftHandle && tempEndYx > host.getTopMargin() + host.getLineSpacing()) {
            tempEndYx += TextParagraph.getStartCircleBitmap().getHeight();
        } else if (isRightHandle
                && tempEndYx < host.getHeight() - TextDraw.DEFAULT_LAYOUT - host.getCharHeight()
                - LayoutConstants.BOTTOM_MARGIN) {
            tempEndYx -= TextParagraph.getEndCircleBitmap().getHeight();
        }

        // A tap on a saved note or a move that would cross one ends the move with the handles
        // unchanged.
        if (handleNoteTap(x, tempEndYx)) {
            return true;
        }

        if (overlapsNote(x, tempEndYx)) {
            return true;
        }

        long location = -1;
        // The start handle uses the character under the point, the end handle and an undecided
        // drag the position one past it.
        if (dragDirection == -1) {
            location = getLocationAt(x, x, tempEndYx, tempEndYx);
        } else if (dragDirection == 1) {
            location = getCharLocation(x, x, tempEndYx, tempEndYx, false);
        } else {
            location = getCharLocation(x, x, tempEndYx, tempEndYx, false);
        }

        // The handle may not move into a saved note; the edge rule depends on the drag direction.
        if (isLocationInNote(location, dragDirection)) {
            return true;
        }

        BookNote bn;
        int bottomOffset = host.getBottomInset();
        bn = ReaderNotes.getCurrentNote();

        if (bn != null) {
            if (location != -1) {

                // Start handle moved before the end: the start follows the finger unless it would
                // land exactly where the end handle is on the same line.
                if (location < bn.getEnd() && dragDirection == -1
                        && location != bn.getStart() && location != bn.getEnd()) {
                    boolean samePosition;
                    if (settings.getScrollMode() == 0) {
                        samePosition = getTextX(endX, endY) == getHandleX(x, tempEndYx)
                                && getHandleY(tempEndYx) == getHandleY(endY);
                    } else {
                        samePosition = getTextX(endX, endY) + getHandleOffset() - bottomOffset == getHandleX(x, tempEndYx) + getHandleOffset() - bottomOffset
                                && getHandleY(tempEndYx) == getHandleY(endY);
                    }

                    /** 跟随手势 */
                    if (location != getCharLocation(x, x, tempEndYx, tempEndYx, false) && !samePosition) {
                        startX = x;
                        startY = tempEndYx;
                    }
                } else if (location > bn.getStart() && dragDirection == 1
                        && location != bn.getStart() && location != bn.getEnd()) {
                    if (settings.getScrollMode() == 0) {
                        float fromX = getTextX(x, tempEndYx);
                        float toX = getHandleX(startX, startY);
                        float fromStartY = getHandleY(startY);
                        float fromEndY = getHandleY(tempEndYx);

                        if (!((fromX == toX && fromEndY == fromStartY) || (fromEndY < fromStartY))) {
                            endX = x;
                            endY = tempEndYx;
                        }
                    } else {
                        float fromX = getTextX(x, tempEndYx) + getHandleOffset() - bottomOffset;
                        float toX = getHandleX(startX, startY) + getHandleOffset() - bottomOffset;
                        float fromStartY = getHandleY(startY);
                        float fromEndY = getHandleY(tempEndYx);

                        // 区域已重叠
                        if (!((fromX == toX && fromEndY == fromStartY) || (fromEndY < fromStartY))) {
                            endX = x;
                            endY = tempEndYx;
                        }
                    }
                } else if (location > bn.getStart() && location < bn.getEnd()) {
                    if (dragDirection == -1) {
                        if (location < bn.getEnd() && location != bn.getEnd()) {
                            if (settings.getScrollMode() == 0) {
                                if (getTextX(endX, endY) != getHandleX(x, tempEndYx)
                                        || getHandleY(tempEndYx) != getHandleY(endY)) {
                                    startX = x;
                                    startY = tempEndYx;
                                }
                            } else {
                                if (getTextX(endX, endY) + getHandleOffset() - bottomOffset != getHandleX(x, tempEndYx) + getHandleOffset() - bottomOffset
                                        || getHandleY(tempEndYx) != getHandleY(endY)) {
                                    startX = x;
                                    startY = tempEndYx;
                                }
                            }
                        }

                    } else if (dragDirection == 1) {
                        if (location > bn.getStart() && location != bn.getStart()) {
                            endX = x;
                            endY = tempEndYx;
                        }
                    } else {
                        if (Math.abs(location - bn.getStart()) < Math.abs(location - bn.getEnd())) {
                            if (tempEndYx < endY || tempEndYx == endY && x < endX) {
                                startX = x;
                                startY = tempEndYx;
                            }
                        } else {
                            if (tempEndYx > startY || tempEndYx == startY && x > startX) {
                                endX = x;
                                endY = tempEndYx;
                            }
                        }
                    }
                } else if (location == bn.getEnd()) {
                    if (dragDirection == -1) {
                        if (settings.getScrollMode() == 0) {

                            float fromX = getTextX(endX, endY);
                            float toX = getHandleX(x, tempEndYx);
                            float fromStartY = getHandleY(endY);
                            float fromEndY = getHandleY(tempEndYx);

                            if (!((fromX == toX && fromEndY == fromStartY) || (fromEndY > fromStartY))) {
                                startX = x;
                                startY = tempEndYx;
                            }
                        } else {
                            float fromX = getTextX(endX, endY) + getHandleOffset() - bottomOffset;
                            float toX = getHandleX(x, tempEndYx) + getHandleOffset() - bottomOffset;
                            float fromStartY = getHandleY(endY);
                            float fromEndY = getHandleY(tempEndYx);

                            if (!((fromX == toX && fromEndY == fromStartY) || (fromEndY > fromStartY))) {
                                startX = x;
                                startY = tempEndYx;
                            }
                        }
                    } else {
                        if (settings.getScrollMode() == 0) {
                            float fromX = getTextX(x, tempEndYx);
                            float toX = getHandleX(startX, startY);
                            float fromStartY = getHandleY(startY);
                            float fromEndY = getHandleY(tempEndYx);

                            if (!((fromX == toX && fromEndY == fromStartY) || (fromEndY < fromStartY))) {
                                endX = x;
                                endY = tempEndYx;
                            }
                        } else {
                            float fromX = getTextX(x, tempEndYx) + getHandleOffset() - bottomOffset;
                            float toX = getHandleX(startX, startY) + getHandleOffset() - bottomOffset;
                            float fromStartY = getHandleY(startY);
                            float fromEndY = getHandleY(tempEndYx);

                            if (!((fromX == toX && fromEndY == fromStartY) || (fromEndY < fromStartY))) {
                                endX = x;
                                endY = tempEndYx;
                            }
                        }
                    }
                }
            }
        } else {
            // Without a current note, a blank BookNote is used only to satisfy the checks below.
            // It is never handed to ReaderNotes.
            bn = new BookNote();
            endX = x;
            endY = tempEndYx;
        }
        // The magnifier follows the moved handle: the snapped start x, or the snapped end x capped
        // at the right limit; with no direction it stays at the finger.
        int magnifierX = (int) event.getX();
        event.getY();

        if (dragDirection == -1) {
            magnifierX = (int) getHandleX(startX, startY);
            if (settings.getScrollMode() == 1) {
                magnifierX = magnifierX + getHandleOffset() - bottomOffset;
            }
        } else if (dragDirection == 1) {
            magnifierX = host.getMaxX() + getHandleOffset() - bottomOffset - LayoutConstants.RIGHT_MARGIN;
            int textX = (int) getTextX(endX, endY);
            if (settings.getScrollMode() == 1) {
                textX = textX + getHandleOffset() - bottomOffset;
            }

            if (textX <= magnifierX) {
                magnifierX = textX;
            }
        }

        try {
            if (location != -1) {
                // The popup is not moved sideways, and the note not updated, when the start handle
                // is past the note end or on its start, or the end handle before the note start or
                // on its end.
                boolean showMagnifier = true;
                if ((dragDirection == -1 && (location > bn.getEnd() || location == bn.getStart()))) {
                    showMagnifier = false;
                }

                if ((dragDirection == 1 && (location < bn.getStart() || location == bn.getEnd()))) {
                    showMagnifier = false;
                }

                magnifierDrawable = loadDownMagnifier();
                zoomView.setZoomBitmapDrawable(magnifierDrawable);
                magnifierDown = true;

                int handleY = (int) getHandleY(
                        dragDirection == -1 ? startY : endY)
                        + getTopOffset();
                // Same above-or-flip placement as the long-press show, measured from the current
                // touch y.
                int offsetY = (int) (event.getY()
                        - magnifierDrawable.getIntrinsicHeight() - MAGNIFIER_GAP);
                if (offsetY < 0) {
                    offsetY = (int) (event.getY() + MAGNIFIER_FLIP_OFFSET);
                    magnifierDrawable = loadUpMagnifier();
                    zoomView.setZoomBitmapDrawable(magnifierDrawable);
                    magnifierDown = false;
                }
                zoomView.setMagnifierDown(magnifierDown);
                if (showMagnifier) {
                    popupOffset.set(magnifierX - magnifierDrawable.getIntrinsicWidth() / 2,
                            offsetY);
                } else {
                    popupOffset.set(popupOffset.x, offsetY);
                }

                if (showMagnifier) {
                    long start, end;
                    // The range is recomputed from both handle points; when start and end coincide
                    // the next-character end is used, so 100..100 becomes 100..101.
                    start = getLocationAt(startX, endX, startY, endY);
                    end = getCharLocation(startX, endX, startY, endY, false);

                    if (start == end) {
                        long charEnd = getCharLocation(startX, endX, startY, endY, true);
                        if (charEnd != -1) {
                            end = charEnd;
                        }
                    }

                    // A range that would overlap a saved note is rejected before the note is
                    // changed.
                    if (rangeOverlapsNote(start, end)) {
                        return true;
                    }

                    // Only the dragged side of the note changes, and only while start stays before
                    // end.
                    if (dragDirection == -1 && start != -1 && start < bn.getEnd()) {
                        bn.setStart(start);
                    }
                    if (dragDirection == 1 && end != -1 && end > bn.getStart()) {
                        bn.setEnd(end);
                    }
                    bn.setChapterId(ReaderNotes.currentChapterId);
                    host.invalidate();

                    // Builds the magnifier crop as in showMagnifierTask, centered on the magnifier
                    // x and on the line of the handle being dragged.
                    View hostView = host.getHostView();
                    ((View) hostView.getParent()).setDrawingCacheEnabled(true);
                    ((View) hostView.getParent()).buildDrawingCache(true);
                    Bitmap bitmap;

                    bitmap = ((View) hostView.getParent()).getDrawingCache(true);
                    if (bitmap == null) {
                        disable32BitDrawingCache();

                        ((View) hostView.getParent()).buildDrawingCache(true);
                        bitmap = ((View) hostView.getParent()).getDrawingCache(true);
                    }

                    if (bitmap != null) {
                        int topMargin = host.getTopMargin();
                        int lineSpacing = host.getLineSpacing();
                        int fixHeight = handleY < 0 ? 0 : handleY;
                        fixHeight -= lineSpacing / 2;
                        lineSpacing *= 2;
                        lineSpacing += topMargin;
                        float ratio = (magnifierDrawable.getIntrinsicHeight() - StringUtils2.dpToPx(25.0F))
                                / (float) lineSpacing;
                        int fixWidth = (int) ((magnifierDrawable.getIntrinsicWidth() - StringUtils2.dpToPx(10.0F)) / ratio);
                        int lineWidth = topMargin + bottomOffset;
                        int autoLine = fixWidth / lineWidth;
                        int left = magnifierX - LayoutConstants.LEFT_MARGIN;
                        int column = left / lineWidth;

                        if (dragDirection == -1) {
                            column -= 1;
                        }

                        left = LayoutConstants.LEFT_MARGIN + column * lineWidth - (autoLine - 1) / 2 * lineWidth;

                        if (left < 0) {
                            left = 0;
                        }

                        if (settings.getScrollMode() == 1) {
                            left = left + PageGeometry.getTurnRect().left;
                        }

                        if ((left + fixWidth) > bitmap.getWidth()) {
                            while ((left + fixWidth) > bitmap.getWidth()) {
                                left--;
                            }
                        }

                        if ((fixHeight + lineSpacing) > bitmap.getHeight()) {
                            fixHeight = bitmap.getHeight() - lineSpacing;
                        }

                        if (fixHeight < 0) {
                            fixHeight = 0;
                        }

                        try {
                            if (contentBitmap != null && !contentBitmap.isRecycled()) {
                                contentBitmap.recycle();
                            }

                            Bitmap bm = Bitmap.createBitmap(bitmap, left, fixHeight, fixWidth, lineSpacing);
                            scaleMatrix.reset();
                            scaleMatrix.postScale(ratio, ratio);
                            contentBitmap = Bitmap
                                    .createBitmap(bm, 0, 0, fixWidth, lineSpacing, scaleMatrix, true);

                            if (bm != null && !bm.isRecycled()) {
                                bm.recycle();
                            }
                            zoomView.setContentBitmap(contentBitmap);
                        } catch (OutOfMemoryError e) {
                            LogUtils.logException(e);
                        }
                    }
                }

                // If the popup should be visible but was hidden, the show task runs synchronously
                // to bring it back.
                if (popupVisible) {
                    if (!popupWindow.isShowing()) {
                        showMagnifierTask.run();
                    }
                }
                // Sizes of -1 tell PopupWindow.update to keep the current width and height.
                popupWindow.update(host.getHostView().getLeft() + popupOffset.x, host.getHostView()
                                .getTop() + popupOffset.y, -1,
                        -1);

                if (popupWindow.isShowing()) {
                    zoomView.invalidate();
                }
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        return true;
    }

    /**
     * On DOWN it re-enables moves, decides which handle the touch grabs and prepares the
     * magnifier; a DOWN outside the selection drops the note. On UP it clears the drag direction
     * and hides the magnifier. It returns false except when a DOWN cancels the selection or hits a
     * note, so the host can keep handling the event.
     */
    protected boolean handleTouchEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        int magnifierX;
        float x = event.getX();
        float y = event.getY();
        float tempEndYx = y;
        // y is clamped to the content area as in the move handler.
        if (tempEndYx < getTopOffset()) {
            tempEndYx = getTopOffset();
        }
        if (host == null) {
            return false;
        }
        final int contentHeight = host.getContentHeight();
        if (tempEndYx > contentHeight + getTopOffset()) {
            tempEndYx = contentHeight + getTopOffset();
        }
        try {
            long location = -1;
            BookNote bn;
            if (action == MotionEvent.ACTION_DOWN) {
                inSelection = false;
                bn = ReaderNotes.getCurrentNote();
                if (bn != null) {
                    location = getCharLocation(x, x, tempEndYx, tempEndYx, false);
                    isLeftHandle = isInRightHandle(x, tempEndYx);
                    isRightHandle = isInLeftHandle(x, tempEndYx);

                    // A touch on neither knob that falls outside the note's characters, above the
                    // start line or below the end line plus the top offset and top margin cancels
                    // the selection and passes action 100004 to the host.
                    if (!isLeftHandle && !isRightHandle
                            && (location < bn.getStart() || location > bn.getEnd()
                            || tempEndYx < getHandleY(startY)
                            || tempEndYx > getHandleY(endY) + getTopOffset() + host.getTopMargin())) {
                        setNoting(false);
                        clearNote();
                        host.invalidate();
                        cancelled = true;
                        host.onMenuAction(100004);
                        return true;
                    }

                    // The same knob y shift as during a move, but the end-knob threshold here uses
                    // topMargin + lineSpacing instead of the character height and BOTTOM_MARGIN.
                    if (isLeftHandle && tempEndYx > host.getTopMargin() + host.getLineSpacing()) {
                        tempEndYx += TextParagraph.getStartCircleBitmap().getHeight();
                    } else if (isRightHandle
                            && tempEndYx < host.getHeight() - TextDraw.DEFAULT_LAYOUT
                            - host.getTopMargin() - host.getLineSpacing()) {
                        tempEndYx -= TextParagraph.getEndCircleBitmap().getHeight();
                    }

                    location = getCharLocation(x, x, tempEndYx, tempEndYx, false);

                    /** 点击划线 */
                    if (handleNoteTap(x, tempEndYx)) {
                        return true;
                    }
                    if (overlapsNote(x, tempEndYx)) {
                        return true;
                    }

                    // Direction from the location: at or after the end grabs the end, inside the
                    // note the nearer end in characters (ties go to the end), anything else the
                    // start. With note 100..200, location 140 gives -1 and 150 gives 1.
                    if (location != -1) {
                        if ((location > bn.getStart()) && !isLeftHandle) {
                            if (location >= bn.getEnd()) {
                                dragDirection = 1;
                            } else if (location > bn.getStart() && location < bn.getEnd()) {
                                if (Math.abs(location - bn.getStart()) < Math.abs(location
                                        - bn.getEnd())) {
                                    dragDirection = -1;
                                } else {
                                    dragDirection = 1;
                                }
                            }
                        } else {
                            dragDirection = -1;
                        }
                    }
                    // When both knob boxes are hit, the knob whose x is nearer wins; on an exact
                    // tie a touch in the lower half of the content grabs the start, otherwise the
                    // end.
                    if (isLeftHandle && isRightHandle) {

                        float s = getHandleX(startX, startY);
                        float e = getTextX(endX, endY);

                        float s2 = Math.abs(x - s);
                        float e2 = Math.abs(x - e);
                        if (s2 < e2) {
                            dragDirection = -1;
                        } else if (s2 > e2) {
                            dragDirection = 1;
                        } else {
                            if (tempEndYx > (contentHeight / 2)) {
                                dragDirection = -1;
                            } else {
                                dragDirection = 1;
                            }
                        }

                    } else {
                        if (isLeftHandle) {
                            dragDirection = -1;
                        }
                    }
                }
                // Here the magnifier is centered on the raw handle x, not the snapped one used
                // while moving.
                magnifierX = (int) event.getX();

                if (dragDirection == -1) {
                    magnifierX = (int) startX;
                } else if (dragDirection == 1) {
                    magnifierX = (int) endX;
                }

                View hostView = host.getHostView();

                // location stays -1 when there is no current note, so the short-circuit keeps bn
                // from being read in that case.
                if (location != -1 && location != bn.getStart() && location != bn.getEnd()) {
                    boolean showMagnifier = true;
                    if ((dragDirection == -1 && (location > bn
                            .getEnd() || location == bn.getStart()))) {
                        showMagnifier = false;
                    }

                    if ((dragDirection == 1 && (location < bn
                            .getStart() || location == bn.getEnd()))) {
                        showMagnifier = false;
                    }

                    if (showMagnifier) {
                        magnifierDrawable = loadDownMagnifier();
                        zoomView.setZoomBitmapDrawable(magnifierDrawable);
                        magnifierDown = true;

                        int handleY = (int) getHandleY(
                                dragDirection == -1 ? startY : endY)
                                + getTopOffset();

                        int offsetY = (int) (event.getY()
                                - magnifierDrawable.getIntrinsicHeight() - MAGNIFIER_GAP);
                        if (offsetY < 0) {
                            offsetY = (int) (event.getY() + MAGNIFIER_FLIP_OFFSET);
                            magnifierDrawable = loadUpMagnifier();
                            zoomView.setZoomBitmapDrawable(magnifierDrawable);
                            magnifierDown = false;
                        }
                        zoomView.setMagnifierDown(magnifierDown);
                        popupOffset.set(magnifierX - magnifierDrawable.getIntrinsicWidth() / 2,
                                offsetY);

                        ((View) hostView.getParent()).setDrawingCacheEnabled(true);
                        ((View) hostView.getParent()).buildDrawingCache(true);

                        Bitmap bitmap = ((View) hostView.getParent()).getDrawingCache(true);
                        if (bitmap == null) {
                            disable32BitDrawingCache();

                            ((View) hostView.getParent()).buildDrawingCache(true);
                            bitmap = ((View) hostView.getParent()).getDrawingCache(true);
                        }

                        // Builds the crop with the same height, scale and grid snapping as the
                        // other magnifier paths.
                        if (bitmap != null) {
                            int bottomMargin = host.getBottomInset();
                            int topMargin = host.getTopMargin();
                            final int lineSpacing = host.getLineSpacing();
                            int fixHeight = handleY < 0 ? 0 : handleY;

                            fixHeight -= lineSpacing / 2;
                            int spacingHeight = lineSpacing * 2;
                            spacingHeight += topMargin;
                            float ratio = (magnifierDrawable.getIntrinsicHeight() - StringUtils2.dpToPx(25.0F))
                                    / (float) spacingHeight;
                            int fixWidth = (int) ((magnifierDrawable.getIntrinsicWidth() - StringUtils2.dpToPx(10.0F)) / ratio);
                            int lineWidth = topMargin + bottomMargin;
                            int autoLine = fixWidth / lineWidth;
                            int left = magnifierX - LayoutConstants.LEFT_MARGIN;
                            int right = left / lineWidth;

                            if (dragDirection == -1) {
                                right -= 1;
                            }

                            left = LayoutConstants.LEFT_MARGIN + right * lineWidth - (autoLine - 1) / 2 * lineWidth;
                            if (left < 0) {
                                left = 0;
                            }

                            if ((left + fixWidth) > bitmap.getWidth()) {
                                while ((left + fixWidth) > bitmap.getWidth()) {
                                    left--;
                                }
                            }

                            if ((fixHeight + spacingHeight) > bitmap.getHeight()) {
                                fixHeight = bitmap.getHeight() - spacingHeight;
                            }

                            if (fixHeight < 0) {
                                fixHeight = 0;
                            }

                            try {
                                if (contentBitmap != null && !contentBitmap.isRecycled()) {
                                    contentBitmap.recycle();
                                }
                                Bitmap bm = Bitmap.createBitmap(bitmap, left, fixHeight, fixWidth, spacingHeight);
                                scaleMatrix.reset();
                                scaleMatrix.postScale(ratio, ratio);
                                contentBitmap = Bitmap
                                        .createBitmap(bm, 0, 0, fixWidth, spacingHeight, scaleMatrix, true);

                                if (bm != null && !bm.isRecycled()) {
                                    bm.recycle();
                                }
                                zoomView.setContentBitmap(contentBitmap);
                            } catch (OutOfMemoryError e) {
                                LogUtils.logException(e);
                            }
                        }

                    }
                }
            }

            // On DOWN the show is debounced: any pending task is removed before posting a new one
            // after MAGNIFIER_DELAY.
            if (location != -1) {
                if (action == MotionEvent.ACTION_DOWN) {
                    host.removeCallback(showMagnifierTask);
                    host.getHostView().postDelayed(showMagnifierTask, MAGNIFIER_DELAY);
                } else {
                    if (popupVisible) {
                        if (!popupWindow.isShowing()) {
                            showMagnifierTask.run();
                        }
                    }
                    popupWindow.update(host.getHostView().getLeft() + popupOffset.x, host.getHostView()
                                    .getTop() + popupOffset.y, -1,
                            -1);
                }
                if (popupWindow.isShowing()) {
                    zoomView.invalidate();
                }
            }

        } catch (Exception e) {
            LogUtil.logError(e);
        }

        // UP always clears the drag direction and hides the magnifier, even when an exception was
        // logged above.
        if (action == MotionEvent.ACTION_UP) {
            dragDirection = 0;
            host.removeCallback(showMagnifierTask);
            popupVisible = false;
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
        return false;

    }

    /**
     * Clears the handle flags and their snapshots and cancels a pending long press.
     */
    protected void reset() {
        savedLeftHandle = false;
        savedRightHandle = false;
        isLeftHandle = false;
        isRightHandle = false;
        cancelTimer();
    }

    /**
     * Draws note highlights for the page at position 2 of the page list, shifted by the page-turn
     * offset, but only when that page belongs to the same chapter object as ReaderNotes' current
     * chapter.
     */
    protected void drawHighlight(Canvas canvas) {
        initPaint();
        TextPage tempPage = null;

        PageList<TextPage> pages = host.getPageBitmaps();
        if (pages == null) {
            return;
        }

        tempPage = pages.getPage(2);
        if (tempPage == null) {
            return;
        }
        if (tempPage.chapterInfo != ReaderNotes.getCurrentChapter()) {
            return;
        }
        canvas.save();
        canvas.translate(getHandleOffset(), 0);
        tempPage.drawBookNotes(canvas, paint, ReaderNotes.getCurrentNote());
        canvas.restore();


    }

    /**
     * Draws note highlights on the page under startY and, if different, the page under endY, each
     * translated by the page's last offset. A page is drawn only when no current chapter is set or
     * it matches the page's chapter.
     */
    protected void drawPageRange(Canvas canvas, float startY, float endY) {
        initPaint();

        TextPage startPage = null;

        PageList<TextPage> pages = host.getPageBitmaps();
        if (pages == null) {
            return;
        }

        BookChapterInfo info = ReaderNotes.getCurrentChapter();

        TextDraw.PageInfo pageInfo = locatePage(startY);
        startPage = pageInfo == null ? null : pages.getPage(pageInfo.pageIndex);
        if (startPage != null) {
            if (info == null || info == startPage.getChapterInfo()) {
                canvas.save();
                canvas.translate(0, startPage.getLastOffset());
                startPage.drawBookNotes(canvas, paint, ReaderNotes.getCurrentNote());
                canvas.restore();
            }
        }

        TextPage endPage = null;
        pageInfo = locatePage(endY);
        if (pageInfo != null) {
            endPage = pages.getPage(pageInfo.pageIndex);
        }
        if (endPage != null && endPage != startPage &&
                (info == null || info == endPage.getChapterInfo())) {
            canvas.save();
            canvas.translate(0, endPage.getLastOffset());
            endPage.drawBookNotes(canvas, paint, ReaderNotes.getCurrentNote());
            canvas.restore();
        }
    }

    /**
     * Outside noting mode the touch becomes the start point; in noting mode the handle flags are
     * copied, and the right flag only when the left one is false.
     */
    protected void saveHandleState(MotionEvent e, boolean isNoting) {
        if (!isNoting) {
            startX = e.getX();
            startY = e.getY();
        } else {
            if (!(savedLeftHandle = isLeftHandle)) {
                savedRightHandle = isRightHandle;
            }
        }
    }

    /**
     * Releases the magnifier resources and drops the views and the host; no other method may be
     * called afterwards, since most of them read host.
     */
    public void release() {
        cancelTimer();

        if (contentBitmap != null && !contentBitmap.isRecycled()) {
            contentBitmap.recycle();
        }

        if (downDrawable != null) {
            downDrawable.setCallback(null);
            downDrawable = null;
        }
        if (upDrawable != null) {
            upDrawable.setCallback(null);
            upDrawable = null;
        }

        zoomView = null;
        popupWindow = null;
        host = null;
    }

    /**
     * Cancels the long-press timer and tells the host that selecting has ended; does nothing when
     * no timer is held.
     */
    public void cancelTimer() {
        if (longPressTimer != null) {
            longPressTimer.cancel();
            longPressTimer = null;
            host.setSelecting(false);
        }
    }


    /**
     * Entering noting mode only sets the flag; leaving it removes a pending show, hides the popup,
     * cancels the timer and clears the current note.
     */
    public void setNoting(boolean isNoting) {
        this.noting = isNoting;

        if (!isNoting) {
            if (popupWindow != null) {
                host.removeCallback(showMagnifierTask);
            }
            if (popupWindow != null && popupWindow.isShowing()) {
                popupVisible = false;
                popupWindow.dismiss();
            }

            if (longPressTimer != null) {
                longPressTimer.cancel();
                longPressTimer = null;
            }
            clearNote();
        }

    }

    /**
     * Starts a selection on a long press: the touched line becomes the current note, both handles
     * are placed at its edges, the magnifier is prepared above or below the finger, and a 500 ms
     * timer is scheduled that enters noting mode and shows the magnifier. While the timer is
     * pending the host is told it is selecting.
     */
    protected void startSelection(MotionEvent event) {
        float firstY = event.getY();
        // Outside scroll mode 0 the handle x values include the page-turn offset.
        int offset = ReadSettings.getInstance().getScrollMode() != 0 ? getHandleOffset() : 0;

        // The page info at the touch is used only to convert the line's page coordinates to screen
        // coordinates in mode 0.
        TextDraw.PageInfo pageInfo = host.getPageAtPosition(firstY);
        TextPageContent line = (TextPageContent) getLineAt(event.getX(), event.getY());

        if (line == null) {
            return;
        }

        long location = line.getStart();

        long end = line.getEnd();

        // Handle positions come from the line's margins as named: start x from getMarginRight,
        // start y from getMarginLeft.
        startX = offset + line.getMarginRight();
        startY = line.getMarginLeft();

        if (settings.getScrollMode() == 0) {

            startY = line.getMarginLeft();
            // In mode 0 the page offset is swapped for the touch y and the result clamped to the
            // content height: margin 400, page offset 430 and touch 300 give 270. A start clamped
            // to 0 also moves start x to the left edge offset.
            startY = startY - pageInfo.pageOffset + event.getY();
            startY = Math.max(0, Math.min(startY, host.getContentHeight()));
            if (startY == 0f) {
                startX = offset;
            }
        } else {
            startY = line.getMarginLeft();

        }

        // The end x adds the host's top margin and the offset, except for ParagraphPageLayout
        // lines, which use getMarginTop alone.
        endX = line.getMarginTop() + host.getTopMargin() + offset;
        if (line instanceof ParagraphPageLayout) {
            endX = line.getMarginTop();
        }

        if (settings.getScrollMode() == 0) {
            endY = line.getMarginBottom();
            endY = endY - pageInfo.pageOffset + event.getY();
            // An end line below the content height moves the end x to the host's maximum x before
            // y is clamped.
            if (endY > host.getContentHeight()) {
                endX = host.getMaxX();
            }
            endY = Math.max(0, Math.min(endY, host.getContentHeight()));

        } else {
            endY = line.getMarginBottom();
        }

        // While already noting only the handle coordinates are refreshed; the note, popup and
        // timer stay as they are.
        if (noting) {
            return;
        }

        if (location == -1) {
            return;
        }

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        // The current note is reused if there is one; the line's range is applied only when start
        // is before end.
        BookNote tempNote = ReaderNotes.getCurrentNote();
        if (tempNote == null) {
            tempNote = new BookNote();
        }
        if (end != -1 && location != -1) {
            if (location < end) {
                tempNote.setStart(location);
                tempNote.setEnd(end);
            }
        }
        tempNote.setContent(line.getData() == null ? "" : line.getData().toString());
        tempNote.setChapterId(ReaderNotes.currentChapterId);
        ReaderNotes.setCurrentNote(tempNote, line.getChapterInfo());

        inSelection = true;

        magnifierDrawable = loadDownMagnifier();
        // The popup is sized to the down drawable and reused by every later selection.
        if (zoomView == null) {
            zoomView = new ZoomView(host.getContext());
            zoomView.setZoomBitmapDrawable(magnifierDrawable);

            popupWindow = new PopupWindow(zoomView, magnifierDrawable.getIntrinsicWidth(),
                    magnifierDrawable.getIntrinsicHeight());
            popupWindow.setAnimationStyle(R.style.PopupAnimation);
            popupOffset = new Point(0, 0);
        }
        zoomView.setZoomBitmapDrawable(magnifierDrawable);
        zoomView.setContentBitmap(null);
        magnifierDown = true;
        // Same above-or-flip placement as the show task, centered on the touch x.
        int offsetY = (int) (event.getY() - magnifierDrawable.getIntrinsicHeight() - MAGNIFIER_GAP);
        if (offsetY < 0) {
            offsetY = (int) (event.getY() + MAGNIFIER_FLIP_OFFSET);
            magnifierDrawable = loadUpMagnifier();
            zoomView.setZoomBitmapDrawable(magnifierDrawable);
            magnifierDown = false;
        }
        zoomView.setMagnifierDown(magnifierDown);
        popupOffset.set((int) event.getX() - magnifierDrawable.getIntrinsicWidth() / 2, offsetY);

        lastEvent = event;

        // A timer left from an earlier press is cancelled so only one long press can fire.
        if (longPressTimer != null) {
            longPressTimer.cancel();
        }

        longPressTimer = new Timer();

        // Prepares the handle bitmaps with the selection paint before any drawing or hit test
        // needs them.
        TextParagraph.prepareNoteBitmaps(host.getSelectPaint());
        // Runs once on the Timer's own thread after 500 ms; it does nothing when noting already
        // started or the host is scrolling.
        longPressTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                final int contentHeight = host.getContentHeight();
                if (noting || host.isScrolling()) {
                    // 设置了选中标记后，长按不再更改手柄。
                    return;
                }

                float tempEndYx = endY;
                if (tempEndYx < getTopOffset()) {
                    tempEndYx = getTopOffset();
                }
                if (tempEndYx > contentHeight + getTopOffset()) {
                    tempEndYx = contentHeight + getTopOffset();
                }
                endY = tempEndYx;
                // Chooses the handle from the end's height: with content height 1600, endY 900
                // gives the start handle and 700 the end handle.
                if (endY > contentHeight / 2) {
                    dragDirection = -1;
                } else {
                    dragDirection = 1;
                }
                host.removeCallback(showMagnifierTask);
                // The show is posted to the host view, so the magnifier itself is built on the UI
                // thread.
                host.getHostView().postDelayed(showMagnifierTask, MAGNIFIER_DELAY);
                noting = true;
                host.setSelecting(false);
                pendingShow = true;
            }
        }, 500);

        host.setSelecting(true);
    }

    /**
     * Horizontal page-turn offset added to handles and hit boxes outside scroll mode 0, scaled
     * from the turn rectangle's left edge.
     */
    private int getHandleOffset() {
        return PageGeometry.scaleOffset(PageGeometry.getTurnRect().left);
    }

    /**
     * 清除当前笔记
     */
    public void clearNote() {
        // Removes the current note and its chapter from ReaderNotes.
        ReaderNotes.setCurrentNote(null, null);
    }

    public MotionEvent getLastEvent() {
        return lastEvent;
    }

    public float getEndY() {
        return endY;
    }

    public float getStartY() {
        return startY;
    }

    public void setEndY(float endY) {
        this.endY = endY;
    }

    protected Runnable getMagnifierTask() {
        return showMagnifierTask;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * True only after a cancel path has dropped the timer; a timer that has already fired still
     * counts as running.
     */
    public boolean isTimerStopped() {
        return longPressTimer == null;
    }

    public final boolean isNoting() {
        return this.noting;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }


    /**
     * Callbacks PageLayout needs from the view that renders the pages.
     */
    public interface MagnifierHost {
        PageList<TextPage> getPageBitmaps();

        int getHeight();

        float getCharHeight();

        float getDrawYStart();

        int getContentHeight();

        /**
         * drawY is an offset built with the draw-start rule; adjust is true only for the end-side
         * conversion.
         */
        TextDraw.PageInfo getPageInfoAt(float drawY, boolean adjust);

        int getMaxX();

        int getTopMargin();

        int getBottomLimit();

        int getLineSpacing();

        TextDraw.PageInfo getPageAtPosition(float touchY);

        /**
         * Set true when a long press starts and false when it fires or cancelTimer runs.
         */
        void setSelecting(boolean b);

        boolean isHorizontalLayout();

        float getPageTop(int pageIndex);

        boolean isScrolling();

        /**
         * Used to drop a pending showMagnifierTask before reposting it or when tearing down.
         */
        void removeCallback(Runnable r);

        View getHostView();

        void invalidate();

        void refreshNote();

        /**
         * Receives 100004 when a DOWN outside the selection cancels it.
         */
        void onMenuAction(int actionMode);

        void onNoteTapped(BookNote note);

        /**
         * A null result or one with hasBitmap set makes getHandleY return 0.
         */
        TextDraw.ParaBitmapInfo getLineHitAt(float offsetY);

        Context getContext();

        /**
         * Used both as a horizontal shift subtracted from handle x and as part of the magnifier's
         * grid pitch.
         */
        int getBottomInset();

        Paint getSelectPaint();

    }

}
