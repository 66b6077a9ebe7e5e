/*
 * Runs in-app updates through the Play Core AppUpdateManager, behind a server check.
 * checkRemoteUpdate runs at most once per calendar day outside debug builds. If the tag 1036
 * response's updateMethod is not 1, it calls checkForUpdate, which fetches AppUpdateInfo and
 * passes it to handleUpdateInfo through a weak reference. handleUpdateInfo either marks an already
 * downloaded update and shows a bottom banner, or starts an immediate or flexible flow; for
 * flexible flows it registers this object for install state changes. The static updateDownloaded
 * flag is shared by all instances. onActivityResult and downloaded states set it,
 * showPendingUpdate reads it to show the banner again, and release and clearPendingFlag reset it.
 */
package com.tormelin.reader.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.bookread.common.view.ReadViewUtils;
import com.tormelin.common.ActivityStack;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.Preferences;
import com.tormelin.commonlib.common.BaseBottomSheetDialog;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.TestConfig;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.reader.ApplicationReader;
import com.tormelin.reader.net.response.Response_1036;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.jr.cdxs.ereader.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.net.RequestUrlBuilder;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class AppUpdateHelper implements InstallStateUpdatedListener {
    /**
     * Passed to startUpdateFlowForResult and matched again in onActivityResult.
     */
    public static final int REQUEST_CODE_UPDATE = 668;
    /**
     * Preferences key that holds the yyyy-MM-dd date of the last successful server check.
     */
    public static final String UPDATE_CHECK_DAY_KEY = "GOOGLE_UPDATE_CHECK_DAY";
    /**
     * Static, so a download seen by one helper lets showPendingUpdate show the banner on any later
     * activity.
     */
    private static boolean updateDownloaded = false;
    /**
     * Fixed view id used to find an existing banner, which prevents duplicates and allows removal.
     */
    public static final int VIEW_ID_UPDATE_BANNER = 654311;

    /**
     * Built from the application context, so the manager does not hold the activity.
     */
    AppUpdateManager appUpdateManager;
    /**
     * Host used to start the update flow; release sets it to null, and onActivityResult then does
     * nothing.
     */
    private Activity activity;

    public AppUpdateHelper(Activity activity) {
        this.activity = activity;
        appUpdateManager = AppUpdateManagerFactory.create(activity.getApplicationContext());
    }

    /**
     * The pending task holds only a weak reference, so a discarded helper is not kept alive;
     * failures are ignored.
     */
    private void checkForUpdate(final int updateType) {
        final WeakReference reference = new WeakReference(this);
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> AppUpdateHelper.dispatchUpdateInfo(reference, updateType, appUpdateInfo));
        appUpdateInfoTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
            }
        });
    }
    /**
     * The updateType comes from the server's updateMethod, or 0 in debug error handling.
     */
    private void handleUpdateInfo(AppUpdateInfo appUpdateInfo, final int updateType) {
        boolean flactible = appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE);
        boolean forceImediate = appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE);

        // Reports Availability 1 when either update type is allowed. Analytics errors are
        // swallowed so they cannot stop the update flow.
        try {
            JSONObject additionData = new JSONObject();
            additionData.put("position", 70040001);
            additionData.put("Availability", (flactible || forceImediate) ? 1 : 0);

            AnalyticsReporter.reportExposureByKey(additionData.toString(),null);
        } catch (Throwable ex) {
        }

        // Continues only when Play reports an update, or a developer-triggered one in progress,
        // and at least one type is allowed.
        if ((appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                || appUpdateInfo.updateAvailability()
                == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) && (flactible || forceImediate)) {
            // The download already finished, so no new flow starts; the flag is set and the banner
            // shown right away.
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                updateDownloaded = true;
                showBannerIfReady();
            } else {

                try {
                    // Immediate is chosen only when updateType is 2 and Play allows it; for
                    // example, type 2 with only flexible allowed falls back to flexible.
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, activity, AppUpdateOptions
                            .newBuilder(updateType == 2 && forceImediate ? AppUpdateType.IMMEDIATE : AppUpdateType.FLEXIBLE)
                            .build(), REQUEST_CODE_UPDATE);
                    // Only flexible flows download in the background, so only they need
                    // onStateUpdate to learn when the download is done.
                    if (!(updateType == 2 && forceImediate)) {
                        appUpdateManager.registerListener(this);
                    }
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns false for child activities, for a missing content frame, or when a banner is already
     * attached.
     */
    private static boolean canShowBanner(Activity activity){
        if (activity.getParent() != null){
            return false;
        }
        FrameLayout contentLayout = activity.findViewById(android.R.id.content);
        if (contentLayout == null){
            return false;
        }
        return contentLayout.findViewById(VIEW_ID_UPDATE_BANNER) == null;
    }

    /**
     * Static so the success lambda holds only the weak reference; the info is dropped if the
     * helper has been collected.
     */
    private static void dispatchUpdateInfo(WeakReference reference, final int updateType, AppUpdateInfo appUpdateInfo) {
        AppUpdateHelper helper = ((AppUpdateHelper)reference.get());
        if(helper == null){
            return;
        }

        helper.handleUpdateInfo(appUpdateInfo,updateType);
    }

    /**
     * Here the reference holds an activity. The banner appears only if Play still reports the
     * update as downloaded.
     */
    private static void  onInstallReady(WeakReference reference, AppUpdateInfo appUpdateInfo){
        if(appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED){
            Activity activity = (Activity) reference.get();
            if (activity == null) {
                return;
            }
            showBanner(activity);
        }
    }
    /**
     * Uses the same checks as showBanner, then removes the banner from whatever parent actually
     * holds it.
     */
    public static void removeBanner(Activity activity){
        if (activity.getParent() != null){
            return ;
        }

        FrameLayout contentLayout = activity.findViewById(android.R.id.content);
        if (contentLayout == null){
            return;
        }

        View banerView = contentLayout.findViewById(VIEW_ID_UPDATE_BANNER);
        if (banerView != null){
            ViewParent parent = banerView.getParent();
            if(parent instanceof ViewGroup){
                ((ViewGroup)parent).removeView(banerView);
            }
        }
    }

    /**
     * Both the banner check and the shared flag must pass before Play is queried again. A fresh
     * manager is used because this method is static.
     */
    public static void showPendingUpdate(Activity activity) {

        if (!canShowBanner(activity)) {
            return;
        }

        if (!updateDownloaded) {
            return;
        }
        final WeakReference reference = new WeakReference(activity);

        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(ApplicationReader.appContext);
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            AppUpdateHelper.onInstallReady(reference,appUpdateInfo);
        });
    }

    /**
     * The top activity from ActivityStack is used, not the stored one. A nested activity is
     * swapped for its parent because showBanner rejects activities with a parent.
     */
    private void showBannerIfReady(){
        Activity currentActivity = ActivityStack.getInstance().getCurrentActivity();
        if(currentActivity != null && !currentActivity.isDestroyed() && !currentActivity.isFinishing()){
            showBanner(currentActivity.getParent() != null ? currentActivity.getParent() : currentActivity);
        }
    }

    /**
     * Skips child activities, the AppContext.isBlank state and a banner that is already present.
     * Otherwise it adds a full-width banner anchored to the bottom of the content frame.
     */
    public static void showBanner(Activity activity){
        if (activity.getParent() != null){
            return ;
        }

        if (AppContext.isBlank){
            return;
        }

        FrameLayout contentLayout = activity.findViewById(android.R.id.content);
        if (contentLayout == null){
            return;
        }

        if (contentLayout.findViewById(VIEW_ID_UPDATE_BANNER) != null){
            return;
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated without a parent; its layout params are supplied when it is added below.
        View banner = inflater.inflate(R.layout.layout_update_google, null);
        banner.setId(VIEW_ID_UPDATE_BANNER);
        UpdateBannerHolder updateBannerHolder = new UpdateBannerHolder();
        updateBannerHolder.bind(banner);
        updateBannerHolder.updateButton.setOnClickListener(new View.OnClickListener(){
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                try {

                    JSONObject data = new JSONObject();
                    data.put("position", 70040003);
                    data.put("Installation", 1);
                    AnalyticsReporter.reportClickPosition(data.toString());
                } catch (Throwable e) {
                }

                // The banner is removed before completeUpdate, which installs the downloaded
                // update.
                contentLayout.removeView(banner);
                AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(ApplicationReader.appContext);
                if (appUpdateManager != null){
                    appUpdateManager.completeUpdate();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        contentLayout.addView(banner, lp);
    }

    /**
     * The host must forward its results here. The report sends Result 1 for OK, 0 for cancelled
     * and -1 for anything else.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activity == null){
            return;
        }
        if (requestCode == REQUEST_CODE_UPDATE) {
            try {

                JSONObject result = new JSONObject();
                result.put("position", 70040002);
                result.put("Result", resultCode == Activity.RESULT_OK ? 1 : (resultCode == Activity.RESULT_CANCELED ? 0 : -1));
                AnalyticsReporter.reportClickPosition(result.toString());
            } catch (Throwable ex) {
            }
            // Only RESULT_OK sets the flag, and onInstallReady still checks Play's DOWNLOADED
            // state before any banner appears.
            if (resultCode == Activity.RESULT_OK) {
                updateDownloaded = true;
            }
        }
    }

    /**
     * Resets the shared flag, drops the activity and unregisters the install listener; it is meant
     * for when the host goes away.
     */
    public void release(){

        updateDownloaded = false;
        activity = null;
        if (appUpdateManager != null){
            appUpdateManager.unregisterListener(this);
        }

    }

    @Override
    public void onStateUpdate(@NonNull InstallState installState) {
        switch (installState.installStatus()) {
            case InstallStatus.DOWNLOADING: {
                long bytesDownloaded = installState.bytesDownloaded();
                long totalBytesToDownload = installState.totalBytesToDownload();
                break;
            }
            // A finished flexible download shows the banner on whichever activity is currently on
            // top.
            case InstallStatus.DOWNLOADED: {
                showBannerIfReady();
            }
        }
    }

    public void checkRemoteUpdate() {
        // Dates are compared as text. A second call on the same day returns early unless
        // TestConfig reports debug.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        final String today = dateFormat.format(Calendar.getInstance().getTime());
        String checkDate = Preferences.getInstance().getString(UPDATE_CHECK_DAY_KEY,null);
        // A null stored date, as on first run, never equals today, so the check proceeds.
        if (today.equals(checkDate)){
            if (!TestConfig.getInstance().isDebug()) {
                return;
            }
        }

        String url = new RequestUrlBuilder().buildUrlForTag(1036);
        final WeakReference reference = new WeakReference(this);
        HttpHelper.Companion.getClient().newBuilder()
            .setResponseClass(Response_1036.class)
            .setTag(1036)
            .setUrl(url)
            .setFlag(true)
            .setCallback(new HttpCallback<BaseData<Response_1036>>() {
                @Override
                public void onPulled(BaseData<Response_1036> ndData) {
                    // The response can outlive the helper; the weak reference lets it be
                    // collected, and then the result is ignored.
                    AppUpdateHelper helper = (AppUpdateHelper)reference.get();
                    if (helper == null){
                        return;
                    }
                    if (ndData != null && ndData.StatusCode == 10000) {
                        // The date is stored only on status 10000, so failed checks are retried on
                        // the same day.
                        Preferences.getInstance().putString(UPDATE_CHECK_DAY_KEY, today);
                        if (ndData.get() != null){
                            // An updateMethod of 1 skips the Play check; any other value becomes
                            // updateType, where 2 selects an immediate flow.
                            if (ndData.get().updateMethod != 1){
                                helper.checkForUpdate(ndData.get().updateMethod);
                            }
                        }
                    }
                }

                @Override
                public void onError(int errorCode, @Nullable Throwable throwable) {
                    // On request errors only debug builds still query Play, with type 0, which
                    // always gives a flexible flow.
                    if (TestConfig.getInstance().isDebug()) {
                        AppUpdateHelper helper = (AppUpdateHelper)reference.get();
                        if (helper == null) {
                            return;
                        }
                        helper.checkForUpdate(0);
                    }
                }
            })
            .execute();

    }

    public static void clearPendingFlag() {
        updateDownloaded = false;
    }

    public static class UpdateBannerHolder implements BaseBottomSheetDialog.ViewHolder{
        public View background;
        public TextView titleView;
        public TextView updateButton;

        @Override
        public void bind(View v) {
            // Looks up the title, the update button and the banner background; the background gets
            // a 10dp rounded fill below.
            titleView = v.findViewById(androidx.media.R.id.title);
            updateButton = v.findViewById(R.id.btn_update);
            background = v.findViewById(R.id.bg);
            com.jaygoo.widget.Utils.dp2px(ApplicationReader.appContext, 11.0F);
            // The button takes the day/night style with a 22dp value.
            ReadViewUtils.applyDayNightStyle(updateButton,true, com.jaygoo.widget.Utils.dp2px(ApplicationReader.appContext, 22.0F));
            GradientDrawable backgroundDrawable = DrawableUtils.createRoundRect(v.getContext(),Color.parseColor("#f727262c"), com.jaygoo.widget.Utils.dp2px(ApplicationReader.appContext, 10.0F));
            background.setBackground(backgroundDrawable);
        }
    }
}
