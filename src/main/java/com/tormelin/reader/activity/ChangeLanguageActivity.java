/*
 * Lets the user pick the app language from a list the server supplies, and switch to it. initView
 * wires the confirm button and the list adapter, then asks the view model for the list; when it
 * arrives, showLanguages preselects the stored language. Every check compares against the stored
 * language id in Preferences, which falls back to AppConfig.langId. While the selection equals
 * that id, the confirm button is dimmed and does nothing. Confirming loads the language resources
 * first and stores the new id only after that, and onLanguageChange resets caches and restarts the
 * main screen.
 */
package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;

import com.fenberen.pay.base.R;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.beandata.language.Response_1301;
import com.tormelin.bookread.text.ChapterCache;
import com.tormelin.commonlib.changelanguage.LanguageManager;
import com.tormelin.commonlib.common.AppConfig;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.Preferences;
import com.tormelin.commonlib.utils.AppPrefs;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.LocaleUtils;
import com.tormelin.commonlib.view.ViewUtils;
import com.tormelin.desk.DeskWidgetUpdater;
import com.tormelin.localprice.LocalPriceHelper;
import com.tormelin.reader.adapter.ChangeLanguageAdapter;
import com.tormelin.reader.utils.LanguageHelper;
import com.tormelin.reader.viewmodel.ChangeLanguageViewModel;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import app.net.ConnectionChecker;

import reader.changdu.com.reader.databinding.ActivityChangeLanguageLayoutBinding;

public class ChangeLanguageActivity extends BaseViewModelActivity<ActivityChangeLanguageLayoutBinding> {
    private ChangeLanguageAdapter languageAdapter;

    /**
     * Dims the confirm group to half opacity when the first selected item is already the stored
     * language, and restores full opacity otherwise. If Preferences is not initialized, the
     * adapter is missing or nothing is selected, the alpha is left as it is.
     */
    private void refreshSureButtonAlpha() {
        if (Preferences.initialized){
            int curLanguage = Preferences.get().getInt(LocaleUtils.KEY_LANGUAGE_ID, AppConfig.langId);
            if (languageAdapter != null){
                List<Response_1301.LangInfo> langInfoList = languageAdapter.getSelectItems();
                if (langInfoList != null && !langInfoList.isEmpty()) {
                    Response_1301.LangInfo langInfo = langInfoList.get(0);
                    viewBinding.sureGroup.setAlpha(langInfo.langId == curLanguage ? 0.5f: 1.0f);
                }
            }
        }
    }
    public static void start(Activity activity){
        activity.startActivity(new Intent(activity, ChangeLanguageActivity.class));
    }

    @Override
    public int getLayoutId() {
        return com.jr.cdxs.ereader.R.layout.activity_change_language_layout;
    }

    @Override
    public void initView() {
        GradientDrawable selectDrawable = DrawableUtils.getGradientDrawable(this, new int[]{
                Color.parseColor("#f52e69"),
                Color.parseColor("#ff2122")}, GradientDrawable.Orientation.LEFT_RIGHT, 0, 0, DimenUtils.dpToPx(20));
        ViewUtils.setBackground(viewBinding.sure, selectDrawable);
        viewBinding.sureGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Only the first selected item is used. languageAdapter is assigned further down
                // in initView, before any tap can reach this listener.
                List<Response_1301.LangInfo> langInfoList = languageAdapter.getSelectItems();
                if (langInfoList != null && !langInfoList.isEmpty()) {
                    if (Preferences.initialized){
                        int curLanguage = Preferences.get().getInt(LocaleUtils.KEY_LANGUAGE_ID, AppConfig.langId);
                        // Picking the language already in use ends here, which matches the dimmed
                        // button. Every exit path calls the click tracker before returning.
                        if (curLanguage == langInfoList.get(0).langId) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                    }
                    // Switching needs the network. Without it, only a toast is shown and nothing
                    // is stored.
                    if(!ConnectionChecker.isNetworkAvailable(v.getContext())) {
                        Toaster.postShortRes(R.string.no_net_toast);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // The wait indicator shown here is hidden in onFinish, whatever the result.
                    showWait();
                    LanguageHelper.loadLanguageResource(v.getContext(), new LanguageHelper.LanguageLoadCallback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onFinish() {
                            hideWait();
                        }

                        @Override
                        public void onResult(boolean str, boolean pic) {
                            if (str) {
                                AppConfig.langId = langInfoList.get(0).langId;
                                if (Preferences.initialized){
                                    Preferences.get().putInt(LocaleUtils.KEY_LANGUAGE_ID, langInfoList.get(0).langId);
                                    Preferences.get().putLong("LAST_LANGUAGE_CHANGE_TIME",System.currentTimeMillis());
                                    ChapterCache.clear();
                                }
                                // Listeners are notified even when the new id could not be stored
                                // in Preferences.
                                LanguageManager.notifyLanguageChanged();
                            }
                        }
                    }, langInfoList.get(0).langId);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        languageAdapter = new ChangeLanguageAdapter(this);
        languageAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Each row carries its LangInfo as a view tag. A tap on a view without one is only
                // tracked.
                Object wrap = v.getTag(R.id.style_click_wrap_data);
                if (wrap instanceof Response_1301.LangInfo) {
                    Response_1301.LangInfo newData = (Response_1301.LangInfo) wrap;
                    languageAdapter.setSelectItem(newData);
                    // Redraws all rows to show the new selection, then makes the confirm alpha
                    // follow it.
                    languageAdapter.notifyDataSetChanged();
                    refreshSureButtonAlpha();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        viewBinding.languageList.setAdapter(languageAdapter);
        // The request is sent before observing. LiveData hands its latest value to an observer
        // once that observer becomes active, so a response posted early is not lost; null values
        // are skipped.
        getViewModel(ChangeLanguageViewModel.class).requestLanguage();
        getViewModel(ChangeLanguageViewModel.class).getLanguageData().observe(this, new Observer<Response_1301>() {
            @Override
            public void onChanged(Response_1301 response_1301) {
                if (response_1301 != null){
                    showLanguages(response_1301);
                }
            }
        });
    }

    /**
     * Preselects the first item whose id equals the stored language, then hands the whole list to
     * the adapter. For example, stored id 3 and items with ids 1, 3 and 5 select the second item.
     * With no match, or with Preferences not initialized, the selection stays as it was, and a
     * null list is still passed to setData.
     */
    public void showLanguages(Response_1301 response_1301) {
        if (Preferences.initialized){
            int curLanguage = Preferences.get().getInt(LocaleUtils.KEY_LANGUAGE_ID, AppConfig.langId);
            if (response_1301.langInfoList != null){
                for (Response_1301.LangInfo langInfo : response_1301.langInfoList){
                    if (langInfo.langId == curLanguage) {
                        languageAdapter.setSelectItem(langInfo);
                        break;
                    }
                }
            }
        }
        languageAdapter.setData(response_1301.langInfoList, false);
        refreshSureButtonAlpha();
    }

    private long startTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate, so the duration reported in onResume also covers the base
        // class setup.
        startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onLanguageChange() {
        // After a switch, drops cached local prices, refreshes the desktop shortcuts, confirms
        // with a toast, sets the shelf flag and reopens the main screen through startClearTop.
        LocalPriceHelper.INSTANCE.clearCache();
        DeskWidgetUpdater.INSTANCE.refreshShortcutsOnly(getApplicationContext());
        Toaster.postShortRes(R.string.switch_successfully);
        AppPrefs.getInstance().setShowShelf(true);
        MainActivity.startClearTop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // isUpLoadTime is inherited. It limits the open-duration report to the first onResume of
        // this instance.
        if (!isUpLoadTime){
            isUpLoadTime = true;
            AnalyticsReporter.reportDuration(20000011L,7,System.currentTimeMillis()-startTime);
        }
    }
}
