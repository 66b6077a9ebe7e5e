/*
 * Renders BookData rows with a cover, a name and a read count, and lets one caller-supplied click
 * listener serve every row. getView inflates or reuses a row whose holder is stored under a keyed
 * tag. bind tags the row with its book and tracking position, so the listener can tell which book
 * was tapped.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.beandata.basedata.BookData;
import com.jr.cdxs.ereader.R;

import imageloader.ImageLoader;
import reader.changdu.com.reader.databinding.StoreIndexType6BookLayoutBinding;

public class StoreBookAdapter extends AbsListAdapter<BookData> {
    public StoreBookAdapter(Context context, View.OnClickListener clickListener) {
        super(context);
        this.clickListener = clickListener;
    }

    private View.OnClickListener clickListener;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StoreBookHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.store_index_type_6_book_layout, null);
            // The listener is attached only when the row is inflated; reused rows already carry
            // it.
            convertView.setOnClickListener(clickListener);
            holder = new StoreBookHolder(convertView);
            convertView.setTag(com.fenberen.pay.base.R.id.holder_key, holder);
        } else {
            holder = (StoreBookHolder) convertView.getTag(com.fenberen.pay.base.R.id.holder_key);
        }
        holder.bind(getItem(position));
        return convertView;
    }

    public static class StoreBookHolder {
        View itemView;

        public StoreBookHolder(View view) {
            this.itemView = view;
            binding = StoreIndexType6BookLayoutBinding.bind(itemView);
        }

        StoreIndexType6BookLayoutBinding binding;

        public void bind(BookData data) {
            // The book is stored under StoreIndexAdapter.tagKey and rewritten on each bind, so a
            // recycled row points at its current book.
            itemView.setTag(StoreIndexAdapter.tagKey, data);
            ImageLoader.getInstance().pullForImageView(data.Cover, com.fenberen.pay.base.R.drawable.default_book_cover, binding.cover);
            binding.bookName.setText(data.Name);
            binding.readNum.setText(data.readNumText);
            itemView.setTag(com.fenberen.pay.base.R.id.style_click_track_position, data.trackPosition);
        }
    }
}
