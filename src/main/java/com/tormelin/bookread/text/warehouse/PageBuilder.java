/*
 * Lays out a chapter's text into TextPage objects, moving forward or backward through the chapter.
 * Going forward, buildPage fills a pooled page from the top: it first finishes a paragraph that
 * the previous page split, then reads paragraphs through a ChapterReadFile until the content
 * height is used up. Going backward, buildPreviousPage reads paragraphs upward from the first one
 * on the current page and pushes each one that fits onto a stack. It then pops the stack so the
 * page is laid out top-down. Building relies on resize having set viewWidth, viewHeight and
 * typeSet, and on pageLoader being assigned. Each reader taken from pageLoader is returned in a
 * finally block.
 */
package com.tormelin.bookread.text.warehouse;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.tormelin.advertise.AdvertiseManager;
import com.tormelin.advertise.app.AdmobAdConverter;
import com.tormelin.bookread.R;
import com.tormelin.bookread.common.PageGeometry;
import com.tormelin.bookread.lib.readfile.ParagraphData;
import com.tormelin.bookread.lib.util.LogUtil;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.setting.color.FontManager;
import com.tormelin.bookread.text.PageLayoutHelper;
import com.tormelin.bookread.text.readfile.AdvertiseParagraph;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ChapterReadFile;
import com.tormelin.bookread.text.readfile.ParagraphPageLayout;
import com.tormelin.bookread.text.readfile.TextParagraph;
import com.tormelin.bookread.text.textpanel.LayoutConstants;
import com.tormelin.bookread.text.textpanel.PageInfoPainter;
import com.tormelin.bookread.text.textpanel.ReadStatusPanel;
import com.tormelin.bookread.text.textpanel.TextPage;
import com.tormelin.bookread.text.textpanel.TextPanel;
import com.tormelin.bookread.text.textpanel.TextPanelFactory;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.content.response.ReadPageInsertAdInfo;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

/**
 * {@link PageBuilder} whose responsibilities are: Measure the text and create
 * and manage TextPages.
 */
public class PageBuilder {
    public final static boolean DEBUG = false;
    /**
     * buildPage turns a negative offset into a position counted from the end by adding
     * chapterInfo.fileSize: with a fileSize of 5000 this becomes 4900.
     */
    public final static int START_OFFSET = -100;   //从文件末尾倒数100个字节开始读

    private Context context;

    public PageBuilder(Context context) {
        this.context = context;
    }

    /**
     * Typesetting panel built in resize for the content width. It is replaced only when it is
     * missing or its width differs.
     */
    TextPanel typeSet;
    /**
     * Shared measuring paint whose text size and typeface are set by refreshPaint.
     */
    Paint paint = new Paint();
    /**
     * Source of chapter readers for openReader and releaseReader. It must be assigned before any
     * page is built.
     */
    public PageTxtReaderCache pageLoader;

    /**
     * Written by resize and read by createPageBitmap and isViewReady, possibly from different
     * threads.
     */
    volatile int viewWidth;
    volatile int viewHeight;
    /**
     * Incremented for each page created and stored as its pageIndex.
     */
    private int pageSequence = 0;

    /**
     * Builds the page that follows {@code pageBitmap}, or the page at
     * {@code startOffset} when there is no previous page.
     */
    private TextPage buildPage(TextPage pageBitmap, BookChapterInfo chapterInfo, long startOffset,
                               boolean noTitle) {
        TextPage page = createPageBitmap(chapterInfo);

        boolean ret = true;

        // True only for a chapter's opening page: there is no previous page, the offset is 0 and
        // the title is not suppressed. In that case the chapter title is laid out first.
        boolean needRedraw = (pageBitmap == null && startOffset == 0 && !noTitle);
        page.needRedraw = needRedraw;
        ReadSettings settings = ReadSettings.getInstance();
        float startY = getContentTop();
        page.setStartY(startY);
        // startY moves down by one font size before any line is placed. maxY is the lowest y the
        // content may reach.
        startY += TextParagraph.getFontSize();
        int maxY = page.getMaxYForContent();

        if (!needRedraw && pageBitmap != null) {
            //当前页补line
            TextParagraph lastParagraph = null;
            if (pageBitmap.getParagraphList().size() > 0) {
                // 取当前页最后一段
                lastParagraph = pageBitmap.getParagraphList().getLast();
            }

            if (null != lastParagraph) {
                int lineCount = lastParagraph.getBreakCount();
                int lastLine = lastParagraph.getLastLine();

                if (lastLine > -1 && lastLine < (lineCount - 1)) {
                    //不是最后一行
                    TextParagraph newPara = TextParagraph.copyParagraph(lastParagraph);
                    // The new page resumes at the line after the last one shown (an indented first
                    // line is one of the paragraph's lines: it takes no extra index).
                    newPara.isPageBreak(lastLine + 1);
                    startY = layoutParagraph(page, newPara, startY, maxY);

                    // If the remainder of the split paragraph fills this page, the page is
                    // returned without opening a reader.
                    if (startY >= maxY) {
                        return page;
                    }

                    // File reading continues after the end of the split paragraph.
                    startOffset = newPara.getEnd();
                } else
                    startOffset = lastParagraph.getEnd();
            }
        }

        ChapterReadFile pageTxtReader = null;
        try {
            pageTxtReader = openReader(chapterInfo);

            pageTxtReader.seek(startOffset, true);

            // Preview chapters are laid out as one block by PageLayoutHelper and returned as
            // valid. The finally block still returns the reader.
            if (chapterInfo.hasPreview()) {
                PageLayoutHelper.layoutPageBlock(context, page, pageTxtReader, typeSet, paint, getContentTop());

                page.isValid = true;
                page.needRedraw = true;
                return page;
            }

            if (needRedraw) {
                TextParagraph paragraph = buildTitleParagraph(chapterInfo, typeSet);
                startY = layoutParagraph(page, paragraph, startY, maxY);
            }

            if (startOffset < 0)
                startOffset += chapterInfo.fileSize;

            // 若为最后一页
            long fileLength = pageTxtReader.getSize();
            long lastPageOffset = fileLength - 1;

            // When there is no previous page and the start is at or past the final byte, reading
            // backs off 100 bytes so there is text to show. For example, with a fileLength of
            // 5000, a start of 4999 becomes 4900.
            if (startOffset >= lastPageOffset) {
                if (pageBitmap == null) {
                    startOffset = fileLength - 100;
                }
            }
            pageTxtReader.seek(startOffset, true);
            int offsetFlag = 0;
            // This handles a jump to an offset with no previous page. The search tries up to 10
            // times to find the paragraph [pos, pos2) that contains startOffset, stepping back a
            // paragraph on each try. It also accepts a paragraph that ends at the last byte. It
            // then rewinds to that paragraph's start.
            if (pageBitmap == null && startOffset > 0) {
                // 定位到包含startOffset的段落
                long pos2 = startOffset;
                for (int i = 0; i < 10; i++) {
                    if (pos2 < startOffset) {
                        pageTxtReader.seek(pos2, true);
                    } else {
                        pageTxtReader.prevParagraph();
                    }

                    long pos = pageTxtReader.getLocation();
                    pageTxtReader.nextParagraph();
                    pos2 = pageTxtReader.getLocation();

                    if (startOffset >= pos && (startOffset < pos2 || pos2 == lastPageOffset)) {
                        pageTxtReader.prevParagraph();
                        break;
                    }
                }
                TextParagraph destParagraph = TextParagraph.create2(pageTxtReader, typeSet, settings, pageTxtReader.getFileName(),
                        chapterInfo.assistantPath, 0, -1L, context);
                if (destParagraph != null) {
                    // The page starts partway through this paragraph, at the index getPageIndexAt
                    // returns for startOffset.
                    destParagraph.isPageBreak(destParagraph.getPageIndexAt(startOffset));
                    startY = layoutParagraph(page, destParagraph, startY, maxY);
                    if (startY >= maxY) {
                        return page;
                    }
                }
            }

            TextParagraph paragraph = null;

            // Paragraphs are read until the height is used up, a read returns null, or a read
            // throws. A throw is logged and ends the page rather than failing it. Each non-empty
            // paragraph's right flag is passed into the next create2 call.
            while (startY < maxY) {
                try {
                    paragraph = TextParagraph.create2(pageTxtReader, typeSet, settings, pageTxtReader.getFileName(),
                            chapterInfo.assistantPath, offsetFlag, -1L, context);
                    if (paragraph != null) {
                        if (paragraph.getBreakCount() != 0) {
                            offsetFlag = paragraph.getRightFlag();
                        }
                    }
                } catch (Exception e) {
                    LogUtil.logError(e);
                    paragraph = null;
                }

                if (paragraph != null) {
                    startY = layoutParagraph(page, paragraph, startY, maxY);
                    if (startY >= maxY) {
                        break;
                    }
                } else {
                    break;
                }
            }

            // isValid stays true only when no readable paragraph follows the page's last
            // paragraph. buildPreviousPage relies on this to walk forward to a chapter's final
            // page.
            if (paragraph != null) {
                boolean lastPage = false;

                if (paragraph.isLastParagraph()) {
                    long pfOffset;
                    // 最后一段最后一章具体判读是不是最后一页 检查最后一段是否可读
                    while (true) {
                        pfOffset = pageTxtReader.getLocation();

                        // In layout mode 2 the reader looks at the following paragraph data.
                        // Entries with empty text are passed over by looping again.
                        if (ReadSettings.getInstance().getLayoutMode() == 2) {
                            ParagraphData cacheData = pageTxtReader.readParagraphData();
                            if (cacheData != null && cacheData.getText() != null) {
                                lastPage = shouldContinueReading(cacheData, pageTxtReader);
                                if (lastPage) {
                                    break;
                                }

                                if (StringUtils.isEmpty(cacheData.getText())) {
                                    continue;
                                }
                            }

                            lastPage = false;
                        }

                        break;
                    }

                    // The last page is also assumed once the reader position reaches the final
                    // byte.
                    if (!lastPage && pfOffset >= lastPageOffset) {
                        lastPage = true;
                    }
                    ret = lastPage;
                } else if (!shouldContinueReading(paragraph.getChapterContent(), pageTxtReader)) {
                    ret = false;
                }
            }
            page.isValid = ret;
        } catch (Throwable e) {
            ChapterWarehouse.reportError(e, chapterInfo);
            ObjectPoolCenter.getInstance(TextPage.class).release(page);
            page = null;
        } finally {
            releaseReader(chapterInfo, pageTxtReader);
        }

        return page;
    }

    /**
     * Returns true when no readable content remains after cacheData, and false at once in read
     * mode 0. Null data counts as the end. Data whose type is not in isSkippableParagraph's list
     * returns false. Otherwise the following paragraphs are scanned, which advances the reader.
     * The scan returns false at the first non-empty paragraph of another type. It ends with true
     * when a read gives null, gives null text, or throws.
     */
    private boolean shouldContinueReading(ParagraphData cacheData, ChapterReadFile pageTxtReader) {
        if (0 == ReadSettings.getInstance().getReadMode()) {
            return false;
        }

        if (null == cacheData) {
            // 默认是最后一页
            return true;
        }

        if (!isSkippableParagraph(cacheData)) {
            return false;
        }

        if (null == pageTxtReader) {
            return true;
        }

        ParagraphData checkParagraghData = null;
        do {
            try {
                checkParagraghData = pageTxtReader.readParagraphData();
            } catch (Throwable e) {
                e.printStackTrace();
                checkParagraghData = null;
            }


            if (null != checkParagraghData
                    && checkParagraghData.getLength() > 0
                    && !isSkippableParagraph(checkParagraghData)) {
                return false;
            }
        } while (null != checkParagraghData && null != checkParagraghData.getText());

        return true;
    }

    /**
     * Title paragraph made from the chapter name alone, without reading the file.
     */
    private TextParagraph buildTitleParagraph(BookChapterInfo chapterInfo, TextPanel typeSet) {
        String chapterName = chapterInfo.chapterName;
        return TextParagraph.createPlainParagraph(new StringBuffer(chapterName), typeSet);
    }

    /**
     * Builds the page before {@code firstPageBitmap}.
     */
    private TextPage buildPreviousPage(TextPage firstPageBitmap, BookChapterInfo chapterInfo, long startOffset) {
        ReadSettings settings = ReadSettings.getInstance();
        // True when there is no current page, or when the current page was a chapter opening that
        // had the title laid out on it.
        boolean needRedraw = firstPageBitmap == null || firstPageBitmap.needRedraw;

        TextParagraph curParagraph = null;
        try {
            if (!needRedraw) {
                LinkedList<TextParagraph> paragraphs = firstPageBitmap.getParagraphList();
                if (null != paragraphs && !paragraphs.isEmpty()) {
                    curParagraph = paragraphs.getFirst();
                }
            }
        } catch (Throwable e) {
            ChapterWarehouse.reportError(e, chapterInfo);
        }
        int offsetFlag = 0;

        // bottom is the height still free for content above the current page's text. It is the
        // page's maximum content y, minus both paddings and the chapter-name height, or 0 when
        // there is no page.
        float bottom = firstPageBitmap == null ? 0 : firstPageBitmap.getMaxYForContent() - LayoutConstants.TOP_PADDING - LayoutConstants.BOTTOM_PADDING
                - ReadStatusPanel.getInstance().getChapterNameHeight();

        /*
         * Start offset of the first paragraph shown on the current page
         */
        long curYStart = -1;
        /** The text page */
        TextPage pageBitmap = null;
        Stack<TextParagraph> stack = new Stack<>();
        // With no paragraph to work back from, the last page is found by going forward instead.
        // Building starts 100 bytes before the end and steps forward up to 5 times until a page is
        // valid. Each page passed over goes back to the pool.
        if (null == curParagraph) {
            boolean needPreBefore = settings.getReadMode() == 1;
            if (chapterInfo.hasPreview() || needPreBefore || needRedraw) {
                // 从章节末尾附近开始往后翻，直到取得最后一页
                pageBitmap = buildPage(null, chapterInfo, START_OFFSET, false);
                int curCount = 0;
                while (null != pageBitmap && !pageBitmap.isValid && curCount < 5) {
                    TextPage junkPage = pageBitmap;
                    pageBitmap = buildNextPage(junkPage, chapterInfo, 0);
                    ObjectPoolCenter.getInstance(TextPage.class).release(junkPage);
                    curCount++;
                }
                return pageBitmap;
            }
        } else {
            // curYStart is the file offset where the current page's text begins. Reading backward
            // stops there.
            offsetFlag = curParagraph.getLeftFlag();
            curYStart = curParagraph.getStart();
            int curCanShowLineCount = curParagraph.getLineCount2();
            if (curCanShowLineCount > 0) {
                //当前段落在当前页有显示
                if (curCanShowLineCount < curParagraph.getBreakCount()) {
                    TextParagraph tempParagraph = TextParagraph.copyParagraph(curParagraph);
                    float lineHeight = getParagraphLineHeight(tempParagraph);
                    float lineSpace = lineGap(tempParagraph);

                    int emptyLineCount = curCanShowLineCount - 1;
                    tempParagraph.setParagraphLevel(emptyLineCount);
                    float paragraphHeight = lineHeight * curCanShowLineCount + lineSpace * emptyLineCount;
                    // If the height exceeds the room, only the tail that fits is kept. For
                    // example, bottom 500 with height 40 and space 10 gives (500+10)/50 = 10
                    // lines. bottom is then set to 0, so nothing else is added.
                    if (paragraphHeight > bottom) {
                        int canShowLineCount = (int) ((bottom + lineSpace) / (lineSpace + lineHeight));
                        int page = tempParagraph.getLineCount2() - canShowLineCount;
                        tempParagraph.isPageBreak(page);
                        bottom = 0;
                    } else {
                        tempParagraph.isPageBreak(-1);
                        bottom = bottom - paragraphHeight - settings.getParagraphSpace();  //段前间距
                    }
                    stack.push(tempParagraph);
                }
            }
        }

        ChapterReadFile pageTxtReader = null;
        pageBitmap = createPageBitmap(chapterInfo);
        // Earlier paragraphs are read only while room remains and the page does not already start
        // at offset 0.
        if (bottom > 0 && curYStart != 0) {
            try {
                pageTxtReader = openReader(chapterInfo);
                // -1 means no current paragraph, so reading works back from the last byte.
                if (curYStart == -1) {
                    // 位置未知时从文件末尾开始读
                    curYStart = pageTxtReader.getSize() - 1;
                }

                pageTxtReader.seek(curYStart, true);

                // The loop runs while more than one font size of room is left and the chapter
                // start has not been reached.
                while ((bottom - TextParagraph.getFontSize()) > 0 && curYStart != 0) {
                    pageTxtReader.seek(curYStart, true);
                    // The reader steps back until it is strictly before curYStart, so the
                    // paragraph read ends where the already placed text begins.
                    pageTxtReader.prevParagraph();
                    while (pageTxtReader.getLocation() >= curYStart) {
                        pageTxtReader.prevParagraph();
                    }

                    TextParagraph destParagraph = TextParagraph.create2(pageTxtReader, typeSet, settings, pageTxtReader.getFileName(),
                            chapterInfo.assistantPath, offsetFlag, curYStart, context);

                    if (destParagraph != null) {
                        curYStart = destParagraph.getStart();
                        // In layout mode 2, empty paragraphs are skipped but still move curYStart
                        // back.
                        if (destParagraph.getBreakCount() == 0 && ReadSettings.getInstance().getLayoutMode() == 2) {
                            continue;
                        }

                        float paragraphHeight = getParagraphLineHeight(destParagraph);
                        float lineSpace = lineGap(destParagraph);
                        /** 真实的段落高度：行高*行数 + 行间距*(行数-1) */
                        float realHeight = destParagraph.getBreakCount() == 0 ? 0 : destParagraph.getBreakCount()
                                * (lineSpace + paragraphHeight) - lineSpace;
                        // A paragraph that fits is pushed, and the free height shrinks by its
                        // height plus the paragraph spacing.
                        if (realHeight < bottom) {
                            stack.push(destParagraph);
                            bottom = bottom - realHeight - settings.getParagraphSpace();
                        } else {
                            // 计算能够显示的行数
                            if (destParagraph.getBreakCount() > 1) {
                                // Only the trailing lines that fit are kept. For example, bottom
                                // 230 with height 40 and space 10 gives 240/50 = 4, so a 10-line
                                // paragraph is shown from index 6. A paragraph with its own
                                // positive line height uses bottom/lineHeight instead. A
                                // single-line paragraph that does not fit is left off. In every
                                // case the loop ends.
                                int canShowLineCount = (int) ((bottom + settings.getLineSpace()) / (paragraphHeight + settings.getLineSpace()));
                                if (destParagraph instanceof ParagraphPageLayout) {
                                    float lineHeight = ((ParagraphPageLayout) destParagraph).getLineHeight();
                                    if (lineHeight > 0) {
                                        canShowLineCount = (int) (bottom / ((ParagraphPageLayout) destParagraph).getLineHeight());
                                    }
                                }
                                if (canShowLineCount > 0) {
                                    int page = destParagraph.getBreakCount() - canShowLineCount;
                                    destParagraph.isPageBreak(page);
                                    destParagraph.setParagraphLevel(-1);
                                    stack.push(destParagraph);
                                }
                            }
                            break;
                        }

                    } else {
                        break;
                    }
                }
            } catch (Throwable e) {
                // A failure while reading back releases the page to the pool and returns null.
                ChapterWarehouse.reportError(e, chapterInfo);
                ObjectPoolCenter.getInstance(TextPage.class).release(pageBitmap);
                return null;
            } finally {
                releaseReader(chapterInfo, pageTxtReader);
            }
        }
        // Check Title
        pageBitmap.needRedraw = false;
        // The text reaches the chapter start, so the title may go on top. Its height is measured
        // by laying it out from y 0.
        if (curYStart == 0) {
            // build title paragraph
            TextParagraph paragraph = buildTitleParagraph(chapterInfo, typeSet);
            float paragraphHeight = pageBitmap.layoutParagraphSimple(paragraph, 0, paint);
            boolean showTitle = bottom + settings.getParagraphSpace() > paragraphHeight;

            // In read mode 1, the page is rebuilt forward from offset 0, with the title suppressed
            // when it does not fit.
            if (ReadSettings.getInstance().getReadMode() == 1) {
                ObjectPoolCenter.getInstance(TextPage.class).release(pageBitmap);
                return buildPage(null, chapterInfo, 0, !showTitle);
            }

            if (showTitle) {
                stack.push(paragraph);
                pageBitmap.needRedraw = true;
            }
        }

        float startY = getContentTop();
        pageBitmap.setStartY(startY);
        startY += TextParagraph.getFontSize();

        // layout paragraph
        while (!stack.empty()) {
            curParagraph = stack.pop();
            startY = pageBitmap.layoutParagraphSimple(curParagraph, startY, paint);
            pageBitmap.addParagraph(curParagraph);
        }

        return pageBitmap;
    }

    /**
     * Layout the paragraph horizontally.
     *
     * @param pageBitmap  the page the paragraph is added to
     * @param paragraph
     * @param startY      The start position of y axis of the char
     * @param maxY
     * @return the end position of y axis
     */
    private float layoutParagraph(TextPage pageBitmap, TextParagraph paragraph,
                                  float startY, int maxY) {
        // In layout mode 2, empty paragraphs take no space. A paragraph is added to the page only
        // when it advanced y. Callers compare the returned y with maxY to decide whether the page
        // is full.
        if (paragraph.getBreakCount() == 0 && ReadSettings.getInstance().getLayoutMode() == 2) {
            return startY;
        }
        float tempY = pageBitmap.layoutParagraphSimple(paragraph, startY, paint);
        if (tempY > startY) {
            pageBitmap.addParagraph(paragraph);
        }

        return tempY;
    }

    /**
     * Uses the paragraph's own line height when it is positive, otherwise the font size.
     */
    private float getParagraphLineHeight(TextParagraph paragraph) {

        float lineHeight = 0.0F;
        if (paragraph instanceof ParagraphPageLayout) {
            lineHeight = ((ParagraphPageLayout) paragraph).getLineHeight();
        }

        if (lineHeight <= 0) {
            lineHeight = TextParagraph.getFontSize();
        }

        return lineHeight;
    }

    /** The space between two lines beyond the line height: none when the paragraph's own line height holds it (TextPanelFactory). */
    private float lineGap(TextParagraph paragraph) {
        return paragraph instanceof ParagraphPageLayout && ((ParagraphPageLayout) paragraph).getLineHeight() > 0 ? 0 : ReadSettings.getInstance().getLineSpace();
    }

    /**
     * Chapter-name height, plus the top padding in every read mode except 0.
     */
    private float getContentTop() {
        float top = ReadStatusPanel.getInstance().getChapterNameHeight();
        if (ReadSettings.getInstance().getReadMode() != 0)
            top += LayoutConstants.TOP_PADDING;
        return top;
    }

    /**
     * Width available for the text, without the cropped margins when they apply.
     *
     * @param vw
     * @return
     */
    private int getContentWidth(int vw) {
        // In read mode 1 with crop margin on, the crop rectangle's left and right are subtracted.
        // For example, 1080 minus 40 and 40 gives 1000.
        Rect lineWidthRect = PageGeometry.getNeedRecutRect();
        int w = vw;

        if (ReadSettings.getInstance().getReadMode() == 1 && ReadSettings.getInstance().isCropMargin())
            w -= (lineWidthRect.left + lineWidthRect.right);

        return w;
    }

    /**
     * Create the entry for the current text bitmap page
     *
     * @return TextPage
     */
    private TextPage createPageBitmap(BookChapterInfo chapterInfo) {
        // Pages come from the shared TextPage pool and are reset before reuse. Failure paths
        // return them to the same pool.
        TextPage pagebitmap = ObjectPoolCenter.getInstance(TextPage.class).create();
        pagebitmap.reset();

        int h = viewHeight;
        int contentHeight = h;

        if (chapterInfo.supportBannerInjectOnContent && ReadSettings.getInstance().getReadMode() == 1) {
            // Example: a view height of 2000 with a banner of 150 and a detail area of 60 leaves
            // 1790 for content.
            contentHeight = (int) (h - ResourceExtractor.getDimension2(R.dimen.read_banner_ad_height));
        }


        contentHeight = contentHeight - PageInfoPainter.getDetailAreaHeight();

        pagebitmap.setBitmapSize(viewWidth, viewHeight, contentHeight);
        pagebitmap.chapterInfo = chapterInfo;
        pagebitmap.pageIndex = ++pageSequence;

        return pagebitmap;
    }

    /**
     * Builds the page after firstPageBitmap, or the page at startOffset when it is null. Book
     * notes are refreshed only on a non-null result.
     */
    public TextPage buildNextPage(TextPage firstPageBitmap, BookChapterInfo chapterInfo, long startOffset) {
        TextPage page = buildPage(firstPageBitmap, chapterInfo, startOffset, false);
        if (page != null)
            page.refreshBookNotes();
        return page;
    }

    public TextPage buildPrevPage(TextPage firstPageBitmap, BookChapterInfo chapterInfo) {
        // Builds the page before firstPageBitmap. It returns null on failure.
        TextPage page = buildPreviousPage(firstPageBitmap, chapterInfo, 0);
        if (page != null)
            page.refreshBookNotes();
        return page;
    }

    public TextPage createAdPage(TextPage pageBitmap, BookChapterInfo chapterInfo) {
        // The ad page copies the validity and redraw flags of the page it follows and holds one
        // AdvertiseParagraph. chapterInfo.readPageInsertAdInfo must be non-null. Its start offset
        // is set to -1 rather than to a file position.
        TextPage page = createPageBitmap(pageBitmap.chapterInfo);
        page.isValid = pageBitmap.isValid;
        page.needRedraw = pageBitmap.needRedraw;
        ReadPageInsertAdInfo readPageInsertAdInfo = chapterInfo.readPageInsertAdInfo;
        List<AdvertiseManager.AdvertiseConfig> advertises = AdmobAdConverter.convertContentDtos(readPageInsertAdInfo.admobAdDList);
        AdvertiseParagraph.AdvertiseData data = new AdvertiseParagraph.AdvertiseData();
        data.adverts = advertises;
        data.delAdInfo = readPageInsertAdInfo.readPageInsertDelAd;
        data.adPosition = readPageInsertAdInfo.readPageInsertAdPositionId;
        layoutParagraph(page, new AdvertiseParagraph(context, new StringBuffer("--ADVERTISE--"), data, typeSet), getContentTop(), page.getMaxYForContent());
        page.setStartOffset(-1L);
        return page;
    }

    /**
     * Sets the dimension of the text window
     *
     * @param w, width
     * @param h, height
     */
    public void resize(int w, int h) {
        this.viewWidth = w;
        this.viewHeight = h;

        // The panel is rebuilt only when it is missing or its width differs from the new view
        // width.
        if (typeSet == null || typeSet.getWidth() != viewWidth) {
            ReadSettings settings = ReadSettings.getInstance();
            typeSet = TextPanelFactory.create(paint, getContentWidth(viewWidth), settings.getTypesetStyle());
        }
    }

    /**
     * Refresh the painter the with new settings at the current page
     */
    public void refreshPaint() {
        ReadSettings settings = ReadSettings.getInstance();
        // The measure cache is refreshed because text widths depend on the size and typeface just
        // set.
        paint.setTextSize(TextParagraph.getFontSize());
        Typeface tf = FontManager.loadTypeface(settings.getTypefaceName());
        paint.setTypeface(tf);
        if (typeSet != null)
            typeSet.refreshMeasureCache();
    }

    /**
     * Paragraph data of these four type codes is passed over when shouldContinueReading decides
     * whether readable text remains.
     */
    private boolean isSkippableParagraph(ParagraphData cacheData) {
        return cacheData.type == 11
                || cacheData.type == 3
                || cacheData.type == 12
                || cacheData.type == 13;
    }

    private boolean shouldIndentFirstLine() {
        return ReadSettings.getInstance().isFirstLineIndent() && ReadSettings.getInstance().getReadMode() == 1;
    }

    /**
     * Each reader from openReader is handed back here, including in the error paths.
     */
    public void releaseReader(BookChapterInfo info, ChapterReadFile reader) {
        pageLoader.putReader(info, reader);
    }

    public ChapterReadFile openReader(BookChapterInfo info) throws IOException {
        return pageLoader.takeReader(info);
    }

    /**
     * True once resize has given a non-empty size.
     */
    public boolean isViewReady() {
        return viewWidth > 0 && viewHeight > 0;
    }
}
