/*
 * Holds one sign card row. The constructor finds the views, strikes through the original-price
 * text, and builds the default backgrounds and colors, which SignCardPlusViewHolder overrides
 * later. bindData asks the owning adapter whether the item is selected and shows that through the
 * selected state, margins around the price area and an anchor marker. It then fills the price,
 * title, corner badge and the two amounts from the charge item.
 */
package com.tormelin.reader.pay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.media.R;

import com.tormelin.beandata.pay.Response_1030;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.StringUtils;

public class SignCardViewHolder extends AbsRecycleViewHolder<Response_1030.Response_1030_ChargeItem> {
    /**
     * Package-private so subclasses in this package can restyle these views after this constructor
     * runs.
     */
    TextView price, gift, money, titleGift, titleMoney, title, originPrice;

    ImageView addIcon, corner, anchor;

    View group, priceGroup;


    /**
     * The owning adapter, kept only to ask whether the bound item is selected.
     */
    private AbsRecycleViewAdapter adapter;

    /**
     * The 8dp radius converted to pixels once per holder, shared by the price-area layers here and
     * in subclasses.
     */
    protected int cornerRadius = DimenUtils.dpToPx(8);

    public SignCardViewHolder(View itemView, AbsRecycleViewAdapter adapter) {
        super(itemView);

        this.adapter = adapter;
        title = itemView.findViewById(R.id.title);
        corner = itemView.findViewById(com.jr.cdxs.ereader.R.id.corner);
        price = itemView.findViewById(com.jr.cdxs.ereader.R.id.price);
        priceGroup = itemView.findViewById(com.jr.cdxs.ereader.R.id.price_group);
        originPrice = itemView.findViewById(com.jr.cdxs.ereader.R.id.origin_price);
        // Adds the strike-through flag with a bitwise OR, so any paint flags already set on the
        // view stay on.
        originPrice.getPaint().setFlags(originPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        titleMoney = itemView.findViewById(com.jr.cdxs.ereader.R.id.title_money);
        money = itemView.findViewById(com.jr.cdxs.ereader.R.id.money);
        titleGift = itemView.findViewById(com.jr.cdxs.ereader.R.id.title_gift);
        addIcon = itemView.findViewById(com.airbnb.lottie.R.id.add);
        gift = itemView.findViewById(com.jr.cdxs.ereader.R.id.gift);
        anchor = itemView.findViewById(com.jr.cdxs.ereader.R.id.anchor);
        group = itemView.findViewById(com.jr.cdxs.ereader.R.id.group);

        Context context = itemView.getContext();

        Drawable shadowBg = ResourceExtractor.getDrawable4(com.fenberen.pay.base.R.drawable.coin_charge_item_shadow_bg);

        ViewCompat.setBackground(group, shadowBg);

        // The price-area background is a left-to-right two-stop gradient layered with a flat-color
        // drawable, and both layers get the same radius arguments.
        GradientDrawable gd = DrawableUtils.createGradientDrawable(context, new int[]{Color.parseColor("#fff7f7"), Color.parseColor("#ffcbcb")}, GradientDrawable.Orientation.LEFT_RIGHT);

        DrawableUtils.setCornerRadii(gd, 0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius);

        GradientDrawable strokeGd = DrawableUtils.createSolidDrawable(context, Color.parseColor("#f2f2f2"), 0);

        DrawableUtils.setCornerRadii(strokeGd, 0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius);

        Drawable drawable = DrawableUtils.createLayerDrawable(strokeGd, gd);
        ViewCompat.setBackground(priceGroup, drawable);

        price.setTextColor(Color.parseColor("#ff2122"));
        gift.setTextColor(Color.parseColor("#ff2122"));
        money.setTextColor(Color.parseColor("#ff2122"));
        titleGift.setTextColor(Color.parseColor("#999999"));
        titleMoney.setTextColor(Color.parseColor("#999999"));

        // The add icon is set here for every sign card; the plus subclass sets it again.
        addIcon.setImageResource(com.jr.cdxs.ereader.R.drawable.icon_add_sign);

    }

    @Override
    public void bindData(Response_1030.Response_1030_ChargeItem data, int pos) {
        // Selection is asked from the adapter on every bind, so a recycled holder shows the state
        // of the item now bound.
        boolean isSelect = adapter.isSelected(data);
        group.setSelected(isSelect);
        price.setSelected(isSelect);

        // A selected card insets the price area by 2dp, converted to pixels, at the bottom, left
        // and right. Unselected gives 0, which clears a recycled row's inset. Params that are not
        // MarginLayoutParams are left untouched.
        int margin = DimenUtils.dpToPx(isSelect ? 2 : 0);
        ViewGroup.LayoutParams params = priceGroup.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).bottomMargin = margin;
            ((ViewGroup.MarginLayoutParams) params).rightMargin = margin;
            ((ViewGroup.MarginLayoutParams) params).leftMargin = margin;
        }

        // The anchor marker is shown only for the selected card.
        anchor.setVisibility(isSelect ? View.VISIBLE : View.GONE);

        // Turns NeedMoney into text and places it in the menoy_formate string resource through
        // StringUtils.formatString.
        price.setText(StringUtils.formatString(ResourceExtractor.getString2(com.fenberen.pay.base.R.string.menoy_formate), String.valueOf(data.NeedMoney)));
        title.setText(data.Title);
        // The badge shows only when ShowCorner is exactly 1; any other value hides it.
        corner.setVisibility(data.ShowCorner == 1 ? View.VISIBLE : View.GONE);
        money.setText(String.valueOf(data.bookMoney));
        gift.setText(String.valueOf(data.giftMoney));
    }
}
