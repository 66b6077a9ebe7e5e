/*
 * Shows a modal dialog telling the reader how long a chapter unlocked through an ad remains
 * available. The static show method validates its inputs and hands a factory to
 * DialogFragmentHelper. The factory, buildDialog, creates a ContentHolder already carrying the
 * data and attaches it to a new dialog fragment. The holder styles its views for night mode in
 * initView, fills the message in bindData, and its button dismisses the dialog. onCreate makes the
 * dialog ignore the back key and outside touches, so the button is the way out.
 */
package com.tormelin.bookread.common;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.tormelin.bookread.R;
import com.tormelin.bookread.databinding.ChapterExpireLayoutBinding;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.content.response.GetBuyChaptersInfoResponse;
import com.tormelin.frame.dialogfragment.BaseDialogFragmentWithViewHolder;
import com.tormelin.frame.dialogfragment.DialogFragmentHelper;
import com.tormelin.frame.inflate.ClosableViewStubHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ChapterExpireDialog extends BaseDialogFragmentWithViewHolder<GetBuyChaptersInfoResponse.BuyChapterFromAd, ChapterExpireDialog.ContentHolder> {
    /**
     * Inflates the dialog's layout and binds a BuyChapterFromAd entry to it.
     */
    public static class ContentHolder extends ClosableViewStubHolder<GetBuyChaptersInfoResponse.BuyChapterFromAd> {
        private ChapterExpireLayoutBinding binding;

        private View contentView;
        private FragmentActivity activity;

        /**
         * Passes the layout to the closable stub base and keeps the activity.
         */
        public ContentHolder(FragmentActivity context) {
            super(context, R.layout.chapter_expire_layout);
            this.activity = context;
        }

        /**
         * Returns without changes when either the data or the binding is missing. An unlockType of
         * 0 picks one message string and any other value picks the other; both are formatted with
         * unlockExpireDays as text, so 3 days becomes "3".
         */
        @Override
        protected void bindData(View content, GetBuyChaptersInfoResponse.BuyChapterFromAd data) {
            if (data == null) {
                return;
            }

            if (binding == null) {
                return;
            }

            String text =StringUtils.getFormattedString((data.unlockType == 0 ? R.string.chapter_expire_win_4 : R.string.chapter_expire_win_2), String.valueOf(data.unlockExpireDays));

            binding.content.setText(    text);
        }

        @Override
        protected void initView(@NonNull View view) {
            // The binding is created first because every later step here styles its views; the
            // dialog background is a rounded drawable with an 8dp radius in the night or day
            // color.
            binding = ChapterExpireLayoutBinding.bind(view);

            boolean isNight = ReadSettings.getInstance().isNightMode();

            ReadViewHelper.applyBackground(view, DrawableUtils.createRoundDrawable(getContext2(),
                    Color.parseColor(isNight?"#ffffff":"#3b3b3b"),
                    DimenUtils.dpToPx(8.0f)));

            int titleColor = Color.parseColor(isNight?"#333333":"#deffffff");

            binding.title.setTextColor(titleColor);

            int btnColor = Color.parseColor(isNight?"#ffffff":"#deffffff");
            binding.btn.setTextColor(btnColor);
            // The dismiss call is wrapped so that an exception is logged rather than crashing, and
            // the click is still reported to the analytics helper afterwards.
            binding.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    try {
                        dismiss();
                    } catch (Exception e) {
                        LogUtils.logError(e);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            int start = Color.parseColor("#f52e69");
            int end = Color.parseColor("#ff2120");

            int startDarkMode = Color.parseColor("#931c3e");
            int endDarkMode = Color.parseColor("#991413");

            // The button gets a left-to-right gradient with a 20dp corner radius, choosing one of
            // the two color pairs above by isNight.
            GradientDrawable drawable = DrawableUtils.createGradientDrawable(getContext2(), isNight ? new int[]{start, end} : new int[]{startDarkMode, endDarkMode}, GradientDrawable.Orientation.LEFT_RIGHT, 0, 0, DimenUtils.dpToPx(20.0f));

            ReadViewHelper.applyBackground(binding.btn,drawable);

            int contentColor = Color.parseColor(isNight?"#666666":"#61ffffff");

            binding.content.setTextColor(contentColor);
        }
    }

    /**
     * Returns null when there is no activity. The holder receives its data before it is attached,
     * so bindData has it once views exist.
     */
    private static DialogFragment buildDialog(GetBuyChaptersInfoResponse.BuyChapterFromAd data, FragmentActivity context) {
        if (context == null) {
            return null;
        }

        ContentHolder viewHolder = new ContentHolder(context);
        viewHolder.setData(data);

        BaseDialogFragmentWithViewHolder<GetBuyChaptersInfoResponse.BuyChapterFromAd, ContentHolder> dialogFragment = new ChapterExpireDialog();
        dialogFragment.setViewHolder(viewHolder);

        return dialogFragment;
    }

    public static void show(FragmentActivity context,GetBuyChaptersInfoResponse.BuyChapterFromAd buyChapterFromAd, String tag) {

        if (ActivityUtils.isInvalid(context)) {
            return;
        }

        if (buyChapterFromAd == null) {
            return;
        }

        // The helper supplies the activity to the factory lambda, and the tag is passed through to
        // identify the dialog.
        DialogFragmentHelper.show(context, context1 ->  buildDialog(buyChapterFromAd,context1),tag);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Combined with the two calls below, the dialog closes only through its button; the
        // background is dimmed at 0.85.
        setKeyBackDismissible(false);

        setDimAmount(0.85f);

        setCancelableOnTouchOutside(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
