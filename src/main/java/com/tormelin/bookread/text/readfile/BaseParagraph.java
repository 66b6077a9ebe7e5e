/*
 * Base for a paragraph that is rendered as a single block instead of lines of text. drawLineRange
 * asks layout for the block's bottom edge and records in lastLine whether it fits within the page
 * height. Many of the line and character queries here return fixed values. Touch is tracked as a
 * press: a down inside isTouchInside followed by an up inside becomes onClick2, with the
 * onTouchDown and onTouchUp hooks fired around it. Start, end and paragraphData are stored by
 * setters, and the copy constructor carries them over.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Paint;
import android.view.MotionEvent;

import com.tormelin.bookread.lib.readfile.ParagraphData;
import com.tormelin.bookread.lib.util.BufferUtil;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.textpanel.TextPage;

public abstract class BaseParagraph extends TextParagraph implements
		ParagraphRenderer, ParagraphTouchListener {
	/**
	 * -1 means the last layout fit within the page, and 0 means it ran past pageHeight;
	 * setParagraphLevel also overwrites it. isLastParagraph and isNotOverflow both read -1 as
	 * fitting, which includes the state before any layout.
	 */
	private int lastLine = -1;
	/**
	 * Stays -1 until setCharOffset or isPageBreak stores a value; getLineCount2 returns it.
	 */
	private int firstLine = -1;
	/**
	 * Only the copy constructor changes this from 1 in this class; getBreakCount returns it.
	 */
	private int mode = 1;
	protected StringBuffer text;
	private long start;
	private long end;
	private ParagraphData paragraphData;
	
	public BaseParagraph(StringBuffer data) {
		text = data;
		BufferUtil.prepare(data);
	}

	@Override
	public float drawLineText(TextPage page, Paint mPaint, float lineTop,
			int pageHeight, boolean compress) {
		// The block is placed at x 0 and the given top; newPage is always passed as false from
		// here.
		float bottom = drawLineRange(page, mPaint, lineTop, false, pageHeight, compress);
		
		// Spacing is added only when the block fit. For example, a layout bottom of 400 on a 1000
		// px page with 20 spacing returns 420, while an overflowing block returns its raw bottom.
		if (getLastLine() == -1) {
			// there is blank line between paragraphs
			bottom += ReadSettings.getInstance().getParagraphSpacing();
		}
		
		return bottom;
	}

	public void setLineCount(int breaklineCount) {}

	/**
	 * True while a gesture that began inside the touch area is in progress.
	 */
	private transient boolean pressed = false;
	
    @Override
    public boolean isHit(float x, float y, int action) {
        boolean isInArea = isTouchInside(x, y);
        // Only ACTION_DOWN can start a press, so a gesture that begins outside is ignored even if
        // it later moves inside.
        if (action == MotionEvent.ACTION_DOWN) {
            this.pressed = isInArea;
            if (pressed) {
            	onTouchDown();
            }
        }

        if (this.pressed) {
            // Only ACTION_UP ends a press. Moves and cancels leave pressed set. The method returns
            // true only when the up is also inside and onClick2 fired; every other path returns
            // false, including the down itself.
            if (action == MotionEvent.ACTION_UP) {
                boolean clickHandled = isInArea && this.pressed;
                if (clickHandled) {
                	onClick2((int) x, (int) y);
                }
                if (pressed) {
                	pressed = false;
                	onTouchUp();
                }
				pressed = false;
                return clickHandled;
            }
        }

        return false;
    }
	
    /**
     * Returns false by default, so this base class never starts a press; subclasses supply the
     * real hit area.
     */
    protected boolean isTouchInside(float x, float y) {
        return false;
    }
	
	protected boolean isPressed() {
		return this.pressed;
	}

    protected void onTouchDown() {}

	protected void onTouchUp() {}

	protected void onClick2(int x , int y) {}
	
	@Override
	public float drawLineRange(TextPage page, Paint mPaint, float lineTop,
			boolean newPage, int pageHeight, boolean compress) {
		float result = layout(0, lineTop, pageHeight);
		
		// Example: a layout bottom of 1200 on a 1000 px page sets lastLine to 0, which stops
		// ClippedPageView.draw2 from painting.
		if (result <= pageHeight) {
			lastLine = -1;
		} else {
			lastLine = 0;
		}
		
		return result;
	}

	/**
	 * Text buffer and paragraphData are shared by reference with the source rather than
	 * duplicated.
	 */
	public BaseParagraph(BaseParagraph paragraph) {
		super(paragraph);
		this.firstLine = paragraph.firstLine;
		this.lastLine = paragraph.lastLine;
		this.mode = paragraph.mode;
		this.start = paragraph.start;
		this.end = paragraph.end;
		this.paragraphData = paragraph.paragraphData;
		this.text = paragraph.text;
	}

	public void setCharOffset(int lineCountInsideChapter) {
		firstLine = lineCountInsideChapter;
	}

	public int findCharOffset(int lineNumberInsideParagraph,
			String paragraphText) {		
		return 0;
	}

	@Override
	public void setStartPosition(long positionInsideChapter) {
		// The position given here becomes the value returned by getEnd; getStart comes from
		// setLocation.
		end = positionInsideChapter;
	}

	@Override
	public float measureLine(int lineStart, int lineEnd, float offsetX, int maxLineWidth, boolean adjustMeasuredTextWidth) {
		return 0;
	}
	
	@Override
	public boolean isPageBreak(int lastLineInsideChapter) {
		// Stores the given line as firstLine and reports a page break on every call.
		firstLine = lastLineInsideChapter;
		return true;
	}

	@Override
	public float getLineWidth(int charIndexInParagraph, float offset) {
		return 0;
	}

	@Override
	public void setHasNote(boolean hasTouchemp) {}

	@Override
	public float getCharOffsetX(int index) {
		return -1;
	}

	@Override
	public void setTitle(String title) {}

	@Override
	public void setParagraphLevel(int paragraphLevel) {
		// Overwrites the fit marker, so isNotOverflow reflects this value until the next
		// drawLineRange.
		lastLine = paragraphLevel;
	}

	@Override
	public String getLineText(int lineCount) {
		return "";
	}

	@Override
	public void setChapterContent(ParagraphData chapterContent) {
		paragraphData = chapterContent;
	}

	public int getLineIndex(int lineNum) {
		return 0;
	}

	@Override
	public void setLocation(long offset) {
		this.start = offset;
	}

	@Override
	public int getLineOffset(int lineIndexInsideChapter) {		
		return 0;
	}

	@Override
	public int getLineCount2() {
		return firstLine;
	}

	public int getPageLines() {
		return 0;
	}

	@Override
	public int getCharCount() {
		return 0;
	}

	@Override
	public int getCharIndexAt(int index, float x) {
		return index;
	}

	@Override
	public float getLineWidthAt(int lineIndex) {
		return 0;
	}

	@Override
	public int getFirstLine() {		
		return 0;
	}

	@Override
	public int getLastLine() {
		return lastLine;
	}

	@Override
	public int getBreakCount() {
		return mode;
	}

	@Override
	public int getLineStartIndex(int lineNumberInPage) {
		return 0;
	}

	@Override
	public int getLineEndIndex(int lineIndex) {
		return 0;
	}

	@Override
	public void release3() {

	}
	
	@Override
	public String getTextAt(float x, float y) {
		return null;
	}

	@Override
	public long getPositionAt(int index, boolean needNextIndex) {
		// Any Throwable, including one from a paragraphData that was never set, makes the method
		// return 0.
		try {
			return paragraphData.getPosition(index);
		} catch(Throwable e) {
			
		}
		
		return 0;
	}

	@Override
	public ParagraphData getChapterContent() {
		return paragraphData;
	}

	public int[] getLineHeads(int index) {
		// Uses the shared text buffer with the flag false.
		return findLineBounds(index, text, false);
	}

	@Override
	public StringBuffer getData() {
		return text;
	}

	@Override
	public long getStart() {
		return start;
	}

	@Override
	public long getEnd() {
		return end;
	}

	@Override
	public int getLineStartPos(int position) {		
		return 0;
	}

	@Override
	public long getOffsetAt(int index) {
		// Returns the paragraph start for every index.
		return start;
	}

	@Override
	public float getLineX(int lineIndex) {		
		return 0;
	}

	@Override
	public boolean isLastParagraph() {
		return lastLine == -1;
	}

	protected boolean isNotOverflow() {
		return lastLine == -1;
	}
	
	@Override
	public boolean isParagraphEnd() {
		return false;
	}

	@Override
	public void recycle() {
		
	}

	@Override
	public boolean isFirstLine() {
		return false;
	}

	@Override
	public String getText() {
		return "";
	}

	@Override
	protected boolean canMoveLeft() {
		return false;
	}
	
	@Override
	protected boolean canMoveRight() {
		return false;
	}
	
	@Override
	public boolean isLineVisible(int lineIndex) {
		return false;
	}

	/**
	 * Returns false here; ClippedPageView overrides it with its vertical range.
	 */
	public boolean containsPoint(int scroll, float y) {
		return false;
	}

}
