/*
 * Asks for the camera permission on behalf of MessageActivity and calls its
 * requestCameraPermission once the permission is held. MessageActivity must call requestCamera to
 * begin and must pass its permission results to onRequestPermissionsResult; a denial or any other
 * request code leads to nothing.
 */
package com.tormelin.reader.activity;

import android.Manifest;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import permission.PermissionHelper;
final class MessageCameraPermissions {
    private static final int REQUEST_CODE = 1;

    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA
    };

    /**
     * When CAMERA is already granted the callback runs at once with no system dialog; otherwise it
     * waits for a result carrying request code 1.
     */
    static void requestCamera(@NonNull MessageActivity target) {
        if (PermissionHelper.hasSelfPermissions(target, PERMISSIONS)) {
            target.requestCameraPermission();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_CODE);
        }
    }

    static void onRequestPermissionsResult(@NonNull MessageActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                if (PermissionHelper.verifyPermissions(grantResults)) {
                    target.requestCameraPermission();
                }
                break;
        }
    }

    private MessageCameraPermissions() {
    }
}
