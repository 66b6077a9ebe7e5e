/*
 * A 180 dp wide popup that lists RankData entries vertically, with light grey dividers, and marks
 * the selected entry. setData loads the list and the selection into the adapter, and each row's
 * view holder reads the selection back when it is bound. A tap on a row forwards the RankData
 * stored in the row's tag to the registered ItemClickListener.
 */
package com.tormelin.reader.pop;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.rank.RankData;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.common.AbsPopupWindow;
import com.tormelin.commonlib.common.ColorUtils;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.MaxHeightRecyclerView;
import com.tormelin.commonlib.view.ViewUtils;

import java.util.List;

public class RankListChoisePop extends AbsPopupWindow<RankListChoisePop.RankPopViews> {

    /**
     * Null until setItemClickListener is called; taps are ignored until then.
     */
    private ItemClickListener itemClickListener;

    private ListAdapter adapter;

    public RankListChoisePop(Context context) {
        super(context);
        setWidth(DimenUtils.dpToPx(180.0f));
        // 设置列表的Adapter
        ListAdapter adapter = new ListAdapter(context);
        this.adapter = adapter;
        getContentHolder().recyclerView.setAdapter(adapter);
        // Rows are inflated without a parent, so they get these default params: the full width of
        // the list and a height set by their content.
        getContentHolder().recyclerView.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        DividerItemDecoration decoration = new DividerItemDecoration(context, RecyclerView.VERTICAL);
        decoration.setDrawable(new ColorDrawable(Color.parseColor("#eeeeee")));
        getContentHolder().recyclerView.addItemDecoration(decoration);
        // 设置列表项的点击监听器
        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing when no listener is set or the view's tag under this key is
                // not a RankData.
                if (v.getTag(R.id.style_click_wrap_data) instanceof RankData && itemClickListener != null) {
                    itemClickListener.onItemClick((RankData) v.getTag(R.id.style_click_wrap_data));
                }
            }
        });
    }

    public void setData(List<RankData> rankData, RankData selectors) {
        adapter.setDataList(rankData);
        // A null selection skips the setSelectedItem call.
        if (selectors != null) {
            adapter.setSelectedItem(selectors);
        }
    }

    @Override
    protected RankPopViews createContentHolder() {
        return new RankPopViews();
    }

    @Override
    public int getAnimationStyle() {
        return com.jr.cdxs.ereader.R.style.store_rank_list;
    }

    @Override
    protected View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(com.jr.cdxs.ereader.R.layout.rank_choise_list_layout, null);
    }

    // 设置列表项的点击监听器
    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    // 点击监听器接口
    public interface ItemClickListener {
        void onItemClick(RankData rankData);
    }

    // RecyclerView的Adapter，用于显示列表数据
    public static class ListAdapter extends AbsRecycleViewAdapter<RankData, ListViewHolder> {
        public ListAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Passes the adapter into the holder so bind can query its selected items.
            return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(com.jr.cdxs.ereader.R.layout.rank_list_item_layout, null), this);
        }
    }

    // RecyclerView的ViewHolder，用于显示列表项
    public static class ListViewHolder extends AbsRecycleViewHolder<RankData> {
        TextView title;
        ImageView icon;
        /**
         * Raw-typed reference to the owning adapter, set in the constructor.
         */
        AbsRecycleViewAdapter adapter;

        public ListViewHolder(@NonNull View itemView, AbsRecycleViewAdapter adapter) {
            super(itemView);
            title = itemView.findViewById(androidx.media.R.id.title);
            icon = itemView.findViewById(androidx.media.R.id.icon);
            this.adapter = adapter;
            // Two-color state list built from #333333 and the app's main color; setSelected in
            // bind switches which one the title uses.
            ColorStateList colorStateList = ColorUtils.createColorStateList(Color.parseColor("#333333"), ResourceExtractor.getColor(R.color.main_color));
            title.setTextColor(colorStateList);
        }

        @Override
        public void bind(RankData item, int position) {
            title.setText(item.rankText);
            // The selection is found with contains, so it depends on how RankData compares for
            // equality; the icon is visible only for the selected row.
            boolean selected = adapter.getSelectedItems().contains(item);
            title.setSelected(selected);
            icon.setVisibility(selected ? View.VISIBLE : View.GONE);
        }
    }

    public static class RankPopViews implements AbsPopupWindow.ContentHolder {
        MaxHeightRecyclerView recyclerView;

        @Override
        public void bind(View view) {
            recyclerView = view.findViewById(com.jr.cdxs.ereader.R.id.rank_list);
            // Gives the list a white background with 5 dp rounded corners.
            final GradientDrawable bgDrawable = DrawableUtils.createSolidDrawable(view.getContext(), Color.parseColor("#ffffff"), DimenUtils.dpToPx(5.0f));
            ViewUtils.setViewBackground(recyclerView, bgDrawable);
        }
    }
}
