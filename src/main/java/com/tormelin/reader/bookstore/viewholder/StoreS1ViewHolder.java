/*
 * Shows a white rounded card holding a title row and a wrapping, left-aligned flow of tag chips.
 * TagAdapter creates the chips. Each chip stores its tag's href on its view for the shared
 * actionClick listener and gets a background colour picked from tagColors by position. initViews
 * builds the card, the title holder and the tag list once; bind then refills the adapter and title
 * from the StoreBean's data on every call. Clicks on the title's more control are forwarded to
 * listenerRef's onMoreClick.
 */
package com.tormelin.reader.bookstore.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.bookstore.Response140;
import com.tormelin.beandata.bookstore.Response141;
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.reader.bookstore.StoreAbstractAdapter;
import com.tormelin.reader.bookstore.StoreTagAbstractViewHolder;
import com.tormelin.reader.bookstore.TitleHolder;
import com.tormelin.reader.bookstore.StoreBean;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.xiaofeng.flowlayoutmanager.Alignment;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

import reader.changdu.com.reader.databinding.StoreV3S1LayoutBinding;

public class StoreS1ViewHolder extends StoreBaseViewHolder<StoreV3S1LayoutBinding> {
    TitleHolder titleHolder;
    FlowLayoutManager flowLayoutManager;

    public static class TagAdapter extends StoreAbstractAdapter<Response141.BookListTagDto, TagAdapter.TagViewHolder> {

        public static class TagViewHolder extends StoreTagAbstractViewHolder {
            TagAdapter adapter;
            public TextView tagText;
            /**
             * Kept in a field so that bind can recolour the same rounded background each time the
             * holder is reused.
             */
            GradientDrawable background = null;

            public TagViewHolder(View itemView, TagAdapter adapter) {
                super(itemView);
                this.adapter = adapter;
                this.tagText = itemView.findViewById(com.jr.cdxs.ereader.R.id.tags);
                background = DrawableUtils.createRoundedDrawable(itemView.getContext(), Color.WHITE, DimenUtils.dpToPx(7));
                itemView.setBackground(background);
            }

            @Override
            public void bind(Response141.BookListTagDto data, int position) {
                // The href travels on the view tag because the click listener is the shared
                // actionClick, which receives only the View.
                itemView.setTag(R.id.style_click_wrap_data_action, data.href);
                tagText.setText(data.tagName);
                // Colours cycle through the ten entries; for example position 12 uses index 12 %
                // 10 = 2.
                background.setColor(adapter.tagColors[position % adapter.tagColors.length]);
            }
        }

        private View.OnClickListener actionClick;

        public TagAdapter(Context context, View.OnClickListener actionClick) {
            super(context);
            this.actionClick = actionClick;
        }

        public int[] tagColors = new int[]{
                Color.parseColor("#FFEBF6"),
                Color.parseColor("#E3F8FF"),
                Color.parseColor("#FFEBE2"),
                Color.parseColor("#F7ECFF"),
                Color.parseColor("#FEF8D4"),
                Color.parseColor("#ECEFFF"),
                Color.parseColor("#E8FFF0"),
                Color.parseColor("#FFECEC"),
                Color.parseColor("#E3F8FF"),
                Color.parseColor("#FFEBF6"),
        };

        @NonNull
        @Override
        public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(com.jr.cdxs.ereader.R.layout.layout_book_store_s1_tag, parent, false);
            TagViewHolder viewHolder = new TagViewHolder(view, this);
            // Every chip gets the same listener, which tells chips apart through the href tag set
            // in bind.
            viewHolder.itemView.setOnClickListener(actionClick);
            // Style and theme are applied once, when the holder is created, not on each bind.
            viewHolder.applyStyle(style);
            viewHolder.applyTheme(theme);
            return viewHolder;
        }
    }

    TagAdapter tagAdapter;

    @Override
    protected void initViews() {
        // The card background is a white shape with 10dp corners, set once here.
        int radius = DimenUtils.dpToPx(10);
        GradientDrawable drawable = DrawableUtils.createRoundedDrawable(getContext(), Color.WHITE, radius);
        binding.bgView.setBackground(drawable);
        titleHolder = new TitleHolder(binding.titleGroup.getRoot(), new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Only a BookListViewDto tag leads to onMoreClick; any other tag is ignored,
                // though the click is still tracked.
                Object object = v.getTag(R.id.style_click_wrap_data);
                if (object instanceof Response141.BookListViewDto) {
                    Response141.BookListViewDto dto = (Response141.BookListViewDto) object;
                    // When listenerRef is unset or its target is gone, the click is only tracked.
                    if (listenerRef != null && listenerRef.get() != null) {
                        listenerRef.get().onMoreClick(dto);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        flowLayoutManager = new FlowLayoutManager(2).setAlignment(Alignment.LEFT);
        // Auto-measure lets the RecyclerView take its size from the chips the flow manager lays
        // out.
        flowLayoutManager.setAutoMeasureEnabled(true);
        binding.tagList.setLayoutManager(flowLayoutManager);
        SimpleHGapItemDecorator itemDecorator = new SimpleHGapItemDecorator(0, DimenUtils.dpToPx(16), 0);
        itemDecorator.setGap(DimenUtils.dpToPx(16));
        binding.tagList.addItemDecoration(itemDecorator);
        tagAdapter = new TagAdapter(getContext(), actionClick);
        binding.tagList.setAdapter(tagAdapter);
    }

    @Override
    public void bindChannel(Response140.ChannelDto data) {
        super.bindChannel(data);
        // Skipped while tagAdapter is still null.
        if (tagAdapter != null) {
            tagAdapter.setChannel(data);
        }
    }

    @Override
    public void bind(StoreBean target, int position) {
        // Each call reloads header, tags and title, even for the bean already shown.
        tagAdapter.setHeader(target.getData().header);
        tagAdapter.setData(target.getData().tags);
        titleHolder.bindData(target.getData(), channelPosition);
    }

    public StoreS1ViewHolder(@NonNull Context context, ViewGroup parent, View.OnClickListener itemClick, View.OnClickListener moreClick, View.OnClickListener actionClick) {
        super(context, com.jr.cdxs.ereader.R.layout.store_v3_s1_layout, parent, itemClick, moreClick, actionClick);
    }

    @Override
    public StoreV3S1LayoutBinding createBinding() {
        return StoreV3S1LayoutBinding.bind(this.itemView);
    }
}
