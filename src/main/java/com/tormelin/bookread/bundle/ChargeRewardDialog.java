/*
 * Shows a reward dialog for a recharge card, with the card's total and remark as headings. When
 * the card has extra rewards, it also shows a horizontally paged carousel of reward images with
 * the selected reward's name above it. showRewardDialog stores the card as a serializable argument
 * and shows the fragment at once. initView reads the card back, builds ContentViews to find and
 * color the views, then binds the card. Colors follow night mode only inside the reader screen,
 * and ExtendRewardAdapter doubles as the pager's page transformer that shrinks and fades
 * off-center covers.
 */
package com.tormelin.bookread.bundle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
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
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.BaseBottomSheetDialog;
import com.tormelin.commonlib.common.ColorUtils;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.welfare.ui.dialog.BaseDialogFragment;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.HtmlUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.view.TextSpanUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;

import imageloader.ImageLoader;

public class ChargeRewardDialog extends BaseDialogFragment {

    /**
     * Argument key under which showRewardDialog stores the card and initView reads it back.
     */
    public static String rechargeDataKey = "recharge_data_key";

    /**
     * Set in initView, and bindCardInfo relies on it being non-null.
     */
    ContentViews contentViews;

    /**
     * Does nothing when the activity is missing, destroyed or finishing, or when its fragment
     * manager is destroyed. Exceptions are only logged.
     */
    public static void showRewardDialog(BaseActivity activity, Response_3708.CardInfo data) {
        try {
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                ChargeRewardDialog dialog = new ChargeRewardDialog();
                WeakReference<ChargeRewardDialog> dialogRef = new WeakReference<>(dialog);
                ChargeRewardDialog dialog1 = dialogRef.get();
                Bundle args = new Bundle();
                args.putSerializable(rechargeDataKey, data);
                dialog1.setArguments(args);
                dialog1.setCancelableOutside(false);
                dialog1.setWidthRatio(0.9F);
                if (!activity.getSupportFragmentManager().isDestroyed()) {
                    // showNow commits the transaction synchronously, so the dialog is added before
                    // this call returns.
                    dialog1.showNow(activity.getSupportFragmentManager(), "reward_dialog");
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    public void bindCardInfo(Response_3708.CardInfo data) {
        // The title is the card total followed by the localized worth text, styled through
        // TextSpanUtils with factor 1.3 and color #ff2122.
        contentViews.title.setText(TextSpanUtils.createStyledText(getContext(), data.total + " " + ResourceExtractor.getString2(R.string.package_coinworth_title),
                1.3f, Color.parseColor("#ff2122")));

        // A null or empty reward list hides the whole reward group. Otherwise the adapter gets the
        // list, and requestTransform makes the pager re-run the page transformer over the new
        // pages.
        boolean haveRewards = data.extCardRewards != null && (data.extCardRewards.size() > 0);
        if (haveRewards){
            contentViews.rewardAdapter.setDataList(data.extCardRewards);
            contentViews.rewardPager.requestTransform();
        }
        contentViews.rewardGroup.setVisibility(haveRewards ? View.VISIBLE : View.GONE);
        contentViews.subTitle.setText(Html.fromHtml(HtmlUtils.toHtml(data.remark)));

        // Each page change writes the selected reward's name into rewardTitle, and a null item
        // leaves the previous name showing. The text is posted, so it is applied on a later pass
        // of the view's message queue rather than inside the callback.
        contentViews.rewardPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageSelected(int position) {

                Response_3708.ExtCardReward reward = contentViews.rewardAdapter.getItem(position);
                if (reward == null) {
                    return;
                }
                contentViews.rewardTitle.post(new Runnable() {
                    @Override
                    public void run() {
                        contentViews.rewardTitle.setText(reward.name);
                    }
                });
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_charge_reward;
    }

    @Override
    public void initView(View dialogView) {
        Response_3708.CardInfo data;

        // Missing arguments or a missing card close the dialog before any view is found or bound,
        // so contentViews stays null in that case.
        if (getArguments() == null){
            dismiss();
            return;
        }

        data = (Response_3708.CardInfo)getArguments().getSerializable(rechargeDataKey);

        if (data == null){
            dismiss();
            return;
        }

        contentViews = new ContentViews();
        contentViews.initViews(dialogView);
        contentViews.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        bindCardInfo(data);
    }

    /**
     * Finds, colors and wires the dialog's views. initViews must run before any field is used.
     */
    public static class ContentViews implements BaseBottomSheetDialog.ViewHolder{

        View rootView;
        TextView title;
        TextView subTitle;
        public TextView rewardTitle;
        ViewPager2 rewardPager;
        ImageView closeButton;
        ImageView iconView;
        Group rewardGroup;
        View background;
        View dividerLeft;
        View dividerRight;

        ExtendRewardAdapter rewardAdapter;

        @Override
        public void initViews(View rootView) {
            this.rootView = rootView;
            Context context = rootView.getContext();

            rewardTitle = rootView.findViewById(R.id.reward_title);
            subTitle = rootView.findViewById(R.id.sub_title);
            rewardPager = rootView.findViewById(R.id.rewards);
            rewardGroup = rootView.findViewById(R.id.reward_part);
            // Only the reader screen follows the night mode setting
            boolean dayMode = !(rootView.getContext() instanceof TextViewerActivity && !ReadSettings.getInstance().isDayMode());
            iconView = rootView.findViewById(R.id.icon_reward);
            // At night the gift box is tinted with #1A000000 instead of using the plain drawable.
            iconView.setImageDrawable(dayMode ? ResourceExtractor.getDrawable4(R.drawable.small_bundle_gift_box):
                    ResourceExtractor.tintDrawable(Color.parseColor("#1A000000"), R.drawable.small_bundle_gift_box));
            dividerLeft = rootView.findViewById(R.id.divider_left);
            dividerRight = rootView.findViewById(R.id.divider_right);
            // Both dividers use the same pair of colors with mirrored gradient directions, so they
            // fade in opposite directions.
            int[] colors = dayMode ? new int[]{Color.parseColor("#ffffff"), Color.parseColor("#f0d7e3")} :
                    new int[]{Color.parseColor("#252525"), Color.parseColor("#787878")};
            dividerLeft.setBackground(DrawableUtils.createGradientDrawable(context, colors, GradientDrawable.Orientation.LEFT_RIGHT));
            dividerRight.setBackground(DrawableUtils.createGradientDrawable(context, colors, GradientDrawable.Orientation.RIGHT_LEFT));
            closeButton = rootView.findViewById(R.id.close);
            int closeColor = Color.parseColor(dayMode ? "#cb7676" : "#707070");
            closeButton.setImageDrawable(ResourceExtractor.tintDrawable(closeColor, R.drawable.close_icon_square));
            title = rootView.findViewById(R.id.title);
            background = rootView.findViewById(R.id.bg);
            {
                // The card background is white by day and #3b3b3b at night, with 24dp rounded
                // corners.
                int color = dayMode ? Color.WHITE : Color.parseColor("#3b3b3b");
                GradientDrawable selectBg = DrawableUtils.createRoundDrawable(context, color, 0);
                selectBg.setCornerRadius(DimenUtils.dpToPx(24.0F));
                background.setBackground(selectBg);
            }

            rewardAdapter = new ExtendRewardAdapter(context);
            rewardPager.setAdapter(rewardAdapter);
            // Keeps up to three pages on each side laid out, so neighbouring covers stay visible
            // beside the centered one.
            rewardPager.setOffscreenPageLimit(3);
            // The adapter also transforms pages, and transformPage finds each page's holder
            // through a view tag.
            rewardPager.setPageTransformer(rewardAdapter);
            rewardPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    rewardAdapter.getItem(position);
                }
            });

            // Theme tags are applied only in the reader screen, with 0 for day and 1 for night.
            if (rootView.getContext() instanceof TextViewerActivity) {
                ThemeTagApplier.applyThemeRecursive(rootView, dayMode ? 0 : 1);
            }
        }
    }

    /**
     * Adapter for the reward carousel that, through transformPage, also serves as the pager's page
     * transformer.
     */
    public static class ExtendRewardAdapter extends AbsRecycleViewAdapter<Response_3708.ExtCardReward, ExtendRewardAdapter.ViewHolder> implements ViewPager2.PageTransformer {

        public static class ViewHolder extends AbsRecycleViewHolder<Response_3708.ExtCardReward> {

            ImageView cover;

            public ViewHolder(View itemView) {
                super(itemView);
                cover = itemView.findViewById(R.id.cover);
                // This night check reads ReadSettings regardless of the hosting screen. At night
                // it overlays the cover with a 10% black foreground rounded to 11dp.
                if (!com.tormelin.bookread.setting.ReadSettings.getInstance().isDayMode()){
                    cover.setForeground(DrawableUtils.createRoundDrawable(cover.getContext(), ColorUtils.applyAlpha(Color.BLACK, 0.1f), DimenUtils.dpToPx(11.0F)));
                }
            }

            @Override
            public void onBind(Response_3708.ExtCardReward item, int index) {
                ImageLoader.getInstance().pullForImageView(item.imgUrl, 0, cover);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
        }

        @Override
        public void transformPage(@NonNull View page, float position) {
            // Pages without a holder in the style_view_holder tag are left untouched.
            ViewHolder holder = (ViewHolder) page.getTag(R.id.style_view_holder);
            if (holder == null) {
                return;
            }

            int height = holder.cover.getHeight();
            int width = holder.cover.getWidth();
            holder.cover.setPivotY(height / 2);
            // Scale shrinks linearly with distance from the center, down to 0.8. Position 0 gives
            // 1, position 0.5 gives about 0.9, and anything beyond 1 stays at 0.8. Only the height
            // is scaled, pivoted on the cover's vertical middle.
            float scale = 1;
            if (Math.abs(position) > 1) {
                scale = 0.8f;
            } else {
                scale = 1 - Math.abs(position) * 0.19999999f;
            }
            holder.cover.setScaleY(Math.min(1, scale));
            // Moves each page toward the center by its width minus 1.2 cover widths per unit of
            // position. For example, a 1000px page with a 500px cover at position 1 moves 400px
            // left, so neighbours peek in beside the center page.
            page.setTranslationX(-(page.getWidth() - holder.cover.getWidth() * 1.2f) * position);

            Drawable drawable = holder.cover.getDrawable();
            if (drawable != null) {
                // Image alpha falls with distance but is clamped to at least 0.7. Position 0 gives
                // 255, and position 0.5 or beyond gives 178.
                drawable.setAlpha((int) (255 * MathUtils.clamp(1 - Math.abs(position), 0.7, 1)));
            }
        }

        public ExtendRewardAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each item inflates layout_charge_reward_item, whose cover view the ViewHolder looks
            // up.
            View view = inflateLayout(R.layout.layout_charge_reward_item, parent);
            return new ViewHolder(view);
        }
    }

}
