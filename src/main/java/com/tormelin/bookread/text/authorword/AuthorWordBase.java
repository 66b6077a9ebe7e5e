/*
 * Base class for the paragraphs of an author's note: the constructor splits the text into line
 * heads with TextParagraph and measures each character through the TextLayout2 typesetter, then
 * layout() hands those widths to LineWrapHelper to fill the per-character positions and record the
 * top and bottom edges. draw2 paints the text at those positions with a shared Paint and puts the
 * Paint back as it was. isHit tracks a press from ACTION_DOWN to ACTION_UP inside the vertical
 * band. positions, top and bottom are only set by layout, so layout must run before draw2 or
 * isHit.
 */
package com.tormelin.bookread.text.authorword;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.tormelin.bookread.text.readfile.LineWrapHelper;
import com.tormelin.bookread.text.readfile.ParagraphRenderer;
import com.tormelin.bookread.text.readfile.ParagraphTouchListener;
import com.tormelin.bookread.text.readfile.TextParagraph;
import com.tormelin.bookread.text.textpanel.TextLayout2;
import com.tormelin.bookread.util.ReaderUtils;

/**
 * 文本段落基类
 * 
 */
public class AuthorWordBase implements ParagraphRenderer, ParagraphTouchListener
{
	
	/**
	 * Held as a StringBuffer because TextParagraph.createLineHeads and getCharWidths take it in
	 * that form.
	 */
	protected StringBuffer text;
	// 行断点
	protected int[] breaks;
	// 各个字符宽度
	protected float[] charWidths;
	// 各字符排版位置
	protected float[] positions;
	// 排版参数
	protected TextLayout2.TextLayoutParams metrics;
	// 行间距
	private final float lineSpacing;
	
	// 排版的起止位置
	protected int startIndex = -1;
	/**
	 * -1 means not laid out yet. layout turns a -1 start into 0, then stores the two indices
	 * LineWrapHelper writes back.
	 */
	protected int endIndex = -1;
	
	// 文字大小
	protected float textSize;
	// 上边界位置
	protected float top;
	// 下边界位置
	protected float bottom;

	// 当前段落的行数
	protected int lineCount;
	
	/**
	 * 0 means keep the Paint's current color; subclasses set any other value.
	 */
	protected int textColor;

	public AuthorWordBase(TextLayout2 authorwordtypeset, String text, float lineSpacing)
	{
		this.text = new StringBuffer(text);
		this.lineSpacing = lineSpacing;
		breaks = TextParagraph.createLineHeads(this.text, breaks); 
		charWidths = authorwordtypeset.getCharWidths(this.text, breaks, 1);
		metrics = authorwordtypeset.getLayoutParams();
		this.textSize = authorwordtypeset.getPaint().getTextSize();
	}
	
	/**
	 * 将一个触摸点坐标刷新到 pressed 状态。
	 * 返回值表示当前触摸点是否为 ACTION_UP 并且落在整个段落内。
	 * action 是此次坐标事件的类型，取值参见 MotionEvent 类。
	 */
	@Override
	public boolean isHit(float eventX, float eventY, int action)
	{
		// Only the vertical band strictly between top and bottom counts; eventX is ignored.
		boolean hit = eventY > top && eventY < bottom;
		
		if (action == MotionEvent.ACTION_DOWN)
		{
			// pressed changes only on ACTION_DOWN, so a DOWN outside the band clears an earlier
			// press.
			pressed = hit;
		}
		// ACTION_UP 时才确定是否 hit
		if (pressed && action == MotionEvent.ACTION_UP && hit)
		{
			// Cleared so a second UP without a new DOWN cannot report another hit.
			pressed = false;
			return true;
		}
		
		return false;
	}

	@Override
	public void draw2(Canvas canvas, Paint paint)
	{
		// The Paint is shared, so its size and color are saved here and restored at the end.
		float oldSize = paint.getTextSize();
		int oldCol = paint.getColor();

		if(textColor == 0)
		{
			paint.setColor(oldCol);
		}
		else
		{
			paint.setColor(textColor);
		}

		paint.setTextSize(textSize);
		if(textColor == 0)
		{
			paint.setColor(oldCol);
		}
		else
		{
			paint.setColor(textColor);
		}

		// positions holds an x,y pair for each character, filled by layout.
		canvas.drawPosText(text.toString(), positions, paint);
		paint.setTextSize(oldSize);
		paint.setColor(oldCol);
	}

	public int getLineCount()
	{
		// Counts the break entries that are not -1 once and caches the result; a count of zero is
		// recomputed on every call.
		if (lineCount == 0) {
			for (int i = 0; i < breaks.length; i++) {
				if (breaks[i] != -1) {
					lineCount++;
				}
			}
		}
		return lineCount;
	}
	
	@Override
	public float layout(float left, float top, int bottomlimit)
	{
		this.top = top;
		// Two floats per character plus one spare slot.
		positions = ReaderUtils.ensureCapacity(positions, text.length() * 2 + 1);
		if (startIndex == -1) {
			startIndex = 0;
		}
		endIndex = startIndex;
		// Carries the start index in and receives the new start and end indices back from
		// computePositions.
		int[] segAndchar = new int[]{startIndex, startIndex};
		bottom = LineWrapHelper.computePositions(left, top, bottomlimit, text,
				charWidths, breaks, textSize, lineSpacing, positions,
				segAndchar);
		startIndex = segAndchar[0];
		endIndex = segAndchar[1];
		return bottom;
	}

	@Override
	public void release3()
	{
		
	}
	boolean pressed = false;
	public int withAlpha(float alpha, Paint paint)
	{
		// Puts the alpha in the top byte and keeps the Paint's RGB; for example 0.7 gives
		// (int)178.5 = 178, which is 0xB2.
		return ((int) (alpha * 255) << 24 & 0xff000000) + (paint.getColor() & 0x00ffffff);
	}

	public int getStartIndex() {
		return startIndex;
	}
	public int getEndIndex() {
		return endIndex;
	}
}
