/*
 * Paragraph that shows an author's avatar beside the text. layout pushes the text down by the
 * nameLayout dimension and then places a fixed-size avatar rectangle from the first character's x,
 * minus the page indent, 10dp below the top. draw2 clips the bitmap to an oval and then draws the
 * text on top through the base class.
 */
package com.tormelin.bookread.text.authorword;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.tormelin.commonlib.AppContext;
import com.tormelin.bookread.R;
import com.tormelin.bookread.text.readfile.AuthorWordPage;
import com.tormelin.bookread.text.textpanel.TextLayout2;
import com.tormelin.bookread.util.ReaderUtils;

/**
 * 作者形象
 * 
 */
public class AuthorWordImage extends AuthorWordBase
{
	
	private Bitmap image;
	private final String imageUrl;
	
	public boolean imageReady = false;

	RectF imageRect;
	private AuthorWordPage paragraph;
	
	public AuthorWordImage(TextLayout2 authorwordtypeset, String text, String imageUrl, float lineSpacing)
	{
		super(authorwordtypeset, text, lineSpacing);
		this.imageUrl = imageUrl;
		imageRect = new RectF();
	}

	@Override
	public void draw2(Canvas canvas, final Paint paint)
	{
		// While no bitmap is held, only the text is drawn.
		if (image != null)
		{
			// The layer is limited to imageRect, so with SRC_IN the bitmap keeps only the pixels
			// where the oval was drawn. The xfermode is cleared afterwards so the text draws
			// normally.
			int flag = canvas.saveLayer(imageRect, null, Canvas.ALL_SAVE_FLAG);
			canvas.drawOval(imageRect, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(image, null, imageRect, paint);
			canvas.restoreToCount(flag);
			paint.setXfermode(null);
		}
		super.draw2(canvas, paint);
	}
	
	@Override
	public float layout(float left, float top, int bottomlimit)
	{
		imageReady = false;
		float spacing = AppContext.getContext().getResources()
				.getDimension(R.dimen.nameLayout);
		float sup = super.layout(left, top + spacing, bottomlimit);
		// positions[0] is the x of the first character after super.layout.
		float avatarLeft = positions[0] - AuthorWordPage.TEXT_INDENT;
		float avatarTop = top + ReaderUtils.dpToPx(10);
		imageRect.set(avatarLeft, avatarTop, avatarLeft +  AuthorWordPage.AVATAR_WIDTH, avatarTop + AuthorWordPage.AVATAR_HEIGHT);
		// Returns the larger of the text bottom and top + AVATAR_HEIGHT.
		return Math.max(top + AuthorWordPage.AVATAR_HEIGHT, sup);
	}
	
	@Override
	public int getLineCount()
	{
		// Always reported as one line, whatever the breaks say.
		return 1;
	}

	public void setParagraph(AuthorWordPage authorwordparagraph) {
		this.paragraph = authorwordparagraph;
	}
}
