/*
 * Builds a tabbed page: initViews fills a TabPagerAdapter with the finder_index_tab titles,
 * attaches it to the pager and links the tab strip to that pager, while the ImmersionBar calls fit
 * the status bar to the my_top title bar.
 */
package com.tormelin.reader.fragment;

import com.tormelin.reader.adapter.TabPagerAdapter;
import com.tormelin.reader.base.BaseFragment;
import com.gyf.immersionbar.ImmersionBar;
import com.jr.cdxs.ereader.R;

import reader.changdu.com.reader.databinding.FinderLayoutBinding;

/**
 * 发现
 */
public class FinderFragment extends BaseFragment<FinderLayoutBinding> {

    private TabPagerAdapter adapter;

    @Override
    protected void initViews() {
        // The child fragment manager is used because the pages live inside this fragment, so their
        // lifecycle follows it.
        adapter = new TabPagerAdapter(getActivity(), getChildFragmentManager());
        String[] titles = getActivity().getResources().getStringArray(R.array.finder_index_tab);
        adapter.setTitles(titles);
        binding.pager.setAdapter(adapter);
        binding.storeTab.setupWithViewPager(binding.pager);
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the light (non-dark) status bar font is set again each time
        // this screen returns.
        super.onResume();
        ImmersionBar.with(this).statusBarDarkFont(false).init();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).titleBar(R.id.my_top).init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.finder_layout;
    }
}
