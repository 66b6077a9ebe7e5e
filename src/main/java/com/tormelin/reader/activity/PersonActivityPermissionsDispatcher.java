package com.tormelin.reader.activity;

import android.Manifest;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import permission.PermissionHelper;

/**
 * What the PermissionsDispatcher processor makes for PersonActivity's @NeedsPermission(CAMERA)
 * takePhoto (the processor does not run in this build): it runs at once when the camera is
 * allowed, otherwise after the system prompt grants it.
 */
final class PersonActivityPermissionsDispatcher {
    private static final int REQUEST_TAKEPHOTO = 0;

    private static final String[] PERMISSION_TAKEPHOTO = {Manifest.permission.CAMERA};

    private PersonActivityPermissionsDispatcher() {
    }

    static void takePhotoWithPermissionCheck(@NonNull PersonActivity target) {
        if (PermissionHelper.hasSelfPermissions(target, PERMISSION_TAKEPHOTO)) {
            target.takePhoto();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_TAKEPHOTO, REQUEST_TAKEPHOTO);
        }
    }

    static void onRequestPermissionsResult(@NonNull PersonActivity target, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_TAKEPHOTO && PermissionHelper.verifyPermissions(grantResults)) {
            target.takePhoto();
        }
    }
}
