/*
 * Forwards system clock and battery broadcasts to one listener. register adds a single receiver
 * for time ticks, time and time-zone changes and battery changes, and unregister removes it. The
 * registered flag makes repeated calls to either method do nothing. Battery intents are turned
 * into a level/scale fraction before the callback, which runs on the thread that called register
 * through a new Handler.
 */
package com.tormelin.bookread.text.textpanel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;

/**
 * 分析电池更改事件来获取电池信息
 */
public class TimeBatteryMonitor {

    /**
     * The same context is used to register and unregister the receiver.
     */
    private Context context;
    private TimeBatteryListener listener;
    private boolean registered;

    /**
     * Reads the listener at each event, so setListener works before or after register, and a null
     * listener drops events. An intent with no action is ignored.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {

            String action = intent.getAction();
            if (TextUtils.isEmpty(action))
                return;

            if (action.equals(Intent.ACTION_TIME_TICK) || action.equals(Intent.ACTION_TIME_CHANGED) || action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                if (listener != null) {
                    listener.onTimeChanged();
                }
            } else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // If the extras are missing, level defaults to 0 and scale to 100, which gives
                // 0.0. Example: level 45 and scale 100 give 0.45.
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 100);
                float percent = level / (1.0f * scale);
                if (listener != null) {
                    listener.onBatteryChanged(percent);
                }
            }
        }
    };

    /**
     * 构造
     *
     * @param context {@link Context} 实例
     */
    public TimeBatteryMonitor(Context context) {
        this.context = context;
        reset();
    }

    /**
     * 注册广播接收者以获取电池信息读取事件
     */
    public void register() {
        // Because the battery broadcast is sticky, the receiver also gets the current battery
        // intent soon after registering. The listener therefore gets an initial level. The Handler
        // needs a Looper on the calling thread.
        if (!registered) {
            registered = true;

            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            filter.setPriority(1000);
            try {
                context.registerReceiver(batteryReceiver, filter, null, new Handler());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 注销内部注册的广播接收者
     */
    public void unregister() {
        // Does nothing when not registered. Any exception from unregisterReceiver is printed
        // rather than thrown.
        if (registered) {
            registered = false;
            try {
                context.unregisterReceiver(batteryReceiver);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void reset() {
        // Only clears the flag; the constructor calls it so a new monitor starts unregistered.
        registered = false;
    }

    /**
     * 设置时间和电池信息监听器
     *
     * @param l {@link TimeBatteryListener} 实例
     */
    public void setListener(TimeBatteryListener l) {
        // Replaces any earlier listener, and null stops callbacks.
        this.listener = l;
    }

    /**
     * 时间和电池信息监听器接口，用于事件回调
     */
    public interface TimeBatteryListener {

        void onTimeChanged();

        /**
         * batteryPercent is a fraction from level divided by scale, such as 0.45, not a value from
         * 0 to 100.
         */
        void onBatteryChanged(float batteryPercent);
    }
}
