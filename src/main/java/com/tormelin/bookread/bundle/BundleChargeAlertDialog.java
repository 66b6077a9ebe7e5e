/*
 * Shows an SVIP purchase offer with a choice of payment method. The public initView binds the
 * layout once, adds the root to an optional container at the bottom, and then the private initView
 * wires the buttons and creates the pay adapter. bindData and setPayWayList use that adapter, so
 * they need initView to have run first. bindData stores the alert data, fills the pay list with
 * its first entry preselected, and renders the item after applying the selected method to it.
 * Choosing another method re-applies it and re-renders. The confirm button builds a pay URL from
 * vipItem, the first selected method, paySource and sourceType, then reports a click and a
 * non-exposure track. onShow reports both exposures.
 */
package com.tormelin.bookread.bundle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.analytics.ExposureReporter;
import com.tormelin.analytics.TrackConstants;
import com.tormelin.beandata.response.ChargeAlertVipData;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.bookread.R;
import com.tormelin.bookread.databinding.BundleDialog2LayoutBinding;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.readfile.HGapItemDecorator;
import com.tormelin.bookread.text.readfile.RechargePayHelper;
import com.tormelin.bookread.text.readfile.ThirdPayInfoInVipDialogAdapter;
import com.tormelin.commonlib.common.ActionClickHelper;
import com.tormelin.commonlib.common.AppConfig;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.TipPopup;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.SpanTextUtils;
import com.tormelin.frame.inflate.ClosableViewStubHolder;
import com.tormelin.localprice.LocalPriceHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.xiaofeng.flowlayoutmanager.Alignment;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class BundleChargeAlertDialog extends ClosableViewStubHolder<ChargeAlertVipData> {

    private BundleDialog2LayoutBinding binding;
    /**
     * The last non-null data given to bindData; it supplies paySource at click time, or an empty
     * string before any bind.
     */
    private ChargeAlertVipData alertData;

    /**
     * With this constructor there is no container, so initView does not attach the root anywhere.
     */
    public BundleChargeAlertDialog(FragmentActivity activity) {
        super(activity, R.layout.bundle_dialog_2_layout);
    }

    private void initView() {
        int[] ints = {Color.parseColor("#f52e69"), Color.parseColor("#ff2120")};
        int radius = DimenUtils.dp2px(8);
        // GradientDrawable takes corner radii as x,y pairs in the order top-left, top-right,
        // bottom-right, bottom-left. This rounds three corners by 8dp and leaves the bottom-left
        // square.
        GradientDrawable drawable = DrawableUtils.createGradientDrawable(binding.getRoot().getContext(), ints, GradientDrawable.Orientation.LEFT_RIGHT, new float[]{radius, radius, radius, radius, radius, radius, 0, 0});
        binding.chargeTip.setBackground(drawable);

        binding.btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Without a bound item the click only reaches the autotrack call. Only the first
                // selected pay method is used, and it is null when none is selected.
                if (vipItem != null) {
                    List<ThirdPayInfo> payList = payAdapter.getSelectedItems();
                    String paySource = alertData == null ? "" : alertData.paySource;
                    ThirdPayInfo payInfo = (payList == null || payList.isEmpty()) ? null : payList.get(0);
                    ActionClickHelper.handleAction(v, RechargePayHelper.getSvipPayUrl(vipItem, paySource, payInfo, sourceType));
                    AnalyticsReporter.reportClickPosition(trackPosition);
                    reportPayTrack(false);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        binding.title.setMaxWidth(DimenUtils.dp2px(220));
        binding.questionIm.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (vipItem != null) {
                    Activity activity = com.tormelin.commonlib.common.ActivityUtils.findActivity(v);
                    // The tip shows the item's rule text. Background dimming is turned off inside
                    // TextViewerActivity, and the tip is shifted left by a quarter of the icon's
                    // measured width.
                    TipPopup popup = new TipPopup(activity, vipItem.ruleText);
                    popup.setWidth(DimenUtils.dp2px(270));

                    if (activity instanceof TextViewerActivity) {
                        popup.setDimBackground(false);
                    }
                    popup.setShowMode(0);
                    popup.setArrowStyle(R.drawable.arrow_top_black, Color.parseColor("#393939"));
                    popup.setArrowMargin(DimenUtils.dp2px(10));
                    popup.showAtView(v, -v.getMeasuredWidth() / 4, 0);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        binding.closeIm.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                notifyClose();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        // 选择支付方式
        if (payAdapter == null) {
            // The adapter is created once. Later initView calls keep it, and with it the current
            // selection.
            payAdapter = new ThirdPayInfoInVipDialogAdapter(binding.getRoot().getContext());
            payAdapter.setItemClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The clicked method comes from the view tag. It becomes the single selection,
                    // and the list is redrawn. When an item is shown, the method is applied to the
                    // current vipItem and the result is rendered and stored as the new vipItem.
                    ThirdPayInfo payInfo = (ThirdPayInfo) v.getTag(R.id.style_click_wrap_data);
                    payAdapter.setSelectedItem(payInfo);
                    payAdapter.notifyDataSetChanged();

                    if (vipItem != null) {
                        StoreSvipDto applied = RechargePayHelper.applySelectedPayToSvipDto(payInfo, vipItem);
                        bindItem(applied);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        // Language id 7 uses a dimension resource for the title size; all others use 31sp
        // converted to pixels.
        if (AppConfig.langId == 7) {
            binding.title.setTextSize(TypedValue.COMPLEX_UNIT_PX,  ResourceExtractor.getDimension2(R.dimen.text_size_20));
        } else {
            binding.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.sp2px(31.0f));
        }
    }

    /**
     * The flag is true when called from onShow and false after a confirm click. The position is
     * always 0, and the ad id comes from sourceType.
     */
    private void reportPayTrack(boolean exposure) {
        int position = getPosition();
        ExposureReporter.reportElementExposure(binding.getRoot(), null,
                position, getEleSensorsData(),
                getSensorsData(), sourceType.adId, exposure);
    }

    private void reportRechargeExpose() {
        int position = getPosition();
        ExposureReporter.reportRechargeExposureWithoutChapter(binding.getRoot(), position, getRechargeSensorsData(), sourceType.adId);
    }

    /**
     * These three getters return an empty string when no item is bound, so reporting never
     * receives a null from them.
     */
    private String getEleSensorsData() {
        return vipItem == null ? "" : vipItem.eleSensorsData;
    }

    private String getSensorsData() {
        return vipItem == null ? "" : vipItem.sensorsData;
    }


    private String getRechargeSensorsData() {
        return vipItem == null ? "" : vipItem.rechargeSensorsData;
    }

    private void setButtonText(String text, String sp) {
        // Empty text leaves the button's previous label unchanged. The main text is bold and
        // scaled by 1.3. A non-empty sp goes on a second line as 11sp struck-through colored text.
        if (TextUtils.isEmpty(text)) return;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpanTextUtils.SpanStyle textStyle = new SpanTextUtils.SpanStyle();
        textStyle.sizeScale = 1.3f;
        textStyle.typefaceStyle = Typeface.BOLD;
        builder.append(SpanTextUtils.createSpan(text, textStyle));

        if (!TextUtils.isEmpty(sp)) {
            builder.append("\n");
            SpannableString spannableString = new SpannableString(sp);
            spannableString.setSpan(new StrikethroughSpan(), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#88482303")), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(DimenUtils.sp2px(11f)), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spannableString);
        }

        binding.btnOk.setText(builder);
    }

    /**
     * 大标题渲染渐变颜色#fffcdc 到#ffe3b1
     *
     * @param title 大标题文案
     */
    private void setTitleText(String title) {
        if (TextUtils.isEmpty(title)) return;
        if (this.binding == null) return;
        this.binding.title.setText(title);
        // The gradient is posted so it is built after layout, when the measured width and height
        // are known. It runs diagonally from the top-left to the bottom-right of the text box and
        // clamps beyond it.
        this.binding.title.post(new Runnable() {
            @Override
            public void run() {
                int height = binding.title.getMeasuredHeight();
                int width = binding.title.getMeasuredWidth();
                int[] colors = {Color.parseColor("#fffcdc"), Color.parseColor("#ffe3b1")};
                Shader shader = new LinearGradient(0, 0, width, height, colors, null, Shader.TileMode.CLAMP);
                binding.title.getPaint().setShader(shader);
                binding.title.postInvalidate();
            }
        });
    }

    /**
     * Created by initView; it holds the pay methods and the selection that bindData and the
     * confirm button read.
     */
    private ThirdPayInfoInVipDialogAdapter payAdapter;
    /**
     * Optional parent into which initView adds the inflated root, aligned to the bottom.
     */
    private ViewGroup container;
    private StoreSvipDto vipItem;
    private String trackPosition;
    /**
     * Defaults to POPUP; its adId goes into every exposure and track report, and it is passed to
     * the pay URL builder.
     */
    private TrackConstants.AdPosition sourceType = TrackConstants.POPUP;

    @Override
    protected void bindData(View view, ChargeAlertVipData data) {
        // Null data is ignored, so the previous alertData and item stay on screen.
        if (data == null) {
            return;
        }
        this.alertData = data;
        setPayWayList(data.payInfoList);
        // setPayWayList has just preselected the first method, so here the item shown is normally
        // already adjusted for it.
        List<ThirdPayInfo> infoList = payAdapter.getSelectedItems();
        if (infoList != null && !infoList.isEmpty()) {
            StoreSvipDto applied = RechargePayHelper.applySelectedPayToSvipDto(infoList.get(0), data.item);
            bindItem(applied);
        } else {
            bindItem(data.item);
        }
    }

    /**
     * A non-empty list preselects its first entry. A new layout manager is set on each call, but
     * the gap decoration is added only once, so gaps do not grow on rebinds. The list is visible
     * only with two or more methods; a single method stays selected but hidden.
     */
    public void setPayWayList(ArrayList<ThirdPayInfo> payWayList) {
        if (payWayList != null && !payWayList.isEmpty()) {
            payAdapter.setSelectedItem(payWayList.get(0));
        }
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager(1);
        flowLayoutManager.setAlignment(Alignment.CENTER);
        flowLayoutManager.setAutoMeasureEnabled(true);
        binding.payWay.setLayoutManager(flowLayoutManager);
        if (binding.payWay.getItemDecorationCount() == 0) {
            binding.payWay.addItemDecoration(new HGapItemDecorator( DimenUtils.dp2px(20)));
        }
        binding.payWay.setAdapter(payAdapter);

        payAdapter.setDataArray(payWayList, false);
        if (payWayList != null && payWayList.size() > 1) {
            binding.payWay.setVisibility(View.VISIBLE);
        } else {
            binding.payWay.setVisibility(View.GONE);
        }
    }
    /**
     * The item must be non-null, since its fields are read directly. Prices are localized only
     * when chargeType is 0. The button text is localized only if it is marked as a price. The
     * struck-through original text is then derived from that possibly localized button text,
     * together with the original price and current price.
     */
    public void bindItem(StoreSvipDto item) {
        this.vipItem = item;
        setTitleText(item.title);

        // SVIP购买按钮本地化适配
        String btnText = item.btnText;
        if (item.chargeType == 0 && item.btnTextIsPrice) {
            btnText = LocalPriceHelper.INSTANCE.getPriceText(btnText, item.itemId, item.code);
        }
        String sp = item.originalTitle;
        if (item.chargeType == 0 && !TextUtils.isEmpty(sp)) {
            sp = LocalPriceHelper.INSTANCE.getPriceText(btnText, item.itemId, item.code, item.originalTitleFloat, item.price);
        }
        setButtonText(btnText, sp);
        // An empty corner mark hides the badge; otherwise it shows the text.
        if (TextUtils.isEmpty(item.cornerMark)) {
            binding.chargeTip.setVisibility(View.GONE);
        } else {
            binding.chargeTip.setVisibility(View.VISIBLE);
            binding.chargeTip.setText(item.cornerMark);
        }

        binding.subTitle.setText(SpanTextUtils.formatColorText(binding.getRoot().getContext(), item.subTitle, Color.parseColor("#ff564e"), false, false, 0));
    }
    private int getPosition() {
        // 位置固定为0
        return 0;
    }

    @Override
    protected void onShow() {
        // Exposures are reported after the base class has handled showing.
        super.onShow();
        reportPayTrack(true);
        reportRechargeExpose();
    }

    @Override
    protected void initView(@NonNull View view) {
        // Runs only for the first view. It attaches the root to the container with full width and
        // wrapped height, then wires listeners; later calls do nothing.
        if (null == binding) {
            binding = BundleDialog2LayoutBinding.bind(view);
            if (container != null) {
                FrameLayout.LayoutParams params =
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.BOTTOM;
                container.addView(binding.getRoot(), params);
            }
            initView();
        }
    }

    public StoreSvipDto getVipItem() {
        return this.vipItem;
    }

    /**
     * Variant that also records a parent container; the layout is added to it on first initView.
     */
    public BundleChargeAlertDialog(Context context, ViewGroup container) {
        super(context, R.layout.bundle_dialog_2_layout);
        this.container = container;
    }

    public String getTrackPosition() {
        return trackPosition;
    }

    /**
     * Position string reported with each confirm click.
     */
    public void setTrackPosition(String trackPosition) {
        this.trackPosition = trackPosition ;
    }
}
