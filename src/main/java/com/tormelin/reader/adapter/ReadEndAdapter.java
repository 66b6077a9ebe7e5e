/*
 * Binds recommended-book items for the end-of-reading screen. Each item shows a cover, a name and
 * its extMsg text, and its row view is tagged with a track position read from the item's
 * readOnlineHref. Once setItemWidth has been given a positive width, convert also sizes the cover
 * and both text views to that width.
 */
package com.tormelin.reader.adapter;

import android.view.ViewGroup;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.readend.Response_40026_BookInfo;
import com.tormelin.commonlib.adapter.BaseAdapter;
import com.tormelin.commonlib.adapter.BaseHolder;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.utils.StringUtils;

/**
 * 阅读过的看了又看
 */
public class ReadEndAdapter extends BaseAdapter<Response_40026_BookInfo> {

    public ReadEndAdapter() {
        super(null, com.jr.cdxs.ereader.R.layout.read_end_item_layout);
    }

    /**
     * Stays zero until setItemWidth is called. While it is zero or negative, convert keeps the
     * sizes from the XML layout.
     */
    private int itemWidth;

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    @Override
    protected void convert(BaseHolder holder, Response_40026_BookInfo data, int position) {

        // If the href is empty, or fromUrl returns null, the row is tagged with an empty string
        // rather than null.
        NdAction.ActionEntity entity = StringUtils.isEmptyString(data.readOnlineHref) ? null : NdAction.ActionEntity.fromUrl(data.readOnlineHref);
        String trackPosition = entity != null ? entity.getParam("TrackPosition") :"";
        holder.getItemView().setTag(R.id.style_click_track_position, trackPosition);

        holder.setText(com.jr.cdxs.ereader.R.id.book_name, data.bookName);

        holder.setText(com.jr.cdxs.ereader.R.id.readed, data.extMsg);
        holder.loadImage(com.jr.cdxs.ereader.R.id.img, R.drawable.default_book_cover, data.imgUrl);

        if (itemWidth > 0) {
            // 图片宽高比 99:132
            int imgHeight = itemWidth * 132 / 99;
            holder.setLayoutParams(com.jr.cdxs.ereader.R.id.img, new ViewGroup.LayoutParams(itemWidth, imgHeight));

            // Passing -2 as the height is ViewGroup.LayoutParams.WRAP_CONTENT, so the text keeps
            // its natural height at the fixed width.
            holder.setViewSize(com.jr.cdxs.ereader.R.id.book_name,itemWidth , -2);
            holder.setViewSize(com.jr.cdxs.ereader.R.id.readed, itemWidth, -2);
        }
    }
}
