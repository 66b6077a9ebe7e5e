/*
 * Shows a splash ad from an image file already saved on disk, with a skip countdown, and tells the
 * host activity when the splash should end. onCreate reads the ad data and the launch type from
 * the arguments. onCreateView builds the views once, and setupViews reports an exposure, arms a
 * five-second fallback and starts loading the bitmap. A loaded bitmap cancels the fallback and
 * starts the countdown, while a failed load ends the splash as an error. Every ending path goes
 * through finishSplash, and onDestroy recycles the bitmap and stops the pending fallback and
 * timer.
 */
package com.tormelin.reader.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.analytics.TrackConstants;
import com.tormelin.beandata.response.PandaAdvInfo;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.commonlib.AppExecutors;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.utils.AppPrefs;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.tracking.TrackExtraData;
import com.tormelin.tracking.TrackHelper;
import com.gyf.immersionbar.ImmersionBar;
import com.jr.cdxs.ereader.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import imageloader.ImageLoaderProvider;
import imagecallback.ImageLoadCallback;
import imageloader.ImageLoader;

public class SimpleSplashFragment extends Fragment {
    /**
     * Argument keys read in onCreate; the ad data must be stored as a Serializable PandaAdvInfo
     * under SPLASH_DATA_KEY.
     */
    public static final String SPLASH_DATA_KEY = "key_splash_data";
    public static final String COLD_LAUNCH_KEY = "cold_launch";
    /**
     * Preference key under which a tapped ad's href is saved before the splash closes; it is a
     * mutable static, so every instance shares it.
     */
    public static String splashPrefKey = "splash_key";

    private View rootView;
    //区分是冷启动e还是热启动
    private boolean coldLaunch = true;
    private View timerLayout;
    private ImageView loadingView;
    private TextView timerText;
    ImageLoader imageLoader;
    /**
     * Created in setupViews, started only after the bitmap loads, and cancelled and cleared in
     * onDestroy.
     */
    CountDownTimer countDownTimer;
    private PandaAdvInfo advInfo;
    private ImageView iconView;
    /**
     * Wraps the loaded bitmap so onDestroy can recycle it after detaching it from loadingView.
     */
    private BitmapDrawable splashDrawable;


    /**
     * Fallback that closes the splash normally when the image has neither loaded nor failed within
     * five seconds; both image callbacks and onDestroy remove it.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            finishSplash(false);
        }
    };

    /**
     * Hands the end of the splash to the host activity, and returns without effect when the
     * fragment is detached or the activity does not implement OnSplashFinishListener.
     * rejectOrError is true only when the image load fails.
     */
    private void finishSplash(boolean rejectOrError) {
        if (!isAdded() || !(getActivity() instanceof OnSplashFinishListener)) {
            return;
        }
        ((OnSplashFinishListener) getActivity()).onFinish2(rejectOrError);
    }

    private void setupViews() {
        //广告曝光上报
        ArrayList<String> href = new ArrayList<>();
        href.add(advInfo.href);
        // Exposure is reported under the TrackPosition parameter of the ad's action URL when it
        // has one, otherwise under a fixed position id.
        NdAction.ActionEntity entity = NdAction.ActionEntity.fromUrl(advInfo.href);
        if (entity != null && !TextUtils.isEmpty(entity.getParam("TrackPosition"))) {
            AnalyticsReporter.reportExposureByKey(entity.getParam("TrackPosition"), href);
        } else {
            AnalyticsReporter.reportExposureList(80010000L, href);
        }
        iconView = rootView.findViewById(R.id.plathform_icon);
        timerLayout = rootView.findViewById(R.id.ll_adv_timer);
        timerText = rootView.findViewById(R.id.et_adv_timer);
        loadingView = rootView.findViewById(R.id.loading);
        imageLoader = ImageLoaderProvider.getLoader();
        // Ticks once per second over advInfo.duration seconds, but does not run until
        // onBitmapLoaded starts it.
        countDownTimer = new CountDownTimer(advInfo.duration * 1000, 1000) {

            @Override
            public void onTick(long l) {
                // Shows the remaining whole seconds rounded up: with 2,400 ms left, 2400 / 1000 +
                // 1 gives 3.
                String text = ResourceExtractor.getString2(com.fenberen.pay.base.R.string.skip_text) + " " + (l / 1000 + 1);
                timerText.setText(text);
            }

            @Override
            public void onFinish() {
                finishSplash(false);
            }
        };
        // Posted before the image load, so a loader that never calls back still cannot hold the
        // splash open.
        rootView.postDelayed(hideRunnable, 5 * 1000);

        try {
            File file = new File(advInfo.saveFilePath);
            WeakReference<SimpleSplashFragment> weakRef = new WeakReference<>(this);
            ImageLoaderProvider.getLoader().getBitmap(getActivity(), file, new ImageLoadCallback() {
                @Override
                public void onBitmapLoaded(File file, Bitmap bitmap) {
                    // The weak reference lets a late callback return quietly once the fragment has
                    // been collected.
                    SimpleSplashFragment fragment = weakRef.get();
                    if (fragment == null) {
                        return;
                    }
                    // Only an attached fragment whose activity is alive may show the bitmap, and a
                    // recycled bitmap cannot be drawn.
                    if (fragment.isAdded() && !fragment.getActivity().isDestroyed() && !bitmap.isRecycled()) {
                        if (rootView != null) {
                            // The image arrived, so the five-second fallback is dropped and the ad
                            // duration now decides when the splash ends.
                            rootView.removeCallbacks(hideRunnable);
                        }
                        splashDrawable = new BitmapDrawable(fragment.getResources(), bitmap);
                        if (loadingView != null) {
                            loadingView.setBackground(null);
                            loadingView.setImageDrawable(splashDrawable);
                        }
                        // 0 is View.VISIBLE; the skip timer only appears once there is an ad to
                        // skip.
                        timerLayout.setVisibility(0);
                        timerText.setVisibility(0);
                        // The platform icon is hidden for full-screen ads (isFllScreen == 1) and
                        // shown otherwise.
                        iconView.setVisibility(advInfo != null && advInfo.isFllScreen == 1 ? View.GONE : View.VISIBLE);
                        countDownTimer.start();
                    }
                }

                @Override
                public void onLoadFailed() {
                    SimpleSplashFragment fragment = weakRef.get();
                    if (fragment == null) {
                        return;
                    }
                    if (rootView != null) {
                        rootView.removeCallbacks(hideRunnable);
                    }
                    if (fragment.isAdded()) {
                        // A failed load ends the splash at once with rejectOrError set, without
                        // waiting for the fallback.
                        fragment.finishSplash(true);
                    }
                }

                @Override
                public void onUrlLoaded(String s, Bitmap bitmap) {
                }
            });
        } catch (Exception e) {
            // Errors while starting the load, such as a null saveFilePath making File throw, are
            // only logged, and the posted fallback still closes the splash after five seconds.
            LogUtils.printException(e);
        }
        timerText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // When ClickUtils rejects the click (checked by view id with a 1000 ms argument)
                // nothing else happens, yet every click still reaches the Sensors click tracker.
                if (!ClickUtils.isValidClick(v.getId(), 1000)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                finishSplash(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (!ClickUtils.isValidClick(v.getId(), 1000)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Tapping the ad saves its href under splashPrefKey and logs a click event before
                // closing. The timer is cancelled so its onFinish cannot fire afterwards.
                if (advInfo != null) {
                    AppPrefs.getInstance().putString(splashPrefKey, advInfo.href);
                    trackSplashEvent(advInfo.sensorsData, false);
                }
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                finishSplash(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Logs a splash event off the main thread: isPosition true names an exposure and false a
     * click. start_type is captured before queueing, as 0 for a cold launch and 1 for a hot one.
     */
    private void trackSplashEvent(String sensorsData, boolean isPosition) {
        int startType = coldLaunch ? 0 : 1;
        AppExecutors.executor.execute(new Runnable() {
            @Override
            public void run() {
                // The JSONObject comes from a shared pool, so it is cleared of keys left from an
                // earlier use before filling, and handed back after trackEvent.
                JSONObject data = ObjectPoolCenter.getInstance(JSONObject.class).create();
                data.clear();
                data.put("page_id", "10005");
                data.put("page_name", ResourceExtractor.getString2(com.fenberen.pay.base.R.string.BookShelfActivity));
                String name = isPosition ? "operationPositionExposure" : "operationPositionClick";
                data.put("start_type", startType);
                TrackHelper.putTrackExtraData(data, new TrackExtraData.TrackExtraDataBuilder().setSensorsData(sensorsData).build());
                TrackHelper.putElementId(data, TrackConstants.SPLASH_OPEN.adId);
                TrackHelper.trackEvent(name, data);
                ObjectPoolCenter.getInstance(JSONObject.class).release(data);
            }
        });
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments must be non-null and hold the ad data; the launch flag defaults to cold
        // when it is absent.
        advInfo = (PandaAdvInfo) bundle.getSerializable(SPLASH_DATA_KEY);
        coldLaunch = bundle.getBoolean(COLD_LAUNCH_KEY, true);
        ImmersionBar.with(this).init();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are built and setupViews runs only once per instance; later calls reuse rootView
        // until onDestroy clears it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.splash_layout, null);
            setupViews();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        try {
            // The drawable is detached from the view before its bitmap is recycled, so the view is
            // not left holding a recycled bitmap.
            if (loadingView != null) {
                loadingView.setBackground(null);
                loadingView.setImageDrawable(null);
            }
            if (splashDrawable != null) {
                Bitmap bitmap = splashDrawable.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                splashDrawable = null;
            }
        } catch (Exception e) {
            LogUtils.printException(e);
        }

        if (rootView != null) {
            // Stops the fallback from running after the fragment is destroyed.
            rootView.removeCallbacks(hideRunnable);
            rootView = null;
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        super.onDestroy();
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // Every resume logs an exposure event for the ad, not only the first.
        if (advInfo != null) {
            trackSplashEvent(advInfo.sensorsData, true);
        }
        // Reports the resume to the Sensors fragment tracker after super, as the instrumented
        // overrides below do for hide, pause, view creation and visibility.
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        FragmentTrackHelper.onFragmentViewCreated(this, view, bundle);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Host activities implement this to learn when the splash is over; finishSplash does nothing
     * if the activity does not implement it.
     */
    public interface OnSplashFinishListener {
        /**
         * 启动页面完成回调
         *
         * @param rejectOrError 拒绝或者报错处理
         */
        void onFinish2(boolean rejectOrError);
    }
}
