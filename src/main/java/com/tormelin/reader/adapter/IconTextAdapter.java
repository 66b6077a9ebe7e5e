/*
 * Fills grid cells with a remotely loaded icon and a line of text parsed as HTML.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.beandata.vip.IconTextItem;
import com.tormelin.commonlib.adapter.ListAdapter;
import com.jr.cdxs.ereader.R;

import imageloader.ImageLoader;

public class IconTextAdapter extends ListAdapter<IconTextItem, IconTextAdapter.IconTextHolder> {

    public IconTextAdapter(Context context) {
        super(context);
    }

    @Override
    protected IconTextHolder createViewHolder(ViewGroup parent, int position) {
        // All cells share one layout, so the position is not used.
        return new IconTextHolder(inflateItemView(R.layout.grid_item_icon_text));
    }

    public static class IconTextHolder extends ListItemHolder<IconTextItem> {

        TextView textView;
        ImageView iconView;

        public IconTextHolder(View itemView) {
            super(itemView);

            textView = itemView.findViewById(androidx.media.R.id.text);
            iconView = itemView.findViewById(androidx.media.R.id.icon);
        }

        @Override
        protected void bindData(IconTextItem item) {
            ImageLoader.getInstance().pullForImageView(item.iconUrl, iconView);
            // item.text is treated as HTML, so tags inside it are rendered rather than shown
            // literally.
            textView.setText(Html.fromHtml(item.text));
        }
    }
}
