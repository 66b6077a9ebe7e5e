/*
 * Page count comes only from the titles, so the pager is empty until setTitles. Position 0 gets
 * the rankings page and every other position the categories page. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page in view is resumed.
 */
package com.tormelin.reader.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.tormelin.reader.fragment.StoreClassifyFragment;
import com.tormelin.reader.fragment.StoreRankFragment;

/**
 * The finder's pages, one a title (finder_index_tab): the rankings, then the categories.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private String[] titles = new String[0];

    public TabPagerAdapter(Context context, FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it has no fragment yet for that position, so
        // each call builds a new page.
        return position == 0 ? new StoreRankFragment() : new StoreClassifyFragment();
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions come from getCount, so they stay within the titles array.
        return titles[position];
    }
}
