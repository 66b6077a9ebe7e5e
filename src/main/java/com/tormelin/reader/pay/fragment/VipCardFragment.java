/*
 * Shows the VIP sign-card purchase page: the user's membership status, two horizontal lists of
 * chargeable cards, purchase rules and customer-service contacts. initViews starts a request
 * through the shared PayViewModel, builds the lists and then observes the model's LiveData, so
 * every response or selection change runs bindChargeData and updateVipInfo again. A card click
 * stores the selection in PayViewModel and re-posts the current response, which redraws both lists
 * from that one shared selection. buildPayParameter later reads the same selection and response to
 * assemble the PayParameterData used for payment, or returns null to block the purchase.
 */
package com.tormelin.reader.pay.fragment;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenberen.pay.base.R;
import com.fenberen.pay.base.data.PayParameterData;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.analytics.TrackUtils;
import com.tormelin.beandata.response.ChargeItemOther;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.beandata.vip.Response_10301;
import com.tormelin.commonlib.common.ColorUtils;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.utils.ServerDateUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.reader.pay.RechargeActivity;
import com.tormelin.reader.pay.adapter.RuleAdapter;
import com.tormelin.reader.pay.adapter.VipCardAdapter;
import com.tormelin.reader.pay.viewmodel.PayViewModel;
import com.tormelin.reader.viewmodel.UserViewModel;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import reader.changdu.com.reader.databinding.VipCardFragmentLayoutBinding;

public class VipCardFragment extends PayBaseFragment<VipCardFragmentLayoutBinding> implements View.OnClickListener {
    /**
     * 点卡list
     */
    VipCardAdapter signCardAdapter;

    /**
     * Holds the second card list, fed from Response_10301.getItems() and drawn with item view type
     * 1; signCardAdapter holds vipItems with view type 0.
     */
    VipCardAdapter signCardPlusAdapter;

    RuleAdapter ruleAdapter;

    /**
     * Set when the fragment is constructed and set again in initViews; the click handlers,
     * bindChargeData and the observers all read and write the selection through this instance.
     */
    PayViewModel payViewModel = getViewModel(PayViewModel.class);

    /**
     * Fills the header card from the user's membership info; a null argument leaves the header
     * unchanged.
     */
    private void updateVipInfo(Response_10301.Response_10301_UserVipInfo userVipInfo) {
        if (userVipInfo != null) {
            binding.title.setText(userVipInfo.nick);

            // The tag stores the URL that onClick opens when tip_view_group is tapped, so it must
            // be refreshed with each response.
            binding.tipViewGroup.setSelected(userVipInfo.isVipOrSvip);
            binding.header.setHeadUrl(userVipInfo.headImg);
            binding.tipViewGroup.setTag(userVipInfo.toVipUrl);

            String tips = "";
            String vip = null;
            String svip = null;

            if (!TextUtils.isEmpty(userVipInfo.vipEndDate)) {
                // When the resource flag is on, the server end date is converted through
                // ServerDateUtils; otherwise the raw string is shown as sent.
                if (ResourceExtractor.getBool(R.bool.is_use_utc_time_zone)) {
                    vip = ServerDateUtils.convertUtcDate(userVipInfo.vipEndDate, false);
                    tips += (StringUtils.format(ResourceExtractor.getString(R.string.Svip_tab_info_11),
                            vip));
                } else {
                    vip = userVipInfo.vipEndDate;
                    tips += (StringUtils.format(ResourceExtractor.getString(R.string.Svip_tab_info_11),
                            vip));
                }

            }

            if (!TextUtils.isEmpty(userVipInfo.svipEndDate)) {
                binding.vipType.setVisibility(View.VISIBLE);
                // The separator is added only when a VIP date was written first, so both dates
                // give "A | B", while only an SVIP date gives "B" with no leading bar.
                if (!TextUtils.isEmpty(tips)) tips += (" | ");
                if (ResourceExtractor.getBool(R.bool.is_use_utc_time_zone)) {
                    svip = ServerDateUtils.convertUtcDate(userVipInfo.svipEndDate, false);
                    tips += (StringUtils.format(ResourceExtractor.getString(R.string.Svip_tab_info_11),
                            svip));
                } else {
                    svip = userVipInfo.svipEndDate;
                    tips += (StringUtils.format(ResourceExtractor.getString(R.string.Svip_tab_info_11),
                            svip));
                }
            }

            // With neither end date present, tips is still empty and the server's noVipRemark is
            // shown instead.
            if (TextUtils.isEmpty(tips)) {
                tips = userVipInfo.noVipRemark;
            }

            binding.subTitle.setText(tips);

            if (userVipInfo.isVipOrSvip) {
                binding.cardType.setImageResource(com.jr.cdxs.ereader.R.drawable.vip_card_type);
            } else {
                binding.cardType.setImageResource(com.jr.cdxs.ereader.R.drawable.vip_card_type_1);
            }
        }
    }

    /**
     * Builds both card lists and the rule list; it must run before observeViewModels, because the
     * observer's bindChargeData calls methods on these adapters.
     */
    private void initRecyclerViews() {
        signCardAdapter = new VipCardAdapter(getContext());
        // This single decoration instance is added to both horizontal lists, and it reads the item
        // count from whichever list is being laid out.
        RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int length = parent.getAdapter().getItemCount();

                // For three cards the offsets are: position 0 gets left 0 and right 0, position 1
                // gets left 8dp, and position 2 gets left 8dp and right 12dp; a single card gets
                // left 0 and right 12dp.
                int leftOffset = DimenUtils.dpToPx(position == 0 ? 0f : 8f);
                int rightOffset = position == length - 1 ? DimenUtils.dpToPx(12f) : 0;

                outRect.set(leftOffset, 0, rightOffset, 0);
            }
        };
        signCardAdapter.setItemViewType(0);
        signCardAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The charge item is read from the clicked view's tag under
                // R.id.style_click_wrap_data; the analytics call below dereferences it, so the tag
                // must be set on every clickable card.
                Response_10301.Response_10301_ChargeItem chargeItem = (Response_10301.Response_10301_ChargeItem) v.getTag(R.id.style_click_wrap_data);
                selectChargeItem(chargeItem);
                // 汇报购买的商品id
                AnalyticsReporter.reportClickPosition(TrackUtils.buildItemPosition(TrackUtils.getViewPosition(v) + 8L, chargeItem.itemId));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });

        binding.signCards.setAdapter(signCardAdapter);
        binding.signCards.setLayoutManager(createLinearLayoutManager());
        binding.signCards.addItemDecoration(decoration);

        signCardPlusAdapter = new VipCardAdapter(getContext());
        signCardPlusAdapter.setItemViewType(1);
        signCardPlusAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Response_10301.Response_10301_ChargeItem chargeItem = (Response_10301.Response_10301_ChargeItem) v.getTag(R.id.style_click_wrap_data);
                selectChargeItem(chargeItem);
                // 汇报购买的商品id
                AnalyticsReporter.reportClickPosition(TrackUtils.buildItemPosition(TrackUtils.getViewPosition(v) + 8L, chargeItem.itemId));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        binding.signCardsPlus.setAdapter(signCardPlusAdapter);
        binding.signCardsPlus.setLayoutManager(createLinearLayoutManager());
        binding.signCardsPlus.addItemDecoration(decoration);

        ruleAdapter = new RuleAdapter(getContext());
        binding.ruleList.setAdapter(ruleAdapter);
        binding.ruleList.setExpanded(true);
    }

    private RecyclerView.LayoutManager createLinearLayoutManager() {
        // Horizontal, non-reversed layout; each child's default height is forced to MATCH_PARENT
        // so the cards fill the row's height.
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                RecyclerView.LayoutParams params = super.generateDefaultLayoutParams();
                params.height = RecyclerView.LayoutParams.MATCH_PARENT;
                return params;
            }
        };
        return manager;
    }

    /**
     * Shows the wait indicator, which the vipData observer hides when a value arrives. A full
     * request is made only when the category list has not been loaded yet; otherwise only the VIP
     * info is reloaded.
     */
    private void requestVipData() {
        showWait();
        PayViewModel payViewModel = getViewModel(PayViewModel.class);
        if (!payViewModel.hasCategoryList()) {
            payViewModel.startPayRequest(2, getBookId(), getPaySource());
        } else {
            payViewModel.loadVipInfo(getBookId(), getPaySource());
        }
    }


    /**
     * The same selected item is given to both adapters. The tip box under a list is shown only
     * when that list contains the selection, matched by indexOf (equals). A null selection, or one
     * that belongs to neither list, hides both tips.
     */
    private void bindChargeData(Response_10301 response_10301) {
        Response_10301.Response_10301_ChargeItem selectItem = payViewModel.getSelectedVipItem();
        signCardAdapter.setDataArray(response_10301.vipItems);
        signCardAdapter.setSelectedItem(selectItem);

        signCardPlusAdapter.setDataArray(response_10301.getItems());
        signCardPlusAdapter.setSelectedItem(selectItem);


        // A list's title is hidden when its adapter ends up with no items, so an empty section
        // shows neither title nor cards.
        boolean showSingCard = signCardAdapter.getItemCount() > 0;
        binding.signCardTitle.setText(response_10301.vipTitle);
        binding.signCardTitle.setVisibility(showSingCard ? View.VISIBLE : View.GONE);
        boolean showSingCardPlus = signCardPlusAdapter.getItemCount() > 0;
        binding.signCardPlusTitle.setText(response_10301.svipTitle);
        binding.signCardPlusTitle.setVisibility(showSingCardPlus ? View.VISIBLE : View.GONE);

        boolean showSingTip = response_10301.vipItems.indexOf(selectItem) > -1;
        binding.signCardsDesc.setVisibility(showSingTip ? View.VISIBLE : View.GONE);
        boolean showSingPlusTip = response_10301.getItems().indexOf(selectItem) > -1;
        binding.signCardsPlusDesc.setVisibility(showSingPlusTip ? View.VISIBLE : View.GONE);

        if (selectItem != null) {
            // Both tip views get the text, but the visibility set above leaves only the one under
            // the list that holds the selection visible.
            binding.signCardsDesc.setText(selectItem.tip);
            binding.signCardsPlusDesc.setText(selectItem.tip);
        }

        if (ruleAdapter != null) {
            ruleAdapter.setData(response_10301.rules);
        }
    }

    /**
     * setValue on LiveData dispatches even when the object is the same one, so the observers rerun
     * bindChargeData with the new selection; it must be called on the main thread, which holds for
     * these click callbacks.
     */
    private void selectChargeItem(Response_10301.Response_10301_ChargeItem item) {
        payViewModel.setSelectedVipItem(item);
        // 重新设置当前数据以触发界面刷新
        Response_10301 v = payViewModel.getVipData().getValue();
        payViewModel.getVipData().setValue(v);
    }

    private void observeViewModels() {
        // The fragment is the lifecycle owner, so updates arrive only while it is started, and the
        // latest value is delivered when it becomes active; a response that arrives before
        // registration is therefore still bound.
        payViewModel.getVipData().observe(this, new Observer<Response_10301>() {
            @Override
            public void onChanged(Response_10301 response_10303) {
                // The wait indicator is hidden on every delivery, including a null value that
                // binds nothing.
                hideWait();
                if (response_10303 != null) {
                    bindChargeData(response_10303);
                    updateVipInfo(response_10303.userVipInfo);
                    // The hosting RechargeActivity is told to refresh its pay buttons after each
                    // bind, since they depend on the new selection and data.
                    if (getActivity() instanceof RechargeActivity) {
                        ((RechargeActivity) getActivity()).updatePayButtons();
                    }
                }
            }
        });

        // Updates the avatar and VIP frame from user data; this may overwrite the head URL that
        // updateVipInfo set from the VIP response, depending on which value arrives last.
        getViewModel(UserViewModel.class).getUserLiveData().observe(this, new Observer<UserInfoData>() {
            @Override
            public void onChanged(UserInfoData userInfoData) {
                if (userInfoData != null){
                    binding.header.setHeadUrl(userInfoData.userHeadImg);
                    binding.header.setVipFrame(userInfoData.isVip,userInfoData.headFrameUrl);
                }
            }
        });
    }

    @Override
    public PayParameterData buildPayParameter(boolean checkSign, int code) {
        PayViewModel payViewModel = getViewModel(PayViewModel.class);
        if (payViewModel != null) {
            Response_10301.Response_10301_ChargeItem item = payViewModel.getSelectedVipItem();

            if (item != null) {
                Response_10301 response_10303 = payViewModel.getVipData().getValue();

                if (response_10303 != null) {
                    Response_10301.Response_10301_UserVipInfo userVipInfo = response_10303.userVipInfo;
                    // Both flags default to true. vipBtnInfo takes precedence when present;
                    // otherwise they are derived from the end dates, with VIP buyable only when
                    // there is no VIP end date and SVIP buyable only when there is an SVIP end
                    // date.
                    boolean svipIsEnable = true;
                    boolean vipIsEnable = true;
                    Response_10301.VipBtn vipBtnInfo = response_10303.vipBtnInfo;
                    if (vipBtnInfo != null) {
                        svipIsEnable = vipBtnInfo.svipIsBuy;
                        vipIsEnable = vipBtnInfo.vipIsBuy;
                    } else if (userVipInfo != null) {
                        vipIsEnable = TextUtils.isEmpty(userVipInfo.vipEndDate);
                        svipIsEnable = !TextUtils.isEmpty(userVipInfo.svipEndDate);
                    }

                    // The check runs only when the resource disallows repeat buying and the caller
                    // asks for it. It blocks an item from getItems() when SVIP is not enabled, or
                    // an item from vipItems when VIP is not enabled, and shows a toast.
                    if (!ResourceExtractor.getBool(R.bool.can_repeat_buy_sign_card) && checkSign) {
                        if ((response_10303.getItems().indexOf(item) != -1 && !svipIsEnable) || response_10303.vipItems.indexOf(item) != -1 && !vipIsEnable) {
                            Toaster.showToastRes(R.string.has_sign_card_tip);
                            return null;
                        }
                    }
                }

                PayParameterData data = new PayParameterData();
                data.shopItemId = item.shopItem;
                data.itemId = item.itemId;
                data.payMoney = "" + item.needMoney;
                data.lastBuyItemId = response_10303.lastBuyItemId;
                data.lastBuyToken = response_10303.lastBuyToken;

                // A nonzero code replaces itemId with the first allItemIdList entry whose code
                // matches. For example, code 3 with entries {1, A} and {3, B} gives itemId B; with
                // no match, the item's own itemId is kept.
                if (code != 0) {
                    ArrayList<ChargeItemOther> items = item.allItemIdList;
                    if (items != null) {
                        int s = items.size();
                        for (int i = 0; i < s; i++) {
                            ChargeItemOther e = item.allItemIdList.get(i);
                            if (code == e.code) {
                                data.itemId = e.itemId;
                                break;
                            }
                        }
                    }
                }

                data.paySource = response_10303.paySource;

                return data;
            }

        }
        return null;
    }

    @Override
    public PayParameterData getPayParameter(boolean checkSign) {
        // Passes code 0, so the alternate item-id lookup in buildPayParameter is skipped.
        return buildPayParameter(checkSign, 0);
    }

    @Override
    protected void initViews() {
        // The view model is fetched again here, so payViewModel is current before requestVipData,
        // the adapters and the observers use it.
        payViewModel = getViewModel(PayViewModel.class);
        binding.kfGroup.copyQqNum.setText(Html.fromHtml(getString(R.string.qq_service_num_charge)));
        binding.kfGroup.kfEmail.setText(Html.fromHtml(getString(R.string.service_email)));
        binding.kfGroup.kfPhone.setText(Html.fromHtml(getString(R.string.service_phone)));

        // Each contact group is shown or hidden from its own boolean resource, so both, one or
        // neither may be visible.
        binding.kfGroup.inlandKfGroup.setVisibility(ResourceExtractor.getBool(R.bool.show_kf_phone) ? View.VISIBLE : View.GONE);
        binding.kfGroup.abroadKfGroup.setVisibility(ResourceExtractor.getBool(R.bool.show_kf_email) ? View.VISIBLE : View.GONE);

        // getDayNightColor chooses between the two colors by theme; the title and subtitle use the
        // same pair.
        int colorNight1 = Color.parseColor("#666666");
        int colorNight2 = Color.parseColor("#553016");
        binding.subTitle.setTextColor(ColorUtils.getDayNightColor(colorNight1, colorNight2));

        colorNight1 = Color.parseColor("#666666");
        colorNight2 = Color.parseColor("#553016");
        binding.title.setTextColor(ColorUtils.getDayNightColor(colorNight1, colorNight2));

        ViewCompat.setBackground(binding.signCardsDesc, DrawableUtils.createRoundDrawable(getContext(), Color.parseColor("#f3f3f3"), 0, 0, DimenUtils.dpToPx(2)));

        ViewCompat.setBackground(binding.signCardsPlusDesc, DrawableUtils.createRoundDrawable(getContext(), Color.parseColor("#f3f3f3"), 0, 0, DimenUtils.dpToPx(2)));

        // The request starts before the adapters and observers exist; its result is still bound
        // because LiveData delivers the latest value once the observer is registered.
        requestVipData();

        initRecyclerViews();

        observeViewModels();

        binding.kfGroup.kfPhone.setOnClickListener(this);
        binding.kfGroup.copyQqNum.setOnClickListener(this);
        binding.kfGroup.kfEmail.setOnClickListener(this);
        binding.tipViewGroup.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return com.jr.cdxs.ereader.R.layout.vip_card_fragment_layout;
    }

    @Override
    public void refreshPayPage() {
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case com.jr.cdxs.ereader.R.id.kf_phone:
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + getString(R.string.service_phone_1)));
                startActivity(intent);
                break;
            case com.jr.cdxs.ereader.R.id.copy_qq_num:
                // The confirmation toast appears only when copyToClipboard reports success.
                if (copyToClipboard(getString(R.string.qq_service_num_recharge))) {
                    Toaster.showToast(ResourceExtractor.getFormatString(R.string.copy_qq_to_clipboar, getString(R.string.qq_service_num_recharge)));
                }

                break;
            case com.jr.cdxs.ereader.R.id.kf_email:
                if (copyToClipboard(getString(R.string.email_service_num_1))) {
                    Toaster.showToast(ResourceExtractor.getFormatString(R.string.copy_qq_to_clipboar, getString(R.string.email_service_num_1)));
                }
                break;
            case com.jr.cdxs.ereader.R.id.tip_view_group:
                // The tag is the URL stored by updateVipInfo; a missing or non-String tag does
                // nothing.
                Object tag = v.getTag();
                if (tag instanceof String){
                    openUrl((String)tag);
                }
                break;
        }
        // Runs after the switch, so the click is tracked for every view, including ids with no
        // case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
