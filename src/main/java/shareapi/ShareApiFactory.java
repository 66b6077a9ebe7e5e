package shareapi;

import android.app.Activity;

import com.tormelin.share.ChangduShareApi;

/** The share/sign-in API for a screen: every social platform found on the class path. */
public final class ShareApiFactory {

    private ShareApiFactory() {
    }

    public static ChangduShareApi create(Activity activity) {
        return new ChangduShareApi(activity);
    }
}
