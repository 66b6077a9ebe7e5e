/*
 * Binds the purchase dialog's views through Holder and keeps one listener and the current tip
 * data. setBuyTipData fills in the chapter name and price. setWmlInfo builds one clickable row per
 * batch offer, and each row passes its offer's href and the current data to onRequestCheck. The
 * buy button reports the data and the checkbox state to onBuy, and reset empties everything but
 * the listener.
 */
package com.tormelin.content.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jr.cdxs.ereader.R;
import com.tormelin.commonlib.common.AbsPopupWindow;
import com.tormelin.commonlib.common.BaseDialog;
import com.tormelin.common.data.ChapterBuyTipData;
import com.tormelin.content.response.ContentResponse;

import java.util.List;

/**
 * Purchase tip for a paid chapter: its name and price, the batch offers of the book (a tap asks for
 * the offer's check at its address), "buy without asking" and the buy button.
 */
public class ChapterBuyTipPopup extends BaseDialog<ChapterBuyTipPopup.Holder> {

    public interface BuyTipListener {
        void onBuy(ChapterBuyTipData data, boolean selectNoNeedTip);

        /** @param url the address of the chosen batch offer */
        void onRequestCheck(String url, ChapterBuyTipData buyTip);
    }

    private BuyTipListener listener;
    /**
     * The buy button and the offer rows read this when clicked. While it is null, neither reports
     * anything, but the button still closes the dialog.
     */
    private ChapterBuyTipData data;

    public ChapterBuyTipPopup(Context context) {
        super(context);
        getContentHolder().close.setOnClickListener(v -> dismiss());
        getContentHolder().buy.setOnClickListener(v -> {
            if (listener != null && data != null) {
                listener.onBuy(data, getContentHolder().noTip.isChecked());
            }
            // Closes whether or not anything was reported.
            dismiss();
        });
    }

    public void setListener(BuyTipListener listener) {
        this.listener = listener;
    }

    public void setBuyTipData(ChapterBuyTipData data) {
        this.data = data;
        Holder holder = getContentHolder();
        // A null data or chapter blanks both texts instead of failing.
        holder.chapterName.setText(data == null || data.chapter == null ? "" : data.chapter.name);
        holder.price.setText(data == null || data.chapter == null ? ""
                : context.getString(R.string.chapter_buy_price, data.chapter.coin));
    }

    /** Clears the chapter, the offers and the "without asking" choice. */
    public void reset() {
        data = null;
        Holder holder = getContentHolder();
        holder.chapterName.setText("");
        holder.price.setText("");
        holder.noTip.setChecked(false);
        holder.wmlGroup.removeAllViews();
    }

    /** Shows the batch offers; each row names the offer and its price. */
    public void setWmlInfo(List<ContentResponse.MulityWMLInfo> infos) {
        LinearLayout group = getContentHolder().wmlGroup;
        // Old rows are removed first, so each call replaces the offers; a null list leaves none.
        group.removeAllViews();
        if (infos == null) {
            return;
        }
        for (ContentResponse.MulityWMLInfo info : infos) {
            TextView row = new TextView(context);
            // setPadding takes pixels, so the 12 is not scaled by screen density.
            row.setPadding(0, 12, 0, 12);
            row.setText(info.name + "  " + context.getString(R.string.chapter_buy_price, String.valueOf(info.coin)));
            row.setOnClickListener(v -> {
                // data is checked when the row is tapped, not when it is built, so rows made
                // before setBuyTipData work once data is set.
                if (listener != null && data != null) {
                    listener.onRequestCheck(info.href, data);
                }
            });
            group.addView(row);
        }
    }

    @Override
    protected Holder createHolder() {
        return new Holder();
    }

    @Override
    protected View createContentView(Context context) {
        // Inflated without a parent, so the layout root's layout params are not applied.
        return LayoutInflater.from(context).inflate(R.layout.chapter_buy_tip_popup, null);
    }

    public static class Holder implements AbsPopupWindow.ContentHolder {
        TextView chapterName;
        TextView price;
        LinearLayout wmlGroup;
        CheckBox noTip;
        View buy;
        View close;

        @Override
        public void bind(View v) {
            chapterName = v.findViewById(R.id.chapter_name);
            price = v.findViewById(R.id.price);
            wmlGroup = v.findViewById(R.id.wml_group);
            noTip = v.findViewById(R.id.no_tip);
            buy = v.findViewById(R.id.buy_btn);
            close = v.findViewById(R.id.close);
        }
    }
}
