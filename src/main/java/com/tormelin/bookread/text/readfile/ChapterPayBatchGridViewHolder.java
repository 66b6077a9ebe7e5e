/*
 * Shows the batch-unlock options of a half-screen pay panel as a two-column grid inflated from a
 * ViewStub. onViewInflated wires up the RecyclerView, its adapter, a span lookup and the spacing.
 * isDataValid accepts only style 2 models with a non-empty option list. onBindView loads the list,
 * preselects the default option and reports positions for exposure. A tap on an option reports the
 * click and turns it into a PayActionData handed to payInfo; a list with exactly one option is
 * drawn as a full-width card with its own layout and border style.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.beandata.response.HalfScreenModel;
import com.tormelin.content.response.ContentResponse.MulityWMLInfo;
import com.tormelin.bookread.R;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.MultiBuyHelper.MultiBuyInfo;
import com.tormelin.bookread.text.textpanel.UpdateListener;
import com.tormelin.common.ThemeTagApplier;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.commonlib.analytics.AnalyticsLoader;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.RecyclerUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class ChapterPayBatchGridViewHolder extends BasePayPanel<HalfScreenModel> implements View.OnClickListener {
    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    GridBatchBuyAdapter batchAdapter;

    public ChapterPayBatchGridViewHolder(ViewStub viewStub) {
        super(viewStub);
    }

    @Override
    protected void onViewInflated(View view) {
        recyclerView = (RecyclerView) view;

        Context context = view.getContext();
        batchAdapter = new GridBatchBuyAdapter(context);
        recyclerView.setAdapter(batchAdapter);

        gridLayoutManager = new GridLayoutManager(context, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items of view type 1 take both spans. The adapter returns 1 only when the list
                // holds exactly one item, so a single option fills the row. With three options,
                // each takes one column, giving a row of two and then a row of one.
                return batchAdapter.getItemViewType(position) == 1 ? 2 : 1;
            }
        });

        // Spacing comes from a decoration given 7dp, 15dp and 7dp values plus a 19dp vertical gap.
        // Clicks on items are routed to this panel's onClick.
        SimpleHGapItemDecorator geItemDecoration = new SimpleHGapItemDecorator(DimenUtils.dpToPx(7.0F), DimenUtils.dpToPx(15.0F), DimenUtils.dpToPx(7.0F));
        geItemDecoration.setVerticalGap(DimenUtils.dpToPx(19.0F));
        recyclerView.addItemDecoration(geItemDecoration);
        recyclerView.setLayoutManager(gridLayoutManager);
        batchAdapter.setItemClickListener(this);
    }

    @Override
    protected void onViewReady() {
        RecyclerUtils.refreshHolders(recyclerView);
    }

    @Override
    protected boolean isDataValid(HalfScreenModel halfScreenModel) {
        // Style 2 selects this grid; any other style, a missing data object, or a null or empty
        // option list is rejected.
        return halfScreenModel != null
                && halfScreenModel.data != null
                && halfScreenModel.style == 2
                && halfScreenModel.data.pandaMulityWMLInfoList != null
                && halfScreenModel.data.pandaMulityWMLInfoList.size() > 0;
    }

    @Override
    protected void onBindView(View viewRoot, HalfScreenModel data) {
        // Repeats the list checks, so a direct call with empty data leaves the grid unchanged.
        if (data == null || data.data == null || data.data.pandaMulityWMLInfoList == null || data.data.pandaMulityWMLInfoList.size() == 0)
            return;

        MulityWMLInfo defaultInfo = null;
        List<MulityWMLInfo> items = data.data.pandaMulityWMLInfoList;

        // The first option flagged isDefault becomes the selection, and the first option is used
        // if none is flagged. Example: flags false, true, true select the second option.
        for (MulityWMLInfo item : items) {
            if (item.isDefault) {
                defaultInfo = item;
                break;
            }
        }

        batchAdapter.setDataList(items);

        if (defaultInfo == null) {
            batchAdapter.setSelectItem(items.get(0));
        } else {
            batchAdapter.setSelectItem(defaultInfo);
        }

        // One trackPosition per option, in list order, is passed on for position exposure.
        ArrayList<String> trackIds = new ArrayList<>();

        for (MulityWMLInfo itemData : items) {
            trackIds.add(itemData.trackPosition);
        }

        notifyPositionItems(50500600L, trackIds);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // The option is read from the clicked view's tag; a view with no tag only gets the
        // autotrack call.
        MulityWMLInfo wmlInfo = (MulityWMLInfo) v.getTag();

        if (wmlInfo == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        AnalyticsReporter.reportClickPosition(wmlInfo.trackPosition);
        AnalyticsLoader.createDispatcher().logEvent("UnlockChapters");

        PayActionData actionData = new PayActionData();

        // An option whose autoID is the string -100000 yields payType 0 with only the tip set from
        // chargeUrl. Every other option carries the model's style as payType, its href as url and
        // its value wrapped in a MultiBuyInfo.
        if ("-100000".equals(wmlInfo.autoID)) {
            actionData.payType = 0;
            actionData.tip = wmlInfo.chargeUrl;
        } else {
            actionData.payType = data.style;
            actionData.tip = wmlInfo.chargeUrl;
            actionData.url = wmlInfo.href;
            actionData.paragraph = new MultiBuyInfo();
            actionData.paragraph.typeValue = wmlInfo.value;
        }

        // The action is delivered through onItemHidden only when payInfo is attached; otherwise
        // the tap only reports analytics.
        if (payInfo != null)
            payInfo.onItemHidden(actionData);

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Holds the option list and the selected option, and picks one of two item layouts by view
     * type.
     */
    public static class GridBatchBuyAdapter extends AbsRecycleViewAdapter<MulityWMLInfo, GridBatchBuyAdapter.ViewHolder> {
        public GridBatchBuyAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Type 1 inflates the single-item layout into ViewHolder1, and type 0 inflates the
            // regular grid cell; both are inflated without a parent.
            if (viewType == 1)
                return new ViewHolder1(View.inflate(parent.getContext(), R.layout.layout_chapter_pay_batch_item_single, null));
            else
                return new ViewHolder0(View.inflate(parent.getContext(), R.layout.layout_chapter_pay_batch_item, null));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
        }

        @Override
        public void bindItem(ViewHolder holder, MulityWMLInfo value, int position, int totalItemCount) {
            super.bindItem(holder, value, position, totalItemCount);
            // This is the only shown place that sets an item's selected state, which the selector
            // backgrounds use to highlight the chosen option.
            holder.itemView.setSelected(isSelected(value));
        }

        @Override
        public int getItemViewType(int position) {
            // The type depends on the count, not the position: one item gives type 1, and any
            // other count gives type 0 for every item.
            return getItemCount() == 1 ? 1 : 0;
        }

        public static class ViewHolder0 extends ViewHolder {
            public ViewHolder0(View itemView) {
                super(itemView);
            }
        }

        /**
         * Full-width variant with 33dp corners and stroked backgrounds instead of the gradient
         * drawables.
         */
        public static class ViewHolder1 extends ViewHolder {
            public ViewHolder1(View itemView) {
                super(itemView);
            }

            @Override
            protected int getCornerSize() {
                return DimenUtils.dpToPx(33.0F);
            }

            @Override
            protected boolean useGradientBg() {
                return false;
            }
        }

        public static class ViewHolder extends AbsRecycleViewHolder<MulityWMLInfo> implements UpdateListener {
            TextView chaptersView;
            TextView coinsView;
            TextView originView;
            TextView unitView;

            /**
             * Selector backgrounds are built once per holder, one pair per theme; onUpdate swaps
             * between them.
             */
            private Drawable normalBg;
            private Drawable nightBg;

            private GradientDrawable cornerNormalBg;
            private GradientDrawable cornerNightBg;

            TextView cornerView;

            /**
             * Both hooks are read inside the ViewHolder constructor, before a subclass's own
             * fields are initialised, so overrides must not depend on instance fields.
             */
            protected boolean useGradientBg() {
                return true;
            }

            protected int getCornerSize() {
                return DimenUtils.dpToPx(7.0F);
            }

            public ViewHolder(View itemView) {
                super(itemView);
                chaptersView = (TextView) itemView.findViewById(R.id.chapters);
                coinsView = (TextView) itemView.findViewById(R.id.coins);
                originView = (TextView) itemView.findViewById(R.id.origin);
                unitView = itemView.findViewById(R.id.unit);

                // The original-price view is optional in the layouts and is null-checked
                // throughout; when present, its price is drawn struck through.
                if (originView != null) {
                    originView.getPaint().setStrikeThruText(true);
                }

                int cornerSize = getCornerSize();
                Context context = itemView.getContext();

                //normal bg
                if (useGradientBg()) {
                    normalBg = DrawableUtils.createSelector(ResourceExtractor.getDrawable4(R.drawable.bg_chapter_pay_batch_item), ResourceExtractor.getDrawable4(R.drawable.bg_chapter_pay_batch_item_selected));
                } else {
                    // Without gradients, both states are rounded rectangles with the given corner
                    // size. The unselected one passes 0 as its stroke color, which is fully
                    // transparent, while the selected one has a colored 1dp stroke.
                    GradientDrawable selectDrawable = DrawableUtils.createStrokeRoundRect(context, Color.parseColor("#ffffff"), Color.parseColor("#ff2122"), DimenUtils.dpToPx(1f), cornerSize);
                    normalBg = DrawableUtils.createSelector(DrawableUtils.createStrokeRoundRect(context, Color.parseColor("#ffffff"), 0, DimenUtils.dpToPx(1.0F), cornerSize), selectDrawable);
                }

                // night bg
                if (useGradientBg()) {
                    nightBg = DrawableUtils.createSelector(ResourceExtractor.getDrawable4(R.drawable.bg_chapter_pay_batch_item_night), ResourceExtractor.getDrawable4(R.drawable.bg_chapter_pay_batch_item_selected_night));
                } else {
                    // The selected state in nightBg uses a thicker 2dp stroke.
                    GradientDrawable selectDrawable = DrawableUtils.createStrokeRoundRect(context, Color.parseColor("#2C2C2C"), Color.parseColor("#D22A2A"), DimenUtils.dpToPx(2f), cornerSize);
                    nightBg = DrawableUtils.createSelector(DrawableUtils.createStrokeRoundRect(context, Color.parseColor("#2C2C2C"), 0, DimenUtils.dpToPx(1.0F), cornerSize), selectDrawable);
                }

                // 角标
                int cornerR = DimenUtils.dpToPx(6.0F);
                // Radii come in x/y pairs for the top-left, top-right, bottom-right and
                // bottom-left corners, so with a 6dp radius only the badge's top-right and
                // bottom-left corners are rounded.
                float[] radii = new float[]{0, 0, cornerR, cornerR, 0, 0, cornerR, cornerR};
                cornerNormalBg = DrawableUtils.createGradient(context, new int[]{
                                Color.parseColor("#ffa16b"),
                                Color.parseColor("#ff5555")},
                        GradientDrawable.Orientation.TL_BR);
                cornerNormalBg.setCornerRadii(radii);

                cornerNightBg = DrawableUtils.createGradient(context, new int[]{
                                Color.parseColor("#996040"),
                                Color.parseColor("#993433")},
                        GradientDrawable.Orientation.TL_BR);
                cornerNightBg.setCornerRadii(radii);

                // cornerView must be looked up before onUpdate runs, because onUpdate sets its
                // background without a null check.
                cornerView = (TextView) itemView.findViewById(R.id.corner);

                onUpdate();
            }

            /**
             * The unit label takes the resource color when the isDayMode flag is true or an
             * original price is visible, and a fixed color otherwise. Example: flag false with the
             * origin hidden gives the fixed color, while flag false with the origin visible gives
             * the resource color.
             */
            private void refreshPriceColor() {
                if (unitView == null)
                    return;

                ReadSettings readSettings = ReadSettings.getInstance();
                boolean night = readSettings.isDayMode();

                int color = night || (originView != null && originView.getVisibility() == View.VISIBLE) ? ResourceExtractor.getColor5(R.color.uniform_text_21) : Color.parseColor("#DEFFFFFF");
                unitView.setTextColor(color);
            }

            @Override
            public void onUpdate() {
                ReadSettings readSettings = ReadSettings.getInstance();
                boolean night = readSettings.isDayMode();
                // When the isDayMode flag is true, normalBg and cornerNormalBg are applied; when
                // it is false, nightBg and cornerNightBg are applied.
                itemView.setBackground(night ? normalBg : nightBg);
                cornerView.setBackground(night ? cornerNormalBg : cornerNightBg);
                ThemeTagApplier.applyDayNightMode(itemView, night);

                refreshPriceColor();
            }

            @Override
            public void bindData(MulityWMLInfo item, int position) {
                if (item == null)
                    return;

                chaptersView.setText(item.name);

                // The discount badge appears only for a non-empty discount string.
                boolean hasDis = !StringUtils.isEmpty(item.discount);
                cornerView.setVisibility(hasDis ? View.VISIBLE : View.GONE);

                if (hasDis) {
                    cornerView.setText(item.discount);
                }

                coinsView.setText(String.valueOf(item.coin));

                if (originView != null) {
                    // The struck-through original price shows only when origin_Coin is positive
                    // and differs from coin. Example: coin 80 with origin_Coin 100 shows 100,
                    // while an origin_Coin of 80 or 0 hides it.
                    boolean hasOrigin = item.origin_Coin > 0 && item.origin_Coin != item.coin;
                    originView.setVisibility(hasOrigin ? View.VISIBLE : View.GONE);

                    if (hasOrigin)
                        originView.setText(String.valueOf(item.origin_Coin));
                }

                // Runs again after binding, since originView's visibility may have just changed
                // and that visibility decides the unit color.
                refreshPriceColor();
            }
        }

    }
}
