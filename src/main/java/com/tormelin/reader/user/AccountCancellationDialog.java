/*
 * Shows a dialog that asks the user to confirm account cancellation, sends the cancellation
 * request and then switches to a second panel. onViewCreated binds the layout, styles both panels
 * and the three buttons, and wires cancel and returnTv to dismiss() and confirm to cancelAccount.
 * cancelAccount shows a wait indicator and requests the URL for tag 1101. On status 10000 it sets
 * the host activity's result and swaps mainView for mainView2. onDismiss checks which panel is
 * visible, so dismissing after a successful cancellation also finishes the host activity.
 */
package com.tormelin.reader.user;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.welfare.ui.dialog.BaseDialogFragment;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.reader.activity.SettingActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.net.RequestUrlBuilder;

import reader.changdu.com.reader.databinding.DialogUserCancellationLayoutBinding;

public class AccountCancellationDialog extends BaseDialogFragment {
    /**
     * Null until onViewCreated binds the view; onDismiss and the request callback both check it
     * before touching views.
     */
    private DialogUserCancellationLayoutBinding binding;

    @Override
    public int getLayoutId() {
        return com.jr.cdxs.ereader.R.layout.dialog_user_cancellation_layout;
    }

    /**
     * 重写销毁回调
     * @param dialog 弹框
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The base dismissal runs first; the panel check below only decides whether the host
        // activity closes as well.
        super.onDismiss(dialog);
        // The dialog can be dismissed before its view was ever bound, and then there is no panel
        // to inspect.
        if (binding == null) return;
        // mainView2 becomes visible only after a response with status 10000, so only a completed
        // cancellation closes the host screen.
        if (binding.mainView2.getVisibility() == View.VISIBLE) {
            getActivity().finish();
        }
    }

    @Override
    public void onViewCreated(View view) {
        binding = DialogUserCancellationLayoutBinding.bind(view);
        // The back key cannot close the dialog, but a tap outside it can, and that still goes
        // through onDismiss.
        setKeyBackDismissible(false);
        setCancelableOnTouchOutside(true);

        // Both panels get the same white background with 7dp corners, each built as its own
        // drawable.
        GradientDrawable normal = DrawableUtils.createRoundRect(getActivity(), Color.WHITE, DimenUtils.dpToPx(7.0F));
        ViewCompat.setBackground(binding.mainView, normal);

        GradientDrawable normalDrawable = DrawableUtils.createRoundRect(getActivity(), Color.WHITE, DimenUtils.dpToPx(7.0F));
        ViewCompat.setBackground(binding.mainView2, normalDrawable);

        // Confirm and return share a left-to-right gradient between two fixed colours with 19dp
        // corners.
        GradientDrawable confirmDrawable = DrawableUtils.createGradient(getActivity(), new int[]{Color.parseColor("#F52E69"), Color.parseColor("#FF2120")}, GradientDrawable.Orientation.LEFT_RIGHT, 0, 0, DimenUtils.dpToPx(19.0F));
        ViewCompat.setBackground(binding.confirm, confirmDrawable);

        GradientDrawable returnDrawable = DrawableUtils.createGradient(getActivity(), new int[]{Color.parseColor("#F52E69"), Color.parseColor("#FF2120")}, GradientDrawable.Orientation.LEFT_RIGHT, 0, 0, DimenUtils.dpToPx(19.0F));
        ViewCompat.setBackground(binding.returnTv, returnDrawable);

        // The cancel button is outlined instead: a white fill, a 1dp light grey stroke and the
        // same 19dp corners.
        GradientDrawable cancelDrawable = DrawableUtils.createStrokeRoundRect(getActivity(), Color.WHITE, Color.parseColor("#DBDBDB"), DimenUtils.dpToPx(1.0F), DimenUtils.dpToPx(19.0F));
        ViewCompat.setBackground(binding.cancel, cancelDrawable);

        binding.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        binding.confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Confirm does not dismiss, because the dialog stays open to show the result
                // panel.
                cancelAccount();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        binding.returnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // If this is pressed while mainView2 is showing, onDismiss then finishes the host
                // activity.
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void cancelAccount() {
        // Every showWait here is matched by hideWait in both callback branches.
        showWait();
        // The same tag 1101 is used both to build the URL and to tag the request.
        String cancelAccountUrl = new RequestUrlBuilder().buildUrlForTag(1101);
        HttpHelper.Companion.getClient().newBuilder()
                .setResponseClass(Void.class)
                .setFlag(true)
                .setUrl(cancelAccountUrl)
                .setTag(1101)
                .setCallback(new HttpCallback<BaseData<Void>>() {
                    @Override
                    public void onPulled(BaseData<Void> ndData) {
                        // The wait indicator is hidden whatever the status code. Any status other
                        // than 10000 leaves the first panel up without a message.
                        hideWait();
                        if (ndData.StatusCode == 10000) {
                            // The response can arrive after the fragment has been detached, and
                            // then there is no activity to receive the result.
                            if (getActivity() != null) {
                                // The caller sees SettingActivity.requestCodeSettingExtra as this
                                // activity's result once it finishes.
                                getActivity().setResult(SettingActivity.requestCodeSettingExtra);
                            }
                            if (binding != null){
                                binding.mainView.setVisibility(View.GONE);
                                binding.mainView2.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable t) {
                        hideWait();
                        // On a network error a short toast appears and the dialog stays on the
                        // confirmation panel, so the user can retry.
                        Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                    }
                })
                .execute();
    }
}
