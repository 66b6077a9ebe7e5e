/*
 * A page's text content: margins, text buffer, start and end positions, highlight rectangles for a
 * note on a TextPage, and chapter info.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Rect;

import com.tormelin.bookread.book.BookNote;
import com.tormelin.bookread.text.textpanel.TextPage;

import java.util.List;

public interface TextPageContent {

	float getMarginLeft();
	float getMarginTop();

	float getMarginRight();

	float getMarginBottom();
	
	StringBuffer getData();

	long getStart();

	long getEnd();

	List<Rect> getHighlightRects(TextPage textPage, BookNote noteInfo);

	BookChapterInfo getChapterInfo();
}
