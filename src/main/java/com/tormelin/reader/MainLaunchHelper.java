package com.tormelin.reader;

import android.text.TextUtils;

import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.utils.AppPrefs;
import com.tormelin.reader.common.DeepLinkHandler;

/**
 * What the main screen does with the link the app was launched with: GuideActivity saves the data
 * URI of an ACTION_MAIN / ACTION_VIEW launch (setFirebaseLinkData); the main screen's creation
 * takes it once and opens it as a deep link.
 */
public final class MainLaunchHelper {

    private MainLaunchHelper() {
    }

    public static void onMainCreate(BaseActivity activity) {
        String link = AppPrefs.getInstance().getAndClearFirebaseLink();
        if (TextUtils.isEmpty(link)) {
            return;
        }
        DeepLinkHandler.handleLink(activity, link, "firebase", false, !AppPrefs.getInstance().isLinkProcessed());
    }
}
