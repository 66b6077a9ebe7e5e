/*
 * Shows a picture given by URL or path on a full-screen activity and lets the user close it or
 * save it to the photo album. onCreate sets the layout, applies ImmersionBar and calls initViews,
 * which reads the intent extras, starts the image load and wires the click listeners. Any
 * exception in these steps is reported and closes the screen. Saving goes through an NdAction
 * whose handler reports success or failure by message code. saveBitmap and scanMediaFile form a
 * separate path that writes a bitmap as PNG and has the media scanner index it.
 */
package com.tormelin.reader.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.fenberen.pay.base.R;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.reader.ndaction.SavedFilePhotosAlbumNdAction;
import com.tormelin.reader.utils.Logger;
import com.gyf.immersionbar.ImmersionBar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import imageloader.ImageLoader;
import imageloader.ImageLoaderProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * Shows one picture from EXTRA_PICTURE_URL. Tapping the picture or the background closes the
 * screen. The download button saves the picture through SavedFilePhotosAlbumNdAction.
 */
public class ViewPictureActivity extends BaseActivity {

    public static final String EXTRA_BOOK_NAME = "bookName";
    public static final String EXTRA_PICTURE_URL = "pictureUrl";

    /**
     * Read from the intent in initViews and used for loading the picture, for the download check
     * and for the saved file name.
     */
    String pictureUrl;
    /**
     * Used as the prefix of the file name in saveBitmap.
     */
    String bookName;

    private ImageView pictureView;
    private View rootView;
    private View downloadButton;

    private ImageLoader pictureLoader;


    /**
     * Writes the bitmap as PNG into the tempimg/savedImage folder under the StorageUtils path,
     * names it bookName plus a part of pictureUrl, shows the path in a toast and asks the media
     * scanner to index the file. The folder must already exist, because only the file itself is
     * created.
     */
    private void saveBitmap(Bitmap bitmap) throws IOException {
        File file = new File(StorageUtils.getFullPath("tempimg/savedImage"));
        String destFileName;
        /**
         * 1.不存在"/" 使用时间
         * 2.存在"?" 使用"/" "?"中间部分
         * 3.使用"/"右侧部分
         */
        int index = pictureUrl.lastIndexOf("/");
        int queryIndex = pictureUrl.lastIndexOf("?");
        // For pictureUrl "pics/cover.jpg?w=2" and bookName "Tale" the file is "Talecover.jpg", and
        // "pics/cover.jpg" gives the same name. A "?" that comes before the last "/" is ignored,
        // because queryIndex must be greater than index.
        if (index == -1) {
            destFileName = String.valueOf(Calendar.getInstance().getTimeInMillis());
        } else {
            destFileName = queryIndex > 0 && queryIndex > index ? pictureUrl.substring(index + 1, queryIndex) : pictureUrl.substring(index + 1);
        }
        File imagePath = new File(file, bookName + destFileName);
        FileOutputStream fos = new FileOutputStream(imagePath);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        fos.flush();
        Toaster.showToast(getString(R.string.picture_save_to) + imagePath.getPath());
        scanMediaFile(imagePath);
    }

    private void initViews() {
        // If there is no intent, both fields stay null.
        if (getIntent() != null) {
            pictureUrl = getIntent().getStringExtra(EXTRA_PICTURE_URL);
            bookName = getIntent().getStringExtra(EXTRA_BOOK_NAME);
        }
        downloadButton = findViewById(com.jr.cdxs.ereader.R.id.download);
        pictureView = (ImageView) findViewById(com.jr.cdxs.ereader.R.id.picture);
        rootView = findViewById(com.tormelin.share.R.id.root);
        pictureLoader = ImageLoaderProvider.getLoader();
        pictureLoader.pullForImageView(pictureUrl, pictureView);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public @SensorsDataInstrumented
            void onClick(View v) {
                //关闭页面 做渐变隐藏处理
                ValueAnimator animator = ValueAnimator.ofInt(255, 0);
                // The picture's alpha fades from 255 to 0 over 300 ms while the activity finishes.
                animator.setDuration(300);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        Integer integer = (Integer) valueAnimator.getAnimatedValue();
                        if (pictureView != null) {
                            // ImageView.setAlpha(int) takes the 0 to 255 scale that the animator
                            // produces.
                            pictureView.setAlpha(integer);
                        }
                    }
                });
                animator.start();

                ViewPictureActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        // The picture and the root behind it share one listener, so a tap on either closes the
        // screen.
        pictureView.setOnClickListener(onClickListener);
        rootView.setOnClickListener(onClickListener);
        //如果已经下载过，隐藏下载按钮
        boolean recordExist = new File(pictureUrl).exists();
        // The button is hidden when pictureUrl names a file that already exists on the device. It
        // shows for every other URL.
        downloadButton.setVisibility(recordExist ? View.GONE : View.VISIBLE);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public @SensorsDataInstrumented
            void onClick(View v) {
                // An empty URL gets a toast, and the click is still tracked before returning.
                if (TextUtils.isEmpty(pictureUrl)) {
                    Toaster.showToast(getString(R.string.picture_not_found));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // SavedFilePhotosAlbumNdAction does the saving. Its handler turns the saveError
                // and saveSuccess message codes into toasts and ignores other codes.
                executeNdAction(SavedFilePhotosAlbumNdAction.create(pictureUrl), new NdActionHandler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what == SavedFilePhotosAlbumNdAction.saveError) {
                            Toaster.showToast(getString(R.string.picture_save_failed));
                        }
                        if (msg.what == SavedFilePhotosAlbumNdAction.saveSuccess) {
                            Toaster.showToast(getString(R.string.save_success));
                        }
                    }
                });

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with the file URI so that the media scanner adds
     * the image to the gallery.
     */
    private void scanMediaFile(File filePath) {
        Intent scanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(filePath);
        scanIntent.setData(contentUri);
        sendBroadcast(scanIntent);
    }


    /**
     * Starts the viewer with the two extras that initViews reads.
     */
    public static final void start(Activity act, String pictureUrl, String bookName) {
        Intent starter = new Intent(act, ViewPictureActivity.class);
        starter.putExtra(EXTRA_PICTURE_URL, pictureUrl);
        starter.putExtra(EXTRA_BOOK_NAME, bookName);
        act.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is sent to Logger under this class name and closes the
        // screen. One example is new File(null) in initViews when the picture URL extra is
        // missing.
        try {
            setContentView(com.jr.cdxs.ereader.R.layout.activity_view_picture);
            ImmersionBar.with(this).init();
            initViews();
        } catch (Exception e) {
            Logger.reportError(e, "ViewPictureActivity", 1);
            finish();
        }
    }
}
