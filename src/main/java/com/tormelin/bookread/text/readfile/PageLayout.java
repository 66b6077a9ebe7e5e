/*
 * Lays out one paragraph of book text and draws the part of it that fits on a page. The
 * constructor asks the text panel for an x position for each character (charPositions) and fills
 * lineStarts with the first character index of each line, leaving -1 in the spare slots.
 * drawTextLines starts at currentLine and appends characters and their (x, y) pairs to the page
 * renderer's shared buffers. It starts a new line whenever x stops increasing, and records in
 * endLine where it stopped, or -1 once the whole paragraph is drawn. Many of the other methods map
 * between character indexes, line indexes, book offsets (through paragraphData) and screen
 * coordinates. Several of them read currentLine, endLine and topY, so their answers describe the
 * page only after a draw.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.tormelin.bookread.common.BitmapUtils;
import com.tormelin.bookread.common.PageGeometry;
import com.tormelin.bookread.lib.util.BufferUtil;
import com.tormelin.commonlib.utils.LogUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PageLayout extends TextParagraph implements ParagraphRenderer, ParagraphTouchListener, TextPageContent {
    /**
     * Only gates the building of diagnostic strings when drawTextLines stops at a page break.
     */
    private static boolean debug = false;
    /**
     * Trimmed copy of the paragraph made by the main constructor; the copy constructor shares this
     * same buffer, so anything written through getData reaches both objects.
     */
    private StringBuffer text = null;
    /**
     * Pixel gap between lines: each new line moves the baseline down by lineSpacing plus the text
     * size. loadSettings reloads it from settings.
     */
    public int lineSpacing;
    /**
     * 行开始位置
     */
    private int[] lineStarts;

    /**
     * 每个字的position
     */
    private float[] charPositions;

    /**
     * True once an image span has been drawn or measured (drawTextLines, findCharOffset), and
     * cleared when an image did not fit. setHasNote writes it too. getText, getOffsetAt,
     * getBreakCount, isLineVisible and drawNote all branch on it.
     */
    private boolean hasBitmap;
    /**
     * When true, drawTextLines draws an underline under each line it starts within the draw
     * height; loadSettings sets it from whether settings report a background image.
     */
    private boolean hasBackgroundImage = false;
    /**
     * 行开始位置
     */
    private int currentLine = 0;
    /**
     * 行结束位置
     */
    private int endLine = -1;
    /**
     * 本页开始偏移
     */
    private long startOffset = 0;
    /**
     * 本页结束偏移
     */
    private long endOffset = 0;
    /**
     * 排版后占用的高度
     */
    private float usedHeight = 0;

    /**
     * Panel width captured at layout time; highlight rectangles on lines that are fully covered
     * end at this width minus RIGHT_PADDING.
     */
    private float contentWidth = 0;
    /**
     * 本页行数
     */
    private int lineCount = 0;

    /**
     * 绘制使用的行数
     */
    private int maxLines = 0;

    /**
     * 含图片时的行数
     */
    private int imageLineCount = -1;

    /**
     * htmlPath and assistantPath are passed to BitmapUtils to size, draw and resolve the images
     * named inside image spans.
     */
    private String htmlPath;

    private String assistantPath;

    /**
     * Note start points recorded by putNotePosition; drawTextLines creates the list on its first
     * call and empties it on every later call, and getTextAt searches it.
     */
    private ArrayList<NoteMark> notes;

    /**
     * Start indexes of search matches in text, at most 300, filled by setTitle; isKeywordAt checks
     * the first keywordCount entries, each covering keywordLength characters.
     */
    private int[] keywordPositions = null;

    private int keywordCount = 0;

    private int keywordLength = 0;

    /**
     * Gives the book offset of each character of this paragraph through getOffset, and its type
     * selects the renderer buffers. It is set through setChapterContent and must be present before
     * drawing or any offset lookup.
     */
    private com.tormelin.bookread.lib.readfile.ParagraphData paragraphData = null;

    /**
     * Falls back to the ReadSettings instance when the constructor receives null.
     */
    private com.tormelin.bookread.setting.ReadSettings settings;

    /**
     * Set when an image did not fit in the draw height and the call was not forced; isFirstLine
     * reports it.
     */
    private boolean needsRedraw = false;

    /**
     * Cleared at the start of every drawTextLines call and reported by isReachedEnd.
     */
    private boolean reachedEnd = false;

    private boolean notesDrawn = false;

    /**
     * Pixel tolerance, on each axis, for matching a tap to a note start point in getTextAt.
     */
    private int touchSlop = 0;

    /**
     * Top of the first drawn line: the starting baseline passed to drawTextLines minus the text
     * size. Highlight rectangles, getMarginLeft and getMarginBottom are measured from it.
     */
    private float topY;

    /**
     * Holds the touch point of the last drawn character; both constructors point it back at this
     * layout.
     */
    ParagraphTouchHighlighter touchHandler = new ParagraphTouchHighlighter();

    public void setLineCount(int paramInt) {
        if (text.toString().isEmpty()) {
            currentLine = 0;
            return;
        }
        int i = 0;
        while (i < lineStarts.length) {
            if (paramInt == lineStarts[i]) {
                this.currentLine = i;
                return;
            }
            if (lineStarts[i] == -1 || paramInt < lineStarts[i]) {
                this.currentLine = (i - 1);
                return;
            }
            i++;
        }
    }

    @Override
    public long getStart() {
        return this.startOffset;
    }

    /**
     * Counts how many text lines the paragraph's image occupies, given the extra height to add per
     * line. The result is worked out once, cached in imageLineCount, and is 0 when there is no
     * complete image span.
     */
    public int findCharOffset(int paramInt, String paramString) {
        if (imageLineCount == -1) {
            float charOffset = 0.0f;
            for (int i = 0; i < charPositions.length; ++i) {
                if (charPositions[i] != com.tormelin.bookread.text.textpanel.TextPanel.POS_IMAGE_TAG)
                    continue;
                StringBuilder localStringBuilder = new StringBuilder(text.length());
                // i is shared with the outer loop, so the characters of the span are consumed here
                // and the scan resumes after the closing tag.
                while (charPositions[(++i)] == com.tormelin.bookread.text.textpanel.TextPanel.POS_IMAGE_CHAR)
                    localStringBuilder.append(text.charAt(i));
                if (charPositions[i] != com.tormelin.bookread.text.textpanel.TextPanel.POS_IMAGE_TAG)
                    continue;
                hasBitmap = true;
                int imageHeight = BitmapUtils.getBitmapHeight(localStringBuilder.toString(), paramString, assistantPath) + paramInt;
                charOffset = imageHeight + lineSpacing - 1.0f;
                // Example: a 100 px bitmap with paramInt 20 gives imageHeight 120; with
                // lineSpacing 10, charOffset is 129, and 129 / 30 truncates to 4, so 5 lines.
                imageLineCount = ((int) (charOffset / (lineSpacing + paramInt))) + 1;
            }
        }
        // Later calls skip the scan and return this cached value.
        if (imageLineCount == -1)
            imageLineCount = 0;
        return imageLineCount;
    }

    @Override
    public void setStartPosition(long paramLong) {
        // The value is stored as the page's end offset, the upper bound used by getEnd,
        // getNoteText, getPageIndexAt and getHighlightRects.
        this.endOffset = paramLong;
    }

    /**
     * Returns the right edge of the character found at x paramFloat, searching from index
     * paramInt2. Normally that edge is the next character's x. When the next x is smaller, the
     * next character wraps, so the edge becomes the usable width: paramInt1 minus the margin,
     * minus the safe insets in orientation mode 1, minus RIGHT_PADDING. At the end of the
     * positions, or before a POS_NONE entry, the edge is the character's x plus paramInt3.
     */
    @Override
    public float measureLine(int paramInt1, int paramInt2, float paramFloat, int paramInt3, boolean paramBoolean) {
        int i = getCharIndexAt(paramInt2, paramFloat);
        float f1;
        if (i + 1 < charPositions.length && charPositions[(i + 1)] != com.tormelin.bookread.text.textpanel.TextPanel.POS_NONE) {
            if (charPositions[i] > charPositions[(i + 1)]) {
                int width = paramInt1 - com.tormelin.bookread.text.textpanel.TextPage.getMargin();
                if (settings.getOrientationMode() == 1) {
                    Rect localRect = PageGeometry.getSafeInsets();
                    width -= localRect.left + localRect.right;
                }
                f1 = width - com.tormelin.bookread.text.textpanel.LayoutConstants.RIGHT_PADDING;
            } else {
                f1 = charPositions[(i + 1)];
            }
        } else
            f1 = charPositions[i] + paramInt3;
        return f1;
    }

    /**
     * The handler only gets the given point when drawing reached the last line or finished; a page
     * cut short gets (0, 0) instead. The return value is always 0.
     */
    public float updateTouchPoint(float f1, float f2) {
        float f3 = 0.0f;
        if (endLine != -1 && (lineCount <= 0 || endLine != lineCount - 1)) {
            touchHandler.setLastPoint(f3, 0.0f);
            return f3;
        }
        touchHandler.setLastPoint(f1, f2);
        return f3;
    }

    /**
     * Returns the x of the last character drawn. When drawing stopped on a line before the last
     * one, this is the character just before the next line's start. When drawing finished (endLine
     * -1), it is the last positive x in the array, or 0 if there is none.
     */
    @Override
    public float getMarginTop() {
        if (charPositions == null) {
            return 0.0F;
        }
        if (charPositions.length == 0) {
            return 0.0F;
        }
        if (endLine >= 0) {
            if (endLine == lineCount - 1) {
                return charPositions[charPositions.length - 1];
            } else {
                return charPositions[lineStarts[(endLine + 1)] - 1];
            }
        }
        int j = charPositions.length - 1;
        while (j >= 0 && charPositions[j] <= 0.0F) {
            j--;
        }
        if (j == -1) {
            return 0.0F;
        }
        return charPositions[j];
    }

    @Override
    public boolean isHit(float f1, float f2, int i) {
        if ((this.touchHandler == null) || (!settings.isTouchHighlightEnabled()))
            return false;
        return touchHandler.isHit(f1, f2, i);
    }

    /**
     * Clamps the index into lineStarts. A used entry becomes currentLine and the method returns
     * true. An unused entry moves currentLine back to the nearest used entry before it, if any,
     * and the method returns false.
     */
    @Override
    public boolean isPageBreak(int paramInt) {
        int i = paramInt;
        if (i < 0)
            i = 0;
        if (i >= lineStarts.length)
            i = lineStarts.length - 1;
        if (lineStarts[i] == -1) {
            int j = i - 1;
            while (j >= 0) {
                if (lineStarts[j] != -1) {
                    this.currentLine = j;
                    break;
                }
                j--;
            }
            return false;
        }
        this.currentLine = i;
        return true;
    }

    /**
     * X of the first character on currentLine, or of character 0 when currentLine is 0.
     */
    @Override
    public float getMarginRight() {
        if (charPositions == null)
            return 0.0F;
        if (charPositions.length == 0)
            return 0.0F;
        if (currentLine > 0)
            return charPositions[lineStarts[currentLine]];
        return charPositions[0];
    }

    @Override
    public void draw2(Canvas paramCanvas, Paint paramPaint) {
        if ((touchHandler == null) || (!settings.isTouchHighlightEnabled()))
            return;
        touchHandler.draw2(paramCanvas, paramPaint);
    }

    /**
     * True when the last draw finished the paragraph (endLine -1) or stopped on its final line.
     */
    @Override
    public boolean isLastParagraph() {
        if ((endLine == -1) || (endLine >= lineCount - 1))
            return true;
        return false;
    }

    /**
     * Reports hasBitmap, that is whether the paragraph holds an image.
     */
    @Override
    public boolean isParagraphEnd() {
        return hasBitmap;
    }

    /**
     * Reports needsRedraw, set when an image did not fit on the page.
     */
    @Override
    public boolean isFirstLine() {
        return needsRedraw;
    }

    /**
     * Builds one rectangle per drawn line that the note covers. The note range [begin, end) is
     * clipped to this page's offsets, then mapped to characters and lines. The method returns
     * null, not an empty list, when the note misses the page or no drawn line falls inside it.
     */
    @Override
    public List<Rect> getHighlightRects(com.tormelin.bookread.text.textpanel.TextPage paramTextPage, com.tormelin.bookread.book.BookNote paramBookNote) {
        long noteEnd = paramBookNote.getEndLocation();
        List<Rect> localList = null;
        if (noteEnd > startOffset && paramBookNote.getBeginLocation() < endOffset) {
            int right = (int) (contentWidth - com.tormelin.bookread.text.textpanel.LayoutConstants.RIGHT_PADDING);
            long startPos = startOffset > paramBookNote.getBeginLocation() ? startOffset : paramBookNote.getBeginLocation();
            // 起始字符
            int startChar = 0;
            // startChar ends as the last character whose offset is at most startPos. If no offset
            // exceeds startPos, it is the last character.
            while (true) {
                if (startChar >= text.length()) {
                    startChar = text.length() - 1;
                    break;
                }
                if (paragraphData.getOffset(startChar) > startPos) {
                    startChar--;
                    break;
                }
                startChar++;
            }
            // 起始行
            int startLine = lineStarts.length - 1;
            while (true) {
                if (startLine < 0) {
                    startLine = 0;
                    break;
                }
                if (lineStarts[startLine] != -1 && startChar >= lineStarts[startLine]) {
                    break;
                }
                startLine--;
            }
            long endPos = endOffset < paramBookNote.getEndLocation() ? endOffset : paramBookNote.getEndLocation();
            // 结束字符
            int endChar = text.length() - 1;
            for (int i = 0; i < text.length(); i++) {
                if (paragraphData.getOffset(i) >= endPos) {
                    endChar = i - 1;
                    break;
                }
            }
            // 结束行
            int endLineIndex = lineCount - 1;
            for (int i = 0; i < lineStarts.length; i++) {
                if (lineStarts[i] != -1 && endChar < lineStarts[i]) {
                    endLineIndex = i - 1;
                    break;
                }
            }
            float f1 = getTextSize2();
            float f2 = com.tormelin.bookread.setting.ReadSettings.getInstance().getHighlightPadding();
            float f3 = com.tormelin.bookread.setting.ReadSettings.getInstance().getHighlightOffsetY();
            float f4 = com.tormelin.bookread.util.ReaderUtils.dpToPx(1.0F);
            // Only lines from currentLine up to where the last draw stopped are checked; row i4
            // counts lines from the top of the drawn part.
            int lastLine = endLine <= -1 ? lineCount - 1 : endLine;
            for (int i4 = 0; i4 <= lastLine - currentLine; i4++) {
                if ((i4 + currentLine >= startLine) && (i4 + currentLine <= endLineIndex)) {
                    // Example: topY 100, lineSpacing 10, text size 40, offset 0 and 1 dp = 2 px;
                    // row 2 gives top 198 and bottom 198 + 40 + 4 = 242.
                    float f6 = topY + (lineSpacing + f1) * i4 + f3 - f4;
                    float f5 = f6 + f1 + f4 * 2.0F;
                    float f7;
                    if (currentLine + i4 == startLine) {
                        f7 = charPositions[startChar];
                    } else {
                        f7 = charPositions[lineStarts[(i4 + currentLine)]];
                    }
                    float f8;
                    if (currentLine + i4 == endLineIndex) {
                        // On the note's last line the right edge starts at endChar's x plus one
                        // text size. If the next character sits further right, the edge becomes
                        // that x minus the padding; if the next x lies between the two, it becomes
                        // that x. The edge is never allowed past right.
                        f8 = charPositions[endChar] + f1;
                        int i3 = endChar + 1;
                        float f9;
                        if (i3 < charPositions.length) {
                            f9 = charPositions[i3];
                        } else {
                            f9 = 0.0f;
                        }
                        if (f9 > f8) {
                            f8 = f9 - f2;
                        } else if (f9 > charPositions[endChar]) {
                            f8 = f9;
                        }
                        f8 = Math.min(f8, right);
                    } else {
                        f8 = right;
                    }
                    if (localList == null)
                        localList = new ArrayList<>();
                    // The rectangle is widened by half the padding on the left and by the full
                    // padding on the right.
                    localList.add(new Rect((int) (f7 - f2 / 2.0F), (int) f6, (int) (f8 + f2), (int) f5));
                }
            }
        }
        return localList;
    }

    @Override
    public void setHasNote(boolean paramBoolean) {
        // Writes hasBitmap, not a separate note flag.
        this.hasBitmap = paramBoolean;
    }

    @Override
    public void setParagraphLevel(int paramInt) {
        // Overwrites endLine, where drawing is treated as having stopped.
        this.endLine = paramInt;
    }

    @Override
    public void setChapterContent(com.tormelin.bookread.lib.readfile.ParagraphData paramChapterContent) {
        this.paragraphData = paramChapterContent;
    }

    @Override
    public int getLineStartPos(int paramInt) {
        // Indexes outside lineStarts give 0; an unused slot returns -1.
        if ((paramInt >= 0) && (paramInt < lineStarts.length))
            return lineStarts[paramInt];
        return 0;
    }

    @Override
    public int getLineCount2() {
        // Returns currentLine, the first line drawn on the page.
        return currentLine;
    }

    /**
     * Returns the line holding a book position inside [startOffset, endOffset]: the last line,
     * before the first unused slot, whose starting offset is not above the position. Returns -1
     * outside the page.
     */
    @Override
    public int getPageIndexAt(long _position) {
        if (_position < startOffset || _position > endOffset)
            return -1;
        int length = lineStarts == null ? 0 : lineStarts.length;
        for (int i = 1; i <= length; i++) {
            if (i == length || lineStarts[i] == -1) {
                return i - 1;
            }
            if (getOffsetAt(i) > _position) {
                return i - 1;
            }
        }
        return -1;
    }

    @Override
    public long getOffsetAt(int paramInt) {
        // In an image paragraph every line maps to the paragraph's first offset.
        if ((hasBitmap) && (paragraphData.length() > 0))
            return paragraphData.getOffset(0);
        if ((paramInt < 0) || (paramInt >= lineStarts.length))
            return 0;
        if (lineStarts[paramInt] <= 0)
            return paragraphData.getOffset(0);
        return paragraphData.getOffset(lineStarts[paramInt]);
    }

    /**
     * Only the last line has a width here: the x of its last placed character. Any other line, or
     * no placed character, gives 0.
     */
    @Override
    public float getLineWidthAt(int paramInt) {
        if (paramInt == lineCount - 1) {
            int i = charPositions.length - 1;
            while ((i >= 0) && (charPositions[i] == com.tormelin.bookread.text.textpanel.TextPanel.POS_NONE))
                i--;
            if (i >= 0)
                return charPositions[i];
        }
        return 0.0f;
    }

    /**
     * Returns the book offset of a character, clamped to the last one. An index exactly one past
     * the end returns the last character's offset negated. On a newline, carriage return or NUL,
     * isUp scans back to the nearest other character and returns the offset just after it.
     * Example: text "ab\n" with ch 2 returns offset(2). Otherwise, or with no data, the result is
     * -1.
     */
    @Override
    public long getPositionAt(int ch, boolean isUp) {
        if ((paragraphData == null) || (paragraphData.length() == 0))
            return -1L;
        int i;
        if (ch >= paragraphData.length())
            i = paragraphData.length() - 1;
        else
            i = ch;
        if ((paragraphData.getText().charAt(i) != '\n') && (paragraphData.getText().charAt(i) != '\r') && (paragraphData.getText().charAt(i) != 0)) {
            // 超出末尾时返回负值
            if (ch == paragraphData.length())
                return paragraphData.getOffset(i) * -1L;
            return paragraphData.getOffset(i);
        }
        if (isUp) {
            i--;
            while (i >= 0) {
                if ((paragraphData.getText().charAt(i) != '\n') && (paragraphData.getText().charAt(i) != '\r') && (paragraphData.getText().charAt(i) != 0))
                    return paragraphData.getOffset(i + 1);
                i--;
            }
        }
        return -1L;
    }

    @Override
    public String getTextAt(float _x, float _y) {
        // Notes exist only after a draw; the first note whose start point is within touchSlop of
        // (x, y) on both axes gives its id as a string.
        if (notes == null)
            return null;
        int i = notes.size();
        for (int j = 0; j < i; j++) {
            NoteMark selectionInfo = notes.get(j);
            if ((Math.abs(selectionInfo.getStartX() - _x) <= touchSlop) && (Math.abs(selectionInfo.getStartY() - _y) <= touchSlop))
                return String.valueOf(selectionInfo.getNoteId());
        }
        return null;
    }

    /**
     * Number of characters from paramInt to the end of the drawn range. That end is the start of
     * endLine, or the text's end once the paragraph is finished. Returns 0 when currentLine is out
     * of range, or when paramInt lies before a non-zero current line's start.
     */
    public int getLineIndex(int paramInt) {
        int i = 0;
        if (currentLine < 0)
            return 0;
        if (lineStarts != null) {
            if (lineStarts.length <= currentLine)
                return 0;
            if ((currentLine != 0) && (paramInt < lineStarts[currentLine]))
                return 0;
            i = (endLine == -1 ? text.length() : lineStarts[(endLine)]) - paramInt;
        }
        return i;
    }

    @Override
    public int getLineOffset(int paramInt) {
        // Only the first used line is adjusted. From its start, the scan follows characters while
        // x does not decrease and returns the first one placed past LINE_START_X + 1, or the one
        // at LINE_START_X followed by such a character. Any other line, or a scan that ends,
        // returns the plain line start.
        if (lineStarts[paramInt] == -1)
            return 0;
        if (paramInt == getCharCount()) {
            int i = lineStarts[paramInt];
            while (i < text.length()) {
                if (i >= charPositions.length)
                    break;
                if ((i + 1 >= charPositions.length) || !(charPositions[i] <= charPositions[(i + 1)]))
                    break;
                if (((charPositions[i] < com.tormelin.bookread.text.textpanel.LayoutConstants.LINE_START_X + 0.0001D) && (i + 1 < text.length()) && (charPositions[(i + 1)] > com.tormelin.bookread.text.textpanel.LayoutConstants.LINE_START_X + 1)) || (charPositions[i] > com.tormelin.bookread.text.textpanel.LayoutConstants.LINE_START_X + 1))
                    return i;
                i++;
            }
        }
        return lineStarts[paramInt];
    }

    @Override
    public float drawLineText(com.tormelin.bookread.text.textpanel.TextPage paramTextPage, Paint paramPaint, float paramFloat, int paramInt, boolean paramBoolean) {
        // When the last draw finished the paragraph, the paragraph spacing from settings is added
        // to the returned y so the next paragraph starts below the gap.
        float f2 = drawLineRange(paramTextPage, paramPaint, paramFloat, false, paramInt, paramBoolean);
        float f1 = f2;
        if (getLastLine() == -1)
            f1 += com.tormelin.bookread.setting.ReadSettings.getInstance().getParagraphSpacing();
        return f1;
    }

    @Override
    public float drawLineRange(com.tormelin.bookread.text.textpanel.TextPage paramTextPage, Paint paramPaint, float paramFloat, boolean paramBoolean, int paramInt, boolean paramBoolean2) {
        // A draw that stopped before the last line resets the touch point to (0, 0), because
        // drawTextLines updates it only when the paragraph finishes.
        float f1 = drawTextLines(paramTextPage, paramPaint, paramFloat, paramBoolean, paramInt, paramBoolean2);
        if ((endLine != -1) && (endLine != lineCount - 1))
            updateTouchPoint(0.0f, 0.0f);
        return f1;
    }

    /**
     * Returns the index of the first used lineStarts entry, or 0 when every entry is unused.
     */
    @Override
    public int getCharCount() {
        int i = 0;
        while (i < lineStarts.length) {
            if (lineStarts[i] != -1)
                return i;
            i++;
        }
        return 0;
    }

    /**
     * Updates the start point of the note with this id, or appends a new entry; it does nothing
     * before the first draw has created the list.
     */
    protected void putNotePosition(int noteId, int posX, int posY) {
        if (notes != null) {
            int size = notes.size();
            for (int i = 0; i < size; i++) {
                if (notes.get(i).getNoteId() == noteId) {
                    notes.get(i).setStartPoint(posX, posY);
                    return;
                }
            }
            NoteMark selectionInfo = new NoteMark();
            selectionInfo.setNoteId(noteId);
            selectionInfo.setStartPoint(posX, posY);
            notes.add(selectionInfo);
        }
    }

    /**
     * Sizes lineStarts from the text length and fills every slot with -1, which the rest of the
     * class reads as an unused line. A retry doubles the previous size. Otherwise the estimate is
     * length/3 + 5 for text sizes over 30 or length/5, plus length/4 when 80 minus both margins
     * exceeds 30, plus 2. It is capped at the length and never below 1. Example: 100 characters,
     * size 20, margins 10 + 10 gives 20 + 25 + 2 = 47.
     */
    protected int[] allocateLines(int contentLength, boolean typeSetError) {
        int size;
        if (lineStarts != null && typeSetError) {
            size = lineStarts.length * 2;
        } else {
            if (com.tormelin.bookread.setting.ReadSettings.getInstance().getTextSize() > 30) {
                size = text.length() / 3 + 5;
            } else {
                size = text.length() / 5;
            }
            if (80 - (com.tormelin.bookread.setting.ReadSettings.getInstance().getLeftMargin() + com.tormelin.bookread.setting.ReadSettings.getInstance().getRightMargin()) > 30) {
                size += text.length() / 4;
            }
            size += 2;
            if (size > text.length()) {
                size = text.length();
            }
        }
        int max = Math.max(1, size);
        lineStarts = new int[max];
        for (int i = 0; i < max; i++) {
            lineStarts[i] = -1;
        }
        return lineStarts;
    }

    /**
     * Draws from currentLine at baseline yPos until the text ends or the next line would reach
     * drawHeight, unless forced. It returns the baseline where drawing stopped. After a full draw
     * it returns the last baseline plus the text size. endLine, usedHeight and topY are left
     * describing what was drawn.
     */
    public float drawTextLines(com.tormelin.bookread.text.textpanel.TextPage pageBitmap, Paint textPaint, float yPos, boolean isForce, int drawHeight, boolean rotated) {
        // 画布
        com.tormelin.bookread.text.textpanel.TextPageRenderer page2 = pageBitmap.getPageRenderer();
        // 文字内容
        StringBuffer sb = page2.getTextBuffer(paragraphData.type);
        // 文字位置
        float[] positions = page2.getTextPositions(paragraphData.type);
        // positions holds an (x, y) pair for every character already in the renderer's buffer,
        // possibly from earlier paragraphs, so the next free slot is twice the buffer's length.
        int posIndex = sb.length() * 2;
        if ((charPositions == null) || (charPositions.length <= 0))
            return yPos;

        float textSize = textPaint.getTextSize();
        reachedEnd = false;
        notesDrawn = false;
        if (notes == null)
            notes = new ArrayList<NoteMark>();
        else
            notes.clear();

        int margin = com.tormelin.bookread.text.textpanel.TextPage.getMargin();
        int right = pageBitmap.getBitmapWidth() - margin;
        // In orientation mode 1 with insets enabled, the safe insets narrow the line's right edge.
        if ((settings.getOrientationMode() == 1) && (settings.isInsetEnabled())) {
            Rect insets = PageGeometry.getSafeInsets();
            right -= insets.left + insets.right;
        }
        topY = yPos - textSize;
        if (currentLine == -1)
            currentLine = 0;
        // endLine starts on currentLine and is incremented for each new line, so on return it
        // names the last line drawn.
        endLine = currentLine;
        int i = lineStarts[endLine];
        if (i == -1)
            return yPos;

        int lineStartChar = i;
        boolean firstLine = true;
        outer:
        for (; i < text.length(); i++) {
            int pos = (int) charPositions[i];
            // 位置相同的连续字符按码点整体绘制
            int repeat = 0;
            // Up to three following characters with exactly the same x as this one count as one
            // glyph. They are drawn together with the character at i, and i then skips past them.
            for (int k = 1; k < 4; k++) {
                int next = i + k;
                if (next >= text.length())
                    break;
                if (charPositions[next] != charPositions[i])
                    break;
                repeat++;
            }
            // A run is a new line when its x is not beyond the previous character's; y then
            // advances by one line. The endLine count and the height check below are not part of
            // this path.
            if (repeat > 0) {
                if (i != lineStartChar && charPositions[i] < charPositions[i - 1] + 0.001F
                        && pos != com.tormelin.bookread.text.textpanel.TextPanel.POS_NONE) {
                    yPos += lineSpacing + textSize;
                }
                // The substring covers the run, or the whole code point at i when that is longer,
                // so this path does not split a surrogate pair at i.
                page2.addText(text.substring(i, Math.max(i + repeat + 1, i + Character.charCount(text.codePointAt(i)))), charPositions[i], yPos);
                i += repeat;
            } else if (pos != com.tormelin.bookread.text.textpanel.TextPanel.POS_SKIP) {
                int savedStart = lineStartChar;
                // 新的一行开始时画下划线
                if (charPositions[i] < com.tormelin.bookread.text.textpanel.TextPanel.POS_NONE
                        && (firstLine || charPositions[i] < charPositions[i - 1] + 0.001F)) {
                    // The line's baseline is the current one for the first line and one step lower
                    // for a wrapped line; nothing is drawn when it falls at or past drawHeight.
                    float lineY;
                    if (firstLine) {
                        lineY = yPos;
                    } else {
                        lineY = yPos + textSize + lineSpacing;
                    }
                    if (lineY < drawHeight) {
                        int line = getLineStartIndex(i);
                        if (hasBackgroundImage) {
                            float lineEnd = right - com.tormelin.bookread.text.textpanel.LayoutConstants.RIGHT_PADDING;
                            // On the paragraph's last line the underline ends after the last
                            // placed character, skipping trailing entries at or above POS_NONE,
                            // and is clamped to right minus RIGHT_PADDING.
                            if (line == getBreakCount() - 1) {
                                int last = charPositions.length - 1;
                                while (last >= i && charPositions[last] > com.tormelin.bookread.text.textpanel.TextPanel.POS_NONE - 0.1) {
                                    last--;
                                }
                                lineEnd = charPositions[last] + textSize;
                                int padding = com.tormelin.bookread.text.textpanel.LayoutConstants.RIGHT_PADDING;
                                if (lineEnd > right - padding) {
                                    lineEnd = right - padding;
                                }
                            }
                            page2.addLine(charPositions[getLineOffset(line)], com.tormelin.bookread.util.ReaderUtils.dpToPxRounded(3.0F) + lineY,
                                    lineEnd, lineY + com.tormelin.bookread.util.ReaderUtils.dpToPxRounded(3.0F));
                        }
                        firstLine = false;
                    }
                }
                if (pos != com.tormelin.bookread.text.textpanel.TextPanel.POS_NONE) {
                    char charAt = text.charAt(i);
                    if (endLine < lineStarts.length && endLine >= 0 && lineStarts[endLine] < charPositions.length && lineStarts[endLine] >= 0) {
                        // BigDecimal avoids float error when scaling the x of the line's first
                        // character by 100. Example: 12.31 becomes 1231, which is odd, so
                        // characters on that line go through normalizePunctuation.
                        float floatValue = new BigDecimal(Float.toString(charPositions[lineStarts[endLine]]))
                                .multiply(new BigDecimal(100)).floatValue();
                        if (lineStarts[endLine] != -1 && (int) floatValue % 2 == 1) {
                            charAt = com.tormelin.bookread.text.textpanel.TextPanel.normalizePunctuation(charAt);
                        }
                    }
                    int cur;
                    // Between two POS_IMAGE_TAG entries, the characters marked POS_IMAGE_CHAR
                    // spell the image path passed to BitmapUtils.
                    if (pos == com.tormelin.bookread.text.textpanel.TextPanel.POS_IMAGE_TAG) {
                        // 图片标记之间的字符是图片地址
                        StringBuilder builder = new StringBuilder(text.length());
                        cur = i;
                        while (true) {
                            int next = cur + 1;
                            if (next < charPositions.length) {
                                if (charPositions[next] == com.tormelin.bookread.text.textpanel.TextPanel.POS_IMAGE_CHAR) {
                                    builder.append(text.charAt(next));
                                    cur = next;
                                    continue;
                                }
                                cur = next;
                            }
                            if (charPositions[cur] == com.tormelin.bookread.text.textpanel.TextPanel.POS_IMAGE_TAG) {
                                BitmapUtils.setViewHeight(drawHeight);
                                yPos += (float) BitmapUtils.drawImage(pageBitmap,
                                        page2.new ImageInfo(builder.toString(), htmlPath, assistantPath), textPaint, yPos, isForce);
                                // An image that ends past drawHeight stops the page unless forced.
                                // endLine becomes 0, hasBitmap is cleared, and the positions array
                                // is stored back before returning.
                                if (yPos > drawHeight && !isForce) {
                                    needsRedraw = true;
                                    setHasNote(false);
                                    usedHeight = yPos - topY;
                                    endLine = 0;
                                    page2.setTextPositions(paragraphData.type, positions);
                                    return yPos;
                                }
                                needsRedraw = false;
                                // endLine advances by the number of characters from the opening
                                // tag to the closing one, and the scan resumes after the span.
                                endLine += cur - i;
                                setHasNote(true);
                                i = cur;
                                lineStartChar = cur;
                                continue outer;
                            }
                            break;
                        }
                    } else {
                        cur = i;
                    }
                    // 换行，超出高度时结束本页
                    if (cur != savedStart && charPositions[cur] < charPositions[cur - 1] + 0.001F
                            && pos != com.tormelin.bookread.text.textpanel.TextPanel.POS_NONE) {
                        int line = ++endLine;
                        yPos += lineSpacing + textSize;
                        float limit = drawHeight;
                        // Example: drawHeight 1000, yPos 960, spacing 10, text size 40 gives 1010,
                        // which stops the page. A maxLines limit also stops it when the new line's
                        // index equals maxLines.
                        if (yPos >= limit || (yPos - limit < 10.0F && maxLines > 0 && line == maxLines)) {
                            if (debug) {
                                new StringBuilder().append("charDraw = ").append(charAt);
                                new StringBuilder().append("yOffset:").append(yPos).append("drawHeight:")
                                        .append(drawHeight).append(":").append(text.toString());
                            }
                            // endLine steps back to the last line actually drawn; the returned y
                            // is the baseline of the line that did not fit.
                            endLine--;
                            usedHeight = yPos - topY;
                            page2.setTextPositions(paragraphData.type, positions);
                            return yPos;
                        }
                    }
                    if (charAt != '\ufffd' && charAt != '\0') {
                        // A keyword character is drawn over a rectangle in the search color,
                        // spanning its measured width plus 1 px each side, and goes to the
                        // renderer's keyword list instead of the shared buffer.
                        if (keywordLength != 0 && isKeywordAt(cur)) {
                            // 搜索关键字高亮
                            float f = charPositions[cur] - 1.0F;
                            float f1 = yPos - textPaint.getTextSize() + 4.0F;
                            float f2 = 1.0F + (charPositions[cur] + textPaint.measureText("" + text.charAt(cur)));
                            int color = settings.getSearchHighlightColor();
                            i = cur;
                            page2.addColorRect(f, f1, f2, yPos + 4.0F, color);
                            // The keyword text color is made from the highlight color by shifting
                            // and inverting its bits and forcing full alpha.
                            page2.setKeyWordColor(~(settings.getSearchHighlightColor() << 2) >> 2 | 0xff000000);
                            page2.addKeyWordChar(charAt, charPositions[i], yPos);
                        } else {
                            i = cur;
                            sb.append(charAt);
                            // ReaderUtils.ensureCapacity may return a different array, which is
                            // why positions is stored back into the renderer on every return.
                            int next = posIndex + 1;
                            // ensureCapacity may hand back a different array, which is why
                            // positions is stored back into page2 before returning.
                            positions = com.tormelin.bookread.util.ReaderUtils.ensureCapacity(positions, next);
                            positions[posIndex] = charPositions[i];
                            positions[next] = yPos;
                            posIndex += 2;
                        }
                    } else {
                        i = cur;
                    }
                }
                // Restores the drawn range's start, so the wrap test above keeps comparing against
                // where this draw began.
                lineStartChar = savedStart;
            }
        }
        page2.setTextPositions(paragraphData.type, positions);
        // -1 marks the paragraph as fully drawn; isLastParagraph, getLineIndex and
        // getPageCharCount branch on it.
        endLine = -1;
        usedHeight = yPos - topY;
        try {
            // The last pair in positions gives the last character's point. With nothing appended,
            // posIndex is 0, the index is negative, and the caught exception falls back to (0, 0).
            float lastX = positions[posIndex - 2];
            updateTouchPoint(lastX, positions[posIndex - 1]);
        } catch (Throwable e) {
            com.tormelin.bookread.lib.util.LogUtil.error(e);
            updateTouchPoint(0.0F, 0.0F);
        }
        return yPos + textSize;
    }

    /**
     * For an image paragraph, returns the text between the first \036 and the first \027
     * character, joined with "/" to the path resolved from htmlPath and assistantPath. Otherwise,
     * or if that substring throws, it returns an empty string.
     */
    @Override
    public String getText() {
        String str = "";
        if (hasBitmap) {
            String text = this.text.toString();
            int i = 0;
            while (i < text.length() && text.charAt(i) != '\036')
                i++;
            int j = 0;
            while (j < text.length() && text.charAt(j) != '\027')
                j++;
            try {
                String temp = text.substring(i + 1, j);
                str = BitmapUtils.resolvePath(htmlPath, assistantPath) + "/" + temp;
            } catch (Exception e) {
                LogUtils.error(e);
            }
        }
        return str;
    }

    /**
     * X of the character found at x paramFloat by getCharIndexAt, searching from paramInt.
     */
    @Override
    public float getLineWidth(int paramInt, float paramFloat) {
        int i = 0;
        if ((charPositions == null) || (charPositions.length == 0))
            return 0.0f;
        i = getCharIndexAt(paramInt, paramFloat);
        return charPositions[i];
    }

    /**
     * First x at or after the index that is not POS_NONE, or -1 when none remains.
     */
    @Override
    public float getCharOffsetX(int paramInt) {
        for (int i = paramInt; i >= 0 && i < charPositions.length; i++) {
            if (charPositions[i] != com.tormelin.bookread.text.textpanel.TextPanel.POS_NONE)
                return charPositions[i];
        }
        return -1.0F;
    }

    /**
     * Scans forward from ch, clamped to the array, for the character whose span holds x f. A
     * character ending a line, where the next x is not larger and both are at or left of f, also
     * matches. Example: positions {10, 30, 50, 10} with f 40 return 1, and with f 70 return 2. The
     * last index is returned when reached.
     */
    @Override
    public int getCharIndexAt(int ch, float f) {
        int i = 0;
        if ((charPositions == null) || (charPositions.length == 0))
            return 0;
        int start;
        if (ch >= charPositions.length)
            start = charPositions.length - 1;
        else
            start = ch;
        if (start >= 0)
            i = start;
        while (i < charPositions.length) {
            if (i + 1 > charPositions.length - 1)
                return i;
            if ((i == 0) && (charPositions[i] > com.tormelin.bookread.text.textpanel.LayoutConstants.LINE_START_X) && (f <= charPositions[i]))
                return i;
            if (((charPositions[i] == com.tormelin.bookread.text.textpanel.LayoutConstants.LINE_START_X) && (f <= charPositions[i])) || ((charPositions[i] <= f) && (charPositions[(i + 1)] > f)))
                return i;
            if ((charPositions[i] <= f) && (charPositions[(i + 1)] <= f) && (charPositions[i] >= charPositions[(i + 1)])) {
                return i;
            }
            i++;
        }
        return ch;
    }

    /**
     * Returns the first used line whose range holds the index, where a line followed by an unused
     * slot or the array's end is open-ended; -1 when the index precedes every start.
     */
    protected int findLineOfChar(int index) {
        for (int i = 0; i < lineStarts.length; i++) {
            if (lineStarts[i] != -1) {
                int next = i + 1;
                if (next < lineStarts.length) {
                    if (lineStarts[next] != -1) {
                        if (lineStarts[i] <= index && lineStarts[next] > index) {
                            return i;
                        }
                    } else if (lineStarts[i] <= index) {
                        return i;
                    }
                } else if (lineStarts[i] <= index) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Characters drawn on the page: from currentLine's start to the start of the line after
     * endLine, or to the text's end once the paragraph is finished.
     */
    public int getPageCharCount() {
        if (endLine == -1) {
            return text.length() - lineStarts[currentLine];
        }
        return lineStarts[endLine + 1] - lineStarts[currentLine];
    }

    /**
     * Clears the search matches so no character is highlighted on the next draw.
     */
    @Override
    public void recycle() {
        keywordPositions = null;
        keywordLength = 0;
        keywordCount = 0;
    }

    /**
     * 比对句子，查看高亮的位置
     */
    @Override
    public void setTitle(String paramString) {
        // Matches do not overlap: each search resumes after the end of the previous match, and
        // collection stops at 300.
        int j = text.indexOf(paramString, 0);
        keywordLength = paramString.length();
        keywordPositions = new int[300];
        while (keywordCount < 300 && j != -1) {
            keywordPositions[keywordCount] = j;
            keywordCount++;
            j = text.indexOf(paramString, j + paramString.length());
        }
    }

    /**
     * Offsets are mapped to characters as offset minus startOffset. Example: page 1000 to 1050,
     * range 990 to 1010 gives substring(0, 10). Ranges that miss the page return null.
     */
    @Override
    public String getNoteText(long paramLong1, long paramLong2) {
        if ((text == null) || (text.length() == 0))
            return null;
        if ((paramLong1 >= endOffset) || (paramLong2 < startOffset))
            return null;
        long l1 = Math.max(paramLong1, startOffset);
        long l2 = Math.min(endOffset, paramLong2);
        return text.substring(Math.max(0, (int) (l1 - startOffset)), Math.min(text.length(), (int) (l2 - startOffset)));
    }

    @Override
    public String getLineText(int paramInt) {
        // Returns text from the line's start to the end of the paragraph, not only that line.
        if (lineStarts[paramInt] == -1)
            return "";
        return text.substring(lineStarts[paramInt], text.length());
    }

    /**
     * Counts the used lineStarts entries once and caches the count in lineCount. Image paragraphs
     * return lineCount unchanged.
     */
    @Override
    public int getBreakCount() {
        if (hasBitmap)
            return lineCount;
        if (lineCount == 0)
            for (int j = 0; j < lineStarts.length; j++) {
                if (lineStarts[j] != -1)
                    lineCount += 1;
            }
        return lineCount;
    }

    /**
     * Last character of a line: one before the next used, non-zero line start, or the text's last
     * character.
     */
    protected final int getLineEndChar(int index) {
        int length;
        while (true) {
            index++;
            if (index >= lineStarts.length) {
                length = text.length();
                break;
            }
            if (lineStarts[index] != -1 && lineStarts[index] != 0) {
                length = lineStarts[index];
                break;
            }
        }
        length--;
        return length;
    }

    @Override
    public void onRelease() {
        BufferUtil.normalize(text);
    }

    @Override
    public StringBuffer getData() {
        return text;
    }

    @Override
    public void release3() {
    }

    /**
     * Next x after the index on the same line; reaching a line-start position (LINE_START_X or
     * that plus 0.01) or the end gives -1.
     */
    protected float findNextCharX(float[] paramArrayOfFloat, int paramInt) {
        int i = paramInt;
        while (++i >= 0 && i < paramArrayOfFloat.length) {
            if ((paramArrayOfFloat[i] == com.tormelin.bookread.text.textpanel.LayoutConstants.LINE_START_X) || (paramArrayOfFloat[i] == com.tormelin.bookread.text.textpanel.LayoutConstants.LINE_START_X + 0.01F))
                break;
            if (paramArrayOfFloat[i] != com.tormelin.bookread.text.textpanel.TextPanel.POS_NONE)
                return paramArrayOfFloat[i];
        }
        return -1.0F;
    }

    @Override
    public float layout(float paramFloat1, float paramFloat2, int paramInt) {
        return 0;
    }

    @Override
    public float getTop() {
        return topY;
    }

    @Override
    public float getHeight() {
        return usedHeight;
    }

    public boolean isReachedEnd() {
        return reachedEnd;
    }

    /**
     * True for the last line, or for every line in an image paragraph.
     */
    @Override
    public boolean isLineVisible(int paramInt) {
        if ((paramInt == lineCount - 1) || (hasBitmap))
            return true;
        return false;
    }

    public boolean isNotesDrawn() {
        return notesDrawn;
    }

    /**
     * X of the line's first character as adjusted by getLineOffset, or 0 when the line or that
     * index is out of range.
     */
    @Override
    public float getLineX(int paramInt) {
        if ((paramInt < 0) || (paramInt >= lineCount))
            return 0.0F;
        paramInt = getLineOffset(paramInt);
        if ((paramInt < 0) || (paramInt >= charPositions.length))
            return 0.0F;
        return charPositions[paramInt];
    }

    @Override
    public float getMarginLeft() {
        // Returns topY.
        return topY;
    }

    @Override
    public com.tormelin.bookread.lib.readfile.ParagraphData getChapterContent() {
        return paragraphData;
    }

    @Override
    public float getMarginBottom() {
        // Bottom of the drawn part: topY plus the height used by the last draw.
        return topY + usedHeight;
    }

    /**
     * Returns the index of the last used lineStarts entry, or 0 when none is used.
     */
    @Override
    public int getFirstLine() {
        int i = lineStarts.length - 1;
        while (i >= 0) {
            if (lineStarts[i] != -1) {
                return i;
            }
            i--;
        }
        return 0;
    }

    @Override
    public void setLocation(long position) {
        // Stores the page's start offset; getNoteText and getHighlightRects map offsets to
        // characters relative to it.
        this.startOffset = position;
    }

    /**
     * Returns the line lindex used lines after currentLine, with lindex clamped below the break
     * count. Example: currentLine 2 with all slots used and lindex 3 gives 5. If that slot is
     * unused, the last line is tried, then currentLine.
     */
    @Override
    public int getLineEndIndex(int lindex) {
        int i = getBreakCount();
        if ((i <= 0) || (i > lineStarts.length))
            return 0;
        if (lindex >= i)
            lindex = i - 1;
        int lineStart = 0;
        int j = currentLine;
        while ((j < lineStarts.length) && (lineStart < lindex)) {
            if (lineStarts[j] != -1)
                lineStart++;
            j++;
        }
        if ((j != lineStarts.length) && (lineStarts[j] != -1)) {
            return j;
        }
        if (j >= i) {
            int lineIndex = i - 1;
            if (lineStarts[lineIndex] != -1)
                return lineIndex;
        }
        return currentLine;
    }

    /**
     * Linear scan of every stored match; cost grows with keywordCount for each character drawn.
     */
    protected final boolean isKeywordAt(int position) {
        for (int i = 0; i < keywordCount; i++) {
            if (position >= keywordPositions[i] && position < keywordPositions[i] + keywordLength) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the first used line, and everything after it, is only the listed spaces, tabs,
     * NULs and line breaks.
     */
    @Override
    protected boolean canMoveLeft() {
        boolean bool = false;
        if (lineStarts.length <= 0)
            return bool;
        for (int i = 0; i < lineStarts.length; i++) {
            if (lineStarts[i] >= 0) {
                int j = lineStarts[i];
                boolean k = false;
                while (j < text.length()) {
                    if ((text.charAt(j) != 12288) && (text.charAt(j) != '\t') && (text.charAt(j) != ' ') && (text.charAt(j) != 0) && (text.charAt(j) != '\r') && (text.charAt(j) != '\n')) {
                        k = true;
                        break;
                    }
                    j++;
                }
                if (!k) {
                    bool = true;
                }
                return bool;
            }
        }
        return bool;
    }

    /**
     * Same test as canMoveLeft, applied from the last used line to the text's end.
     */
    @Override
    protected boolean canMoveRight() {
        boolean bool = false;
        if (lineStarts.length <= 0)
            return bool;
        for (int i = lineStarts.length - 1; i >= 0; i--) {
            if (lineStarts[i] >= 0) {
                int j = lineStarts[i];
                int k = 0;
                while (j < text.length()) {
                    if ((text.charAt(j) != 12288) && (text.charAt(j) != '\t') && (text.charAt(j) != ' ') && (text.charAt(j) != 0) && (text.charAt(j) != '\r') && (text.charAt(j) != '\n')) {
                        k = 1;
                        break;
                    }
                    j++;
                }
                if (k == 0) {
                    bool = true;
                }
                return bool;
            }
        }
        return bool;
    }

    /**
     * 画高亮
     */
    @Override
    public void drawNote(com.tormelin.bookread.text.textpanel.TextPage textPage, Canvas canvas, Paint paint, com.tormelin.bookread.book.BookNote note) {
        // Image paragraphs, a null note and empty text draw nothing; otherwise each rectangle from
        // getHighlightRects is filled with the given paint.
        if (hasBitmap)
            return;
        if (note == null)
            return;
        if ((text == null) || (text.length() == 0))
            return;
        List<Rect> localList = getHighlightRects(textPage, note);
        if ((localList != null) && (localList.size() > 0)) {
            for (int i = 0; i < localList.size(); i++)
                /* 将各部分绘制到canvas上 */
                canvas.drawRect(localList.get(i), paint);
        }
    }

    /**
     * Trims the text, lays it out and sets currentLine to the first used line, or 0 when none is
     * used. It then loads settings, which fills lineSpacing and the background flag before any
     * draw.
     */
    public PageLayout(StringBuffer text, com.tormelin.bookread.text.textpanel.TextPanel textPanel, com.tormelin.bookread.setting.ReadSettings config, String htmlPath, String assistantPath, int l) {
        // 全角空格替换为半角空格
        this.text = new StringBuffer(trimLine(text.toString().replace('　', ' ')));
        onRelease();

        // layoutPlain receives lineStarts, filled with -1, to write line starts into. A null
        // result means layout failed, and the second call retries with a doubled array.
        charPositions = textPanel.layoutPlain(this.text, lineStarts = allocateLines(this.text.length(), false), l);
        contentWidth = textPanel.getWidth();
        if (charPositions == null) {
            charPositions = textPanel.layoutPlain(this.text, lineStarts = allocateLines(this.text.length(), true), l);
        }
        for (currentLine = 0; currentLine < lineStarts.length && lineStarts[currentLine] == -1; currentLine++)
            ;
        if (currentLine == lineStarts.length)
            currentLine = 0;
        settings = config;
        this.htmlPath = htmlPath;
        this.assistantPath = assistantPath;
        needsRedraw = false;
        touchHandler.setParagraph(this);
        if (settings == null)
            settings = com.tormelin.bookread.setting.ReadSettings.getInstance();
        loadSettings();
    }

    private PageLayout() {

    }

    /**
     * The text buffer and paragraphData are shared with ts. lineStarts, charPositions and the
     * notes list are copied, but the NoteMark objects inside the list are shared. Keyword
     * state and maxLines are not copied; lineSpacing and the background flag are reloaded from
     * settings.
     */
    public PageLayout(PageLayout ts) {
        super(ts);
        needsRedraw = false;
        text = ts.text;
        lineStarts = new int[ts.lineStarts.length];
        for (int i = 0; i < ts.lineStarts.length; i++) {
            lineStarts[i] = ts.lineStarts[i];
        }
        charPositions = new float[ts.charPositions.length];
        for (int i = 0; i < charPositions.length; i++) {
            charPositions[i] = ts.charPositions[i];
        }
        currentLine = ts.currentLine;
        endLine = ts.endLine;
        startOffset = ts.startOffset;
        endOffset = ts.endOffset;
        paragraphData = ts.paragraphData;
        if (ts.notes != null) {
            notes = new ArrayList<>();
            int size = ts.notes.size();
            for (int i = 0; i < size; i++) {
                notes.add(ts.notes.get(i));
            }
        } else {
            notes = ts.notes;
        }
        settings = ts.settings;
        htmlPath = ts.htmlPath;
        assistantPath = ts.assistantPath;
        hasBitmap = ts.hasBitmap;
        lineCount = ts.lineCount;
        usedHeight = ts.usedHeight;
        contentWidth = ts.contentWidth;
        imageLineCount = ts.imageLineCount;
        reachedEnd = ts.reachedEnd;
        notesDrawn = ts.notesDrawn;
        touchSlop = ts.touchSlop;
        topY = ts.topY;
        // The handler's state is copied from the source, then pointed back at this copy.
        if (touchHandler != null) {
            touchHandler.copyFrom(ts.touchHandler);
            touchHandler.setParagraph(this);
        }
        if (settings == null)
            settings = com.tormelin.bookread.setting.ReadSettings.getInstance();
        loadSettings();
    }

    /**
     * Must run after settings is assigned; drawTextLines and getHighlightRects depend on both
     * values it sets.
     */
    protected void loadSettings() {
        lineSpacing = settings.getLineSpacing();
        hasBackgroundImage = settings.getBackgroundImage() != null;
    }

    @Override
    public void adjustHeight(float pageHeight) {
        // Lines that fit in the page height: example 1000 / (40 + 10) gives 20, so endLine becomes
        // currentLine + 20.
        maxLines = (int) (pageHeight / (getTextSize2() + lineSpacing));
        endLine = (currentLine + maxLines);
        usedHeight = pageHeight;
    }

    /**
     * Returns the used line from currentLine onward that holds the character. The line
     * getFirstLine returns matches any index that reaches it. An index before currentLine's start
     * gives 0.
     */
    @Override
    public int getLineStartIndex(int paramInt) {
        if (paramInt < lineStarts[this.currentLine])
            return 0;
        for (int i = this.currentLine; i <= getBreakCount(); i++) {
            if (lineStarts[i] == -1)
                continue;
            if ((i == getFirstLine())
                    || ((paramInt >= lineStarts[i]) && (i + 1 < lineStarts.length) && (paramInt < lineStarts[(i + 1)]))) {
                return i;
            }
        }
        return 0;
    }

    private int getExtraLineSpacing() {
        // Integer arithmetic: text size 24 adds (24 + 12) / 3 = 12 to lineSpacing.
        return lineSpacing
                + (com.tormelin.bookread.setting.ReadSettings.getInstance().getTextSize() + 12) / 3;
    }

    /**
     * A positive value makes drawTextLines stop when the new line index equals it, even if height
     * remains.
     */
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public int getCurrentLineStart() {
        return getLineStartPos(currentLine);
    }

    protected int getFirstCharIndex() {
        return lineStarts[currentLine];
    }

    protected int getTextLength() {
        return text.length();
    }

    @Override
    public int getLastLine() {
        return endLine;
    }

    public int[] getWordRange(int index) {
        // Delegates to TextParagraph.findLineBounds on this paragraph's text with false as the
        // last argument.
        return TextParagraph.findLineBounds(index, text, false);
    }

    @Override
    public long getEnd() {
        return endOffset;
    }
}
