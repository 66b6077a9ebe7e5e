/*
 * Feeds TypefaceActivity's font grid. Each cell is a TextView showing a FontOption's name, and a
 * click saves that name through the activity and then tells it a font was picked. setFonts
 * replaces the list and release empties it; a null list is turned into an empty one, so getCount
 * never dereferences null.
 */
package com.tormelin.bookread.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** TypefaceActivity's font grid: one cell a font by its name; a click picks the font and stores it. */
public class FontAdapter extends BaseAdapter {
    private final TypefaceActivity activity;
    private ArrayList<FontOption> fonts;

    public FontAdapter(TypefaceActivity activity, ArrayList<FontOption> fonts) {
        this.activity = activity;
        // A null list becomes empty so the grid shows no cells instead of failing.
        this.fonts = fonts != null ? fonts : new ArrayList<FontOption>();
    }

    public void setFonts(ArrayList<FontOption> fonts) {
        this.fonts = fonts != null ? fonts : new ArrayList<FontOption>();
    }

    /**
     * Drops the references to the options; the grid then counts zero cells.
     */
    public void release() {
        fonts = new ArrayList<FontOption>();
    }

    @Override
    public int getCount() {
        return fonts.size();
    }

    @Override
    public FontOption getItem(int position) {
        return fonts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView; otherwise a new cell is created.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        final FontOption font = getItem(position);
        cell.setText(font.name);
        // The listener is set again on every bind, so a recycled cell picks its current font, not
        // the one it showed before.
        cell.setOnClickListener(v -> {
            activity.saveFontStyle(font.name, true);
            activity.onFontPicked();
        });
        return cell;
    }
}
