/*
 * Shows the charge items from the pay-page response as two horizontal lists split by cardType,
 * along with rule text, the user's card status and contact rows. PayViewModel holds both the
 * response LiveData and the selected item. Tapping a card stores the selection and re-posts the
 * same response, so the one observer rebuilds both lists, the highlight and the tip text.
 * buildPayParameter turns the selection into PayParameterData for navigateToPay and can block a
 * repeat purchase of a card type the user still holds. A separate user LiveData fills in the
 * avatar and nickname.
 */
package com.tormelin.reader.pay.fragment;

import android.content.Intent;
import android.graphics.Color;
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
import com.tormelin.beandata.pay.Response_1030;
import com.tormelin.beandata.response.ChargeItemOther;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.common.ColorUtils;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.utils.ServerDateUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.commonlib.view.TextSpanHelper;
import com.tormelin.reader.pay.RechargeActivity;
import com.tormelin.reader.pay.adapter.RuleAdapter;
import com.tormelin.reader.pay.adapter.SignCardAdapter;
import com.tormelin.reader.pay.viewmodel.PayViewModel;
import com.tormelin.reader.viewmodel.UserViewModel;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import reader.changdu.com.reader.databinding.SignCardFragmentLayoutBinding;

public class SignCardFragment extends PayBaseFragment<SignCardFragmentLayoutBinding> implements View.OnClickListener {

    /**
     * Both adapters are created in initCardLists, and the pay-page observer dereferences them, so
     * they must exist before that observer can fire.
     */
    SignCardAdapter cardAdapter;
    SignCardAdapter plusCardAdapter;

    private RuleAdapter ruleAdapter;

    @Override
    protected int getLayoutId() {
        return com.jr.cdxs.ereader.R.layout.sign_card_fragment_layout;
    }

    @Override
    protected void initView() {
        // The resource strings go through Html.fromHtml so any markup in them renders as
        // formatting.
        binding.kfGroup.copyQqNum.setText(Html.fromHtml(getString(com.fenberen.pay.base.R.string.qq_service_num_charge)));
        binding.kfGroup.kfEmail.setText(Html.fromHtml(getString(com.fenberen.pay.base.R.string.service_email)));
        binding.kfGroup.kfPhone.setText(Html.fromHtml(getString(com.fenberen.pay.base.R.string.service_phone)));

        // Two separate resource flags decide each contact group's visibility, so both groups can
        // show or both can be hidden.
        binding.kfGroup.inlandKfGroup.setVisibility(ResourceExtractor.getBoolean2(com.fenberen.pay.base.R.bool.show_kf_phone) ? View.VISIBLE : View.GONE);
        binding.kfGroup.abroadKfGroup.setVisibility(ResourceExtractor.getBoolean2(com.fenberen.pay.base.R.bool.show_kf_email) ? View.VISIBLE : View.GONE);

        // Title and subtitle share the same color pair, and selectThemeColor picks one of the two
        // for the current theme.
        binding.subTitle.setTextColor(ColorUtils.selectThemeColor(Color.parseColor("#666666"), Color.parseColor("#ffffff")));
        binding.title.setTextColor(ColorUtils.selectThemeColor(Color.parseColor("#666666"), Color.parseColor("#ffffff")));

        // Both tip boxes get the same light rounded background with a 2dp corner radius.
        ViewCompat.setBackground(binding.signCardsDesc, DrawableUtils.createRoundDrawable(getContext(), Color.parseColor("#f3f3f3"), 0, 0, DimenUtils.dp2px(2.0F)));
        ViewCompat.setBackground(binding.signCardsPlusDesc, DrawableUtils.createRoundDrawable(getContext(), Color.parseColor("#f3f3f3"), 0, 0, DimenUtils.dp2px(2.0F)));

        // The request starts before the lists and observers are set up. observeViewModels must
        // come after initRuleList and initCardLists because its callback uses their adapters.
        // LiveData hands any value it already holds to a new observer once the owner is started.
        loadChargeData();

        initRuleList();
        initCardLists();

        observeViewModels();

        binding.kfGroup.kfPhone.setOnClickListener(this);
        binding.kfGroup.copyQqNum.setOnClickListener(this);
        binding.kfGroup.kfEmail.setOnClickListener(this);
    }

    private void initRuleList() {
        ruleAdapter = new RuleAdapter(getActivity());
        binding.ruleList.setAdapter(ruleAdapter);
        binding.ruleList.setExpanded(true);
    }

    private void initCardLists() {
        cardAdapter = new SignCardAdapter(getActivity());
        // View type 0 marks plain cards; the plus list below uses 1, and the adapter uses this to
        // choose its item layout.
        cardAdapter.setItemViewType(0);
        cardAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The charge item comes from the tag the adapter stored on the clicked view.
                Response_1030.Response_1030_ChargeItem item = (Response_1030.Response_1030_ChargeItem) v.getTag(com.fenberen.pay.base.R.id.style_click_wrap_data);
                selectChargeItem(item);

                long position = TrackUtils.getViewPosition(v);
                // The reported position is offset by 5, so the first card, at position 0, is
                // reported as 5. The plus list below uses the same offset.
                AnalyticsReporter.reportClickPosition(TrackUtils.buildItemPosition(position + 5L, item.ItemId));

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        binding.signCards.setAdapter(cardAdapter);
        binding.signCards.setLayoutManager(createCardLayoutManager());

        plusCardAdapter = new SignCardAdapter(getActivity());
        plusCardAdapter.setItemViewType(1);
        plusCardAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Response_1030.Response_1030_ChargeItem item = (Response_1030.Response_1030_ChargeItem) v.getTag(com.fenberen.pay.base.R.id.style_click_wrap_data);
                selectChargeItem(item);

                long position = TrackUtils.getViewPosition(v);
                AnalyticsReporter.reportClickPosition(TrackUtils.buildItemPosition(position + 5L, item.ItemId));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        binding.signCardsPlus.setAdapter(plusCardAdapter);
        binding.signCardsPlus.setLayoutManager(createCardLayoutManager());
    }

    //  签约卡和加强包
    private RecyclerView.LayoutManager createCardLayoutManager() {
        // Horizontal layout manager whose default child params fill the list's height, so cards
        // stretch to the row height.
        return new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                RecyclerView.LayoutParams params = super.generateDefaultLayoutParams();
                params.height = RecyclerView.LayoutParams.MATCH_PARENT;
                return params;
            }
        };
    }

    private void loadChargeData() {
        // This wait indicator is hidden only in the pay-page observer's onChanged.
        showWait();
        PayViewModel model = getViewModel(PayViewModel.class);
        // With no category list in the view model yet, a fresh request is started; otherwise the
        // page is built from what the view model already holds.
        if (!model.hasCategoryList()) {
            model.startPayRequest(1, getBookId(), getPaySource());
        } else {
            model.loadPayPage(getBookId(), getPaySource());
        }
    }

    /**
     * Calling setValue with the LiveData's own current value still notifies observers, which is
     * how a new selection redraws the lists and tips without a new request. setValue has to run on
     * the main thread, which holds for these click callbacks.
     */
    private void selectChargeItem(Response_1030.Response_1030_ChargeItem item) {
        PayViewModel model = getViewModel(PayViewModel.class);
        model.setSelectedChargeItem(item);

        Response_1030 response_1030 = model.getPayPageData().getValue();
        model.getPayPageData().setValue(response_1030);
    }

    private void observeViewModels() {
        PayViewModel model = getViewModel(PayViewModel.class);
        model.getPayPageData().observe(this, new Observer<Response_1030>() {
            @Override
            public void onChanged(Response_1030 response_1030) {
                hideWait();
                if (null != response_1030) {
                    // Items with cardType 1 go to the plus list and all others go to the plain
                    // list. For example, cardTypes 0, 1 and 2 land as plain, plus and plain.
                    List<Response_1030.Response_1030_ChargeItem> cardLists = new ArrayList();
                    List<Response_1030.Response_1030_ChargeItem> cardPlusLists = new ArrayList();

                    ArrayList<Response_1030.Response_1030_ChargeItem> cardItems = response_1030.getChargeItems();
                    for (Response_1030.Response_1030_ChargeItem item : cardItems) {
                        if (item.cardType == 1) {
                            cardPlusLists.add(item);
                        } else {
                            cardLists.add(item);
                        }
                    }

                    // Both adapters get the same selected item; each one highlights it only if the
                    // item is in its own data.
                    Response_1030.Response_1030_ChargeItem selectedChargeItem = model.getSelectedChargeItem();
                    cardAdapter.setDataList(cardLists);
                    cardAdapter.setSelectedItem(selectedChargeItem);
                    plusCardAdapter.setDataList(cardPlusLists);
                    plusCardAdapter.setSelectedItem(selectedChargeItem);

                    // Each section title shows only when its list has at least one item.
                    boolean showSignCard = cardAdapter.getItemCount() > 0;
                    binding.signCardTitle.setVisibility(showSignCard ? View.VISIBLE : View.GONE);
                    boolean showPlusSignCard = plusCardAdapter.getItemCount() > 0;
                    binding.signCardPlusTitle.setVisibility(showPlusSignCard ? View.VISIBLE : View.GONE);

                    // A tip box shows only when its own list contains the selected item, found by
                    // equals, so a selection in the plain list shows only the plain tip.
                    boolean tipSignCardVisible = cardLists.indexOf(selectedChargeItem) > -1;
                    binding.signCardsDesc.setVisibility(tipSignCardVisible ? View.VISIBLE : View.GONE);
                    boolean tipPlusSignCardVisible = cardPlusLists.indexOf(selectedChargeItem) > -1;
                    binding.signCardsPlusDesc.setVisibility(tipPlusSignCardVisible ? View.VISIBLE : View.GONE);
                    // Both tip views get the same text, and the visibility set above decides which
                    // one is seen. Literal backslash-n sequences in Tip become <br> before HTML
                    // parsing, and toString then keeps the line breaks but drops other formatting.
                    if (null != selectedChargeItem) {
                        binding.signCardsDesc.setText(TextSpanHelper.format(getContext(), Html.fromHtml(selectedChargeItem.Tip.replace("\\n", "<br>")).toString()));
                        binding.signCardsPlusDesc.setText(TextSpanHelper.format(getContext(), Html.fromHtml(selectedChargeItem.Tip.replace("\\n", "<br>")).toString()));
                    }

                    ArrayList<Response_1030.Response_1030_Rule> rules = response_1030.Rules;
                    ruleAdapter.setRules(rules);

                    // When SignCard is absent, the subtitle and the status views keep whatever
                    // they showed before.
                    if (null != response_1030.SignCard) {
                        binding.tipViewGroup.setSelected(response_1030.SignCard.HasMonthCard);
                        binding.cardType.setVisibility(View.GONE);

                        // The subtitle is built as main expiry, then " | ", then plus expiry, each
                        // formatted with the same resource. The separator appears only when the
                        // main part is not empty. For example, with only a plus expiry the text is
                        // just that one formatted date. The UTC flag decides whether dates go
                        // through formatUtcDate or are shown as received.
                        String tempString = "";
                        if (response_1030.SignCard.HasMonthCard) {
                            if (!TextUtils.isEmpty(response_1030.SignCard.ExpireDate)) {
                                if (ResourceExtractor.getBoolean2(com.fenberen.pay.base.R.bool.is_use_utc_time_zone)) {
                                    tempString += StringUtils.formatString(ResourceExtractor.getString2(com.fenberen.pay.base.R.string.Svip_tab_info_11), ServerDateUtils.formatUtcDate(response_1030.SignCard.ExpireDate, false));
                                } else {
                                    tempString += StringUtils.formatString(ResourceExtractor.getString2(com.fenberen.pay.base.R.string.Svip_tab_info_11), response_1030.SignCard.ExpireDate);
                                }
                            }

                            boolean hasPlusExpire = !TextUtils.isEmpty(response_1030.SignCard.plusExpireDate);
                            if (hasPlusExpire) {
                                if (!TextUtils.isEmpty(tempString)) {
                                    tempString = tempString + " | ";
                                }

                                if (ResourceExtractor.getBoolean2(com.fenberen.pay.base.R.bool.is_use_utc_time_zone)) {
                                    tempString = tempString + StringUtils.formatString(ResourceExtractor.getString2(com.fenberen.pay.base.R.string.Svip_tab_info_11), ServerDateUtils.formatUtcDate(response_1030.SignCard.plusExpireDate, false));
                                } else {
                                    tempString = tempString + StringUtils.formatString(ResourceExtractor.getString2(com.fenberen.pay.base.R.string.Svip_tab_info_11), response_1030.SignCard.plusExpireDate);
                                }
                            }

                            // The vipType badge shows only when a plus expiry exists and is set
                            // only in this branch; without a month card its visibility is left
                            // unchanged.
                            binding.vipType.setVisibility(hasPlusExpire ? View.VISIBLE : View.GONE);
                        } else {
                            // Without a month card, the server's remark text is shown as received.
                            tempString = response_1030.SignCard.noMonthCardRemark;
                        }

                        binding.subTitle.setText(tempString);
                        binding.subTitle.setSelected(response_1030.SignCard.HasMonthCard);
                    }
                }

                // This runs even for a null response, so the host activity's pay buttons update
                // after every change.
                if (getActivity() instanceof RechargeActivity) {
                    ((RechargeActivity) getActivity()).updatePayButtons();
                }
            }
        });

        getViewModel(UserViewModel.class).getUserLiveData().observe(SignCardFragment.this, new Observer<UserInfoData>() {
            @Override
            public void onChanged(UserInfoData userInfoData) {
                if (null != userInfoData) {
                    binding.header.setHeadUrl(userInfoData.userHeadImg);
                    binding.header.setVipHeadFrame(userInfoData.isVip, userInfoData.headFrameUrl);
                    binding.title.setText(userInfoData.nickName);
                }
            }
        });
    }

    /**
     * Pay code 0 skips the per-channel lookup, so the item's default ItemId is used.
     */
    @Override
    public PayParameterData getPayParameter(boolean repeatedCheck) {
        return buildPayParameter(repeatedCheck, 0);
    }

    @Override
    public PayParameterData buildPayParameter(boolean repeatedCheck, int payCode) {
        PayViewModel model = getViewModel(PayViewModel.class);
        if (model != null) {
            Response_1030.Response_1030_ChargeItem val = model.getSelectedChargeItem();
            if (val != null) {
                Response_1030 response_1030 = model.getPayPageData().getValue();
                if (response_1030 != null && response_1030.SignCard != null) {
                    Response_1030.Response_1030_SignCard card = response_1030.SignCard;

                    boolean hasExpire = !TextUtils.isEmpty(card.ExpireDate);
                    boolean hasPlusExpire = !TextUtils.isEmpty(card.plusExpireDate);
                    // A purchase is refused only when three things hold: the config disallows
                    // repeat buys, the caller asked for the check, and the selected type already
                    // has an expiry. Plus cards (1) check plusExpireDate and plain cards (0) check
                    // ExpireDate; any other cardType is never blocked.
                    if (!ResourceExtractor.getBoolean2(R.bool.can_repeat_buy_sign_card) && repeatedCheck && (
                            (val.cardType == 1 && hasPlusExpire) ||
                                    (val.cardType == 0 && hasExpire)
                    )) {
                        Toaster.postShortRes(R.string.has_sign_card_tip);
                        return null;
                    }
                }

                // A null response or a missing SignCard skips the repeat check and still builds
                // parameters.
                PayParameterData data = new PayParameterData();
                data.shopItemId = val.ShopItem;
                data.itemId = val.ItemId;
                data.payMoney = "" + val.NeedMoney;

                // For a nonzero code, the first allItemIdList entry whose code matches replaces
                // itemId. For example, payCode 12 with entries coded 24 and then 12 takes the
                // second entry's itemId. With no match, ItemId is kept.
                if (payCode != 0 && null != val.allItemIdList) {
                    final int size = val.allItemIdList.size();
                    for (int i = 0; i < size; i++) {
                        ChargeItemOther other = val.allItemIdList.get(i);
                        if (payCode == other.code) {
                            data.itemId = other.itemId;
                            break;
                        }
                    }
                }

                // paySource is copied only when page data exists; otherwise it is left at
                // PayParameterData's default.
                if (null != response_1030)
                    data.paySource = response_1030.paySource;
                return data;
            }
        }
        return null;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case com.jr.cdxs.ereader.R.id.kf_phone:
                // ACTION_DIAL opens the dialer with the number filled in, and the call is placed
                // only if the user confirms it.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + getString(com.fenberen.pay.base.R.string.service_phone_1));
                intent.setData(data);
                startActivity(intent);
                break;
            // Both copy cases show a toast from the same format resource, and only when
            // copyToClipboard reports success.
            case com.jr.cdxs.ereader.R.id.copy_qq_num:
                // 一键复制 qq
                if (copyToClipboard(getString(com.fenberen.pay.base.R.string.qq_service_num_recharge)))
                    Toaster.postShortText(ResourceExtractor.getFormattedString(R.string.copy_qq_to_clipboar, getString(com.fenberen.pay.base.R.string.qq_service_num_recharge)));
                break;
            case com.jr.cdxs.ereader.R.id.kf_email:
                if (copyToClipboard(getString(com.fenberen.pay.base.R.string.email_service_num_1)))
                    Toaster.postShortText(ResourceExtractor.getFormattedString(R.string.copy_qq_to_clipboar, getString(com.fenberen.pay.base.R.string.email_service_num_1)));
                break;
            default:
                break;
        }
        // The tracking call runs for every click, including ids that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    /**
     * Empty, so onPaySuccess has no visible effect on this page; the page redraws only when the
     * pay-page LiveData changes.
     */
    @Override
    public void refreshPayPage() {

    }
}
