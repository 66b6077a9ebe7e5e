/*
 * Fetches the app-rating prompt from the server and shows it as a dialog fragment.
 * showEvaluateIfNeeded checks a one-shot preference flag for the top activity and calls
 * requestScoreDialog, which goes through requestAndShow. That method clears the flag and sends
 * request 10008 asynchronously. A successful reply whose isShow is set goes to showScoreDialog.
 * DialogFragmentHelper then calls create to build the dialog and its view holder.
 */
package com.tormelin.score;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.score.Response_10008;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.common.ActivityStack;
import com.tormelin.commonlib.Preferences;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.frame.dialogfragment.DialogFragmentHelper;

import java.lang.ref.WeakReference;

import app.net.RequestUrlBuilder;

public class AppScoreHelper {

    /**
     * Preference key for the pending-prompt flag. It reads as false when unset, and requestAndShow
     * resets it to false before each request.
     */
    public static final String KEY_SHOULD_EVALUATE_SCORE = "kEY_SHOULD_EVALUATE_SCORE";

    public static final String DIALOG_TAG = "score";

    /**
     * With no top activity, or a destroyed one, this returns before reading the flag, so the flag
     * stays set and a later call can still show the prompt.
     */
    public static void showEvaluateIfNeeded() {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if(activity == null)
            return;

        if(ActivityUtils.isDestroyed(activity)) {
            return;
        }

        if(Preferences.getInstance().getBoolean(KEY_SHOULD_EVALUATE_SCORE, false)) {
            requestScoreDialog(activity);
        }
    }

    /**
     * Factory that DialogFragmentHelper calls. It returns null without an activity, and
     * isReadActivity switches the view holder's day/night handling.
     */
    private static DialogFragment create(Response_10008 response, boolean isReadActivity, FragmentActivity activity) {
        if (activity == null) {
            return null;
        }

        AppScoreDialogViewHolder viewHolder = new AppScoreDialogViewHolder(activity);
        viewHolder.setData(response);
        viewHolder.setDayNightWork(isReadActivity);

        AppScoreDialog dialog = new AppScoreDialog();
        dialog.setViewHolder(viewHolder);
        return dialog;
    }

    /**
     * Only a FragmentActivity can host the DialogFragment, so any other activity returns before
     * the flag is touched.
     */
    public static void requestAndShow(Activity activity, int flag) {
        if(!(activity instanceof FragmentActivity)) {
            return;
        }
        final FragmentActivity fragmentActivity=(FragmentActivity) activity;

        // The flag is cleared before the request is sent, so a failed or ignored reply does not
        // bring the prompt back on the next showEvaluateIfNeeded.
        Preferences.getInstance().putBoolean(KEY_SHOULD_EVALUATE_SCORE, false);

        RequestUrlBuilder urlBuilder = new RequestUrlBuilder();
        urlBuilder.putParam("type", flag);

        String url = urlBuilder.buildUrlForTag(10008);
        // The pending callback holds the activity only weakly, so the request does not keep a
        // closed screen alive; the reference is read again when the reply arrives.
        WeakReference<FragmentActivity> activityWeak =new WeakReference<>(fragmentActivity);

        HttpHelper.Companion.getInstance().newRequest().setTargetClass(Response_10008.class)
                .setAsync(true)
                .setUrl(url).setRequestCode(10008)
                .setCallback(new HttpCallback<BaseData<Response_10008>>()
                {

                    @Override
                    public void onPulled(BaseData<Response_10008> ndData)
                    {
                        if (ndData == null)
                            return;

                        FragmentActivity fragmentActivity= activityWeak.get();
                        if(ActivityUtils.isDestroyed(fragmentActivity)){
                            return ;
                        }

                        // 10000: request succeeded
                        if(ndData.StatusCode== 10000) {
                            Response_10008 response_10008 = ndData.get();
                            if(response_10008==null)
                                return;
                            // The server decides through isShow whether the prompt appears; a
                            // successful reply with isShow false shows nothing.
                            if(response_10008.isShow) {
                               showScoreDialog(fragmentActivity, response_10008, fragmentActivity instanceof TextViewerActivity);
                            }
                        }
                    }

                    @Override
                    public void onError(int i, @Nullable Throwable throwable) {

                    }
                }).request();
    }

    public static void showScoreDialog(FragmentActivity activity, Response_10008 response_10008, boolean isReadActivity) {
        // The lambda leaves building the dialog to DialogFragmentHelper, which passes the activity
        // in as f; the dialog is shown under the tag "score".
        DialogFragmentHelper.show(activity, f -> create(response_10008, isReadActivity, f), DIALOG_TAG);
    }

    public static void requestScoreDialog(Activity activity) {
        requestAndShow(activity, 0);
    }
}
