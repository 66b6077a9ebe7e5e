/*
 * Static holder shared between loading and showing a reward ad: the loaded ad, its position, its
 * listener and extras, and two bundle key names.
 */
package com.tormelin.advertise.app;

import android.os.Bundle;

import com.tormelin.advertise.RewardActivityAdvertise;
import com.tormelin.advertise.RewardVediolAdvertiseListener;

public class AdRewardHolder {

    public static String ACT_HASH_CODE_KEY = "act_hash_code";
    public static String POS_KEY = "pos_key";

    public static RewardActivityAdvertise loadedAd;
    public static int currentPositionId;
    public static RewardVediolAdvertiseListener rewardListener;
    public static Bundle extras;
}
