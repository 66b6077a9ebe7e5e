/*
 * Shows the no-data layout and sets up no views, serving as an empty-state page.
 */
package com.tormelin.reader.fragment;

import com.tormelin.reader.base.BaseFragment;
import com.jr.cdxs.ereader.R;

import reader.changdu.com.reader.databinding.NoDataLayoutBinding;

public class NoneFragment extends BaseFragment<NoDataLayoutBinding> {

    @Override
    protected void setupViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.no_data_layout;
    }
}
