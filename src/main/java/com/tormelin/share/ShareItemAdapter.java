/*
 * Builds each board cell in code from a ShareItem, with no layout file. A resource id of 0 means
 * "not set": that background, icon, title or colour is skipped and the view keeps its default.
 * getView ignores convertView, so each call returns a new cell. A missing title leaves an
 * icon-only cell.
 */
package com.tormelin.share;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/** The board's platform cells: icon over title, on the item's background and in its text colour. */
public class ShareItemAdapter extends BaseAdapter {
    private final Context context;
    private final List<ShareItem> items;

    public ShareItemAdapter(Context context, List<ShareItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list never asks getView for a row.
        return items == null ? 0 : items.size();
    }

    @Override
    public ShareItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareItem item = getItem(position);
        // A fresh cell on every call, even when the list offers one to reuse.
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        if (item.backgroundRes != 0) cell.setBackgroundResource(item.backgroundRes);
        ImageView icon = new ImageView(context);
        if (item.iconRes != 0) icon.setImageResource(item.iconRes);
        // The platform signed in with last time is shown selected.
        icon.setSelected(item.lastUsed);
        cell.addView(icon);
        // Without a title there is no TextView at all, so the cell is only the icon.
        if (item.titleRes != 0) {
            TextView title = new TextView(context);
            title.setText(item.titleRes);
            title.setGravity(Gravity.CENTER);
            if (item.textColorRes != 0) title.setTextColor(context.getResources().getColor(item.textColorRes));
            cell.addView(title);
        }
        return cell;
    }
}
