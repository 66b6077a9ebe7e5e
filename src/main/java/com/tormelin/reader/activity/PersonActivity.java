/*
 * Shows the user's profile (avatar, account, gender and nickname) from the UserViewModel user
 * LiveData. Taps open nickname or gender editors, a full-size viewer for the avatar, or a menu to
 * change the avatar. An ImagePicker created in onCreate runs the album and camera flow.
 * onActivityResult and the save and restore callbacks forward to it, and the image it returns
 * reaches updateProfileImage through a weak reference. The camera path goes through the
 * PermissionsDispatcher-generated dispatcher, which calls takePhoto only after the CAMERA
 * permission is granted.
 */
package com.tormelin.reader.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.fenberen.pay.base.R;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.reader.common.ImagePicker;
import com.tormelin.reader.glideimageload.GlideLoader;
import com.tormelin.reader.pop.PhotoChoicePopup;
import com.tormelin.reader.viewmodel.ActionCallback;
import com.tormelin.reader.viewmodel.UserViewModel;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

import reader.changdu.com.reader.databinding.ActPersonLayoutBinding;

/**
 * 个人主页
 */
@RuntimePermissions
public class PersonActivity extends BaseViewModelActivity<ActPersonLayoutBinding> implements View.OnClickListener {
    /**
     * Assigned in onCreate, before any result, permission or state callback can use it;
     * onActivityResult still checks it for null.
     */
    ImagePicker headerPicker;

    /**
     * The popup is shown only while the activity is not finishing or destroyed. This avoids
     * opening a window for a screen that is going away.
     */
    private void showProfileMenu() {
        final PhotoChoicePopup choicePopup = new PhotoChoicePopup(getActivity(), ResourceExtractor.getString2(R.string.title_set_profile));
        if (!isFinishing() && !isDestroyed()) {
            choicePopup.show();
        }
        // FROM_ALBUM opens the gallery directly, while FROM_PHOTO needs the camera permission and
        // so goes through the generated dispatcher. The popup is dismissed after any choice,
        // including a type that matches neither constant.
        choicePopup.setChoiceListener(type -> {
            if (type == PhotoChoicePopup.FROM_ALBUM) {
                headerPicker.openGallery();
            }
            if (type == PhotoChoicePopup.FROM_PHOTO) {
                PersonActivityPermissionsDispatcher.takePhotoWithPermissionCheck(PersonActivity.this);
            }
            choicePopup.dismiss();
        });
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PersonActivity.class));
    }

    @Override
    public void initViews() {
        binding.header.setOval(true);
        // Every emission refreshes the whole header. The image URL is also stored as the view's
        // tag, so the avatar click handler can read it later without holding the account object.
        getViewModel(UserViewModel.class).getUserLiveData().observe(this, accountData -> {
            GlideLoader.getInstance().pullForImageView(accountData.userHeadImg, binding.header);
            binding.header.setTag(accountData.userHeadImg);

            binding.account.setText(accountData.account);
            // sex 1 shows the men label and any other positive value shows the women label. Zero
            // or negative hides the row, so sex 2 shows gender_women and sex 0 hides it.
            if (accountData.sex > 0) {
                binding.gender.setVisibility(View.VISIBLE);
                binding.gender.setText(accountData.sex == 1 ? getString(R.string.gender_men) : getString(R.string.gender_women));
            } else {
                binding.gender.setVisibility(View.GONE);
            }
            binding.nikeName.setText(accountData.nickName);
        });

        // panelHead opens the change menu while header opens the viewer; all four views share this
        // activity's onClick.
        binding.nikeNameRl.setOnClickListener(this);
        binding.genderRl.setOnClickListener(this);
        binding.panelHead.setOnClickListener(this);
        binding.header.setOnClickListener(this);
    }

    @Override
    public String getPageId() {
        return "100229";
    }

    /**
     * Every result is forwarded unchanged to the picker, whatever its request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (headerPicker != null) {
            headerPicker.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case com.jr.cdxs.ereader.R.id.nike_name_rl:
                // Click positions are offsets from trackPosition: +1 for the avatar panel, +2 for
                // nickname and +3 for gender. The avatar image itself reports no position.
                AnalyticsReporter.reportClickPositionId(trackPosition + 2L);
                NikeNameActivity.start(this);
                break;
            case com.jr.cdxs.ereader.R.id.gender_rl:
                AnalyticsReporter.reportClickPositionId(trackPosition + 3L);
                GenderActivity.start(this);
                break;
            case com.jr.cdxs.ereader.R.id.panel_head:
                showProfileMenu();
                AnalyticsReporter.reportClickPositionId(trackPosition + 1L);
                break;
            case com.jr.cdxs.ereader.R.id.header:
                // The tag holds the URL set by the observer, and a missing tag becomes an empty
                // string. The viewer therefore opens only once a non-empty URL has been loaded.
                String url = view.getTag() == null ? "" : String.valueOf(view.getTag());
                if (!StringUtils.isEmptyString(url)) {
                    ViewPictureActivity.start(this, url, "");
                }
                break;
        }
        // Runs after the switch for every click, including ids that have no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * A null URI returns at once. Both callbacks do nothing, and only an exception thrown
     * synchronously by the call is caught and logged.
     */
    private void updateProfileImage(Uri uri) {
        if (uri == null) {
            return;
        }
        try {
            getViewModel(UserViewModel.class).updateProfileWithImage(null, uri, new ActionCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(String errMsg) {
                }
            });
        } catch (Throwable e) {
            LogUtils.logError(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 避免Activity内存泄漏，使用弱引用
        final WeakReference<Activity> activityRef = new WeakReference<>(this);
        // The listener reads the activity through the weak reference. If the activity is gone or
        // destroyed, the image is dropped instead of being applied to a dead screen.
        headerPicker = new ImagePicker(this, new ImagePicker.OnImageSelectedListener() {
            @Override
            public void onImageSelected(final Uri uri) {
                PersonActivity activity = (PersonActivity) activityRef.get();
                if (ActivityUtils.isActivityDestroyed(activity))
                    return;
                activity.updateProfileImage(uri);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The picker writes its state into the bundle before the superclass saves, and reads it
        // back before the superclass restores. This keeps the picker's state across recreation of
        // the activity.
        headerPicker.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        headerPicker.restoreState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return com.jr.cdxs.ereader.R.layout.act_person_layout;
    }

    // NOTE: delegate the permission handling to generated method
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The generated dispatcher inspects the grant results and invokes takePhoto only when the
        // camera permission was granted.
        PersonActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Invoked by the generated dispatcher, not called directly. It must not be private, so that
     * the generated class in this package can reach it.
     */
    @NeedsPermission({Manifest.permission.CAMERA})
    protected void takePhoto() {
        headerPicker.openCamera();
    }

}
