/*
 * Turns remark entries into list rows. getView reuses rows through a ViewHolder kept in the row's
 * tag, and bind fills the image, name, remark text and action button from one LogItem. Before the
 * remark is parsed as HTML, each highlight string the entry names is rewritten inside it.
 */
package com.tormelin.reader.credit.goods;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.beandata.credit.Response_3506;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.TimeFormatter;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.reader.adapter.AbsListAdapter;
import com.changu.imageviewlib.roundimageview.RoundedImageView;
import com.jr.cdxs.ereader.R;

import imageloader.ImageLoader;

public class GoodsRemarkAdapter extends AbsListAdapter<Response_3506.LogItem> {


    private View.OnClickListener clickListener;


    public GoodsRemarkAdapter(Context context) {
        super(context);
    }

    /**
     * The listener is read only when a row is first inflated, so it must be set before the list
     * asks for rows. Recycled rows keep the listener they were created with.
     */
    public void setClickListener(View.OnClickListener lister) {
        this.clickListener = lister;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsRemarkAdapter.ViewHolder holder;
        // Only new rows are inflated and wired here, because a recycled convertView already holds
        // its ViewHolder in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.remark_item_layout, null);
            holder = new GoodsRemarkAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
            if (clickListener != null) {
                holder.rightText.setOnClickListener(clickListener);
            }
        } else {
            holder = (GoodsRemarkAdapter.ViewHolder) convertView.getTag();
        }
        holder.bind(this.getItem(position));
        return convertView;
    }

    public static class ViewHolder {

        ImageLoader imageLoader = imageloader.ImageLoaderProvider.get();

        private RoundedImageView image;

        private TextView title, subTitle, rightText;

        public ViewHolder(View view) {
            image = (RoundedImageView) view.findViewById(R.id.image);
            title = (TextView) view.findViewById(R.id.title);
            subTitle = (TextView) view.findViewById(R.id.sub_title);
            rightText = (TextView) view.findViewById(R.id.right_text);
        }

        public void bind(Response_3506.LogItem item) {
            imageLoader.pullForImageView(item.imgUrl, image);
            title.setText(item.name);

            String afterContent = item.remark;
            String formate = ResourceExtractor.getString2(com.fenberen.pay.base.R.string.hight_light_formate);
            // Each highlight text that occurs in the remark is replaced, at every occurrence, by
            // the format string filled with TimeFormatter.convertToLocal of that text, trimmed.
            // Texts that are not found are skipped.
            for (Response_3506.HighLight hightLight : item.remarkHighLight) {
                if (afterContent.contains(hightLight.lIGHTS)) {
                    afterContent = afterContent.replace(hightLight.lIGHTS, StringUtils.formatString(formate, TimeFormatter.convertToLocal(hightLight.lIGHTS).trim()));
                }
            }
            // The text is parsed as HTML, so tags coming from the remark or from the format string
            // are rendered rather than shown literally.
            subTitle.setText(Html.fromHtml(afterContent));
            rightText.setText(item.btnText);
            // The item goes on the button's tag so the shared click listener can tell which entry
            // was tapped. The button is hidden when the entry has no button text.
            rightText.setTag(item);
            rightText.setVisibility(TextUtils.isEmpty(item.btnText) ? View.GONE : View.VISIBLE);
        }
    }
}
