/*
 * Weekly check-in dialog with a three-column grid of sign items and a title that counts signed
 * days. setData loads a Response_6002 into WeekSignAdapter. Tapping today's unsigned cell asks the
 * OnSignClickListener to sign, and markTodaySigned then updates that cell locally. Both setData
 * and markTodaySigned recompute the title from the adapter's items.
 */
package com.tormelin.reader.pop;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.sign.Response_6001;
import com.tormelin.beandata.sign.Response_6002;
import com.tormelin.commonlib.common.AbsPopupWindow;
import com.tormelin.commonlib.common.BaseDialog;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.ColorTextHelper;
import com.tormelin.reader.sign.WeekSignAdapter;
import com.tormelin.reader.view.widget.GridItemDecoration;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import reader.changdu.com.reader.databinding.WeekSignPopLayoutBinding;

public class WeekSignPopup extends BaseDialog<WeekSignPopup.WeekSignHolder> {
    private WeekSignAdapter weekSignAdapter;

    private Response_6002 weekSignData;
    private OnSignClickListener signClickListener;

    public WeekSignPopup(Context context) {
        super(context);

        // The dialog is 80% of the screen width, e.g. 864 px on a 1080 px screen.
        final int maxPopupWidthPx = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
        this.setWidth(maxPopupWidthPx);

        weekSignAdapter = new WeekSignAdapter();
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The last item spans the full row and the others take one column. With 7 items,
                // items 0-5 fill two rows of three and item 6 gets a row to itself.
                return (position == weekSignAdapter.getItemCount() - 1) ? layoutManager.getSpanCount() : 1;
            }
        });
        getContentHolder().weekItemList.setLayoutManager(layoutManager);
        getContentHolder().weekItemList.setAdapter(weekSignAdapter);
        // The transparent decoration only adds spacing: 5 dp between columns and 8 dp between
        // rows.
        getContentHolder().weekItemList.addItemDecoration(new GridItemDecoration.Builder(context)
                .setColorRes(R.color.transparent)
                .setHorizontalSpace(DimenUtils.dpToPx(5))
                .setVerticalSpace(DimenUtils.dpToPx(8))
                .build());

        weekSignAdapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Object object = v.getTag();
                if (object instanceof Response_6002.SignItem) {
                    Response_6002.SignItem signItem = (Response_6002.SignItem) object;
                    // Only today's cell triggers signing, and only before it is signed; taps on
                    // other days or on an already signed today do nothing beyond analytics.
                    if (signItem.isToday && !signItem.hasSigned) {
                        if (null != signClickListener) {
                            signClickListener.onSignClick();
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Counts items with hasSigned and shows the count through sign_days_title, highlighted in
     * #fdff7b. Returns without touching the title when there are no items yet.
     */
    private void updateTitle() {
        if (null == weekSignAdapter) {
            return;
        }
        List<Response_6002.SignItem> items = weekSignAdapter.getItems();
        if (null == items) {
            return;
        }
        int day = 0;
        for (Response_6002.SignItem item : items) {
            if (item.hasSigned) {
                day++;
            }
        }
        String charSequence = ResourceExtractor.getFormattedString(R.string.sign_days_title, day);
        getContentHolder().setTip(ColorTextHelper.highlight(getContentView().getContext(), charSequence, Color.parseColor("#fdff7b")));
    }

    public void setData(Response_6002 weekSignData) {
        this.weekSignData = weekSignData;
        // Expects a non-null response; the title is then refreshed from the same list.
        weekSignAdapter.setItems(weekSignData.items);
        updateTitle();
    }

    /**
     * Updates local state instead of reloading: every item marked as today and unsigned becomes
     * signed, the whole list is redrawn and the count recalculated. Call it after setData, because
     * the item list is iterated without a null check.
     */
    public void markTodaySigned(Response_6001 signResponse) {
        if (null == weekSignAdapter) {
            return;
        }

        List<Response_6002.SignItem> items = weekSignAdapter.getItems();
        for (Response_6002.SignItem item : items) {
            if (item.isToday && !item.hasSigned) {
                item.hasSigned = true;
            }
        }
        weekSignAdapter.notifyDataSetChanged();
        updateTitle();
    }

    @Override
    protected WeekSignHolder createViewHolder() {
        return new WeekSignHolder();
    }

    public void setSignClickListener(OnSignClickListener signClickListener) {
        this.signClickListener = signClickListener;
    }

    @Override
    protected View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(com.jr.cdxs.ereader.R.layout.week_sign_pop_layout, null);
    }

    public static class WeekSignHolder implements AbsPopupWindow.ContentHolder {

        TextView signDayTipText;
        RecyclerView weekItemList;

        @Override
        public void bind(View contentView) {
            WeekSignPopLayoutBinding binding = WeekSignPopLayoutBinding.bind(contentView);
            signDayTipText = binding.signDayTip;
            weekItemList = binding.weekItemList;
        }

        public void setTip(CharSequence charSequence) {
            signDayTipText.setText(charSequence);
        }

    }

    /**
     * Listener for sign actions; onSignClick is invoked from the grid's click handler.
     */
    public interface OnSignClickListener {
        void onSignClick();

        void onSignTip(String tip);
    }

}
