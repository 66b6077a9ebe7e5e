/*
 * Restyles the standard VIP card holder for the SVIP item type. After the parent constructor has
 * found the views, this constructor swaps in a different shadow background and builds a price-area
 * background from a left-to-right two-color gradient and a flat layer. It also makes the card
 * taller and sets new text colors and a different corner badge. Only the constructor is defined
 * here, so binding is inherited unchanged.
 */
package com.tormelin.reader.pay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.DimenUtils;
import com.jr.cdxs.ereader.R;

public class SVipCardViewHolder extends VipCardViewHolder {
    public SVipCardViewHolder(View itemView, AbsRecycleViewAdapter adapter) {
        super(itemView, adapter);

        Context context = itemView.getContext();

        // Replaces the parent's card background with the plus shadow drawable on groupView.
        Drawable shadowBg = ResourceExtractor.getDrawable4(R.drawable.plus_charge_item_shadow_bg);

        ViewCompat.setBackground(groupView, shadowBg);

        GradientDrawable gd = DrawableUtils.createGradientDrawable(context, new int[]{Color.parseColor("#fff5f4"), Color.parseColor("#f6d5c4")}, GradientDrawable.Orientation.LEFT_RIGHT);

        // Both layers get the same radius arguments so their outlines line up when stacked.
        DrawableUtils.setCornerRadii(gd, 0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius);

        GradientDrawable strokeGd = DrawableUtils.createSolidDrawable(context, Color.parseColor("#f2f2f2"), 0);

        DrawableUtils.setCornerRadii(strokeGd, 0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius);

        // The flat layer and the gradient are combined into one layered drawable used as the price
        // area background.
        Drawable drawable = DrawableUtils.createLayerDrawable(strokeGd, gd);
        ViewCompat.setBackground(priceGroup, drawable);

        // Edits the existing layout params in place, so every SVIP card's group is 130dp tall,
        // converted to pixels.
        groupView.getLayoutParams().height = DimenUtils.dpToPx(130);

        descView.setTextColor(Color.parseColor("#d27900"));
        priceView.setTextColor(Color.parseColor("#d27900"));
        cornerView.setImageResource(R.drawable.icon_charge_cornor_plus);
    }
}
