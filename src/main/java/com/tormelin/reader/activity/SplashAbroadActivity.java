/*
 * Shows a cached splash advert if one is active and its image is already on disk; otherwise it
 * waits a fixed delay, then opens MainActivity and finishes. onCreate builds the jump runnable.
 * showSplashAdv then starts a background copy of bundled fonts and reads the cached advert
 * response. It picks the first entry whose time window contains now and hosts a
 * SimpleSplashFragment for it. Whatever was read, it also starts a request that refreshes that
 * same cache path and downloads missing images in the background, so new adverts can be shown on a
 * later launch. Every jump goes through scheduleJump on a main-looper handler, which replaces any
 * pending jump.
 */
package com.tormelin.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.response.PandaAdvInfo;
import com.tormelin.beandata.response.Response_1012;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.ServerDateUtils;
import com.tormelin.commonlib.utils.AppPrefs;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.bookread.setting.color.FontManager;
import com.tormelin.extend.HttpCacheHelper;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.HttpCallback;
import com.tormelin.net.utils.NetExecutors;
import com.tormelin.reader.fragment.SimpleSplashFragment;
import com.tormelin.reader.utils.Logger;
import com.tormelin.reader.viewmodel.UserViewModel;
import com.jr.cdxs.ereader.R;
import app.net.RequestUrlBuilder;
import files.FileHelper;
import imageloader.ImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SplashAbroadActivity extends AppCompatActivity implements SimpleSplashFragment.OnSplashFinishListener {
    /**
     * Delay in milliseconds before the jump when no advert is shown, and after onFinish2 is called
     * with true.
     */
    public static final int DELAY_MILLIS = 2000;


	/**
	 * Advert folder relative to the storage root; each image is saved in it under the hashCode of
	 * its URL, so a URL hashing to 123 becomes /download/adv/123.
	 */
	static String ADV_DIR = "/download/adv";
	String advFilePath = ADV_DIR + "/91xmks.adv";
    /**
     * Created in showSplashAdv; until then scheduleJump does nothing.
     */
    private Handler handler;
    Runnable jumpRunnable;

    private long defaultDelayMillis = DELAY_MILLIS;

    /**
     * Requests the advert list with the cache path set to cacheFile. A response whose StatusCode
     * is 10000 is handled on a NetExecutors thread, so the file checks and downloads run outside
     * the callback. Being static, it keeps no reference to the activity while the request runs.
     */
    private static void fetchAndCacheAdv(String picUrl, String cacheFile) {
        HttpHelper.Companion.getInstance()
                .getClient()
                .builder(Response_1012.class)
                .url(picUrl)
                .cacheFile(cacheFile)
                .disposeCache(true)
                .callback(new HttpCallback<BaseData<Response_1012>>() {

                    @Override
                    public void onPulled(@Nullable BaseData<Response_1012> ndData) {
                        if (ndData != null && ndData.StatusCode == 10000) {
                            NetExecutors.getExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    UserInfoData userInfoData = UserManager.getInstance().getUserInfo();
                                    // In teen mode the cached response is deleted and no image is
                                    // downloaded, so the next launch has no cached advert to read.
                                    if (userInfoData != null && userInfoData.isEnableTeenMode()) {
                                        FileHelper.delete(cacheFile);
                                        return;
                                    }

                                    Response_1012 response_1012 = ndData.get();
                                    if (response_1012 == null || response_1012.pandaAdvInfoList == null) {
                                        return;
                                    }
                                    int size = response_1012.pandaAdvInfoList.size();
                                    for (int i = 0; i < size; i++) {
                                        PandaAdvInfo info = response_1012.pandaAdvInfoList.get(i);
                                        if (info != null && info.imgSrc != null) {
                                            // Same path rule that showSplashAdv uses to look for
                                            // the image, so a file written here is the one it
                                            // later checks.
                                            String picPath = StorageUtils.getAbsolutePath(ADV_DIR + File.separator + info.imgSrc.hashCode());
                                            File picFile = new File(picPath);
                                            // Images already on disk are not fetched again; null
                                            // entries and entries without imgSrc are skipped
                                            // above.
                                            if (!picFile.exists()) {
                                                ImageLoader.getInstance().downloadOnly(AppContext.context, info.imgSrc, picFile);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(int responseCode, @Nullable Throwable throwable) {

                    }
                }).execute();
    }


    /**
     * Removes any pending jump before posting, so at most one jump is queued and the latest delay
     * wins.
     */
    private void scheduleJump(long delayMillis) {
        if (handler != null) {
            handler.removeCallbacks(jumpRunnable);
            handler.postDelayed(jumpRunnable, delayMillis);
        }
    }

    /**
     * True only when now is strictly after beginTime and strictly before endTime, both parsed by
     * ServerDateUtils. Any exception, such as a null entry or an unparsable date, is swallowed and
     * gives false, so that entry is skipped instead of breaking the splash.
     */
    private boolean isInValidPeriod(PandaAdvInfo pandaAdvInfo) {
        try {
            // 获取当前时间
            Calendar now = Calendar.getInstance();

            java.util.Date startDate = ServerDateUtils.parseDate(pandaAdvInfo.beginTime);
            java.util.Date endDate = ServerDateUtils.parseDate(pandaAdvInfo.endTime);

            Calendar start = Calendar.getInstance();
            start.setTime(startDate);
            Calendar end = Calendar.getInstance();
            end.setTime(endDate);

            // 检查当前时间是否在开始时间和结束时间之间
            if (now.after(start) && now.before(end)) {
                return true;
            }
        } catch (Throwable e) {}

        return false;
    }

    /**
     * Closes with anim_left_out and no enter animation for the next screen.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.anim_left_out);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // If base setup or the layout fails, the error is reported and the activity finishes
        // before the handler or jump runnable exist, so nothing is scheduled.
        try {
            super.onCreate(savedInstanceState);
            overridePendingTransition(0, 0);
            setContentView(R.layout.act_guide_none);
        } catch (Throwable throwable) {
            Logger.reportError(throwable, SplashAbroadActivity.class.getSimpleName(), 1);
            finish();
            return;
        }

        // The runnable can wait in the handler queue for seconds, so it reaches the activity
        // through a weak reference. It does nothing once that reference is cleared or
        // ActivityUtils.isInvalid reports the activity.
        final WeakReference<SplashAbroadActivity> activityRef = new WeakReference<>(this);
        jumpRunnable = new Runnable() {
            @Override
            public void run() {
                SplashAbroadActivity activity = activityRef.get();

                if (ActivityUtils.isInvalid(activity)) {
                    return;
                }

                try {
                    Intent intent = new Intent(activity, MainActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                } catch (Throwable err) {
                    // If starting MainActivity throws, the splash is still closed.
                    finish();
                }
            }
        };

        hideSystemUi();

        showSplashAdv();
    }

    /**
     * Returns the first entry, in list order, whose time window contains now; returns null for a
     * null response, a null list or no active entry.
     */
    public PandaAdvInfo selectActiveAdv(Response_1012 response_1012) {
        if (response_1012 == null) {
            return null;
        }

        ArrayList<PandaAdvInfo> list = response_1012.pandaAdvInfoList;
        if (list != null) {
            for (PandaAdvInfo info : list) {
                if (isInValidPeriod(info)) {
                    return info;
                }
            }
        }

        return null;
    }

    public void hideSystemUi() {
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    public void showSplashAdv() {
        // When the launch only brought an existing task to the front, the splash closes at once
        // without showing or scheduling anything.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        handler = new Handler(Looper.getMainLooper());
        // On first install the user data is refreshed through UserViewModel while the splash runs.
        if (AppPrefs.getInstance().isFirstInstall()) {
            UserViewModel userViewModel = new ViewModelProvider(this).get(UserViewModel.class);
            userViewModel.refreshUser();
        }
        // On a background thread, copies each bundled asset font that FontManager doesn't report
        // as downloaded to its font file path; a failed copy is logged and the loop continues.
        NetExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.hasAssetFonts()) {
                    String[] fonts = ActivityUtils.listAssetFonts();
                    if (fonts != null) {
                        for (String font : fonts) {
                            if (!FontManager.isFontDownloaded(font)) {
                                String destPath = FontManager.getFontFilePath(font);
                                try {
                                    ActivityUtils.copyAsset("font" + "/" + font, destPath);
                                } catch (Throwable err) {
                                    LogUtils.error(err);
                                }
                            }
                        }
                    }
                }
            }
        });
        String picUrl = new RequestUrlBuilder().buildUrl(1012);
        String picPath = getAdvFilePath();
        picPath = StorageUtils.getAbsolutePath(picPath);
        boolean loadSuccess = false;
        // Loads the response cached at picPath, the same path that fetchAndCacheAdv passes as its
        // cache file.
        BaseData<Response_1012> data = HttpCacheHelper.INSTANCE.newBuilder()
                .responseClass(Response_1012.class)
                .cachePath(picPath)
                .useCache(true)
                .load();
        // Only a StatusCode of 10000 is treated as a usable response.
        if (data != null && data.StatusCode == 10000) {
            PandaAdvInfo info = selectActiveAdv(data.get());

            if (info != null && info.imgSrc != null) {
                String savedFilePath = StorageUtils.getAbsolutePath(ADV_DIR + File.separator + info.imgSrc.hashCode());
                File cacheFile = new File(savedFilePath);

                // The advert is shown only if its image is a regular file larger than 50 bytes;
                // smaller or missing files fall back to the timed jump.
                if (cacheFile.exists() && cacheFile.isFile() && cacheFile.length() > 50) {
                    loadSuccess = true;
                    info.saveFilePath = savedFilePath;

                    // The fragment container is created in code with a fixed id and added to
                    // main_root, and the transaction below replaces into that id.
                    FrameLayout adContent = new FrameLayout(this);
                    adContent.setId(com.fenberen.pay.base.R.id.style_form_data);

                    View root = findViewById(R.id.main_root);
                    if (root instanceof ViewGroup) {
                        ((ViewGroup) root).addView(adContent);
                    }

                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    Fragment fragment = new SimpleSplashFragment();
                    Bundle args = new Bundle();
                    // The chosen entry, with saveFilePath pointing at the local image, reaches the
                    // fragment under key_splash_data.
                    args.putSerializable("key_splash_data", info);
                    fragment.setArguments(args);
                    fragmentTransaction.replace(com.fenberen.pay.base.R.id.style_form_data, fragment);
                    fragmentTransaction.commit();
                }
            }
        }

        // Runs on every launch, whether or not an advert was shown, to refresh the cache and
        // images.
        fetchAndCacheAdv(picUrl, picPath);

        // When the fragment is shown, no jump is scheduled here; the splash then waits for
        // onFinish2.
        if (!loadSuccess) {
            delayJump(defaultDelayMillis);
        }
    }

    private void delayJump(long delayMillis) {
        scheduleJump(delayMillis);
    }
    /**
     * Listener callback: true waits DELAY_MILLIS (2000 ms) before the jump, false jumps at once.
     */
    @Override
    public void onFinish2(boolean issued) {
        delayJump(issued ? DELAY_MILLIS : 0);
    }

    /**
     * Back presses are ignored, so the splash closes only through the jump or a failure path.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Absolute path of the cached advert response file.
     */
    public String getAdvFilePath() {
        String filePath = advFilePath;
        return StorageUtils.getAbsolutePath(filePath);
    }
}
