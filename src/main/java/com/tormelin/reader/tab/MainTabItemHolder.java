/*
 * Builds one main-tab view by inflating a tab layout and filling in its title text and icon from
 * the given resource ids; the title and style overrides only defer to the parent holder.
 */
package com.tormelin.reader.tab;

import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jr.cdxs.ereader.R;

public class MainTabItemHolder extends TabItemHolder {

    private TextView titleView ;
    private ImageView iconView;

    public MainTabItemHolder(LinearLayout parent, int stringTitle, int drawableIcon) {
        // Inflated with no parent, so the layout's root layout_* attributes are not applied here;
        // the passed parent supplies only the context.
        super(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.main_tab_item_layout,
                null,
                false)
        );

        titleView = itemView.findViewById(R.id.tab_title);
        iconView = (itemView.findViewById(androidx.media.R.id.icon));

        titleView.setText(stringTitle);
        iconView.setImageResource(drawableIcon);
    }

    @Override
    protected void setTitle(String title) {
        super.setTitle(title);

    }

    @Override
    protected void setSelectedStyle() {
        super.setSelectedStyle();

    }

    @Override
    protected void setUnselectedStyle() {
        super.setUnselectedStyle();

    }
}
