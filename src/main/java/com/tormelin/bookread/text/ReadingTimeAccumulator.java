/*
 * Tracks how long a book is read, chapter by chapter, and reports it. Each accumulateTime call
 * turns the time since the previous tick into seconds, adding them to a per-chapter record and to
 * a pending total. A forced call, a pending total of at least 60 seconds, or a pending
 * first-in-task report makes submitReadingTime send the total, upload per-chapter times, log an
 * analytics event and reset both. startReading must come before counted ticks, since it sets the
 * book id that records are matched against. onChapterChanged sets the chapter being timed and
 * requests task info once per chapter index to fill the reward popup.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.newwelfare.Response_3907;
import com.tormelin.beandata.read.Response_500431;
import com.tormelin.beandata.score.Response_10008;
import com.tormelin.bookread.R;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.textpanel.TextPage;
import com.tormelin.common.ResponseCache;
import com.tormelin.common.data.ObjectFactory;
import com.tormelin.common.data.ObjectFactoryHelper;
import com.tormelin.common.data.ObjectPoolCenter;
import prefs.AppPreferences;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.data.ParamsEncoder;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.net.JsonResolver;
import com.tormelin.score.AppScoreHelper;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.RequestUrlBuilder;

/**
 * 阅读时长累计工具
 */
public class ReadingTimeAccumulator {

    /**
     * Seconds counted since the last submit, summed over all records. It is sent as the time
     * parameter and the analytics totaltime, then reset to 0.
     */
    private int pendingSeconds = 0;
    /**
     * Pooled records, one per book and chapter pair read since the last submit. accumulateTime
     * reuses a matching record before pushing a new one.
     */
    private Stack<ReadingRecord> readRecords = new Stack<>();

    /**
     * elapsedRealtime in milliseconds of the previous tick. 0 means there is no baseline, so the
     * next accumulateTime counts nothing and only starts the clock.
     */
    public long lastTickTime = 0;
    private String bookId;
    private String taskId;
    /**
     * Set by startReading and cleared by the next submit, so only the first submit after
     * startReading carries taskIsFirst=1.
     */
    boolean isFirstInTask = false;
    // 只保留最近请求过的 30 个章节
    private LinkedHashMap requestedChapters = new LinkedHashMap() {
        @Override
        protected boolean removeEldestEntry(Map.Entry eldest) {
            return size() > 30;
        }
    };
    private RewardPopup readTaskPopup;
    private TextViewerActivity activity;
    HttpHelper httpClient;
    /**
     * While true, stopReading returns without touching the clock; setPlaying flips it.
     */
    private boolean isPlaying;
    private BookChapterInfo currentChapter;

    private ReadingTimeListener resultCallback;
    static {
        ObjectPoolCenter.register(ReadingRecord.class, new ObjectFactory() {
            @Override
            public ReadingRecord create() {
                return new ReadingRecord();
            }

            @Override
            public Object create(Context context) {
                return ObjectFactoryHelper.obtain(this, context);
            }

            @Override
            public void release(Object o) {
                ObjectFactoryHelper.recycle(this, o);
            }
        }, 10);
    }
    /**
     * Pending seconds at which accumulateTime submits even when the call is not forced.
     */
    private static int flushThresholdSec = 60;


    /**
     * Receives the parsed reading-time submit response when its StatusCode is 10000.
     */
    public interface ReadingTimeListener {
        void onReadingTimeLoaded(Response_500431 response);
    }

    public ReadingTimeAccumulator(TextViewerActivity activity, ReadingTimeListener callBack) {
        this.readTaskPopup = new RewardPopup((AsyncViewStub) activity.findViewById(R.id.pop_read_task));
        this.resultCallback = callBack;
        this.activity = activity;
        this.httpClient = HttpHelper.Companion.getClient();
    }

    /**
     * Does nothing after release2 has dropped the activity, or once the activity is destroyed.
     * isEnd is true only when a current page exists and its hasChapterEnd() is false.
     */
    private void showTaskPopup(Response_3907 response3907) {
        if(activity == null) {
            return;
        }

        if (!ActivityUtils.isDestroyed(activity)) {
            TextPage page = activity.getCurrentPage();
            boolean isEnd = page != null && !page.hasChapterEnd();
            this.readTaskPopup.showData(response3907, isEnd);
            this.readTaskPopup.onRefresh();
        }
    }

    /**
     * Request tagged 50051 with no callback; an empty id sends nothing.
     */
    private void sendBookStart(String bookid) {
        if (StringUtils.isEmpty(bookid)) return;
        RequestUrlBuilder builder = new RequestUrlBuilder();
        builder.putParam("BookId", bookid);
        String url = builder.buildUrlForTag(50051);
        httpClient.newBuilder()
                .responseClass(Void.class)
                .resolver(JsonResolver.class)
                .setOption(true)
                .url(url)
                .requestCode(50051)
                .get();
    }

    public static class ReadingRecord {
        public String bookId;
        public String chapterId;
        public int seconds;
    }

    /**
     * Sends the pending total with the task id, book id and first-in-task flag, then uploads
     * chapter times and logs the analytics event. Resetting the records and pendingSeconds must
     * come last, because the upload and the analytics event both read them.
     */
    private void submitReadingTime() {
        RequestUrlBuilder builder = new RequestUrlBuilder();
        builder.putParam("time", pendingSeconds);
        builder.putParam("taskId", taskId);
        builder.putParam("bookId", bookId);
        builder.putParam("taskIsFirst", isFirstInTask ? 1 : 0);
        // Cleared as soon as the flag is in the URL, whatever the reply turns out to be.
        isFirstInTask = false;

        String url = builder.buildUrlForTag(500431);
        // The reply is cached in a temp file named after the request tag.
        String cacheFile = StorageUtils.getAbsolutePath(String.format("/temp/%1$s.dat", 500431));

        httpClient.newBuilder()
                .responseClass(Response_500431.class)
                .url(url)
                .requestCode(500431)
                .cacheFile(cacheFile)
                .setOption(true)
                .callback(new HttpCallback<BaseData<Response_500431>>() {

                    @Override
                    public void onPulled(@Nullable BaseData<Response_500431> ndData) {
                        if (ndData != null && 10000 == ndData.StatusCode) {
                            Response_500431 response3931 = ndData.get();
                            if(resultCallback != null) {
                                resultCallback.onReadingTimeLoaded(response3931);
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable throwable) {
                        Toaster.postShortText(ResourceExtractor.getString2(com.tormelin.commonlib.R.string.no_net_toast));
                    }
                }).get();
        uploadChapterTimes(readRecords);

        reportReadingTime();
        ObjectPoolCenter.getInstance(ReadingRecord.class).release(readRecords);
        readRecords.clear();
        pendingSeconds = 0;
    }
    public void startTask(String taskIds) {
        this.taskId = taskIds;
        // A forced tick: counts the time since the last tick and submits at once under the new
        // task id.
        accumulateTime(true);
    }
    public boolean isPopupShowing() {
        if (this.readTaskPopup != null) {
            return this.readTaskPopup.isShown();
        }
        return false;
    }

    /**
     * Afterwards showTaskPopup and setPopupVisible return early, and requests still in flight on
     * the client are cancelled.
     */
    public void release2() {
        if (readTaskPopup != null) {
            readTaskPopup = null;
        }
        if (httpClient != null) {
            httpClient.cancelAll();
        }
        activity = null;
    }

    /**
     * Example: ticks 95 s apart with a server maximum of 60 give a delta of 60. Added to an
     * earlier pending 10, the total is 70, which reaches the threshold and submits. A maxSec of 0
     * or less means no cap.
     */
    public void accumulateTime(boolean isShowButton) {
        long now = SystemClock.elapsedRealtime();
        if (lastTickTime > 0) {
            // Integer division drops the sub-second remainder, so 2999 ms counts as 2 s.
            int realSec = (int) ((now - lastTickTime) / 1000);
            String chapterId = currentChapter == null ? "" : currentChapter.getChapterId();
            // Returns before lastTickTime is updated, so time keeps being measured from the old
            // baseline until a chapter is set.
            if (StringUtils.isEmpty(chapterId)) return;
            ReadingRecord readingRecord = null;
            for (ReadingRecord readRecord : readRecords) {
                // bookId is dereferenced here, so startReading must have run. Pairs stay unique,
                // because a new record is pushed only when none matches.
                if (bookId.equals(readRecord.bookId) && chapterId.equals(readRecord.chapterId)) {
                    readingRecord = readRecord;
                }
            }
            if (readingRecord == null) {
                readingRecord = ObjectPoolCenter.getInstance(ReadingRecord.class).create();
                readingRecord.chapterId = chapterId;
                readingRecord.bookId = bookId;
                readingRecord.seconds = 0;
                readRecords.push(readingRecord);
            }
            // 单次计时不超过服务端配置的最大翻页时长
            int maxSec = ResponseCache.getInstance().getResponse().getMaxTurnpagesTimeSec();
            long delta = maxSec > 0 ? Math.min(maxSec, realSec) : realSec;
            readingRecord.seconds += delta;
            pendingSeconds += delta;
            // isShowButton forces the submit whatever the total is.
            if (isShowButton || pendingSeconds >= flushThresholdSec) {
                submitReadingTime();
            }
        }
        // Runs even without a baseline, so the first tick after startReading reports at once. If
        // the submit above already ran, the flag is cleared and this is skipped.
        if (isFirstInTask) {
            submitReadingTime();
        }
        // The clock restarts after any submit.
        lastTickTime = SystemClock.elapsedRealtime();
    }


    public void startReading(String bookId, String taskId) {
        // A null id is stored as empty so the equals calls in accumulateTime work. sendBookStart
        // receives the raw argument and skips it when empty.
        this.bookId = bookId == null ? "" : bookId;
        this.taskId = taskId;
        isFirstInTask = true;
        sendBookStart(bookId);
    }

    /**
     * Zeroing lastTickTime first means the time since the previous tick is not counted. The call
     * then submits only if a first-in-task report is pending, and restarts the clock from now.
     */
    public void stopReading() {
        if(isPlaying) {
            return;
        }
        lastTickTime = 0;
        accumulateElapsed();
    }

    public void onChapterChanged(BookChapterInfo curInfo) {
        // Stored even when null, which makes later ticks return without counting.
        this.currentChapter = curInfo;

        if (curInfo == null) return;
        // Each chapter index is requested at most once while it stays in the 30-entry map.
        if (requestedChapters.containsKey(curInfo.chapterIndex)) return;
        requestedChapters.put(curInfo.chapterIndex, 1);
        RequestUrlBuilder builder = new RequestUrlBuilder();
        builder.putParam("ChapterIndex", curInfo.chapterIndex);
        builder.putParam("bookId", bookId);
        String url = builder.buildUrlForTag(3907);

        WeakReference<ReadingTimeAccumulator> weakSelf = new WeakReference<>(this);
        httpClient.newBuilder()
                .responseClass(Response_3907.class)
                .setOption(true)
                .url(url)
                .requestCode(3907)
                .callback(new HttpCallback<BaseData<Response_3907>>() {

                    @Override
                    public void onPulled(@Nullable BaseData<Response_3907> ndData) {
                        if (ndData != null && 10000 == ndData.StatusCode) {
                            Response_3907 response3907 = ndData.get();
                            weakSelf.get().showTaskPopup(response3907);
                            // When rating info is present, the score dialog is shown if isShow is
                            // set, and hasAppEvaluate is stored in preferences either way.
                            Response_10008 ratingResponse = response3907.appEvaluateInfo;
                            if (ratingResponse != null) {
                                if (ratingResponse.isShow) {
                                    AppScoreHelper.showScoreDialog(activity, response3907.appEvaluateInfo, true);
                                }
                                AppPreferences.getInstance().putBoolean("kEY_SHOULD_EVALUATE_SCORE", response3907.appEvaluateInfo.hasAppEvaluate);
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable throwable) {
                        Toaster.postShortText(ResourceExtractor.getString2(com.tormelin.commonlib.R.string.no_net_toast));
                    }
                }).get();
    }

    /**
     * Logs one analytics event holding every record as a JSON string under detail and the pending
     * total under totaltime. No event is sent when there are no records. A record that fails to
     * serialize is logged and left out.
     */
    public void reportReadingTime() {
        JSONArray details = new JSONArray();
        int count = readRecords.size();
        if (count <= 0) return;
        for (int i = 0; i < count; i++) {
            ReadingRecord r = readRecords.get(i);
            JSONObject o = new JSONObject();
            try {
                o.put("bookid", r.bookId);
                o.put("chapterid", r.chapterId);
                o.put("time", r.seconds);
                details.put(o);
            } catch (JSONException e) {
                LogUtils.logException(e);
            }
        }
        JSONObject summary = new JSONObject();
        try {
            summary.put("detail", details.toString());
            summary.put("totaltime", pendingSeconds);
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
        AnalyticsReporter.reportJsonEvent("ReadingTimeEvent", summary);
    }

    /**
     * Builds two parallel comma-separated lists in stack order, skipping records of other books
     * (matched case-insensitively) when bookId is set. Example: records (b1, c7, 30) and (b1, c8,
     * 12) give times "30,12" and ChapterIds "c7,c8".
     */
    public void uploadChapterTimes(Stack<ReadingRecord> stacks) {
        int count = stacks.size();
        if (count <= 0) return;
        StringBuilder builderTimes = new StringBuilder();
        StringBuilder builderChapterIds = new StringBuilder();
        for (int i = 0; i < count; i++) {
            ReadingRecord readRecord = stacks.get(i);
            if (bookId != null) {
                if (!bookId.equalsIgnoreCase(readRecord.bookId)) {
                    continue;
                }
            }
            if (builderTimes.length() > 0) {
                builderTimes.append(",");
                builderChapterIds.append(",");
            }
            builderTimes.append(String.valueOf(readRecord.seconds));
            builderChapterIds.append(String.valueOf(readRecord.chapterId));
        }
        RequestUrlBuilder builder = new RequestUrlBuilder();
        // The book id and times go in the URL; the URL-encoded chapter ids go in the POST body.
        builder.putParam("bookid", bookId);
        builder.putParam("times", builderTimes.toString());

        byte[] params = null;
        try {
            params = ParamsEncoder.encodeParamsVarargs(new ParamsEncoder.RequestParam("ChapterIds", URLEncoder.encode(builderChapterIds.toString())));
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        String url = builder.buildUrlForTag(40002);
        // An empty URL stops the upload.
        if (TextUtils.isEmpty(url)) return;

        httpClient.newBuilder()
                .responseClass(Void.class)
                .url(url)
                .requestCode(40002)
                .body(params)
                .body(params)
                .callback(new HttpCallback<BaseData<Void>>() {

                    @Override
                    public void onPulled(@Nullable BaseData<Void> ndData) {
                        if (ndData == null) return;
                        int code = ndData.StatusCode;
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable t) {
                        Toaster.postShortText(ResourceExtractor.getString2(com.tormelin.commonlib.R.string.no_net_toast));
                    }
                }).post();
    }

    /**
     * Acts only on a change. Starting play forces a tick and a submit. Stopping runs stopReading,
     * which now passes its isPlaying check.
     */
    public void setPlaying(boolean playing) {
        final boolean changed = isPlaying != playing;
        isPlaying = playing;
        if (changed) {
            if (playing) {
                onPlayStarted();
            }
            else {
                stopReading();
            }
        }
    }


    /**
     * Type is 2 once a recommendation has been shown; otherwise it is 1 or 0 from perAndNoTEnough.
     */
    public void sendRecommendStat(String bookid, boolean perAndNoTEnough, boolean hasShowRecommend) {
        if (StringUtils.isEmpty(bookid)) return;
        RequestUrlBuilder builder = new RequestUrlBuilder();
        builder.putParam("BookId", bookid);
        if (hasShowRecommend) {
            builder.putParam("Type", 2);
        } else {
            builder.putParam("Type", perAndNoTEnough ? 1 : 0);
        }
        String url = builder.buildUrlForTag(50054);
        httpClient.newBuilder()
                .responseClass(Void.class)
                .resolver(JsonResolver.class)
                .url(url)
                .setOption(true)
                .requestCode(50054)
                .get();
    }

    /**
     * shouldShow and refresh run only when the requested state differs from what is shown.
     * onRefresh runs only when going from hidden to visible.
     */
    public void setPopupVisible(boolean visible) {
        if(readTaskPopup == null) {
            return;
        }
        boolean showing = readTaskPopup.isShown();
        if (showing != visible) {
            readTaskPopup.setShouldShow(visible);
            readTaskPopup.refresh();
        }
        if (visible && !showing) {
            readTaskPopup.onRefresh();
        }
    }

    /**
     * A tick that submits only at the 60-second threshold or for a pending first-in-task report.
     */
    public void accumulateElapsed() {
        accumulateTime(false);
    }

    public void onPlayStarted() {
        accumulateTime(true);
    }
}
