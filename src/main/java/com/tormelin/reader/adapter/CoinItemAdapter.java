/*
 * Binds charge items into coin-pack list cards. Each card has a countdown, a corner label, a title
 * row with a coin or free-card icon, up to two secondary rows, a price and a tip label. The
 * adapter gives every holder the same countdown listener when the holder is created. The holder
 * builds its drawables once in its constructor, then on each bind decides which slots are visible.
 * Selection comes from the adapter's isSelected. onRefresh re-registers the countdown and reports
 * exposure.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.StateSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.core.view.ViewCompat;

import com.tormelin.analytics.ExposureReporter;
import com.tormelin.analytics.RefreshCallback;
import com.tormelin.analytics.TrackConstants;
import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.common.CountDownManager;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.commonlib.view.SpanTextUtils;
import com.tormelin.frame.ActivityChecker;
import com.tormelin.localprice.LocalPriceHelper;
import com.jr.cdxs.ereader.R;

import viewhelper.ViewHelper;

public class CoinItemAdapter extends AbsRecycleViewAdapter<ChargeItem_3707, CoinItemAdapter.CoinItemViewHolder> {

    /**
     * One listener instance is shared by the countdown view of every holder this adapter creates.
     */
    private CountdownView.CountdownListener<CustomCountDowView> countDownListener;

    public CoinItemAdapter(Context context, CountdownView.CountdownListener<CustomCountDowView> countDownListener) {
        super(context);
        this.countDownListener = countDownListener;
    }

    @NonNull
    @Override
    public CoinItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CoinItemViewHolder holder = new CoinItemViewHolder(inflateView(R.layout.list_item_coin), this);

        // The listener is attached once per holder here rather than in onBind, so recycled holders
        // keep it without re-registering.
        holder.countDownView.setCountDownListener(1000, countDownListener);
        // This runs after the holder constructor, so the 3dp spacing replaces the 2dp spacing set
        // there.
        holder.countDownView.setItemSpacing(DimenUtils.dpToPx(3F), DimenUtils.dpToPx(3F));
        return holder;
    }

    /**
     * Implements RefreshCallback so the countdown can be re-registered and exposure reported
     * outside the normal bind pass.
     */
    public static class CoinItemViewHolder extends AbsRecycleViewHolder<ChargeItem_3707> implements RefreshCallback {
        public TextView nameText;
        private ImageView nameIcon;
        public TextView extraText;
        public TextView cornerText;
        public ImageView extraIcon;
        public TextView thirdText;
        public ImageView thirdIcon;
        public TextView extraCornerText;
        public Group thirdGroup;
        public Group extraGroup;
        CustomCountDowView countDownView;
        public View mainGroup;
        public TextView priceText;
        /**
         * Kept only to ask the adapter whether the bound item is selected.
         */
        private AbsRecycleViewAdapter adapter;

        public CoinItemViewHolder(View itemView, AbsRecycleViewAdapter adapter) {
            super(itemView);
            this.adapter = adapter;

            Context context = itemView.getContext();
            nameText = itemView.findViewById(R.id.name);
            nameIcon = itemView.findViewById(R.id.name_icon);
            extraText = itemView.findViewById(R.id.extra_text);
            cornerText = itemView.findViewById(R.id.item_corner);
            int radius = DimenUtils.dpToPx(5F);
            GradientDrawable gradient = DrawableUtils.createGradient(
                    context,
                    new int[]{Color.parseColor("#fddba1"), Color.parseColor("#fdd694")},
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    0, 0, 0);
            // GradientDrawable radii come in x/y pairs for top-left, top-right, bottom-right and
            // bottom-left, so this rounds only the top-left and bottom-right corners.
            gradient.setCornerRadii(new float[]{radius, radius, 0, 0, radius, radius, 0, 0});
            ViewCompat.setBackground(cornerText, gradient);

            extraCornerText = itemView.findViewById(R.id.extra_conner);
            thirdGroup = itemView.findViewById(R.id.third_group);
            extraGroup = itemView.findViewById(R.id.extra_group);
            countDownView = itemView.findViewById(R.id.count_down_view);
            mainGroup = itemView.findViewById(R.id.main_group);
            int downRadius = DimenUtils.dpToPx(7F);
            GradientDrawable cornerGradient = DrawableUtils.createGradientTlBr(
                    context,
                    new int[]{Color.parseColor("#ff943d"), Color.parseColor("#ff4141")},
                    GradientDrawable.Orientation.TL_BR);
            DrawableUtils.applyCornerRadii(cornerGradient,
                    new float[]{0, 0, downRadius, downRadius, 0, 0, downRadius, downRadius});
            ViewCompat.setBackground(extraCornerText, cornerGradient);
            priceText = itemView.findViewById(R.id.price);
            ViewCompat.setBackground(priceText, DrawableUtils.createRoundRect(
                    context,
                    Color.parseColor("#fff1f1"),
                    0,
                    0,
                    DimenUtils.dpToPx(17F)));
            thirdIcon = itemView.findViewById(R.id.third_icon);
            extraIcon = itemView.findViewById(R.id.extra_icon);
            thirdText = itemView.findViewById(R.id.third_text);


            int countDownRadius = DimenUtils.dpToPx(5F);
            int backgroundColor = Color.parseColor("#fed4c4");
            GradientDrawable drawable = DrawableUtils.createCornerRadii(context, backgroundColor, new float[]{countDownRadius, countDownRadius, 0, 0, countDownRadius, countDownRadius, 0, 0});
            ViewCompat.setBackground(countDownView, drawable);

            int selectedRadius = DimenUtils.dpToPx(5F);
            int stroke = DimenUtils.dpToPx(7F);

            GradientDrawable normal = DrawableUtils.createSolidRoundRect(context, Color.parseColor("#FFFFFF"), stroke);
            GradientDrawable selectDrawable = DrawableUtils.createRoundRect(context, Color.parseColor("#FFFFFF"), Color.parseColor("#f37a61"), DimenUtils.dpToPx(1F), stroke);

            // A state list picks the first spec that matches, so the selected spec must come
            // before WILD_CARD, which matches everything. Setting itemView selected in onBind
            // passes the selected state down to this child.
            ViewCompat.setBackground(mainGroup, DrawableUtils.createStateList(new int[][]{{android.R.attr.state_selected}, StateSet.WILD_CARD},
                    new Drawable[]{selectDrawable, normal}));

            countDownView.setDayWordTxtColor(Color.parseColor("#a51d1e"));
            countDownView.setItemSpacing(DimenUtils.dpToPx(2F), DimenUtils.dpToPx(2F));

        }

        @Override
        public void onBind(ChargeItem_3707 data, int position) {
            // The corner-label decision below reads countDownView's visibility, so it depends on
            // the state this call leaves the view in.
            CountDownManager.bindCountDown(data, countDownView);

            itemView.setSelected(adapter.isSelected(data));

            // Colors and 12dp icon sizes are reset on every bind because the no-title branch below
            // can restyle these views to #333333 and 16dp. A recycled holder would otherwise keep
            // that styling.
            int color = Color.parseColor("#f17b7b");
            int imageSize = ActivityChecker.dpToPx(12F);
            extraText.setTextColor(color);
            ViewHelper.INSTANCE.setSize(extraIcon, imageSize, imageSize);
            thirdText.setTextColor(color);
            ViewHelper.INSTANCE.setSize(thirdIcon, imageSize, imageSize);

            boolean timeIsStarted = countDownView.getVisibility() == View.VISIBLE;
            // The corner label is shown only when cornerMark is non-empty and the countdown is
            // hidden. For example, cornerMark "Hot" with a visible countdown leaves the label
            // gone.
            boolean hasCorner = !TextUtils.isEmpty(data.cornerMark) && !timeIsStarted;
            cornerText.setVisibility(hasCorner ? View.VISIBLE : View.GONE);
            if (hasCorner) {
                cornerText.setText(data.cornerMark);
            }

            String priceStr = LocalPriceHelper.INSTANCE.getPriceText(data.title, data.itemId, data.code);
            priceText.setText(priceStr);

            boolean hasExt = !StringUtils.isEmpty(data.extStr);
            boolean hasCoin = data.sumCoin > 0;
            boolean hasFreeCard = !StringUtils.isEmpty(data.freeCardStr);
            boolean hasCouponRemark = !TextUtils.isEmpty(data.couponRemark);

            // Type 1 with scale 1.5 is the enlarged style shared by the title and any promoted
            // secondary line.
            SpanTextUtils.SpanStyle titleSpanStyle = new SpanTextUtils.SpanStyle();
            titleSpanStyle.type = 1;
            titleSpanStyle.scale = 1.5F;

            // When both a coin sum and a free-card text exist, the coin sum takes the title row.
            boolean hasIcon = hasCoin || hasFreeCard;
            ViewHelper.INSTANCE.setVisible(nameText, hasIcon);
            ViewHelper.INSTANCE.setVisible(nameIcon, hasIcon);

            boolean iconIsFree = false;
            if (hasCoin) {
                // For example, sumCoin 500 gives "500 " followed by the localized coins word, then
                // enlarged by the span style.
                String nameStr = data.sumCoin + " " + ResourceExtractor.getString(com.tormelin.welfare.R.string.wc_coins);
                nameText.setText(SpanTextUtils.applyStyle(nameStr, titleSpanStyle));
                nameIcon.setImageResource(R.drawable.icon_chapter_pay_coin);
            } else if (hasFreeCard) {
                nameText.setText(SpanTextUtils.applyStyle(data.freeCardStr, titleSpanStyle));
                nameIcon.setImageResource(R.drawable.icon_free_card_charge);
                iconIsFree = true;
            }
            // The extra row depends only on extStr, whatever the title row shows.
            extraGroup.setVisibility(hasExt ? View.VISIBLE : View.GONE);
            if (hasExt) {
                extraIcon.setImageResource(R.drawable.icon_chapter_pay_gift);
                extraText.setText(data.extStr);
            }

            boolean thirdShown = false;

            //第三个位置，如果没用在图标区用了，就显示月卡逻辑
            if (hasFreeCard && !iconIsFree) {
                // This is reached only when sumCoin > 0, because otherwise a free card would
                // already fill the title row. Free-card text outranks couponRemark for this slot.
                thirdText.setText(data.freeCardStr);
                thirdIcon.setImageResource(R.drawable.icon_free_card_charge);
                thirdShown = true;
            } else if (hasCouponRemark) {//第三个位置，是一个奖励文本
                thirdIcon.setImageResource(R.drawable.icon_chapter_pay_gift);
                thirdText.setText(data.couponRemark);
                thirdShown = true;
            }
            thirdGroup.setVisibility(thirdShown ? View.VISIBLE : View.GONE);

            //如果不是标题的图标，修改样式
            if (!hasIcon) {
                // With no title row, the first visible secondary row is promoted to act as the
                // title. The extra row wins over the third. If neither is visible, nothing is
                // restyled.
                ImageView iconView = null;
                TextView titleText = null;
                if (hasExt) {
                    titleText = extraText;
                    iconView = extraIcon;
                } else if (thirdShown) {
                    titleText = thirdText;
                    iconView = thirdIcon;
                }
                if (iconView != null) {
                    int color2 = Color.parseColor("#333333");
                    int imageSize2 = ActivityChecker.dpToPx(16F);
                    titleText.setTextColor(color2);
                    // This re-spans the text already set above, so it has to run after the extra
                    // and third rows are filled.
                    titleText.setText(SpanTextUtils.applyStyle(titleText.getText(), titleSpanStyle));
                    ViewHelper.INSTANCE.setSize(iconView, imageSize2, imageSize2);
                }

            }
            int marginLeft = 0;
            // The 5dp start margin is used only when the title, extra and third rows are all
            // visible. In every other case it is reset to 0, so recycled holders don't keep it.
            if (hasIcon && hasExt && thirdShown) {
                marginLeft = ActivityChecker.dpToPx(5F);
            }
            ViewHelper.INSTANCE.setMarginStart(nameText, marginLeft);


            String tipStr = data.tipStr;
            boolean hasTip = !TextUtils.isEmpty(tipStr);
            // The tip label is hidden and left with its old text when tipStr is empty.
            extraCornerText.setVisibility(hasTip ? View.VISIBLE : View.GONE);
            if (hasTip) {
                extraCornerText.setText(tipStr);
            }

        }

        @Override
        public void onRefresh() {
            // getData is null until the holder has been bound, so a refresh before the first bind
            // does nothing.
            ChargeItem_3707 item_3707 = getData();
            if (item_3707 == null)
                return;

            // The countdown is re-registered before exposure is reported, and the report receives
            // the countdown's current remaining time.
            CountDownManager.addCountDown(item_3707, countDownView);
            ExposureReporter.reportRechargeExposureIfVisible(itemView, null, countDownView.getLeftTime(), item_3707.rechargeSensorsData, TrackConstants.RECHARGE_LIST.adId, true);
        }
    }
}
