/*
 * Manages the reader's settings dialog and its font-choice dialog for one activity.
 * showBrightnessPopup opens the settings dialog and forwards brightness and follow-system changes
 * to the BookReadCommon regulator; closing that dialog opens the font dialog. showFontPopup opens
 * the font dialog and calls loadFontInfo to fill its list from a URL obtained through
 * CommonInterfaceManager. Picking a font downloads the file, and the list is reloaded once the
 * file opens as a Typeface. release drops every reference, so the show methods, which need a live
 * activity, must be called before it.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.tormelin.bookread.R;
import com.tormelin.bookread.common.BookReadCommon;
import com.tormelin.bookread.setting.SettingSchemeHelper;
import com.tormelin.bookread.setting.color.FontManager;
import com.tormelin.bookread.setting.read.FontTypeChoiceDialog;
import com.tormelin.bookread.setting.read.ReadSettingDialog;
import com.tormelin.bookread.setting.read.TipTask;
import com.tormelin.common.ChapterDownloadTask;
import com.tormelin.commonlib.commonInterface.CommonInterfaceManager;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.utils.LocaleUtils;
import com.tormelin.content.response.GetFontInfoResponse;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.net.ByteResolver;
import com.tormelin.net.utils.NetExecutors;

import files.FileHelper;
import commoninterface.CommonInterfaceParams;

import java.io.File;
import java.util.ArrayList;

public class ReadSettingsController {

    /**
     * The settings dialog currently open; it is replaced on each showBrightnessPopup and cleared
     * when the dialog is closed.
     */
    private ReadSettingDialog brightnessPopup;
    /**
     * The font dialog currently open; font-list results are applied only while this is non-null.
     */
    private FontTypeChoiceDialog fontPopup;
    private Activity activity;
    private BookReadCommon brightnessRegulator;

    public ReadSettingsController(Activity activity, BookReadCommon brightnessRegulator) {
        this.activity = activity;
        this.brightnessRegulator = brightnessRegulator;
        // The locale is applied once, when the controller is built, before any dialog is created.
        LocaleUtils.applyLocale(activity);
    }

    /**
     * The URL is not fixed. params.value goes in as 20008, CommonInterfaceID replaces it with its
     * result, and only a String result is used. An empty or missing URL returns without making a
     * request.
     */
    public void loadFontInfo() {
        String url = "";
        CommonInterfaceParams params = new CommonInterfaceParams();
        params.value = 20008;
        CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10001, params);
        if (params.value instanceof String) {
            url = (String) params.value;
        }

        if (TextUtils.isEmpty(url)) return;

        // The response is decoded by ByteResolver into GetFontInfoResponse, and caching is
        // allowed, so a repeated call may be answered from the cache.
        HttpHelper.Companion.getClient().newBuilder()
                .responseClass(GetFontInfoResponse.class)
                .protocolId(20008)
                .url(url)
                .resolver(ByteResolver.class)
                .useCache(true)
                .callback(new HttpCallback<GetFontInfoResponse>() {
                    @Override
                    public void onPulled(GetFontInfoResponse ndData) {
                        // Only resultState 10000 counts as success, and the font list is copied
                        // into a new ArrayList before it is handed to the dialog.
                        if (ndData != null && ndData.resultState == 10000 && fontPopup != null) {
                            fontPopup.setFontList(new ArrayList<>(ndData.fonts));
                        }
                    }

                    // Errors are ignored, so the dialog keeps whatever list it already had.
                    @Override
                    public void onError(int failCode, @Nullable Throwable error) {

                    }
                })
                .request()
        ;
    }

    /**
     * Clears the activity, both dialogs and the regulator; calling it again changes nothing
     * further.
     */
    public void release() {
        if (this.activity != null) {
            this.activity = null;
        }
        if (this.brightnessPopup != null) {
            this.brightnessPopup = null;
        }
        if (this.fontPopup != null) {
            this.fontPopup = null;
        }
        if (this.brightnessRegulator != null) {
            this.brightnessRegulator = null;
        }
    }

    /**
     * 显示字体策略弹层
     */
    public void showFontPopup() {
        // Any font dialog already open is dismissed first, so only one is on screen.
        if (fontPopup != null) {
            fontPopup.dismiss();
        }

        fontPopup = new FontTypeChoiceDialog(activity);
        // The dialog is built even when the activity is finishing; only show() is skipped, and the
        // listener and list load still go ahead.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            fontPopup.show();
        }
        fontPopup.setListener(new FontTypeChoiceDialog.FontChoiceListener() {
            @Override
            public void onFontAction(final GetFontInfoResponse.FontInfo item) {
                //埋点
                new TipTask(item.fontName, "70030000", "2").run();
                // The toast text is the resource string with the font name appended.
                Toaster.postShortText(ResourceExtractor.getString2(R.string.start_download_font) + item.fontName);
                // The file is saved at FontManager's path for this font name; the other arguments
                // are passed as given.
                final ChapterDownloadTask task = new ChapterDownloadTask(
                        item.downloadUrl,
                        FontManager.getFontFilePath(item.fontName),
                        "",
                        0,
                        false,
                        true
                );
                task.setCallback(new ChapterDownloadTask.ChapterLoadCallback() {
                    @Override
                    public void onFailed(String path, String fontName, int unzip) {
                        super.onFailed(path, fontName, unzip);
                        // On failure, whatever partial file sits at the font's path is deleted
                        // before the error toast is shown.
                        FileHelper.delete(new File(FontManager.getFontFilePath(item.fontName)));
                        Toaster.postShortText(ResourceExtractor.getString2(R.string.font_download_fail));
                    }

                    @Override
                    public void onSuccess(String path, String fontName, int unzip) {
                        try {
                            // createFromFile throws when the file is not a usable font, so this
                            // line serves as the check on the download; loadFontInfo runs only
                            // when the check passes.
                            Typeface.createFromFile(path);
                            loadFontInfo();
                        } catch (Exception e) {
                            // Deletes the path that the task reported, which can differ from the
                            // path computed by FontManager.
                            FileHelper.delete(new File(path));
                            Toaster.postShortText(ResourceExtractor.getString2(R.string.font_download_fail));
                        }
                    }
                });
                // The download runs on the executor from NetExecutors.
                task.executeOnExecutor(NetExecutors.getExecutor());
            }

            @Override
            public void onFontChanged() {
                // Only a TextViewerActivity host is told that the font changed; any other host is
                // not notified.
                if (activity instanceof TextViewerActivity) {
                    ((TextViewerActivity) activity).onFontChanged();
                }
            }
        });
        // The list request is made after show, so the dialog keeps its current list until the
        // callback arrives.
        loadFontInfo();
    }

    /**
     * 显示亮度策略弹层
     */
    public void showBrightnessPopup() {
        if (this.brightnessPopup != null) {
            this.brightnessPopup.dismiss();
        }

        this.brightnessPopup = new ReadSettingDialog(activity);
        // The dialog's colour schemes: the built-in ones and the user's bought ones (90080).
        SettingSchemeHelper.showSchemesForActivity((FragmentActivity) activity);
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            this.brightnessPopup.show();
        }
        // Starts the slider at the regulator's current brightness; this line needs a non-null
        // regulator, so it must run before release.
        this.brightnessPopup.setBrightness(this.brightnessRegulator.getBrightness());
        this.brightnessPopup.setSettingListener(new ReadSettingDialog.SettingListener() {

            @Override
            public void onClose() {
                // Closing the settings dialog clears its reference and goes straight into the font
                // dialog.
                brightnessPopup.dismiss();
                brightnessPopup = null;
                showFontPopup();
            }

            @Override
            public void onFollowSystemChanged(boolean followSystem) {
                if (brightnessRegulator != null) {
                    brightnessRegulator.setFollowSystem(followSystem);
                }
                if (activity instanceof TextViewerActivity) {
                    ((TextViewerActivity) activity).applyReadSettings();
                }

                // Records the new follow-system value as "1" or "0".
                new TipTask(followSystem ? "1" : "0", "70030000", "9").run();
            }

            @Override
            public void onBrightnessChanged(int brightness) {
                // Moving the slider applies the brightness, saves it and turns off follow-system,
                // so a manual value replaces the system setting.
                if (brightnessRegulator != null) {
                    brightnessRegulator.setBrightness(brightness);
                    brightnessRegulator.saveBrightness(brightness);
                    brightnessRegulator.setFollowSystem(false);
                }
            }
        });
    }
}
