/*
 * Binds recharge card data to pages of a ViewPager2 and shapes how those pages sit beside each
 * other. For each CardInfo the holder picks one of five color styles from BundleDrawableFactory
 * and fills the price, totals and gift rows. It hides rows whose data is empty or unchanged, binds
 * a countdown through CountDownManager, and moves the question icon depending on whether a corner
 * mark is shown. Tapping the gift box or the question icon opens ChargeRewardPopupWindow for that
 * card. onRefresh and onUpdate let outside code re-run the countdown binding and the dim overlay
 * without a full rebind.
 */
package com.tormelin.bookread.bundle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.view.ViewCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.analytics.HolderCallback;
import com.tormelin.analytics.RefreshCallback;
import com.tormelin.beandata.response.Response_3708;
import com.tormelin.bookread.R;
import com.tormelin.bookread.databinding.SmallBundleItemLayoutBinding;
import com.tormelin.bookread.lib.util.StringUtils2;
import com.tormelin.bookread.text.readfile.ClippedPageView;
import com.tormelin.bookread.text.textpanel.UpdateListener;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.commonlib.view.SpanTextUtils;
import com.tormelin.common.CountDownManager;
import com.tormelin.common.view.HtmlImageHelper;
import com.tormelin.frame.activity.ActivityHelper;
import com.tormelin.localprice.LocalPriceHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SmallBundleAdapter extends AbsRecycleViewAdapter<Response_3708.CardInfo, SmallBundleAdapter.ViewHolder>
        implements ViewPager2.PageTransformer {
    private View.OnClickListener clickListener;
    private CountdownView.CountdownListener<CustomCountDowView> countdownListener;
    private ClippedPageView.Releasable pageListener;
    private BundleDrawableFactory drawableFactory;
    /**
     * Passed to each holder at creation and called from onRefresh after the countdown is bound
     * again.
     */
    private final HolderCallback<ViewHolder, Response_3708.CardInfo> callBack;

    public SmallBundleAdapter(Context context, HolderCallback<ViewHolder, Response_3708.CardInfo> callBack) {
        super(context);
        this.callBack = callBack;
        drawableFactory = new BundleDrawableFactory();
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        // Each page moves left by 1.5 times 13dp per unit of position; at density 3, 13dp is 39px,
        // so the page at position 1 shifts 58.5px left. With more than one card every page is
        // drawn at 95% around its center, while a single card stays at full size.
        page.setTranslationX(-(StringUtils2.dpToPx(13.0f) * 1.5f * position));
        float scaleFactor = getItemCount() > 1 ? 0.95f : 1f;
        page.setScaleX(scaleFactor);
        page.setScaleY(scaleFactor);
        page.setPivotX(page.getWidth() / 2);
        page.setPivotY(page.getHeight() / 2);
    }

    private boolean dayNightEnabled = false;

    public void setDayNightEnabled(boolean enabled) {
        dayNightEnabled = enabled;
    }

    @Override
    public @NonNull ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The countdown listener is read only when a holder is created, so setCountdownListener
        // must be called before the pager builds holders; later calls do not reach existing ones.
        return new ViewHolder(inflateView(R.layout.small_bundle_item_layout, parent), countdownListener, callBack);
    }

    /**
     * When an HTML image finishes loading, releases the page listener if one has been set.
     */
    private HtmlImageHelper.LoadCallback successCallback = new HtmlImageHelper.LoadCallback() {
        @Override
        public void onSuccess() {
            if (pageListener != null) {
                pageListener.release();
            }
        }
    };

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setCountdownListener(CountdownView.CountdownListener<CustomCountDowView> listener) {
        this.countdownListener = listener;
    }

    public void setPageListener(ClippedPageView.Releasable listener) {
        this.pageListener = listener;
    }

    public static class ViewHolder extends AbsRecycleViewHolder<Response_3708.CardInfo> implements RefreshCallback,UpdateListener, View.OnClickListener {
        public SmallBundleItemLayoutBinding binding;
        private final HolderCallback<ViewHolder, Response_3708.CardInfo> callBack;

        public ViewHolder(View itemView, CountdownView.CountdownListener<CustomCountDowView> listener,
                          HolderCallback<ViewHolder, Response_3708.CardInfo> callBack) {
            super(itemView);
            binding = SmallBundleItemLayoutBinding.bind(itemView);
            this.callBack = callBack;
            // Original gift amounts are drawn with strike-through; bindData shows them only when
            // they differ from the current amount.
            binding.onceOriginGiftMoneyTv.getPaint().setFlags(binding.onceOriginGiftMoneyTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            binding.monthOriginGiftMoneyTv.getPaint().setFlags(binding.monthOriginGiftMoneyTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // A 10dp rounded overlay in #66000000, about 40% black, covers the card; onUpdate
            // decides whether it is visible.
            binding.fg.setBackground(DrawableUtils.createRoundRect(itemView.getContext(), Color.parseColor("#66000000"), DimenUtils.dp2px(10f)));

            binding.cdv.setCountdownListener(1000, listener);
            // Sets the overlay's initial visibility before any data is bound.
            onUpdate();

            int dp9 = DimenUtils.dp2px(9f);
            int dp5 = DimenUtils.dp2px(5f);
            GradientDrawable drawable = DrawableUtils.createGradientDrawable(itemView.getContext(), new int[]{Color.parseColor("#fddba1"),
                            Color.parseColor("#fdd694")},
                    GradientDrawable.Orientation.LEFT_RIGHT, 0, 0, 0);

            // GradientDrawable radii come in x/y pairs for top-left, top-right, bottom-right and
            // bottom-left, so only the top-right (9dp) and bottom-left (5dp) corners are rounded.
            drawable.setCornerRadii(new float[]{0, 0, dp9, dp9, 0, 0, dp5, dp5});
            ViewCompat.setBackground(binding.itemCorner, drawable);
        }

        @Override
        public void bindData(Response_3708.CardInfo item, int position) {
            // A null card leaves the holder showing whatever it showed before.
            if (item == null) {
                return;
            }

            // colorStyle is read as 1-based: 0 and 1 both map to index 0. applyColorStyle wraps
            // larger values, so 7 becomes 6 and then style 1.
            applyColorStyle(Math.max(0, item.colorStyle - 1));

            // The card is stored on both clickable views so onClick can find it without the
            // adapter position.
            binding.onceGiftBox.setTag(R.id.style_click_wrap_data, item);
            binding.questionIm.setTag(R.id.style_click_wrap_data, item);

            binding.onceGiftBox.setOnClickListener(this);
            binding.questionIm.setOnClickListener(this);

            binding.allNumTv.setText(item.totalStr);
            binding.moreGainTv.setText(item.extPercent);
            binding.moreGainTv.setVisibility(TextUtils.isEmpty(item.extPercent) ? View.GONE : View.VISIBLE);
            binding.onceMoneyTv.setText(item.atOnceGetMoneyStr);
            binding.onceGiftMoneyTv.setText(item.atOnceGetGiftStr);
            binding.onceOriginGiftMoneyTv.setText(item.atOnceGetGiftOrginStr);
            // The struck-through original shows only when it is non-empty and not equal, ignoring
            // case, to the current amount.
            boolean onceGold = !TextUtils.isEmpty(item.atOnceGetGiftOrginStr)
                    && !item.atOnceGetGiftOrginStr.equalsIgnoreCase(item.atOnceGetGiftStr);
            binding.onceOriginGiftMoneyTv.setVisibility(onceGold ? View.VISIBLE : View.GONE);

            binding.monthGiftMoneyTv.setText(item.finalMonthGetGiftStr);
            binding.monthOriginGiftMoneyTv.setText(item.finalMonthGetGiftOrginStr);
            boolean monthGold = !TextUtils.isEmpty(item.finalMonthGetGiftOrginStr)
                    && !item.finalMonthGetGiftOrginStr.equalsIgnoreCase(item.finalMonthGetGiftStr);
            binding.monthOriginGiftMoneyTv.setVisibility(monthGold ? View.VISIBLE : View.GONE);

            // Both values must be positive, which also rules out division by zero. The per-day
            // figure uses integer division, so 100 over 30 days shows 3.
            if (item.canSignDays > 0 && item.finalMonthGetGift > 0) {
                binding.monthGiftMoneyPerDay.setText(String.valueOf(item.finalMonthGetGift / item.canSignDays));
                binding.signPerDayGroup.setVisibility(View.VISIBLE);
            } else {
                binding.signPerDayGroup.setVisibility(View.GONE);
            }

            String priceTag = LocalPriceHelper.INSTANCE.getPriceText(item.title, item.itemId, item.code);
            binding.priceTv.setText(SpanTextUtils.scaleNumbers(binding.getRoot().getContext(), priceTag, 1.3f));

            // The gift boxes show only when the card lists extra rewards, which are what the popup
            // displays.
            boolean rewardExists = item.extCardRewards != null && !item.extCardRewards.isEmpty();
            binding.onceGiftBox.setVisibility(rewardExists ? View.VISIBLE : View.GONE);
            binding.onceAddGiftBox.setVisibility(rewardExists ? View.VISIBLE : View.GONE);

            // Any nonzero amount, negative included, shows the instant-gift row.
            boolean hasGiftAtOnce = item.atOnceGetGift != 0;
            binding.onceAddGiftMoney.setVisibility(hasGiftAtOnce ? View.VISIBLE : View.GONE);
            binding.onceGiftMoneyIm.setVisibility(hasGiftAtOnce ? View.VISIBLE : View.GONE);
            binding.onceGiftMoneyTv.setVisibility(hasGiftAtOnce ? View.VISIBLE : View.GONE);

            String dayText = StringUtils.formatString(ResourceExtractor.getString2(R.string.package_acquirecheck), item.canSignDays);

            binding.monthGainTitle.setText(dayText);
            // bindCountDown sets the countdown view's visibility, so it must run before that
            // visibility is read on the next line.
            CountDownManager.bindCountDown(item, binding.cdv);
            boolean isCountDownVisible = binding.cdv.getVisibility() == View.VISIBLE;

            // The corner mark needs non-empty text and a hidden countdown; a visible countdown
            // always hides it.
            boolean showCorner = !TextUtils.isEmpty(item.cornerMark) && !isCountDownVisible;
            binding.itemCorner.setVisibility(showCorner ? View.VISIBLE : View.GONE);

            // With a corner mark the question icon sits next to the extra-gain label, otherwise in the top right corner
            if (showCorner) {
                // Cloning from the root requires it to be a ConstraintLayout. Because holders are
                // reused, this branch clears the right anchor set by the other branch, then ties
                // the icon to the right of moreGainTv and aligns it vertically with it.
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(binding.getRoot());
                constraintSet.clear(binding.questionIm.getId(), ConstraintSet.RIGHT);
                constraintSet.connect(binding.questionIm.getId(), ConstraintSet.TOP,
                        binding.moreGainTv.getId(), ConstraintSet.TOP);
                constraintSet.connect(binding.questionIm.getId(), ConstraintSet.BOTTOM,
                        binding.moreGainTv.getId(), ConstraintSet.BOTTOM);
                constraintSet.connect(binding.questionIm.getId(), ConstraintSet.LEFT,
                        binding.moreGainTv.getId(), ConstraintSet.RIGHT);
                constraintSet.applyTo(binding.getRoot());
                binding.itemCorner.setText(item.cornerMark);
            } else {
                // Clears the left, top and bottom anchors the corner branch may have set, then
                // pins the icon to the parent (id 0) top with a 9dp margin and to the parent
                // right.
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(binding.getRoot());
                constraintSet.clear(binding.questionIm.getId(), ConstraintSet.LEFT);
                constraintSet.clear(binding.questionIm.getId(), ConstraintSet.TOP);
                constraintSet.clear(binding.questionIm.getId(), ConstraintSet.BOTTOM);
                constraintSet.connect(binding.questionIm.getId(), ConstraintSet.TOP,
                        0, ConstraintSet.TOP, DimenUtils.dp2px(9f));
                constraintSet.connect(binding.questionIm.getId(), ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT);
                constraintSet.applyTo(binding.getRoot());
            }
        }

        /**
         * styleIndex is taken modulo 5, and every color, background and icon below comes from the
         * shared BundleDrawableFactory instance.
         */
        private void applyColorStyle(int styleIndex) {
            int style = styleIndex % 5;
            BundleDrawableFactory factory = BundleDrawableFactory.getInstance();
            int primaryColor = factory.getPrimaryTextColor(style);
            int secondaryColor = factory.getSecondaryTextColor(style);
            int tertiaryColor = factory.getCornerColor(style);
            int quaternaryColor = factory.getTipColor(style);
            int priceColor = factory.getHighlightTextColor(style);

            binding.priceTv.setTextColor(priceColor);
            binding.allNumTv.setTextColor(primaryColor);
            binding.total.setTextColor(primaryColor);
            binding.onceMoneyTv.setTextColor(primaryColor);
            binding.onceGiftMoneyTv.setTextColor(primaryColor);
            binding.monthGiftMoneyTv.setTextColor(primaryColor);

            binding.monthGainTitle.setTextColor(tertiaryColor);
            binding.onceGainTitle.setTextColor(tertiaryColor);

            binding.onceOriginGiftMoneyTv.setTextColor(secondaryColor);
            binding.monthOriginGiftMoneyTv.setTextColor(secondaryColor);
            binding.onceAddGiftBox.setTextColor(secondaryColor);
            binding.onceAddGiftMoney.setTextColor(secondaryColor);

            binding.monthLeftKuo.setTextColor(quaternaryColor);
            binding.monthRightKuo.setTextColor(quaternaryColor);
            binding.monthGiftMoneyPerDay.setTextColor(quaternaryColor);
            binding.monthDallyTip.setTextColor(quaternaryColor);

            binding.topBg.setBackground(factory.createLayeredBackground(style));
            binding.questionIm.setImageResource(factory.getQuestionIcon(style));

            int highlightResId = factory.getHighlightIcon(style);
            // A resource id of 0 means the style has no highlight icon, so the view is hidden.
            if (highlightResId != 0) {
                binding.highLight.setImageResource(highlightResId);
                binding.highLight.setVisibility(View.VISIBLE);
            } else {
                binding.highLight.setVisibility(View.GONE);
            }

            // The countdown's time and word text share the stroke color, and the time background
            // uses the accent color.
            binding.cdv.setTimeBgColor(factory.getAccentColor(style));
            binding.cdv.setTimeTextColor(factory.getStrokeColor(style));
            binding.cdv.setWordTextColor(factory.getStrokeColor(style));
        }

        @Override
        public void onUpdate() {
            if (binding == null) {
                return;
            }
            // When ActivityHelper.isViewEnabled reports true for the root, the overlay becomes
            // invisible; otherwise the 40% black overlay dims the card.
            boolean dayNightEnabled = ActivityHelper.isViewEnabled(binding.getRoot());
            binding.fg.setVisibility(dayNightEnabled ? View.INVISIBLE : View.VISIBLE);
        }

        @Override
        public void onRefresh() {
            // Re-binds only the countdown from the holder's current data and then notifies the
            // callback. Nothing happens when no card is held.
            Response_3708.CardInfo item = getData();
            if (item != null && binding != null) {
                CountDownManager.bindCountDown(item, binding.cdv);
                if (callBack != null) {
                    callBack.onBindHolder(this);
                }
            }
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            Context context = v.getContext();
            // Only the gift box and the question icon open the popup, and only when their tag
            // holds a CardInfo; the analytics helper is told of every click.
            if (v == binding.onceGiftBox || v == binding.questionIm) {
                Object data = v.getTag(R.id.style_click_wrap_data);
                if (data instanceof Response_3708.CardInfo) {
                    new ChargeRewardPopupWindow(context, (Response_3708.CardInfo) data).show();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Returns 0 when the binding or the countdown view is null; otherwise returns the
         * countdown view's remaining time.
         */
        public int getCountdownLeftTime() {
            if (binding != null && binding.cdv != null) {
                return binding.cdv.getLeftTime();
            }
            return 0;
        }
    }
}
