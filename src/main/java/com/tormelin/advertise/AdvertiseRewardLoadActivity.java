/*
 * Headless activity whose only job is to put an Activity instance into RewardAdvertiseWareHouse.
 * start launches it from any context, and onCreate fills the warehouse slot only if it is empty,
 * then finishes at once.
 */
package com.tormelin.advertise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class AdvertiseRewardLoadActivity extends AppCompatActivity  {

    public static void start(Context context) {
        Intent intent = new Intent(context, AdvertiseRewardLoadActivity.class);
        // NEW_TASK is required because callers such as AdvertiseService pass an application
        // context, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 尚未登记Activity时登记自身, 随后立即关闭
        if(RewardAdvertiseWareHouse.getInstance().activity == null){
            RewardAdvertiseWareHouse.getInstance().activity = this;
        }
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

}
