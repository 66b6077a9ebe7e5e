package com.tormelin.reader.activity;

import android.Manifest;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import permission.PermissionHelper;

/**
 * What the PermissionsDispatcher processor makes for MessageActivity's @NeedsPermission(CAMERA)
 * requestCameraPermission (the processor does not run in this build): it runs at once when the camera is
 * allowed, otherwise after the system prompt grants it.
 */
final class MessageActivityPermissionsDispatcher {
    private static final int REQUEST_CAMERA = 0;

    private static final String[] PERMISSION_CAMERA = {Manifest.permission.CAMERA};

    private MessageActivityPermissionsDispatcher() {
    }

    static void requestCameraPermissionWithCheck(@NonNull MessageActivity target) {
        if (PermissionHelper.hasSelfPermissions(target, PERMISSION_CAMERA)) {
            target.requestCameraPermission();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CAMERA, REQUEST_CAMERA);
        }
    }

    static void onRequestPermissionsResult(@NonNull MessageActivity target, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA && PermissionHelper.verifyPermissions(grantResults)) {
            target.requestCameraPermission();
        }
    }
}
