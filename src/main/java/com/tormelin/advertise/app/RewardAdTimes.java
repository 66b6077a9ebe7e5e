package com.tormelin.advertise.app;

import android.os.SystemClock;

/**
 * When the last rewarded ad paid out (SystemClock.elapsedRealtime ms; 0 = none yet). The reader's
 * watch-ad panels count their cool-down from these times.
 */
public final class RewardAdTimes {
    public static volatile long rewardTimeMillis;
    public static volatile long lastRewardTime;
    public static volatile long lastAdTime;
    public static volatile long coldStartTime;

    /** Called when the reader starts; the times stay as the process recorded them (0 until a reward). */
    public static void init() {
    }

    /** A rewarded ad paid out now: every cool-down starts from this moment. */
    public static void notifyReward() {
        rewardTimeMillis = lastRewardTime = lastAdTime = coldStartTime = SystemClock.elapsedRealtime();
    }
}
