/*
 * Builds and sends tracking events for recharge views and operation positions, either as an
 * exposure or a click. Each reporter creates a page JSON on the calling thread from the view or
 * activity. A background task then adds the element id, sensors data, chapter ids and a positive
 * countdown, tracks the event under a fixed name, and releases the object to the ObjectPoolCenter
 * pool. Exposure reports can first require isMostlyVisible, which compares the view's locally
 * visible area with VISIBLE_AREA_PERCENT of its full size.
 */
package com.tormelin.analytics;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.commonlib.AppExecutors;
import com.tormelin.tracking.TrackExtraData;
import com.tormelin.tracking.TrackHelper;

import com.tormelin.commonlib.utils.StringUtils;
public class ExposureReporter {
    /**
     * The percentage of the view's area that must be visible. The check needs it to be strictly
     * exceeded.
     */
    public static final int VISIBLE_AREA_PERCENT = 66;
    /**
     * A single rect reused by every isMostlyVisible call. It holds the last view's visible bounds
     * only until the next call overwrites it.
     */
    static Rect visibleRect = new Rect();

    public static void reportElementExposure(View view, BookChapterInfo chapterInfo, int leftTime, String eleSensorsData, String sensorsData, String elementId, boolean isExposure) {
        reportExposure(view, chapterInfo, leftTime, eleSensorsData, sensorsData, elementId, isExposure, false);
    }

    public static void reportRechargeExposureWithoutChapter(View view, int leftTime, String rechargeSensorsData, String elementId) {
        reportRechargeExposure(view, null, leftTime, rechargeSensorsData, elementId);
    }

    public static void reportRechargeExposureIfVisible(View view, BookChapterInfo chapterInfo, int leftTime, String rechargeSensorsData, String elementId, boolean checkVisibleRatio) {
        // A null view is dropped. The visibility check runs only when checkVisibleRatio is true.
        if (view == null) return;

        if (checkVisibleRatio && !isMostlyVisible(view)) return;

        reportRechargeExposure(view, chapterInfo, leftTime, rechargeSensorsData, elementId);
    }

    public static void reportRechargeExposure(View view, BookChapterInfo chapterInfo, int leftTime, String rechargeSensorsData, String elementId) {
        // Built on the caller's thread from the view. After this, only the background task uses
        // the object, and it goes back to the pool once the event is tracked.
        JSONObject jsonObject = TrackHelper.createViewPageJson(view);
        AppExecutors.backgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                TrackHelper.putElementId(jsonObject, elementId);

                putChapterTracking(chapterInfo, jsonObject);

                TrackHelper.mergeJsonString(rechargeSensorsData, jsonObject);

                // countdown is added only when positive, so a zero or negative leftTime leaves the
                // key out.
                if (leftTime > 0) {
                    jsonObject.put("countdown", leftTime);
                }

                TrackHelper.trackEvent("rechargeExposure", jsonObject);

                ObjectPoolCenter.getInstance(JSONObject.class).release(jsonObject);
            }
        });
    }


    public static void reportExposure(View view, BookChapterInfo chapterInfo, int leftTime, String eleSensorsData, String sensorsData, String elementId, boolean isExposure, boolean checkVisibleRatio) {
        // Only exposures can be filtered by visibility. Clicks, and exposures without the flag,
        // always go through.
        if (isExposure && checkVisibleRatio) {
            if (!isMostlyVisible(view)) return;
        }

        Activity activity = ActivityUtils.getActivity(view);
        reportOperationPosition(activity, chapterInfo, leftTime, eleSensorsData, sensorsData, elementId, isExposure);
    }

    public static void reportOperationPosition(Activity activity, BookChapterInfo chapterInfo, int leftTime, String eleSensorsData, String sensorsData, String elementId, boolean isExposure) {
        // Nothing is sent without an activity, for example when none could be resolved from the
        // view.
        if (activity == null) return;

        JSONObject jsonObject = TrackHelper.createPageJson(activity);
        AppExecutors.backgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                TrackHelper.putElementId(jsonObject, elementId);

                // Element content is attached only to clicks, and only when it is non-empty.
                if (!isExposure) {
                    if (!StringUtils.isEmptyString(eleSensorsData)) {
                        jsonObject.put("element_content", eleSensorsData);
                    }
                }

                TrackHelper.mergeJsonString(sensorsData, jsonObject);

                putChapterTracking(chapterInfo, jsonObject);

                if (leftTime > 0) {
                    jsonObject.put("countdown", leftTime);
                }

                // The event name follows isExposure: true gives operationPositionExposure, and
                // false gives operationPositionClick.
                TrackHelper.trackEvent(isExposure ? "operationPositionExposure" : "operationPositionClick", jsonObject);

                ObjectPoolCenter.getInstance(JSONObject.class).release(jsonObject);
            }
        });
    }

    public static void putChapterTracking(BookChapterInfo chapterInfo, JSONObject jsonObject) {
        // Does nothing without a target JSON or a chapter. Otherwise it adds the chapter's sensors
        // data as track extra data, then the book and chapter ids.
        if (jsonObject == null) return;

        if (chapterInfo == null) return;

        String bookId = chapterInfo.bookId;
        String chapterId = chapterInfo.getChapterId();

        TrackHelper.putTrackExtraData(jsonObject, TrackExtraData.TrackExtraDataBuilder.newBuilder().setSensorsData(chapterInfo.getSensorsData()).build());
        putBookAndChapterIds(jsonObject, bookId, chapterId);
    }

    public static void putBookAndChapterIds(JSONObject jsonObject, String bookId, String chapterId) {
        if (jsonObject == null) return;

        // Ids that StringUtils.isEmptyString treats as empty are left out instead of being
        // written.
        if (!StringUtils.isEmptyString(bookId))
            jsonObject.put("book_id", bookId);

        if (!StringUtils.isEmptyString(chapterId))
            jsonObject.put("chapter_id", chapterId);
    }

    public static boolean isMostlyVisible(View view) {
        if (view == null) return false;

        // A view that is not VISIBLE, or that has no locally visible part, counts as not mostly
        // visible.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }

        if (!view.getLocalVisibleRect(visibleRect)) {
            return false;
        }
        // 可见面积超过视图面积的66%
        if (visibleRect.width() * visibleRect.height() * 100 > view.getWidth() * view.getHeight() * VISIBLE_AREA_PERCENT) {
            // Both areas are multiplied instead of divided, to avoid fractions. A 100x100 view
            // needs more than 6600 visible pixels: 100x70 gives 700000 > 660000 and passes, while
            // 100x66 gives exactly 660000 and fails.
            return true;
        }

        return false;
    }
}
