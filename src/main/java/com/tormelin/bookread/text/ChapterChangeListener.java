/*
 * Reacts to page scrolls and layout resets in the text viewer by tracking which chapter and page
 * are on screen and pushing updates to the activity. A scroll with a direction, or a layout reset,
 * calls updateChapter. When the chapter index changes, that method notifies the activity and may
 * start a chapter preload, then it debounces a refresh. The refresh applies the shown page once
 * per page index and polls until the page can redraw. Shared state lives in lastChapter and
 * lastPageHash, which reset clears. The activity and this listener are held weakly, so posted work
 * stops once either is gone.
 */
package com.tormelin.bookread.text;

import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.textpanel.PageCallback;
import com.tormelin.bookread.text.textpanel.TextPage;
import com.tormelin.bookread.text.warehouse.ChapterWarehouse;
import com.tormelin.common.ChapterLoader;
import com.tormelin.commonlib.AppContext;

import java.lang.ref.WeakReference;

public class ChapterChangeListener implements PageCallback {
    private BookChapterInfo lastChapter;

    /**
     * Last applied page index. It starts at -1 so the first page gets through, since refresh skips
     * only a page whose index matches this value.
     */
    private int lastPageHash = -1;

    private WeakReference<TextViewerActivity> activityRef;

    private Runnable refreshRunnable;

    public ChapterChangeListener(TextViewerActivity activity) {
        this.activityRef = new WeakReference<TextViewerActivity>(activity);

        // The posted runnable reaches this listener only through a weak reference, so a pending
        // refresh does not keep the listener alive.
        final WeakReference<ChapterChangeListener> weakSelf = new WeakReference<ChapterChangeListener>(this);

        this.refreshRunnable = new Runnable() {
            @Override
            public void run() {
                ChapterChangeListener self = weakSelf.get();
                if (self == null) {
                    return;
                }

                self.refresh();
            }
        };
    }

    /**
     * Removing before reposting means a burst of calls yields a single refresh 300 ms after the
     * last one.
     */
    private void scheduleRefresh() {
        AppContext.removeCallbacks(refreshRunnable);
        AppContext.postDelayed(refreshRunnable, 300);
    }

    private void refresh() {
        TextViewerActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        TextPage current = activity.getCurrentPage();
        if (current == null) {
            return;
        }

        if (current.pageIndex == lastPageHash) {
            return;
        }

        applyPage(current);

        lastPageHash = current.pageIndex;
    }

    /**
     * Polls every 300 ms while the shown page index still matches this page. It redraws the page
     * as soon as the activity reports the bottom, or on the fifth call (times 4), about 1.2 s
     * after the first. If another page is shown meanwhile, the chain ends without a redraw.
     */
    private void retryRefresh(final TextPage page, final int times) {
        if (page == null) {
            return;
        }

        TextViewerActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        if (activity.isAtPageBottom() || times >= 4) {
            page.onRefresh();
            return;
        }

        final WeakReference<TextViewerActivity> ref = activityRef;
        AppContext.postDelayedIfAlive(
            activity,
            new Runnable() {
                @Override
                public void run() {
                    TextViewerActivity activity = ref.get();
                    if (activity == null) {
                        return;
                    }
                    TextPage current = activity.getCurrentPage();
                    if (current != null
                        && current.pageIndex == page.pageIndex) {
                        retryRefresh(page, times + 1);
                    }
                }
            },
            300
        );
    }

    private void applyPage(TextPage currentPageBitmap) {
        if (currentPageBitmap == null) {
            return;
        }
        TextViewerActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        activity.refreshBanner();
        // 页面未就绪时延时重试，最多重试4次后刷新
        retryRefresh(currentPageBitmap,0);

        // Timer visibility is set only for a page with chapter info and paragraphs, and the timer
        // is hidden when the page holds the chapter end.
        if (currentPageBitmap.getChapterInfo() == null || currentPageBitmap.getParagraphList() == null) {
            return;
        }

        activity.setReadingTimerVisible(!currentPageBitmap.hasChapterEnd());
    }

    @Override
    public void onScroll(int direction) {
        TextViewerActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        if (direction != 0) {
            activity.clearChapterCache();
            activity.pauseReadingTimer2();
            updateChapter();
            // The loader goes on from the page now shown, filling the slots the turn emptied.
            if (activity.chapterWarehouse != null) {
                activity.chapterWarehouse.syncPosition();
            }
        } else {
            scheduleRefresh();
        }
    }

    @Override
    public void onLayoutReset() {
        TextViewerActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        activity.releaseChapterPages();
        activity.pauseReadingTimer2();
        updateChapter();
    }

    void updateChapter() {
        TextViewerActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        BookChapterInfo current = activity.getCurrentChapter();
        if (current == null) {
            return;
        }

        // The activity is notified only when the chapter index differs from the last one seen, or
        // on the first call after construction or reset.
        if ((lastChapter == null || lastChapter.chapterIndex != current.chapterIndex)) {
            activity.onChapterShowing(current);

            // 自动预缓存
            if (ReadSettings.getInstance().getAutoCacheMode() == 1
                    && current.hasPreview()
                    && current.hasEnoughMoney()
                    && current.lockType == 0
                    && !ChapterLoader.isDownloading(current.bookId)
            ) {

                ChapterWarehouse.PageStamp stamp = new ChapterWarehouse.PageStamp();
                stamp.enabled = true;
                // The timestamp is 0 when the index did not go back (e.g. last 5, current 6). It
                // is -100 when the index went back (e.g. last 7, current 6) or when there is no
                // last chapter.
                stamp.timestamp = (lastChapter != null && (lastChapter.chapterIndex <= current.chapterIndex)) ? 0 : -100;

                activity.loadChapterData(current.chapterIndex, 2, stamp);
            }
        }
        lastChapter = current;

        scheduleRefresh();
    }

    /**
     * Clearing both makes the next updateChapter treat its chapter as new, and the next refresh
     * apply its page even if it is unchanged.
     */
    public void reset() {
        lastChapter = null;
        lastPageHash = -1;
    }
}
