/*
 * Shows VIP charge options in one of two layouts. A single adapter-wide view type picks the
 * layout: 1 uses the upgrade-style holder, and any other value uses the standard charge holder.
 * Each holder keeps the adapter so that bind can ask whether its item is the selected one and mark
 * the main view selected. Both holders read the is_ereader_spain_product flag to choose between an
 * image or a text corner badge.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import com.tormelin.beandata.vip.Response_10301;
import com.tormelin.commonlib.adapter.ListAdapter;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.DimenUtils;
import com.jr.cdxs.ereader.R;

public class VipChargeAdapter extends ListAdapter<Response_10301.Response_10301_ChargeItem, VipChargeAdapter.ChargeBaseHolder> {

    /**
     * This is one value for the whole list, not per item. It must be 0 or 1 to fit
     * getViewTypeCount.
     */
    private int viewType = 0;

    public VipChargeAdapter(Context context) {
        super(context);
    }

    @Override
    protected ChargeBaseHolder createViewHolder(ViewGroup parent, int position) {
        // getItemViewType ignores the position, so every row in the list gets the same holder
        // class.
        if (getItemViewType(position) == 1)
            return new UpVipHolder(this, inflateItemView(R.layout.list_item_chang_xiang_vip_up));
        else {
            return new VipChargeAdapter.ChargeHolder(this, inflateItemView(R.layout.list_item_chang_xiang_vip_charge));
        }
    }

    /**
     * Must be set before rows are created, because createViewHolder reads it to choose the layout.
     */
    public void setItemViewType(int itemType) {
        this.viewType = itemType;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The position is ignored, so all rows report the same type.
        return viewType;
    }

    public static class UpVipHolder extends ChargeBaseHolder {

        TextView titleView;
        TextView unitView;
        FrameLayout cornerLayout;
        TextView priceView;
        View mainView;
        ImageView cornerImage;
        TextView cornerText;
        TextView originPriceView;

        private ListAdapter adapter;

        public UpVipHolder(ListAdapter adapter, View itemView) {
            super(itemView);
            titleView = itemView.findViewById(androidx.media.R.id.title);
            unitView = itemView.findViewById(R.id.unit);
            cornerLayout = itemView.findViewById(R.id.corner);
            priceView = itemView.findViewById(R.id.price);
            mainView = itemView.findViewById(com.fenberen.pay.base.R.id.main);
            cornerImage = itemView.findViewById(R.id.corner_img);
            cornerText = itemView.findViewById(R.id.corner_text);
            originPriceView = itemView.findViewById(R.id.origin_price);
            this.adapter = adapter;

            // The rounded, stroked background is built once per holder with a 2dp stroke and an
            // 11dp corner radius.
            ViewCompat.setBackground(mainView, DrawableUtils.createRoundStrokeDrawable(getContext(), Color.parseColor("#fff6e7"), Color.parseColor("#be8d3a"), DimenUtils.dp2px(2.0F), DimenUtils.dp2px(11.0F)));

            // With the flag set, only the corner image is visible. Otherwise only the corner text
            // is visible.
            boolean isEpSpain = ResourceExtractor.getBoolean2(com.fenberen.pay.base.R.bool.is_ereader_spain_product);
            cornerText.setVisibility(isEpSpain ? View.GONE : View.VISIBLE);
            cornerImage.setVisibility(isEpSpain ? View.VISIBLE : View.GONE);
        }

        @Override
        protected void bindData(Response_10301.Response_10301_ChargeItem item) {
            priceView.setText(String.valueOf(item.needMoney));
            // INVISIBLE keeps the badge's space in the layout even when it is not shown. For
            // example, showCorner 0 still reserves the area.
            cornerLayout.setVisibility(item.showCorner == 1 ? View.VISIBLE : View.INVISIBLE);
            originPriceView.setText(item.subTitle);

            // The selected state lets the layout's state-dependent resources show which option is
            // picked.
            mainView.setSelected(adapter.isSelectedItem(item));
        }
    }

    public static class ChargeHolder extends ChargeBaseHolder {

        TextView titleView;
        TextView subTitleView;
        TextView moneyView;
        View cornerLayout;
        ConstraintLayout mainLayout;
        ImageView cornerImage;
        TextView cornerText;
        TextView originPriceView;

        private ListAdapter adapter;

        public ChargeHolder(ListAdapter adapter, View itemView) {
            super(itemView);

            titleView = itemView.findViewById(androidx.media.R.id.title);
            subTitleView = itemView.findViewById(R.id.sub_title);
            moneyView = itemView.findViewById(R.id.money);
            cornerLayout = itemView.findViewById(R.id.corner);
            mainLayout = itemView.findViewById(com.fenberen.pay.base.R.id.main);
            cornerImage = itemView.findViewById(R.id.corner_img);
            cornerText = itemView.findViewById(R.id.corner_text);
            originPriceView = itemView.findViewById(R.id.origin_price);

            this.adapter = adapter;

            // This uses the same image-versus-text corner choice as the upgrade holder.
            boolean isEpSpain = ResourceExtractor.getBoolean2(com.fenberen.pay.base.R.bool.is_ereader_spain_product);
            cornerText.setVisibility(isEpSpain ? View.GONE : View.VISIBLE);
            cornerImage.setVisibility(isEpSpain ? View.VISIBLE : View.GONE);
            // The strike-through flag is OR-ed in so the paint's existing flags are kept.
            originPriceView.getPaint().setFlags(originPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        @Override
        protected void bindData(Response_10301.Response_10301_ChargeItem item) {
            titleView.setText(item.title);
            subTitleView.setText(item.subTitle);
            boolean isCorner = item.showCorner == 1;

            mainLayout.setSelected(adapter.isSelectedItem(item));

            // Unlike the upgrade holder, the badge is removed from layout with GONE when
            // showCorner is not 1.
            cornerLayout.setVisibility(isCorner ? View.VISIBLE : View.GONE);
            moneyView.setText(ResourceExtractor.getFormattedString(com.fenberen.pay.base.R.string.vip_need_money, item.needMoney));
            // For example, originMoney 0 hides the original price. Its text is still formatted and
            // set on the next line, even while it is hidden.
            originPriceView.setVisibility(item.originMoney > 0 ? View.VISIBLE : View.GONE);
            originPriceView.setText(ResourceExtractor.getFormattedString(com.fenberen.pay.base.R.string.menoy_formate, item.originMoney));
        }
    }

    /**
     * This shared base lets both layouts be returned from createViewHolder under one holder type.
     */
    public static abstract class ChargeBaseHolder extends ListItemHolder<Response_10301.Response_10301_ChargeItem> {

        public ChargeBaseHolder(View v) {
            super(v);
        }
    }

}
