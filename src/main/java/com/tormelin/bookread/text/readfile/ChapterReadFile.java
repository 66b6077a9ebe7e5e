/*
 * Joins a chapter file reader, built from a file path and an os value, with the chapter's
 * BookChapterInfo and a ChapterEndPager bound to this instance. The two shorter constructors both
 * lead to the three-argument one, so every instance has chapterInfo and helper set.
 */
package com.tormelin.bookread.text.readfile;

import com.tormelin.bookread.lib.readfile.ChapterFileReader;

public class ChapterReadFile extends ChapterFileReader implements ChapterInfoProvider {
	public ChapterReadFile(String tempFilePath, long os,
						   String chapterUrl, String bookId,
						   String bookName, int chapterIndex, String chapterName)
			{
		this(new BookChapterInfo(tempFilePath, bookId, bookName, chapterUrl, chapterIndex, chapterName), os);
	}

	public ChapterReadFile(BookChapterInfo bookChapterInfo, long os) {
		// Uses the path stored in bookChapterInfo.filePath, which the first constructor fills from
		// its tempFilePath argument.
		this(bookChapterInfo, bookChapterInfo.filePath, os);
	}

	public ChapterReadFile(BookChapterInfo bookChapterInfo, String tempFilePath, long os) {
		super(tempFilePath, os);
		this.chapterInfo = bookChapterInfo;
		// chapterInfo is assigned before the pager is created, so it is already set when the pager
		// receives this.
		this.helper = new ChapterEndPager(this);
	}
	BookChapterInfo chapterInfo;
	ChapterEndPager helper;

	public ChapterEndPager getHelper() {
		return helper;
	}

	@Override
	public BookChapterInfo getChapterInfo() {
		return chapterInfo;
	}
}
