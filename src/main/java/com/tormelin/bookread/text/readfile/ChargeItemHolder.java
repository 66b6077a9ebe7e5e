/*
 * Fills a charge-item card from one ChargeItem_3707 record. onViewInflated looks up the child
 * views once and installs fixed backgrounds, the click listener and the countdown listener.
 * onViewReady adds a dark rounded overlay outside day mode. onBindView sets the price, lays out up
 * to three content rows in a fixed priority order, and builds a badge strip from a tip badge, a
 * countdown and a special badge, whose corner radii depend on which of the others are showing.
 * onRefresh re-registers the countdown for the bound item while the holder is visible.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.tormelin.analytics.RefreshCallback;
import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.common.CountDownManager;
import com.tormelin.common.LazyStubView;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.commonlib.view.SpanTextUtils;
import com.tormelin.frame.ActivityChecker;
import com.tormelin.localprice.LocalPriceHelper;

import java.util.ArrayList;
import java.util.List;

import imageloader.ImageLoaderProvider;
import imageloader.ImageLoader;
import kotlin.Pair;
import texthelper.TextHelper;
import viewhelper.ViewHelper;

public class ChargeItemHolder extends LazyStubView<ChargeItem_3707> implements RefreshCallback {
    private final ContentRefreshListener invalidateCallback;
    /**
     * Set on the card's root view; null when built with the one-argument constructor, leaving the
     * card without a tap handler.
     */
    private final View.OnClickListener clickListener;

    ImageLoader itemStyle = null;

    /** 标题 **/
    public TextView nameView;
    /** 名称图标 **/
    public ImageView nameIconView;

    /** 倒计时 **/
    CustomCountDowView countDownView;
    /**
     * Handed to the countdown view in onViewInflated; may be null.
     */
    private CountdownView.CountdownListener<CustomCountDowView> countDownListener;

    /** 第一个角标 **/
    public TextView extraCornerView;
    /** 第二个角标 **/
    public TextView specialCornerView;
    /**
     * 角标区域
     */
    View groupCornerView;

    /** 价格 **/
    public TextView priceView;

    /**
     * 内容
     */
    View contentLayout;
    /**
     * Content rows; entry i of the content list built in onBindView goes into row i and into the
     * i-th text/icon pair (name, second, third).
     */
    View contentLine1;
    View contentLine2;
    View contentLine3;

    /**
     * 第二行
     */
    /** 第二个图标 **/
    public ImageView secondIconView;
    /** 第二个文字 **/
    public TextView secondTextView;
    /**
     * 第三行
     */
    /** 第三个图标 **/
    public ImageView thirdIconView;
    /** 第三个文字 **/
    public TextView thirdTextView;

    /**
     * Corner radii in pixels (1, 5 and 7 dp), converted once here and reused for the card
     * background, the night overlay and every badge corner.
     */
    int radiusSmall;
    int radiusMedium;
    int radiusLarge;

    /**
     * Passes null listeners, so taps and countdown events go unhandled.
     */
    public ChargeItemHolder(ViewStub parent) {
        this(parent, null, null, null);
    }

    public ChargeItemHolder(
            ViewStub parent,
            ContentRefreshListener invalidateCallback,
            View.OnClickListener clickListener,
            CountdownView.CountdownListener<CustomCountDowView> countDownListener
    ) {
        super(parent);
        this.invalidateCallback = invalidateCallback;
        this.clickListener = clickListener;
        this.countDownListener = countDownListener;

        radiusSmall = DimenUtils.dp2px(1);
        radiusMedium = DimenUtils.dp2px(5);
        radiusLarge = DimenUtils.dp2px(7);
    }

    @Override
    protected void onViewInflated(View view) {
        Context context = view.getContext();
        nameView = view.findViewById(R.id.name);

        secondTextView = view.findViewById(R.id.second_text);
        extraCornerView = view.findViewById(R.id.extra_conner);
        specialCornerView = view.findViewById(R.id.special_corner);
        groupCornerView = view.findViewById(R.id.group_corner);

        countDownView = view.findViewById(R.id.count_down_view);
        // Countdown spacing and day-word size are fixed at inflation and not touched again on
        // bind.
        countDownView.setSpacing(DimenUtils.dp2px(2), DimenUtils.dp2px(2));
        countDownView.setWordDayTextSize(DimenUtils.sp2px(9));

        priceView = view.findViewById(R.id.price);
        // Price background is built once here with a 37dp radius, not on each bind.
        GradientDrawable priceBgDp = DrawableUtils.getStrokeRoundDrawable(context, Color.parseColor("#a6ffd7a8"), 0, 0, DimenUtils.dp2px(37));
        ViewCompat.setBackground(priceView, priceBgDp);

        thirdIconView = view.findViewById(R.id.third_icon);
        secondIconView = view.findViewById(R.id.second_icon);
        thirdTextView = view.findViewById(R.id.third_text);
        nameIconView = view.findViewById(R.id.name_icon);
        contentLayout = view.findViewById(R.id.layout_content);
        contentLine1 = view.findViewById(R.id.layout_content_line_1);
        contentLine2 = view.findViewById(R.id.layout_content_line_2);
        contentLine3 = view.findViewById(R.id.layout_content_line_3);

        itemStyle = ImageLoaderProvider.get();

        // Same radiusLarge as the night overlay in onViewReady, so the overlay's corners line up
        // with the card's.
        GradientDrawable bgDw = DrawableUtils.getRoundDrawable(context, Color.parseColor("#ccf9ead9"), radiusLarge);
        ViewCompat.setBackground(view, bgDw);

        view.setOnClickListener(clickListener);

        // A null listener from the one-argument constructor is passed through unchanged.
        countDownView.setCountdownListener(1000, countDownListener);

        refreshVisibility();
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        // Can run before any view exists; then there is nothing to style.
        if (view == null) return;
        Context context = view.getContext();

        GradientDrawable foreground = null;

        // In day mode foreground stays null, which clears an overlay left from an earlier
        // night-mode pass.
        if (!ReadSettings.getInstance().isDayMode()) {
            foreground = DrawableUtils.getRoundDrawable(context, Color.parseColor("#66000000"), radiusLarge);
        }

        view.setForeground(foreground);
    }

    @Override
    protected void onBindView(View view, ChargeItem_3707 data) {
        if (view == null) return;
        Context context = view.getContext();

        // Price text comes from title, itemId and code together, not from a price field.
        String priceText = LocalPriceHelper.INSTANCE.getPriceText(data.title, data.itemId, data.code);

        String detailText = data.detail;
        String extText = data.extStr;
        String freeCardText = data.freeCardStr;

        priceView.setText(priceText);

        // Colors, margins and icon sizes are reapplied on every bind, because the same views are
        // rebound with new data.
        int contentColor = Color.parseColor("#666666");

        int iconSize = ActivityChecker.dp2px(12);
        int margin = ActivityChecker.dp2px(3);
        secondTextView.setTextColor(contentColor);
        ViewHelper.INSTANCE.setMargin(secondTextView, margin);
        ViewHelper.INSTANCE.setSize(secondIconView, iconSize, iconSize);
        thirdTextView.setTextColor(contentColor);
        ViewHelper.INSTANCE.setMargin(thirdTextView, margin);
        ViewHelper.INSTANCE.setSize(thirdIconView, iconSize, iconSize);

        // All rows are hidden first, so rows from an earlier record with more entries don't stay
        // on screen; the loop below re-shows only the rows it fills.
        ViewHelper.INSTANCE.setVisible(contentLine1, false);
        ViewHelper.INSTANCE.setVisible(contentLine2, false);
        ViewHelper.INSTANCE.setVisible(contentLine3, false);

        boolean hasDetailText = !TextHelper.INSTANCE.isEmpty(detailText);
        boolean hasExtText = !TextHelper.INSTANCE.isEmpty(extText);
        boolean hasFreeCardText = !TextHelper.INSTANCE.isEmpty(freeCardText);

        // Order: detail (coin icon) first, or free-card if there is no detail; then ext (gift
        // icon); then free-card again only if detail took the first slot. Example: detail+ext+free
        // gives [detail, ext, free]; ext+free gives [free, ext]; only ext gives [ext], and
        // firstType stays 0, but hasFreeCardText is false, so free-card is never added twice.
        // There are at most three entries, matching the three rows.
        List<Pair<String, Integer>> contentList = new ArrayList<>();

        int firstType = 0;
        if (hasDetailText) {
            firstType = 0;
            contentList.add(new Pair<>(detailText, R.drawable.icon_chapter_pay_coin));
        } else if (hasFreeCardText) {
            firstType = 1;
            contentList.add(new Pair<>(freeCardText, R.drawable.icon_free_card_charge));
        }

        if (hasExtText) {
            contentList.add(new Pair<>(extText, R.drawable.icon_chapter_pay_gift));
        }

        if (hasFreeCardText && firstType == 0) {
            contentList.add(new Pair<>(freeCardText, R.drawable.icon_free_card_charge));
        }

        // The name icon shows only for exactly one row; with zero, two or three rows it is hidden,
        // though row 0 still gets its image set.
        boolean showNameIcon = contentList.size() == 1;

        List<View> contentLayoutList = new ArrayList<>();
        contentLayoutList.add(contentLine1);
        contentLayoutList.add(contentLine2);
        contentLayoutList.add(contentLine3);

        List<Pair<TextView, ImageView>> viewList = new ArrayList<>();
        viewList.add(new Pair<>(nameView, nameIconView));
        viewList.add(new Pair<>(secondTextView, secondIconView));
        viewList.add(new Pair<>(thirdTextView, thirdIconView));

        // Only row 0 gets a span style, scaled to 1.5 times; later rows take plain text. Every
        // used row gets its own icon and is made visible.
        for (int i = 0; i < contentList.size(); i++) {
            Pair<String, Integer> content = contentList.get(i);
            View line = contentLayoutList.get(i);
            Pair<TextView, ImageView> views = viewList.get(i);

            if (i == 0) {
                SpanTextUtils.SpanStyle contentStyle = new SpanTextUtils.SpanStyle();
                contentStyle.textStyle = 1;
                contentStyle.sizeScale = 1.5f;

                views.getFirst().setText(SpanTextUtils.buildSpan(content.getFirst(), contentStyle));
            } else {
                views.getFirst().setText(content.getFirst());
            }
            views.getSecond().setImageResource(content.getSecond());
            ViewHelper.INSTANCE.setVisible(line, true);
        }

        ViewHelper.INSTANCE.setVisible(nameIconView, showNameIcon);

        // 倒计时设置可见
        boolean isCountDownVisible = false;

        // 提示角标
        String cornerMark = data.tipStr;
        // 角标
        String tapTitle = data.cornerMark;

        //region 初始化倒计时 设置可见
        {
            // bindCountDown decides whether the countdown shows; its visibility is read back right
            // after, so this call must come before every badge decision below.
            CountDownManager.bindCountDown(data, countDownView);

            // 倒计时是否可见
            isCountDownVisible = countDownView.getVisibility() == View.VISIBLE;
        }
        //endregion

        // 特殊角标可见
        boolean isSpecialCornerVisible = !TextUtils.isEmpty(tapTitle) && !isCountDownVisible;

        // The tip badge uses tipStr (held in cornerMark). The special badge uses data.cornerMark
        // (held in tapTitle) and appears only when the countdown is hidden, so those two never
        // show together.
        boolean isExtraCornerVisible = !TextUtils.isEmpty(cornerMark);
        // The whole strip is hidden when none of the three badges shows; the content margin below
        // then grows from 5 to 19 dp.
        groupCornerView.setVisibility((isExtraCornerVisible || isCountDownVisible || isSpecialCornerVisible) ? View.VISIBLE : View.GONE);
        //region 角标设置-1
        {
            extraCornerView.setVisibility(isExtraCornerVisible ? View.VISIBLE : View.GONE);
        }
        //endregion
        //region 角标设置-2 特殊标签
        {
            specialCornerView.setVisibility(isSpecialCornerVisible ? View.VISIBLE : View.GONE);
        }
        //endregion

        //region 提示角标
        {
            // With a countdown or special badge beside it, the first two radii drop to 0 so the
            // tip badge meets its neighbour square. Alone, the radii are {7dp, 7dp, 1dp, 1dp, 5dp,
            // 5dp, 0, 0}; with a neighbour, {0, 0, 1dp, 1dp, 5dp, 5dp, 0, 0}.
            if (isExtraCornerVisible) {
                boolean isContainOtherCorner = isCountDownVisible || isSpecialCornerVisible; // 包含了其他角标了
                extraCornerView.setText(cornerMark);

                int gradientColor1 = Color.parseColor("#ffdaac");

                float[] radiusList = new float[]{isContainOtherCorner ? 0 : radiusLarge, isContainOtherCorner ? 0 : radiusLarge, radiusSmall, radiusSmall, radiusMedium, radiusMedium, 0, 0};
                GradientDrawable first = DrawableUtils.getCornerDrawable(context, gradientColor1, radiusList);
                ViewCompat.setBackground(extraCornerView, first);
            }
        }
        //endregion

        //region 展示倒计时
        {
            if (isCountDownVisible) {
                int gradientColor2 = Color.parseColor("#ffe6c7");

                // The middle four radii drop to 0 when the tip badge is showing, so the two badges
                // join; the first pair always stays radiusLarge.
                float[] rightRadius = new float[]{radiusLarge, radiusLarge
                        , isExtraCornerVisible ? 0 : radiusSmall, isExtraCornerVisible ? 0 : radiusSmall
                        , isExtraCornerVisible ? 0 : radiusMedium, isExtraCornerVisible ? 0 : radiusMedium
                        , 0, 0
                };

                GradientDrawable second = DrawableUtils.getCornerDrawable(context, gradientColor2, rightRadius);
                ViewCompat.setBackground(countDownView, second);
            }
        }
        //endregion

        //region 展示自定义角标
        {
            if (isSpecialCornerVisible) {
                specialCornerView.setText(tapTitle);

                int gradientColor1 = Color.parseColor("#fddba1");
                int gradientColor2 = Color.parseColor("#fdd694");

                // Same radius rule as the countdown, since the special badge takes the countdown's
                // place when the countdown is hidden.
                float[] rightRadius = new float[]{radiusLarge, radiusLarge
                        , isExtraCornerVisible ? 0 : radiusSmall, isExtraCornerVisible ? 0 : radiusSmall
                        , isExtraCornerVisible ? 0 : radiusMedium, isExtraCornerVisible ? 0 : radiusMedium
                        , 0, 0
                };

                // A left-to-right gradient between the two colors, unlike the flat fills of the
                // other badges.
                GradientDrawable second = DrawableUtils.getGradientCornerDrawable(context, new int[]{gradientColor1, gradientColor2}
                        , GradientDrawable.Orientation.LEFT_RIGHT
                        , rightRadius);
                ViewCompat.setBackground(specialCornerView, second);
            }
        }
        //endregion

        ViewHelper.INSTANCE.setMargin(contentLayout, ActivityChecker.dp2px(ViewHelper.INSTANCE.isVisible(groupCornerView) ? 5 : 19));

        // The click listener is set on this same root view, so the view it receives carries the
        // bound item under this tag.
        view.setTag(R.id.style_click_wrap_data, data);
    }

    /**
     * Returns 0 before inflation, when countDownView is still null.
     */
    public int getCountdownLeftTime() {
        return countDownView == null ? 0 : countDownView.getLeftTime();
    }

    /**
     * Does nothing without bound data. The countdown is re-registered only while the holder is
     * visible.
     */
    @Override
    public void onRefresh() {
        ChargeItem_3707 item = getData();
        if (item == null) {
            return;
        }
        if (isVisible()) {
            CountDownManager.addCountDown(item, countDownView);
        }
    }
}
