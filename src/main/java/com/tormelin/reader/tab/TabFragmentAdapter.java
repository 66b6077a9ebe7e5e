/*
 * Feeds a ViewPager2 with fragments built by reflection from TabFragmentParam entries, and
 * remembers each created fragment by position. setData replaces the tab list and bumps a
 * generation counter that is folded into every item id, so FragmentStateAdapter treats all old
 * pages as gone and builds them again. The params list is handed out live through getData, which
 * TabPagerLayout reads.
 */
package com.tormelin.reader.tab;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

/** The pages of a tab pager, one fragment per TabFragmentParam, made with the tab's arguments. */
public class TabFragmentAdapter extends FragmentStateAdapter {
    private final List<TabFragmentParam> params = new ArrayList<>();
    private final SparseArray<Fragment> fragments = new SparseArray<>();
    private ViewPager2 pager;
    /**
     * Forms the upper half of every item id; it is incremented on each setData.
     */
    private long generation;

    public TabFragmentAdapter(@NonNull Fragment host, ViewPager2 pager) {
        super(host);
        this.pager = pager;
        pager.setAdapter(this);
    }

    /** Shows these tabs, the one at selectedIndex first. */
    public void setData(int selectedIndex, List<TabFragmentParam> data) {
        params.clear();
        params.addAll(data);
        generation++;
        fragments.clear();
        notifyDataSetChanged();
        // An index outside the new list leaves the pager where it is.
        if (pager != null && selectedIndex >= 0 && selectedIndex < params.size()) {
            pager.setCurrentItem(selectedIndex, false);
        }
    }

    List<TabFragmentParam> getData() {
        return params;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        TabFragmentParam param = params.get(position);
        Fragment fragment;
        try {
            // Needs an accessible no-argument constructor; a failure surfaces as an
            // IllegalStateException that names the class.
            fragment = param.fragmentClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create tab page " + param.fragmentClass, e);
        }
        fragment.setArguments(param.bundle);
        fragments.put(position, fragment);
        return fragment;
    }

    /** The page at this position, if it has been made. */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return params.size();
    }

    @Override
    public long getItemId(int position) {
        // Example: generation 2, position 3 gives 0x200000003; after the next setData the same
        // position gives 0x300000003.
        return (generation << 32) | position;
    }

    @Override
    public boolean containsItem(long itemId) {
        // An id from an earlier generation, or one whose position is past the current size, is
        // reported as absent.
        return (itemId >>> 32) == generation && (itemId & 0xFFFFFFFFL) < params.size();
    }

    public void clearFragments() {
        fragments.clear();
    }

    /** Detaches from the pager when the host's view goes. */
    public void destroy() {
        if (pager != null && pager.getAdapter() == this) {
            pager.setAdapter(null);
        }
        pager = null;
    }
}
