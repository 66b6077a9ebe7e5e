/*
 * Binds VipBookData items to book cells that show a cover and a name, with the read count hidden.
 * The base ListAdapter creates holders from index_book_layout and calls bindData for each item.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.beandata.vip.VipBookData;
import com.tormelin.commonlib.adapter.ListAdapter;
import com.tormelin.commonlib.utils.LogUtils;
import com.changu.imageviewlib.roundimageview.RoundedImageView;
import com.jr.cdxs.ereader.R;

import imageloader.ImageLoader;

public class VipBookAdapter extends ListAdapter<VipBookData, VipBookAdapter.VipBookHolder> {
    public VipBookAdapter(Context context) {
        super(context);
    }

    @Override
    protected VipBookHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new VipBookHolder(inflateView(R.layout.index_book_layout));
    }

    public static class VipBookHolder extends ListItemHolder<VipBookData> {
        RoundedImageView cover;
        TextView nameText;
        TextView readNumText;

        public VipBookHolder(View itemView) {
            super(itemView);

            cover = itemView.findViewById(R.id.cover);
            nameText = itemView.findViewById(R.id.book_name);
            readNumText = itemView.findViewById(R.id.read_num);
            // The read count is hidden once, at holder creation, because bindData never shows it.
            readNumText.setVisibility(View.GONE);
        }

        @Override
        protected void bindData(VipBookData data) {
            // Any exception while loading the cover or setting the name is logged, so one bad
            // entry does not stop the list from binding. The default book cover drawable is passed
            // to the image loader along with the URL.
            try {
                ImageLoader.getInstance().pullForImageView(data.cover, com.fenberen.pay.base.R.drawable.default_book_cover, cover);
                nameText.setText(data.name);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }
}
