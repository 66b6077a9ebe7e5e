/*
 * Defines the abstract paragraph that the reader lays out and draws on pages, plus static helpers
 * shared by all paragraph kinds. createParagraph takes the current ParagraphData from a
 * ChapterFileReader and picks a concrete paragraph by lock text or by data type. It then stamps
 * that paragraph with the reader's positions, the data and the chapter info, and create2 wraps it
 * so any failure yields null. copyParagraph duplicates a paragraph through its copy constructor.
 * The note-marker bitmaps and the note icon live in static fields shared by every instance, next
 * to static text helpers for sentence bounds, trimming, character width and line-head arrays.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.MainThread;

import com.tormelin.analytics.RefreshCallback;
import com.tormelin.commonlib.AppContext;
import com.tormelin.bookread.R;
import com.tormelin.bookread.book.BookNote;
import com.tormelin.bookread.lib.readfile.ChapterFileReader;
import com.tormelin.bookread.lib.readfile.ParagraphData;
import com.tormelin.bookread.lib.readfile.ReadableFile;
import com.tormelin.bookread.lib.util.LogUtil;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.ReadActionReceiver;
import com.tormelin.bookread.text.scorechapter.EndChapterPushDto;
import com.tormelin.bookread.text.scorechapter.Response9085Data;
import com.tormelin.bookread.text.scorechapter.TagChargeInfoDto;
import com.tormelin.bookread.text.textpanel.ParagraphGroup;
import com.tormelin.bookread.text.textpanel.TextPage;
import com.tormelin.bookread.text.textpanel.TextPanel;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.content.response.DelAdInfo;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * A paragraph of chapter data laid out on a page, created from the data of a ChapterFileReader.
 */
public abstract class TextParagraph implements ContentRefreshListener, RefreshCallback {
    protected final boolean isCompact = false;
    /**
     * Stays -1 unless the default branch of createParagraph sets it or a copy constructor takes it
     * from its source.
     */
    public int paragraphIndex = -1;
    /**
     * These bitmaps are static, so all paragraphs share them; prepareNoteBitmaps fills and
     * refreshes them.
     */
    public static Bitmap startCircleBitmap;
    public static Bitmap scaledStartCircleBitmap;
    public static Bitmap endCircleBitmap;
    public static Bitmap scaledEndCircleBitmap;
    public static final int TIMEOUT_MS = 30000;
    public static final int MAX_RETRY = 10;

    public static Bitmap getEndCircleBitmap() {
        return endCircleBitmap;
    }

    public static Bitmap getScaledEndCircleBitmap() {
        return scaledEndCircleBitmap;
    }

    public static Bitmap getStartCircleBitmap() {
        return startCircleBitmap;
    }

    public static Bitmap getScaledStartCircleBitmap() {
        return scaledStartCircleBitmap;
    }

    protected BookChapterInfo chapterInfo = null;




    public abstract void setStartPosition(long start);

    public abstract float measureLine(int start, int end, float width,
                                      int offset, boolean canBreak);

    public abstract boolean isPageBreak(int index);

    public abstract float getLineWidth(int lineIndex, float centerY);

    /**
     * Returns the inclusive start and end indices of the sentence around index. Leading BOM, space
     * and U+3000 are skipped. For "Hello there. How are you? Fine." and index 15, ". " at 11 gives
     * start 13 and "?" at 24 gives end 24, which is "How are you?". With supprotComma, commas and
     * line breaks also split.
     */
    public static int[] findLineBounds(int index, StringBuffer text,
                                       boolean supprotComma) {
        int lineBegin = 0, lineEnd = 0;
        int result[] = {lineBegin, lineEnd};
        // find line begin
        int i = 0;
        while (i < text.length()
                && (text.charAt(i) == '\uFEFF' || text.charAt(i) == ' ' || text
                .charAt(i) == '\u3000')) {
            i++;
        }

        // don't find line when the text too short
        if (text.length() <= 14) {
            // Text of 14 chars or fewer spans from the first non-blank char to the last char.
            result[0] = i;
            result[1] = text.length() - 1;
            if (result[0] == -1)
                result[0] = 0;
        } else {
            result[0] = i;
            String[] endTags = null;
            if (!supprotComma) {
                endTags = new String[]{". ", "。", "。\"", "。”", "!", "!\"",
                        "!”", "！", "！\"", "！”", "?", "?\"", "?”", "？", "？”",
                        "？\"", ";", "；", "..."};

            } else {
                String[] splitTags = new String[]{", ", "，", "， ", "\n", "\r", ". ", "。",
                        "。\"", "。”", "!", "!\"", "!”", "！", "！\"", "！”", "?",
                        "?\"", "?”", "？", "？”", "？\"", ";", "；", "..."};
                endTags = splitTags;
            }

            // The backward search runs only when index > 1, so index 0 or 1 keeps the start after
            // the leading blanks.
            for (i = 0; index > 1 && i < endTags.length; i++) {
                int begin = text.lastIndexOf(endTags[i], index - 1);
                // Across all tags the largest tag end wins, so the start lands right after the
                // closest tag before index.
                if (begin != -1 && begin + endTags[i].length() >= result[0]) {
                    result[0] = begin + endTags[i].length();
                }
            }

            result[1] = text.length() - 1;
            for (i = 0; i < endTags.length; i++) {
                int end = text.indexOf(endTags[i], index);
                // A tag counts when it starts no later than the current end, so the end settles on
                // the nearest tag at or after index and result[1] points at that tag's last char.
                if (end != -1 && end <= result[1]) {
                    result[1] = end + endTags[i].length() - 1;
                }
            }
        }

        // Trailing CR and LF are stripped from the end, which stops at 0.
        while (result[1] > 0
                && (text.charAt(result[1]) == '\r' || text.charAt(result[1]) == '\n')) {
            result[1]--;
        }

        return result;
    }

    public abstract void setHasNote(boolean b);

    public abstract float getCharOffsetX(int offset);

    public abstract void setTitle(String title);

    public String getNoteText(long l, long end) {
        return null;
    }

    protected TextParagraph() {

    }

    /**
     * Copies only the group, the chapter info and the paragraph index.
     */
    protected TextParagraph(TextParagraph para) {
        paragraphGroup = para.paragraphGroup;
        chapterInfo = para.chapterInfo;
        paragraphIndex = para.paragraphIndex;
    }

    public abstract void setParagraphLevel(int ParagraphLevel);

    public abstract String getLineText(int line);

    public abstract void setChapterContent(ParagraphData chapterContent);


    protected ParagraphGroup paragraphGroup;

    public void setParagraphGroup(ParagraphGroup operator) {
        paragraphGroup = operator;
    }

    public abstract float getTop();


    public abstract void setLocation(long location);

    public abstract int getLineOffset(int line);

    public abstract float drawLineText(TextPage pageBitmap, Paint paint,
                                       float cursorY, int line, boolean lineBreak);

    public abstract int getLineCount2();

    public abstract float drawLineRange(TextPage textPageView, Paint paint, float cursorY,
                                        boolean fromLineBegin, int maxValue, boolean isMoreText);


    public void onRelease() {

    }

    public abstract int getCharCount();

    public abstract float getHeight();

    public abstract String getText();



    public abstract int getCharIndexAt(int originX, float lineCenterY);

    public abstract float getLineWidthAt(int line);

    public abstract int getFirstLine();

    public abstract int getLastLine();

    public abstract int getBreakCount();

    public abstract int getLineStartIndex(int line);

    public abstract int getLineEndIndex(int line);

    public int getPageIndexAt(long position) {
        return -1;
    }

    public abstract String getTextAt(float activeArea_size, float lineCenterY);

    public abstract long getPositionAt(int i, boolean paragraphH_startP);

    /**
     * The padding setting is in dp and is converted to whole pixels.
     */
    protected int getLeftPadding() {
        return ReaderUtils.dpToPxRounded(ReadSettings.getInstance().getPaddingLeft());
    }

    protected int getRightPadding() {
        return ReaderUtils.dpToPxRounded(ReadSettings.getInstance().getPaddingRight());
    }

    public abstract ParagraphData getChapterContent();


    public abstract StringBuffer getData();

    public abstract long getStart();

    @Override
    public void onRefresh() {

    }

    /**
     * Defaults to the shared font size from the settings unless a subclass overrides it.
     */
    protected float getTextSize2() {
        return getFontSize();
    }

    public abstract long getEnd();


    public BookChapterInfo getChapterInfo() {
        return chapterInfo;
    }


    public abstract int getLineStartPos(int index);

    public void drawNote(TextPage pageBitmap, Canvas canvas, Paint paint,
                         BookNote bookNoteBean) {

    }

    public static float getFontSize() {
        // The text size in px of the stored level, as the typeset screen computes it (12 + level sp).
        return ReaderUtils.dimenToPx(2, 12 + ReadSettings.getInstance().getFontSizeLevel());
    }

    /**
     * Measures a character; full-width punctuation is measured by its half-width form.
     */
    public static float measureCharWidth(final Paint paint, final char charIn) {
        char c = charIn;
        switch (c) {
            // U+3001 maps to itself and keeps its own width; only the four other full-width marks
            // are swapped, e.g. U+FF0C is measured as ','.
            case '\u3001':
                c = '\u3001';
                break;
            case '\uff01':
                c = '!';
                break;
            case '\uff0c':
                c = ',';
                break;
            case '\uff1a':
                c = ':';
                break;
            case '\uff1f':
                c = '?';
                break;
            default:
                break;
        }
        return paint.measureText("" + c);
    }

    public void onPause() {

    }

    public abstract long getOffsetAt(int line);

    public abstract float getLineX(int line);

    @Override
    public void onContentChanged() {
        interruptGroup(true);
    }

    /**
     * Does nothing when the paragraph has no group, as after clearParagraphGroup.
     */
    public void interruptGroup(boolean b) {
        if (paragraphGroup != null) {
            paragraphGroup.interruptDraw(b);
        }
    }

    /**
     * The view must be created in main thread.
     */
    @MainThread
    public void prepareView(ViewGroup parent) {
    }

    public abstract boolean isLastParagraph();

    public abstract boolean isParagraphEnd();


    /**
     * Returns the text unchanged if it holds a 0x1E char anywhere; otherwise String.trim drops
     * chars up to U+0020 from both ends, so an ideographic space U+3000 survives.
     */
    public static String trimLine(String title) {
        int index = -1;
        int len = title.length();
        for (int i = 0; i < len; i++) {
            char c = title.charAt(i);
            if (c == 0x1E) {// keep the text untrimmed when it contains 0x1E
                index = i;
                break;
            }
        }
        if (index != -1) {
            return title;
        } else {
            return title.trim();
        }
    }

    public abstract void recycle();

    public void clearParagraphGroup() {
        this.paragraphGroup = null;
    }

    public abstract boolean isFirstLine();

    protected abstract boolean canMoveLeft();

    protected abstract boolean canMoveRight();

    /**
     * Returns 2 whenever the page turn mode is not 1; in mode 1 it returns -1 when the paragraph
     * can move left, else 0.
     */
    public final int getLeftFlag() {
        if (ReadSettings.getInstance().getPageTurnMode() != 1) {
            return 2;
        }
        return canMoveLeft() ? -1 : 0;
    }

    /**
     * Same rule as getLeftFlag, with 1 when the paragraph can move right.
     */
    public final int getRightFlag() {
        if (ReadSettings.getInstance().getPageTurnMode() != 1) {
            return 2;
        }
        return canMoveRight() ? 1 : 0;
    }

    public abstract boolean isLineVisible(int line);

    protected final Bitmap getNoteBitmap() {
        // The note icon is held weakly so it can be collected; once the reference is cleared, the
        // next call decodes the icon again.
        if (noteBitmapRef == null || noteBitmapRef.get() == null) {
            Bitmap bitmap = ReaderUtils.decodeBitmapResource(R.drawable.note_gray);
            noteBitmapRef = new WeakReference<Bitmap>(bitmap);
            // Returns the local strong reference, so this result can't be cleared between caching
            // and return.
            return bitmap;
        } else {
            return noteBitmapRef.get();
        }
    }

    public static WeakReference<Bitmap> noteBitmapRef = null;

    /**
     * Defaults to false, which makes BaseParagraph subclasses non-text unless they override it.
     */
    public boolean isSelectable() {
        return false;
    }

    /** A paragraph that holds no selectable text (a picture, link, panel ...). */
    public boolean isNonText() {
        // Only BaseParagraph subclasses can count as non-text, and only while isSelectable returns
        // false.
        return this instanceof BaseParagraph && !isSelectable();
    }

    /** A text paragraph with nothing but blanks. */
    public boolean isEmptyParagraph() {
        StringBuffer data = getData();
        // Null data counts as empty; non-text paragraphs never do.
        return !isNonText() && (data == null || data.toString().trim().isEmpty());
    }

    public boolean isTitleParaph() {
        return false;
    }

    /** A chapter title is kept whole on one page. */
    public boolean isUnbreakable() {
        // Defaults to isTitleParaph, which is false here.
        return isTitleParaph();
    }

    /** Turns a line counted from the paragraph's first line on this page into its line index. */
    public int adjustLineIndex(int lineOnPage) {
        return lineOnPage + Math.max(getLineCount2(), 0);
    }

    /**
     * Decodes the start and end circle bitmaps when they are missing or recycled. It then rebuilds
     * each scaled copy when that copy is missing, recycled or of another height, recycling the old
     * copy before replacing it.
     */
    public static void prepareNoteBitmaps(Paint paint) {

        if (startCircleBitmap == null || startCircleBitmap.isRecycled()) {
            startCircleBitmap = ReaderUtils
                    .decodeBitmapResource(R.drawable.noting_start_circle);
        }
        if (endCircleBitmap == null || endCircleBitmap.isRecycled()) {
            endCircleBitmap = ReaderUtils
                    .decodeBitmapResource(R.drawable.noting_end_circle);
        }
        if (scaledStartCircleBitmap == null
                || scaledStartCircleBitmap.isRecycled()
                || scaledStartCircleBitmap.getHeight() != (paint.getTextSize()
                - startCircleBitmap.getHeight() + 6)) {
            if (scaledStartCircleBitmap != null
                    && !scaledStartCircleBitmap.isRecycled()) {
                scaledStartCircleBitmap.recycle();
            }
            Bitmap image = ReaderUtils
                    .decodeBitmapResource(R.drawable.noting_start_circle);
            Matrix matrix = new Matrix();
            // Only the height is scaled, to the text size plus 5dp: with text size 40px, 5dp as
            // 10px and a 25px image, dy is 2 and the copy is 50px tall.
            float dy = (paint.getTextSize() + ReaderUtils.dpToPxRounded(5)) / image.getHeight();
            matrix.postScale(1, dy);
            scaledStartCircleBitmap = Bitmap.createBitmap(image, 0, 0,
                    image.getWidth(), image.getHeight(), matrix, true);
        }

        if (scaledEndCircleBitmap == null || scaledEndCircleBitmap.isRecycled()
                || scaledEndCircleBitmap.getHeight() != paint.getTextSize()) {
            if (scaledEndCircleBitmap != null
                    && !scaledEndCircleBitmap.isRecycled()) {
                scaledEndCircleBitmap.recycle();
            }
            Bitmap image = ReaderUtils
                    .decodeBitmapResource(R.drawable.noting_end_circle);
            Matrix matrix = new Matrix();
            float dy = (paint.getTextSize() + ReaderUtils.dpToPxRounded(5)) / image.getHeight();
            matrix.postScale(1, dy);
            scaledEndCircleBitmap = Bitmap.createBitmap(image, 0, 0,
                    image.getWidth(), image.getHeight(), matrix, true);
        }
    }

    public void adjustHeight(float dif) {
    }

    /**
     * Creates a line-head array filled with -1; its size is doubled from the given
     * array, or estimated from the data length and the reading settings.
     */
    public static int[] createLineHeads(StringBuffer data, int[] lineHeads) {
        // With no array, the estimate is length/3 + 5 above text size level 30 and length/5
        // otherwise. length/4 is added when the left and right paddings sum below 50, then 2, and
        // the total is capped at the data length. 300 chars at level 20 with paddings 16 + 16 give
        // 60 + 75 + 2 = 137; empty data gives an empty array.
        int len = 0;
        if (lineHeads != null) {
            // The old entries are not carried over; every slot of the new array is -1.
            len = lineHeads.length * 2;
        } else {
            int ten = 10;
            if (ReadSettings.getInstance().getTextSizeLevel() > 30) {
                len = data.length() / (2 * 2 - 1) + ten / 2;
            } else {
                len = data.length() / (2 * 3 - 1);
            }
            if (80 - (ReadSettings.getInstance().getPaddingLeft() + ReadSettings.getInstance().getPaddingRight()) > 30) {
                len += data.length() / 4;
            }
            len += ten / 5;
            if (len > data.length()) {
                len = data.length();
            }
        }
        int[] result = new int[len];
        for (int i = 0; i < result.length; i++) {
            result[i] = -1;
        }
        return result;
    }

    /**
     * Any Throwable from building the paragraph is logged and turned into null, just like a null
     * reader or data without content.
     */
    public static TextParagraph create2(ReadableFile reader,
                                        TextPanel panel, ReadSettings style, String string,
                                        String string2, int ii, long end, Context context) {
        try {
            return createParagraph(reader, panel, style, string,
                    string2, ii, end, context);
        } catch (Throwable e) {
            LogUtil.d(e);
        }
        return null;
    }

    private static TextParagraph createParagraph(ReadableFile reader,
                                                 TextPanel panel, ReadSettings style, String string,
                                                 String string2, int ii, long end, Context context)
            throws IOException {
        if (reader == null) {
            return null;
        }
        TextParagraph paragraph = null;
        long start = reader.getLocation(); // 记录之后reader position可能变化
        StringBuffer tempData = null;
        // A reader of another class fails this cast, which create2 turns into null.
        ChapterFileReader filedReader = (ChapterFileReader) reader;
        final ParagraphData paragraphData = filedReader.getParagraphData();
        // Blank but non-empty content still yields a paragraph; only null data or empty content
        // returns null.
        if (paragraphData != null && !TextUtils.isEmpty(paragraphData.getContent())) {
            tempData = new StringBuffer(paragraphData.getContent());
        }

        if (tempData == null) {
            return null;
        }
        final boolean lockStart;
        // 如果存在锁章的标记 直接标记为锁章
        if (paragraphData.offset == 0 && !TextUtils.isEmpty(tempData.toString().trim())) {
            String contentStr = paragraphData.getContent();
            if (contentStr.contains(AppContext.getContext().getString(R.string.chapter_lock_text_1)) || contentStr.contains(AppContext.getContext().getString(R.string.chapter_lock_text_2))) {
                lockStart = true;
            } else {
                lockStart = false;
            }
        } else {
            lockStart = false;
        }

        boolean chapterInfoProvider = reader instanceof ChapterInfoProvider;

        if (lockStart){
            paragraph = new ReloadParagraph(tempData, panel, ii);
        } else {
            // Each type casts paragraphData.extra to the class it expects, so a mismatch throws
            // and create2 returns null; any type without its own case, including 2, 5 and 6, falls
            // to the default text layout.
            switch (paragraphData.type) {
                case 0:
                    paragraph = new AuthorWordPage(tempData, (ParagraphData.AuthorWord) paragraphData.extra, panel, style, ii);
                    break;
                case 1:
                    paragraph = new ChapterLinkParagraph(tempData, (ParagraphData.ChapterLink) paragraphData.extra, panel);
                    break;
                case 3:
                    paragraph = new BitmapParagraph(tempData, panel);
                    break;
                default:
                    // The index is looked up at the midpoint of the positions before and after
                    // reading: from 1000 to 1200 it is 1100.
                    int paraIndex = filedReader.getParagraphIndex((reader.getLocation() + start) / 2);
                    BookChapterInfo bookChapterInfo = null;
                    if (chapterInfoProvider) {
                        bookChapterInfo = ((ChapterInfoProvider) reader).getChapterInfo();
                        // The word watermark is added to the text before layout. This happens only
                        // for the paragraph whose index equals the chapter's positive
                        // watermarkParaIndex, and only when its words are non-empty.
                        if (bookChapterInfo != null && bookChapterInfo.watermarkParaIndex > 0
                                && bookChapterInfo.watermarkParaIndex == paraIndex && null != bookChapterInfo.waterMark) {
                            if (null != bookChapterInfo.waterMark.wordWaterMark
                                    && !StringUtils
                                    .isEmpty(bookChapterInfo.waterMark.wordWaterMark.words)) {
                                tempData.append(bookChapterInfo.waterMark.wordWaterMark.words);
                            }

                        }
                    }

                    // A resource boolean picks between the two text layout classes.
                    if (!ResourceExtractor.getBoolean(R.bool.typeset_chinese)) {
                        paragraph = new ParagraphPageLayout(tempData, panel, style, string, string2, ii);
                    } else {
                        paragraph = new PageLayout(tempData, panel, style, string, string2, ii);
                    }
                    paragraph.paragraphIndex = filedReader.getParagraphIndex((reader.getLocation() + start) / 2);
                    break;
                case 4:
                    paragraph = new PayParagraph(context, tempData, panel);
                    break;
                case 7:
                    paragraph = new AdvertiseParagraph(context, tempData, (AdvertiseParagraph.AdvertiseData) paragraphData.extra, panel);
                    break;
                case 9:
                    paragraph = new RemoveAdParagraph(context, tempData, (DelAdInfo) paragraphData.extra, panel);
                    break;
                case 10:
                    paragraph = new ChapterEndIconParagraph(tempData, panel);
                    break;
                case 11:
                    paragraph = new ChapterEndParagraph(context, tempData, (EndChapterPushDto) paragraphData.extra, panel);
                    break;
                case 12:
                    paragraph = new ChapterEndRecommendBookParagraph(context, tempData, (EndChapterPushDto) paragraphData.extra, panel);
                    break;
                case 13:
                    paragraph = new ChapterEndChargeParagraph(context, tempData, (TagChargeInfoDto) paragraphData.extra, panel);
                    break;
                case 8:
                    paragraph = new ScoreParagraph(context, tempData, panel, (Response9085Data) paragraphData.extra);
                    break;
            }
        }
        // Both branches set the location to the position before reading and the start position to
        // the one after it. They also set the data and, for a ChapterInfoProvider reader, the
        // chapter info. A locked paragraph also sends its chapter info, which may be null, as a
        // lock action.
        if (lockStart && null != paragraph){
            paragraph.setLocation(start);
            paragraph.setStartPosition(reader.getLocation());
            paragraph.setChapterContent(paragraphData);
            if (chapterInfoProvider) {
                paragraph.chapterInfo = ((ChapterInfoProvider) reader).getChapterInfo();
            }
            ReadActionReceiver.sendLockChapter(paragraph.chapterInfo);
        } else if (!lockStart && paragraph != null){
            paragraph.setLocation(start);
            paragraph.setStartPosition(reader.getLocation());
            paragraph.setChapterContent(paragraphData);
            if (chapterInfoProvider) {
                paragraph.chapterInfo = ((ChapterInfoProvider) reader).getChapterInfo();
            }
        }
        return paragraph;
    }

    /**
     * The first matching instanceof check picks the copy constructor, so a subclass tested after
     * one of its parents would be copied as that parent; any other type, such as ScoreParagraph or
     * ChapterEndParagraph, yields null.
     */
    public static TextParagraph copyParagraph(TextParagraph para) {
        TextParagraph newPara = null;
        if (para instanceof BitmapParagraph) {
            newPara = new BitmapParagraph((BitmapParagraph) para);
        } else if (para instanceof ReloadParagraph) {
            newPara = new ReloadParagraph((ReloadParagraph) para);
        } else if (para instanceof ParagraphPageLayout) {
            newPara = new ParagraphPageLayout(
                    (ParagraphPageLayout) para);
        } else if (para instanceof PageLayout) {
            newPara = new PageLayout((PageLayout) para);
        } else if (para instanceof AuthorWordPage) {
            newPara = new AuthorWordPage((AuthorWordPage) para);
        } else if (para instanceof ChapterLinkParagraph) {
            newPara = new ChapterLinkParagraph((ChapterLinkParagraph) para);
        } else if (para instanceof PayParagraph) {
            newPara = new PayParagraph((PayParagraph) para);
        } else if (para instanceof AdvertiseParagraph) {
            newPara = new AdvertiseParagraph((AdvertiseParagraph) para);
        } else if (para instanceof RemoveAdParagraph) {
            newPara = new RemoveAdParagraph((RemoveAdParagraph) para);
        } else if (para instanceof ChapterEndIconParagraph) {
            newPara = new ChapterEndIconParagraph((ChapterEndIconParagraph) para);
        }
        return newPara;
    }

    /**
     * Builds a paragraph without a reader: location and start are 0, the data type is 3 and the
     * stored content is the trimmed text, while the layout receives the untrimmed buffer.
     */
    public static TextParagraph createPlainParagraph(StringBuffer tempsb, TextPanel panel) {
        ParagraphData data = new ParagraphData();
        data.setType(3);
        data.setStart(0L);
        String str = tempsb.toString();
        data.setContent(str.trim());
        TextParagraph result = null;
        if(!ResourceExtractor.getBoolean(R.bool.typeset_chinese)) {
            result = new ParagraphPageLayout(tempsb, panel, ReadSettings.getInstance(), "", "", 0, true);
        } else {
            result = new TypesetParagraph(tempsb, panel);
        }
        result.setLocation(0);
        result.setStartPosition(0);
        result.setChapterContent(data);
        return result;
    }
}
