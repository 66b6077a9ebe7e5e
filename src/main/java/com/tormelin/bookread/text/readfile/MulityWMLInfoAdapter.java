/*
 * Adapts a list of MulityWMLInfo entries into rows that show a name and an optional discount tip,
 * with the name colored from the reading settings. The click listener is attached only when a row
 * view is created, so setClickListener must be called before rows are created for them to respond.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.content.response.ContentResponse.MulityWMLInfo;
import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.commonlib.adapter.ListAdapter;

public class MulityWMLInfoAdapter extends ListAdapter<MulityWMLInfo, MulityWMLInfoAdapter.ItemViewHolder> {
    public static class ItemViewHolder extends ListAdapter.ListItemHolder<MulityWMLInfo> {
        TextView nameView;
        TextView tipView;

        public ItemViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.id_text);
            tipView = (TextView) view.findViewById(R.id.id_tip);
        }

        @Override
        public void bind(MulityWMLInfo data) {
            nameView.setText(data.name);
            nameView.setTextColor(ReadSettings.getInstance().getTextColor());
            tipView.setText(data.discount);
            // The tip shows only when the discount is neither empty nor the string "0"; otherwise
            // it is gone and takes no space.
            if (!TextUtils.isEmpty(data.discount) && !"0".equals(data.discount)) {
                tipView.setVisibility(View.VISIBLE);
            } else {
                tipView.setVisibility(View.GONE);
            }
            boolean isNight = ReadSettings.getInstance().isNightMode();
            // The selected state follows night mode on each bind, so recycled rows pick up a mode
            // change.
            nameView.setSelected(isNight);
        }
    }

    private View.OnClickListener clickListener;

    public MulityWMLInfoAdapter(Context context) {
        super(context);
    }

    @Override
    protected ItemViewHolder onCreateViewHolder(ViewGroup parent,
                                                final int viewType) {
        View layoutView = inflateView(R.layout.mulity_info_item);
        if (clickListener != null) {
            layoutView.setOnClickListener(clickListener);
        }
        return new ItemViewHolder(layoutView);
    }

    /**
     * Rows created after this call get the new listener; rows already created keep the one they
     * were given.
     */
    public void setClickListener(View.OnClickListener l) {
        clickListener = l;
    }
}
