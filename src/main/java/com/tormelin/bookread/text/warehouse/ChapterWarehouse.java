/*
 * Keeps the reader's five page slots in step with chapter, position, size and content changes. It
 * clears some or all slots in the page holder and asks the background PageLoadThread to lay out
 * the gaps. The chapters map is the very object the loader pages through, keyed by chapter index,
 * so adding or clearing chapters here changes which chapters the loader can reach. Most changes
 * end in scheduleRefresh, which raises the loader's refresh count and posts refreshNow on this
 * object's handler. refreshNow hands the pages and read position over under the loader's lock,
 * marks a pass pending and interrupts the thread.
 */
package com.tormelin.bookread.text.warehouse;

import android.content.Context;
import android.os.Handler;

import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.bookread.lib.util.LogUtil;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.TextParagraph;
import com.tormelin.bookread.text.textpanel.PageList;
import com.tormelin.bookread.text.textpanel.TextPage;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.TestConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChapterWarehouse {
    /**
     * Passed by reference to the loader in the constructor and keyed by chapterIndex, so a put
     * under an index already present replaces that chapter for both.
     */
    Map<Integer, BookChapterInfo> chapters = new HashMap<>();
    private PageWarehouse pageBitmapHolder;
    private PageTxtReaderCache textReaderManager;
    PageLoadThread loadThread;
    private boolean released = false;
    private Handler handler;
    /**
     * Posted only by scheduleRefresh; removing and reposting this one instance keeps at most one
     * refreshNow pending.
     */
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshNow();
        }
    };
    /**
     * Last accepted width and height; it starts at 0 by 0, so the first positive size always
     * passes onViewSizeChanged's equality check.
     */
    public int[] viewSize = new int[2];

    public ChapterWarehouse(Context context, PageIndexListener pageIndexListener,
                          PageWarehouse pageBitmapHolder, PageTxtReaderCache textReaderManager) {
        this.pageBitmapHolder = pageBitmapHolder;
        this.textReaderManager = textReaderManager;
        // Handler() binds to the looper of the constructing thread, so refreshNow runs there and
        // the constructor must run on a thread with a looper.
        handler = new Handler();
        loadThread = new PageLoadThread(context, pageIndexListener, pageBitmapHolder, chapters,
                textReaderManager);
        // The thread starts at once but lays out nothing until a chapter is set and a refresh is
        // pending, since loadPages returns early in both cases.
        loadThread.start();
    }

    /**
     * Drops the given slots and every slot farther from the centre slot 2 on the same side,
     * because the loader builds slot 4 from slot 3 and slot 0 from slot 1. For example, [1, 3]
     * clears slots 0, 1, 3 and 4 and keeps 2, while [2] clears slots 2, 3 and 4. In page-turn mode
     * 0 every page is cleared instead. Null or empty input does nothing.
     */
    private void releasePages(List<Integer> findPageIndex) {
        if (findPageIndex == null || findPageIndex.size() == 0) {
            return;
        }

        PageWarehouse holder = this.pageBitmapHolder;
        if (holder == null)
            return;

        PageList<TextPage> pageList = holder.getPageBitmaps();

        // The running pass is cancelled before any slot is emptied; the scheduleRefresh at the end
        // starts the pass that fills the emptied slots.
        loadThread.cancel();

        if (ReadSettings.getInstance().getPageTurnMode() == 0) {
            // refresh already schedules a pass when the loader has a chapter. The second
            // scheduleRefresh below only raises the count again and reposts the same task.
            refresh();
        } else {
            TextPage pageBitmap;

            for (Integer i : findPageIndex) {
                if (i < 2) {
                    for (int ii = 0; ii <= i; ii++) {
                        pageBitmap = pageList.getSlot(ii);
                        if (pageBitmap != null) {
                            pageList.setSlot(null, ii);
                            pageBitmapHolder.disposePage(pageBitmap);
                        }
                    }
                } else {
                    for (int ii = i; ii < 5; ii++) {
                        pageBitmap = pageList.getSlot(ii);
                        if (pageBitmap != null) {
                            pageList.setSlot(null, ii);
                            pageBitmapHolder.disposePage(pageBitmap);
                        }
                    }
                }
            }
        }

        scheduleRefresh();
    }

    /**
     * A null chapterInfo reports the throwable with an empty map.
     */
    public static final void reportError(Throwable throwable, BookChapterInfo chapterInfo) {
        HashMap<String, Object> logMessages = new HashMap<>();
        if (chapterInfo != null) {
            logMessages.put("bookChapterInfo", chapterInfo.getLogMessage());
        }
        AnalyticsReporter.reportTypesetError(throwable, logMessages);
    }

    /**
     * Does nothing after destroy. The count copied into snapshotCount is the one the next pass
     * stamps on its pages (passCount), so pages from a pass that read older pages are dropped when
     * they arrive.
     */
    private void refreshNow() {
        if (released) {
            return;
        }

        synchronized (loadThread.lock) {
            pageBitmapHolder.setPageBitmaps(loadThread.pageBitmaps);
            pageBitmapHolder.setPageInfo(loadThread.readPosition);
            loadThread.refreshPending = true;
            loadThread.snapshotCount = loadThread.refreshCount;
        }

        try {
            PageLoadThread loadThread = this.loadThread;
            if (loadThread != null) {
                // The interrupt stops a pass in progress at its next check and wakes the thread
                // for the pass that takes refreshPending.
                this.loadThread.interrupt();
            }
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
    }

    /**
     * Calls reset on each non-empty slot of the five, without clearing any slot or asking for a
     * layout.
     */
    public void resetPageStates() {
        PageList<TextPage> pageList = pageBitmapHolder.getPageBitmaps();
        TextPage pageBitmap;
        for (int i = 0; i < 5; i++) {
            pageBitmap = pageList.getSlot(i);
            if (pageBitmap != null) {
                pageBitmap.reset();
            }
        }
    }

    public void onResume() {
    }

    public void onPause() {

    }

    /**
     * Maps progress to a byte offset in the displayed chapter, clamped to [0, fileSize - 100].
     * With fileSize 10000, 0.5 gives 5000 and 1.0 gives 9900. A file under 100 bytes always gives
     * 0. Without a chapter nothing happens.
     */
    public void seekToProgress(float progress) {
        BookChapterInfo chapterInfo = getCurrentChapter();
        if (chapterInfo == null) {
            return;
        }
        long fileSize = chapterInfo.fileSize;
        setChapterOffset(chapterInfo, Math.max(0, Math.min((long) (fileSize * progress), fileSize - 100)));
    }

    /**
     * The offset is not clamped here, and a null current chapter is ignored by setChapterOffset.
     */
    public void seekToOffset(long offset) {
        BookChapterInfo chapterInfo = getCurrentChapter();
        setChapterOffset(chapterInfo, offset);
    }

    /**
     * Points the loader at the start of the shown page without clearing any slot, so the next pass
     * fills only the empty slots around the pages it is handed.
     */
    public void syncCurrentPosition() {
        TextPage currentPage2 = pageBitmapHolder.getCurrentPage();
        if (currentPage2 != null)
            loadThread.setChapter(currentPage2.getChapterInfo(), TextPage.getValidStartOffset(currentPage2));
        scheduleRefresh();
    }

    /**
     * Takes the same steps as syncCurrentPosition.
     */
    public void syncPosition() {
        TextPage currentPage2 = pageBitmapHolder.getCurrentPage();
        if (currentPage2 != null)
            loadThread.setChapter(currentPage2.getChapterInfo(), TextPage.getValidStartOffset(currentPage2));
        scheduleRefresh();
    }

    /**
     * newTextSize is not used; refresh clears every page, so the next pass lays them all out again
     * from the loader's offset.
     */
    public void onFontSizeChanged(float newTextSize) {
        refresh();
    }

    /**
     * Empties the map the loader pages through and releases every cached reader; pages already
     * shown stay until they are cleared.
     */
    public void clearChapters() {
        chapters.clear();
        textReaderManager.releaseAll();
    }

    public void cacheCurrentChapter() {
        PageLoadThread loadThread = this.loadThread;
        if (loadThread == null)
            return;

        // The loader's chapter is read before reset(), which sets it to null and empties the map.
        // Afterwards it is the only chapter in the map, while the loader's currentChapter stays
        // null.
        BookChapterInfo chapter = loadThread.currentChapter;
        reset();
        if (chapter != null)
            chapters.put(chapter.chapterIndex, chapter);
        scheduleRefresh();
    }

    /**
     * Calls made within 16 ms coalesce into one refreshNow, but each one still raises
     * refreshCount. Does nothing after destroy.
     */
    public void scheduleRefresh() {
        if (released)
            return;

        // Pages laid out from the pages handed over before this (cleared or turned since) are
        // dropped when they arrive.
        loadThread.refreshCount++;
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, 16);
    }

    public static final class PageStamp {
        public long timestamp;
        public boolean dirty, enabled, toEnd;
    }

    /**
     * Scans the map's values in turn, so chapterId must not be null. Returns null when no chapter
     * matches.
     */
    public BookChapterInfo findChapterById(String chapterId) {
        for (BookChapterInfo chapterInfo : chapters.values()) {
            if (chapterId.equals(chapterInfo.getChapterId()))
                return chapterInfo;
        }
        return null;
    }

    public BookChapterInfo getCurrentChapter() {
        return getDisplayedChapter(false);
    }

    /**
     * Returns the chapter of the page from the holder's fetchPage(udCheckCenter), or the loader's
     * chapter when no page comes back. It is null when neither exists.
     */
    public BookChapterInfo getDisplayedChapter(boolean udCheckCenter) {
        TextPage bitmap = pageBitmapHolder.fetchPage(udCheckCenter);
        BookChapterInfo chapterInfo = bitmap != null ? bitmap.getChapterInfo() : loadThread.currentChapter;
        return chapterInfo;
    }

    /**
     * Null is ignored. Otherwise the loader moves to the offset, the chapter is recorded under its
     * index, and refresh clears every page and schedules the pass that lays them out from there.
     */
    public void setChapterOffset(BookChapterInfo chapterInfo, long chapterOffset) {
        if (chapterInfo == null) {
            return;
        }
        loadThread.setChapter(chapterInfo, chapterOffset);
        chapters.put(chapterInfo.chapterIndex, chapterInfo);
        refresh();
    }

    /** Makes chapterInfo the loader's chapter; the jump that follows lays out its pages. */
    public void loadChapter(BookChapterInfo chapterInfo) {
        if (chapterInfo == null) {
            return;
        }
        addChapter(chapterInfo);
        // The running pass is cancelled before the pages are cleared and the loader is moved to
        // offset 0; no refresh is scheduled here.
        loadThread.cancel();
        pageBitmapHolder.clearPages();
        loadThread.setChapter(chapterInfo, 0);
    }

    public void jumpToChapterStart() {
        setChapterOffset(loadThread.currentChapter, 0);
    }

    /** The last page of the loader's chapter: past its last byte, the loader lays out the page forward paging ends on. */
    public void jumpToChapterEnd() {
        BookChapterInfo chapterInfo = loadThread.currentChapter;
        if (chapterInfo != null) {
            setChapterOffset(chapterInfo, chapterInfo.fileSize);
        }
    }

    /** Opens the chapter before the displayed one at its end; a missing one is asked for by the loader. */
    public void movePrevious() {
        // For chapter 0, getPrevChapter returns null without asking for anything, so nothing
        // changes.
        BookChapterInfo prev = loadThread.getPrevChapter(getCurrentChapter());
        if (prev != null) {
            loadChapter(prev);
            jumpToChapterEnd();
        }
    }

    /** Stops the loader's pass, with the chapter requests it would post. */
    public void cancelDownload() {
        loadThread.cancel();
    }

    /**
     * Cancels the pass, empties the slots, forgets the loader's chapter and empties the shared
     * map. No refresh is scheduled, and a later refresh does nothing until a chapter is set.
     */
    public void reset() {
        PageLoadThread loadThread = this.loadThread;
        if (loadThread == null) {
            return;
        }

        loadThread.cancel();
        pageBitmapHolder.clearPages();
        loadThread.currentChapter = null;
        chapters.clear();
    }

    /**
     * chapterInfo must not be null. It replaces the map entry at its index. If the loader's
     * chapter is another object with the same index, the loader switches to the new one at its
     * current offset.
     */
    public void onChapterChanged(BookChapterInfo chapterInfo) {
        if (loadThread == null) {
            return;
        }
        addChapter(chapterInfo);
        PageLoadThread loadThread = this.loadThread;
        BookChapterInfo currChapterInfo = loadThread.currentChapter;

        if (currChapterInfo != null && currChapterInfo != chapterInfo && currChapterInfo.chapterIndex == chapterInfo.chapterIndex) {
            loadThread.reloadChapter(chapterInfo);
        }

        // Page-turn mode 0 lays everything out again. Other modes drop only the slots that show
        // this chapter (same object or same index) and are valid or hold the chapter end, plus the
        // slots beyond them from the centre, as releasePages does.
        if (ReadSettings.getInstance().getPageTurnMode() == 0) {
            if (TestConfig.getInstance().isDebug()) {
                LogUtil.d(new Throwable("onChapterEndChange" + chapterInfo));
            }

            refresh();
        } else {
            List<Integer> findPageIndex = new ArrayList<>();

            PageList<TextPage> pageList = pageBitmapHolder.getPageBitmaps();

            TextPage pageBitmap;
            BookChapterInfo chapter;
            for (int i = 0; i < 5; i++) {

                pageBitmap = pageList.getSlot(i);
                if (pageBitmap != null) {
                    chapter = pageBitmap.chapterInfo;
                    if (chapter != null && (chapter == chapterInfo || chapter.chapterIndex == chapterInfo.chapterIndex)) {
                        if (pageBitmap.isValid) {
                            // 跨章则重载
                            findPageIndex.add(i);
                        } else if (pageBitmap.hasChapterEnd()) {
                            // 跨章则重载
                            findPageIndex.add(i);
                        }
                    }
                }
            }

            // No affected slot means nothing is cleared and no refresh is asked for.
            if (findPageIndex.size() == 0) {
                return;
            }

            loadThread.cancel();

            for (Integer i : findPageIndex) {

                if (i < 2) {
                    for (int ii = 0; ii <= i; ii++) {
                        pageBitmap = pageList.getSlot(ii);
                        if (pageBitmap != null) {
                            pageList.setSlot(null, ii);
                            pageBitmapHolder.disposePage(pageBitmap);
                        }
                    }
                } else {
                    for (int ii = i; ii < 5; ii++) {
                        pageBitmap = pageList.getSlot(ii);
                        if (pageBitmap != null) {
                            pageList.setSlot(null, ii);
                            pageBitmapHolder.disposePage(pageBitmap);
                        }
                    }
                }

            }

            scheduleRefresh();
        }
    }

    /**
     * released stops refreshNow and scheduleRefresh from acting; the pending task is removed
     * before the loader drops its references in release4.
     */
    public void destroy() {
        released = true;
        handler.removeCallbacks(refreshTask);
        loadThread.release4();
        PageWarehouse holder = this.pageBitmapHolder;
        if (holder == null)
            return;
        holder.clearPages();
    }

    public BookChapterInfo getChapter(int chapterIndex) {
        return chapters.get(chapterIndex);
    }

    /**
     * chapterInfo must not be null; it replaces any chapter with the same index.
     */
    public void addChapter(BookChapterInfo chapterInfo) {
        chapters.put(chapterInfo.chapterIndex, chapterInfo);
    }

    /**
     * Ignores a zero or negative side and an unchanged size, so 1080 by 1920 reported twice
     * resizes only once.
     */
    public void onViewSizeChanged(int w, int h) {
        if (w <= 0 || h <= 0) {
            return;
        }

        if (w == viewSize[0] && h == viewSize[1]) {
            return;
        }

        viewSize[0] = w;
        viewSize[1] = h;

        loadThread.onViewSizeChanged(w, h);
        refresh();
    }

    /**
     * Does nothing without a loader chapter. Otherwise every slot is cleared, so the next pass
     * rebuilds the pages from the loader's chapter offset.
     */
    public void refresh() {
        if (loadThread.currentChapter == null) {
            return;
        }

        pageBitmapHolder.clearPages();
        scheduleRefresh();
    }

    /**
     * Collects every slot holding a paragraph of that class; releasePages clears those slots and
     * the ones beyond them from the centre.
     */
    public void refreshParagraph(Class<? extends TextParagraph> paragraphClass) {
        List<Integer> findPageIndex = new ArrayList<Integer>();
        PageList<TextPage> pageList = pageBitmapHolder.getPageBitmaps();
        for (int i = 0; i < 5; i++) {
            TextPage pageBitmap = pageList.getSlot(i);
            if (pageBitmap != null) {
                if (pageBitmap.containsParagraph(paragraphClass)) {
                    findPageIndex.add(i);
                }
            }
        }

        releasePages(findPageIndex);
    }

    /**
     * For example, a paragraph on slots 1, 2 and 3 gives [1, 2], and releasePages then clears
     * slots 0 and 1, then slots 2 to 4.
     */
    public void refreshPageWithParagraph(int paragraphIndex) {
        List<Integer> findPageIndex = new ArrayList<Integer>();
        PageList<TextPage> pageList = pageBitmapHolder.getPageBitmaps();
        for (int i = 0; i < 5; i++) {
            TextPage pageBitmap = pageList.getSlot(i);
            if (pageBitmap != null) {
                if (pageBitmap.hasParagraph(paragraphIndex)) {
                    findPageIndex.add(i);
                    // Scanning stops at the first slot from the centre on that holds the
                    // paragraph, since releasePages then also clears the slots beyond it.
                    if (i >= 2) {
                        break;
                    }
                }
            }
        }

        releasePages(findPageIndex);
    }
}
