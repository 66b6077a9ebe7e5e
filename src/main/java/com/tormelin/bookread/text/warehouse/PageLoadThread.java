/*
 * Lays out the pages around the reading position on a background thread and posts each one to a
 * handler on the thread that built this object. That handler installs a page in the page holder
 * unless a later refresh has made it stale. A pass (runTask, then loadPages) runs only while
 * refreshPending is set. Under the lock it takes the handed-over pages, copies snapshotCount to
 * passCount and clears its list. It then builds only the missing neighbours, linking prevPage and
 * nextPage and numbering pages relative to the current page. Crossing chapters goes through the
 * shared chapters map, and a chapter not in it or without its file is reported with
 * MSG_CHAPTER_MISSING. Ad pages may be placed between text pages according to the chapter's insert
 * settings.
 */
package com.tormelin.bookread.text.warehouse;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.bookread.lib.util.LogUtil;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.textpanel.PageList;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPage;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.commonlib.utils.TestConfig;
import com.tormelin.content.response.ReadPageInsertAdInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;

class PageLoadThread extends PageLoadThreadBase {
    /**
     * Page-turn mode 0 posts MSG_PAGE_PREV with arg1 set to 1 or -1. Other modes post
     * MSG_PAGE_NEXT with arg1 set to a slot from 0 to 4. Both carry the page in obj and the pass's
     * count in arg2.
     */
    public static final int MSG_PAGE_PREV = 32;
    public static final int MSG_PAGE_NEXT = 33;
    public static final int MSG_CHAPTER_MISSING = 34;
    public static final boolean DEBUG_ENABLED = false;
    /**
     * The centre slot of the five; in modes other than 0, loadPages reads slots 0 to 4 around it.
     */
    private static int currentPageIndex = 2;

    /**
     * Written by ChapterWarehouse on its own thread. loadPages copies this and chapterOffset into
     * locals at the start of a pass, so one pass uses one position.
     */
    BookChapterInfo currentChapter;
    public TextDraw.PageInfo readPosition = new TextDraw.PageInfo();
    final PageList<TextPage> pageBitmaps = new PageList<>(5);
    /**
     * Set by refreshNow and runTask, and cleared by loadPages on this thread.
     */
    public volatile boolean refreshPending = false;
    /**
     * Guards pageBitmaps, readPosition and snapshotCount, both during the hand-over in refreshNow
     * and during the snapshot a pass takes.
     */
    public Object lock = new Object();
    private Map<Integer, BookChapterInfo> chapters;
    /**
     * Held weakly, so this thread does not keep the listener alive; once the listener is
     * collected, missing-chapter reports are dropped.
     */
    private WeakReference<PageIndexListener> listenerRef;
    private PageWarehouse pageBitmapHolder;
    long chapterOffset = 0L;
    PageBuilder pageLoader;
    /**
     * Counts the refreshes asked for (ChapterWarehouse.scheduleRefresh, as the pages shown are
     * cleared or turned); snapshotCount is the count when the pages were last handed over, under
     * the lock. Pages a pass posts carry the count of the pages it read (arg2); pages of a pass a
     * later refresh superseded are dropped in handleMessage.
     */
    int refreshCount, snapshotCount;
    /**
     * Holds snapshotCount as read at the start of the running pass; sendPage stamps it into arg2.
     */
    private int passCount;
    /**
     * Records sent pages so loadAdPage can space its ad pages; it is reset whenever a pass lays
     * out a new current page.
     */
    PageSlotBuffer adScheduler;
    /**
     * Created with the looper of the thread that constructs this object, so messages are handled
     * there and not on the loader thread.
     */
    Handler handler = new Handler() {//处理线程发过来的消息
        @Override
        public void handleMessage(Message msg) {
            TextPage pageBitmap;
            switch (msg.what) {
                case MSG_PAGE_NEXT:
                    pageBitmap = (TextPage) msg.obj;
                    // Another count means the page was built for a superseded layout (the pages
                    // were cleared or turned since the pass read them). The page goes back to the
                    // pool and is never installed.
                    if (msg.arg2 != refreshCount) {
                        if (TestConfig.getInstance().isDebug()) {
                            LogUtil.d("dirty pageBitmap occur!!!!!!!!!" + pageBitmap.chapterInfo.chapterIndex);
                        }
                        ObjectPoolCenter.getInstance(TextPage.class).release(pageBitmap);
                        break;
                    }
                    // arg1 is the slot from 0 to 4.
                    int idx = msg.arg1;
                    pageBitmapHolder.setPage(idx, pageBitmap);
                    break;
                case MSG_PAGE_PREV:
                    pageBitmap = (TextPage) msg.obj;
                    if (msg.arg2 != refreshCount) {
                        if (TestConfig.getInstance().isDebug()) {
                            LogUtil.d("dirty pageBitmap occur!!!!!!!!!" + pageBitmap.chapterInfo.chapterIndex);
                        }
                        ObjectPoolCenter.getInstance(TextPage.class).release(pageBitmap);
                        break;
                    }
                    // arg1 is 1 for the current page or one after it, and -1 for one before it, as
                    // loadPages sends them.
                    int index = msg.arg1;
                    pageBitmapHolder.setFrontPage(index, pageBitmap);
                    break;
                case MSG_CHAPTER_MISSING:
                    // arg1 is the index of the chapter that is not available; onPageIndex receives
                    // it.
                    int chapterIndex = msg.arg1;
                    PageIndexListener listener = getListener();
                    if (listener != null) {
                        listener.onPageIndex(chapterIndex);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public PageLoadThread(Context context,
                          PageIndexListener pageIndexListener, PageWarehouse pageBitmapHolder,
                          Map<Integer, BookChapterInfo> chapters, PageTxtReaderCache textReaderManager) {
        listenerRef = new WeakReference<>(pageIndexListener);
        this.pageBitmapHolder = pageBitmapHolder;
        // The same map ChapterWarehouse edits, kept by reference.
        this.chapters = chapters;
        pageLoader = new PageBuilder(context);
        pageLoader.pageLoader = textReaderManager;
        adScheduler = new PageSlotBuffer();
    }

    /**
     * A page with no paragraphs that still ends its chapter (isValid) is discarded. prePage is
     * then marked as the chapter's end, so the second call starts the next chapter. Any other
     * first result is returned as it is.
     */
    private TextPage nextPageSkippingAd(TextPage prePage) {
        TextPage page = loadNextPage(prePage);
        if (page != null && !page.hasParagraphs() && page.isValid) {
            ObjectPoolCenter.getInstance(TextPage.class).release(page);
            prePage.isValid = true;
            page = loadNextPage(prePage);
        }

        return page;
    }

    /**
     * An ad page is tried first. Next, from the nearest page back that has a start offset, it lays
     * out either the next chapter's first page (when that anchor ends its chapter) or the page
     * after the anchor in the same chapter. Returns null when cancelled, when there is no chapter
     * or file path, or when the file is gone, which is reported.
     */
    private TextPage loadNextPage(TextPage prePage) {
        if (prePage == null)
            return null;

        TextPage page = loadAdPage(prePage, true);
        if (null != page) {
            return page;
        }

        // 如果前页是异常页面则继续向前找，找到一个带正常章节位置的页面
        while (prePage != null && !prePage.hasStartOffset()) {
            prePage = prePage.prevPage;
        }
        if (prePage == null)
            return null;

        BookChapterInfo currentChapter = prePage.chapterInfo;
        if (prePage.isValid) {
            currentChapter = getNextChapter(currentChapter);// 直取下一章
            if (currentChapter == null)
                return null;
            // A null previous page makes the builder lay out from the chapter's start.
            prePage = null;
        }

        if (isCancelled())
            return null;

        if (currentChapter == null || StringUtils.isEmpty(currentChapter.filePath))
            return null;

        if (!(new File(currentChapter.filePath)).exists()) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_CHAPTER_MISSING;
            msg.arg1 = currentChapter.chapterIndex;
            handler.sendMessage(msg);
            return null;
        }

        page = pageLoader.buildNextPage(prePage, currentChapter, 0);
        return page;
    }

    /**
     * Looks up the chapter at currentChapter's index plus offset in the shared map. A negative
     * index gives null silently, as chapter 0 with -1 does. An index with no chapter or no file
     * gives null after posting MSG_CHAPTER_MISSING: past chapter 4 with 5 not loaded, arg1 is 5.
     */
    private BookChapterInfo getChapterAt(BookChapterInfo currentChapter, int offset) {
        if (currentChapter == null)
            return null;

        int index = currentChapter.chapterIndex + offset;
        if (index < 0)
            return null;

        BookChapterInfo bookChapterInfo = chapters.get(index);
        if (bookChapterInfo == null || bookChapterInfo.filePath == null
                || !(new File(bookChapterInfo.filePath)).exists()) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_CHAPTER_MISSING;
            msg.arg1 = index;
            handler.sendMessage(msg);
            return null;
        }

        return bookChapterInfo;
    }

    BookChapterInfo getPrevChapter(BookChapterInfo currentChapter) {
        return getChapterAt(currentChapter, -1);
    }

    /**
     * Mirror of loadNextPage. It walks forward through nextPage to find an anchor, and needRedraw
     * on the anchor switches to the previous chapter, whose last page comes before it.
     */
    private TextPage loadPrevPage(TextPage prePage) {
        if (prePage == null)
            return null;

        TextPage page = loadAdPage(prePage, false);
        if (null != page) {
            return page;
        }

        // 如果前页是异常页面则继续向后找，找到一个带正常章节位置的页面
        while (prePage != null && !prePage.hasStartOffset()) {
            prePage = prePage.nextPage;
        }
        if (prePage == null)
            return null;

        BookChapterInfo currentChapter = prePage.chapterInfo;

        if (prePage.needRedraw) {
            currentChapter = getPrevChapter(currentChapter);
            if (currentChapter == null)
                return null;
        }

        if (isCancelled())
            return null;

        if (currentChapter == null || StringUtils.isEmpty(currentChapter.filePath))
            return null;

        if (!(new File(currentChapter.filePath)).exists()) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_CHAPTER_MISSING;
            msg.arg1 = currentChapter.chapterIndex;
            handler.sendMessage(msg);
            return null;
        }

        // From the previous chapter this is its last page (Long.MAX_VALUE). Within the same
        // chapter it is the page that forward paging ends on just before the anchor's start
        // offset.
        return pageBefore(currentChapter, prePage.needRedraw ? Long.MAX_VALUE : prePage.getStartOffset());
    }

    /**
     * The page at offset in the chapter, past its last byte (ChapterWarehouse.jumpToChapterEnd) its
     * last page. A chapter whose file is gone (a bought chapter's preview, dropped while its page
     * was shown) is reported as missing, as the chapters beside it are, so the reader opens it again.
     */
    private TextPage pageAt(BookChapterInfo chapter, long offset) {
        // An empty filePath skips the file check.
        if (!StringUtils.isEmpty(chapter.filePath) && !new File(chapter.filePath).exists()) {
            handler.obtainMessage(MSG_CHAPTER_MISSING, chapter.chapterIndex, 0).sendToTarget();
            return null;
        }
        // With fileSize 5000, offset 4000 lays out from byte 4000, while offset 5000 gives the
        // last page through pageBefore.
        return offset < chapter.fileSize ? pageLoader.buildNextPage(null, chapter, offset) : pageBefore(chapter, Long.MAX_VALUE);
    }

    /**
     * The page that forward paging lays out last before offset before in the chapter (its last page
     * for Long.MAX_VALUE): the chapter from its start, page after page. PageBuilder lays a page asked
     * for at the chapter's end from 100 bytes before it and, in read mode 1, a page laid back to the
     * chapter's start anew from offset 0, so pages laid back from a page met it with lines twice.
     */
    private TextPage pageBefore(BookChapterInfo chapter, long before) {
        TextPage page = pageLoader.buildNextPage(null, chapter, 0);
        TextPage next;
        while (page != null && !page.isValid && !isCancelled()
                && (next = pageLoader.buildNextPage(page, chapter, 0)) != null) {
            // Every call lays out from byte 0, so its cost grows with before. With pages starting
            // at 0, 1200 and 2400 and before set to 2400, the page at 1200 is returned and the one
            // at 2400 is released. The loop also ends at the chapter's end page (isValid), on
            // cancel, or when the builder returns null.
            if (!next.hasParagraphs() || next.getStartOffset() >= before) {
                ObjectPoolCenter.getInstance(TextPage.class).release(next);
                break;
            }
            ObjectPoolCenter.getInstance(TextPage.class).release(page);
            page = next;
        }
        return page;
    }

    private PageIndexListener getListener() {
        return listenerRef != null ? listenerRef.get() : null;
    }

    /**
     * Returns an ad page to place after prePage (forNext) or before it, or null. There is none for
     * a preview chapter or without insert settings. chapterType must allow it: 1 for any chapter,
     * 2 for free chapters only, 3 for charged chapters only.
     */
    private TextPage loadAdPage(TextPage prePage, boolean forNext) {
        if (prePage == null) {
            return null;
        }

        BookChapterInfo chapterInfo = prePage.chapterInfo;

        if (chapterInfo == null) {
            return null;
        }

        // 截取的章节别加插屏
        if (chapterInfo.hasPreview()) {
            return null;
        }

        // 首章往前加载章节页不加插屏
        if (!forNext && prePage.needRedraw) {
            if (chapterInfo.chapterIndex == 0) {
                return null;
            }
        }

        ReadPageInsertAdInfo insertInfo = chapterInfo.readPageInsertAdInfo;

        boolean allowed = false;

        if (insertInfo != null) {
            int chapterType = insertInfo.chapterType;
            allowed = (chapterType == 1) || (chapterType == 2 && !chapterInfo.isCharge) || (chapterType == 3 && chapterInfo.isCharge);
        }

        if (!allowed) {
            return null;
        }

        // An everyNum of 0 or less counts as 1; adScheduler decides whether an ad fits at this
        // page number and direction.
        int spacing = Math.max(1, insertInfo.everyNum);
        int nextPageNumber = prePage.pageNumber;

        boolean shouldCreate = adScheduler.canFit(nextPageNumber, forNext, spacing);

        if (shouldCreate) {
            // No ad forward once prePage ends past 95% of the chapter: with fileSize 10000, that
            // is a last position above 9500. No ad backward from a page with needRedraw.
            if (forNext && prePage.getLastPosition() > prePage.chapterInfo.fileSize * 0.95f) {
                shouldCreate = false;
            } else if (!forNext && prePage.needRedraw) {
                shouldCreate = false;
            }
        }

        if (shouldCreate) {
            TextPage adPage = pageLoader.createAdPage(prePage, chapterInfo);
            // An ad page without paragraphs goes back to the pool.
            if (adPage.hasParagraphs()) {
                return adPage;
            }
            ObjectPoolCenter.getInstance(TextPage.class).release(adPage);
        }

        return null;
    }

    /**
     * Empty pages go back to the pool and are neither recorded nor posted. Others are recorded for
     * ad spacing and posted with passCount in arg2, so handleMessage can drop them if a refresh
     * came later.
     */
    private void sendPage(int messageKind, TextPage pageBitmap, int index) {
        if (!pageBitmap.hasParagraphs()) {
            ObjectPoolCenter.getInstance(TextPage.class).release(pageBitmap);
            return;
        }

        adScheduler.recordPage(pageBitmap);

        Message msg = handler.obtainMessage();
        msg.what = messageKind;
        msg.arg1 = index;
        msg.arg2 = passCount;
        msg.obj = pageBitmap;
        handler.sendMessage(msg);
    }

    @Override
    public void runTask() {
        // Any throwable from a pass is reported and swallowed, so the thread survives for the next
        // pass.
        try {
            loadPages();
        } catch (Throwable throwable) {
            AnalyticsReporter.reportTypesetException(throwable);
        }
        // A refresh asked for while the pass ran (refreshNow) stops it and wakes the next pass; the
        // pass may have taken that refresh's pending flag, so it is set again for the next pass,
        // which would otherwise find none and lay out nothing.
        if (checkInterrupt()) {
            refreshPending = true;
        }
    }

    @Override
    public void release4() {
        // After the base release, the holder, listener, map and builder are dropped and pending
        // messages are removed, so pages already posted are never installed.
        super.release4();

        listenerRef = null;
        pageBitmapHolder = null;
        handler.removeCallbacksAndMessages(null);
        handler = null;
        chapters = null;
        pageLoader = null;
    }

    /**
     * Runs one layout pass, only with a ready view, a chapter set, no interrupt or cancel, and
     * refreshPending set, which it clears. Modes other than 0 fill the five fixed slots. Mode 0
     * extends the handed-over run of pages to two pages before the current one and two after it.
     */
    public void loadPages() {
        if (!pageLoader.isViewReady()) {
            return;
        }

        // Copied once, so a setChapter during the pass takes effect only at the next pass.
        final BookChapterInfo currentChapter = this.currentChapter;
        long chapterOffset = this.chapterOffset;

        if (currentChapter == null) {
            // 仅当setChapter()之后currentChapter不为null
            return;
        }

        if (checkInterrupt())
            return;

        if (isCancelled()) {
            return;
        }

        if (!refreshPending)
            return;

        refreshPending = false;

        long startLoadingTime = System.currentTimeMillis();
        pageLoader.refreshPaint();

        if (ReadSettings.getInstance().getPageTurnMode() != 0) {
            TextPage pageBitmap = null;
            TextPage nextPageBitmap = null;
            TextPage prevPageBitmap = null;
            TextPage nextNextPageBitmap = null;
            TextPage prevPrevPageBitmap = null;

            // The slots and the pass count are taken together and the list is emptied, so a
            // hand-over during this pass starts from a fresh snapshot.
            synchronized (lock) {
                pageBitmap = pageBitmaps.getSlot(currentPageIndex);
                nextPageBitmap = pageBitmaps.getSlot(currentPageIndex + 1);
                nextNextPageBitmap = pageBitmaps.getSlot(currentPageIndex + 2);
                prevPageBitmap = pageBitmaps.getSlot(currentPageIndex - 1);
                prevPrevPageBitmap = pageBitmaps.getSlot(currentPageIndex - 2);
                passCount = snapshotCount;

                pageBitmaps.clear();
            }

            if (isCancelled())
                return;

            // Without a current page, layout restarts at chapterOffset with page number 0, and ad
            // spacing starts anew. An empty current page ends the pass.
            if (pageBitmap == null) {
                // 当前页
                adScheduler.reset();
                pageBitmap = pageAt(currentChapter, chapterOffset);
                if (isCancelled() || checkInterrupt()) {
                    ObjectPoolCenter.getInstance(TextPage.class).release(pageBitmap);
                    return;
                }

                if (pageBitmap != null) {
                    if (!pageBitmap.hasParagraphs()) {
                        ObjectPoolCenter.getInstance(TextPage.class).release(pageBitmap);
                        return;
                    }
                    pageBitmap.prevPage = null;
                    pageBitmap.nextPage = null;
                    pageBitmap.pageNumber = 0;
                    sendPage(MSG_PAGE_NEXT, pageBitmap, currentPageIndex);
                }
            }

            if (checkInterrupt())
                return;

            // Neighbours are built only for empty slots, in the order next, previous, next-but-one
            // and previous-but-one. Each is built from its neighbour nearer the centre and linked
            // both ways, with page numbers relative to 0 at the centre.
            if (nextPageBitmap == null) {
                // 下一页
                nextPageBitmap = nextPageSkippingAd(pageBitmap);

                if (isCancelled() || checkInterrupt()) {
                    ObjectPoolCenter.getInstance(TextPage.class).release(nextPageBitmap);
                    return;
                }

                if (isCancelled() || checkInterrupt()) {
                    ObjectPoolCenter.getInstance(TextPage.class).release(nextPageBitmap);
                    return;
                }

                if (nextPageBitmap != null) {
                    nextPageBitmap.prevPage = pageBitmap;
                    pageBitmap.nextPage = nextPageBitmap;
                    nextPageBitmap.pageNumber = pageBitmap.pageNumber + 1;
                    sendPage(MSG_PAGE_NEXT, nextPageBitmap, currentPageIndex + 1);
                }
            }

            if (prevPageBitmap == null) {
                // 上一页
                prevPageBitmap = loadPrevPage(pageBitmap);

                if (isCancelled() || checkInterrupt()) {
                    ObjectPoolCenter.getInstance(TextPage.class).release(prevPageBitmap);
                    return;
                }

                if (prevPageBitmap != null) {
                    prevPageBitmap.nextPage = pageBitmap;
                    pageBitmap.prevPage = prevPageBitmap;
                    prevPageBitmap.pageNumber = pageBitmap.pageNumber - 1;
                    sendPage(MSG_PAGE_NEXT, prevPageBitmap, currentPageIndex - 1);
                }
            }

            if (nextNextPageBitmap == null) {
                // 下下一页
                BookChapterInfo chapterInfo = nextPageBitmap == null ? null : nextPageBitmap.chapterInfo;
                TextPage bitmap = null;
                if (chapterInfo != null && !chapterInfo.hasPreview()) {
                    bitmap = nextPageSkippingAd(nextPageBitmap);
                }

                if (isCancelled() || checkInterrupt()) {
                    ObjectPoolCenter.getInstance(TextPage.class).release(bitmap);
                    return;
                }
                if (bitmap != null) {
                    bitmap.prevPage = nextPageBitmap;
                    nextPageBitmap.nextPage = bitmap;
                    bitmap.pageNumber = nextPageBitmap.pageNumber + 1;
                    sendPage(MSG_PAGE_NEXT, bitmap, currentPageIndex + 2);
                }
            }

            if (prevPrevPageBitmap == null) {
                // 上上一页
                BookChapterInfo chapterInfo = prevPageBitmap == null ? null : prevPageBitmap.chapterInfo;
                TextPage bitmap = null;
                if (chapterInfo != null && !chapterInfo.hasPreview()) {
                    bitmap = loadPrevPage(prevPageBitmap);
                }

                if (isCancelled() || checkInterrupt()) {
                    ObjectPoolCenter.getInstance(TextPage.class).release(bitmap);
                    return;
                }

                if (bitmap != null) {
                    prevPageBitmap.prevPage = bitmap;
                    bitmap.nextPage = prevPageBitmap;
                    bitmap.pageNumber = prevPageBitmap.pageNumber - 1;
                    sendPage(MSG_PAGE_NEXT, bitmap, currentPageIndex - 2);
                }
            }

            checkInterrupt();
            return;
        }

        int lastIndex, currentIndex, pageCount;

        TextPage pageBitmap = null;
        TextPage currPageBitmap = null;
        TextPage nextPageBitmap = null;
        TextPage nextNextPageBitmap = null;

        synchronized (lock) {

            pageCount = pageBitmaps.size();

            TextDraw.PageInfo readPosition = this.readPosition;
            float progress = readPosition.pageOffset;
            currentIndex = readPosition.pageIndex;

            currPageBitmap = pageBitmaps.getPage(currentIndex);

            if (currPageBitmap != null) {
                if (pageCount > 0) {
                    // Being scrolled at least two thirds into the current page counts as the next
                    // page: with a draw height of 1500, a pageOffset of 1000 moves currentIndex on
                    // by one.
                    if (progress >= currPageBitmap.getDrawHeight() * 2.0f / 3.0f) {
                        currentIndex += 1;
                    }
                }

                if (pageCount != 0) {
                    // The page at the possibly advanced index is this mode's anchor; getFirst and
                    // getLast mark the two ends of the run.
                    nextPageBitmap = pageBitmaps.getPage(currentIndex);
                }
            }

            if (pageCount == 0) {
                pageBitmap = null;
            } else {
                pageBitmap = pageBitmaps.getFirst();
            }

            if (pageCount == 0) {
                nextNextPageBitmap = null;
            } else {
                nextNextPageBitmap = pageBitmaps.getLast();
            }
            passCount = snapshotCount;

            pageBitmaps.clear();
        }

        // With no anchor, one page is laid out from chapterOffset and treated as the whole run.
        if (nextPageBitmap == null) {
            adScheduler.reset();
            pageBitmap = pageAt(currentChapter, chapterOffset);
            if (isCancelled() || checkInterrupt()) {
                ObjectPoolCenter.getInstance(TextPage.class).release(pageBitmap);
                return;
            }

            if (pageBitmap == null) {
                return;
            } else if (!pageBitmap.hasParagraphs()) {
                ObjectPoolCenter.getInstance(TextPage.class).release(pageBitmap);
                return;
            }
            pageBitmap.prevPage = null;
            pageBitmap.nextPage = null;
            pageBitmap.pageNumber = 0;
            sendPage(MSG_PAGE_PREV, pageBitmap, 1);
            pageCount = 1;
            nextNextPageBitmap = pageBitmap;
        }

        if (pageBitmap == null)
            return;

        // Counts the pages to append so the run holds the current page and two after it: with 4
        // pages and currentIndex 2, 3 - (4 - 2) gives 1. Appending stops when no next page comes
        // back.
        lastIndex = 3 - (pageCount - currentIndex);
        if (lastIndex > 0) {
            // 下一页
            for (int i = 0; i < lastIndex; i++) {
                if (isCancelled() || checkInterrupt())
                    return;

                TextPage nextPageBitmap_reverse = nextPageSkippingAd(nextNextPageBitmap);
                if (nextPageBitmap_reverse == null)
                    break;

                if (isCancelled() || checkInterrupt()) {
                    ObjectPoolCenter.getInstance(TextPage.class).release(nextPageBitmap_reverse);
                    return;
                }
                nextPageBitmap_reverse.prevPage = nextNextPageBitmap;
                nextNextPageBitmap.nextPage = nextPageBitmap_reverse;
                nextPageBitmap_reverse.pageNumber = nextNextPageBitmap.pageNumber + 1;
                sendPage(MSG_PAGE_PREV, nextPageBitmap_reverse, 1);
                nextNextPageBitmap = nextPageBitmap_reverse;
            }
        }

        // Counts the pages to prepend so two lie before the current page: index 0 gives 2 and
        // index 2 gives none. Each is built before the run's first page.
        currentIndex = 2 - currentIndex;
        if (currentIndex > 0) {
            // 上一页
            for (int i = 0; i < currentIndex; i++) {
                if (isCancelled() || checkInterrupt())
                    return;

                TextPage prePageBitmap = loadPrevPage(pageBitmap);
                if (prePageBitmap == null) {
                    // A missing previous page ends the pass.
                    return;
                }
                if (isCancelled() || checkInterrupt()) {
                    ObjectPoolCenter.getInstance(TextPage.class).release(prePageBitmap);
                    return;
                }
                prePageBitmap.nextPage = pageBitmap;
                pageBitmap.prevPage = prePageBitmap;
                prePageBitmap.pageNumber = pageBitmap.pageNumber - 1;
                sendPage(MSG_PAGE_PREV, prePageBitmap, -1);
                pageBitmap = prePageBitmap;
            }
        }
    }

    public void onViewSizeChanged(int w, int h) {
        // After release4 the builder is gone and the size is ignored.
        if (pageLoader != null) {
            pageLoader.resize(w, h);
        }
    }

    /**
     * No refresh is asked for here; the next pass copies both values at its start.
     */
    public void setChapter(BookChapterInfo currentChapter, long chapterOffset) {
        this.currentChapter = currentChapter;
        this.chapterOffset = chapterOffset;
    }

    private BookChapterInfo getNextChapter(BookChapterInfo currentChapter) {
        return getChapterAt(currentChapter, 1);
    }

    @Override
    public void interrupt() {
        super.interrupt();
    }

    /**
     * Swaps in the given chapter object and keeps the current offset.
     */
    public void reloadChapter(BookChapterInfo bookChapterInfo) {
        setChapter(bookChapterInfo, chapterOffset);
    }
}
