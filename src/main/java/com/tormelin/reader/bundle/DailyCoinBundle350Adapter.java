/*
 * Binds purchasable daily-coin bundle cards (Response_3708.CardInfo) into styled cards, each with
 * a countdown, an instant-reward group, a monthly-reward group and a price button.
 * onCreateViewHolder gives every new holder the adapter's shared click listener and countdown
 * listener. bindData then applies a colour style chosen by colorStyle, binds the countdown, and
 * shows or hides each part based on the card's values. onRefresh re-registers the countdown and
 * reports an exposure event. The four-entry style arrays are indexed by colorStyle minus one, and
 * each getter falls back when the index is out of range.
 */
package com.tormelin.reader.bundle;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.tormelin.analytics.ExposureReporter;
import com.tormelin.analytics.RefreshCallback;
import com.tormelin.analytics.TrackConstants;
import com.tormelin.beandata.response.Response_3708;
import com.tormelin.common.CountDownManager;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.commonlib.view.SpanTextUtils;
import com.tormelin.localprice.LocalPriceHelper;
import com.jr.cdxs.ereader.R;

import java.util.ArrayList;

public class DailyCoinBundle350Adapter extends AbsRecycleViewAdapter<Response_3708.CardInfo, DailyCoinBundle350Adapter.DailyCoinViewHolder> {
    /**
     * This listener is shared by every card and attached to descBg when a holder is created. It
     * must therefore be set before the list first creates views; holders that already exist keep
     * the old listener. The clicked card can be read back from the style_click_wrap_data tag that
     * bindData sets.
     */
    private View.OnClickListener clickListener;

    /**
     * Like clickListener, this is handed to each countdown view only in onCreateViewHolder, so it
     * has to be set before the holders are built.
     */
    private CountdownView.CountdownListener<CustomCountDowView> countdownListener;

    @NonNull
    @Override
    public DailyCoinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        DailyCoinViewHolder viewHolder = new DailyCoinViewHolder(inflateView(R.layout.item_daily_coin_bundle_350, parent));
        viewHolder.descBg.setOnClickListener(clickListener);
        viewHolder.countDownView.setCountdownListener(1000, countdownListener);
        return viewHolder;
    }

    public DailyCoinBundle350Adapter(Context context) {
        super(context);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setCountdownListener(CountdownView.CountdownListener<CustomCountDowView> listener) {
        this.countdownListener = listener;
    }

    /**
     * The holder implements RefreshCallback, so onRefresh can be driven from outside to refresh
     * the countdown and the exposure reporting without a rebind.
     */
    static class DailyCoinViewHolder extends AbsRecycleViewHolder<Response_3708.CardInfo> implements RefreshCallback {
        /**
         * These are translucent fills for the once, month and description backgrounds, one per
         * style index 0 to 3. getTintDrawable uses white for any index outside this range.
         */
        private int[] tintColors = new int[]{
                Color.parseColor("#66ffffff"),
                Color.parseColor("#66ffffff"),
                Color.parseColor("#66ffffff"),
                Color.parseColor("#665f5c78")
        };
        private int[] emptyColors = new int[0];
        /**
         * These are header background drawables, one per style index, used for topBg.
         */
        private int[] bgResIds = new int[]{
                R.drawable.bundle_top_type1_bg,
                R.drawable.bundle_top_type2_bg,
                R.drawable.bundle_top_type3_bg,
                R.drawable.bundle_top_type4_bg
        };
        /**
         * These are two-stop gradients for the price button in its styled state, one pair per
         * style index.
         */
        private int[][] gradientColors = {
                {Color.parseColor("#ec8a65"), Color.parseColor("#d85e4c")},
                {Color.parseColor("#df6052"), Color.parseColor("#c84473")},
                {Color.parseColor("#a56345"), Color.parseColor("#903935")},
                {Color.parseColor("#feddaa"), Color.parseColor("#f8c58b")}
        };
        /**
         * These are price text colours for the enabled state, one per style index; the disabled
         * state always uses grey.
         */
        private int[] stateTextColors = new int[]{
                Color.parseColor("#FFFFFF"),
                Color.parseColor("#FFFFFF"),
                Color.parseColor("#FFFFFF"),
                Color.parseColor("#5A2848")
        };
        /**
         * These are background colours for the once and month flag tags, one per style index.
         */
        private int[] flagColors = new int[]{
                Color.parseColor("#ffffff"),
                Color.parseColor("#ffffff"),
                Color.parseColor("#ffffff"),
                Color.parseColor("#5f5d72")
        };
        /**
         * These are two-stop card gradients per style index, read through getCardGradient.
         */
        private int[][] cardGradientColors = {
                {Color.parseColor("#FFF9F3"), Color.parseColor("#FFE1D3")},
                {Color.parseColor("#FFFFFF"), Color.parseColor("#FFE1D3")},
                {Color.parseColor("#FFF9F3"), Color.parseColor("#FFE1D3")},
                {Color.parseColor("#FFEDCF"), Color.parseColor("#FFEEC4")}
        };
        /**
         * This colour is used for every view in allTextViews, and for the total views through
         * getPriceColor.
         */
        private int[] bottomTextColors = new int[]{
                Color.parseColor("#af4438"),
                Color.parseColor("#bf4465"),
                Color.parseColor("#b25349"),
                Color.parseColor("#ffeed0")
        };
        private TextView priceView;
        private TextView percentView;
        private CustomCountDowView countDownView;

        //一个月数值
        private TextView monthGiftView;
        //原价
        private TextView monthOldGiftView;
        private TextView monthPerDayView;
        //左括号
        private TextView monthLeftBracket;
        //日礼金提示
        private TextView monthTipView;

        //右括号
        private TextView monthRightBracket;

        // 单次购买值类
        private TextView onceCoinView;
        private TextView onceGiftView;
        //原价
        private TextView onceOldGiftView;
        private ImageView onceGiftImage;

        // 总和
        private TextView totalNumView;
        private TextView totalTextView;
        private TextView descView;
        // 单次购买背景
        private View onceBg;
        // 包月购买背景
        private View monthBg;
        // 标题背景
        private View topBg;
        private TextView monthFlagView;
        private TextView onceFlagView;
        private View descBg;


        //额外奖励主面板
        private View extraGroup;
        // 单次购买分组
        private View onceGroup;
        // 包月购买分组
        private View monthGroup;

        //按样式统一着色的文本数组
        private TextView[] allTextViews;

        //标签视图
        public TextView cornerView;

        /**
         * View lookups and any decoration that does not depend on card data happen once here.
         * Everything style-dependent is rebuilt in applyStyle on each bind.
         */
        public DailyCoinViewHolder(View itemView) {
            super(itemView);
            Context context = itemView.getContext();
            priceView = itemView.findViewById(R.id.bottom_price_and_bg);
            percentView = itemView.findViewById(com.fenberen.pay.base.R.id.percent);

            GradientDrawable percentDrawable = DrawableUtils.createGradient(context, new int[]{Color.parseColor("#fd7165"), Color.parseColor("#ff739c")}, GradientDrawable.Orientation.TL_BR);
            // The corner radii are x/y pairs in the order top-left, top-right, bottom-right,
            // bottom-left. Here that gives top-left 12dp, top-right and bottom-right 9dp, and a
            // square bottom-left corner.
            percentDrawable.setCornerRadii(new float[]{DimenUtils.dp2px(12), DimenUtils.dp2px(12), DimenUtils.dp2px(9), DimenUtils.dp2px(9), DimenUtils.dp2px(9), DimenUtils.dp2px(9), 0, 0});
            percentView.setBackground(percentDrawable);

            countDownView = itemView.findViewById(R.id.count_down);
            countDownView.setTimeBgWidth(DimenUtils.dp2px(15));

            int timeRadius = DimenUtils.dp2px(6);
            int timeRadiusBottom = DimenUtils.dp2px(1);
            countDownView.setBackground(DrawableUtils.createCornersDrawable(context,
                    Color.parseColor("#fcdaaa"),
                    0,
                    0,
                    new float[]{timeRadius, timeRadius, timeRadiusBottom, timeRadiusBottom, timeRadius, timeRadius, timeRadiusBottom, timeRadiusBottom}
                    )
            );

            monthGiftView = itemView.findViewById(R.id.month_act_gift);
            monthOldGiftView = itemView.findViewById(R.id.month_act_old_gift);
            monthOldGiftView.setAlpha(0.6f);
            monthPerDayView = itemView.findViewById(R.id.month_gift_money_per_day);
            monthPerDayView.setAlpha(0.6f);
            monthLeftBracket = itemView.findViewById(R.id.month_left_kuo);
            monthLeftBracket.setAlpha(0.6f);
            monthTipView = itemView.findViewById(R.id.month_dally_tip);
            monthTipView.setAlpha(0.6f);
            monthRightBracket = itemView.findViewById(R.id.month_right_kuo);
            monthRightBracket.setAlpha(0.6f);

            onceCoinView = itemView.findViewById(R.id.once_coin);
            onceGiftView = itemView.findViewById(R.id.once_act_gift);
            onceOldGiftView = itemView.findViewById(R.id.once_act_old_gift);
            onceGiftImage = itemView.findViewById(R.id.once_gift_img);

            totalNumView = itemView.findViewById(R.id.total_num);
            totalTextView = itemView.findViewById(R.id.total_text);
            descView = itemView.findViewById(R.id.desc_tv);

            onceBg = itemView.findViewById(R.id.once_bg);
            monthBg = itemView.findViewById(R.id.month_bg);
            topBg = itemView.findViewById(R.id.top_bg);
            monthFlagView = itemView.findViewById(R.id.month_flag);
            onceFlagView = itemView.findViewById(R.id.once_flag);

            descBg = itemView.findViewById(R.id.desc_bg);
            extraGroup = itemView.findViewById(R.id.extra_group);
            onceGroup = itemView.findViewById(R.id.group_once);
            monthGroup = itemView.findViewById(R.id.group_month);

            // The strike-through flag is ORed in, so the paint flags the view already has are
            // kept.
            onceOldGiftView.setPaintFlags(onceOldGiftView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            onceOldGiftView.setAlpha(0.6f);

            monthOldGiftView.setPaintFlags(monthOldGiftView.getPaintFlags()
                    | Paint.STRIKE_THRU_TEXT_FLAG);
            monthOldGiftView.setAlpha(0.6f);

            // All of these views get the style's bottom text colour in applyStyle. The total views
            // and the price button are coloured separately.
            allTextViews = new TextView[]{
                    onceCoinView,onceGiftView,onceOldGiftView,
                    monthGiftView,monthOldGiftView,monthPerDayView,
                    descView,
                    onceFlagView,monthFlagView,
                    monthLeftBracket,monthTipView,monthRightBracket,
            };
            cornerView = itemView.findViewById(R.id.item_corner);

            int radius = DimenUtils.dp2px(5);
            GradientDrawable cornerDrawable = DrawableUtils.createStyledGradient(context,
                    new int[]{Color.parseColor("#fddba1"), Color.parseColor("#fdd694")},
                    GradientDrawable.Orientation.LEFT_RIGHT, 0, 0, 0);
            // In x/y pairs this gives the corner mark rounded top-left and bottom-right corners of
            // 5dp, while the other two corners stay square.
            cornerDrawable.setCornerRadii(new float[]{
                    radius, radius,
                    0, 0,
                    radius, radius,
                    0, 0
            });
            ViewCompat.setBackground(cornerView, cornerDrawable);
        }

        /**
         * colorStyle is 1-based and is clamped at 0 after subtracting one. For example, colorStyle
         * 0 or -2 gives index 0, colorStyle 3 gives 2, and colorStyle 7 gives 6. Index 6 is out of
         * range, so every getter returns its first entry, except the tint, which becomes white.
         */
        private void applyStyle(Response_3708.CardInfo data) {
            int index = data.colorStyle - 1;
            index = Math.max(0, index);
            int resId = getBgResource(index);
            topBg.setBackgroundResource(resId);


            // A new drawable is built for each view instead of sharing one. This is because an
            // Android Drawable keeps its bounds and callback for a single view at a time.
            Drawable onceDrawable = getTintDrawable(index);
            onceBg.setBackground(onceDrawable);
            Drawable monthDrawable = getTintDrawable(index);
            monthBg.setBackground(monthDrawable);
            Drawable descDrawable = getTintDrawable(index);
            descBg.setBackground(descDrawable);
            for(TextView tv : allTextViews){
                tv.setTextColor(getBottomTextColor(index));
            }

            totalNumView.setTextColor(getPriceColor(index));
            totalTextView.setTextColor(getPriceColor(index));

            int monthTagColor = getFlagColor(index);
            GradientDrawable monthTagDrawable = DrawableUtils.createRoundDrawable(itemView.getContext(), monthTagColor, 0);
            // These flag tags are rounded 8dp at the top-left and 10dp at the bottom-right, and
            // square at the other two corners.
            monthTagDrawable.setCornerRadii(new float[]{DimenUtils.dp2px(8), DimenUtils.dp2px(8), 0, 0, DimenUtils.dp2px(10), DimenUtils.dp2px(10), 0, 0});
            monthFlagView.setBackground(monthTagDrawable);

            int onceTagColor = getFlagColor(index);
            GradientDrawable onceTagDrawable = DrawableUtils.createRoundDrawable(itemView.getContext(), onceTagColor, 0);
            onceTagDrawable.setCornerRadii(new float[]{DimenUtils.dp2px(8), DimenUtils.dp2px(8), 0, 0, DimenUtils.dp2px(10), DimenUtils.dp2px(10), 0, 0});
            onceFlagView.setBackground(onceTagDrawable);

            int[] gradientColors = getGradientColors(index);
            // The styled gradient is square at the top, 7dp by 10dp at the bottom-right, and 10dp
            // at the bottom-left.
            GradientDrawable gdBottom = DrawableUtils.createGradient(itemView.getContext(), gradientColors, GradientDrawable.Orientation.LEFT_RIGHT);
            gdBottom.setCornerRadii(new float[]{0, 0, 0, 0,
                    DimenUtils.dp2px(7), DimenUtils.dp2px(10),
                    DimenUtils.dp2px(10), DimenUtils.dp2px(10)});

            GradientDrawable gdBottom2 = DrawableUtils.createGradient(itemView.getContext(), new int[]{Color.parseColor("#E8E8E8"), Color.parseColor("#DDDDDD")}, GradientDrawable.Orientation.LEFT_RIGHT);
            gdBottom2.setCornerRadii(new float[]{0, 0, 0, 0,
                    DimenUtils.dp2px(10), DimenUtils.dp2px(10),
                    DimenUtils.dp2px(10), DimenUtils.dp2px(10)
            });
            // DrawableUtils combines the grey gradient and the styled gradient into one selector
            // keyed on the enabled state. bindData switches that state through
            // priceView.setEnabled based on hasBuy.
            Drawable dr = DrawableUtils.createEnabledSelector(gdBottom2, gdBottom);
            priceView.setBackground(dr);

            int stateTextColor = getStateTextColor(index);
            // A ColorStateList uses the first entry whose state matches. An enabled button gets
            // the style colour, and any other state falls through to the wildcard grey.
            ColorStateList csl = new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_enabled}, StateSet.WILD_CARD},
                    new int[]{stateTextColor, Color.parseColor("#929292")});
            priceView.setTextColor(csl);


        }

        /**
         * This is a clamped lookup; an index outside 0 to 3 returns the first gradient pair.
         */
        private int[] getCardGradient(int index) {
            if (index >= 0 && index < cardGradientColors.length) {
                return cardGradientColors[index];
            }
            return cardGradientColors[0];
        }

        @Override
        public void onRefresh() {

            // If no card is bound yet, there is nothing to refresh or report.
            final Response_3708.CardInfo item = getData();

            if (item == null){
                return;
            }

            CountDownManager.addCountDown(item, countDownView);
            // The remaining time is read after addCountDown, so the value passed to the report
            // comes from the view's state after the countdown is registered.
            final int leftTime = countDownView.getLeftTime();
            ExposureReporter.reportRechargeExposureIfVisible(itemView,
                    null,
                    leftTime,
                    item.rechargeSensorsData,
                    TrackConstants.COUPON_WELFARE.adId, true);
        }

        @Override
        public void bindData(Response_3708.CardInfo data, int position) {
            // A null card returns early, so a reused holder keeps whatever it showed for its
            // previous card.
            if (data == null) {
                return;
            }

            applyStyle(data);
            CountDownManager.bindCountDown(data, countDownView);
            // The visibility is read only after bindCountDown, because that call runs first and
            // decides how the countdown is shown.
            boolean isCountdownShow = countDownView.getVisibility() == View.VISIBLE;

            // The corner mark and the countdown never show together. The mark appears only when
            // cornerMark is non-empty and the countdown is not visible.
            boolean showCornerView = !TextUtils.isEmpty(data.cornerMark) && !isCountdownShow;
            cornerView.setVisibility(showCornerView ? View.VISIBLE : View.GONE);
            if (showCornerView) {
                cornerView.setText(data.cornerMark);
            }

            // The card is stored on the clickable background so the shared click listener can tell
            // which card was tapped.
            descBg.setTag(com.fenberen.pay.base.R.id.style_click_wrap_data, data);
            totalNumView.setText(String.valueOf(data.totalStr));


            // canSignDays is inserted into the package_acquirecheck template and used as the month
            // flag's text.
            String canSignDays = StringUtils.formatString(ResourceExtractor.getString2(com.fenberen.pay.base.R.string.package_acquirecheck), data.canSignDays);
            monthFlagView.setText(canSignDays);

            boolean hasPercent = !TextUtils.isEmpty(data.extPercent);
            percentView.setVisibility(hasPercent ? View.VISIBLE : View.GONE);
            // The text is cleared when the badge is hidden, so a reused holder does not carry over
            // an old percentage.
            percentView.setText(hasPercent ? data.extPercent : "");

            // The once group is hidden as a whole when atOnceGetMoney is 0 or less. Its inner
            // views are then left as they were.
            boolean hasOnceCoin = data.atOnceGetMoney > 0;
            onceGroup.setVisibility(hasOnceCoin ? View.VISIBLE : View.GONE);
            if (hasOnceCoin) {
                onceCoinView.setText(String.valueOf(data.atOnceGetMoneyStr));
                boolean hasOnceGift = data.atOnceGetGift > 0;
                onceGiftView.setVisibility(hasOnceGift ? View.VISIBLE : View.GONE);
                onceGiftImage.setVisibility(hasOnceGift ? View.VISIBLE : View.GONE);
                if (hasOnceGift) {
                    onceGiftView.setText(String.valueOf(data.atOnceGetGiftStr));
                }

                // The struck-through original is shown only when a gift is shown, the original is
                // positive, and it differs from the gift. For example, gift 50 with original 80
                // shows 80 crossed out, while 80 with 80 hides it.
                boolean hasOnceOrigin = hasOnceGift && data.atOnceGetGiftOrgin > 0 && data.atOnceGetGift != data.atOnceGetGiftOrgin;
                onceOldGiftView.setVisibility(hasOnceOrigin ? View.VISIBLE : View.GONE);
                if (hasOnceOrigin) {
                    onceOldGiftView.setText(String.valueOf(data.atOnceGetGiftOrgin));
                }
            }

            boolean hasMonthGift = data.finalMonthGetGift > 0;
            monthGroup.setVisibility(hasMonthGift ? View.VISIBLE : View.GONE);
            if (hasMonthGift) {
                monthGiftView.setText(String.valueOf(data.finalMonthGetGiftStr));

                // Here the original is shown whenever it differs from finalMonthGetGift; unlike
                // the once group, it is not also required to be positive.
                boolean hasMonthOrigin = data.finalMonthGetGift != data.finalMonthGetGiftOrgin;
                monthOldGiftView.setVisibility(hasMonthOrigin ? View.VISIBLE : View.GONE);
                if (hasMonthOrigin) {
                    monthOldGiftView.setText(String.valueOf(data.finalMonthGetGiftOrgin));
                }
                if (data.canSignDays != 0) {
                    // This is integer division, so the daily amount is truncated; for example, 300
                    // over 30 days shows 10, and 100 over 30 shows 3. When canSignDays is 0 the
                    // division is skipped, which avoids an ArithmeticException and leaves the
                    // previous text in place.
                    monthPerDayView.setText(String.valueOf(data.finalMonthGetGift / data.canSignDays));
                }
            }

            updateTextSize(data.isTla);

            ArrayList<Response_3708.ExtCardReward> extCardRewards = data.extCardRewards;
            // The extra-reward panel is only shown or hidden here, depending on whether
            // extCardRewards has any entries; this method does not bind the rewards' content.
            boolean showExtGroup = extCardRewards != null && !extCardRewards.isEmpty();
            extraGroup.setVisibility(showExtGroup ? View.VISIBLE : View.GONE
            );

            // A bought card disables the button, which switches both the selector background and
            // the ColorStateList text to their non-enabled entries.
            priceView.setEnabled(!data.hasBuy);
            if (data.hasBuy) {
                priceView.setText(com.fenberen.pay.base.R.string.already_purchased);
            } else {
                SpanTextUtils.SpanStyle spanStyle = new SpanTextUtils.SpanStyle();
                spanStyle.relativeSize = 1.5f;
                spanStyle.textStyle = 1;
                // The price text comes from LocalPriceHelper using the card's title, itemId and
                // code. It is then enlarged to 1.5 times its size through a span.
                String priceText = LocalPriceHelper.INSTANCE.getPriceText(data.title, data.itemId, data.code);
                priceView.setText(SpanTextUtils.formatSpan(priceText, spanStyle));
            }
        }

        /**
         * Each of the clamped getters below returns the first entry when the index is outside the
         * array.
         */
        public int[] getGradientColors(int index) {
            if (index >= 0 && index < gradientColors.length) {
                return gradientColors[index];
            }

            return gradientColors[0];
        }

        public int getStateTextColor(int index) {
            if (index >= 0 && index < stateTextColors.length) {
                return stateTextColors[index];
            }

            return stateTextColors[0];
        }

        public int getEmptyColor(int index) {
            if (index >= 0 && index < emptyColors.length) {
                return emptyColors[index];
            }

            return emptyColors[0];
        }

        /**
         * This builds a new rounded drawable with a 7dp radius on every call, so each caller gets
         * its own instance.
         */
        public Drawable getTintDrawable(int index) {
            int color = Color.WHITE;
            if (index >= 0 && index < tintColors.length) {
                color = tintColors[index];
            }

            return DrawableUtils.createRoundDrawable(itemView.getContext(), color, DimenUtils.dp2px(7));
        }

        public int getBgResource(int index) {
            if (index >= 0 && index < bgResIds.length) {
                return bgResIds[index];
            }

            return bgResIds[0];
        }

        public int getBottomTextColor(int index) {
            if (index >= 0 && index < bottomTextColors.length) {
                return bottomTextColors[index];
            }

            return bottomTextColors[0];
        }

        public int getFlagColor(int index) {
            if (index >= 0 && index < flagColors.length) {
                return flagColors[index];
            }

            return flagColors[0];
        }

        /**
         * All three amount views use the text_size_18 dimension when isAct is true and
         * text_size_19 otherwise. The size is applied in pixel units.
         */
        public void updateTextSize(boolean isAct) {
            float actTextSize = ResourceExtractor.getDimension2(com.fenberen.pay.base.R.dimen.text_size_18);
            float defTextSize = ResourceExtractor.getDimension2(com.fenberen.pay.base.R.dimen.text_size_19);
            onceCoinView.setTextSize(TypedValue.COMPLEX_UNIT_PX, isAct ? actTextSize : defTextSize);
            onceGiftView.setTextSize(TypedValue.COMPLEX_UNIT_PX, isAct ? actTextSize : defTextSize);
            monthGiftView.setTextSize(TypedValue.COMPLEX_UNIT_PX, isAct ? actTextSize : defTextSize);
        }

        /**
         * The total views share the bottom text colour, so changing bottomTextColors changes both.
         */
        public int getPriceColor(int index) {
            return getBottomTextColor(index);
        }

    }
}
