/*
 * Asks the user to turn on notifications with a dialog that appears only while notifications are
 * off and more than 30 days have passed since the stored show time. showIfNeeded makes that
 * decision, shows the dialog through DialogFragmentHelper and stores the new time. When it decides
 * not to show the dialog, it tells the view model that the pop is closed. The dialog ignores the
 * back key and outside touches; both its buttons dismiss it, and the open button first opens the
 * notification settings.
 */
package com.tormelin.reader.pop;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.welfare.ui.dialog.BaseDialogFragment;
import com.tormelin.commonlib.utils.AppPrefs;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.frame.dialogfragment.DialogFragmentHelper;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.reader.utils.NotificationUtils;
import com.tormelin.reader.viewmodel.MainViewModel;
import com.jr.cdxs.ereader.R;

import reader.changdu.com.reader.databinding.PermissionNotificationLayoutBinding;

public class PermissionNotificationDialog extends BaseDialogFragment {
    private PermissionNotificationLayoutBinding binding;

    public static void showIfNeeded(MainActivity activity, MainViewModel viewModel) {
        boolean hasPermission = NotificationUtils.isNotificationEnabled();
        long lastPopTime = AppPrefs.getInstance().getNotificationPopTime();
        long currentTime = System.currentTimeMillis();
        boolean isFirstOpen = false;
        
        if (currentTime > lastPopTime) {
            long diff = currentTime - lastPopTime;
            // 30 days is 2,592,000,000 ms, above the int range, so the L suffixes keep the product
            // in long; e.g. a last show 10 days ago gives 864,000,000 and the dialog is skipped.
            isFirstOpen = diff > 30L * 24L * 60L * 60L * 1000L;
        } else {
            // A stored time at or after now is reset to now, and the dialog is not shown on this
            // call.
            AppPrefs.getInstance().saveNotificationPopTime();
        }
        
        // Only the skip path calls onPopClosed here; when the dialog is shown, this method makes
        // no such call.
        if (hasPermission || !isFirstOpen) {
            viewModel.onPopClosed();
            return;
        }
        
        try {
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                FragmentManager manager = activity.getSupportFragmentManager();
                if (!manager.isDestroyed()) {
                    show(activity);
                    AppPrefs.getInstance().saveNotificationPopTime();
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.permission_notification_layout;
    }

    @Override
    public void initViews(View rootView) {
        binding = PermissionNotificationLayoutBinding.bind(rootView);

        setKeyBackDismissible(false);
        setCancelableOnTouchOutside(false);
        
        GradientDrawable dialogBg = DrawableUtils.createSolidDrawable(getActivity(), Color.WHITE, DimenUtils.dpToPx(7.0f));
        ViewCompat.setBackground(binding.mainView, dialogBg);
        
        GradientDrawable buttonBg = DrawableUtils.createGradientDrawable(
            getActivity(),
            new int[]{Color.parseColor("#F52E69"), Color.parseColor("#FF2120")},
            GradientDrawable.Orientation.LEFT_RIGHT,
            0, 0, DimenUtils.dpToPx(17.0f)
        );
        ViewCompat.setBackground(binding.toOpen, buttonBg);
        
        binding.close.setOnClickListener(v -> dismiss());

        binding.toOpen.setOnClickListener(v -> {
            NotificationUtils.openNotificationSettings();
            dismiss();
        });
    }
    
    private static DialogFragment create(FragmentActivity activity) {
        // A null activity yields no fragment to show.
        return activity == null ? null : new PermissionNotificationDialog();
    }
    
    public static void show(FragmentActivity activity) {
        DialogFragmentHelper.show(activity, PermissionNotificationDialog::create, "push_notify");
    }
}
