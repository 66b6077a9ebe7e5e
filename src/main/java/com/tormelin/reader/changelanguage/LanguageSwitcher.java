/*
 * Defers a UI language change until it is needed: setPendingChange and markPendingChange raise a
 * stored pending flag when a book id calls for a language other than AppConfig.langId, and
 * checkLanguage later consumes that flag and asks LanguageHelper to switch. A successful string
 * switch records the time and notifies listeners through LanguageManager. A failed one falls back
 * to the language id held in an integer resource. When Preferences.enabled is false nothing is
 * stored, and checkLanguage requests a switch on every call.
 */
package com.tormelin.reader.changelanguage;

import com.fenberen.pay.base.R;
import com.tormelin.commonlib.changelanguage.LanguageManager;
import com.tormelin.commonlib.common.AppConfig;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.Preferences;
import com.tormelin.commonlib.utils.LocaleUtils;
import com.tormelin.reader.utils.LanguageHelper;

public class LanguageSwitcher {
    public static void checkLanguage(final String bookId) {
        if (Preferences.enabled) {
            if (!Preferences.get().getBoolean(LocaleUtils.KEY_LANGUAGE_CHANGE_PENDING, false))
                return;

            // The flag is cleared before the request, so one pending change triggers at most one
            // switch even if the request fails.
            Preferences.get().putBoolean(LocaleUtils.KEY_LANGUAGE_CHANGE_PENDING, false);
        }
        //请求切换语言
        LanguageHelper.changeLanguage(AppContext.getContext(),new LanguageHelper.LanguageCallback() {
            @Override
            public void onStart() {

            }
            @Override
            public void onResult(boolean strResult, boolean imgResult) {
                if (strResult) {
                    if (Preferences.enabled) {
                        Preferences.get().putLong("LAST_LANGUAGE_CHANGE_TIME",System.currentTimeMillis());
                    }
                    refreshLanguage();
                }else {
                    AppConfig.langId = ResourceExtractor.getInteger2(R.integer.langid);
                    if (Preferences.enabled) {
                        Preferences.get().putInt(LocaleUtils.KEY_LANG_ID,AppConfig.langId);
                    }
                }
            }
            @Override
            public void onFinish() {

            }
        }, LocaleUtils.parseLanguage(bookId.substring(bookId.length() - 3)));
    }

    public static void setPendingChange(String newBookIdRaw, boolean chapterSwitch) {   /* 进入时下次自动刷新*/
        if (!chapterSwitch) {
            boolean b = LocaleUtils.needsLanguageChange(newBookIdRaw, AppConfig.langId);
            if (b && Preferences.enabled) {
                Preferences.get().putBoolean(LocaleUtils.KEY_LANGUAGE_CHANGE_PENDING,true);
            }
        }
    }

    public static void markPendingChange(String newBookId) {
        setPendingChange(newBookId, false);
    }

    public static void refreshLanguage() {
        LanguageManager.notifyLanguageChanged();
    }
}
