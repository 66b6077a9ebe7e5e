package com.tormelin.component.analytics.appsflyer;

import android.app.Activity;
import android.os.Bundle;

/** Shows nothing and closes at once: it only makes the app switch activities. */
public class EmptyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
