package com.tormelin.commonlib.common;

import android.app.Activity;
import android.content.Intent;

/** A screen that ndactions and launchers work through: its activity and its wait cursor. */
public interface ResultActivity {
    Activity getActivity();

    void startActivity(Intent intent);

    void startActivityForResult(Intent intent, int requestCode);

    default boolean isFinishing() {
        Activity a = getActivity();
        return a == null || a.isFinishing();
    }

    void showWait();

    void hideWait();
}
