/*
 * Title paragraph whose text is moved to the right edge, with a decorative bitmap placed to the
 * left of its first character. The text must not be empty, because the constructor reads
 * charWidths[length - 1].
 */
package com.tormelin.bookread.text.authorword;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.tormelin.commonlib.AppContext;
import com.tormelin.bookread.R;
import com.tormelin.bookread.text.textpanel.TextLayout2;
import com.tormelin.bookread.util.ReaderUtils;

/**
 * 作者说标题
 * 
 */
public class AuthorWordTitle extends AuthorWordBase
{
	RectF titleRect;
	float titleY;
	float titleRight;
	Bitmap titleBitmap;
	public AuthorWordTitle(TextLayout2 authorwordtypeset, String text, float lineSpacing)
	{
		super(authorwordtypeset, text, lineSpacing);
		int length = text.length();
		// Shifts every width entry so the last character ends at width - rightPadding. For
		// example, with width 1000, rightPadding 40, textSize 20 and entries 0, 20, 40: charLength
		// is 60, the offset is 900, and the entries become 900, 920, 940.
		float charLength = charWidths[length - 1] - charWidths[0] + textSize;
		float offset = metrics.width - metrics.rightPadding - charLength;
		offset -= charWidths[0];
		for (int i = 0; i < length; i++) {
			charWidths[i] += offset;
		}
		
		titleRect = new RectF();
		titleBitmap = BitmapFactory.decodeResource(AppContext
				.getContext().getResources(), R.drawable.title_left_bg);
	}
	
	@Override
	public void draw2(Canvas canvas, Paint paint)
	{
		// The text is drawn first, then the bitmap at 70% alpha in the Paint's RGB, and then the
		// Paint's size and color are restored.
		super.draw2(canvas, paint);
		float size = paint.getTextSize();
		int col = paint.getColor();
		
		paint.setTextSize(textSize);
		float alpha = .7f;
		paint.setColor(withAlpha(alpha, paint));
		canvas.drawBitmap(titleBitmap, null, titleRect, paint);
		paint.setTextSize(size);
		paint.setColor(col);
	}
	
	@Override
	public float layout(float left, float top, int bottomlimit)
	{
		titleY = top;
		// The text sits 15dp above the given top, while the decoration is anchored at the original
		// top.
		float sup = super.layout(left, top - ReaderUtils.dpToPx(15), bottomlimit);
		titleRight = positions[0];
		// A 30dp-wide box that ends at the first character's x and spans from two-thirds of 30dp
		// above titleY to one-third below it. At 90px that is titleY - 60 to titleY + 30.
		titleRect.set(titleRight - ReaderUtils.dpToPx(30),
				titleY - ReaderUtils.dpToPx(30) * 2 / 3, titleRight,
				titleY + ReaderUtils.dpToPx(30) / 3);
		// Reaches at least the bottom of the decoration.
		return Math.max(sup, titleY + ReaderUtils.dpToPx(30) / 3);
	}
	
	@Override
	public int getLineCount()
	{
		return 1;
	}
}
