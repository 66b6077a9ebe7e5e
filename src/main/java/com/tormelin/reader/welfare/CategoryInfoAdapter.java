/*
 * Supplies a RecyclerView with grid cells that each show one category's name and book count.
 * onCreateViewHolder inflates the cell layout and wraps it in a CategoryInfoViewHolder. The holder
 * styles the cell once when it is built, then fills the two text views each time the base adapter
 * calls onBind.
 */
package com.tormelin.reader.welfare;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.tormelin.beandata.newwelfare.CategoryInfoList;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.jr.cdxs.ereader.R;

public class CategoryInfoAdapter extends AbsRecycleViewAdapter<CategoryInfoList, CategoryInfoAdapter.CategoryInfoViewHolder> {

    public CategoryInfoAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public CategoryInfoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new CategoryInfoViewHolder(inflateView(R.layout.grid_item_welfare_category_info));
    }

    public static class CategoryInfoViewHolder extends AbsRecycleViewHolder<CategoryInfoList> {

        public TextView nameView;
        public TextView bookNumView;

        private View rootView;

        public CategoryInfoViewHolder(View itemView) {
            super(itemView);

            this.nameView = (TextView) itemView.findViewById(R.id.name);
            this.bookNumView = (TextView) itemView.findViewById(R.id.book_num);
            this.rootView = itemView;

            // The rounded fill is set once here rather than on each bind, so a recycled cell keeps
            // it; the 3dp corner radius is converted to pixels first.
            ViewCompat.setBackground(itemView, DrawableUtils.getRoundDrawable(itemView.getContext(), Color.parseColor("#fdf5e8"), DimenUtils.dp2px(3)));
        }

        @Override
        public void onBind(CategoryInfoList item, int position) {
            // A null item hides the cell with INVISIBLE rather than GONE, so it still takes its
            // grid slot and the other cells do not shift; the return below leaves the old texts in
            // place but unseen.
            this.rootView.setVisibility(null == item ? View.INVISIBLE : View.VISIBLE);

            if (null == item)
                return;

            this.bookNumView.setText(item.bookNum);
            this.nameView.setText(item.cName);
        }
    }
}
