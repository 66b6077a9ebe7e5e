/*
 * Shows search suggestions in a list. getView inflates layout_search_tip once per recycled row and
 * stores a SearchTipHolder as the view's tag, then rebinds that holder on reuse. bind shows
 * highlightName as the text and loads the icon URL into the image view.
 */
package com.tormelin.reader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jr.cdxs.ereader.R;

import imageloader.ImageLoader;

/**
 * Search suggestion list. Rows show the highlighted name and the icon; the plain name and the
 * track position are carried for callers.
 */
public class SearchTipAdapter extends AbsListAdapter<SearchTipAdapter.SearchTipItem2> {

    public SearchTipAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchTipHolder holder = null;
        // On a fresh row the holder is created and tagged, and on reuse it is read back from the
        // tag. The tag is set only here, so the cast below holds.
        if (convertView == null) {
            convertView = inflateItemView();
            holder = new SearchTipHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SearchTipHolder) convertView.getTag();
        }
        holder.bind(getItem(position));

        return convertView;
    }

    private View inflateItemView() {
        return inflateLayout(R.layout.layout_search_tip);
    }

    static class SearchTipHolder {


        private View root;
        private TextView text;
        private ImageView icon;

        public SearchTipHolder(View v) {
            this.root = v;
            // Both view ids are resolved from the androidx.media R class.
            text = (TextView) v.findViewById(androidx.media.R.id.text);
            icon = (ImageView) v.findViewById(androidx.media.R.id.icon);
        }

        public void bind(SearchTipItem2 item) {
            text.setText(item.highlightName);
            // Only highlightName and icon are read during binding. The name and trackPosition
            // fields are carried for callers.
            ImageLoader.getInstance().pullForImageView(item.icon, icon);
        }
    }

    public static class SearchTipItem2 {
        public CharSequence highlightName;
        public String name;
        public String icon;
        public String trackPosition;
    }
}
