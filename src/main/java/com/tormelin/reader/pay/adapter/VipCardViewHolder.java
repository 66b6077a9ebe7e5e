/*
 * Binds one VIP charge item into a selectable card for a RecyclerView. The constructor looks up
 * the views and builds the fixed styling once per holder: a shadow background for the card, a
 * two-layer price-area background, a strike-through on the original price, and the accent text
 * colors. The price-area background is a flat grey base under a left-to-right gradient. `bind`
 * asks the owning adapter whether the item is selected. It then sets the selection state, the
 * price-area margins, the anchor visibility and all texts from the item.
 */
package com.tormelin.reader.pay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.media.R;

import com.tormelin.beandata.vip.Response_10301;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.taghandler.ClickableHtmlHandler;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.StringUtils;

public class VipCardViewHolder extends AbsRecycleViewHolder<Response_10301.Response_10301_ChargeItem> {
    /**
     * 8dp converted to pixels once per holder. Both price-area layers use it for their rounded
     * corners.
     */
    protected int cornerRadius = DimenUtils.dpToPx(8.0f);

    TextView titleView;
    ImageView cornerView;
    TextView priceView;
    TextView originPriceView;
    TextView descView;
    ImageView anchorView;
    View groupView;
    View priceGroup;

    private AbsRecycleViewAdapter itemAdapter;

    public VipCardViewHolder(View itemView, AbsRecycleViewAdapter itemAdapter) {
        super(itemView);

        this.itemAdapter = itemAdapter;

        titleView = itemView.findViewById(R.id.title);
        cornerView = itemView.findViewById(com.jr.cdxs.ereader.R.id.corner);
        priceView = itemView.findViewById(com.jr.cdxs.ereader.R.id.price);
        originPriceView = itemView.findViewById(com.jr.cdxs.ereader.R.id.origin_price);
        priceGroup = itemView.findViewById(com.jr.cdxs.ereader.R.id.price_group);
        // Adds the strike-through flag while keeping the paint's existing flags. Doing it once
        // here is enough, because the holder is reused for other items.
        originPriceView.getPaint().setFlags(originPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        descView = itemView.findViewById(com.jr.cdxs.ereader.R.id.desc);
        anchorView = itemView.findViewById(com.jr.cdxs.ereader.R.id.anchor);
        groupView = itemView.findViewById(com.jr.cdxs.ereader.R.id.group);

        Context context = itemView.getContext();

        Drawable drawable = ResourceExtractor.getDrawable4(com.fenberen.pay.base.R.drawable.coin_charge_item_shadow_bg);
        ViewCompat.setBackground(groupView, drawable);

        // Both layers get the same radii array, so the gradient sits exactly over the grey base
        // with matching corners. Only the last four entries are rounded.
        GradientDrawable foreground = DrawableUtils.createGradientDrawable(context, new int[]{Color.parseColor("#fff7f7"), Color.parseColor("#ffcbcb")}, GradientDrawable.Orientation.LEFT_RIGHT);
        DrawableUtils.setCornerRadii(foreground, new float[]{0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
        GradientDrawable background = DrawableUtils.createSolidDrawable(context, Color.parseColor("#f2f2f2"), 0);
        DrawableUtils.setCornerRadii(background, new float[]{0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
        Drawable layerDrawable = DrawableUtils.createLayerDrawable(background, foreground);
        ViewCompat.setBackground(priceGroup, layerDrawable);

        descView.setTextColor(Color.parseColor("#ff2122"));
        priceView.setTextColor(Color.parseColor("#ff2122"));
    }

    @Override
    public void bind(Response_10301.Response_10301_ChargeItem item, int position) {
        // Selection comes from the adapter passed to the constructor. The adapter must therefore
        // hold the current selection before this holder is rebound.
        boolean selected = itemAdapter.isSelected(item);

        groupView.setSelected(selected);
        priceView.setSelected(selected);

        // A selected card pulls the price area in by 2dp on the left, right and bottom, and an
        // unselected card gets 0. If the layout params carry no margins, nothing changes.
        int inset = DimenUtils.dpToPx(selected ? 2.0f : 0.0f);
        ViewGroup.LayoutParams params = priceGroup.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = ((ViewGroup.MarginLayoutParams) params);
            marginLayoutParams.leftMargin = inset;
            marginLayoutParams.rightMargin = inset;
            marginLayoutParams.bottomMargin = inset;
        }

        anchorView.setVisibility(selected ? View.VISIBLE : View.GONE);

        // The price text comes from a string-resource template with `needMoney`, as text, as its
        // only argument.
        priceView.setText(StringUtils.formatString(ResourceExtractor.getString2(com.fenberen.pay.base.R.string.menoy_formate), String.valueOf(item.needMoney)));
        titleView.setText(item.title);
        // `itemWelfare` is parsed as HTML with `ClickableHtmlHandler` as the tag handler, and
        // stored as spannable text so its spans stay usable.
        descView.setText(Html.fromHtml(item.itemWelfare, null, new ClickableHtmlHandler())
                , TextView.BufferType.SPANNABLE);
        // Only `showCorner` equal to 1 shows the corner badge; every other value hides it.
        cornerView.setVisibility(item.showCorner == 1 ? View.VISIBLE : View.GONE);
    }
}
