package com.tormelin.reader.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.reader.activity.LoginActivity;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Whether the user has signed in (the app's automatic guest account does not count), and the
 * login screen for actions that need a signed-in user, with its outcome.
 */
public class LoginUtils {

    public interface LoginCallback {
        void onSuccess();

        void onCancel();
    }

    private static final AtomicInteger KEYS = new AtomicInteger();

    public static boolean isLoggedIn(Context context) {
        UserInfoData user = UserManager.getInstance().getUserInfo();
        return user != null && !user.isAutoAccount;
    }

    /** Opens the login screen; the callback hears whether the user signed in. */
    public static void login(ComponentActivity activity, LoginCallback callback) {
        String key = "login_" + KEYS.incrementAndGet();
        ActivityResultLauncher<Intent>[] holder = new ActivityResultLauncher[1];
        holder[0] = activity.getActivityResultRegistry().register(key, new ActivityResultContracts.StartActivityForResult(), result -> {
            holder[0].unregister();
            if (result.getResultCode() == Activity.RESULT_OK && isLoggedIn(activity)) {
                callback.onSuccess();
            } else {
                callback.onCancel();
            }
        });
        holder[0].launch(new Intent(activity, LoginActivity.class));
    }
}
