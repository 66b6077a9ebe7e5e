/*
 * Backs the chapter directory with a list of chapter infos and maps between list rows and chapter
 * indices, since toggleSort can show the list reversed without reordering it. The selected index,
 * the buy state and day mode only change how getView colors and dims a row. Every setter except
 * setSelectedIndex and setBookId redraws the list.
 */
package com.tormelin.content.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormelin.bookread.R;
import com.tormelin.bookread.viewmodel.ReadChapterViewModel;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.content.response.ContentResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader drawer's chapter directory: one row per chapter with its name, in book order or
 * reversed (toggleSort). The reading chapter is marked, and a locked chapter that is neither free
 * nor unlocked (BuyState) shows dimmed.
 */
public class ChapterAdapter extends BaseAdapter {

    public static class ChapterItem {
        public ContentResponse.PandaChapterInfoForBinary chapterInfo;
        public int chapterIndex;
    }

    private final Context context;
    private final List<ContentResponse.PandaChapterInfoForBinary> chapters = new ArrayList<>();
    private boolean reversed;
    /**
     * A chapter index, not a row; -1 marks no row.
     */
    private int selectedIndex = -1;
    private boolean dayMode = true;
    private String bookId;
    private ReadChapterViewModel.BuyState buyState;

    public ChapterAdapter(Context context) {
        this.context = context;
    }

    public void setChapters(List<ContentResponse.PandaChapterInfoForBinary> list) {
        chapters.clear();
        if (list != null) chapters.addAll(list);
        notifyDataSetChanged();
    }

    public void toggleSort() {
        reversed = !reversed;
        notifyDataSetChanged();
    }

    /** The chapter index of a list row (they differ when the order is reversed). */
    public int toChapterIndex(int position) {
        // The same mirror formula works both ways. With 10 chapters reversed, row 0 is chapter 9
        // and row 3 is chapter 6, and chapter 6 maps back to row 3.
        return reversed ? chapters.size() - 1 - position : position;
    }

    /** The list row of a chapter index. */
    public int toListPosition(int chapterIndex) {
        return reversed ? chapters.size() - 1 - chapterIndex : chapterIndex;
    }

    /**
     * Doesn't redraw; call refresh afterwards to show the new mark.
     */
    public void setSelectedIndex(int chapterIndex) {
        selectedIndex = chapterIndex;
    }

    public void updateBuyState(ReadChapterViewModel.BuyState state) {
        buyState = state;
        notifyDataSetChanged();
    }

    public void setDayMode(boolean dayMode) {
        this.dayMode = dayMode;
        notifyDataSetChanged();
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /** The book whose directory is shown (what ChapterViewModel.reloadPage reloads). */
    public String getPendingUrl() {
        return bookId;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Keeps the sort order, the selection and day mode.
     */
    public void clear() {
        chapters.clear();
        buyState = null;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return chapters.size();
    }

    @Override
    public ChapterItem getItem(int position) {
        // Makes a new item on each call. It holds the chapter index so callers don't redo the
        // reversal.
        ChapterItem item = new ChapterItem();
        item.chapterIndex = toChapterIndex(position);
        item.chapterInfo = chapters.get(item.chapterIndex);
        return item;
    }

    @Override
    public long getItemId(int position) {
        // The row position, so an id names a different chapter after toggleSort.
        return position;
    }

    private boolean isLocked(ContentResponse.PandaChapterInfoForBinary chapter) {
        if (chapter.isFree()) return false;
        // Without a buy state, every non-free chapter counts as locked and shows at half alpha.
        return buyState == null || !buyState.unlockedIds.contains(chapter.id);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        ChapterItem item = getItem(position);
        row.setText(item.chapterInfo.name);
        // Compared by chapter index, so the mark follows the chapter when the order flips.
        boolean selected = item.chapterIndex == selectedIndex;
        row.setSelected(selected);
        int color = selected ? ResourceExtractor.getColor(R.color.uniform_main_color)
                : ResourceExtractor.getColor(dayMode ? R.color.uniform_text_1 : R.color.night_text_color);
        row.setTextColor(color);
        row.setAlpha(isLocked(item.chapterInfo) ? 0.5f : 1f);
        return row;
    }
}
