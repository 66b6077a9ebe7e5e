/*
 * Drives a personal-center screen. It lays out a header, balances, charge and SVIP cards, a grid
 * of action buttons, invitation rows and a banner, then fills them from LiveData in UserViewModel,
 * MyViewModel and MainViewModel. initView builds fixed backgrounds, registers every observer
 * against the fragment and wires one shared click listener. onResume and onRefresh ask MyViewModel
 * to reload the action data, and its observer redraws most sections. onClick dispatches by view
 * id: many branches first try a server-supplied action string through executeNdAction and fall
 * back to a fixed screen or URL when that string is empty or not handled. Views carry their click
 * payload in tags (a String action, an AssetItem or a UserSvipDto), so the observers that set
 * those tags decide what a later click does.
 */
package com.tormelin.reader.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.fenberen.pay.base.R;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.analytics.ExposureTracker;
import com.tormelin.analytics.TrackConstants;
import com.tormelin.analytics.TrackUtils;
import com.tormelin.beandata.ReportCDData;
import com.tormelin.beandata.response.Response_12041;
import com.tormelin.beandata.sign.Response_6001;
import com.tormelin.beandata.sign.Response_6002;
import com.tormelin.beandata.user.Action_1201;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.beandata.user.UserNewCardInfoDto;
import com.tormelin.beandata.user.UserSvipDto;
import com.tormelin.beandata.user.VipData;
import com.tormelin.common.ResponseCache;
import com.tormelin.commonlib.common.ActionClickHelper;
import com.tormelin.commonlib.common.AppConfig;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.TipPopup;
import com.tormelin.commonlib.common.TimeFormatter;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.ServerDateUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.commonlib.view.ScrollListenerView;
import com.tormelin.commonlib.view.ViewUtils;
import com.tormelin.common.CountDownManager;
import com.tormelin.reader.activity.BindEmailActivity;
import com.tormelin.reader.activity.BindPhoneActivity;
import com.tormelin.reader.activity.ChangeLanguageActivity;
import com.tormelin.reader.activity.CoinBundleActivity;
import com.tormelin.reader.activity.JifenRemarkActivity;
import com.tormelin.reader.activity.PersonActivity;
import com.tormelin.reader.activity.ResetPasswordActivity;
import com.tormelin.reader.activity.SettingActivity;
import com.tormelin.reader.adapter.BtnItemAdapter;
import com.tormelin.reader.base.BaseFragment;
import com.tormelin.reader.credit.goods.GoodsRemarkActivity;
import com.tormelin.reader.dialog.SignDialog2;
import com.tormelin.reader.pay.CouponDetailActivity;
import com.tormelin.reader.pay.RechargeActivity;
import com.tormelin.reader.pop.WeekSignPopup;
import com.tormelin.reader.suspension.SuspensionHelper;
import com.tormelin.reader.viewmodel.MainViewModel;
import com.tormelin.reader.viewmodel.MyViewModel;
import com.tormelin.reader.viewmodel.UserViewModel;
import com.tormelin.reader.webview.WebBrowserLauncher;
import com.gyf.immersionbar.ImmersionBar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import imageloader.ImageLoader;
import reader.changdu.com.reader.databinding.MyLayoutBinding;

public class MyFragment extends BaseFragment<MyLayoutBinding> implements android.view.View.OnClickListener {

    /**
     * Millisecond timestamp written in onCreate and again in onViewCreated. onResume subtracts it
     * from the current time to report an elapsed duration.
     */
    private long createTime = 0;
    /**
     * Adapter for the button grid. Its items are mutated in place when unread counts change, and
     * then it is asked to redraw.
     */
    private BtnItemAdapter btnAdapter;
    /**
     * Assigned in initView before any observer is registered. The click and countdown callbacks
     * read it later.
     */
    UserViewModel userViewModel;

    /**
     * Shows at most one left-hand charge card. The bundle card wins when bundleData is non-null,
     * the VIP card shows only when bundleData is null and vipInfo is not, and otherwise the whole
     * group is hidden. For example, with both non-null only the bundle card appears. The chosen
     * card's action string goes into chargeLeftGroup's plain tag, which onClick reads.
     */
    private void updateChargeGroup(UserNewCardInfoDto bundleData, VipData vipInfo) {
        boolean isShowBundle = bundleData != null;
        boolean isShowVip = (bundleData == null) && (vipInfo != null);

        setBundleGroupVisible(isShowBundle);
        setVipGroupVisible(isShowVip);

        // The group is made visible up front. The final else branch hides it again when neither
        // card applies.
        binding.chargeLeftGroup.setVisibility(View.VISIBLE);

        if (bundleData != null) {
            // updateLocal is called before the countdown is bound and added, so both
            // CountDownManager calls see whatever it updates on the DTO.
            bundleData.updateLocal();
            CountDownManager.bindCountDown(bundleData, binding.bundleCdv);
            CountDownManager.addCountDown(bundleData, binding.bundleCdv);
            binding.bundleTitle.setText(String.valueOf(bundleData.total));

            // setBundleGroupVisible has just made the badge visible, so an empty bonusProportion
            // must hide it again here.
            if (TextUtils.isEmpty(bundleData.bonusProportion)) {
                binding.bundleDisTv.setVisibility(View.GONE);
            } else {
                binding.bundleDisTv.setVisibility(View.VISIBLE);
                // Eight radius values whose last pair is zero, so one corner of the badge stays
                // square while the others are rounded by 6dp.
                int corner = DimenUtils.dp2px(6.0f);
                GradientDrawable bg = DrawableUtils.createCornerDrawable(getActivity(), Color.parseColor("#f36400"),
                        new float[]{corner, corner, corner, corner, corner, corner, 0, 0});
                binding.bundleDisTv.setBackground(
                        bg);
                binding.bundleDisTv.setText(bundleData.bonusProportion);
            }

            // onClick only runs this tag when it is a String and the host activity is a
            // BaseActivity.
            binding.chargeLeftGroup.setTag(bundleData.ndAction);
        } else if (isShowVip) {
            binding.vipTitle.setText(vipInfo.leftTitle);
            String time = "";
            // A non-empty dateTimeStr is converted to local time and takes priority. Otherwise
            // rightTitle is shown. An empty result hides the subtitle row.
            if (!TextUtils.isEmpty(vipInfo.dateTimeStr)) {
                time = TimeFormatter.convertToLocal(vipInfo.dateTimeStr);
            } else {
                time = vipInfo.rightTitle;
            }
            binding.vipSubTitle.setVisibility(TextUtils.isEmpty(time) ? View.GONE
                    : View.VISIBLE);
            binding.vipSubTitle.setText(time);

            binding.chargeLeftGroup.setTag(vipInfo.url);
        } else {
            // The tag is cleared so a click on the hidden group cannot run an action left over
            // from an earlier response.
            binding.chargeLeftGroup.setTag(null);
            binding.chargeLeftGroup.setVisibility(View.GONE);
        }
    }

    /**
     * A null DTO hides the SVIP row. Otherwise the title is either the plain title (no expiry) or
     * the expiry string built from the formatted expireTime. The DTO itself becomes the tag. The
     * click listener is attached here because svip_group is not in getViewIdArray. onClick then
     * runs the action when there is no expiry, and shows a rule tip when there is one.
     */
    private void updateSvipGroup(UserSvipDto vipData) {
        if (vipData == null) {
            // 隐藏svip组
            binding.svipGroup.setVisibility(View.GONE);
        } else {
            // 显示svip组
            binding.svipGroup.setVisibility(View.VISIBLE);

            // 更新标题
            String title;
            if (TextUtils.isEmpty(vipData.expireTime)) {
                title = vipData.title;
            } else {
                String formattedDate = ServerDateUtils.formatDate(vipData.expireTime, false);
                title = ResourceExtractor.getFormattedString(R.string.me_svip_expire, formattedDate);
            }
            binding.svipTitle.setText(title);
            binding.svipGroup.setTag(vipData);
            binding.svipGroup.setOnClickListener(this);
        }
    }

    private void setVipGroupVisible(boolean isShow) {
        binding.vipGroup.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private String getSwitchAccountTip() {
        UserInfoData userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo != null) {
            if (ResourceExtractor.getBoolean2(R.bool.use_bind_email)) {
                return TextUtils.isEmpty(userInfo.eMail) ? "切换账号邮箱温馨提示" : "";
            } else {
                return TextUtils.isEmpty(userInfo.phone) ? "切换账号手机温馨提示" : "";
            }
        }
        return "";
    }

    /**
     * The countdown and the discount badge are hidden or shown together with the bundle group.
     * updateChargeGroup may hide the badge again afterwards.
     */
    private void setBundleGroupVisible(boolean isShow) {
        binding.bundleGroup.setVisibility(isShow ? View.VISIBLE : View.GONE);
        binding.bundleCdv.setVisibility(isShow ? View.VISIBLE : View.GONE);
        binding.bundleDisTv.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Built lazily on the first non-empty banner list and reused on every later updateBanner call.
     */
    private CBViewHolderCreator bannerHolderCreator;

    /**
     * A null or empty banner list hides the banner section and returns before any page setup.
     */
    private void updateBanner(Action_1201 action) {
        if (action.banners == null || action.banners.isEmpty()) {
            binding.bannerGroup.setVisibility(View.GONE);
            return;
        }

        binding.bannerGroup.setVisibility(View.VISIBLE);

        if (bannerHolderCreator == null) {
            bannerHolderCreator = new CBViewHolderCreator() {
                @Override
                public Holder createHolder(View itemView) {
                    // Each holder finds its ImageView in initView and loads the banner image in
                    // updateUI. A load exception is logged instead of leaving updateUI.
                    return new Holder<Action_1201.Banner>(itemView) {
                        private ImageView imageView;

                        @Override
                        public void updateUI(Action_1201.Banner data) {
                            try {
                                ImageLoader.getInstance().pullForImageView(data.img, imageView);
                            } catch (Exception e) {
                                LogUtils.logException(e);
                            }
                        }

                        @Override
                        protected void initView(View itemView) {
                            // View ids and layouts come from com.jr.cdxs.ereader.R, while strings,
                            // colors and tag ids come from com.fenberen.pay.base.R. Mixing up the two
                            // R classes would resolve to the wrong resources.
                            imageView = (ImageView) itemView.findViewById(com.jr.cdxs.ereader.R.id.banner);
                        }
                    };
                }

                @Override
                public int getLayoutId() {
                    return com.jr.cdxs.ereader.R.layout.store_index_banner_item;
                }
            };
        }
        // The click handler captures this call's action, so the page position indexes the same
        // banner list that was passed to setPages.
        binding.convenientBanner.setPages(bannerHolderCreator, action.banners).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                executeNdAction(action.banners.get(pos).url);
            }
        }).setCanLoop(true)
                .setPageIndicator(new int[]{
                        com.jr.cdxs.ereader.R.drawable.store_banner_no_sel,
                        com.jr.cdxs.ereader.R.drawable.store_banner_sel});
        // Turning starts with a 3000 ms interval only when the banner is not already turning, so
        // repeated updates do not restart it.
        if (!binding.convenientBanner.isTurning()) {
            binding.convenientBanner.startTurning(3000L);
        }

        // With a single banner the indicator is hidden, looping is turned off and turning is
        // stopped even though it was just started. For example, a size of 1 gives a static page,
        // while a size of 3 loops with dots.
        if (action.banners.size() <= 1) {
            binding.convenientBanner.setPointViewVisible(false).setCanLoop(false).stopTurning();
        }
    }

    /**
     * Ids of the views that share this fragment's click listener. Each id here needs a matching
     * case in onClick to do anything beyond click tracking.
     */
    private int[] getViewIdArray() {
        return new int[]{com.jr.cdxs.ereader.R.id.header, com.jr.cdxs.ereader.R.id.to_sign,
                com.jr.cdxs.ereader.R.id.money, com.jr.cdxs.ereader.R.id.gift_money_ll,
                com.jr.cdxs.ereader.R.id.gift_money
                , com.jr.cdxs.ereader.R.id.charge_left_group
                , com.jr.cdxs.ereader.R.id.credit_ll,
                com.jr.cdxs.ereader.R.id.coupon_rl, com.jr.cdxs.ereader.R.id.my_exchange_rl,
                com.jr.cdxs.ereader.R.id.change_language_group,
                com.jr.cdxs.ereader.R.id.bind_phone, com.jr.cdxs.ereader.R.id.bind_email,
                com.jr.cdxs.ereader.R.id.reset_password, com.jr.cdxs.ereader.R.id.help
                , com.jr.cdxs.ereader.R.id.charge_right_group, com.jr.cdxs.ereader.R.id.setting_view,
                com.jr.cdxs.ereader.R.id.my_invitation_rl, com.jr.cdxs.ereader.R.id.my_invitation_code_rl};
    }

    /**
     * Ids that are absent from the inflated layout return null and are skipped rather than
     * failing.
     */
    private void bindClickListeners() {
        for (int viewId : getViewIdArray()) {
            View target = this.binding.getRoot().findViewById(viewId);
            if (target != null) {
                target.setOnClickListener(this);
            }
        }
    }

    /**
     * The order matters. The adapter exists before the action observer calls setData,
     * userViewModel is assigned before any observer uses it, and bindClickListeners runs once the
     * binding is in place. Every observer is tied to this fragment's lifecycle.
     */
    @Override
    protected void initView() {
        // White background for the sign button. Only two corner pairs of the eight radius values
        // are non-zero, at 15dp.
        GradientDrawable bg = DrawableUtils.createShapeDrawable(getActivity(), ResourceExtractor
                        .getColor5(R.color.white), 0, 0, new float[]{
                        DimenUtils.dp2px(15.0f),
                        DimenUtils.dp2px(15.0f), 0, 0, 0, 0, DimenUtils.dp2px(15.0f),
                        DimenUtils.dp2px(15.0f)});
        ViewCompat.setBackground(binding.toSign, bg);


        ViewUtils.setBackground(binding.modelCommon, DrawableUtils
                .createRoundDrawable(getActivity(), ResourceExtractor.getColor5(R.color.white), DimenUtils
                        .dp2px(6.0f)));

        ViewUtils.setBackground(binding.couponRed, DrawableUtils.createRoundDrawable(getActivity(), Color.parseColor("#ff5959"), DimenUtils.dp2px(2.0f)));

        // Fixed heights: 65dp for both charge cards and 20dp for the VIP title, set on the
        // existing layout params before the first layout pass.
        binding.chargeRightGroup.getLayoutParams().height = DimenUtils.dp2px(65.0f);
        binding.chargeLeftGroup.getLayoutParams().height = DimenUtils.dp2px(65.0f);
        binding.vipTitle.getLayoutParams().height = DimenUtils.dp2px(20.0f);

        // The grid starts with 3 columns. The action observer later resets the span count from the
        // real item count.
        btnAdapter = new BtnItemAdapter(getActivity());
        binding.btns.setAdapter(btnAdapter);
        binding.btns.setLayoutManager(new GridLayoutManager(getContext(), 3));
        btnAdapter.setOnItemClickListener(new android.view.View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The BtnItem comes from the clicked view's style_click_wrap_data tag. A view
                // without that tag is only tracked.
                Action_1201.BtnItem item = (Action_1201.BtnItem) v
                        .getTag(R.id.style_click_wrap_data);
                if (item != null) {
                    // Buttons of type 1 carry an unread count. A click zeroes it locally, redraws,
                    // and publishes 0 to the flag LiveData so that the flag observer and later
                    // action refreshes also use 0.
                    if (item.btnType == 1) {
                        item.unRead = 0;
                        btnAdapter.notifyDataSetChanged();
                        userViewModel.getFlagLiveData().setValue(0);
                    }

                    executeNdAction(item.url);
                }
                // The click is tracked whether or not an item was found.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        userViewModel = getViewModel(UserViewModel.class);
        // Fills the header, balances and sign button from the user data. A null user leaves the
        // current views untouched.
        userViewModel.getUserLiveData().observe(this, new Observer<UserInfoData>() {
            @Override
            public void onChanged(UserInfoData userInfoData) {
                if (userInfoData != null) {
                    binding.name.setText(userInfoData.nickName);
                    binding.account.setText(getString(R.string.account,
                            userInfoData.account));
                    binding.header.setHeadUrl(userInfoData.userHeadImg);
                    binding.header.setVipFrame(userInfoData.isVip, userInfoData.headFrameUrl);
                    binding.money.setText(String.valueOf(userInfoData.money));
                    binding.giftMoney.setText(String.valueOf(userInfoData.giftMoney));
                    // Once the user has signed in, the sign button is hidden. Its text is still
                    // updated.
                    binding.toSign
                            .setText(userInfoData.signIn ? R.string.signed : R.string.sign_tip);
                    binding.toSign.setVisibility(userInfoData.signIn ? View.GONE :
                            View.VISIBLE);
                    // With no rechargeTag the badge is hidden and rechargeTv's top margin is set
                    // to 0. Otherwise a left-to-right gradient badge shows the tag text.
                    // requestLayout below applies either change.
                    if (TextUtils.isEmpty(userInfoData.rechargeTag)) {
                        binding.rechargeTag.setVisibility(View.GONE);
                        if (binding.rechargeTv.getLayoutParams()
                                instanceof ViewGroup.MarginLayoutParams) {
                            ((ViewGroup.MarginLayoutParams) (binding.rechargeTv
                                    .getLayoutParams())).topMargin = 0;
                        }
                    } else {
                        GradientDrawable bg = DrawableUtils.createGradientDrawable(getActivity(), new int[]{Color.parseColor
                                        ("#ff943d"),
                                        Color.parseColor("#ff4141")},
                                GradientDrawable.Orientation.LEFT_RIGHT, new float[]{DimenUtils.dp2px(2.0f)
                                        , DimenUtils.dp2px(2.0f),
                                        DimenUtils.dp2px(8.0f), DimenUtils.dp2px(8.0f), DimenUtils.dp2px(8.0f),
                                        DimenUtils.dp2px(8.0f), DimenUtils.dp2px(2.0f), DimenUtils.dp2px(2.0f)});
                        ViewUtils.setBackground(binding.rechargeTag,
                                bg);

                        binding.rechargeTag.setVisibility(View.VISIBLE);
                        binding.rechargeTag.setText(userInfoData.rechargeTag);
                    }
                    binding.rechargeTv.requestLayout();
                }
            }
        });
        // The refresh is requested after the observer is attached, so the new user data is drawn
        // when it arrives.
        userViewModel.refreshUser();

        // Writes the published unread count into every type-1 item that the adapter currently
        // holds. The adapter redraws only when at least one such item exists.
        userViewModel.getFlagLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (btnAdapter == null) {
                    return;
                }

                List<Action_1201.BtnItem> btnItems = btnAdapter.getItems();
                boolean isChanged = false;
                for (Action_1201.BtnItem btnItem : btnItems) {
                    if (btnItem.btnType == 1) {
                        btnItem.unRead = integer;
                        isChanged = true;
                    }
                }
                if (isChanged) {
                    btnAdapter.notifyDataSetChanged();
                }
            }
        });

        // Reacts only to a successful sign-in. The LiveData is reset to null first so the same
        // success is not delivered again. The open weekly popup, if any, then marks today as
        // signed.
        userViewModel.getSignInLiveData().observe(this, new Observer<Response_6001>() {
            @Override
            public void onChanged(Response_6001 data) {
                if (data != null && data.isSign) {
                    userViewModel.getSignInLiveData().setValue(null);
                    if (signPopup != null) {
                        signPopup.markTodaySigned(data);
                    }
                }
            }
        });

        bindClickListeners();

        // Redraws the language row, assets, charge and SVIP cards, button grid, invitation rows
        // and banner from the action data. Exposure is posted after every change, including a null
        // one.
        getViewModel(MyViewModel.class).getActionData().observe(this, new Observer<Action_1201>() {
            @Override
            public void onChanged(Action_1201 action_1201) {
                if (action_1201 != null) {

                    binding.changeLanguageGroup.setVisibility(action_1201.langListIsShow ? View.VISIBLE : View.GONE);

                    // Asset items are read by position: index 1 is the gift entry (stored as a tag
                    // for the gift click), index 2 is credit and index 3 is coupon. For example,
                    // with 3 items credit is set, the coupon row is hidden and the gift tag is
                    // set. With 2 items credit is left as it was.
                    List<Action_1201.AssetItem> items = action_1201.assetItems;
                    if (items != null) {
                        if (items.size() > 2) {
                            Action_1201.AssetItem credit = items.get(2);
                            binding.credit
                                    .setText(String.valueOf(credit.num));
                        }
                        if (items.size() > 3) {
                            Action_1201.AssetItem cash = items.get(3);
                            binding.coupon
                                    .setText(String.valueOf(cash.num));
                            binding.couponRed
                                    .setVisibility(cash.isNew ? View.VISIBLE : View.GONE);
                            binding.couponRl.setVisibility(View.VISIBLE);
                        } else {
                            binding.couponRl.setVisibility(View.GONE);
                        }
                        if (items.size() > 1) {
                            Action_1201.AssetItem gift = items.get(1);
                            binding.giftMoneyLl.setTag(gift);
                        }
                    }

                    updateChargeGroup(action_1201.newCardInfo, action_1201.vipInfo);

                    updateSvipGroup(action_1201.svipInfo);

                    boolean showBtns = action_1201.btnItems != null && action_1201.btnItems.size
                            () > 0;
                    binding.btns.setVisibility(showBtns ? View.VISIBLE : View.GONE);
                    if (showBtns) {
                        try {
                            // Copies the current flag value into each type-1 item before setData,
                            // so a freshly loaded list keeps the unread count already known
                            // locally. Any exception is logged and setData still runs.
                            for (Action_1201.BtnItem btnItem : action_1201.btnItems) {
                                if (btnItem.btnType == 1) {
                                    LiveData<Integer> flagData = userViewModel.getFlagLiveData();
                                    if (flagData != null) {
                                        btnItem.unRead = flagData.getValue();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.logException(e);
                        }
                        btnAdapter.setData(action_1201.btnItems);
                        if (binding.btns.getLayoutManager() instanceof GridLayoutManager) {
                            // Columns are capped at 4. For example, 2 items give 2 columns and 6
                            // items give 4 columns over two rows. Zero cannot occur because this
                            // runs only when the list is non-empty.
                            int spanCount = Math.min(4, action_1201.btnItems.size());
                            ((GridLayoutManager) binding.btns.getLayoutManager())
                                    .setSpanCount(spanCount);
                        }
                    }

                    // The invitation row is shown only with a non-empty link. The link goes into
                    // the style_click_wrap_data tag that onClick executes.
                    boolean inviteFriendsShow = !TextUtils.isEmpty(action_1201.inviteFriendsLink);
                    binding.myInvitationRl
                            .setVisibility(inviteFriendsShow ? View.VISIBLE :
                            View.GONE);
                    if (inviteFriendsShow) {
                        binding.myInvitationRl.setTag(R.id
                                .style_click_wrap_data, action_1201.inviteFriendsLink);

                        // The track position is the link's TrackPosition parameter when present.
                        // When the parameter is empty or the link does not parse, the fixed module
                        // 40160100 is used.
                        NdAction.ActionEntity ae = NdAction.ActionEntity.fromUrl(action_1201.inviteFriendsLink);
                        if (ae != null) {
                            String trackPos = ae.getParam("TrackPosition");
                            if (!StringUtils.isEmptyString(trackPos)) {
                                binding.myInvitationRl.setTag(R.id.style_click_track_position,
                                        trackPos);
                            } else {
                                binding.myInvitationRl.setTag(R.id.style_click_track_position,
                                        TrackUtils.buildPositionModule(40160100L, null));
                            }
                        } else {
                            binding.myInvitationRl.setTag(R.id.style_click_track_position,
                                    TrackUtils.buildPositionModule(40160100L, null));
                        }
                    }

                    // Same scheme for the invitation-code row, with 40160101 as its default track
                    // module.
                    boolean inviteFriendsCodeShow = !TextUtils.isEmpty(action_1201
                            .inviteFriendsCodeLink);
                    binding.myInvitationCodeRl
                            .setVisibility(inviteFriendsCodeShow ?
                            View.VISIBLE : View.GONE);
                    if (inviteFriendsCodeShow) {
                        binding.myInvitationCodeRl
                                .setTag(R.id.style_click_wrap_data, action_1201
                                        .inviteFriendsCodeLink);

                        NdAction.ActionEntity ae = NdAction.ActionEntity.fromUrl(action_1201.inviteFriendsCodeLink);
                        if (ae != null) {
                            String trackPos = ae.getParam("TrackPosition");
                            if (!StringUtils.isEmptyString(trackPos)) {
                                binding.myInvitationCodeRl.setTag(R.id.style_click_track_position,
                                        trackPos);
                            } else {
                                binding.myInvitationCodeRl.setTag(R.id.style_click_track_position,
                                        TrackUtils.buildPositionModule(40160101L, null));
                            }
                        } else {
                            binding.myInvitationCodeRl.setTag(R.id.style_click_track_position,
                                    TrackUtils.buildPositionModule(40160101L, null));
                        }
                    }

                    updateBanner(action_1201);
                }

                // Posted even when the action data was null.
                ExposureTracker.postExposure(binding.getRoot(), "");
            }
        });

        // These rows are shown or hidden by boolean resources, not by server data.
        binding.bindEmail.setVisibility(ResourceExtractor.getBoolean2(R.bool.use_bind_email) ?
                View.VISIBLE : View.GONE);
        binding.bindPhone.setVisibility(ResourceExtractor.getBoolean2(R.bool.use_bind_phone) ?
                View.VISIBLE : View.GONE);

        // Any scroll notifies SuspensionHelper. When scrolling becomes idle, exposure is posted
        // again for the views now on screen.
        this.binding.main.setOnScrollListener(new ScrollListenerView.OnScrollListener() {
            @Override
            public void onScroll(int scrollType) {
                SuspensionHelper.onPageScroll();
            }
        });

        this.binding.main.setOnChangeStatusListener(new ScrollListenerView.OnChangeStatusListener() {
            @Override
            public void onStatusChange(boolean idle) {
                if (idle) {
                    ExposureTracker.postExposure(binding.getRoot(), "");
                }
            }
        });
        NestedScrollView nestedScrollView = new NestedScrollView(getActivity());
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX
                    , int oldScrollY) {


            }
        });

        // Forwards each non-null report to reportDuration using its position, type and time.
        getViewModel(MyViewModel.class).getReportData().observe(this, new Observer<ReportCDData>() {
            @Override
            public void onChanged(ReportCDData reportCDData) {
                if (reportCDData == null) {
                    return;
                }
                AnalyticsReporter.reportDuration(reportCDData.position, reportCDData.type, reportCDData.time);
            }
        });


        // Shows or hides the language red dot. onClick clears it before opening the language
        // screen.
        getViewModel(MainViewModel.class).getLanguageRedPoint().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                binding.languagePoint.setVisibility(aBoolean ? View.VISIBLE :
                        View.GONE);
            }
        });

        // Shows or hides the invitation red dot. It is cleared only by a click on the plain
        // invitation row.
        getViewModel(MainViewModel.class).getInvitationRedPoint().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                binding.invitationIcon.setVisibility(aBoolean ? View.VISIBLE :
                        View.GONE);
            }
        });

        // Peach gradient background for the bundle countdown, rounded 6dp at two of its four
        // corner pairs.
        int corner = DimenUtils.dp2px(6.0f);
        GradientDrawable drawable = DrawableUtils.createGradientDrawable(getActivity(), new int[]{Color.parseColor
                        ("#ffe2c2"),
                        Color.parseColor("#ffdbb2")},
                GradientDrawable.Orientation.LEFT_RIGHT, new float[]{corner
                        , corner, 0, 0, corner, corner,
                        0, 0});
        binding.bundleCdv.setBackground(drawable);
        // Ticks every 1000 ms with no per-tick work. When the countdown ends, the view is hidden
        // and the user is refreshed, so the charge card can be redrawn from new data.
        binding.bundleCdv.setCountdownListener(1000, new CountdownView.CountdownListener<CustomCountDowView>() {
            @Override
            public void onTick(CustomCountDowView cv, long remainTime) {
            }

            @Override
            public void onFinish(CustomCountDowView cv) {
                if (cv != null) {
                    cv.setVisibility(View.GONE);
                }
                UserViewModel at = userViewModel;
                if (at != null) {
                    at.refreshUser();
                }
            }
        });
    }

    /**
     * resp is read once from ResponseCache and may be null; each branch that uses it checks for
     * that. Every break reaches the single trackViewOnClick at the end. The charge and SVIP
     * branches that return early track the click themselves, so each click is tracked once.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        Response_12041 resp = ResponseCache.getInstance().getResponse();
        switch (v.getId()) {
            case com.jr.cdxs.ereader.R.id.bind_phone:
                BindPhoneActivity.start(getActivity());
                break;
            case com.jr.cdxs.ereader.R.id.bind_email:
                // The server bind-email action is tried first. BindEmailActivity opens when resp
                // is missing, the action is empty, or executeNdAction returns false.
                if (resp == null || TextUtils.isEmpty(resp.usercenterActionBindEmail)
                        || !executeNdAction(resp.usercenterActionBindEmail)) {
                    BindEmailActivity.start(getActivity());
                }
                break;
            case com.jr.cdxs.ereader.R.id.change_language_group: {
                getViewModel(MainViewModel.class).clearLanguageRedPoint();
                ChangeLanguageActivity.start(getActivity());
                break;
            }
            case com.jr.cdxs.ereader.R.id.reset_password:
                ResetPasswordActivity.start(getActivity());
                break;
            case com.jr.cdxs.ereader.R.id.setting_view:
                SettingActivity.launch(getActivity());
                break;
            // The gift AssetItem tag comes from the action observer, and its url is tried first.
            // If that fails, the backpack url from resp is used, then a string resource, with
            // toPrizeType=2 appended. For example, "…/bag" becomes "…/bag?toPrizeType=2" and
            // "…/bag?a=1" becomes "…/bag?a=1&toPrizeType=2".
            case com.jr.cdxs.ereader.R.id.gift_money_ll:
            case com.jr.cdxs.ereader.R.id.gift_money: {
                Object tag = this.binding.giftMoneyLl.getTag();
                if (tag instanceof Action_1201.AssetItem) {
                    Action_1201.AssetItem assetItem = (Action_1201.AssetItem) tag;
                    if (!TextUtils.isEmpty(assetItem.url) && executeNdAction(assetItem.url)) {
                        break;
                    }
                }

                String url = resp != null ? resp.myBackpackUrl : "";
                if (TextUtils.isEmpty(url)) {
                    url = ResourceExtractor.getString2(R.string.bonus_bag_url);
                }
                if (url.contains("?")) {
                    url += "&toPrizeType=2";
                } else {
                    url += "?toPrizeType=2";
                }
                WebBrowserLauncher.open(getActivity(), url);
                break;
            }
            // Three-step fallback: the user's point-center action, then the cached response's
            // point-center action, and only when both are empty or unhandled, the weekly sign
            // popup loaded from the server.
            case com.jr.cdxs.ereader.R.id.to_sign:
                UserInfoData userInfo = UserManager.getInstance().getUserInfo();
                if (userInfo == null || userInfo.bonusLink == null || TextUtils.isEmpty(userInfo.bonusLink.userCenterActionPointCenter) || !executeNdAction
                        (userInfo.bonusLink.userCenterActionPointCenter)) {
                    if (resp == null || TextUtils.isEmpty(resp.usercenterActionPointCenter)
                            || !executeNdAction(resp.usercenterActionPointCenter)) {
                        // A one-shot observer is added on each click. It removes itself on the
                        // first non-null list and resets the value to null, because LiveData hands
                        // its current value to a newly added observer and a later click would
                        // otherwise reopen the old list at once.
                        userViewModel.getSignListLiveData().observe(this, new Observer<Response_6002>() {
                            @Override
                            public void onChanged(Response_6002 data) {
                                if (data == null) {
                                    return;
                                }

                                userViewModel.getSignListLiveData().removeObserver(this);
                                userViewModel.getSignListLiveData().setValue(null);

                                // Any popup that is still open is dismissed before the replacement
                                // is created, so only one is tracked in signPopup.
                                if (signPopup != null) {
                                    signPopup.dismiss();
                                }
                                signPopup = new WeekSignPopup(getActivity());
                                // The popup is shown only while the activity is alive. Data and
                                // listeners are attached after that check either way.
                                if (!getActivity().isFinishing() && !getActivity().isDestroyed()) {
                                    signPopup.show();
                                }

                                signPopup.setData(data);
                                signPopup.setSignClickListener(new WeekSignPopup
                                        .OnSignClickListener() {
                                    @Override
                                    public void onSignClick() {
                                        // The outcome comes back through the sign-in observer in
                                        // initView, which calls markTodaySigned on this popup.
                                        userViewModel.signIn();
                                    }

                                    @Override
                                    public void onSignTip(String url) {
                                        executeNdAction(url);
                                    }
                                });
                            }
                        });
                        // Loading starts after the observer is attached, so the result cannot be
                        // missed.
                        userViewModel.loadSignList();
                    }
                }
                break;
            case com.jr.cdxs.ereader.R.id.credit_ll:
                JifenRemarkActivity.start(getActivity());
                break;
            case com.jr.cdxs.ereader.R.id.copy_qq_num:
                // Copies the service number string. The toast appears only when copyToClipboard
                // reports success.
                boolean copyFlag = copyToClipboard(getString(R.string.qq_service_num_1));
                if (copyFlag) {
                    String tip = ResourceExtractor.getFormattedString(R.string
                            .copy_qq_to_clipboar, getString(R.string.qq_service_num_1));
                    Toaster.postShortText(tip);
                }
                break;
            case com.jr.cdxs.ereader.R.id.kf_email:
                // Same pattern as the previous case, for the email string, reusing the same
                // formatted tip text.
                copyFlag = copyToClipboard(getString(R.string.email_service_num_1));
                if (copyFlag) {
                    String tip = ResourceExtractor.getFormattedString(R.string
                            .copy_qq_to_clipboar, getString(R.string.email_service_num_1));
                    Toaster.postShortText(tip);
                }
                break;

            case com.jr.cdxs.ereader.R.id.kf_phone:
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + getString(R.string.service_phone_1));
                intent.setData(data);
                startActivity(intent);
                break;

            case com.jr.cdxs.ereader.R.id.coupon_rl: {
                CouponDetailActivity.start(getActivity());
            }
            break;

            // The tag comes from updateChargeGroup. If the host BaseActivity handles it, the click
            // is tracked here and the method returns. Otherwise the 40030000 click position is
            // reported and the coin bundle screen opens.
            case com.jr.cdxs.ereader.R.id.charge_left_group: {
                if (v.getTag() instanceof String && getActivity() instanceof BaseActivity) {
                    BaseActivity act = (BaseActivity) getActivity();
                    if (act.executeNdAction((String) v.getTag())) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                }

                AnalyticsReporter.reportClickPositionId(40030000L);
                recordClickPosition(40030000L);

                CoinBundleActivity.start(getActivity());
                break;
            }
            case com.jr.cdxs.ereader.R.id.charge_right_group: {
                AnalyticsReporter.reportClickPositionId(40020600L);
                recordClickPosition(40020600L);

                RechargeActivity.start(getActivity());
                break;
            }
            case com.jr.cdxs.ereader.R.id.header: {
                AnalyticsReporter.reportClickPositionId(40010200L);
                recordClickPosition(40010200L);

                PersonActivity.start(getActivity());
                break;
            }
            case com.jr.cdxs.ereader.R.id.my_exchange_rl: {
                AnalyticsReporter.reportClickPositionId(40080000L);
                recordClickPosition(40080000L);

                GoodsRemarkActivity.start(getActivity());
                break;
            }
            case com.jr.cdxs.ereader.R.id.help:
                // Opens the help page with client_proid and mt=4 appended as the query string.
                WebBrowserLauncher.open(getActivity(), AppConfig.helpUrl + "?client_proid=" +
                        AppConfig.clientProId + "&mt=4");
                break;
            case com.jr.cdxs.ereader.R.id.my_invitation_rl:
            case com.jr.cdxs.ereader.R.id.my_invitation_code_rl: {
                // Only the plain invitation row clears the red dot. Both rows then run the link
                // stored in their tag.
                if (v.getId() == com.jr.cdxs.ereader.R.id.my_invitation_rl) {
                    getViewModel(MainViewModel.class).clearInvitationRedPoint();
                }
                Object tag = v.getTag(R.id.style_click_wrap_data);
                if (tag instanceof String) {
                    executeNdAction((String) tag);
                }
            }
            break;
            case com.jr.cdxs.ereader.R.id.svip_group: {
                Object tag = v.getTag();
                if (tag instanceof UserSvipDto) {
                    UserSvipDto svipData = (UserSvipDto) tag;
                    // With no expiry the SVIP action runs. With an expiry, a 250dp tip showing
                    // ruleText is anchored at the SVIP icon and shifted left by the icon's
                    // measured width.
                    if (TextUtils.isEmpty(svipData.expireTime)) {
                        ActionClickHelper.executeAction(v, svipData.ndAction);
                    } else {
                        TipPopup tp = new TipPopup(getContext(), svipData.ruleText);
                        tp.setWidth(DimenUtils.dp2px(250.0f));
                        tp.setArrowGravity(0);
                        tp.setArrowOffset(DimenUtils.dp2px(0.0f));
                        tp.showAtAnchor(binding.svipIcon, -binding.svipIcon.getMeasuredWidth(), DimenUtils.dp2px(1.0f),
                                DimenUtils.dp2px(12.0f));
                    }

                    // A click that carries a DTO is tracked here and returns. A missing DTO falls
                    // through to the common tracking at the end.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
            }
            break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected int getLayoutId() {
        return com.jr.cdxs.ereader.R.layout.my_layout;
    }

    @Override
    public CharSequence getTitle() {
        return TrackConstants.PageIds.PERSONAL_PAGE;
    }

    @Override
    public String getPageId() {
        // Fixed page id string for this screen.
        return "100225";
    }

    @Override
    public long getStatisticsId() {
        // Base statistics id for this page.
        return 40000000L;
    }

    /**
     * Shared between the sign-list observer in onClick, which creates it, and the sign-in observer
     * in initView, which updates it. It stays null until the first popup opens.
     */
    private WeekSignPopup signPopup;

    /**
     * The action data reloads on every resume. The elapsed time since createTime is reported only
     * once, guarded by loadTimeReported.
     */
    @Override
    public void onResume() {
        super.onResume();
        getViewModel(MyViewModel.class).loadAction();
        if (!loadTimeReported) {
            loadTimeReported = true;
            AnalyticsReporter.reportDuration(40000010L,
                    7, System.currentTimeMillis() -
                            createTime);
        }
    }

    @Override
    public boolean isSupportImmersive() {
        return true;
    }

    @Override
    protected boolean isNeedLogin() {
        return false;
    }

    private SignDialog2 dialog;

    @Override
    public void initStatusBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .titleBar(com.jr.cdxs.ereader.R.id.status_bar)
                .init();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate. onViewCreated overwrites it later, so onResume normally
        // measures from view creation.
        createTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Reset on every view creation, so a recreated view restarts the measured interval.
        createTime = System.currentTimeMillis();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The reload is posted to the view's message queue instead of running inline. Without a view
     * nothing reloads, and an exception from loadAction is logged.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();

        if (getView() != null) {
            getView().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        getViewModel(MyViewModel.class).loadAction();
                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }
                }
            });
        }
    }
}
