package com.tormelin.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jr.cdxs.ereader.R;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.reader.fragment.BrowserFragment;

/**
 * The in-process browser: a BrowserFragment with a back button on the given URL. WebBrowserLauncher
 * uses it until the server allows the browser in its own process (BrowserActivity).
 */
public class SimpleBrowserActivity extends BaseActivity {

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, SimpleBrowserActivity.class);
        intent.putExtra("url", url);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_browser_layout);
        if (savedInstanceState != null) {
            return;
        }
        BrowserFragment fragment = new BrowserFragment();
        Bundle args = new Bundle();
        if (getIntent().getExtras() != null) {
            args.putAll(getIntent().getExtras());
        }
        args.putBoolean("showBack", true);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_group, fragment).commit();
    }
}
