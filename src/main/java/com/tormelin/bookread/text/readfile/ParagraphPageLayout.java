/*
 * Lays out one paragraph of book text as wrapped lines on a reading page, tracks which of its
 * lines fall on the current page, and converts between character indexes, line slots, file offsets
 * and screen coordinates. The constructor normalizes the text, sizes the lineOffsets table from a
 * StaticLayout line count, and hands that table and the Paragraph to the panel's layoutParagraph.
 * A page draws the paragraph through drawLineText and drawLineRange, which position lines from
 * currentLine down to the page height, record endLine and, for non-title paragraphs, register the
 * layout with the page renderer. startOffset, endOffset and paragraphData let notes, highlights
 * and touches be matched to file positions.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.tormelin.commonlib.AppContext;
import com.tormelin.bookread.book.BookNote;
import com.tormelin.bookread.lib.readfile.ParagraphData;
import com.tormelin.bookread.lib.util.BufferUtil;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.textpanel.LayoutConstants;
import com.tormelin.bookread.text.textpanel.TextPage;
import com.tormelin.bookread.text.textpanel.TextPageRenderer;
import com.tormelin.bookread.text.textpanel.TextPanel;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.LogUtils;

import text.Paragraph;
import text.TextChar;
import text.TextSegment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ParagraphPageLayout extends TextParagraph implements ParagraphRenderer, ParagraphTouchListener, TextPageContent {

    /**
     * Paragraph text after ideographic spaces are turned into ASCII spaces and trimLine has run;
     * every character index used below refers to this buffer.
     */
    private StringBuffer text = null;
    private boolean hasBackground = false;
    /**
     * Slot index of the first line shown on the current page; layoutLines starts laying out from
     * here through getLineCount2.
     */
    private int currentLine = 0;
    /**
     * Slot index of the last line shown on this page, or -1 when none is set; -1 is treated as
     * running to the end of the text by getRemainingLength, getCurrentLineLength and
     * isLastParagraph.
     */
    private int endLine = -1;
    /**
     * File offsets bounding the paragraph; setLocation writes startOffset and setStartPosition
     * writes endOffset, and note ranges are clipped to [startOffset, endOffset).
     */
    private long startOffset = 0, endOffset = 0;
    private float width = 0;
    private static boolean sEnabled;
    /**
     * Count of used slots in lineOffsets, computed lazily by getBreakCount; 0 means it has not
     * been counted yet.
     */
    private int lineCount = 0;
    private int pageIndex = 0;
    private int fixedIndex = -1;
    /**
     * Maximum distance in pixels, on each axis separately, between a tap and a note mark for
     * getTextAt to report that note.
     */
    private int hitTolerance;
    /**
     * Keyword highlight state filled by setTitle: the keyword length, how many matches were found,
     * and their start indexes (at most 300), read by isInHighlight and cleared by recycle.
     */
    private int highlightLength;
    private int highlightCount;
    private int[] highlightStarts = null;
    private ParagraphTouchHighlighter touchHelper = new ParagraphTouchHighlighter();
    private ReadSettings settings;
    public int spacing;
    /**
     * One entry per layout line plus one extra: the character index where that line starts in
     * text, or -1 for a slot that holds no line start.
     */
    private int[] lineOffsets;
    private ParagraphData paragraphData = null;
    /**
     * Set by layoutLines to the paragraph's y offset minus the paint's text size; getTop,
     * getMarginBottom and findLineTop build on it.
     */
    private float baseOffsetY;
    /**
     * Note markers hit-tested by getTextAt; the copy constructor copies the list but shares the
     * NoteMark elements.
     */
    private ArrayList<NoteMark> noteMarks;
    private boolean titleParaph;

    /**
     * Text size used by draw2 when redrawing a title paragraph's characters and underline.
     */
    float noteTextSize = (ReaderUtils.spToPx(AppContext.defaultTextSize));

    private ParagraphPageLayout() {
    }

    /**
     * Holds one TextSegment per line with positioned TextChars; layoutLines moves and hides these
     * characters, and most coordinate queries read them.
     */
    private Paragraph layout = new Paragraph();

    /**
     * Builds an ordinary, non-title paragraph by delegating with isTitleParaph set to false.
     */
    public ParagraphPageLayout(StringBuffer s,
                               TextPanel ts,
                               ReadSettings sc,
                               String htmlPath,
                               String assistantPath,
                               int paraEmptyLineState) {
        this(s, ts, sc, htmlPath, assistantPath, paraEmptyLineState, false);
    }

    /**
     * Layout must happen in this order: width is read from the panel before createLineOffsets uses
     * it, and the title flag is set on the Paragraph before the panel lays it out.
     */
    public ParagraphPageLayout(StringBuffer s,
                               TextPanel ts, ReadSettings sc, String htmlPath, String assistantPath,
                               int paraEmptyLineState, boolean isTitleParaph) {
        // U+3000 is replaced by an ASCII space before trimLine runs, so the line table and the
        // layout are built from the converted text.
        text = new StringBuffer(s.toString().replace('\u3000', ' '));
        text = new StringBuffer(trimLine(text.toString()));

        width = ts.getWidth();

        titleParaph = isTitleParaph;
        layout.setTitle(isTitleParaph);
        onRelease();

        // createLineOffsets returns a table filled with -1; the panel's layoutParagraph receives
        // that table together with the Paragraph.
        lineOffsets = createLineOffsets(ts.getPaint());
        ts.layoutParagraph(text, lineOffsets, paraEmptyLineState, layout);

        currentLine = 0;
        // Skips leading -1 slots so currentLine starts on the first slot that holds a line start;
        // if every slot is -1, it falls back to 0.
        while (currentLine < lineOffsets.length && lineOffsets[currentLine] == -1) {
            currentLine++;
        }
        if (currentLine == lineOffsets.length) {
            currentLine = 0;
        }

        this.settings = sc;
        touchHelper.setParagraph(this);

        // A null settings argument falls back to the shared ReadSettings instance, which
        // loadSettings needs for line spacing and background.
        if (this.settings == null)
            this.settings = ReadSettings.getInstance();
        loadSettings();
    }

    /**
     * Copy constructor: lineOffsets and every TextSegment and TextChar are copied, so
     * repositioning or hiding characters in the copy leaves the source untouched, while text and
     * paragraphData stay shared by reference.
     */
    public ParagraphPageLayout(ParagraphPageLayout ts) {
        super(ts);
        this.text = ts.text;
        this.lineOffsets = new int[ts.lineOffsets.length];
        for (int i = 0; i < ts.lineOffsets.length; ++i)
            this.lineOffsets[i] = ts.lineOffsets[i];
        this.currentLine = ts.currentLine;
        this.endLine = ts.endLine;
        this.startOffset = ts.startOffset;
        this.endOffset = ts.endOffset;
        this.paragraphData = ts.paragraphData;
        if (ts.noteMarks != null) {
            this.noteMarks = new ArrayList<NoteMark>();
            int size = ts.noteMarks.size();
            for (int i = 0; i < size; i++) {
                this.noteMarks.add(ts.noteMarks.get(i));
            }
        } else
            this.noteMarks = ts.noteMarks;
        this.settings = ts.settings;
        this.lineCount = ts.lineCount;
        this.width = ts.width;
        this.fixedIndex = ts.fixedIndex;
        this.hitTolerance = ts.hitTolerance;
        this.baseOffsetY = ts.baseOffsetY;
        this.titleParaph = ts.titleParaph;

        // The layout field already holds a fresh Paragraph, so copied segments are appended to an
        // empty line list.
        if (ts.layout != null) {
            layout.setTitle(ts.layout.isTitle());
            layout.setLineHeight(ts.layout.getLineHeight());
            for (TextSegment segment : ts.layout.getLines()) {
                TextSegment newSegment = new TextSegment();
                newSegment.setText(segment.getText());
                layout.getLines().add(newSegment);
                for (TextChar tc : segment.getChars()) {
                    TextChar newTc = new TextChar(tc);
                    newSegment.getChars().add(newTc);
                }
            }
        }

        // The touch helper copies the source helper's state and is then rebound to this copy, so
        // its callbacks reach the new object.
        if (touchHelper != null) {
            touchHelper.copyFrom(ts.touchHelper);
            touchHelper.setParagraph(this);
        }

        if (settings == null)
            settings = ReadSettings.getInstance();
        loadSettings();
    }

    // 定位 index 所在的行
    public void locateLine(int index) {
        if (text.toString().isEmpty()) {
            currentLine = 0;
            return;
        }
        // Scans slots in order: an exact start match selects that slot, while the first -1 slot or
        // larger start stops the scan and selects the previous slot; e.g. with starts
        // [0,12,25,-1], index 17 stops at slot 2 and sets currentLine to 1. If every slot is
        // passed without a stop, currentLine is left unchanged.
        int i = 0;
        while (true) {
            if (i >= lineOffsets.length) {
                return;
            }
            if (index == lineOffsets[i]) {
                currentLine = i;
                return;
            }
            if (lineOffsets[i] == -1 || index < lineOffsets[i]) {
                break;
            }
            i++;
        }
        currentLine = i - 1;
    }

    /**
     * Counts characters from beginIndex to the end of the page's part of the paragraph:
     * lineOffsets[endLine] when endLine is set, else text length; e.g. endLine -1, length 40,
     * beginIndex 12 gives 28. A begin index before the current line's start gives 0 unless
     * currentLine is 0.
     */
    public int getRemainingLength(int beginIndex) {
        if (currentLine >= 0 && lineOffsets != null && lineOffsets.length > currentLine) {
            if (currentLine != 0 && beginIndex < lineOffsets[currentLine]) {
                return 0;
            }
            return (endLine == -1 ? text.length() : lineOffsets[endLine]) - beginIndex;
        }
        return 0;
    }

    /**
     * Maps a -1 slot to character index 0; other slots return their stored start.
     */
    @Override
    public int getLineOffset(int lineIndex) {
        if (lineOffsets[lineIndex] == -1) {
            return 0;
        }
        return lineOffsets[lineIndex];
    }

    public int getCurrentLineOffset() {
        return getLineStartPos(currentLine);
    }

    public int measureFile(int textSize, String filePath) {
        return 0;
    }

    @Override
    public float layout(float xOffset, float yOffset, int maxYForContent) {
        return 0;
    }

    @Override
    public boolean isTitleParaph() {
        return titleParaph;
    }

    /**
     * Returns the id of the first note mark within hitTolerance on both axes, so the hit area is a
     * square; e.g. with tolerance 20, a mark at (100,200) matches a tap at (115,190).
     */
    @Override
    public String getTextAt(float x, float y) {
        if (noteMarks == null)
            return null;
        int size = noteMarks.size();
        for (int i = 0; i < size; i++) {
            NoteMark noteMark = noteMarks.get(i);
            if ((Math.abs(noteMark.getStartX() - x) <= hitTolerance)
                    && (Math.abs(noteMark.getStartY() - y) <= hitTolerance)
            ) {
                return String.valueOf(noteMark.getNoteId());
            }
        }
        return null;
    }

    /**
     * Walks lines from the bottom to find the last one whose first character is drawable, falling
     * back to the last line, and returns the right edge x of that line's last character.
     */
    @Override
    public float getMarginTop() {
        if (layout != null) {
            ArrayList<TextSegment> lines = layout.getLines();

            int end = -1;
            for (int i = lines.size() - 1; i >= 0; i--) {
                TextSegment segment = lines.get(i);
                TextChar textChar = segment.getChars().get(0);
                if (textChar.isCanDraw()) {
                    end = i;
                    break;
                }
            }
            if (end == -1) {
                end = lines.size() - 1;
            }

            TextSegment segment = layout.getLines().get(end);
            TextChar c = segment.getChars().get(segment.getChars().size() - 1);
            return c.getX() + c.getWidth();
        }
        return 0;
    }

    /**
     * Bottom edge y: top reference plus the shown height, less one text size.
     */
    @Override
    public float getMarginBottom() {
        return baseOffsetY + getHeight() - getTextSize2();
    }

    @Override
    public float getMarginLeft() {
        return baseOffsetY;
    }

    /**
     * Returns the x of the first character on currentLine; any failure, such as an index outside
     * the line list, is logged and yields 0.
     */
    @Override
    public float getMarginRight() {
        try {
            if (layout != null) {
                TextSegment segment = layout.getLines().get(currentLine);
                TextChar c = segment.getChars().get(0);
                return c.getX();
            }
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
        return 0;
    }

    /**
     * Only when the paragraph ends on this page does the touch helper get the real last point;
     * otherwise the point is reset to (0, 0).
     */
    public float notifyScroll(float lastX, float lastY) {
        if (endLine == -1 || (lineCount > 0 && endLine == lineCount - 1)) {
            touchHelper.setLastPoint(lastX, lastY);
        } else
            touchHelper.setLastPoint(0, 0);
        return 0;
    }

    /**
     * Draws one filled rectangle per visible line covered by the note, using the caller's paint;
     * nothing is drawn for an empty paragraph or a note outside it.
     */
    @Override
    public void drawNote(TextPage pageBitmap, Canvas canvas, Paint paint, BookNote bookNoteBean) {
        if (bookNoteBean == null) {
            return;
        }

        if (text == null || text.length() == 0)
            return;

        List<Rect> rects = getHighlightRects(pageBitmap, bookNoteBean);
        if (rects != null && rects.size() > 0) {
            for (Rect rect : rects) {
                canvas.drawRect(rect, paint);
            }
        }
    }

    /**
     * layoutLines returns the y below the laid-out lines; title paragraphs are shifted down 30dp
     * before layout and gain 10dp after it.
     */
    @Override
    public float drawLineRange(TextPage pageBitmap, Paint mPaint, float yOffset, boolean isForce, int drawHeight, boolean isRotate) {
        float height = layoutLines(pageBitmap, mPaint, titleParaph ? yOffset + DimenUtils.dpToPx(30.0F) : yOffset, isForce, drawHeight, isRotate);
        // When the paragraph ends on this page, the right edge and baseline of its final character
        // become the touch helper's last point.
        if (endLine == -1 || endLine == lineCount - 1) {
            ArrayList<TextSegment> lines = layout.getLines();
            TextSegment segment = lines.get(lines.size() - 1);
            TextChar c = segment.getChars().get(segment.getChars().size() - 1);
            float clickX = c.getX() + c.getWidth();
            float clickY = c.getDrawY();
            notifyScroll(clickX, clickY);
        } else {
            notifyScroll(0, 0);
        }

        if (titleParaph) {
            height = height + DimenUtils.dpToPx(10.0F);
        }

        return height;
    }

    /**
     * Paragraph spacing is added only when endLine is still -1 after layout.
     */
    @Override
    public float drawLineText(TextPage pageBitmap,
                              Paint mPaint, float yOffset, int drawHeight, boolean isRotate) {
        float height = drawLineRange(pageBitmap, mPaint, yOffset, false, drawHeight, isRotate);
        if (getLastLine() == -1) {
            height += ReadSettings.getInstance().getParagraphSpacing();
        }

        return height;
    }

    @Override
    public String getText() {
        return "";
    }

    /**
     * Clips the note range to [startOffset, endOffset) and turns the file offsets into text
     * indexes by subtracting startOffset; e.g. startOffset 1000, endOffset 1100, note 1050..1200
     * gives substring(50, 100).
     */
    @Override
    public String getNoteText(long noteBeginLocation, long noteEndLocation) {
        if (text == null || text.length() == 0)
            return null;

        String noteText = null;
        long start, end;
        if (noteBeginLocation >= endOffset || noteEndLocation < startOffset) {
            return null;
        } else {
            start = Math.max(noteBeginLocation, this.startOffset);
            end = Math.min(this.endOffset, noteEndLocation);
        }

        // Indexes are clamped to the text, and any exception from substring is swallowed so the
        // method returns null.
        try {
            noteText = text.substring(
                    Math.max(0, (int) (start - this.startOffset)),
                    Math.min(text.length(), (int) (end - this.startOffset)));
        } catch (Throwable e) {
        }
        return noteText;
    }

    /**
     * Returns the text from the line's start to the end of the whole paragraph, not just that
     * line; a -1 slot gives an empty string.
     */
    @Override
    public String getLineText(final int lineIndex) {
        if (lineOffsets[lineIndex] == -1) {
            return "";
        }

        return text.substring(lineOffsets[lineIndex], text.length());
    }

    /**
     * Out-of-range slots give 0, but a -1 slot inside the range is returned as -1.
     */
    @Override
    public int getLineStartPos(int index) {
        if (index < 0 || index >= lineOffsets.length)
            return 0;

        return lineOffsets[index];
    }

    /**
     * Returns currentLine, the first slot on this page; layoutLines uses it as the starting line.
     */
    @Override
    public int getLineCount2() {
        return currentLine;
    }

    /**
     * Searches from currentLine for the slot whose range [start, next start) holds charIndex; the
     * slot returned by getFirstLine is accepted without that range check. Characters before the
     * current line's start, or with no matching slot, give 0.
     */
    @Override
    public int getLineStartIndex(int charIndex) {
        int line = currentLine;
        if (charIndex < lineOffsets[line])
            return 0;

        for (; line <= getBreakCount(); line++) {
            if (lineOffsets[line] == -1)
                continue;
            if (line != getFirstLine()) {
                if (charIndex < lineOffsets[line])
                    continue;
                if (line + 1 >= lineOffsets.length || charIndex >= lineOffsets[line + 1])
                    continue;
            }
            return line;
        }
        return 0;
    }

    /**
     * Steps forward from currentLine over lineCountIndex used slots, after clamping the count to
     * breakCount - 1; e.g. starts [0,10,20,-1], currentLine 0 and a request of 5 is clamped to 2
     * and returns slot 2.
     */
    @Override
    public int getLineEndIndex(int lineCountIndex) {
        int lines = 0;

        int breakCount = getBreakCount();
        if (breakCount <= 0 || breakCount > lineOffsets.length)
            return 0;

        lineCountIndex = lineCountIndex >= breakCount ? breakCount - 1 : lineCountIndex;

        int end = currentLine;
        while (end < lineOffsets.length && lines < lineCountIndex) {
            if (lineOffsets[end] != -1)
                lines++;

            end++;
        }

        // If the slot reached is not a line start, the last counted slot is tried, and currentLine
        // is the final fallback.
        if (end != lineOffsets.length && lineOffsets[end] != -1)
            return end;

        if (end >= breakCount
                && lineOffsets[breakCount - 1] != -1)
            return breakCount - 1;

        return currentLine;
    }

    /**
     * Counts used slots once and caches the result in lineCount; a table with no used slots keeps
     * it at 0, so the scan repeats on every call.
     */
    @Override
    public int getBreakCount() {
        if (lineCount == 0) {
            for (int i = 0; i < lineOffsets.length; i++) {
                if (lineOffsets[i] != -1)
                    lineCount++;
            }
        }

        return lineCount;
    }

    /**
     * Maps a slot's starting character index to a file offset through paragraphData, which must
     * already be set by setChapterContent; slots starting at 0 or holding -1 use character 0, and
     * out-of-range slots give 0.
     */
    @Override
    public long getOffsetAt(final int index) {
        if (index >= 0 && index < lineOffsets.length) {
            if (lineOffsets[index] <= 0) {
                return paragraphData.getOffset(0);
            } else {
                return paragraphData.getOffset(lineOffsets[index]);
            }
        }

        return 0;
    }

    /**
     * index is a character index: the slot whose start equals it is found first, then the x of the
     * character under x on that line is returned, or 0 when none is found.
     */
    @Override
    public float getLineWidth(int index, float x) {
        int actualLine = lineOffsets.length;
        for (int i = 0; i < lineOffsets.length; i++) {
            if (lineOffsets[i] == index) {
                actualLine = i;
                break;
            }
        }

        float width = 0;
        TextChar c = getSegmentAt(actualLine, x);
        if (c != null) {
            width = c.getX();
        }
        return width;
    }

    /**
     * Returns the first character whose right edge reaches x; e.g. characters at x 0, 20, 40, each
     * 20 wide, give the second one for x 25.
     */
    public TextChar getSegmentAt(int index, float x) {
        TextSegment segment = layout.getLines().get(index);
        try {
            ArrayList<TextChar> chars = segment.getChars();
            if (chars == null || chars.size() == 0)
                return null;

            for (int j = 0, size = chars.size(); j < size; ++j) {
                TextChar c = chars.get(j);
                if (c.getX() + c.getWidth() >= x) {
                    return c;
                }
            }

            // Reached only when x lies past every right edge; these fallbacks return the first or
            // last character of the line.
            TextChar first = chars.get(0);
            if (x <= first.getX()) {
                return first;
            }

            TextChar lastTc = chars.get(chars.size() - 1);
            if (x >= lastTc.getX()) {
                return lastTc;
            }
        } catch (Throwable e) {
            LogUtils.printStackTrace(e);
        }
        return null;
    }

    /**
     * Right edge of the line's last character; failures are logged and give 0.
     */
    @Override
    public float getLineWidthAt(int lineIndex) {
        try {
            ArrayList<TextChar> chars = layout.getLines().get(lineIndex).getChars();
            TextChar tc = chars.get(chars.size() - 1);
            return tc.getX() + tc.getWidth();
        } catch (Throwable e) {
            LogUtils.printStackTrace(e);
        }
        return 0;
    }

    /**
     * Returns the x of the first character that is not an ideographic space, so leading
     * indentation is skipped; failures give 0.
     */
    @Override
    public float getLineX(int lineIndex) {
        try {
            for (TextChar c : layout.getLines().get(lineIndex).getChars()) {
                if (c.getData().charAt(0) != '\u3000') {
                    return c.getX();
                }
            }
        } catch (Throwable e) {
            LogUtils.printStackTrace(e);
        }
        return 0;
    }

    /**
     * Same slot lookup as getLineWidth, but returns the right edge of the character under x
     * instead of its left edge.
     */
    @Override
    public float measureLine(int drawWidth, int index, float x, int textSize, boolean isRotate) {
        int actualIndex = lineOffsets.length;
        for (int j = 0; j < lineOffsets.length; ++j) {
            if (lineOffsets[j] == index) {
                actualIndex = j;
                break;
            }
        }

        float xStart = 0;
        TextChar c = getSegmentAt(actualIndex, x);
        if (c != null) {
            xStart = c.getX() + c.getWidth();
        }
        return xStart;

    }

    /**
     * The touch helper draws first when touch is enabled in settings.
     */
    @Override
    public void draw2(Canvas canvas, Paint paint) {
        if (touchHelper != null && settings.isTouchEnabled()) {
            touchHelper.draw2(canvas, paint);
        }

        // Title paragraphs are drawn here, not by the page renderer: each character is redrawn at
        // noteTextSize, then the paint's size and color are restored.
        if (titleParaph) {
            float textSize = paint.getTextSize();
            int color = paint.getColor();

            ArrayList<TextSegment> lines = layout.getLines();

            paint.setTextSize(noteTextSize);

            for (int i = 0, size = lines.size(); i < size; i++) {
                TextSegment segment = lines.get(i);

                for (int j = 0, charsSize = segment.getChars().size(); j < charsSize; j++) {
                    TextChar textChar = segment.getChars().get(j);
                    canvas.drawText(textChar.getData(), textChar.getX(), textChar.getDrawY(), paint);
                }

            }

            // 画下划线
            {
                // The underline sits 5dp below the baseline of the last line's first character and
                // spans from the left padding to width minus the right padding.
                TextChar segment = lines.get(lines.size() - 1).getChars().get(0);
                float y = segment.getDrawY() + DimenUtils.dpToPx(5.0F);
                canvas.drawLine(getLeftPadding(), y, width - getRightPadding(), y, paint);
            }

            paint.setTextSize(textSize);
            paint.setColor(color);
        }
    }

    /**
     * Builds one rectangle per visible line covered by the note, clipped to this paragraph, in
     * page coordinates.
     */
    @Override
    public List<Rect> getHighlightRects(TextPage pageBitmap, BookNote bookNoteBean) {
        // A note that ends at or before startOffset or starts at or after endOffset gives null.
        if (bookNoteBean.getEnd() <= startOffset
                || bookNoteBean.getStart() >= endOffset)
            return null;

        List<Rect> rects = null;

        // Right limit for lines that the note runs past; only the note's last line gets a tighter
        // right edge.
        int maxRight = (int) (width
                - LayoutConstants.LEFT_MARGIN);

        long start, end;

        // The note start is clamped to the paragraph start before it is turned into a character
        // index.
        start = startOffset > bookNoteBean.getStart() ? startOffset : bookNoteBean.getStart();
        int startPos = 0;
        // When the paragraph continues from an earlier page, the scan starts one character after
        // the current line's start.
        if (endLine != -1 && currentLine > 0) {
            startPos = lineOffsets[currentLine];
            startPos = startPos + 1;
        }
        // Advances until a character's file offset passes start, then steps back one, giving the
        // last character at or before start; e.g. offsets 1000, 1001, 1002, 1003 with start 1002
        // stop at index 3 and give 2. Reaching the end of the text resets it to 0.
        while (true) {
            if (startPos >= text.length()) {
                startPos = 0;
                break;
            }
            long tmp = paragraphData.getOffset(startPos);
            if (tmp > start) {
                startPos--;
                break;
            }
            startPos++;
        }
        int startLine = 0;
        // The start line is the last used slot whose start is at or before startPos.
        for (int i = lineOffsets.length - 1; i >= 0; i--) {
            if (lineOffsets[i] != -1 && startPos >= lineOffsets[i]) {
                startLine = i;
                break;
            }
        }

        // endPos is the character just before the first one whose offset reaches end; e.g. offsets
        // from 1000 upward with end 1005 give 4. It defaults to the last character.
        end = endOffset < bookNoteBean.getEnd() ? endOffset : bookNoteBean.getEnd();
        int endPos = text.length() - 1;
        for (int i = 0; i < text.length(); i++) {
            long tmp = paragraphData.getOffset(i);
            if (tmp >= end) {
                endPos = i - 1;
                break;
            }
        }
        // This local endLine shadows the field: it is the slot before the first line starting
        // beyond endPos, defaulting to the last counted line.
        int endLine = lineCount - 1;
        for (int i = 0; i < lineOffsets.length; i++) {
            if (lineOffsets[i] != -1 && endPos < lineOffsets[i]) {
                endLine = i - 1;
                break;
            }
        }
        // Rectangle height comes from the text size; the touch padding widens each rectangle by
        // half its amount on the left and its full amount on the right.
        float height = getTextSize2();
        float paddingCompensate = ReadSettings.getInstance().getTouchPadding();
        ReadSettings.getInstance().refreshCache();
        float offsetY = ReaderUtils.dpToPx(1.0F);
        // Checks lineCount slots starting at currentLine and keeps only those between startLine
        // and endLine.
        for (int i = 0; i <= lineCount - 1; i++) {
            if ((currentLine + i) >= startLine && (currentLine + i) <= endLine) {
                // Lines whose first character is marked undrawable are not on this page and are
                // skipped.
                if (layout != null && !layout.getLines().get(currentLine + i).getChars().get(0).isCanDraw()) {
                    continue;
                }

                float top = 0;
                if (layout != null) {
                    // Top is the baseline minus one text height; bottom adds that height plus 1dp
                    // on each side.
                    top = layout.getLines().get(currentLine + i).getChars().get(0).getDrawY() - height;
                }

                float bottom = top + height + offsetY * 2;

                float left = 0;
                // On the start line, character data is concatenated until its length past the line
                // start exceeds startPos, then one character is stepped back, because a TextChar
                // may hold more than one Java char.
                if (layout != null && currentLine + i == startLine) {
                    int localEnd = startPos - lineOffsets[currentLine + i];
                    ArrayList<TextChar> chars = layout.getLines().get(currentLine + i).getChars();
                    String fullText = "";
                    TextChar lastTc = null;
                    for (int j = 0; j < chars.size(); j++) {
                        fullText += chars.get(j).getData();
                        if (fullText.length() + lineOffsets[currentLine + i] > startPos) {
                            if (j > 0) {
                                j--;
                            }
                            lastTc = chars.get(j);
                            break;
                        }
                    }
                    left = lastTc != null ? lastTc.getX() : chars.get(localEnd).getX();
                } else if (layout != null) {
                    left = layout.getLines().get(currentLine + i).getChars().get(0).getX();
                }

                float right = maxRight;
                // On the end line, the same accumulation finds the character covering endPos, and
                // its right edge becomes the rectangle's right side.
                if (currentLine + i == endLine && layout != null) {
                    ArrayList<TextChar> chars = layout.getLines().get(endLine).getChars();
                    String fullText = "";
                    int localEnd = chars.size();
                    TextChar lastTc = null;
                    for (int j = 0; j < localEnd; j++) {
                        fullText += chars.get(j).getData();
                        if (fullText.length() + lineOffsets[currentLine + i] > endPos) {
                            if (j != --localEnd && j != 0 && j > 0) {
                                j--;
                            }
                            lastTc = chars.get(j);
                            break;
                        }
                    }
                    if (lastTc != null) {
                        right = lastTc.getX() + lastTc.getWidth();
                    }
                }

                if (rects == null) {
                    rects = new ArrayList<Rect>();
                }

                rects.add(new Rect((int) (left - paddingCompensate / 2),
                        (int) top,
                        (int) (right + paddingCompensate),
                        (int) bottom));
            }
        }
        return rects;
    }

    /**
     * Sets endLine, the last slot shown on this page.
     */
    @Override
    public void setParagraphLevel(int lineindex) {
        this.endLine = lineindex;
    }

    /**
     * Stores the value in pageIndex.
     */
    public void setCharOffset(int charOffset) {
        pageIndex = charOffset;
    }

    @Override
    public void setHasNote(boolean hasBitmap) {
    }

    /**
     * Writes endOffset, the end of the paragraph's file range.
     */
    @Override
    public void setStartPosition(long end) {
        this.endOffset = end;
    }

    /**
     * Writes startOffset, the start of the paragraph's file range.
     */
    @Override
    public void setLocation(long start) {
        this.startOffset = start;
    }

    @Override
    public boolean isFirstLine() {
        return false;
    }

    /**
     * True when no end line is set or the end line reaches the last counted line.
     */
    @Override
    public boolean isLastParagraph() {
        return endLine == -1 || endLine >= lineCount - 1;
    }

    @Override
    public boolean isParagraphEnd() {
        return false;
    }

    @Override
    public long getStart() {
        return startOffset;
    }

    @Override
    public long getEnd() {
        return endOffset;
    }

    /**
     * Only the last counted line reports as visible.
     */
    @Override
    public boolean isLineVisible(int lineIndex) {
        if (lineIndex == lineCount - 1) {
            return true;
        }
        return false;
    }

    @Override
    public StringBuffer getData() {
        return text;
    }

    /**
     * Scans from the end and returns the last used slot, or 0 when every slot is -1.
     */
    @Override
    public int getFirstLine() {
        for (int i = lineOffsets.length - 1; i >= 0; i--) {
            if (lineOffsets[i] != -1)
                return i;
        }
        return 0;
    }

    protected int getCurrentLineStart() {
        return lineOffsets[currentLine];
    }

    /**
     * Returns the slot whose range [start, next start) contains index, or -1 if none does; e.g.
     * starts [0,10,20,-1] give slot 0 for index 5.
     */
    protected int findLineForIndex(int index) {
        for (int i = 0; i < lineOffsets.length; i++) {
            if (lineOffsets[i] == -1)
                continue;

            // A slot followed by -1 is the last used one and accepts any index at or after its
            // start, so index 25 above gives slot 2.
            if (i + 1 < lineOffsets.length) {
                if (lineOffsets[i + 1] == -1) {
                    if (lineOffsets[i] <= index) {
                        return i;
                    }
                    continue;
                }
                if (lineOffsets[i] <= index && lineOffsets[i + 1] > index)
                    return i;
            } else if (lineOffsets[i] <= index) {
                return i;
            }
        }

        return -1;
    }

    public float getLineHeight() {
        if (layout != null) {
            return layout.getLineHeight();
        }
        return 0;
    }

    /**
     * With endLine set, the length runs to the start of the slot after endLine; otherwise it runs
     * to the end of the text.
     */
    public int getCurrentLineLength() {
        int end = 0, start = 0;
        if (endLine == -1) {
            end = text.length();
            start = lineOffsets[currentLine];
        } else {
            end = lineOffsets[endLine + 1];
            start = lineOffsets[currentLine];
        }
        return end - start;
    }

    /**
     * Clears only the keyword highlight state; the layout and the line table are kept.
     */
    @Override
    public void recycle() {
        highlightStarts = null;
        highlightLength = 0;
        highlightCount = 0;
    }

    /**
     * Only the first used slot is checked: the result is true when every character from that
     * line's start to the end of the text is blank, NUL, CR or LF.
     */
    @Override
    protected boolean canMoveLeft() {
        if (lineOffsets.length <= 0) {
            return false;
        }

        // The loop returns on the first slot that is not -1, so later slots are never examined.
        for (int i = 0; i < lineOffsets.length; i++) {
            if (lineOffsets[i] < 0) {
                continue;
            }

            boolean hasWord = false;
            int cursor = lineOffsets[i];
            while (true) {
                if (cursor >= text.length()) {
                    break;
                }

                if (text.charAt(cursor) != '　'
                        && text.charAt(cursor) != '\t'
                        && text.charAt(cursor) != ' '
                        && text.charAt(cursor) != '\0'
                        && text.charAt(cursor) != '\r'
                        && text.charAt(cursor) != '\n'
                ) {
                    hasWord = true;
                    break;
                }
                ++cursor;
            }
            return !hasWord;
        }
        return false;
    }

    /**
     * Mirror of canMoveLeft that checks only the last used slot, scanning from its start to the
     * end of the text.
     */
    @Override
    protected boolean canMoveRight() {
        if (lineOffsets.length <= 0) {
            return false;
        }

        for (int i = lineOffsets.length - 1; i >= 0; i--) {
            if (lineOffsets[i] < 0) {
                continue;
            }

            boolean hasWord = false;
            int cursor = lineOffsets[i];
            while (true) {
                if (cursor >= text.length()) {
                    break;
                }

                if (text.charAt(cursor) != '　'
                        && text.charAt(cursor) != '\t'
                        && text.charAt(cursor) != ' '
                        && text.charAt(cursor) != '\0'
                        && text.charAt(cursor) != '\r'
                        && text.charAt(cursor) != '\n'
                ) {
                    hasWord = true;
                    break;
                }
                ++cursor;
            }
            return !hasWord;
        }

        return false;
    }

    /**
     * Maps a character index to a file offset; an index past the end is clamped to the last
     * character, and -1 means there is no data or no usable position.
     */
    @Override
    public long getPositionAt(int index, boolean needNextIndex) {
        int actualIndex = index;

        if (paragraphData == null || paragraphData.length() == 0)
            return -1;

        if (index >= paragraphData.length()) {
            actualIndex = paragraphData.length() - 1;
        }

        // A printable character returns its offset, negated when index equals the text length to
        // mark a position one past the end.
        if (paragraphData.getText().charAt(actualIndex) != '\n'
                && paragraphData.getText().charAt(actualIndex) != '\r'
                && paragraphData.getText().charAt(actualIndex) != '\0') {
            if (index == paragraphData.length())
                return paragraphData.getOffset(actualIndex) * -1;
            return paragraphData.getOffset(actualIndex);
        }

        // For CR, LF or NUL, walks back to the nearest printable character and returns the offset
        // of the character right after it; e.g. "ab\n" at index 2 gives the offset of index 2.
        if (needNextIndex) {
            for (actualIndex--; actualIndex >= 0; --actualIndex) {
                if (paragraphData.getText().charAt(actualIndex) != '\n'
                        && paragraphData.getText().charAt(actualIndex) != '\r'
                        && paragraphData.getText().charAt(actualIndex) != '\0') {
                    return paragraphData.getOffset(actualIndex + 1);
                }
            }
        }
        return -1;
    }

    /**
     * Must be called before getOffsetAt or getHighlightRects, which read paragraphData without a
     * null check.
     */
    @Override
    public void setChapterContent(ParagraphData paragraghData) {
        this.paragraphData = paragraghData;
    }

    @Override
    public ParagraphData getChapterContent() {
        return paragraphData;
    }

    /**
     * Caches the line spacing and whether a background is set.
     */
    protected void loadSettings() {
        spacing = settings.getLineSpacing();
        hasBackground = settings.getBackground() != null;
    }

    /**
     * The line width is the panel width minus both layout margins, and the StaticLayout is used
     * only for its line count.
     */
    protected int[] createLineOffsets(Paint paint) {
        int lineWidth = (int) (width - LayoutConstants.LEFT_MARGIN - LayoutConstants.RIGHT_MARGIN);

        int lineSpace = ReadSettings.getInstance().getLineSpacing();

        // StaticLayout takes a spacing multiplier of 1, adds the configured line spacing, and uses
        // no extra font padding.
        StaticLayout builder = new StaticLayout(text.toString(), new TextPaint(paint), lineWidth,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, lineSpace, false);
        int lineCount = builder.getLineCount();
        // One slot more than the line count, all set to -1, and also stored in the field; e.g. 3
        // lines give [-1,-1,-1,-1].
        lineOffsets = new int[lineCount + 1];
        Arrays.fill(lineOffsets, -1);

        return lineOffsets;
    }

    /**
     * Passes the text buffer to BufferUtil.recycle; the constructor calls this before the line
     * table is built.
     */
    @Override
    public void onRelease() {
        BufferUtil.recycle(text);
    }

    @Override
    public int getLastLine() {
        return endLine;
    }

    /**
     * Returns the first line whose first character's baseline is at or below yOffset; a y above
     * the first line gives 0, and a y below all lines or any failure gives the last index.
     */
    public int findLineIndexAtY(float yOffset) {
        if (layout == null) {
            return 0;
        }
        ArrayList<TextSegment> lines = layout.getLines();

        int size = lines == null ? 0 : lines.size();
        if (size == 0) {
            return 0;
        }

        try {
            TextSegment segment = lines.get(0);
            if (yOffset < segment.getChars().get(0).getDrawY()) {
                return 0;
            }

            for (int i = 0; i < size; i++) {
                segment = lines.get(i);
                if (segment.getChars().get(0).getDrawY() >= yOffset) {
                    return i;
                }
            }
        } catch (Exception e) {
        }

        return size - 1;
    }

    /**
     * Top of the first line whose baseline is at or below yOffset is that baseline minus one text
     * size.
     */
    public float findLineTop(float yOffset) {
        if (layout != null) {
            ArrayList<TextSegment> lines = layout.getLines();
            for (TextSegment segment : lines) {
                TextChar textChar = segment.getChars().get(0);
                float drawY = textChar.getDrawY();
                if (drawY >= yOffset) {
                    return drawY - getTextSize2();
                }
            }
            // Past every line, the result is the last line's origin y shifted by baseOffsetY.
            TextSegment segment = lines.get(lines.size() - 1);
            TextChar textChar = segment.getChars().get(0);
            return textChar.getOriginY() + baseOffsetY;
        }

        return baseOffsetY;
    }

    @Override
    public void release3() {
    }

    /**
     * index is a character index: the matching slot is found, then the character under x is
     * located on that line.
     */
    @Override
    public int getCharIndexAt(final int index, float x) {
        int actualIndex = lineOffsets.length;
        for (int i = 0; i < lineOffsets.length; ++i) {
            if (lineOffsets[i] == index) {
                actualIndex = i;
                break;
            }
        }

        TextChar tc = getSegmentAt(actualIndex, x);
        if (tc != null) {
            TextSegment segment = layout.getLines().get(actualIndex);
            ArrayList<TextChar> chars = segment.getChars();
            String localText = "";
            // Data is concatenated up to and including the hit character, so the result is the
            // index just after it; e.g. a line starting at 10 with "a","b","c" and a hit on "b"
            // gives 12. No hit gives 0.
            for (TextChar textChar : chars) {
                localText += textChar.getData();
                if (textChar == tc) {
                    break;
                }
            }
            return lineOffsets[actualIndex] + localText.length();
        }

        return 0;
    }

    /**
     * Returns the last character index of the line after slot index: the next slot start that is
     * neither -1 nor 0, minus one; e.g. starts [0,10,20,-1] and index 1 give 19, and with no later
     * start the result is the text length minus one.
     */
    protected final int findLineEnd(int index) {
        int end = -1;
        for (int j = index + 1; j < lineOffsets.length; ++j) {
            if (lineOffsets[j] == -1
                    || lineOffsets[j] == 0) {
                continue;
            }
            end = lineOffsets[j];
            break;
        }

        if (end == -1) {
            end = text.length();
        }
        end--;

        return end;
    }

    /**
     * True when position falls inside any recorded keyword match [start, start + highlightLength).
     */
    protected final boolean isInHighlight(int position) {
        for (int i = 0; i < highlightCount; ++i) {
            if (position >= highlightStarts[i]
                    && position < highlightStarts[i] + highlightLength)
                return true;
        }
        return false;
    }

    /**
     * For an offset inside the paragraph, returns the slot before the first one that is past the
     * end, is -1, or starts at a larger file offset; e.g. slot offsets 1000, 1010, 1020 and offset
     * 1015 give 1. Offsets outside give -1.
     */
    @Override
    public int getPageIndexAt(long offset) {
        if (offset >= startOffset && offset <= endOffset) {
            int totalLines = lineOffsets == null ? 0 : lineOffsets.length;
            for (int i = 1; i <= totalLines; i++) {
                if (i == totalLines || lineOffsets[i] == -1 || getOffsetAt(i) > offset)
                    return i - 1;
            }
        }
        return -1;
    }

    /**
     * Returns the index of the first used slot, which equals the number of leading -1 slots, or 0
     * when there are none.
     */
    @Override
    public int getCharCount() {
        for (int i = 0; i < lineOffsets.length; ++i) {
            if (lineOffsets[i] != -1) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Records up to 300 non-overlapping occurrences of keyword; each search resumes right after
     * the previous match.
     */
    @Override
    public void setTitle(String keyword) {
        int start = text.indexOf(keyword, 0);
        highlightLength = keyword.length();
        highlightStarts = new int[300];
        highlightCount = 0;
        while (highlightCount < 300 && start != -1) {
            highlightStarts[highlightCount++] = start;
            start = text.indexOf(keyword, start + keyword.length());
        }
    }

    /**
     * The index is clamped into the table. A used slot becomes currentLine and returns true, while
     * a -1 slot moves currentLine back to the nearest earlier used slot and returns false.
     */
    @Override
    public boolean isPageBreak(int lineindex) {
        lineindex = (lineindex < 0) ? 0 : lineindex;
        lineindex = (lineindex >= lineOffsets.length) ? lineOffsets.length - 1
                : lineindex;

        int lineOffset = lineOffsets[lineindex];

        boolean isPageBreak = false;
        if (lineOffsets[lineindex] == -1) {
            for (int i = lineindex - 1; i >= 0; i--) {
                if (lineOffsets[i] != -1) {
                    currentLine = i;
                    break;
                }
            }
        } else {
            isPageBreak = true;
            currentLine = lineindex;
        }
        return isPageBreak;
    }

    /**
     * Positions the lines from currentLine onward below yOffset, hides the lines that do not fit
     * above drawHeight, sets endLine and returns the y below the last placed line.
     */
    public float layoutLines(TextPage pageBitmap, Paint mPaint, float yOffset, boolean isForce, int drawHeight, boolean isRotate) {
        if (layout != null) {
            // baseOffsetY is set first because getTop, getMarginBottom and findLineTop read it
            // after layout.
            this.baseOffsetY = yOffset - mPaint.getTextSize();
            TextPageRenderer renderer = pageBitmap.getPageRenderer();

            ArrayList<TextSegment> lines = layout.getLines();

            // When continuing from an earlier page, baseY is the first page line's original y; the
            // lines before it are marked undrawable.
            float baseY = 0;
            if (getLineCount2() > 0) {
                TextSegment segment = lines.get(getLineCount2());
                TextChar tmpTc = segment.getChars().get(0);
                baseY = tmpTc.getOriginY();
            }

            if (baseY > 0) {
                for (int i = 0; i < getLineCount2(); i++) {
                    TextSegment tmpSegment = lines.get(i);
                    for (TextChar tmpTc : tmpSegment.getChars()) {
                        tmpTc.setCanDraw(false);
                    }
                }
            }

            int index = 0;
            for (int size = lines.size(), i = getLineCount2(); i < size; i++) {
                TextSegment segment = lines.get(i);

                // A line fits when index * lineHeight + yOffset < drawHeight; e.g. lineHeight 50,
                // yOffset 100 and drawHeight 260 fit indexes 0 to 3 (250 < 260) and hide index 4
                // (300).
                boolean canDraw = index * layout.getLineHeight() + yOffset < drawHeight;
                for (TextChar textChar : segment.getChars()) {
                    if (canDraw) {
                        // Each character gets yOffset - baseY, which shifts the first page line to
                        // yOffset.
                        textChar.layout(yOffset - baseY);
                    } else {
                        textChar.setCanDraw(false);
                    }
                }

                if (canDraw) {
                    index += 1;
                }
            }

            // endLine becomes currentLine + fitted - 1, or fitted - 1 from the top; in the example
            // above with currentLine 0 it is 3.
            endLine = currentLine > 0 ? index + currentLine - 1 : index - 1;
            // yOffset advances by the fitted lines' height; when endLine is -1 it advances by the
            // paragraph height less baseY instead.
            yOffset += (endLine > -1) ? index * layout.getLineHeight() : layout.getParagraphHeight() - baseY;

            // Title paragraphs are left out of the renderer because draw2 draws them.
            if (!titleParaph) {
                renderer.addParagraph(layout);
            }
        }
        return yOffset;
    }

    @Override
    public float getTop() {
        return baseOffsetY;
    }

    /**
     * Height of the shown part: e.g. lineHeight 50, currentLine 2, endLine 5 and text size 40 give
     * 50 * 3 + 40 = 190. With no end line set, the full paragraph height is used.
     */
    @Override
    public float getHeight() {
        if (layout != null && endLine != -1) {
            if (currentLine > 0) {
                return layout.getLineHeight() * (endLine - currentLine) + getTextSize2();
            } else if (endLine > 0) {
                return layout.getLineHeight() * endLine + getTextSize2();
            } else
                return layout.getLineHeight() * getBreakCount() + getTextSize2();
        } else if (layout != null) {
            return layout.getParagraphHeight();
        }
        return 0;
    }

    /**
     * Touch hits are passed to the touch helper only when touch is enabled in settings.
     */
    @Override
    public boolean isHit(float eventX, float eventY, int action) {
        if (touchHelper != null && settings.isTouchEnabled()) {
            return touchHelper.isHit(eventX, eventY, action);
        }
        return false;
    }

    public int[] getLineHeads(int index) {
        return findLineBounds(index, text, false);
    }

    public void setTitleParaph(boolean titleParaph) {
        this.titleParaph = titleParaph;
    }

    @Override
    public float getCharOffsetX(int index) {
        return -1;
    }
}
