/*
 * Plain text paragraph laid out 10dp below the given top; the color constructor overrides the
 * Paint's color, and the other one keeps it because textColor stays 0.
 */
package com.tormelin.bookread.text.authorword;

import com.tormelin.bookread.text.textpanel.TextLayout2;
import com.tormelin.bookread.util.ReaderUtils;

/**
 * 作者说文本段落
 * 
 */
public class AuthorWordText extends AuthorWordBase
{
	
	public AuthorWordText(TextLayout2 authorwordtypeset, String text, float lineSpacing)
	{
		super(authorwordtypeset, text, lineSpacing);
	}

	@Override
	public float layout(float left, float top, int bottomlimit)
	{
		return super.layout(left, top+ReaderUtils.dpToPx(10), bottomlimit);
	}

	public AuthorWordText(TextLayout2 authorwordtypeset, String text, float lineSpacing, int color)
	{
		super(authorwordtypeset, text, lineSpacing);
		// A color of 0 behaves like the constructor without a color.
		this.textColor = color;
	}
}
