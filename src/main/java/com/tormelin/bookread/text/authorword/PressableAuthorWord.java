/*
 * Single-line text paragraph whose alpha shows whether it is pressed, 0.3 when pressed and 0.7
 * otherwise. isHit always returns false, so the caller handles touches through isTouchInside and
 * setPressed. layout builds a highlight box from the laid-out positions and a hit box grown by
 * 10dp on each side.
 */
package com.tormelin.bookread.text.authorword;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.tormelin.bookread.text.textpanel.TextLayout2;
import com.tormelin.bookread.util.ReaderUtils;

public class PressableAuthorWord extends AuthorWordText
{

	private RectF highlightRect = new RectF();
	private RectF hitRect = new RectF();
	
	public PressableAuthorWord(TextLayout2 authorwordtypeset, String text, float lineSpacing)
	{
		super(authorwordtypeset, text, lineSpacing);
	}

	@Override
	public boolean isHit(float eventX, float eventY, int action)
	{
		return false;
	}
	
	@Override
	public void draw2(Canvas canvas, Paint paint)
	{
		int oldColor = paint.getColor();
		int oldAlpha = paint.getAlpha();
		// withAlpha keeps the Paint's RGB, and the old color and alpha are restored after the base
		// draw.
		paint.setColor(withAlpha(pressed ? 0.3f : 0.7f, paint));
		super.draw2(canvas, paint);
		paint.setColor(oldColor);
		paint.setAlpha(oldAlpha);
	}

	@Override
	public int getLineCount()
	{
		return 1;
	}
	
	@Override
	public float layout(float left, float top, int bottomlimit)
	{
		float btm = super.layout(left, top, bottomlimit);
		int lineHeight = ReaderUtils.dpToPx(6);
		// The character step is taken from the first two x positions and multiplied by the length
		// to get the right edge.
		float charWidth = positions[2] - positions[0];
		// With lineHeight 18px, the top is the first baseline - textSize - 9 and the bottom is the
		// last character's y + 27.
		highlightRect.set(positions[0], positions[1] - textSize - lineHeight / 2,
				positions[0] + charWidth * text.length(),
				positions[text.length() * 2 - 1] + lineHeight * 1.5f);
		float touchMaring = ReaderUtils.dpToPx(10);
		hitRect.set(
				highlightRect.left - touchMaring,
				highlightRect.top - touchMaring,
				highlightRect.right + touchMaring,
				highlightRect.bottom + touchMaring);
		// Adds 10 raw pixels below the text bottom.
		return btm + 10;
	}

	public boolean isTouchInside(float x, float y) {
		return hitRect.contains(x, y);
	}
	
	public void setPressed(boolean pressed) {
		this.pressed = pressed;
	}
}
