/*
 * Fills grid cells inflated from text_grid_item with menu item data, reusing each cell's view
 * holder through the view tag. Colors are read from the day/night setting at bind time, so a theme
 * change appears on the next redraw. Disabled items stay visible but are dimmed.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.menu.MenuItemData;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;

import java.util.List;

/**
 * Grid adapter for text menu items. Each item shows icon, title and an optional count badge.
 */
public class TextMenuAdapter extends BaseListAdapter<MenuItemData> {

    private Context context2;

    public TextMenuAdapter(Context context, List initDatas) {
        super(context, initDatas);
        this.context2 = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuItemViewHolder holder;
        // A new cell gets a fresh holder stored as its tag; a recycled cell reuses the stored one.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.text_grid_item, parent, false);
            holder = new MenuItemViewHolder();
            holder.findViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MenuItemViewHolder) convertView.getTag();
        }
        MenuItemData data = getItem(position);
        holder.bind(data);
        return convertView;
    }

    class MenuItemViewHolder {
        TextView title;
        ImageView icon;
        TextView commentCount;
        View itemView;

        public void bind(MenuItemData data) {
            // The plain icon is set first and then replaced by a tinted copy of the same resource.
            // The same tint also colors the title.
            icon.setImageResource(data.iconResId);

            Drawable originalDrawable = ResourceExtractor.getDrawable(data.iconResId);
            boolean isDayMode = ReadSettings.getInstance().isDayMode();
            int tint = ResourceExtractor.getColor(isDayMode ? R.color.uniform_text_1 : R.color.night_text_color);
            icon.setImageDrawable(DrawableUtils.tint(itemView.getContext(), tint, originalDrawable));

            title.setTextColor(tint);
            title.setText(data.title);

            String comment = data.comment;
            commentCount.setText(comment);

            // A null or empty comment hides the badge with GONE, so it takes no space. A non-empty
            // one is shown in the day or night accent color.
            if (!TextUtils.isEmpty(comment)) {
                if (isDayMode) {
                    commentCount.setTextColor(context.getResources().getColor(R.color.main_color));
                } else {
                    commentCount.setTextColor(context.getResources().getColor(R.color.night_common_color_normal));
                }
                commentCount.setVisibility(View.VISIBLE);
            } else {
                commentCount.setVisibility(View.GONE);
            }

            boolean enabled = data.enabled;
            itemView.setEnabled(enabled);
            title.setEnabled(enabled);
            // Enabled cells are fully opaque. Disabled cells show the title at 0.5 and the icon at
            // 128 of 255. Both are set on every bind, so a recycled cell never keeps stale
            // dimming.
            if (enabled) {
                title.setAlpha(1.0f);
                icon.getDrawable().setAlpha(255);
            } else {
                title.setAlpha(0.5f);
                icon.getDrawable().setAlpha(128);
            }
        }

        /**
         * itemView is the cell root; enabling or disabling it controls whether the cell responds.
         */
        public void findViews(View v) {
            icon = v.findViewById(R.id.item_image);
            title = v.findViewById(R.id.item_text);
            commentCount = v.findViewById(R.id.comment_count);
            itemView = v;
        }
    }

}
