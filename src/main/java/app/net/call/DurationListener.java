package app.net.call;

/**
 * Timing and progress events of one request. Each listener overrides the events it wants; the
 * others do nothing.
 */
public interface DurationListener {

    default void onStart(long start) {
    }

    default void onEnd(long end) {
    }

    default void onDuration(long duration) {
    }

    default void onDurationStart(long startTime) {
    }

    default void onDurationEnd(long endTime) {
    }

    default void onDurationReport(long duration) {
    }

    default void onContentLength(long length) {
    }

    default void onFinish(long duration) {
    }

    default void onComplete(long time) {
    }

    default void onNetCost(long cost) {
    }

    default void onTotalCost(long cost) {
    }

    default void onUploadProgress(long curLen) {
    }

    default void onDownloadProgress(long curLen) {
    }
}
