/*
 * Shows a dialog describing one recharge card: a title built from the card total, the card's
 * remark rendered as HTML, and, when the card has extra rewards, a ViewPager2 carousel of reward
 * covers with the selected reward's name above it. RewardPopupViews.bindView finds the views,
 * picks light or dark colors, and attaches ExtendRewardAdapter as both the pager's adapter and its
 * page transformer. The constructor then reads that holder through getContentHolder and fills it
 * from the CardInfo, so the holder must already be bound when super(context) returns.
 */
package com.tormelin.bookread.bundle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.core.math.MathUtils;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.beandata.response.Response_3708;
import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.common.ThemeTagApplier;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.common.BaseDialog;
import com.tormelin.commonlib.common.BaseBottomSheetDialog;
import com.tormelin.commonlib.common.ColorUtils;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.HtmlUtils;
import com.tormelin.commonlib.view.SpanTextUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import imageloader.ImageLoader;

public class ChargeRewardPopupWindow extends BaseDialog<ChargeRewardPopupWindow.RewardPopupViews> {
    public ChargeRewardPopupWindow(Context context, Response_3708.CardInfo cardInfo) {
        super(context);
        RewardPopupViews views = getContentHolder();

        // The title is the card total, a space and a localized string. The whole text goes to
        // SpanTextUtils.scaleAndColorNumbers with factor 1.3 and color #ff2122, so a total of 500
        // gives a string starting with "500 ".
        views.titleView.setText(SpanTextUtils.scaleAndColorNumbers(context, cardInfo.total + " " + ResourceExtractor.getString2(R.string.package_coinworth_title), 1.3f, Color.parseColor("#ff2122")));

        // A null list and an empty list are treated alike: the reward group is hidden and the
        // adapter keeps whatever list it had.
        boolean hasReward = (cardInfo.extCardRewards != null && cardInfo.extCardRewards.size() > 0);
        if (hasReward) {
            views.rewardAdapter.setDataList(cardInfo.extCardRewards);
            // Runs the page transformer again now that the list is set, so scale and alpha apply
            // before the user scrolls.
            views.rewardPager.requestTransform();
        }
        views.rewardGroup.setVisibility(hasReward ? View.VISIBLE : View.GONE);

        views.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        views.subTitle.setText(Html.fromHtml(HtmlUtils.toHtml(cardInfo.remark)));
        // Without rewards the bottom padding is 42dp instead of 25dp.
        views.bgView.setPadding(0, 0, 0, DimenUtils.dp2px(hasReward ? 25f : 42f));

        // Registered after bindView's own page callback. It posts the selected reward's name to
        // rewardTitle, so the text is set on a later pass of the UI message loop. A position with
        // no item leaves the previous name in place.
        views.rewardPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                Response_3708.ExtCardReward extCardReward = views.rewardAdapter.getItem(position);
                if (extCardReward == null) {
                    return;
                }
                views.rewardTitle.post(new Runnable() {
                    @Override
                    public void run() {
                        views.rewardTitle.setText(extCardReward.name);
                    }
                });
            }
        });
    }

    @Override
    protected View createContentView(Context context) {
        return View.inflate(context, R.layout.layout_charge_reward, null);
    }

    @Override
    protected RewardPopupViews createViewHolder() {
        return new RewardPopupViews();
    }

    /**
     * Zeroes only the left and right margins of the background view, and only when its layout
     * params carry margins. The params object is changed in place without a layout request, so the
     * new margins show on the next layout pass.
     */
    public void clearHorizontalMargins() {
        if (getContentHolder() == null)
            return;
        ViewGroup.LayoutParams params = getContentHolder().bgView.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) params;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
        }
    }

    /**
     * Feeds the reward covers to the pager and, as its PageTransformer, resizes and fades each
     * page by the offset ViewPager2 passes in: 0 for the centered page, -1 and 1 for its
     * neighbors.
     */
    public static class ExtendRewardAdapter extends AbsRecycleViewAdapter<Response_3708.ExtCardReward, ExtendRewardAdapter.ViewHolder> implements ViewPager2.PageTransformer {
        public ExtendRewardAdapter(Context context) {
            super(context);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
        }

        @Override
        public @NonNull ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(inflateView(R.layout.layout_charge_reward_item, parent));
        }

        public static class ViewHolder extends AbsRecycleViewHolder<Response_3708.ExtCardReward> {
            ImageView coverImage;

            public ViewHolder(View itemView) {
                super(itemView);
                coverImage = itemView.findViewById(R.id.cover);

                // In night mode inside the reader each cover gets a 10% black rounded overlay with an 11dp radius.
                if (coverImage.getContext() instanceof TextViewerActivity && !ReadSettings.getInstance().isDayMode()) {
                    coverImage.setForeground(DrawableUtils.createRoundRect(coverImage.getContext(), ColorUtils.applyAlpha(Color.BLACK, 0.1f), DimenUtils.dp2px(11f)));
                }
            }

            @Override
            public void bindData(Response_3708.ExtCardReward item, int position) {
                ImageLoader.getInstance().pullForImageView(item.imgUrl, 0, coverImage);
            }
        }

        @Override
        public void transformPage(@NonNull View page, float position) {
            // Reads the holder stored on the page under R.id.style_view_holder; a page without one
            // is left untouched.
            ViewHolder viewHolder = (ViewHolder) page.getTag(R.id.style_view_holder);
            if (viewHolder == null)
                return;

            int height = viewHolder.coverImage.getHeight();
            int width = viewHolder.coverImage.getWidth();
            // Centering the vertical pivot makes the cover shrink toward its middle rather than
            // its top.
            viewHolder.coverImage.setPivotY(height / 2);

            float scale = 1.0f;
            // Only the height is scaled, and the scale falls linearly with distance from the
            // center, stopping at 0.8: position 0 gives 1.0, 0.5 gives 0.9, and 1 or beyond gives
            // 0.8.
            if (Math.abs(position) > 1) {
                scale = 0.8f; // 最小缩小比例
            } else {
                scale = 1.0f - Math.abs(position) * (1.0f - 0.8f); // 缩小比例调整范围
            }

            scale = Math.min(1.0f, scale);
            viewHolder.coverImage.setScaleY(scale);

            int pageWidth = page.getWidth();
            // Pulls each page toward the center by the gap between the page width and 1.2 cover
            // widths, so neighbors show at the sides. With a 300px page and a 200px cover the
            // offset is 60, and the page at position 1 moves 60px left.
            float offset = pageWidth - viewHolder.coverImage.getWidth() * 1.2f;
            page.setTranslationX(-offset * position);

            Drawable drawable = viewHolder.coverImage.getDrawable();
            if (drawable != null) {
                // Opacity is 1 minus the distance, kept between 0.7 and 1: position 0 gives 255,
                // 0.2 gives 204, and 0.3 or farther gives 178.
                double alpha = MathUtils.clamp(1.0f - Math.abs(position), 0.7, 1.0);
                drawable.setAlpha((int) (alpha * 255.0));
            }
        }
    }

    public static class RewardPopupViews implements BaseBottomSheetDialog.ViewHolder {
        ImageView closeButton;
        View leftDivider;
        View rightDivider;
        ImageView rewardIcon;
        TextView titleView;
        ExtendRewardAdapter rewardAdapter;
        ViewPager2 rewardPager;
        Group rewardGroup;
        View rootView;
        public TextView rewardTitle;
        View bgView;
        TextView subTitle;

        @Override
        public void bindView(View rootView) {
            this.rootView = rootView;
            Context context = rootView.getContext();

            rewardTitle = rootView.findViewById(R.id.reward_title);
            subTitle = rootView.findViewById(R.id.sub_title);
            rewardPager = rootView.findViewById(R.id.rewards);

            rewardGroup = rootView.findViewById(R.id.reward_part);

            // Dark styling is used only when the host is TextViewerActivity and the reader is in
            // night mode; any other host gets the light style.
            boolean isLightTheme = rootView.getContext() instanceof TextViewerActivity ? ReadSettings.getInstance().isDayMode() : true;

            rewardIcon = rootView.findViewById(R.id.icon_reward);
            rewardIcon.setImageDrawable(isLightTheme ? ResourceExtractor.getDrawable(R.drawable.small_bundle_gift_box) : ResourceExtractor.getTintedDrawable(Color.parseColor("#1A000000"), R.drawable.small_bundle_gift_box));

            // Both dividers share one two-color gradient. It runs left-to-right on the left
            // divider and right-to-left on the right one, so the two mirror each other.
            int[] colors = isLightTheme ? new int[]{Color.parseColor("#ffffff"), Color.parseColor("#f0d7e3")}
                    : new int[]{Color.parseColor("#252525"), Color.parseColor("#787878")};

            leftDivider = rootView.findViewById(R.id.divider_left);
            rightDivider = rootView.findViewById(R.id.divider_right);
            leftDivider.setBackground(DrawableUtils.createGradient(context, colors, GradientDrawable.Orientation.LEFT_RIGHT));
            rightDivider.setBackground(DrawableUtils.createGradient(context, colors, GradientDrawable.Orientation.RIGHT_LEFT));


            closeButton = rootView.findViewById(R.id.close);
            int tintColor = Color.parseColor(isLightTheme ? "#FFD28FA7" : "#FF5A5A5A");
            closeButton.setImageDrawable(ResourceExtractor.getTintedDrawable(tintColor, R.drawable.close_icon_square));


            titleView = rootView.findViewById(R.id.title);
            bgView = rootView.findViewById(R.id.bg);
            // The drawable is made with radius 0 and then given a 24dp radius. This needs
            // createRoundRect to return a GradientDrawable, or the cast throws.
            Drawable drawable = DrawableUtils.createRoundRect(context, isLightTheme ? Color.WHITE : Color.parseColor("#FF252525"), 0);
            GradientDrawable gradientDrawable = (GradientDrawable) drawable;
            gradientDrawable.setCornerRadius(DimenUtils.dp2px(24f));
            bgView.setBackground(drawable);

            rewardAdapter = new ExtendRewardAdapter(context);
            rewardPager.setAdapter(rewardAdapter);
            // Keeps up to three pages on each side of the current one attached, so neighbors stay
            // laid out and transformPage can reach them.
            rewardPager.setOffscreenPageLimit(3);
            rewardPager.setPageTransformer(rewardAdapter);

            rewardPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    Response_3708.ExtCardReward extCardReward = rewardAdapter.getItem(position);
                }
            });

            // Theme tags are applied only inside the reader, with true passed for night mode.
            if(rootView.getContext() instanceof TextViewerActivity) {
                ThemeTagApplier.applyThemeRecursive(rootView, !isLightTheme);
            }
        }
    }
}
