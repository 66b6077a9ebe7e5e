/*
 * Runs one action string passed in the launch intent. start() stores it under the "act" extra, and
 * initView() hands it to executeNdAction along with a FinishHandler. If that call returns false
 * the screen closes at once. Otherwise it stays open until the handler receives MSG_FINISH. The
 * handler holds the activity only through a weak reference.
 */
package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.jr.cdxs.ereader.R;

import java.lang.ref.WeakReference;

public class NdActionActivity extends BaseViewModelActivity {
    public static final int MSG_FINISH = 123;
    public static final String KEY_ACTION = "act";

    private FinishHandler actionHandler;



    public static void start(Activity act, String action) {
        Intent intent = new Intent(act, NdActionActivity.class);
        intent.putExtra(KEY_ACTION, action);
        act.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.empty_layout;
    }

    @Override
    public void initView() {
        actionHandler = new FinishHandler(this);
        // On a false result the empty-layout screen is finished immediately rather than left open
        // waiting for MSG_FINISH.
        if (!executeNdAction(getIntent().getStringExtra(KEY_ACTION), actionHandler)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the field's reference before teardown. The handler itself reaches the activity
        // only weakly and checks for null before finishing it.
        actionHandler = null;
        super.onDestroy();
    }

    private static class FinishHandler extends NdActionHandler {
        private WeakReference<Activity> activityRef;

        public FinishHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Close the host activity once the action reports completion
            if (msg != null && msg.what == MSG_FINISH && activityRef.get() != null) {
                activityRef.get().finish();
            }

        }
    }
}
