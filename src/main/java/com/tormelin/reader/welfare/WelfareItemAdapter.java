/*
 * Fills a grid with reward cells, each showing a WelfareInfoList title and an oval image loaded
 * from imgUrl. The holder makes the image oval once when it is built. bindItem sets the text and
 * starts the image load on every bind.
 */
package com.tormelin.reader.welfare;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.beandata.newwelfare.WelfareInfoList;
import com.tormelin.commonlib.adapter.ListAdapter;
import com.changu.imageviewlib.roundimageview.RoundedImageView;
import com.jr.cdxs.ereader.R;

import imageloader.ImageLoader;

public class WelfareItemAdapter extends ListAdapter<WelfareInfoList, WelfareItemAdapter.WelfareItemViewHolder> {

    public WelfareItemAdapter(Context context) {
        super(context);
    }

    @Override
    protected WelfareItemViewHolder createHolder(ViewGroup viewGroup, int i) {
        return new WelfareItemViewHolder(inflateItemView(R.layout.grid_item_welfare_item));
    }

    public static class WelfareItemViewHolder extends ListAdapter.ListItemHolder<WelfareInfoList> {

        public RoundedImageView imageView;
        public TextView titleView;

        private View rootView;

        public WelfareItemViewHolder(View itemView) {
            super(itemView);

            // The image and title are looked up by the ids image and text from other libraries' R
            // classes, so the cell layout must use those ids.
            this.imageView = (RoundedImageView) itemView.findViewById(com.airbnb.lottie.R.id.image);
            this.imageView.setOval(true);
            this.titleView = (TextView) itemView.findViewById(androidx.media.R.id.text);
            this.rootView = itemView;
        }

        @Override
        public void bindItem(WelfareInfoList item) {
            // A null item becomes INVISIBLE and holds its grid slot, and binding stops before the
            // views are changed.
            this.rootView.setVisibility(null == item ? View.INVISIBLE : View.VISIBLE);

            if (null == item)
                return;

            this.titleView.setText(item.title);
            // Unlike the daily grid, this call passes a default cover drawable to the loader along
            // with the URL.
            ImageLoader.getInstance().pullForImageView(item.imgUrl, R.drawable.default_mall_topic_cover, imageView);
        }
    }
}
