package com.tormelin.share;

import java.util.Map;

/** Result of a sign-in through a platform: the user's platform info (name, uid, token, icon). */
public interface AuthCallback {
    void onComplete(int platform, int action, Map<String, String> info);

    void onError(int platform, int action, Throwable t);

    void onCancel(int platform, int action);
}
