/*
 * Builds a bottom-sheet dialog for buying VIP or SVIP membership from a Response_10301 reply. The
 * holder binds and styles the layout views, and the constructor fills the item list and wires
 * every listener. updateSelection switches between the VIP, SVIP and SVIP-upgrade item sets and
 * recomputes which controls are enabled. Confirming with the agreement checked and exactly one
 * item selected passes the pay type, the item fields and paySource to the PayListener; the dialog
 * itself does not pay. Click analytics ids are offsets from trackPath, so setTrackPath should be
 * called before the dialog is used.
 */
package com.tormelin.reader.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.fenberen.pay.base.R;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.beandata.user.VipData;
import com.tormelin.beandata.vip.Response_10301;
import com.tormelin.commonlib.common.AppConfig;
import com.tormelin.commonlib.common.BaseBottomSheetDialog;
import com.tormelin.commonlib.common.ColorUtils;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ResultActivity;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.ndaction.NdActionRunner;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.PayConfig;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.commonlib.view.DrawableTextView;
import com.tormelin.commonlib.view.ExpandableHeightListView;
import com.tormelin.commonlib.view.ViewUtils;
import com.tormelin.reader.adapter.VipChargeAdapter;
import com.tormelin.reader.utils.TextColorUtils;
import com.tormelin.reader.webview.WebBrowserLauncher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import reader.changdu.com.reader.databinding.LayoutChangXiangVipCahrgeBinding;

/**
 * VIP特权购买弹窗
 */
public class VipChargeDialog extends BaseBottomSheetDialog<VipChargeDialog.VipChargeHolder> {
    /**
     * Starts from the configured default pay type; in non-Google builds it decides which pay
     * button is preselected, and the open button overwrites it from the selected button just
     * before calling onPay.
     */
    int payType = PayConfig.getDefaultPayType();
    private PayListener payListener;
    private Response_10301 response;
    VipChargeAdapter chargeAdapter;
    /**
     * Base for click analytics ids: VIP tab reports trackPath+1, SVIP tab +2, confirm +3 and
     * agreement toggle +4; it stays 0 until setTrackPath is called.
     */
    private long trackPath;
    /**
     * Callback that receives the purchase request; onCancel is declared here but is not called
     * anywhere in this class.
     */
    public interface PayListener {
        void onPay(int payType, String shopItem, String goodsId, int consumMoney, String noticeID, String paySource);
        void onCancel();
    }

    public VipChargeDialog(ResultActivity resultActivity, Response_10301 response, VipData userVip, int index) {
        super(resultActivity.getActivity());
        final Activity activity = resultActivity.getActivity();
        this.response = response;
        final VipChargeHolder holder = getViewHolder();
        chargeAdapter = new VipChargeAdapter(activity);
        holder.chargeList.setAdapter(chargeAdapter);
        // Initial list; updateSelection below replaces it with the item set for the chosen tab.
        chargeAdapter.setDataArray(response.getItems());

        holder.vipTab.setText(response.vipTitle);
        holder.svipTab.setText(response.svipTitle);
        // The resource text uses %d, which is switched to %s because the month count goes in as a
        // colour-marked string, e.g. vipUpMonth 3 becomes "3" wrapped in #d27900 markup before
        // Html.fromHtml renders it; a null vipUpSvipInfo shows 0.
        String tip = ResourceExtractor.getString2(R.string.Svip_tab_info_9).replace("%d", "%s");
        String vipUpTip = StringUtils.formatString(tip,
                TextColorUtils.formatColorText(String.valueOf(response.vipUpSvipInfo == null ? 0 : response.vipUpSvipInfo.vipUpMonth), "#d27900"));
        holder.vipUpInfo.setText(Html.fromHtml(vipUpTip));

        // Clamps index to the two tabs only for picking the view, e.g. index 2 picks the SVIP tab
        // and -1 the VIP tab, while the unclamped index goes to updateSelection, where 2 on the
        // SVIP tab means upgrade mode.
        int tabIndex = Math.max(0, Math.min(index, holder.tabs.length - 1));
        updateSelection(holder.tabs[tabIndex], index);

        View.OnClickListener tabClickListener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Position in the tabs array (0 VIP, 1 SVIP) doubles as selectIndex, so clicking
                // the SVIP tab always leaves upgrade mode.
                int index = Arrays.asList(getViewHolder().tabs).indexOf(v);
                AnalyticsReporter.reportClickPositionId(trackPath + index + 1);
                updateSelection(v, index);
            }
        };
        for (View tab : holder.tabs) {
            tab.setOnClickListener(tabClickListener);
        }

        //点击商品
        holder.chargeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter keeps the selection, and the open button reads it back through
                // getSelectItems.
                Response_10301.Response_10301_ChargeItem item = chargeAdapter.getItem(position);
                chargeAdapter.setSelectItem(item);
                chargeAdapter.notifyDataSetChanged();
            }
        });

        // Google builds hide the pay-way row; other builds hide the auto-renew tip and its joining
        // text, and preselect the wx or ali button from payType.
        if (ResourceExtractor.getBoolean2(R.bool.use_google)) {
            holder.payWaysLayout.setVisibility(View.GONE); //Google充值不需要支付选项
        } else {
            holder.bottomAndView.setVisibility(View.GONE);
            holder.autoRenewTip.setVisibility(View.GONE);
            if (payType == wxPayType) {
                holder.wxPayButton.setSelected(true);
            } else {
                holder.aliPayButton.setSelected(true);
            }
        }

        //前往SVIP专区
        holder.goSvipButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Ignores repeat clicks on this view within 1000 ms.
                if (!ClickUtils.isClickAllowed(v.getId(), 1000))
                    return;

                // Opens the SVIP web area only when the reply carries a non-empty URL; otherwise
                // the click does nothing.
                if (response != null && response.vipUpSvipInfo != null && !TextUtils.isEmpty(response.vipUpSvipInfo.svipWebUrl)) {
                    NdActionRunner.create(resultActivity).handleUrlWithCallback(null, response.vipUpSvipInfo.svipWebUrl, null, null);
                }
            }
        });
        holder.switchButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Reads the Boolean tag that the SVIP branch of updateSelection stores, flips it,
                // and reselects the SVIP tab with index 2 (upgrade items) or 1 (regular SVIP
                // items); the cast needs that tag to have been set.
                boolean isUpSvip = !(boolean)v.getTag();
                v.setTag(isUpSvip);
                updateSelection(getViewHolder().svipTab, isUpSvip ? 2 : 1);
            }
        });

        holder.vipUpInfo.setOnClickListener(v -> {
            // Skips the popup once the activity is finishing or destroyed, so no popup is attached
            // to a dead window.
            if (activity.isFinishing() || activity.isDestroyed())
                return;
            VipUpInfoPopup popup = new VipUpInfoPopup(activity, response.vipUpSvipInfo);
            popup.showAboveAnchor(v);
        });

        //协议选中
        holder.readAgreementCheck.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                AnalyticsReporter.reportClickPositionId(trackPath + 4);
                // Toggling the agreement sets the open button's enabled state directly from the
                // check alone, without the buy flags that updateSelection also weighs.
                holder.readAgreementCheck.setSelected(!holder.readAgreementCheck.isSelected());
                holder.openButton.setEnabled(holder.readAgreementCheck.isSelected());
            }
        });

        //确认开通
        holder.openButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                //检查是否阅读协议
                if (!holder.readAgreementCheck.isSelected()) {
                    Toaster.postShortRes(R.string.read_tip);
                } else {
                    AnalyticsReporter.reportClickPositionId(trackPath + 3);
                    //支付方式
                    if (holder.wxPayButton.isSelected()) {
                        payType = wxPayType;
                    } else if (holder.aliPayButton.isSelected()) {
                        payType = aliPayType;
                    }

                    //只有一个选中商品时才发起支付
                    Response_10301.Response_10301_ChargeItem chargeItem = null;
                    List<Response_10301.Response_10301_ChargeItem> chargeItemList = chargeAdapter.getSelectItems();
                    // Zero or several selected items send nothing, and the click then has no
                    // visible effect.
                    if (chargeItemList.size() == 1) {
                        chargeItem = chargeItemList.get(0);
                    }

                    if (chargeItem != null && payListener != null) {
                        // noticeID is always passed as an empty string.
                        payListener.onPay(payType, chargeItem.shopItem, chargeItem.itemId, chargeItem.needMoney, "", response.paySource);
                    }
                }
            }
        });

        if (userVip != null) {
            holder.vipRightTitle.setText(userVip.rightTitle);
        }

        // Both links share one listener; each view's tag holds its base URL from string resources.
        holder.autoRenewTip.setOnClickListener(urlClickListener);
        holder.vipTipView.setOnClickListener(urlClickListener);
        holder.autoRenewTip.setTag(ResourceExtractor.getString2(R.string.auto_tip_agreement));
        holder.vipTipView.setTag(ResourceExtractor.getString2(R.string.vip_tip_agreement));
    }

    /**
     * Initialised as a field, so it already exists when the constructor body attaches it above.
     */
    View.OnClickListener urlClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            Object obj = v.getTag();
            if (obj instanceof String) {
                String url = (String)obj;
                // Appends the product id and mt=4 as a query that starts with "?", so a base URL U
                // becomes U?client_proid=<productX>&mt=4.
                WebBrowserLauncher.open(context, url +  "?client_proid="
                    + AppConfig.productX + "&mt=4");
            }
        }
    };

    /**
     * Redraws the dialog for a tab. It marks only the given view selected, scrolls to the top,
     * loads the matching item set with its first item selected, and recomputes whether the open
     * button and agreement check are enabled. selectIndex matters only on the SVIP tab, where 2
     * together with canUpSvip() selects the upgrade items.
     */
    private void updateSelection(View select, final int selectIndex) {
        final VipChargeHolder holder = getViewHolder();
        for (View v : holder.tabs) {
            v.setSelected(select == v);
        }
        getViewHolder().binding.scrollView.fullScroll(View.FOCUS_UP);

        // bGoogle holds true when the use_google flag is false; the branches below go by that
        // value.
        boolean bGoogle = !ResourceExtractor.getBoolean2(R.bool.use_google);
        boolean isSvip = select == holder.svipTab;
        // The SVIP note panel shows only on the SVIP tab, and only when bGoogle is true.
        holder.svipNotePanel.setVisibility(isSvip && bGoogle ? View.VISIBLE : View.GONE);
        if (!isSvip) { //VIP
            holder.vipUpInfo.setVisibility(View.GONE);
            setChargeItems(response.vipItems);
            chargeAdapter.setItemViewType(0);
            // The open button is enabled when the agreement is checked and either bGoogle is true
            // or vipBtnInfo reports vipIsBuy; e.g. bGoogle false, agreement checked and vipIsBuy
            // false gives a disabled button.
            boolean bAgreement = holder.readAgreementCheck.isSelected();
            boolean bEnabled;
            if (bAgreement) {
                if (bGoogle) {
                    bEnabled = true;
                } else {
                    bEnabled = response.vipBtnInfo != null && response.vipBtnInfo.vipIsBuy;
                }
            } else {
                bEnabled = false;
            }
            holder.openButton.setEnabled(bEnabled);

            boolean readAgree;
            if (bGoogle) {
                readAgree = true;
            } else {
                readAgree = response.vipBtnInfo != null && response.vipBtnInfo.vipIsBuy;
            }
            // The agreement check becomes unclickable when the VIP item can't be bought, so
            // toggling it cannot re-enable the open button.
            holder.readAgreementCheck.setEnabled(readAgree);
        } else { //SVIP
            // Example: with canUpSvip() true and selectIndex 2 the upgrade info shows and
            // upVipItems load with adapter view type 1; with selectIndex 1 getItems() loads with
            // view type 0.
            boolean bUpSvip = response.canUpSvip() && selectIndex == 2;
            holder.vipUpInfo.setVisibility(bUpSvip ? View.VISIBLE : View.GONE);
            ArrayList<Response_10301.Response_10301_ChargeItem> items = bUpSvip ? response.upVipItems : response.getItems();
            chargeAdapter.setItemViewType(bUpSvip ? 1 : 0);
            setChargeItems(items);
            holder.switchButton.setText(bUpSvip ? R.string.Svip_tab_button_1 : R.string.Svip_tab_button_2);
            holder.switchButton.setVisibility(response.canUpSvip() ? View.VISIBLE : View.GONE);
            // The switch button's click listener reads this tag back to decide which mode comes
            // next.
            holder.switchButton.setTag(bUpSvip);

            // Same rule as the VIP branch, but checks upSvipIsBuy in upgrade mode and svipIsBuy
            // otherwise.
            boolean available = bGoogle || (response.vipBtnInfo != null && (bUpSvip ? response.vipBtnInfo.upSvipIsBuy : response.vipBtnInfo.svipIsBuy));
            boolean bAgreement = holder.readAgreementCheck.isSelected();
            holder.openButton.setEnabled(available && bAgreement);

            holder.readAgreementCheck.setEnabled(available);
        }
    }

    /**
     * Replaces the adapter data and preselects the first item; for an empty list no selection call
     * is made.
     */
    private void setChargeItems(List<Response_10301.Response_10301_ChargeItem> list) {
        chargeAdapter.setDataArray(list);
        if (list.size() > 0) {
            chargeAdapter.setSelectItem(list.get(0));
        }
    }

    /**
     * Binds the layout views and styles the tabs and open button with state drawables. As click
     * listener it also makes the two pay buttons a mutually exclusive pair.
     */
    public static class VipChargeHolder implements BaseBottomSheetDialog.ViewHolder, View.OnClickListener {
        ExpandableHeightListView chargeList;
        DrawableTextView wxPayButton;
        DrawableTextView aliPayButton;
        LinearLayout payWaysLayout;
        TextView readAgreementCheck; //协议选中
        TextView vipTipView;
        TextView bottomAndView; //and
        TextView autoRenewTip;
        TextView openButton; //确认开通
        TextView vipRightTitle;
        TextView vipTab, svipTab, vipUpInfo;
        TextView goSvipButton, switchButton;
        LinearLayout svipNotePanel;
        View tabsLayout;
        View[] tabs;
        LayoutChangXiangVipCahrgeBinding binding;
        @Override
        public void bindView(View view) {
            binding = LayoutChangXiangVipCahrgeBinding.bind(view);
            chargeList = binding.items;
            wxPayButton = binding.wxPay;
            aliPayButton = binding.aliPay;
            payWaysLayout = binding.payWays;
            readAgreementCheck = binding.readEd;
            vipTipView = binding.vipTip;
            bottomAndView = binding.bottomAnd;
            autoRenewTip = binding.autoTip;
            openButton = binding.doOpen;
            vipRightTitle = binding.vipRightTitleTip;
            vipTab = binding.tabVip;
            svipTab = binding.tabSvip;
            goSvipButton = binding.goSvip;
            switchButton = binding.switchVip;
            svipNotePanel = binding.panelSvipNote;
            vipUpInfo = binding.vipUpInfo;
            tabsLayout = binding.vipTabs;

            chargeList.setExpanded(true);
            chargeList.setTouchable(true);
            // Background and text colour follow the enabled state, grey #d4d4d4 with #666666 text
            // while disabled.
            ViewCompat.setBackground(openButton, DrawableUtils.getEnabledStateDrawable(
                    DrawableUtils.createRoundDrawable(view.getContext(), Color.parseColor("#d4d4d4"), 0),
                    openButton.getContext().getResources().getDrawable(com.jr.cdxs.ereader.R.drawable.bg_btn_open_vip)));
            openButton.setTextColor(ColorUtils.getEnabledColorStateList(Color.parseColor("#666666"), ResourceExtractor.getColor5(R.color.uniform_text_1)));
            svipTab.setTextColor(ColorUtils.getSelectedColorStateList(ResourceExtractor.getColor5(R.color.uniform_text_21), Color.parseColor("#b37101")));
            Drawable tabBkn = DrawableUtils.getSelectedStateDrawable(
                    DrawableUtils.createRoundDrawable(view.getContext(), Color.parseColor("#e5e5e5"), 0),
            DrawableUtils.createRoundDrawable(view.getContext(), Color.parseColor("#f3f3f3"), 0));
            ViewUtils.setBackground(svipTab, tabBkn);
            vipTab.setTextColor(ColorUtils.getSelectedColorStateList(ResourceExtractor.getColor5(R.color.uniform_text_21), Color.parseColor("#b37101")));
            tabBkn = DrawableUtils.getSelectedStateDrawable(
                    DrawableUtils.createRoundDrawable(view.getContext(), Color.parseColor("#e5e5e5"), 0),
                    DrawableUtils.createRoundDrawable(view.getContext(), Color.parseColor("#f3f3f3"), 0));
            ViewCompat.setBackground(vipTab, tabBkn);

            // This order fixes the tab indices, 0 VIP and 1 SVIP, which the tab click listener and
            // the constructor's clamping rely on.
            tabs = new View[] { vipTab, svipTab };

            // The agreement starts checked.
            readAgreementCheck.setSelected(true);

            boolean bGoogle = ResourceExtractor.getBoolean2(R.bool.use_google);
            // Tabs and the SVIP note are visible only in Google builds; updateSelection then sets
            // the note panel's visibility again for each tab change.
            tabsLayout.setVisibility(bGoogle ? View.VISIBLE : View.GONE);
            svipNotePanel.setVisibility(bGoogle ? View.VISIBLE : View.GONE);

            aliPayButton.setOnClickListener(this);
            wxPayButton.setOnClickListener(this);

            binding.payHelpHintView.setText(Html.fromHtml(ResourceExtractor.getString2(R.string.vips_buy_dialog_pay_tip)));
            binding.payTip.setVisibility(!ResourceExtractor.getBoolean2(R.bool.use_google) ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Handles only the two pay buttons: clicking either one selects it and clears the
            // other.
            if (id == com.jr.cdxs.ereader.R.id.ali_pay || id == com.jr.cdxs.ereader.R.id.wx_pay) {
                aliPayButton.setSelected(v == aliPayButton);
                wxPayButton.setSelected(v == wxPayButton);
            }
        }
    }

    public void setPayListener(PayListener payListener) {
        this.payListener = payListener;
    }

    /**
     * Values passed to onPay as payType for the ali and wx buttons.
     */
    private final int aliPayType = 3;
    private final int wxPayType = 14;

    public void setTrackPath(long trackPath) {
        this.trackPath = trackPath;
    }

    @Override
    protected View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(com.jr.cdxs.ereader.R.layout.layout_chang_xiang_vip_cahrge, null);
    }

    @Override
    protected VipChargeHolder createViewHolder() {
        return new VipChargeHolder();
    }
}
