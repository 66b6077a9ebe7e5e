/*
 * Runs a countdown in seconds on a background AsyncTask and reports each remaining value to a
 * CountdownListener on the main thread, then calls onComplete when it reaches zero. start cancels
 * any earlier countdown first, so the old task's callbacks stop. cancel stops the current task
 * without further callbacks.
 */
package com.tormelin.reader.coinshop;

import android.os.AsyncTask;

import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.net.utils.NetExecutors;

public class CountdownTimer {
    AsyncTask<Void, Long, Void> task;

    public void cancel() {
        if (task != null) {
            try {
                task.cancel(true);
            } catch (Throwable e) {
            }
            task = null;
        }
    }

    public void start(final long total, final CountdownListener iCountDownTimer) {
        // Negative totals are clamped to zero, so the loop does not run and the listener gets only
        // the initial tick with the unclamped total, then onComplete.
        final long time = Math.max(total, 0);

        cancel();

        task = new AsyncTask<Void, Long, Void>() {
            long countdownTime = time;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                if (iCountDownTimer != null) {
                    iCountDownTimer.onTick(total);
                }
            }

            @Override
            protected Void doInBackground(Void[] objects) {
                // For a total of 3, the listener sees 3 from onPreExecute, then 3, 2 and 1 a
                // second apart, and onComplete about three seconds after start.
                while (countdownTime > 0) {
                    publishProgress(countdownTime);

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        LogUtils.printException(e);
                        Thread.currentThread().interrupt();
                    }

                    if (isCancelled()) {
                        break;
                    }

                    countdownTime--;
                }

                return null;
            }

            @Override
            protected void onProgressUpdate(Long[] values) {
                super.onProgressUpdate(values);

                if (isCancelled()) {
                    return;
                }

                Long time = values[0];

                if (iCountDownTimer != null) {
                    iCountDownTimer.onTick(time);
                }
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                if (isCancelled()) {
                    return;
                }

                if (iCountDownTimer != null) {
                    iCountDownTimer.onComplete();
                }
            }

        };

        task.executeOnExecutor(NetExecutors.getExecutor());
    }

    public interface CountdownListener {
        void onTick(long total);

        void onComplete();
    }
}
