/*
 * Binds a book list that has two row layouts. getItemViewType marks a book with a buyout price
 * above 0 as type 1, and bindData sends type 1 rows to the discount binder and type 0 rows to the
 * normal binder. Both binders fill in the cover and corner mark, and store the book's
 * trackPosition on the item view. initItemViewByType adds a strike-through to the original-price
 * text.
 */
package com.tormelin.reader.adapter;

import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tormelin.beandata.list.ListBookData;
import com.tormelin.commonlib.adapter.BaseAdapter;
import com.tormelin.commonlib.adapter.BaseHolder;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.commonlib.view.SpanTextUtils;
import com.tormelin.reader.view.StoreBookCoverView;
import com.jr.cdxs.ereader.R;

import java.util.List;

public class BookListAdapter extends BaseAdapter<ListBookData>{


    public BookListAdapter(List<ListBookData> list) {
        super(list,
                new int[]{R.layout.search_book_tem_layout, R.layout.book_list_item_layout_2});
    }



    @Override
    protected void bindData(BaseHolder holder, ListBookData data, int position) {

        // Only types 0 and 1 are handled here. A row of any other type is left unbound.
        if(getItemViewType(position) == 0){
            bindNormalItem(holder,data);
        }else if(getItemViewType(position) == 1){
            bindDiscountItem(holder,data);
        }

    }

    private void bindDiscountItem(BaseHolder holder, ListBookData data) {
        holder.getTextView(R.id.book_name).setText(data.name);
        holder.getTextView(R.id.author).setText(data.author);
        // The buyout price is shown larger, scaled 1.4, with the plain price beside it. For
        // example, buyoutPrice 30 and price 50 give "30 " plus the money string, scaled, and "50 "
        // plus the money string.
        holder.setText(R.id.coins,SpanTextUtils.scaleText(holder.getContext(),
                data.buyoutPrice + " " + ResourceExtractor.getString2(R.string.money),1.4f));
        holder.setText(R.id.origin_coin,data.price + " " + ResourceExtractor.getString2(R.string.money));
        StoreBookCoverView cover = (StoreBookCoverView) holder.getView(R.id.book_cover);
        cover.setCover(data.cover);
        cover.setCornerMark(data.cornerMark);
        // The trackPosition value is kept on the item view under style_click_track_position so
        // that click handling elsewhere can read it.
        holder.getItemView().setTag(R.id.style_click_track_position,data.trackPosition);
    }

    private void bindNormalItem(BaseHolder holder, ListBookData data) {
        holder.getTextView(R.id.book_name).setText(data.name);
        holder.getTextView(R.id.num_count).setText(String.valueOf(data.readNum));
        holder.getTextView(R.id.introduce).setText(data.introduce);
        holder.getTextView(R.id.author).setText(data.author);
        String val = StringUtils.getFormattedString(R.string.book_detail_score, data.score);
        holder.getTextView(R.id.score).setText(val);
        holder.getTextView(R.id.classify).setText(data.category);
        // The category label is hidden when the category is null or empty and shown otherwise. It
        // is set both ways because rows are recycled.
        if (TextUtils.isEmpty(data.category)) {
            holder.getView(R.id.classify).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.classify).setVisibility(View.VISIBLE);
        }
        StoreBookCoverView cover = (StoreBookCoverView) holder.getView( R.id.cover);
        cover.setCover(data.cover);
        cover.setCornerMark(data.cornerMark);
        holder.getItemView().setTag(R.id.style_click_track_position,data.trackPosition);
    }


    @Override
    public int getItemViewType(int position) {
        // The size check keeps get from reading past the end of the list. Out-of-range positions
        // and books without a buyout price fall back to the base adapter's type.
        if(dataList != null && dataList.size() > position && dataList.get(position).buyoutPrice > 0){
            return 1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void initItemViewByType(View view, int layoutId) {
        if(layoutId == 1){
            TextView originCoin = view.findViewById(R.id.origin_coin);
            TextPaint paint = originCoin.getPaint();
            // OR-ing the flag adds strike-through while keeping the paint's existing flags.
            paint.setFlags(paint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
