/*
 * Runs a platform authorization through ChangduShareApi in an activity with no layout and hands
 * the resulting user id and token back to its caller. onCreate reads a login JSON and an optional
 * reply Messenger from the intent, then requestPlatformInfo starts the request. Its callback
 * either passes the result to returnAuthResult or shows a toast and closes. The caller gets the
 * result as an activity result intent and, when a Messenger was supplied, also as a Message.
 */
package com.tormelin.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.fenberen.pay.base.R;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.share.AuthCallback;
import com.tormelin.share.ChangduShareApi;

import shareapi.ShareApiFactory;

import java.util.Map;

import org.json.JSONObject;

public class TransparentAuthActivity extends FragmentActivity {

    /**
     * Intent key for the login JSON string; its jsfunctionname field decides whether any result is
     * sent back.
     */
    public static String EXTRA_LOGIN_JSON = "login_json";

    public static String EXTRA_REPLAY_TO = "replay_to";

    /**
     * Set only when the launching intent carried a Messenger under EXTRA_REPLAY_TO.
     */
    private Messenger replyMessenger;

    ChangduShareApi shareApi;

    /**
     * Builds a reply only when jsfunctionname is non-empty. js_para joins the two values with a
     * pipe, so openId "u1" and token "t9" give "u1|t9". The same extras go out as a Message with
     * what 6 and also become the RESULT_OK intent, and a failed send is ignored. The activity
     * finishes on every path past the validity check.
     */
    private void returnAuthResult(JSONObject login_json, String openId, String access_token){
        if (ActivityUtils.isActivityInvalid(this))
            return;
        try {
            String jsName = login_json.optString("jsfunctionname", "");
            if (!TextUtils.isEmpty(jsName)) {
                Intent intent = new Intent();
                intent.putExtra("js_name", jsName);
                intent.putExtra("js_para", openId + "|" + access_token);
                try {
                    if (null != replyMessenger) {
                        Message msg = Message.obtain(null, 6);
                        msg.setData(intent.getExtras());
                        replyMessenger.send(msg);
                    }
                } catch (Throwable e) {
                }
                setResult(RESULT_OK, intent);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to shareApi, whatever its request code.
        if (shareApi != null) {
            shareApi.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareApi = ShareApiFactory.create(this);
        String loginJson = getIntent().getStringExtra(EXTRA_LOGIN_JSON);
        // Without a login JSON there is nothing to answer, so the screen closes at once.
        if (TextUtils.isEmpty(loginJson)) {
            finish();
            return;
        }
        // The extras cannot be null here, because the non-empty login JSON was read from them.
        Bundle bundle = getIntent().getExtras();
        Parcelable replyTo = bundle.getParcelable(EXTRA_REPLAY_TO);
        if (replyTo instanceof Messenger) {
            replyMessenger = (Messenger) replyTo;
        }
        // A login JSON that fails to parse is dropped, and no platform request is started.
        try {
            JSONObject loginObject = new JSONObject(loginJson);
            requestPlatformInfo(loginObject);
        } catch (Throwable e) {

        }
    }

    private void requestPlatformInfo(final JSONObject loginJson) {
        shareApi.getPlatformInfo(this, 901, new AuthCallback() {
            @Override
            public void onComplete(int platform, int action, Map<String, String> data) {
                if (ActivityUtils.isActivityInvalid(TransparentAuthActivity.this))
                    return;
                String openId = data.get("uid");
                String access_token = data.get("accessToken");
                // The token is read from accessToken first and, if that is empty, from
                // access_token, so the platform data may use either key.
                if (TextUtils.isEmpty(access_token)) {
                    access_token = data.get("access_token");
                }
                TransparentAuthActivity.this.returnAuthResult(loginJson, openId, access_token);
            }

            @Override
            public void onError(int platform, int action, Throwable throwable) {
                // The toast joins the platform number, the failure text and the error message. The
                // activity then closes without setting a result.
                Toaster.showShort(platform + getString(R.string.grant_failed) + throwable.getMessage());
                TransparentAuthActivity.this.finish();
            }

            @Override
            public void onCancel(int platform, int action) {
                Toaster.showShortRes(R.string.grant_cancel);
                TransparentAuthActivity.this.finish();
            }
        });
    }
}
