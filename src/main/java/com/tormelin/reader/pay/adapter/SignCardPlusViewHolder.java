/*
 * Restyles the normal sign card holder for TYPE_PLUS. Once the parent constructor has found the
 * views and applied its own styling, this constructor replaces the shadow background, the
 * price-area gradient layers and the text colors. It also sets the add icon again and sets a
 * corner badge image. bindData stays in the parent, so selection and text are bound the same way
 * for both styles.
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
import com.jr.cdxs.ereader.R;

public class SignCardPlusViewHolder extends SignCardViewHolder {
    public SignCardPlusViewHolder(View itemView, AbsRecycleViewAdapter adapter) {
        super(itemView, adapter);

        Context context = itemView.getContext();

        // Overrides the shadow background that the parent constructor already set on group.
        Drawable shadowBg = ResourceExtractor.getDrawable4(R.drawable.plus_charge_item_shadow_bg);

        ViewCompat.setBackground(group, shadowBg);

        GradientDrawable gd = DrawableUtils.createGradientDrawable(context, new int[]{Color.parseColor("#fff5f4"), Color.parseColor("#f6d5c4")}, GradientDrawable.Orientation.LEFT_RIGHT);

        // cornerRadius is the parent's 8dp value in pixels; it is passed as the last four radius
        // arguments, as in the parent.
        DrawableUtils.setCornerRadii(gd, 0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius);

        GradientDrawable strokeGd = DrawableUtils.createSolidDrawable(context, Color.parseColor("#f2f2f2"), 0);

        DrawableUtils.setCornerRadii(strokeGd, 0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius);

        // The flat layer and the new gradient are combined and replace the parent's price area
        // background.
        Drawable drawable = DrawableUtils.createLayerDrawable(strokeGd, gd);
        ViewCompat.setBackground(priceGroup, drawable);

        // Overwrites the parent's amount colors; the two titles receive the same color value the
        // parent already gave them.
        price.setTextColor(Color.parseColor("#d27900"));
        gift.setTextColor(Color.parseColor("#d27900"));
        money.setTextColor(Color.parseColor("#d27900"));
        titleGift.setTextColor(Color.parseColor("#999999"));
        titleMoney.setTextColor(Color.parseColor("#999999"));

        // Sets the same add icon as the parent; only the corner badge image is new to this style.
        addIcon.setImageResource(R.drawable.icon_add_sign);
        corner.setImageResource(R.drawable.icon_charge_cornor_plus);
    }
}
