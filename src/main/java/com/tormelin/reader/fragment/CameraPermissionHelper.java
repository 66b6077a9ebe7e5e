/*
 * Opens the camera for ChoicePhotoDialogFragment once CAMERA permission is held.
 * requestCameraPermission either opens the camera directly or asks the system through the
 * fragment. The fragment must pass its permission result to onRequestPermissionsResult, which
 * opens the camera only for request code 0 when every grant is verified.
 */
package com.tormelin.reader.fragment;

import android.Manifest;

import androidx.annotation.NonNull;

import permission.PermissionHelper;

/**
 * 相机权限辅助
 */
final class CameraPermissionHelper {


    private static final int CAMERA_REQUEST_CODE = 0;

    private final static String[] CAMERA_PERMISSIONS={
            Manifest.permission.CAMERA};
    /**
     * 已有相机权限则打开相机，没有获取的话通过Fragment调用系统权限请求
     */
    static void requestCameraPermission(@NonNull ChoicePhotoDialogFragment target){
        if(PermissionHelper.hasSelfPermissions(target.requireActivity(), CAMERA_PERMISSIONS)){
            target.openCamera();
        }else{
            target.requestPermissions(CAMERA_PERMISSIONS, CAMERA_REQUEST_CODE);
        }
    }

    /**
     * 请求系统权限结果的回调
     */
    static void onRequestPermissionsResult(@NonNull ChoicePhotoDialogFragment target, int requestCode,
                                           int[] grantResults) {
        // A denied result, or one with another request code, does nothing, so the camera stays
        // closed.
        if (requestCode == CAMERA_REQUEST_CODE && PermissionHelper.verifyPermissions(grantResults)) {
            target.openCamera();
        }
    }

    private CameraPermissionHelper() {}
}
