/*
 * Offline notice that BaseActivity opens for result when its background check finds no network.
 * Tapping the main view closes it only once the network is back. Whatever closes it, finish
 * reports RESULT_OK if online and RESULT_CANCELED otherwise, and the caller then reloads or
 * finishes itself.
 */
package com.tormelin.commonlib.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tormelin.commonlib.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.net.ConnectionChecker;

public class NetErrorActivity extends BaseViewModelActivity {
    /**
     * BaseActivity.onActivityResult compares against this value to recognise results from this
     * screen.
     */
    public static int requestCode = 10101;

    @Override
    public int getLayoutId() {
        return R.layout.act_net_error_layout;
    }

    @Override
    public void initViews() {
        findViewById(R.id.main).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (ConnectionChecker.isNetworkAvailable(getApplicationContext())) {
                    NetErrorActivity.this.finish();
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public static void start(Activity act) {
        Intent intent = new Intent(act, NetErrorActivity.class);
        act.startActivityForResult(intent, requestCode);
    }

    @Override
    public void finish() {
        if (ConnectionChecker.isNetworkAvailable(this)) {
            setResult(Activity.RESULT_OK);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        super.finish();
        // Called after super.finish, so the screen closes without a window animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected boolean useCheckNet() {
        // Kept false so this screen never starts another copy of itself while offline.
        return false;
    }
}
