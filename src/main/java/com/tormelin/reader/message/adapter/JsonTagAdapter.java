/*
 * Shows a list of reply tags described by JSON objects, each drawn as an icon and a name.
 * Selection state is kept by the ListAdapter base. Each holder holds a reference to its adapter
 * and asks it on every bind whether its object is selected, then picks the icon and the text
 * colour from that answer.
 */
package com.tormelin.reader.message.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.commonlib.adapter.ListAdapter;
import com.tormelin.commonlib.common.ColorUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.jr.cdxs.ereader.R;
import imageloader.ImageLoader;

import org.json.JSONObject;

public class JsonTagAdapter extends ListAdapter<JSONObject, JsonTagAdapter.JsonTagHolder> {

    public JsonTagAdapter(Context context) {
        super(context);
    }

    @Override
    protected JsonTagHolder createViewHolder(ViewGroup parent, int position) {
        return new JsonTagHolder(inflateView(R.layout.item_message_reply_tag), this);
    }

    public static class JsonTagHolder extends ListAdapter.ListItemHolder<JSONObject> {

        /**
         * Kept only to query selection in bind.
         */
        private ListAdapter adapter;

        TextView name;
        ImageView icon;

        public JsonTagHolder(View itemView, ListAdapter adapter) {
            super(itemView);
            name = itemView.findViewById(androidx.media.R.id.text);
            // The colour list maps the unselected state to gray and the selected state to the main
            // theme colour, and name.setSelected in bind switches between them.
            name.setTextColor(ColorUtils.createSelectedColorList(Color.parseColor("#666666"), ResourceExtractor.getColor5(com.fenberen.pay.base.R.color.main_color)));
            icon = itemView.findViewById(androidx.media.R.id.icon);
            this.adapter = adapter;
        }

        @Override
        protected void bind(JSONObject data) {
            boolean select = adapter.isSelected(data);
            // A selected tag uses the "HoverIconUrl" field and an unselected one uses "IconUrl";
            // optString yields an empty string when the key is absent.
            String iconUrl = data.optString(select ? "HoverIconUrl" : "IconUrl");
            ImageLoader.getInstance().pullForImageView(iconUrl, icon);

            name.setText(data.optString("Name"));
            name.setSelected(select);

            // The JSON object is stored on the row's view tag, where a click handler can read back
            // which tag was hit.
            rootView.setTag(com.fenberen.pay.base.R.id.style_click_wrap_data, data);

        }
    }

}
