/*
 * Runs a two-step email binding sheet: the user types an address and gets debounced domain
 * suggestions, requests a code, then submits the code for verification. Both the send and verify
 * steps require the agreement toggle to be selected. The verify step reuses the address stored in
 * sentEmail when the code was requested, not the current field text. A Response_50058 result sets
 * RESULT_OK, then either switches to a gift view, whose claim button calls unbindEmail and closes
 * on success, or finishes. Every network callback and listener reaches the activity through a weak
 * reference and stops if ActivityUtils reports it invalid.
 */
package com.tormelin.reader.activity;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.Response_50058;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.common.AppConfig;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.Preferences;
import com.tormelin.commonlib.taghandler.ClickableHtmlHandler;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.KeyboardUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.commonlib.view.SwipeBackLayout;
import com.tormelin.reader.ApplicationReader;
import com.tormelin.reader.email.EmailBindApi;
import com.tormelin.reader.email.EmailBindTipAdapter;
import com.tormelin.reader.viewmodel.ActionCallback;
import com.tormelin.reader.viewmodel.BindEmailCallback;
import com.tormelin.reader.webview.WebBrowserLauncher;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import reader.changdu.com.reader.databinding.ActSwipeBindEmailLayoutBinding;

public class SwiperBindEmailActivity extends BaseViewModelActivity<ActSwipeBindEmailLayoutBinding> implements SwipeBackLayout.SwipeBackListener, View.OnClickListener {
    /**
     * Suffixes that updateEmailTip appends or matches; their order is the order in which
     * suggestions are listed.
     */
    private final String[] emailDomains = new String[] { "@gmail.com", "@yahoo.com", "@hotmail.com", "@icloud.com", "@outlook.com", "@live.com"};
    private EmailBindApi emailBindManager;
    private EmailBindTipAdapter tipAdapter;
    /**
     * Created once and then reused, so the removeCallbacks calls in scheduleTipUpdate and
     * onDestroy can find the same instance that was posted.
     */
    private Runnable searchRunnable;
    /**
     * Address the last code request was issued for; it stays empty until the first request, and
     * the to_bind branch refuses to verify while it is empty.
     */
    private String sentEmail = "";
    /**
     * Kept in a field so it can be detached while a suggestion is written into the email field,
     * and again in onDestroy.
     */
    private TextWatcher mailTextWatcher;
    private ClickableHtmlHandler privacyLinkHandler;

    /**
     * Debounces suggestion updates: each edit cancels the pending refresh and posts a new one 500
     * ms out. Typing "abc" quickly therefore gives one refresh, 500 ms after the last key. The
     * runnable holds only a weak reference, so a pending post does not keep a closed activity
     * alive.
     */
    private void scheduleTipUpdate() {
        if (searchRunnable == null) {
            WeakReference<SwiperBindEmailActivity> ref = new WeakReference<>(this);
            searchRunnable = () -> refreshTipFromRef(ref);
        }
        
        ApplicationReader.initHandler.removeCallbacks(searchRunnable);
        ApplicationReader.initHandler.postDelayed(searchRunnable, 500);
    }

    /**
     * Hides the suggestion list when the email field loses focus; gaining focus changes nothing
     * until the next text change schedules a refresh.
     */
    private void onMailFocusChanged(boolean hasFocus) {
        ActSwipeBindEmailLayoutBinding viewBinding = binding;
        if (!hasFocus && viewBinding != null && viewBinding.emailTip != null) {
            viewBinding.emailTip.setVisibility(View.GONE);
        }
    }

    /**
     * hideWait runs in both outcomes so the progress state ends on failure too. On success, the
     * sent notice formatted with sentEmail replaces the send button; on failure the send button
     * stays so the user can retry.
     */
    private void onCodeSent(boolean success) {
        hideWait();
        if (success) {
            // Puts true under this key into the preferences editor only while the static flag is
            // still false.
            if (!Preferences.hasAgreeCommentOnDialog) {
                Preferences.getEditor().putBoolean("hasAgreeCommentOnDialog", true);
            }

            binding.codeSendedTip.setText(getString(R.string.mailbox_verificationcode_sendout, sentEmail));
            binding.codeSendedTip.setVisibility(View.VISIBLE);
            binding.sendCode.setVisibility(View.GONE);
        }
    }

    /**
     * A successful claim closes the sheet; a failure only clears the wait state and leaves the
     * gift view showing.
     */
    private void onClaimResult(boolean success) {
        hideWait();
        if (success) {
            finish();
        }
    }

    /**
     * Builds the suggestion list from the current field text, and does nothing while the field is
     * not shown, so a delayed refresh cannot open the list over a hidden field.
     */
    private void updateEmailTip() {
        ActSwipeBindEmailLayoutBinding viewBinding = binding;
        if (viewBinding == null || viewBinding.mailEd == null || !viewBinding.mailEd.isShown()) {
            return;
        }
        
        String email = viewBinding.mailEd.getText().toString();
        ArrayList<String> hintList = new ArrayList<>();
        // Three cases: empty text gives no suggestions. Text containing "@" keeps the part before
        // the last "@" and offers each domain that contains the typed suffix. Text without "@"
        // gets all six domains appended.
        if (TextUtils.isEmpty(email)) {
            // email empty, does nothing
        } else if (email.contains("@") && (email.lastIndexOf("@") < email.length())) {
            String type = email.substring(email.lastIndexOf("@"));
            for (String domain : emailDomains) {
                if (domain.contains(type)) {
                    hintList.add(email.substring(0, email.lastIndexOf("@")).concat(domain));
                }
            }
        } else {
            for (String domain : emailDomains) {
                hintList.add(email.concat(domain));
            }
        }
        // The list view is shown only when at least one suggestion exists.
        tipAdapter.setDataList(hintList);

        if (hintList.isEmpty()) {
            binding.emailTip.setVisibility(View.GONE);
        } else {
            binding.emailTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives null from verifyEmailCode errors, which only ends the wait state. A Response_50058
     * marks the result OK for the caller, then shows the gift view with the reward text if rewards
     * are available, or closes otherwise. Any other non-null type is ignored once the wait state
     * ends.
     */
    private void onBindResult(Object bindResult) {
        hideWait();
        if (bindResult == null) {
            return;
        }
        
        if (bindResult instanceof Response_50058) {
            setResult(RESULT_OK);
            Response_50058 response = (Response_50058) bindResult;
            if (response.canGetRewards) {
                showGiftView();
                binding.giftText.setText(response.rewardString);
            } else {
                finish();
            }
        }
    }


    /**
     * Static so the posted runnable captures only the weak reference; it returns when the activity
     * has been collected or is reported invalid.
     */
    private static void refreshTipFromRef(WeakReference<SwiperBindEmailActivity> ref) {
        SwiperBindEmailActivity activity = ref.get();
        if (ActivityUtils.isActivityInvalid(activity)) {
            return;
        }
        
        activity.updateEmailTip();
    }

    /**
     * Form state: the email group and send button are visible, while the gift panel and sent
     * notice are hidden.
     */
    private void showEmailForm() {
        binding.emailGroup.setVisibility(View.VISIBLE);
        binding.groupGift.setVisibility(View.GONE);
        binding.codeSendedTip.setVisibility(View.GONE);
        binding.sendCode.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps the form for the gift panel and hides both code controls. The swipe layout's top
     * margin becomes 280 dp and a relayout is requested, but only when its layout params carry
     * margins; other param types leave its position unchanged.
     */
    private void showGiftView() {
        binding.emailGroup.setVisibility(View.GONE);
        binding.groupGift.setVisibility(View.VISIBLE);
        binding.codeSendedTip.setVisibility(View.GONE);
        binding.sendCode.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = binding.swipe.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = DimenUtils.dpToPx(280);
            binding.swipe.requestLayout();
        }
    }

    /**
     * Animates scale and rotation together on one ObjectAnimator lasting duration ms. Scale goes
     * from 1 to from at a quarter of the time, reaches max at half, holds until three quarters,
     * then returns to 1. Rotation alternates between -angle and angle at each tenth, nine swings
     * in all, and ends at 0. With onClick's values (0.8, 1.1, 20, 1000), the view shrinks to 0.8
     * by 250 ms and grows to 1.1 by 500 ms. It holds until 750 ms and settles at 1000 ms, swinging
     * 20 degrees every 100 ms. A null view does nothing.
     */
    private void shakeView(View view, float from, float max, float angle, long duration) {
        if (view == null) {
            return;
        }

        PropertyValuesHolder pvhX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(0.25f, from),
                Keyframe.ofFloat(0.5f, max),
                Keyframe.ofFloat(0.75f, max),
                Keyframe.ofFloat(1f, 1f));

        PropertyValuesHolder pvhY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(0.25f, from),
                Keyframe.ofFloat(0.5f, max),
                Keyframe.ofFloat(0.75f, max),
                Keyframe.ofFloat(1f, 1f));

        PropertyValuesHolder pvhRotation = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.1f, -angle),
                Keyframe.ofFloat(0.2f, angle),
                Keyframe.ofFloat(0.3f, -angle),
                Keyframe.ofFloat(0.4f, angle),
                Keyframe.ofFloat(0.5f, -angle),
                Keyframe.ofFloat(0.6f, angle),
                Keyframe.ofFloat(0.7f, -angle),
                Keyframe.ofFloat(0.8f, angle),
                Keyframe.ofFloat(0.9f, -angle),
                Keyframe.ofFloat(1f, 0f));

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY, pvhRotation).setDuration(duration);
        objectAnimator.start();
    }

    @Override
    public int getLayoutId() {
        return com.jr.cdxs.ereader.R.layout.act_swipe_bind_email_layout;
    }

    @Override
    public void initViews() {
        // One weak reference is shared by the text watcher and the focus listener created below.
        final SwiperBindEmailActivity activity = SwiperBindEmailActivity.this;
        WeakReference<SwiperBindEmailActivity> activityRef = new WeakReference<SwiperBindEmailActivity>(activity);
        emailBindManager = new EmailBindApi();
        tipAdapter = new EmailBindTipAdapter(this);
        binding.emailTip.setAdapter(tipAdapter);
        // A suggestion's address is read from the view tag. The watcher is removed while the text
        // is set, so this programmatic change does not schedule a refresh that would reopen the
        // list just closed.
        tipAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Object tag = v.getTag(R.id.style_click_wrap_data);
                if (tag instanceof String) {
                    binding.emailTip.setVisibility(View.GONE);
                    String email = (String) tag;
                    binding.mailEd.removeTextChangedListener(mailTextWatcher);
                    binding.mailEd.setText(email);
                    binding.mailEd.addTextChangedListener(mailTextWatcher);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        binding.shadow.setOnClickListener(activity);
        binding.swipe.setOnSwipeBackListener(activity);
        // White fill; the first four of the eight corner radii are 12 dp and the rest are zero.
        GradientDrawable shape = DrawableUtils.createRoundRectDrawable(getActivity(), 0xffffffff, new float[]{
                DimenUtils.dpToPx(12), DimenUtils.dpToPx(12),
                DimenUtils.dpToPx(12), DimenUtils.dpToPx(12),
                0, 0,
                0, 0
        });
        ViewCompat.setBackground(binding.mainView, shape);
        // Both action buttons get the same two-color left-to-right gradient, built as separate
        // drawable instances.
        GradientDrawable gradientDrawable = DrawableUtils.createGradientDrawable(getActivity(),
                new int[]{Color.parseColor("#F52E69"), Color.parseColor("#FF2120")}, GradientDrawable.Orientation.LEFT_RIGHT, 0, 0, DimenUtils.dpToPx(24));
        ViewCompat.setBackground(binding.toBind, gradientDrawable);
        GradientDrawable gradientDrawable1 = DrawableUtils.createGradientDrawable(getActivity(),
                new int[]{Color.parseColor("#F52E69"), Color.parseColor("#FF2120")}, GradientDrawable.Orientation.LEFT_RIGHT, 0, 0, DimenUtils.dpToPx(24));
        ViewCompat.setBackground(binding.toClaim, gradientDrawable1);
        Drawable nor = getResources().getDrawable(com.jr.cdxs.ereader.R.drawable.swipe_bind_email_icon_choose_nor);
        Drawable sel = getResources().getDrawable(com.jr.cdxs.ereader.R.drawable.swipe_bind_email_icon_choose_sel);
        // The agree icon's image follows the view's selected state, which onClick toggles and
        // which gates the send and bind steps.
        Drawable selector = DrawableUtils.createSelectorDrawable(nor, sel);
        binding.agree.setImageDrawable(selector);
        // Only afterTextChanged acts, and it just schedules the debounced suggestion refresh.
        mailTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                final SwiperBindEmailActivity activity = activityRef.get();
                if (ActivityUtils.isActivityInvalid(activity)) {
                    return;
                }
                
                activity.scheduleTipUpdate();
            }
        };
        binding.mailEd.addTextChangedListener(mailTextWatcher);
        binding.mailEd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                final SwiperBindEmailActivity activity = activityRef.get();
                if (ActivityUtils.isActivityInvalid(activity)) {
                    return;
                }
                
                activity.onMailFocusChanged(hasFocus);
            }
        });
        // Wraps the two policy titles in custom fontc tags with ids 1 and 2. Html.fromHtml passes
        // unknown tags to the tag handler, which turns them into clickable spans.
        String privacyHtml = StringUtils.getFormattedString(R.string.comment_bind_content,
                StringUtils.formatString("<fontc id='1' color='#FF2122'  clickable='true'>%s</fontc>", getResources().getString(R.string.vip2_policy1)),
                StringUtils.formatString("<fontc id='2' color='#FF2122'  clickable='true'>%s</fontc>", getResources().getString(R.string.vip2_policy2)));
        privacyLinkHandler = new ClickableHtmlHandler(new ClickableHtmlHandler.OnLinkClickListener() {
            @Override
            public void onLinkClick(View widget, int id) {
                // Ignores the tap unless ClickUtils.isFastClick returns true for this widget with
                // a 1000 ms window.
                if (!ClickUtils.isFastClick(widget.hashCode(), 1000)) {
                    return;
                }

                // Id 2 opens the privacy page and id 1 the user agreement; both URLs get
                // client_proid and mt=4 appended as query parameters.
                if (id == 2) {
                    WebBrowserLauncher.open(widget.getContext(), ResourceExtractor.getString2(R.string.privacy_url) + "?client_proid=" + AppConfig.productX + "&mt=4");
                } else if (id == 1) {
                    WebBrowserLauncher.open(widget.getContext(), AppConfig.userProtocolUrl + "?client_proid=" + AppConfig.productX + "&mt=4");
                }
            }
        });
        binding.privacy.setText(Html.fromHtml(privacyHtml, null, privacyLinkHandler));
        // Without LinkMovementMethod, the clickable spans would not receive taps.
        binding.privacy.setMovementMethod(LinkMovementMethod.getInstance());
        binding.codeSendedTip.setVisibility(View.GONE);
        binding.sendCode.setOnClickListener(this);
        binding.close.setOnClickListener(this);
        binding.agree.setOnClickListener(this);
        binding.mainView.setOnClickListener(this);
        binding.toBind.setOnClickListener(this);
        binding.toClaim.setOnClickListener(this);
        binding.mailEd.setOnClickListener(this);
        binding.codeEd.setOnClickListener(this);
        // Puts the sheet into the form state before any interaction.
        showEmailForm();
    }

    /**
     * Replaces the closing window transition with no animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Fades the backdrop as the sheet is swiped: a screenRate of 0.4 gives alpha 0.6. The keyboard
     * is hidden on every progress event, and failures are only logged.
     */
    @Override
    public void onSwipeProgress(float anchorRate, float screenRate) {
        binding.shadow.setAlpha(1 - screenRate);
        try {
            KeyboardUtils.hideKeyboard(this);
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Dispatches by view id; analytics tracking runs after the switch for every click,
        // including ids not handled here.
        switch (v.getId()) {
            case com.jr.cdxs.ereader.R.id.send_code:
                // The user selects the agreement and click on the verification code
                final String email = binding.mailEd.getText().toString();
                // Checks the empty address first, then the agreement, so an empty field shows the
                // empty message even when the agreement is not selected.
                if (TextUtils.isEmpty(email)) {
                    com.tormelin.commonlib.common.Toaster.postShortRes(R.string.bind_email_empty);
                } else if (binding.agree.isSelected()) {
                    // Stored before the request so onCodeSent can show it and to_bind verifies
                    // this address even if the field is edited afterwards.
                    sentEmail = email;
                    showWait();
                    WeakReference<SwiperBindEmailActivity> activityRef = new WeakReference<SwiperBindEmailActivity>(SwiperBindEmailActivity.this);
                    emailBindManager.bindEmail(sentEmail, new ActionCallback() {
                        @Override
                        public void onError(String errorMessage) {
                            final SwiperBindEmailActivity activity = activityRef.get();
                            if (ActivityUtils.isActivityInvalid(activity)) {
                                return;
                            }
                            
                            activity.onCodeSent(false);
                        }

                        @Override
                        public void onSuccess() {
                            final SwiperBindEmailActivity activity = activityRef.get();
                            if (ActivityUtils.isActivityInvalid(activity)) {
                                return;
                            }
                            
                            activity.onCodeSent(true);
                        }
                    });
                } else {
                    // When the agreement is not selected, the agree icon shakes and a reading tip
                    // is shown instead of sending.
                    shakeView(binding.agree, 0.8f, 1.1f, 20f, 1000L);
                    com.tormelin.commonlib.common.Toaster.postShortRes(R.string.read_tip);
                }
                break;
            case com.jr.cdxs.ereader.R.id.to_bind:
                // click bind
                final String code = binding.codeEd.getText().toString();
                // The code must be non-empty and a code must already have been requested
                // (sentEmail set); the agreement is checked last.
                if (TextUtils.isEmpty(code)) {
                    com.tormelin.commonlib.common.Toaster.postShortRes(R.string.bind_code_empty);
                } else if (TextUtils.isEmpty(sentEmail)) {
                    com.tormelin.commonlib.common.Toaster.postShortRes(R.string.bind_email_empty);
                } else if (binding.agree.isSelected()) {
                    showWait();
                    WeakReference<SwiperBindEmailActivity> activityRef = new WeakReference<SwiperBindEmailActivity>(SwiperBindEmailActivity.this);
                    // An error passes null to onBindResult; a success forwards the response object
                    // unchanged.
                    emailBindManager.verifyEmailCode(sentEmail, code, new BindEmailCallback() {
                        @Override
                        public void onError(String errorMessage) {
                            final SwiperBindEmailActivity activity = activityRef.get();
                            if (ActivityUtils.isActivityInvalid(activity)) {
                                return;
                            }
                            
                            activity.onBindResult(null);
                        }

                        @Override
                        public void onSuccess(Object data) {
                            final SwiperBindEmailActivity activity = activityRef.get();
                            if (ActivityUtils.isActivityInvalid(activity)) {
                                return;
                            }
                            
                            activity.onBindResult(data);
                        }
                    });
                } else {
                    shakeView(binding.agree, 0.8f, 1.1f, 20f, 1000L);
                    com.tormelin.commonlib.common.Toaster.postShortRes(R.string.read_tip);
                }
                break;
            case com.jr.cdxs.ereader.R.id.to_claim:
                // click claim
                WeakReference<SwiperBindEmailActivity> activityRef = new WeakReference<SwiperBindEmailActivity>(SwiperBindEmailActivity.this);
                // Runs without showing the wait state; the result decides only whether the sheet
                // closes.
                emailBindManager.unbindEmail(new ActionCallback() {
                    @Override
                    public void onError(String errorMessage) {
                        final SwiperBindEmailActivity activity = activityRef.get();
                        if (ActivityUtils.isActivityInvalid(activity)) {
                            return;
                        }
                        
                        activity.onClaimResult(false);
                    }

                    @Override
                    public void onSuccess() {
                        final SwiperBindEmailActivity activity = activityRef.get();
                        if (ActivityUtils.isActivityInvalid(activity)) {
                            return;
                        }
                        
                        activity.onClaimResult(true);
                    }
                });
                break;
            case com.jr.cdxs.ereader.R.id.agree:
                // Toggles the consent state that the send and bind branches read; the selector
                // drawable redraws from it.
                v.setSelected(!v.isSelected());
                break;
            // Tapping the backdrop or the close button hides the keyboard before finishing.
            case com.jr.cdxs.ereader.R.id.shadow:
            case R.id.close:
                try {
                    KeyboardUtils.hideKeyboard(this);
                } catch (Exception e) {
                    LogUtils.logError(e);
                }

                finish();
                break;
            case com.jr.cdxs.ereader.R.id.main_view:
                // A tap on the panel body dismisses the suggestion list.
                binding.emailTip.setVisibility(View.GONE);
                break;
            case com.jr.cdxs.ereader.R.id.mail_ed:
            case com.jr.cdxs.ereader.R.id.code_ed:
                v.setFocusable(true);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        if (null != emailBindManager) {
            emailBindManager.cancelRequests();
        }

        binding.mailEd.removeTextChangedListener(mailTextWatcher);
        ApplicationReader.initHandler.removeCallbacks(searchRunnable);
        searchRunnable = null;

        if (binding.privacy != null) {
            binding.privacy.setText("");
        }

        if (privacyLinkHandler != null) {
            privacyLinkHandler.release();
        }
        privacyLinkHandler = null;

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
