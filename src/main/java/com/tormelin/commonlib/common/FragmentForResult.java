package com.tormelin.commonlib.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Starts an activity for a result from any screen: a hidden fragment starts it, hands the result to
 * the callback and removes itself. The fragment is retained across a configuration change so the
 * callback still gets the result; it is not started again.
 */
public class FragmentForResult extends Fragment {
    public interface ResultCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private static final String TAG = "FragmentForResult";
    private ResultCallback callback;
    private Intent intent;
    private int requestCode;

    /** Starts the intent for a result; false if the activity cannot host the hidden fragment. */
    public static boolean startForResult(Activity activity, Intent intent, int requestCode, ResultCallback callback) {
        if (!(activity instanceof FragmentActivity) || ActivityUtils.isActivityInvalid(activity)) return false;
        FragmentForResult f = new FragmentForResult();
        f.callback = callback;
        f.intent = intent;
        f.requestCode = requestCode;
        f.setRetainInstance(true);
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        fm.beginTransaction().add(f, TAG + requestCode).commitAllowingStateLoss();
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (intent != null) startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int code, int resultCode, @Nullable Intent data) {
        super.onActivityResult(code, resultCode, data);
        if (callback != null && code == requestCode) callback.onActivityResult(code, resultCode, data);
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
