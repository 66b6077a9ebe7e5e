/*
 * Lets a host Activity or Fragment get an image from the gallery or the camera, optionally crop it
 * to a 360x360 square, and pass the resulting Uri to a listener. The open methods launch intents
 * through startActivityForResult, and the host must forward its own onActivityResult here. That
 * method chains gallery and camera results into startCrop and hands crop results to the listener.
 * The camera file name comes from the static capture timestamp. The crop output goes to the temp
 * file, or on Android 11 and later to a MediaStore entry that is decoded, copied into the temp
 * file and deleted. saveState and restoreState carry the temp Uri and the timestamp across
 * recreation.
 */
package com.tormelin.reader.common;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.fenberen.pay.base.R;
import com.tormelin.bookread.common.BitmapUtils;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.utils.FileUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.reader.utils.Logger;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class ImagePicker {

    /**
     * Static, so every instance shares it. It names the last capture file, and onActivityResult
     * rebuilds the same path from it. It is zero until openCamera has run in this process or
     * restoreState has brought it back.
     */
    private static long lastCaptureTime;
    /**
     * Receives the final Uri; when null, results are still processed but nobody is told.
     */
    private OnImageSelectedListener listener;
    /**
     * Always set, in the Fragment constructor from getActivity() at construction time, and used
     * for the content resolver and FileProvider.
     */
    private Activity activity;
    /**
     * Null when built from an Activity; when set, it takes the results instead of the activity.
     */
    private Fragment fragment;

    public static final String MIME_TYPE_IMAGE = "image/*";

    /**
     * The host must pass these codes to onActivityResult unchanged, since the switch there
     * dispatches on them.
     */
    public static final int REQUEST_GALLERY = 11;
    public static final int REQUEST_CAMERA = 12;
    public static final int REQUEST_CROP = 13;

    /**
     * Bundle keys shared by saveState and restoreState.
     */
    private static final String TEMP_URI_KEY = "KEY_TEMP_URI";
    private static final String LAST_CAPTURE_TIME_KEY = "KEY_LAST_CAPTURE_TIME";
    /**
     * Set on every crop attempt to a file Uri built from tempFilePath; it is the Uri handed to the
     * listener after a crop.
     */
    private Uri tempUri;//temp uri
    /**
     * MediaStore row inserted as the crop target on Android 11 and later, kept so that a cancelled
     * or failed crop can delete it.
     */
    private Uri cropOutputUri;
    /**
     * False skips cropping, and the picked or captured Uri goes straight to the listener.
     */
    private boolean needZoom = true;
    String tempFileName = "/temp/imagehead.jpg";
    /**
     * Resolved once per instance from tempFileName when the object is built.
     */
    private String tempFilePath = StorageUtils.getFilePath(tempFileName);

    public interface OnImageSelectedListener {
        void onImageSelected(Uri uri);
    }

    public ImagePicker(Activity activity, OnImageSelectedListener listener, boolean needZoom) {
        this.activity = activity;
        this.listener = listener;
        this.needZoom = needZoom;
    }

    /**
     * The Fragment must already be attached, because its Activity is captured here and not looked
     * up again.
     */
    public ImagePicker(Fragment fragment, OnImageSelectedListener listener, boolean needZoom) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.listener = listener;
        this.needZoom = needZoom;
    }

    /**
     * Cropping is on by default.
     */
    public ImagePicker(Activity activity, OnImageSelectedListener listener) {
        this(activity, listener, true);
    }

    /**
     * Called by the host with its result. Gallery and camera successes lead to startCrop, and a
     * crop success leads to the listener. Any other request code, and any non-OK result, does
     * nothing beyond the cleanup below.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed crop leaves an empty MediaStore entry behind, so it is removed
        // before the result check.
        if (requestCode == REQUEST_CROP && resultCode != Activity.RESULT_OK) {
            deleteCropOutput();
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_GALLERY:
                    // A gallery result without data carries no Uri, so it is ignored.
                    if (null != data) {
                        startCrop(data.getData());
                    }
                    break;
                case REQUEST_CAMERA:
                    // A zero stamp skips the result because no capture path can be rebuilt.
                    if (lastCaptureTime != 0) {
                        // Rebuilds the exact path openCamera used; for example, a stamp of 123456
                        // gives temp/123456.jpg.
                        File picture = new File(StorageUtils.getDirPath("temp"), lastCaptureTime + ".jpg");
                        // If the camera app wrote nothing, the result is dropped silently.
                        if (picture.exists()) {
                            Uri imageUri;
                            // Before Android 7 a file Uri is passed; later versions need a content
                            // Uri from the FileProvider whose authority is the package name plus
                            // ".fileProvider".
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                imageUri = Uri.fromFile(picture);
                            } else {
                                imageUri = FileProvider.getUriForFile(activity,
                                        activity.getPackageName() + ".fileProvider", picture);
                            }
                            startCrop(imageUri);
                        }
                    }
                    break;
                case REQUEST_CROP:
                    // A crop result is processed only when data is non-null, even though the older
                    // branch does not read it.
                    if (data != null && listener != null) {
                        // On Android 11 and later the crop wrote to the MediaStore entry. It is
                        // decoded into a bitmap, and the entry is deleted in the finally block
                        // whether or not decoding worked.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            OutputStream outputStream = null;
                            InputStream inputStream = null;
                            Bitmap bitmap = null;
                            Uri mediastoreUri = data.getData();
                            try {
                                inputStream = activity.getContentResolver().openInputStream(mediastoreUri);
                                bitmap = BitmapFactory.decodeStream(inputStream);
                            } catch (Throwable e) {
                                LogUtils.logThrowable(e);
                            }finally {
                                FileUtils.closeInputStream(inputStream);
                                try {
                                    activity.getContentResolver().delete(mediastoreUri,null);
                                } catch (Throwable e){
                                    LogUtils.logThrowable(e);
                                }
                            }
                            // If decoding failed, the listener is not called.
                            if (bitmap != null) {
                                try {
                                    // Re-encodes the bitmap as JPEG at quality 100 into the temp
                                    // file, then recycles it in the finally block.
                                    outputStream = activity.getContentResolver().openOutputStream(tempUri);
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                                    outputStream.flush();
                                } catch (Throwable e) {
                                    Logger.error(e);
                                }finally {
                                    FileUtils.closeOutputStream(outputStream);
                                    BitmapUtils.recycleBitmap(bitmap);
                                }
                                listener.onImageSelected(tempUri);
                            }
                        } else {
                            // Before Android 11 the crop app wrote straight to tempUri.
                            listener.onImageSelected(tempUri);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * savedInstanceState must be non-null. A missing Uri key leaves tempUri null, and a missing
     * timestamp keeps the current static value.
     */
    public void restoreState(Bundle savedInstanceState) {
        String tempUriString = savedInstanceState.getString(TEMP_URI_KEY, "");
        tempUri = TextUtils.isEmpty(tempUriString) ? null : Uri.parse(tempUriString);
        lastCaptureTime = savedInstanceState.getLong(LAST_CAPTURE_TIME_KEY, lastCaptureTime);
    }

    /**
     * Only non-null and non-zero values are written, which matches the defaults restoreState falls
     * back to.
     */
    public void saveState(Bundle outState) {
        if (null != tempUri) {
            outState.putString(TEMP_URI_KEY, tempUri.toString());
        }
        if (lastCaptureTime != 0) {
            outState.putLong(LAST_CAPTURE_TIME_KEY, lastCaptureTime);
        }
    }

    /**
     * Failures are logged, and the field is cleared in any case, so a second call does nothing.
     */
    private void deleteCropOutput() {
        if (cropOutputUri != null) {
            try {
                activity.getContentResolver().delete(cropOutputUri, null, null);
            } catch (Throwable e) {
                LogUtils.logThrowable(e);
            }
            cropOutputUri = null;
        }
    }

    /**
     * The Fragment is preferred so that the result reaches its onActivityResult. With neither set,
     * nothing is launched.
     */
    protected void startActivityForResult(Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * The timestamp is stored before the file is built so onActivityResult can derive the same
     * name. Any exception, such as no camera app, is logged and shown as a toast.
     */
    public void openCamera() {
        try {
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            lastCaptureTime = System.currentTimeMillis();
            File picture = new File(StorageUtils.getDirPath("temp"), lastCaptureTime + ".jpg");
            Uri imageUri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                imageUri = Uri.fromFile(picture);
            } else {
                imageUri = FileProvider.getUriForFile(activity,
                        activity.getPackageName() + ".fileProvider", picture);
                // Lets the camera app write the capture through the content Uri.
                captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            this.startActivityForResult(captureIntent, REQUEST_CAMERA);
        } catch (Exception e) {
            Logger.error(e);
            Logger.debug("$$$ No Camera.");
            Toaster.postShortRes(R.string.tip_no_gallery);
        }
    }


    /**
     * Delivers the Uri directly when cropping is off. Otherwise it requests a square crop and
     * waits for REQUEST_CROP.
     */
    public void startCrop(Uri uri) {
        if(!needZoom){
            if(listener!=null){
                listener.onImageSelected(uri);
            }
            return;
        }
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, MIME_TYPE_IMAGE);// mimeType
            intent.putExtra("crop", true);
            // aspectX aspectY ：宽高的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // outputX outputY ：裁剪图片宽高
            intent.putExtra("outputX", 360);
            intent.putExtra("outputY", 360);
            // Reset on every call so the listener always gets this fixed temp location after a
            // crop.
            tempUri = Uri.parse("file:///" + tempFilePath);

            // On Android 11 and later the crop target is a new MediaStore image row named after
            // tempFileName, recorded so it can be deleted later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME,
                        tempFileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, MIME_TYPE_IMAGE);
                Uri mediastoreUri = activity.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values);
                cropOutputUri = mediastoreUri;
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mediastoreUri);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
            }
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            // Lets the crop app read the source Uri and write the output Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CROP);
        } catch (Exception e) {
            // With no crop app available, the placeholder row is removed and the uncropped Uri is
            // delivered instead.
            Logger.debug("$$$ No Gallery.");
            deleteCropOutput();
            if(listener!=null){
                listener.onImageSelected(uri);
            }
        }
    }

    /**
     * Opens the system picker over external images; the pick returns as REQUEST_GALLERY and is
     * then cropped.
     */
    public void openGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            this.startActivityForResult(intent, REQUEST_GALLERY);
        } catch (Exception e) {
            Logger.debug("$$$ No Gallery.");
            Toaster.postShortRes(R.string.tip_no_gallery);
        }
    }

    /**
     * Launches the same pick intent and request code as openGallery.
     */
    public void openGalleryPicker() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            this.startActivityForResult(intent, REQUEST_GALLERY);
        } catch (Exception e) {
            Logger.debug("$$$ No Gallery.");
            Toaster.postShortRes(R.string.tip_no_gallery);
        }
    }
}
