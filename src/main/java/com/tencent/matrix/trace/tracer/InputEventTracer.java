/*
 * Tracks input events reported by native code to spot ones left pending too long. Native callbacks
 * add an entry when an event is received and remove the oldest when a reply is sent. Meanwhile a
 * runnable on the Matrix handler thread scans the queue every 1650 ms. When an entry has waited at
 * least MAX_INPUT_TIMEOUT, it posts an inputTimeout report and, three seconds later, an inputAnr
 * report that carries SignalAnrTracer's ANR info. All state is static, so every instance shares
 * one queue, one config and one check loop.
 */
package com.tencent.matrix.trace.tracer;

import androidx.annotation.Keep;

import com.tormelin.shennong.ApmManager;
import com.tormelin.shennong.SnNetworHelper;
import com.tormelin.shennong.config.SnServerConfig;
import com.tormelin.shennong.utils.AppInfoUtils;
import com.tencent.matrix.trace.config.TraceConfig;
import com.tencent.matrix.trace.util.AppUtil;
import com.tencent.matrix.util.MatrixHandlerThread;
import com.tencent.matrix.util.MatrixLog;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

public class InputEventTracer extends Tracer {
    private static final String REPORT_EVENT_INPUT_TIMEOUT = "inputTimeout";
    private static final String TAG = "Matrix.InputEventTracer";

    private static final String REPORT_EVENT_INPUT_ANR = "inputAnr";

    /**
     * Evaluates to 4900 ms, just under three 1650 ms check periods; the same value is also passed
     * to native code in onAlive.
     */
    private static final int MAX_INPUT_TIMEOUT = 1650 * 3 - 50;

    /**
     * FIFO of received but unanswered events; the native callbacks write to it while
     * checkInputRunnable iterates it on the handler thread.
     */
    private static ConcurrentLinkedDeque<InputEvnetData> inputEvents = new ConcurrentLinkedDeque<>();
    /**
     * True while a check is posted, so repeated onReceiveInput calls do not queue extra runnables.
     */
    private static volatile boolean isCheckingInputEvent = false;
    /**
     * Set by onDead so that checkInputTimeout schedules nothing more.
     */
    private static volatile boolean isDead = false;


    private static class InputEvnetData{
        int eventId;
        int fd;
        int seq;
        int type;
        /**
         * Wall-clock millis taken when the entry is created, which is the moment onReceiveInput
         * runs.
         */
        long time;

        InputEvnetData(int fd, int seq, int type, int eventId) {
            this.fd = fd;
            this.seq = seq;
            this.type = type;
            this.eventId = eventId;
            this.time = System.currentTimeMillis();
        }

        long costTime() {
            return System.currentTimeMillis() - time;
        }
    }

    private static TraceConfig traceConfig;

    private static Runnable checkInputRunnable = new Runnable() {
        @Override
        public void run() {
            if(!inputEvents.isEmpty()) {
                long currentTimeMillis = System.currentTimeMillis();

                // At most one report per check: the first entry at or past the threshold triggers
                // it and the loop breaks. For example, an entry queued 5000 ms ago gives timeDiff
                // 5000 ≥ 4900. Entries are not removed here, so an event that is still pending
                // reports again on the next check.
                for (InputEvnetData data : inputEvents) {
                    long timeDiff = currentTimeMillis - data.time;
                    if(timeDiff >= MAX_INPUT_TIMEOUT) {
                        MatrixLog.i(TAG, "checkInputRunnable  ---> report will be timeout timeDiff : " + timeDiff);
                        reportInputTimeout(currentTimeMillis, timeDiff);
                        break;
                    }
                }
            }

            // The flag is cleared and the check rescheduled, so once started it loops every 1650
            // ms while touch tracing stays enabled and the tracer is alive, even with an empty
            // queue.
            isCheckingInputEvent = false;
            checkInputTimeout();
        }
    };

    /**
     * The config goes into a static field, so checkInputTimeout reads the config of the most
     * recently constructed tracer.
     */
    public InputEventTracer(TraceConfig config) {
        traceConfig = config;
    }

    /**
     * Schedules a check only if the tracer is alive, no check is pending and touch tracing is
     * enabled. removeCallbacks first drops any copy of the runnable that is still posted.
     */
    private static void checkInputTimeout() {
        if(!isDead && !isCheckingInputEvent && traceConfig.isTouchEventTraceEnable()) {
            isCheckingInputEvent = true;
            MatrixHandlerThread.getDefaultHandler().removeCallbacks(checkInputRunnable);
            //延迟1.65s，
            MatrixHandlerThread.getDefaultHandler().postDelayed(checkInputRunnable, 1650L);
        }
    }



    @Keep
    public native static void nativeInitTouchEventDetective(int timeoutThreshold);
    @Keep
    public native static void nativeSend(int tid);


    /**
     * Enabled only when the inputEvent config value is an Integer equal to 1; a missing key,
     * another type or any other number gives false.
     */
    public static boolean isEnableInputEvent() {
        boolean enable = false;
        Object obj = SnServerConfig.INSTANCE.getConfigByKey("inputEvent");
        if (obj instanceof Integer) {
            enable = ((Integer) obj).intValue() == 1;
        }
        return enable;
    }

    @Override
    public void onAlive() {
        super.onAlive();
        isDead = false;

        MatrixLog.i(TAG, "onAlive  ---> ");

        // Tries to load the native library if it is not loaded yet. If it is still not loaded
        // afterwards, native initialisation is skipped.
        if(!SignalAnrTracer.isSoLoad()) {
            SignalAnrTracer.loadSo();
        }

        if(SignalAnrTracer.isSoLoad()) {
            nativeInitTouchEventDetective(MAX_INPUT_TIMEOUT);
        }
    }



    //call by native
    @Keep
    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }



    //call by native
    @Keep
    private static void onReceiveInput(int fd, int seq, int type, int eventId) {
        // Queues the event, then makes sure a periodic check is pending.
        InputEvnetData inputEvent = new InputEvnetData(fd, seq, type, eventId);
        inputEvents.offer(inputEvent);
        MatrixLog.i(TAG, "onReceiveInput  ---> fd : " + fd + ", seq : " + seq + ", type : " + type + ", eventId : " + eventId + ", inputEvents.size : " + inputEvents.size());
        checkInputTimeout();
    }

    //call by native
    @Keep
    private static void onSendInput(int fd, int seq, int type, int eventId, int handled) {
        // Removes the oldest entry without comparing fd, seq or eventId, so receives and sends are
        // paired only by order. On an empty queue, poll returns null.
        InputEvnetData remove = inputEvents.poll();
        MatrixLog.i(TAG, "onSendInput  ---> fd : " + fd + ", seq : " + seq + ", type : " + type + ", eventId : " + eventId + ", handled : " + handled + ", inputEvents.size : " + inputEvents.size());
    }



    @Keep
    public static void reportInputTimeout(final long timeMills, final long timeDiff) {
        // The report is built on the handler thread, and its content is only the session id. A
        // delayed follow-up ANR report is queued for every timeout report.
        MatrixHandlerThread.getDefaultHandler().post(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> data = new HashMap<>();
                data.put("appInfo", AppUtil.INSTANCE.getAppInfo(ApmManager.getInstance().getContext()));
                data.put("adPage", SnNetworHelper.INSTANCE.getActivities());
                data.put("timestamp", timeMills);
                data.put("duration", timeDiff);
                data.put("content", ApmManager.getInstance().getSessionId());
                data.put("msgTimeout", AppInfoUtils.getBlockMessageTimeout());
                data.put("subtype", REPORT_EVENT_INPUT_TIMEOUT);
                ApmManager.getInstance().reportEvent("anrTrace", data);

                reportIfAnrHappen();
            }
        });
    }

    public static void reportIfAnrHappen() {
        //开启一个3s的延时
        MatrixHandlerThread.getDefaultHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> data = new HashMap<>();
                data.put("appInfo", AppUtil.INSTANCE.getAppInfo(ApmManager.getInstance().getContext()));
                data.put("adPage", SnNetworHelper.INSTANCE.getActivities());
                data.put("timestamp", System.currentTimeMillis());
                data.put("content", "seesionId=" + ApmManager.getInstance().getSessionId() + "|" + SignalAnrTracer.getAnrHappenInfo());
                data.put("msgTimeout", AppInfoUtils.getBlockMessageTimeout());
                data.put("subtype", REPORT_EVENT_INPUT_ANR);
                ApmManager.getInstance().reportEvent("anrTrace", data);
            }
        }, 3 * 1000);
    }

    @Override
    public void onDead() {
        super.onDead();
        isDead = true;
        // The periodic check is stopped here; the first input event after onAlive starts it again.
        MatrixHandlerThread.getDefaultHandler().post(new Runnable() {
            @Override
            public void run() {
                MatrixHandlerThread.getDefaultHandler().removeCallbacks(checkInputRunnable);
                isCheckingInputEvent = false;
            }
        });
    }
}
