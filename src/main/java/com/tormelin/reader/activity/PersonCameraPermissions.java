/*
 * Follows the same flow as the message camera helper, but for PersonActivity and under request
 * code 2: takePhoto runs right away when CAMERA is already held, or later when the system grants
 * it. PersonActivity must forward its permission results here, and a denial does nothing.
 */
package com.tormelin.reader.activity;

import android.Manifest;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import permission.PermissionHelper;
final class PersonCameraPermissions {
    private static final int REQUEST_CODE = 2;

    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA
    };

    static void requestCamera(@NonNull PersonActivity target) {
        if (PermissionHelper.hasSelfPermissions(target, PERMISSIONS)) {
            target.takePhoto();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_CODE);
        }
    }

    static void onRequestPermissionsResult(@NonNull PersonActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                // takePhoto runs only when PermissionHelper.verifyPermissions accepts the grant
                // results.
                if (PermissionHelper.verifyPermissions(grantResults)) {
                    target.takePhoto();
                }
                break;
        }
    }

    private PersonCameraPermissions() {
    }
}
