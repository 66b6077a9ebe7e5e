/*
 * Shows a VIP offer panel, inflated from bundle_exit_vip_dialog_layout through the closable
 * view-stub base class, from which the reader can buy the offered item with a chosen payment
 * method. initView binds the layout, and setupViews wires the buy, rule-popup and close buttons
 * and creates the payment adapter. bindData then stores the ChargeAlertVipData, fills the texts
 * from its item and loads the payment list, so it depends on initView having run first. Picking a
 * payment method re-derives the shown item through RechargePayHelper and stores it in svipItem,
 * which the buy button turns into a pay URL. onShow reports element and recharge exposure under
 * READER_BACK_RECOMMEND.
 */
package com.tormelin.bookread.bundle;

import android.app.Activity;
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
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.analytics.ExposureReporter;
import com.tormelin.analytics.TrackConstants;
import com.tormelin.analytics.TrackConstants.AdPosition;
import com.tormelin.beandata.response.ChargeAlertVipData;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.beandata.response.ThirdPayInfo;
import com.tormelin.bookread.R;
import com.tormelin.bookread.databinding.BundleExitVipDialogLayoutBinding;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.readfile.ChapterInfoHelper;
import com.tormelin.bookread.text.readfile.HGapItemDecorator;
import com.tormelin.bookread.text.readfile.RechargePayHelper;
import com.tormelin.bookread.text.readfile.ThirdPayInfoInVipDialogAdapter;
import com.tormelin.common.recharge.RechargeHelper;
import com.tormelin.commonlib.common.ActionClickHelper;
import com.tormelin.commonlib.common.AppConfig;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.TipPopup;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.SpanTextUtils;
import com.tormelin.commonlib.view.SpanTextUtils.SpanStyle;
import com.tormelin.frame.inflate.ClosableViewStubHolder;
import com.tormelin.localprice.LocalPriceHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.xiaofeng.flowlayoutmanager.Alignment;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ExitVipDialog extends ClosableViewStubHolder<ChargeAlertVipData> {

    /**
     * Item currently shown and bought. It stays null until bindStoreItem receives a non-null item,
     * and while it is null the buy and rule buttons only record the click.
     */
    private StoreSvipDto svipItem;

    private BundleExitVipDialogLayoutBinding binding;

    private ThirdPayInfoInVipDialogAdapter payAdapter;

    /**
     * Fixed ad position whose adId tags both exposure reports and the buy click.
     */
    final AdPosition trackIds = TrackConstants.READER_BACK_RECOMMEND;

    private String trackPosition;

    /**
     * Data from the last bindData call. The reports read its original item, which stays the same
     * even after a payment choice replaces svipItem.
     */
    private ChargeAlertVipData chargeData;

    public ExitVipDialog(FragmentActivity activity) {
        super(activity, R.layout.bundle_exit_vip_dialog_layout);
    }

    private void setupViews() {
        // Gradient for the corner-mark label, with the last two of its eight radius arguments set
        // to 0.
        int[] gradientColor = {Color.parseColor("#f52e69"), Color.parseColor("#ff2120")};
        int dp = DimenUtils.dp(8f);

        GradientDrawable gradientDrawable = DrawableUtils.createGradientDrawable(binding.getRoot().getContext(), gradientColor, GradientDrawable.Orientation.LEFT_RIGHT,
                dp, dp, dp, dp, dp, dp, 0, 0);
        binding.chargeTip.setBackground(gradientDrawable);

        binding.bgView.setCornerRadii(DimenUtils.dp(20), DimenUtils.dp(20), 0, 0);
        boolean nightMode = ReadSettings.getInstance().isNightMode();
        // Semi-transparent overlay whose first four radius arguments are 20dp, matching the 20dp
        // corners given to bgView.
        GradientDrawable nightDrawable = DrawableUtils.createSolidDrawable(binding.getRoot().getContext(), Color.parseColor("#66000000"), DimenUtils.dp(20), DimenUtils.dp(20), DimenUtils.dp(20), DimenUtils.dp(20), 0, 0, 0, 0);
        binding.nightMask.setBackground(nightDrawable);
        // The dark mask is shown only in night mode, and hidden when night mode is off.
        if (nightMode) {
            binding.nightMask.setVisibility(View.VISIBLE);
        } else {
            binding.nightMask.setVisibility(View.GONE);
        }
        binding.btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 下单
                if (null != svipItem) {
                    List<ThirdPayInfo> list = payAdapter.getPayInfos();
                    // Uses an empty source when no data has been bound.
                    String paySource = chargeData == null ? "" : chargeData.paySource;

                    // Takes the first entry of the adapter's list, or null when that list is null
                    // or empty.
                    ThirdPayInfo selectedPay = list == null || list.isEmpty() ? null : list.get(0);
                    String payUrl = RechargePayHelper.getSvipPayUrl(svipItem, paySource, selectedPay, TrackConstants.READER_BACK_RECOMMEND);
                    RechargeHelper.trackRecharge(v);
                    ActionClickHelper.onAction(v, payUrl);

                    // 上报
                    AnalyticsReporter.reportClickPosition(trackPosition);
                    // The click reports with show=false, using the same element id that onShow
                    // reports with show=true.
                    reportElement(trackIds.adId, false);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        binding.questionIm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != svipItem) {
                    // The popup shows the item's ruleText at 270dp wide; its arrow is turned off
                    // when the host is TextViewerActivity.
                    Activity topActivity = ActivityUtils.getActivity(v);
                    TipPopup popup = new TipPopup(topActivity, svipItem.ruleText);
                    popup.setWidth(DimenUtils.dp(270f));
                    if (topActivity instanceof TextViewerActivity) {
                        popup.setShowArrow(false);
                    }
                    popup.setArrowPosition(0);
                    popup.setArrowIcon(R.drawable.arrow_top_black, Color.parseColor("#393939"));
                    popup.setArrowOffset(DimenUtils.dp(10f));
                    // Shifts the popup left by a quarter of the icon width; for example, a 48px
                    // icon gives an x offset of -12.
                    popup.showAsDropDown(v, -v.getMeasuredWidth() / 4, 0);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        binding.closeIm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Created only once, so running setupViews again keeps the existing adapter and its
        // selection.
        if (null == payAdapter) {
            payAdapter = new ThirdPayInfoInVipDialogAdapter(binding.getRoot().getContext());
            payAdapter.setOnItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked payment info is carried in the view tag under
                    // style_click_wrap_data. Marking it selected and refreshing every row moves
                    // the selection mark.
                    ThirdPayInfo selectedItem = (ThirdPayInfo) v.getTag(R.id.style_click_wrap_data);
                    payAdapter.setSelected(selectedItem);
                    payAdapter.notifyDataSetChanged();

                    if (null != svipItem) {
                        // The helper's result becomes svipItem through bindStoreItem, so the next
                        // choice is applied to this result, not to the item first bound.
                        StoreSvipDto result = RechargePayHelper.applySelectedPayToSvipDto(selectedItem, svipItem);
                        bindStoreItem(result);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        // Title size depends on AppConfig.langId: a value of exactly 7 uses the text_size_20
        // dimension, and any other value uses 31sp. Both sizes are set in pixels.
        if (AppConfig.langId == 7) {
            binding.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceExtractor.getDimension2(R.dimen.text_size_20));
        } else {
            binding.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.sp(31f));
        }
    }

    /**
     * Does nothing until the view, the bound data and its item all exist. item.actLeftTime is
     * passed where the reporter takes the banner id.
     */
    private void reportElement(String elementId, boolean show) {
        if (null == binding) {
            return;
        }
        if (null == chargeData) {
            return;
        }
        StoreSvipDto item = chargeData.item;
        if (null == item) {
            return;
        }

        int actBannerId = item.actLeftTime;

        ExposureReporter.reportElementExposure(binding.getRoot(), ChapterInfoHelper.getChapterInfo(getActivity()), actBannerId, item.eleSensorsData, item.sensorsData, elementId, show);
    }

    /**
     * Unlike reportElement, this does not check binding, so it relies on onShow having done so.
     */
    private void reportRechargeExpose() {
        if (null == chargeData) {
            return;
        }
        StoreSvipDto item = chargeData.item;
        if (null == item) {
            return;
        }

        int actBannerId = item.actLeftTime;
        ExposureReporter.reportRechargeExposure(binding.getRoot(), ChapterInfoHelper.getChapterInfo(getActivity()), actBannerId, item.rechargeSensorsData, trackIds.adId);
    }

    /**
     * Primary text is bold at 1.5 times size. A secondary text, if present, goes on a second line,
     * struck through, tinted and fixed at 11sp. An empty primary leaves the button text unchanged
     * even when a secondary is given.
     */
    private void setButtonText(String primary, String secondary) {
        if (TextUtils.isEmpty(primary)) {
            return;
        }
        if (null == binding) {
            return;
        }
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        SpanStyle spanStyle = new SpanStyle();
        spanStyle.relativeSize = 1.5f;
        spanStyle.fontStyle = Typeface.BOLD;
        CharSequence s = SpanTextUtils.buildStyled(primary, spanStyle);
        spanBuilder.append(s);
        if (!TextUtils.isEmpty(secondary)) {
            spanBuilder.append("\n");
            SpannableString levelText = new SpannableString(secondary);
            levelText.setSpan(new StrikethroughSpan(), 0, secondary.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            levelText.setSpan(new ForegroundColorSpan(Color.parseColor("#88482303")), 0, secondary.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            levelText.setSpan(new AbsoluteSizeSpan(DimenUtils.sp(11f)), 0, secondary.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanBuilder.append(levelText);
        }
        binding.btnOk.setText(spanBuilder);
    }

    /**
     * An empty title keeps whatever text was shown before.
     */
    private void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        binding.title.setText(title);
        // Posted so that it runs after layout, when the measured size is known; before layout both
        // values would be 0 and the gradient would collapse. The shader spans the title box
        // diagonally, and CLAMP extends the end colors beyond it.
        binding.title.post(new Runnable() {
            @Override
            public void run() {
                int height = binding.title.getMeasuredHeight();
                int wdith = binding.title.getMeasuredWidth();
                LinearGradient backgroundGradient = new LinearGradient(0, 0, wdith, height, new
                        int[]{Color.parseColor("#fffcdc"), Color.parseColor("#ffe3b1")}, null, Shader.TileMode.CLAMP);
                binding.title.getPaint().setShader(backgroundGradient);
                binding.title.postInvalidate();
            }
        });
    }

    @Override
    protected void bindData(View inflateView, ChargeAlertVipData vipData) {
        chargeData = vipData;
        bindStoreItem(vipData.item);

        setPayInfoList(vipData.payInfoList);
    }

    public void setPayInfoList(ArrayList<ThirdPayInfo> payInfoList) {
        // The first method starts out selected; a null or empty list leaves the previous selection
        // in place.
        if (null != payInfoList && !payInfoList.isEmpty()) {
            payAdapter.setSelected(payInfoList.get(0));
        }

        FlowLayoutManager layoutManager = new FlowLayoutManager(1);
        layoutManager.setAlignment(Alignment.CENTER);
        layoutManager.setAutoMeasureEnabled(true);
        binding.payWay.setLayoutManager(layoutManager);
        // Added only once, so repeated calls do not stack 20dp gaps.
        if (binding.payWay.getItemDecorationCount() == 0) {
            binding.payWay.addItemDecoration(new HGapItemDecorator(DimenUtils.dp(20f)));
        }
        binding.payWay.setAdapter(payAdapter);
        payAdapter.setData(payInfoList, false);

        // The row is shown only for two or more methods. With one method it is hidden, but the
        // adapter still holds it for the buy button.
        if (null != payInfoList && payInfoList.size() > 1) {
            binding.payWay.setVisibility(View.VISIBLE);
        } else {
            binding.payWay.setVisibility(View.GONE);
        }
    }

    /**
     * A null item is ignored, and the previous item stays on screen.
     */
    public void bindStoreItem(StoreSvipDto item) {
        if (null == item) {
            return;
        }
        svipItem = item;
        setTitle(item.title);
        String btnText = item.btnText;
        // 本地价格
        if (item.btnTextIsPrice && item.chargeType == 0) {
            btnText = LocalPriceHelper.INSTANCE.getPriceText(btnText, item.itemId, item.code);
        }

        String oldPrice = item.originalTitle;
        // 本地价格
        if (item.chargeType == 0) {
            oldPrice = LocalPriceHelper.INSTANCE.getPriceText(oldPrice, item.itemId, item.code, item.originalTitleFloat, item.price);
        }
        setButtonText(btnText, oldPrice);
        // An empty cornerMark hides the label.
        if (TextUtils.isEmpty(item.cornerMark)) {
            binding.chargeTip.setVisibility(View.GONE);
        } else {
            binding.chargeTip.setVisibility(View.VISIBLE);
            binding.chargeTip.setText(item.cornerMark);
        }
        binding.subTitle.setText(SpanTextUtils.buildColoredText(binding.getRoot().getContext(), item.subTitle, Color.parseColor("#ff564e"), false, false, 0));
    }

    @Override
    protected void onShow() {
        super.onShow();

        // Returns early when the layout was never bound, so no exposure is reported for a view
        // that does not exist.
        if (null == binding) {
            return;
        }
        reportElement(trackIds.adId, true);
        reportRechargeExpose();
    }

    @Override
    protected void initView(@NonNull View view) {
        binding = BundleExitVipDialogLayoutBinding.bind(view);
        setupViews();
    }

    public StoreSvipDto getSvipItem() {
        return svipItem;
    }

    public String getTrackPosition() {
        return trackPosition;
    }

    /**
     * Position sent to reportClickPosition on a buy click; it stays null unless set before the
     * click.
     */
    public void setTrackPosition(String trackPosition) {
        this.trackPosition = trackPosition;
    }
}
