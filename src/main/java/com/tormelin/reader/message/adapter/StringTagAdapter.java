/*
 * Shows plain string tags that can be selected several at a time. Selection lives in the base
 * class's selectedItems collection. toggleTag and selectTag change that collection and then redraw
 * the whole list, and each holder reads the state back through isSelected when bound, which
 * switches its text colour and border.
 */
package com.tormelin.reader.message.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.tormelin.commonlib.adapter.ListAdapter;
import com.tormelin.commonlib.common.ColorUtils;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.jr.cdxs.ereader.R;

public class StringTagAdapter extends ListAdapter<String, StringTagAdapter.StringTagHolder> {

    public StringTagAdapter(Context context) {
        super(context);
    }

    @Override
    protected StringTagHolder createViewHolder(ViewGroup parent, int position) {
        // The position argument is not used; every row comes from the same layout.
        return new StringTagHolder(inflateView(R.layout.item_message_reply_string_tag), this);
    }

    /** Selects the tag, or unselects it when it is selected; several tags can be selected. */
    public void toggleTag(String tag) {
        // remove returns false when the tag was absent, so one call decides between removing and
        // adding: toggling "A" on [] gives [A], and toggling it again gives [].
        if (!selectedItems.remove(tag)) {
            selectedItems.add(tag);
        }
        // The whole list is refreshed because holders read the selection only when they are bound.
        notifyDataSetChanged();
    }

    public void selectTag(String tag) {
        // The contains check keeps a tag from being added twice, and the list is still refreshed
        // when the tag was already selected.
        if (!selectedItems.contains(tag)) {
            selectedItems.add(tag);
        }
        notifyDataSetChanged();
    }

    public java.util.List<String> getSelectedTags() {
        // Returns selectedItems itself, so a caller that changes this list changes the selection
        // without the list being refreshed.
        return selectedItems;
    }

    public static class StringTagHolder extends ListAdapter.ListItemHolder<String> {

        private ListAdapter adapter;

        TextView text;

        public StringTagHolder(View itemView, ListAdapter adapter) {
            super(itemView);
            text = itemView.findViewById(androidx.media.R.id.text);
            text.setTextColor(ColorUtils.createSelectedColorList(Color.parseColor("#999999"), Color.parseColor("#3399ff")));

            // A blue outline and a light gray outline, each with a 1 dp stroke and 3 dp corners,
            // are combined into a selector that text.setSelected in bind switches between.
            GradientDrawable bg5 = DrawableUtils.createStrokeDrawable(getContext(), 0, Color.parseColor("#3399ff"), DimenUtils.dpToPx(1), DimenUtils.dpToPx(3));
            GradientDrawable bg4 = DrawableUtils.createStrokeDrawable(getContext(), 0, Color.parseColor("#e5e5e5"), DimenUtils.dpToPx(1), DimenUtils.dpToPx(3));
            ViewCompat.setBackground(text, DrawableUtils.createSelector(bg4, bg5));
            this.adapter = adapter;

        }

        @Override
        protected void bind(String data) {
            // Selection is read from the adapter on every bind, and setSelected then drives both
            // the colour list and the background selector.
            boolean select = adapter.isSelected(data);
            text.setText(data);
            text.setSelected(select);
        }
    }
}
