/*
 * Renders a standalone "see more" button row. initView gives the button a 17.5dp-radius outlined
 * pill background and wires it to moreClickListener. bindData reads the module header, hides the
 * whole row when the button text is empty, and stores the StoreBean on the button so the shared
 * listener knows which module was tapped.
 */
package com.tormelin.reader.bookstore.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.bookstore.Response141;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.reader.bookstore.StoreBean;

import reader.changdu.com.reader.databinding.StoreV3BottomBtnLayoutBinding;

public class StoreBottomBtnViewHolder extends StoreBaseViewHolder<StoreV3BottomBtnLayoutBinding> {

    @Override
    protected void initView() {
        int btnRadius = DimenUtils.dpToPx(17.5f);
        GradientDrawable drawable3 = DrawableUtils.getStrokeRoundDrawable(getContext(),0, Color.parseColor("#26ff2122"),DimenUtils.dpToPx(1),btnRadius);
        viewBinding.seeMore.setBackground(drawable3);

        viewBinding.seeMore.setOnClickListener(moreClickListener);
    }

    @Override
    public void bindData(StoreBean data, int position) {
        // header 信息
        Response141.BookListHeaderInfoDto header = data.getData().header;
        // With a null header nothing is touched, so a recycled row keeps the visibility, text and
        // tag from its previous bind.
        if (header != null) {
            if (TextUtils.isEmpty(header.buttonText)) {
                viewBinding.getRoot().setVisibility(View.GONE);
            } else {
                viewBinding.getRoot().setVisibility(View.VISIBLE);
            }
            // The text is set even when the row is hidden, so a hidden row holds an empty or null
            // label.
            viewBinding.seeMore.setText(header.buttonText);
            viewBinding.seeMore.setTag(R.id.style_click_wrap_data, data);
        }
    }

    public StoreBottomBtnViewHolder(Context context, ViewGroup group, View.OnClickListener itemClick, View.OnClickListener moreClick, View.OnClickListener actionClick) {
        super(context, com.jr.cdxs.ereader.R.layout.store_v3_bottom_btn_layout, group, itemClick, moreClick, actionClick);
    }

    @Override
    public StoreV3BottomBtnLayoutBinding createBinding() {
        return StoreV3BottomBtnLayoutBinding.bind(itemView);
    }
}
