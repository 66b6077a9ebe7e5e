/*
 * Presents a rounded dialog where the user picks an avatar image from the gallery or, once the
 * camera permission is granted, from the camera. The ImagePicker created in initView reports the
 * chosen Uri. The image is copied into a timestamp-named file in the external cache and
 * downsampled on a pool thread when it is over 5 MB. It is then decoded on the main thread, its
 * temp file deleted, and re-encoded as JPEG bytes for the PhotoChoiceListener. Camera clicks go
 * through CameraPermissionHelper, which reaches openCamera through the permission annotations.
 */
package com.tormelin.reader.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.welfare.ui.dialog.BaseDialogFragment;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.view.ViewUtils;
import com.tormelin.net.utils.NetExecutors;
import com.tormelin.reader.common.ImagePicker;
import com.jr.cdxs.ereader.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import files.FileHelper;

import annotations.NotNull;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

import reader.changdu.com.reader.databinding.ChoiceHeaderLayoutBinding;

/**
 * 选择头像框
 */
@RuntimePermissions
public class ChoicePhotoDialogFragment extends BaseDialogFragment {
    /**
     * Created in initView, so it is null until the view is set up, which is why the lifecycle
     * callbacks check it.
     */
    private ImagePicker photoPicker;

    /**
     * Gets the decoded bitmap and its JPEG bytes; while it is null the result is simply dropped.
     */
    private PhotoChoiceListener photoChoiceListener;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results reach the picker, so a cancelled gallery or camera screen
        // produces no callback.
        if (resultCode == Activity.RESULT_OK && photoPicker != null) {
            photoPicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull @NotNull String[] permissions, @NonNull @NotNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant result to the permission helper, which calls openCamera when the camera
        // permission was granted.
        CameraPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onSaveInstanceState(@NonNull @NotNull Bundle outState) {
        // The picker writes its own state into the bundle before the fragment's state is saved.
        if (photoPicker != null) {
            photoPicker.saveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void initView(View view) {
        photoPicker = new ImagePicker(this, new ImagePicker.OnImageSelectedListener() {
            @Override
            public void onImageSelected(Uri uri) {
                final Context appContext = getContext().getApplicationContext();
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... aVoid) {
                        // The Uri content is copied into this cache file first so its size on disk
                        // can be checked.
                        File file = new File(appContext.getExternalCacheDir(), String.valueOf(System.currentTimeMillis()));
                        FileHelper.copyUriToFile(appContext, uri, file.getPath());
                        // Worked example: a 12 MB file gives times = 12/5 + 1 = 3, and a 4000x3000
                        // image gives scale = (4000/1440 + 3000/2560)/2 = (2 + 1)/2 = 1, so
                        // inSampleSize becomes max(3, 1) = 3.
                        if (file.length() > 5 * 1024 * 1024) {
                            int times = (int) (file.length() / (5 * 1024 * 1024)) + 1;
                            // Over 5MB: scale down the image
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // The first pass fills in only the image dimensions and allocates no
                            // pixels; the second pass decodes at the chosen sample size.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(file.getPath(), options);
                            int[] widthHeight = new int[]{1440, 2560}; //宽高缩为2K分辨率
                            // Averages the width and height ratios against a 1440x2560 target with
                            // integer division, so images at or below that size give 0 here and
                            // the file-size factor decides.
                            int scale = (options.outWidth / widthHeight[0] + options.outHeight / widthHeight[1]) / 2;
                            scale = Math.max(times, scale);
                            options.inJustDecodeBounds = false;
                            options.inSampleSize = scale;
                            Bitmap bt = BitmapFactory.decodeFile(file.getPath(), options);
                            FileOutputStream fileOutputStream = null;
                            try {
                                // Overwrites the copied file with the downsampled JPEG at quality
                                // 100.
                                fileOutputStream = new FileOutputStream(file);
                                bt.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);

                            } catch (IOException e) {
                                LogUtils.logError(e);
                            } finally {
                                FileHelper.closeQuietly(fileOutputStream);
                            }
                        }
                        // The same path is returned whether or not downsampling happened.
                        return file.getPath();
                    }

                    @SuppressLint("WrongThread")
                    @Override
                    protected void onPostExecute(String result) {
                        // The temp file is deleted right after decoding, so the bitmap is the only
                        // copy kept.
                        Bitmap bitmap = BitmapFactory.decodeFile(result);
                        new File(result).delete();
                        // A file that cannot be decoded ends the flow without notifying the
                        // listener.
                        if (bitmap == null) {
                            return;
                        }
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        // Re-encodes to JPEG so the listener gets bytes in one format whatever the
                        // picked file's type.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        byte[] imageData = bos.toByteArray();
                        if (photoChoiceListener != null) {
                            photoChoiceListener.onPhotoChosen(bitmap, imageData);
                        }
                    }

                    @Override
                    protected void onCancelled(String aVoid) {
                        super.onCancelled(aVoid);
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }
                }.executeOnExecutor(NetExecutors.getExecutor());
            }
        }, true);
        // White background with 10dp rounded corners.
        ViewUtils.setBackground(view, DrawableUtils.getRoundDrawable(getContext(), Color.WHITE, DimenUtils.dp2px(10.0F)));

        ChoiceHeaderLayoutBinding choiceViews = ChoiceHeaderLayoutBinding.bind(view);
        choiceViews.fromAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The gallery opens directly, with no permission request.
                photoPicker .openGallery();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        choiceViews.fromPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Only requests the permission; the camera itself opens in openCamera once it is
                // granted.
                CameraPermissionHelper.requestCameraPermission(ChoicePhotoDialogFragment.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    /**
     * Reached through CameraPermissionHelper when the CAMERA permission is granted.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    protected void openCamera() {
        photoPicker.openCamera();
    }

    @Override
    public int getLayoutId() {
        return R.layout.choice_header_layout;
    }

    public void setPhotoChoiceListener(PhotoChoiceListener photoChoice) {
        this.photoChoiceListener = photoChoice;
    }

    /**
     * Implemented by the host to get the chosen image both as a bitmap and as JPEG bytes.
     */
    public interface PhotoChoiceListener {
        void onPhotoChosen(Bitmap bitmap, byte[] b);
    }
}
