/*
 * Lays out hot-book covers sized from the screen width. initItemView scales the cover and its
 * shadow to a 146:195 shape, and bindData loads the cover image and tags the row with its BookData
 * under StoreIndexAdapter.tagKey.
 */
package com.tormelin.reader.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tormelin.beandata.basedata.BookData;
import com.tormelin.commonlib.adapter.BaseAdapter;
import com.tormelin.commonlib.adapter.BaseHolder;
import com.jr.cdxs.ereader.R;

public class StoreIndexHotBookAdapter extends BaseAdapter<BookData> {

    public StoreIndexHotBookAdapter() {
        super(null, R.layout.store_page_books_layout);
    }

    @Override
    public void initItemView(View convertView) {
        super.initItemView(convertView);
        ImageView cover = (ImageView) convertView.findViewById(R.id.cover);
        ViewGroup.LayoutParams l = cover.getLayoutParams();
        int width = convertView.getResources().getDisplayMetrics().widthPixels;
        //146 * 195 单位 dp，按 360 宽度换算
        int cWidth = width * 146 / 360;
        int cHeight = cWidth * 195 / 146;
        l.width = cWidth;
        l.height = cHeight;
        cover.setLayoutParams(l);

        View shadowView = convertView.findViewById(R.id.shadow);

        // The shadow takes the same size as the cover so that it lines up behind it.
        shadowView.getLayoutParams().height = cHeight;
        shadowView.getLayoutParams().width = cWidth;
    }

    @Override
    protected void bindData(BaseHolder holder, BookData items, int pos) {
        // Click handlers that read StoreIndexAdapter.tagKey get the book from this tag.
        holder.getConvertView().setTag(StoreIndexAdapter.tagKey, items);

        holder.setImageUrl(R.id.cover, items.Cover);
    }
}
