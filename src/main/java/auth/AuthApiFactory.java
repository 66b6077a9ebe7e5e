package auth;

import android.app.Activity;

import com.tormelin.share.AuthApi;

/** The social sign-in API of a screen (the login screen's platform board). */
public final class AuthApiFactory {

    private AuthApiFactory() {
    }

    public static AuthApi create(Activity activity) {
        return new AuthApi(activity);
    }
}
