/*
 * Builds the rows of the in-reader chapter recharge list from ChargeItem_3707 offers. It picks a
 * row kind from each item's id and skinType and, for offer rows, a layout from the adapter's
 * pageStyle. Offer holders fill their views in bindData and then style them for day or night and
 * for the item's skin; onUpdate reapplies that styling, and onRefresh registers the row's
 * countdown and notifies the callbacks. Each tappable view is tagged with its item under
 * R.id.style_click_wrap_data, so one shared click listener can tell which offer was tapped. The
 * click listener and page style are read only when holders are created, so they must be set before
 * rows are first laid out.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.core.math.MathUtils;
import androidx.core.view.ViewCompat;

import com.tormelin.analytics.HolderCallback;
import com.tormelin.analytics.RefreshCallback;
import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.bookread.R;
import com.tormelin.bookread.databinding.LayoutChapterPayCoinBundleStyle2Binding;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.textpanel.UpdateListener;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.common.CountDownManager;
import com.tormelin.common.ThemeTagApplier;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.common.ColorUtils;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.BindCallback;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.commonlib.view.SpanTextUtils;
import com.tormelin.frame.ActivityChecker;
import com.tormelin.localprice.LocalPriceHelper;

/**
 * 阅读器内 章节内容充值样式 列表
 */
public class PayCoinBundleAdapter extends
        AbsRecycleViewAdapter<ChargeItem_3707, PayCoinBundleAdapter.BaseCoinViewHolder> {
    /**
     * Handed to every offer holder, whose onRefresh calls onBindHolder with itself after the
     * countdown is registered; the "more" rows never receive it.
     */
    private final HolderCallback<BaseCoinViewHolder, ChargeItem_3707> callBack;
    /**
     * Read only inside onCreateViewHolder and attached to the new views there, so holders created
     * before setClickListener keep whatever listener was current then, possibly null.
     */
    private View.OnClickListener clickListener;
    /**
     * Attached with a 1000 interval to the countdown view of every offer row in either layout; it
     * may be null if the caller passes none.
     */
    private CountdownView.CountdownListener countDownListener;
    /**
     * Defaults to 0. Only the value 2 switches offer rows to the CoinPayViewHolder layout, and it
     * has no effect on the two "more" row kinds.
     */
    private int pageStyle;

    public PayCoinBundleAdapter(Context context, CountdownView.CountdownListener countDownListener, HolderCallback<BaseCoinViewHolder, ChargeItem_3707> callBack) {
        super(context);
        this.countDownListener = countDownListener;
        this.callBack = callBack;
    }

    @NonNull
    @Override
    public BaseCoinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseCoinViewHolder holder;
        // The view type comes from getItemViewType, so the two "more" kinds are decided by item id
        // before pageStyle is looked at.
        if (viewType == Type.more.type) {
            holder = new MoreViewHolder(inflateView(R.layout.layout_chapter_pay_coin_more_layout), isDayModeWork());
            ((MoreViewHolder) holder).moreButton.setOnClickListener(clickListener);
        } else if (viewType == Type.moreType2.type) {
            holder = new More2ViewHolder(inflateView(R.layout.layout_chapter_pay_coin_more_2_layout), isDayModeWork());
            holder.itemView.setOnClickListener(clickListener);
        } else {
            // With pageStyle 2, the normal and skin types share one holder class, which handles
            // skins itself in bindData.
            if (pageStyle == 2) {
                // The layout is inflated without a parent, so the size from createItemLayoutParams
                // is the only size the row gets, unless a subclass returns null.
                holder = new CoinPayViewHolder(inflateLayout(R.layout.layout_chapter_pay_coin_bundle_style_2, null), isDayModeWork(), callBack);
                ViewGroup.LayoutParams layoutParams = createItemLayoutParams();
                CustomCountDowView countDownView = ((CoinPayViewHolder) holder).getCountDown();
                // getCountDown returns null only when the view binding is missing, so this guard
                // keeps creation from failing in that case.
                if (countDownView != null) {
                    countDownView.setCountdownListener(1000, countDownListener);
                }
                // A subclass can return null from createItemLayoutParams to keep whatever
                // parameters inflation produced.
                if (layoutParams != null) {
                    holder.itemView.setLayoutParams(layoutParams);
                }
            } else {
                View v = inflateView(R.layout.layout_chapter_pay_coin_bundle);
                ViewGroup.LayoutParams layoutParams = createItemLayoutParams();
                if (layoutParams != null) {
                    v.setLayoutParams(layoutParams);
                }
                // Skin items get the plain bundle holder, whose fallback styling does nothing.
                // Every other offer type gets the default subclass, which repaints the row with
                // fixed day and night colours in onUpdate.
                CoinBundleViewHolder viewHolder = (viewType == Type.skin.type ? new CoinBundleViewHolder(v, isDayModeWork(), callBack) : new CoinBundleDefaultViewHolder(v, isDayModeWork(), callBack));
                viewHolder.buyButton.setOnClickListener(clickListener);
                viewHolder.countDown.setCountdownListener(1000, countDownListener);
                holder = viewHolder;
            }
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Any exception from getItem, such as an out-of-range position, is swallowed and falls
        // through to the superclass view type, as does a null item.
        try {
            ChargeItem_3707 chargeItem = getItem(position);
            if (null != chargeItem) {
                // Ids -1 and -2 mark the two "more" entries and win over skinType. For example, id
                // 5 with skinType 3 maps to skin (2), and id 5 with skinType 0 maps to normal (0).
                if (chargeItem.id == -1) {
                    return Type.more.type;
                }

                if (chargeItem.id == -2) {
                    return Type.moreType2.type;
                }

                if (chargeItem.skinType > 0) {
                    return Type.skin.type;
                }

                return Type.normal.type;
            }
        } catch (Exception ignored) {
        }
        return super.getItemViewType(position);
    }

    /**
     * The type values are the ints returned by getItemViewType and compared in onCreateViewHolder,
     * so they must stay distinct.
     */
    enum Type {
        normal(0),
        more(1),
        skin(2),
        moreType2(3)
        ;

        final int type;

        Type(int t) {
            this.type = t;
        }
    }

    /**
     * 所有item布局的默认宽度；可在子类重写
     */
    public ViewGroup.LayoutParams createItemLayoutParams() {
        // The 149 by 80 dp size is converted to pixels on each call, so every offer row gets a
        // fresh params object.
        return new ViewGroup.LayoutParams(
                DimenUtils.dpToPx(149),
                DimenUtils.dpToPx(80));
    }

    /**
     * Must be called before the list creates its holders. Replacing it later does not reach rows
     * already created, because they hold the old reference.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Like the click listener, this only affects holders created after the call.
     */
    public void setPageStyle(int pageStyle) {
        this.pageStyle = pageStyle;
    }

    /**
     * Common base for every row kind. It keeps the day-mode flag and an optional BindCallback, and
     * its update, bind, listener and countdown methods are no-ops that subclasses override.
     */
    public static class BaseCoinViewHolder  extends
            AbsRecycleViewHolder<ChargeItem_3707> implements RefreshCallback, UpdateListener {
        /**
         * Holds the value passed at construction (the adapter's isDayModeWork()); it decides
         * whether isDayMode consults the reader setting at all.
         */
        private boolean dayMode;
        private BindCallback<BaseCoinViewHolder> callBack;

        public BaseCoinViewHolder(View itemView, boolean dayMode) {
            super(itemView);
            this.dayMode = dayMode;
        }

        public void setCallBack(BindCallback<BaseCoinViewHolder> callBack) {
            this.callBack = callBack;
        }

        /**
         * Subclasses must call this through super so the BindCallback set by setCallBack still
         * runs before their own refresh work.
         */
        @CallSuper
        @Override
        public void onRefresh() {
            if (callBack != null) {
                callBack.onBind(this);
            }
        }

        @Override
        public void onUpdate() {

        }

        /**
         * When the construction flag is false this always returns true. Otherwise it reads
         * ReadSettings on every call, so a theme switch shows up on the next update without
         * rebuilding the holder.
         */
        protected boolean isDayMode() {
            return !dayMode || ReadSettings.getInstance().isDayMode();
        }

        @Override
        public void bindData(ChargeItem_3707 item, int position) {
        }

        public void bindListeners(final View.OnClickListener payClick,
                                  final CountdownView.CountdownListener<CustomCountDowView>
                                          countDownListener) {
        }

        /**
         * Rows without a countdown report 0; the countdown-bearing holders override this to read
         * their countdown view.
         */
        public int getLeftTime() {
            return 0;
        }

    }

    /**
     * Used for all non-skin offer rows in the older layout. It keeps the parent's binding logic
     * but overrides the colours and backgrounds after each update.
     */
    public static class CoinBundleDefaultViewHolder extends CoinBundleViewHolder {

        public CoinBundleDefaultViewHolder(View v, boolean dayMode, HolderCallback<BaseCoinViewHolder, ChargeItem_3707> callBack) {
            super(v, dayMode, callBack);
        }

        @Override
        public void onUpdate() {
            // The parent pass runs first and sets the mask, border and corner overlay; the colour
            // assignments below then replace the background, text and icon styling.
            super.onUpdate();
            Context context = itemView.getContext();
            boolean dayMode = isDayMode();
            ChargeItem_3707 item = getData();
            if (null == item) {
                return;
            }
            // Recreated on every update with an 8 dp radius, so switching between day and night
            // replaces the whole background, not just its colour.
            Drawable drawable = ReaderDrawables.createLightOverlayDrawable(context,
                    DimenUtils.dpToPx(8f));
            ViewCompat.setBackground(bgView, drawable);

            coinsText.setTextColor(Color.parseColor(dayMode ? "#333333" : "#61ffffff"));

            int r = ReaderUtils.dpToPxRounded(8f);
            // The colour is picked from four combinations of theme and isDfault. For example, day
            // mode with isDfault true takes the first colour; night mode with isDfault false takes
            // the last.
            drawable = DrawableUtils.createSolidDrawable(context, Color.parseColor(dayMode ? (item.isDfault ? "#fb606e" : "#fff1f1") : (item.isDfault ? "#723437" : "#392121")), 0, 0, new float[]{r, r, r, r, r, r, r, r});
            ViewCompat.setBackground(buyButton, drawable);

            bonusText.setTextColor(Color.parseColor(dayMode ? "#f56e7c" : "#973a42"));

            // Follows the same four-way choice as the button background, so the text is paired
            // with its matching background in each combination.
            int text = dayMode ? (item.isDfault ? Color.WHITE : Color.parseColor("#fb606e")) :
                    Color.parseColor(item.isDfault ? "#c2b3b4" : "#b15151");
            buyButton.setTextColor(text);

            coinsIcon.setImageResource(dayMode ? R.drawable.icon_chapter_pay_coin : R.drawable.icon_chapter_pay_coin_night);
            bonusIcon.setImageResource(dayMode ? R.drawable.icon_chapter_pay_gift : R.drawable.icon_chapter_pay_gift_night);

            // Only the default offer gets a new stroke here. A non-default row keeps its earlier
            // border background, and bindData decides whether that border is shown at all.
            if (item.isDfault) {
                borderView.setBackground(DrawableUtils.createStrokeDrawable(context, Color.TRANSPARENT,
                        Color.parseColor(!dayMode ? "#703137" : "#fb606e"), ReaderUtils.dpToPx(2),
                        cornerRadius));
            }
        }
    }

    /**
     * Offer row for the older bundle layout. It finds its views once, binds text, badges, price
     * and skin in bindData, and repaints theme-dependent parts in onUpdate.
     */
    public static class CoinBundleViewHolder extends BaseCoinViewHolder {
        public TextView buyButton;
        public View bgView;
        public TextView coinsText;
        public ImageView coinsIcon;
        public TextView extraText;
        public TextView bonusText;
        public CustomCountDowView countDown;
        public View borderView;
        public TextView specialCornerText;
        public View groupCorner;
        public View maskView;
        public ImageView bonusIcon;
        /**
         * Separate from the base BindCallback; it is notified in onRefresh after the countdown has
         * been added to CountDownManager.
         */
        private final HolderCallback<BaseCoinViewHolder, ChargeItem_3707> callBack2;

        public CoinBundleViewHolder(View v, boolean dayMode, HolderCallback<BaseCoinViewHolder, ChargeItem_3707> callBack) {
            super(v, dayMode);
            Context context = v.getContext();
            this.callBack2 = callBack;
            buyButton = v.findViewById(R.id.buy);
            bgView = v.findViewById(R.id.bg);
            coinsText = v.findViewById(R.id.coins);
            coinsIcon = v.findViewById(R.id.icon_coins);
            extraText = v.findViewById(R.id.extra);
            bonusText = v.findViewById(R.id.bonus);
            countDown = v.findViewById(R.id.count_down);

            borderView = v.findViewById(R.id.border);
            specialCornerText = v.findViewById(R.id.special_corner);

            groupCorner = v.findViewById(R.id.group_corner);
            maskView = v.findViewById(R.id.mask);

            bonusIcon = v.findViewById(R.id.icon_bonus);

            // Field initializers such as bottomRadius = 0f run right after super(), before this
            // body, so these assignments are not overwritten even though the fields are declared
            // further down.
            cornerRadius = ReaderUtils.dpToPx(8f);
            bottomRadius = ReaderUtils.dpToPx(5f);

            // The dark translucent mask is built once here; onUpdate only toggles its visibility.
            maskView.setBackground(
                    DrawableUtils.createStrokeDrawable(context, Color.parseColor("#64000000"), Color.TRANSPARENT, 0, cornerRadius));
            // Default badge shape: of the four corner pairs, the second takes cornerRadius and the
            // fourth takes bottomRadius, with the rest square. A badge that stands alone uses this
            // shape.
            cornerRadii = new float[]{0, 0, cornerRadius, cornerRadius,
                    0, 0, bottomRadius, bottomRadius};

        }

        int cornerRadius;
        float bottomRadius = 0f;
        float[] cornerRadii;

        @Override
        public void onUpdate() {
            super.onUpdate();
            ChargeItem_3707 item = getData();
            if (null == item) {
                return;
            }

            Context context = itemView.getContext();
            boolean dayMode = isDayMode();
            // The mask shows only on skinned items in night mode. Plain items (skinType 0) never
            // show it.
            maskView.setVisibility(item.skinType == 0 ? View.GONE : (dayMode ? View.GONE : View.VISIBLE));
            if (item.isDfault) {
                borderView.setBackground(DrawableUtils.createStrokeDrawable(context, Color.TRANSPARENT,
                        Color.parseColor(dayMode ? "#fb606e" : "#703137"), ReaderUtils.dpToPx(2),
                        cornerRadius));
            }
            // Night mode dims the whole corner badge group with a translucent foreground in the
            // default badge shape; day mode clears it by setting null.
            Drawable drawable = dayMode ? null : DrawableUtils.createSolidDrawable(context, Color.parseColor("#64000000"), 0, 0, cornerRadii);
            groupCorner.setForeground(drawable);
        }

        @Override
        public void onRefresh() {
            super.onRefresh();
            // Registers the current item with its countdown view; getData() may be null here if
            // the holder was never bound.
            CountDownManager.addCountDown(getData(), countDown);
            if (callBack2 != null) {
                 callBack2.onBindHolder(this);
            }
        }

        /**
         * Expects a non-null item, because fields are read without checks. It ends with onUpdate,
         * so theme styling always lands on top of the content set here.
         */
        @Override
        public void bindData(ChargeItem_3707 item, int position) {
            Context context = itemView.getContext();
            boolean dayMode = isDayMode();
            coinsText.setText(item.detail);

            // With no bonus text, the text and its icon are both hidden rather than left showing
            // stale content from a recycled row.
            boolean hasExt = !StringUtils.isEmpty(item.extStr);
            bonusText.setVisibility(hasExt ? View.VISIBLE : View.GONE);
            bonusIcon.setVisibility(hasExt ? View.VISIBLE : View.GONE);
            if (hasExt) {
                bonusText.setText(item.extStr);
            }

            // tipStr takes priority. The percentage string fills the tip slot only when tipStr is
            // empty, so an item with both shows just tipStr.
            String text = item.tipStr;
            boolean tipExist = !StringUtils.isEmpty(text);
            if (!tipExist && !TextUtils.isEmpty(item.percentage)) {
                text = item.percentage;
                tipExist = true;
            }

            // bindCountDown must run before the visibility check below, because whether a
            // countdown exists is read from the view it just configured.
            CountDownManager.bindCountDown(item, countDown);
            boolean countExist = countDown.getVisibility() == View.VISIBLE; // 倒计时
            // The countdown and the corner mark share the lower badge slot. When the countdown is
            // visible, cornerMark is ignored even if it is set.
            boolean markExist = !countExist && !TextUtils.isEmpty(item.cornerMark); // 角标文案
            boolean groupExist = tipExist || countExist || markExist;
            groupCorner.setVisibility(groupExist ? View.VISIBLE : View.GONE);
            // The whole group is hidden when no badge applies. Otherwise each visible badge picks
            // its corners so that the stack has the same outline as a single badge.
            if (groupExist) {
                float[] cornerRadii;
                float br = bottomRadius;

                extraText.setVisibility(tipExist ? View.VISIBLE : View.GONE);

                if (tipExist) {
                    cornerRadii = this.cornerRadii;
                    // When another badge sits below the tip, the tip keeps only its second corner
                    // pair rounded and the lower badge keeps only the fourth. For example, tip
                    // plus countdown gives {0,0,c,c,0,0,0,0} on top and {0,0,0,0,0,0,b,b} below.
                    if (countExist || markExist) {
                        cornerRadii = new float[]{0, 0, cornerRadius, cornerRadius,
                                0, 0, 0, 0};
                    }

                    Drawable drawable;
                    drawable = DrawableUtils.createRoundedDrawable(context,
                            Color.parseColor("#f56e7c"),cornerRadii);
                    extraText.setBackground(drawable);
                    extraText.setText(text);
                }

                if (countExist) {
                    cornerRadii = this.cornerRadii;
                    // br is bottomRadius, copied into a local before the branches. Only the fourth
                    // pair stays rounded because the tip above already carries the rounded top
                    // corner.
                    if (tipExist) {
                        cornerRadii = new float[]{0, 0, 0, 0,
                                0, 0, br, br};
                    }
                    Drawable background = DrawableUtils.createRoundedDrawable(context,
                            Color.parseColor("#FED1D6"),cornerRadii);
                    countDown.setBackground(background);
                }

                if (markExist) {
                    cornerRadii = this.cornerRadii;
                    if (tipExist) {
                        cornerRadii = new float[]{0, 0, 0, 0,
                                0, 0, br, br};
                    }
                    Drawable drawable = DrawableUtils.createGradientDrawable(
                            context,
                            new int[]{Color.parseColor("#fddba1"), Color.parseColor("#fdd694")},
                            GradientDrawable.Orientation.LEFT_RIGHT, cornerRadii);
                    specialCornerText.setBackground(drawable);
                    specialCornerText.setText(item.cornerMark);
                    specialCornerText.setVisibility(View.VISIBLE);
                } else {
                    specialCornerText.setVisibility(View.GONE);
                }
            }

            // The button label comes from LocalPriceHelper, given the item's title, itemId and
            // code, rather than from the title alone.
            text = LocalPriceHelper.INSTANCE.getPriceText(item.title, item.itemId, item.code);
            buyButton.setText(text);
            // The shared click listener reads this tag to find which offer was tapped.
            buyButton.setTag(R.id.style_click_wrap_data, item);

            // The border is hidden only for non-default offers in night mode; it is visible in day
            // mode and for the default offer in either mode.
            borderView.setVisibility(!dayMode && !item.isDfault ? View.GONE : (View.VISIBLE));

            // skinType is clamped to 0..4, so 7 is treated as skin 4 and a negative value as 0,
            // which takes the fallback path.
            int skin = MathUtils.clamp(item.skinType, 0, 4);
            if (skin > 0) {
                ReaderSkinPalette.getInstance().applyBackground(this.bgView, skin);
                // The buy button's corners come from getCornerRadii, so each subclass controls the
                // button shape for skinned rows.
                ReaderSkinPalette.getInstance().applyBuyBackground(this.buyButton, skin, getCornerRadii());
                ReaderSkinPalette.getInstance().applyTitleColor(this.coinsText, skin);
                ReaderSkinPalette.getInstance().applySubTitleColor(this.bonusText, skin);
                ReaderSkinPalette.getInstance().applyButtonTextColor(this.buyButton, skin);
            } else {
                // A no-op here. Non-skin rows are styled instead by
                // CoinBundleDefaultViewHolder.onUpdate, which runs at the end of this method.
                applyFallbackSkin();
            }

            // Runs last so the mask, border and night overlay (and the subclass colours) are
            // applied after the content and skin above.
            onUpdate();
        }

        protected void applyFallbackSkin() {
        }

        /**
         * All four corner pairs get 15 dp; a new array is returned on each call.
         */
        protected float[] getCornerRadii() {
            int r = ReaderUtils.dpToPx(15f);
            return new float[]{r, r, r, r,
                    r, r, r, r};
        }

        @Override
        public int getLeftTime() {
            // Reads the remaining time straight from the countdown view, or 0 when that view was
            // not found.
            return countDown == null ? 0 : countDown.getLeftTime();
        }
    }



    /**
     * Second "more" entry (id -2). The whole row is the click target, tagged with its item.
     */
    public static class More2ViewHolder extends BaseCoinViewHolder {
        public More2ViewHolder(View v, boolean dayMode) {
            super(v, dayMode);
            // The day/night theme tags are applied once at construction; later theme changes only
            // update the background in onUpdate.
            ThemeTagApplier.applyDayNightMode(v, isDayMode());
        }

        @Override
        public void onUpdate() {
            super.onUpdate();
            this.itemView.setBackgroundResource(isDayMode() ? R.drawable.chapter_pay_coin_day_bg : R.drawable.chapter_pay_coin_night_bg);
        }

        @Override
        public void bindData(ChargeItem_3707 item, int position) {
            // Only the tag is set, so the shared click listener on itemView can recover the item.
            itemView.setTag(R.id.style_click_wrap_data, item);
        }
    }

    /**
     * Not static, because it needs the adapter's context to build its background drawable.
     */
    public class MoreViewHolder extends BaseCoinViewHolder {
        private ImageView moreButton;

        public MoreViewHolder(View v, boolean dayMode) {
            super(v, dayMode);
            moreButton = v.findViewById(R.id.more_charge);
        }

        @Override
        public void bindData(ChargeItem_3707 item, int position) {
            moreButton.setTag(R.id.style_click_wrap_data, item);
            int r = ReaderUtils.dpToPx(10);
            // The r-valued pairs are the first and fourth of the four corner pairs, with a 10 dp
            // radius; the middle two stay square.
            ViewCompat.setBackground(itemView, ReaderDrawables.createCornerOverlayDrawable(
                    PayCoinBundleAdapter.this.context,
                    new float[]{r, r, 0, 0, 0, 0, r, r}));
        }
    }

    /**
     * Offer row for page style 2, driven by view binding. It switches between a two-panel layout
     * and a single-value layout depending on how many of detail, free-card and bonus text are
     * present.
     */
    public static class CoinPayViewHolder extends BaseCoinViewHolder {

        private LayoutChapterPayCoinBundleStyle2Binding binding;
        int cornerRadius;
        float bottomRadius = 0f;
        float[] cornerRadii;
        private final HolderCallback<BaseCoinViewHolder, ChargeItem_3707> callBack3;

        /**
         * Sets the radii before building the default badge shape, the same way as
         * CoinBundleViewHolder.
         */
        public CoinPayViewHolder(View v, boolean dayMode, HolderCallback<BaseCoinViewHolder, ChargeItem_3707> callBack) {
            super(v, dayMode);
            binding = LayoutChapterPayCoinBundleStyle2Binding.bind(v);
            callBack3 = callBack;
            cornerRadius = ReaderUtils.dpToPx(8f);
            bottomRadius = ReaderUtils.dpToPx(5f);

            binding.mask.setBackground(
                    DrawableUtils.createStrokeDrawable(v.getContext(), Color.parseColor("#64000000"), Color.TRANSPARENT, 0, cornerRadius));
            cornerRadii = new float[]{ 0, 0, cornerRadius, cornerRadius,
                    0, 0, bottomRadius, bottomRadius};

            // panelSub is pulled up by 3 dp when it has margin parameters; setting them back makes
            // the changed margin take effect.
            if (binding.panelSub.getLayoutParams() != null && binding.panelSub.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) binding.panelSub.getLayoutParams();
                layoutParams.topMargin = ActivityChecker.dpToPx(-3);
                binding.panelSub.setLayoutParams(layoutParams);
            }

        }

        @Override
        public void onUpdate() {
            super.onUpdate();
            ChargeItem_3707 item = getData();
            // Re-runs the full bind with the stored item. Here an update redoes content, badges
            // and colours, not just theme styling.
            bindData(item, 0);
        }

        @Override
        public void onRefresh() {
            super.onRefresh();
            if (binding == null) {
                return;
            }

            // Registers the item with the bound countdown, then notifies the holder callback,
            // mirroring CoinBundleViewHolder.onRefresh.
            CountDownManager.addCountDown(getData(), binding.countDown);
            if (callBack3 != null) {
                callBack3.onBindHolder(this);
            }
        }

        @Override
        public void bindData(ChargeItem_3707 item, int position) {
            if (binding == null) {
                return;
            }

            Context context = itemView.getContext();
            boolean dayMode = isDayMode();

            // Emptiness of these three strings decides the layout, the icon and the displayed
            // value below.
            boolean hasExt = !StringUtils.isEmpty(item.extStr);
            boolean hasDetail = !StringUtils.isEmpty(item.detail);
            boolean hasFreeCard = !StringUtils.isEmpty(item.freeCardStr);

            int valueCoin = 0;
            // The night icons are chosen only for plain items (skinType 0) with the reader in
            // night mode. These read ReadSettings directly, not isDayMode, so skinned items always
            // get the day icons.
            int valueCoin1 = (item.skinType == 0 && !ReadSettings.getInstance().isDayMode()) ?  R.drawable.icon_chapter_pay_coin_night : R.drawable.icon_chapter_pay_coin;
            int valueCoin2 = (item.skinType == 0 && !ReadSettings.getInstance().isDayMode()) ?  R.drawable.icon_free_card_charge_night: R.drawable.icon_free_card_charge;
            int valueCoin3 = (item.skinType == 0 && !ReadSettings.getInstance().isDayMode()) ?  R.drawable.icon_chapter_pay_gift_night : R.drawable.icon_chapter_pay_gift;
            String valueText = "";

            // Counts the non-empty texts. With exactly one, the last assignment above wins, so
            // that text and its icon go into the single panel. With none, the icon id stays 0 and
            // the text stays empty.
            int selected = 0;
            if (hasDetail) {
                valueCoin = valueCoin1;
                valueText = item.detail;
                selected++;
            }

            if (hasFreeCard) {
                valueCoin = valueCoin2;
                valueText = item.freeCardStr;
                selected++;
            }

            if(hasExt) {
                valueCoin = valueCoin3;
                valueText = item.extStr;
                selected++;
            }

            // Two or more texts select the two-panel layout. For example, detail and extStr both
            // set gives selected 2 and hasBonus true; freeCardStr alone gives 1 and the single
            // panel.
            boolean hasBonus = selected > 1;

            binding.panelTop.setVisibility(hasBonus ? View.VISIBLE : View.GONE);
            binding.panelSub.setVisibility(hasBonus ? View.VISIBLE : View.GONE);
            // The two layouts are mutually exclusive: the top and sub panels show together, and
            // the single panel shows only when they are hidden.
            binding.panelSignle.setVisibility(hasBonus ? View.GONE : View.VISIBLE);

            SpanTextUtils.SpanStyle spanStyle = new SpanTextUtils.SpanStyle();
            spanStyle.type = 1;
            // Passed to SpanTextUtils with each main value text, scaled by 17/13 (about 1.31).
            spanStyle.scale = 17f / 13f;

            if (hasBonus) {

                // With detail absent in the two-panel case, freeCardStr takes the main line. It is
                // then not repeated in the free-card row, which needs both detail and freeCardStr.
                boolean onlyFreeCard = !hasDetail && hasFreeCard;

                // 充值商品
                if (hasDetail) {
                    binding.coins.setText(SpanTextUtils.buildSpannable(item.detail, spanStyle));
                    binding.iconCoins.setImageResource(dayMode ? R.drawable.icon_chapter_pay_coin : R.drawable.icon_chapter_pay_coin_night);
                } else if (onlyFreeCard) {
                    binding.coins.setText(SpanTextUtils.buildSpannable(item.freeCardStr, spanStyle));
                    binding.iconCoins.setImageResource(dayMode ? R.drawable.icon_free_card_charge : R.drawable.icon_free_card_charge_night);
                }

                // 奖励金
                binding.bonus.setVisibility(hasExt? View.VISIBLE: View.GONE);
                // Toggled together with the bonus text, so a recycled row never shows an icon
                // without its text.
                binding.iconBonus.setVisibility(hasExt? View.VISIBLE: View.GONE);
                if(hasExt) {
                    binding.bonus.setText(item.extStr);
                    binding.iconBonus.setImageResource(dayMode? R.drawable.icon_chapter_pay_gift: R.drawable.icon_chapter_pay_gift_night);
                }

                // 金币+赠送免广卡
                boolean countFreeCard = hasDetail && hasFreeCard;
                // The free-card row appears only alongside coins (detail and freeCardStr both
                // set), as the secondary line under the coin amount.
                binding.iconFreeCard.setVisibility(countFreeCard? View.VISIBLE: View.GONE);
                binding.textFreeCard.setVisibility(countFreeCard? View.VISIBLE: View.GONE);
                if(countFreeCard) {
                    binding.textFreeCard.setText(item.freeCardStr);
                    binding.iconFreeCard.setImageResource(dayMode? R.drawable.icon_free_card_charge: R.drawable.icon_free_card_charge_night);
                }
            }else{
                // Single-value case: valueCoin and valueText hold whichever one text was present,
                // or 0 and "" when none was.
                binding.valueCion.setImageResource(valueCoin);
                binding.valueText.setText(SpanTextUtils.buildSpannable(valueText, spanStyle));
            }



            // 角标
            String text = item.tipStr;
            boolean tipExist = !StringUtils.isEmpty(text);
            // Same badge rules as CoinBundleViewHolder: tipStr wins over percentage, and the tip
            // stacks above a countdown or a corner mark.
            if (!tipExist && !TextUtils.isEmpty(item.percentage)) {
                text = item.percentage;
                tipExist = true;
            }

            // Must run before the visibility read below, because countExist depends on what
            // bindCountDown did to the view.
            CountDownManager.bindCountDown(item, binding.countDown);
            boolean countExist = binding.countDown.getVisibility() == View.VISIBLE; // 倒计时
            // The countdown takes priority over cornerMark; both occupy the lower badge slot.
            boolean markExist = !countExist && !TextUtils.isEmpty(item.cornerMark); // 角标文案
            boolean groupExist = tipExist || countExist || markExist;
            binding.groupCorner.setVisibility(groupExist ? View.VISIBLE : View.GONE);
            if (groupExist) {
                float[] cornerRadii;
                float br = bottomRadius;

                // The tip text view is hidden whenever only the countdown or the mark is present.
                binding.extra.setVisibility(tipExist ? View.VISIBLE : View.GONE);

                if (tipExist) {
                    cornerRadii = this.cornerRadii;
                    // As in the older holder, a tip above another badge rounds only its second
                    // corner pair, and the badge below keeps only its fourth.
                    if (countExist || markExist) {
                        cornerRadii = new float[]{0, 0, cornerRadius, cornerRadius,
                                0, 0, 0, 0};
                    }

                    Drawable drawable;
                    drawable = DrawableUtils.createRoundedDrawable(context,
                            Color.parseColor("#f56e7c"),cornerRadii);
                    binding.extra.setBackground(drawable);
                    binding.extra.setText(text);
                }

                if (countExist) {
                    cornerRadii = this.cornerRadii;
                    if (tipExist) {
                        cornerRadii = new float[]{0, 0, 0, 0,
                                0, 0, br, br};
                    }
                    Drawable background = DrawableUtils.createRoundedDrawable(context,
                            Color.parseColor("#FED1D6"),cornerRadii);
                    binding.countDown.setBackground(background);
                }

                if (markExist) {
                    cornerRadii = this.cornerRadii;
                    if (tipExist) {
                        cornerRadii = new float[]{0, 0, 0, 0,
                                0, 0, br, br};
                    }
                    Drawable drawable = DrawableUtils.createGradientDrawable(
                            context,
                            new int[]{Color.parseColor("#fddba1"), Color.parseColor("#fdd694")},
                            GradientDrawable.Orientation.LEFT_RIGHT, cornerRadii);
                    binding.specialCorner.setBackground(drawable);
                    binding.specialCorner.setText(item.cornerMark);
                    binding.specialCorner.setVisibility(View.VISIBLE);
                } else {
                    binding.specialCorner.setVisibility(View.GONE);
                }
            }

            text = LocalPriceHelper.INSTANCE.getPriceText(item.title, item.itemId, item.code);
            binding.buy.setText(text);
            binding.buy.setTag(R.id.style_click_wrap_data, item);

            binding.border.setVisibility(!dayMode && !item.isDfault ? View.GONE : (View.VISIBLE));
            // Clamped to 0..4 as in the older holder. Skin 0 falls to applyPlainColors, which sets
            // colours from the theme and isDfault.
            int skin = MathUtils.clamp(item.skinType, 0, 4);
            if (skin > 0) {
                ReaderSkinPalette.getInstance().applyBackground(binding.bg, skin);
                ReaderSkinPalette.getInstance().applyBuyBackground(binding.buy, skin, getCornerRadii());
                ReaderSkinPalette.getInstance().applyTitleColor(this.binding.coins, skin);
                ReaderSkinPalette.getInstance().applySubTitleColor(this.binding.bonus, skin);
                // The free-card text and value text are recoloured as well, because this layout
                // adds them beyond the older holder's views.
                ReaderSkinPalette.getInstance().applySubTitleColor(this.binding.textFreeCard, skin);
                ReaderSkinPalette.getInstance().applyTitleColor(this.binding.valueText, skin);
                ReaderSkinPalette.getInstance().applyButtonTextColor(this.binding.buy, skin);
            } else {
                applyPlainColors();
            }

            // Shown only for skinned items in night mode, matching the older holder's mask rule.
            binding.mask.setVisibility(item.skinType != 0 && !dayMode ? View.VISIBLE : View.GONE);
            // Repeats the stroke set in applyPlainColors, so skinned default offers also get the
            // highlighted border.
            if (item.isDfault) {
                binding.border.setBackground(DrawableUtils.createStrokeDrawable(context, Color.TRANSPARENT,
                        Color.parseColor(!dayMode ? "#703137" : "#fb606e"), ReaderUtils.dpToPx(2),
                        cornerRadius));
            }

            // The local cornerRadii belongs to the badge block above, so this uses the field's
            // default badge shape, dimming the group in night mode and clearing the overlay in day
            // mode.
            Drawable drawable = dayMode ? null : DrawableUtils.createSolidDrawable(context, Color.parseColor("#64000000"), 0, 0, cornerRadii);
            binding.groupCorner.setForeground(drawable);
        }

        /**
         * Returns null only when the binding is missing, which lets onCreateViewHolder skip
         * attaching the countdown listener.
         */
        CustomCountDowView getCountDown() {
            if (binding == null) {
                return null;
            }
            return binding.countDown;
        }

        /**
         * Applies theme colours to plain (skin 0) rows. It returns early with no item or binding,
         * so an unbound holder is left unstyled.
         */
        protected void applyPlainColors() {
            Context context = itemView.getContext();
            boolean dayMode = isDayMode();
            ChargeItem_3707 item = getData();
            if (null == item) {
                return;
            }

            if (binding == null) {
                return;
            }

            Drawable drawable = ReaderDrawables.createLightOverlayDrawable(context, DimenUtils.dpToPx(8f));
            ViewCompat.setBackground(binding.bg, drawable);

            binding.coins.setTextColor(Color.parseColor(dayMode ? "#333333" : "#61ffffff"));
            binding.bonus.setTextColor(Color.parseColor(dayMode ? "#666666" : "#61ffffff"));
            binding.textFreeCard.setTextColor(Color.parseColor(dayMode ? "#666666" : "#61ffffff"));
            binding.valueText.setTextColor(Color.parseColor(dayMode ? "#333333" : "#61ffffff"));

            int r = ReaderUtils.dpToPxRounded(8f);
            // Only the last two corner pairs are rounded here, matching the square-top,
            // rounded-bottom shape that getCornerRadii gives skinned rows in this layout.
            drawable = DrawableUtils.createSolidDrawable(context, Color.parseColor(dayMode ? (item.isDfault ? "#fb606e" : "#fff1f1") : (item.isDfault ? "#723437" : "#392121")), 0, 0, new float[]{0, 0, 0, 0, r, r, r, r});
            ViewCompat.setBackground(binding.buy, drawable);

            int text = dayMode ? (item.isDfault ? Color.WHITE : Color.parseColor("#fb606e")) :
                    Color.parseColor(item.isDfault ? "#c2b3b4" : "#b15151");
            binding.buy.setTextColor(text);


            if (item.isDfault) {
                binding.border.setBackground(DrawableUtils.createStrokeDrawable(context, Color.TRANSPARENT,
                        Color.parseColor(!dayMode ? "#703137" : "#fb606e"), ReaderUtils.dpToPx(2),
                        cornerRadius));
            }else{
                // Non-default offers get a thin stroke at 4% black in day mode and a fully
                // transparent stroke at night, which replaces any highlighted border left from a
                // recycled default row.
                binding.border.setBackground(DrawableUtils.createStrokeDrawable(context, Color.TRANSPARENT,
                        dayMode ? ColorUtils.withAlpha(Color.BLACK, 0.04f): Color.TRANSPARENT, ReaderUtils.dpToPx(1),
                        cornerRadius));
            }
        }

        /**
         * The first two corner pairs stay square and the last two get 8 dp, giving the buy button
         * its bottom-only rounding in skinned rows.
         */
        protected float[] getCornerRadii() {
            int r = ReaderUtils.dpToPx(8f);
            return new float[]{ 0, 0, 0, 0,
                    r, r, r, r};
        }

        @Override
        public int getLeftTime() {
            return binding == null ? 9 : binding.countDown.getLeftTime();
        }
    }
}
