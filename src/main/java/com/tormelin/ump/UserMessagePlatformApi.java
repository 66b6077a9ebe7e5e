package com.tormelin.ump;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/**
 * The consent (user messaging) platform the app asks before requesting ads. UmpFactory loads the
 * implementation through ServiceLoader, or falls back to NoOpUserMessagePlatformApi.
 */
public interface UserMessagePlatformApi {

    void init(Context context);

    void requestConsentInfoUpdate(Activity activity, UserMessagePlatformListener listener);

    void showUserMessagePlatFormDialog(Activity activity, UserMessagePlatformActionListener listener);

    boolean needShowByCd();

    void setNeedShowByCd(boolean needShow);

    void debug(boolean enable, List<String> testDevices);

    boolean getGDPRResult();

    boolean canRequestAds();

    void reset();
}
