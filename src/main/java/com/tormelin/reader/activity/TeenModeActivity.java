/*
 * Shows one centred TextView that both reports the state and toggles it on click. The state is
 * read fresh from the user held by UserManager each time, not cached in the activity. A click
 * shows the wait indicator and sends the request. A successful reply hides the indicator, writes
 * the flag into the user record, saves it and redraws the label. An error only hides the
 * indicator, leaving the label as it was.
 */
package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.jr.cdxs.ereader.R;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.net.JsonResolver;

import app.net.RequestUrlBuilder;

/**
 * Teen mode of the user: shows whether it is on, and a click turns it on or off through request
 * 1010 (EnableTeenMode, as TeenModeTipActivity sends it). The user record takes the new state once
 * the server accepts it.
 */
public class TeenModeActivity extends BaseActivity {
    private TextView stateView;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, TeenModeActivity.class));
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        stateView = new TextView(this);
        stateView.setGravity(Gravity.CENTER);
        stateView.setPadding(0, DimenUtils.dpToPx(24), 0, DimenUtils.dpToPx(24));
        // The target is computed at click time from the stored state, which only changes after a
        // successful reply, so a second click before the reply asks for the same state again.
        stateView.setOnClickListener(v -> setTeenMode(!isTeenMode()));
        setContentView(stateView);
        showState();
    }

    private boolean isTeenMode() {
        UserInfoData user = UserManager.getInstance().getUser();
        // With no user record, teen mode counts as off, so a click then asks to turn it on.
        return user != null && user.isEnableTeenMode();
    }

    private void showState() {
        stateView.setText(isTeenMode() ? R.string.open : R.string.close);
    }

    private void setTeenMode(boolean enable) {
        RequestUrlBuilder builder = new RequestUrlBuilder();
        // The server gets 1 to turn teen mode on and 0 to turn it off.
        builder.putParam("EnableTeenMode", enable ? 1 : 0);
        showWait();
        HttpHelper.Companion.getClient().newBuilder()
                .responseType(Void.class)
                .resolver(JsonResolver.class)
                .url(builder.buildUrlForTag(1010))
                .tag(1010)
                .callback(new HttpCallback<BaseData<Void>>() {
                    @Override
                    public void onPulled(BaseData<Void> data) {
                        hideWait();
                        UserInfoData user = UserManager.getInstance().getUser();
                        // Only status 10000 with a user still present changes the record; any
                        // other reply falls through to showState, which redraws the unchanged
                        // state.
                        if (data != null && data.StatusCode == 10000 && user != null) {
                            // Uses the captured argument, not a re-read, so the record takes
                            // exactly the state this request asked for.
                            user.enableTeenMode = enable;
                            UserManager.getInstance().updateUserInfo(user);
                        }
                        showState();
                    }

                    @Override
                    public void onError(int code, Throwable t) {
                        // On failure the record and the label stay untouched; only the wait
                        // indicator goes away.
                        hideWait();
                    }
                })
                .request();
    }
}
