package com.tormelin.share;

import java.util.Map;

/** The user's platform info (name, uid, tokens, icon), or the sign-in error. */
public interface PlatformInfoCallback {
    void onResult(int platform, int action, Map<String, String> info);

    void onError(int platform, int action, Throwable t);
}
