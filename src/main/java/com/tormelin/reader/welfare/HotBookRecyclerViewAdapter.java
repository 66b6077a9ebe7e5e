/*
 * Shows book covers from a BookInfo list in a RecyclerView. Each cover is sized from the screen
 * width when its item view is created, and its image is loaded from imgLocalSrc on every bind.
 */
package com.tormelin.reader.welfare;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tormelin.beandata.newwelfare.BookInfo;
import com.tormelin.commonlib.adapter.BaseAdapter;
import com.tormelin.commonlib.adapter.BaseHolder;
import com.jr.cdxs.ereader.R;

public class HotBookRecyclerViewAdapter extends BaseAdapter<BookInfo> {

    @Override
    public void onItemViewCreated(View convertView) {
        super.onItemViewCreated(convertView);

        ImageView bookImageView = (ImageView) convertView.findViewById(R.id.book_img);
        ViewGroup.LayoutParams layoutParams = bookImageView.getLayoutParams();

        int width = convertView.getResources().getDisplayMetrics().widthPixels;
        // The cover width is 119/360 of the screen width and the height keeps a 119:158 ratio,
        // both by integer division. On a 1080px screen this gives 357 by 474 pixels.
        int itemWidth = (width * 119) / 360;
        int itemHeight = (itemWidth * 158) / 119;

        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;

        bookImageView.setLayoutParams(layoutParams);
    }

    public HotBookRecyclerViewAdapter()
    {
        super(null, R.layout.page_item_newer_books);
    }

    @Override
    protected void convert(BaseHolder holder, BookInfo item, int position) {
        holder.setImageUrl(R.id.book_img, item.imgLocalSrc);
    }

}
