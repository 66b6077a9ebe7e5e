/*
 * Builds the store screen: a search bar, a pager of store_index_tab pages, and a custom tab strip
 * whose titles bold and recolour on selection. The sexChange button shows the user's current sex
 * setting and, when tapped, flips it on the server through UserViewModel, then refreshes the
 * store, account and index view models so their content follows the new value. onResume also reads
 * a pending tab index from AppStateHolder, so other screens can ask for a given tab the next time
 * this one is shown.
 */
package com.tormelin.reader.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.lifecycle.Observer;

import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.AppStateHolder;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.ViewUtils;
import com.tormelin.reader.adapter.StorePagerAdapter;
import com.tormelin.reader.activity.FragmentWrapperActivity;
import com.tormelin.reader.base.BaseFragment;
import com.tormelin.reader.viewmodel.AccountViewModel;
import com.tormelin.reader.viewmodel.StoreIndexViewModel;
import com.tormelin.reader.viewmodel.LoadCallback;
import com.tormelin.reader.viewmodel.StoreViewModel;
import com.tormelin.reader.viewmodel.UserViewModel;
import com.tormelin.reader.view.tab.ScaleTransitionPagerTitleView;
import com.tormelin.reader.view.widget.DrawablePagerIndicator;
import com.gyf.immersionbar.ImmersionBar;
import com.jr.cdxs.ereader.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;

import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import reader.changdu.com.reader.databinding.StoreLayoutBinding;

/**
 * 书城
 *
 */
public class StoreFragment extends BaseFragment<StoreLayoutBinding> implements View.OnClickListener {

    /**
     * Root of the included search layout; set in initViews and used as the click target that opens
     * search.
     */
    View searchBar;

    private StorePagerAdapter tabAdapter;

    @Override
    public boolean isHeaderHidden() {
        return false;
    }

    @Override
    protected void initViews() {
        searchBar = binding.toSearch.getRoot();
        // The rounded #f1f1f1 background with a 5dp corner is drawn in code and applied to the
        // inner search_bg view, not the root.
        ViewUtils.setBackground(searchBar.findViewById(R.id.search_bg), DrawableUtils.createRoundRect(searchBar.getContext(),
                Color.parseColor("#f1f1f1"), DimenUtils.dpToPx(5f)));//顶部搜索的颜色

        tabAdapter = new StorePagerAdapter(getActivity(), getChildFragmentManager());
        String[] titles = getActivity().getResources().getStringArray(R.array.store_index_tab);
        tabAdapter.setTitles(titles);
        binding.pager.setPagingEnabled(false);
        binding.pager.setAdapter(tabAdapter);

        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // Adjust mode makes the title views share the width by their weights, which getTitleWeight
        // below feeds.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setLeftPadding(DimenUtils.dpToPx(5f));
        commonNavigator.setRightPadding(DimenUtils.dpToPx(5f));

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 while tabAdapter is unset, so the navigator builds no titles before
                // the pager adapter exists.
                return tabAdapter == null ? 0 : tabAdapter.getCount();
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                // Titles longer than 10 characters get weight 1.2 instead of the default, giving
                // them more width; for example an 11-character title gets 1.2. Any failure, such
                // as a null title, is caught and falls back to the default weight.
                try {
                    CharSequence title = tabAdapter.getPageTitle(index);
                    if(title.length() > 10) {
                        return 1.2f;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.getTitleWeight(context, index);
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                // The anonymous subclass adds fake bold to the selection change, so only the
                // selected title looks bold on top of the colour and scale change.
                ScaleTransitionPagerTitleView v =
                        new ScaleTransitionPagerTitleView(context) {
                            @Override
                            public void onDeselected(int index, int totalCount) {
                                super.onDeselected(index, totalCount);
                                getPaint().setFakeBoldText(false);
                            }

                            @Override
                            public void onSelected(int index, int totalCount) {
                                super.onSelected(index, totalCount);
                                getPaint().setFakeBoldText(true);
                            }
                        }
                    ;
                v.setNormalColor(ResourceExtractor.getColor5(com.fenberen.pay.base.R.color.uniform_text_21));
                v.setSelectedColor(ResourceExtractor.getColor5(com.fenberen.pay.base.R.color.uniform_text_1));
                v.setText(tabAdapter.getPageTitle(index));
                v.setTextSize(ResourceExtractor.getInteger2(R.integer.store_tab_text_size));
                // Each title view's click listener closes over its own index, so a tap both
                // switches the page and sets sexChange to visible only when that index is 0,
                // otherwise gone.
                v.setGravity(android.view.Gravity.LEFT | android.view.Gravity.TOP);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        binding.pager.setCurrentItem(index);
                        binding.sexChange.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                return v;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                DrawablePagerIndicator indicator = new DrawablePagerIndicator(context);
                // The indicator draws the tab_select_indicator drawable shifted 8dp on the x axis
                // instead of a plain line.
                indicator.setMode(0);
                indicator.setXOffset(DimenUtils.dpToPx(8f));
                indicator.setDrawableRes(R.drawable.tab_select_indicator);
                return indicator;
            }
        });

        binding.storeTab.setNavigator(commonNavigator);
        // Binding keeps the tab strip's selection and scroll position in step with the pager.
        ViewPagerHelper.bind(binding.storeTab, binding.pager);
        searchBar.setOnClickListener(this);

        // The Observer casts each value to UserInfoData and updates the sexChange icon from it.
        getViewModel(UserViewModel.class).getUserInfo().a(this,new Observer() {
            @Override
            public void onChanged(Object o) {
                UserInfoData userInfoData = (UserInfoData) o;
                updateSexIcon(userInfoData);
            }
            protected void updateSexIcon(UserInfoData userInfoData){
                // sex 1 picks the man icon; any other value, including 0 or 2, picks the woman
                // icon.
                int iconResId = userInfoData.sex == 1 ? 1 : 0;
                binding.sexChange.setImageResource(iconResId != 0 ? R.drawable.store_sex_man : R.drawable.store_sex_woman);
            }
        });
        binding.sexChange.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                showLoading();
                UserInfoData userInfoData = getViewModel(UserViewModel.class).getUserInfo().b();
                // With no user data there is nothing to toggle, so the loading view is hidden and
                // the click is still tracked before returning.
                if (userInfoData == null) {
                    hideLoading();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Toggles the value: 2 becomes 1, and any other value (1, 0 or unknown) becomes 2.
                int sex = userInfoData.sex == 2 ? 1 : 2;

                HashMap<String, String> params = new HashMap<>();
                params.put(UserViewModel.SEX_KEY, String.valueOf(sex));
                // The new sex goes to the server under SEX_KEY as a string; the loading view stays
                // up until one of the callbacks hides it.
                getViewModel(UserViewModel.class).updateUserInfo(params, new LoadCallback() {
                    @Override
                    public void onSuccess() {
                        // On success every view model whose content depends on the user's sex is
                        // refreshed, and the account data is loaded again, before the loading view
                        // is hidden.
                        getViewModel(StoreViewModel.class).refresh();
                        getViewModel(AccountViewModel.class).getAccountData().b(null);
                        getViewModel(AccountViewModel.class).loadAccountData();
                        getViewModel(StoreIndexViewModel.class).refreshIndex();
                        hideLoading();
                    }

                    @Override
                    public void onFail(String errMsg) {
                        // On failure the loading view is hidden and the value is left as it was.
                        hideLoading();
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // The status bar is set up again on every resume so it matches this page's dark-font style
        // after other screens change it.
        ImmersionBar.with(this).titleBar(R.id.my_top).statusBarDarkFont(true).init();

        // A pending index is applied only when it lies inside the tab count; for example with 3
        // tabs, index 2 jumps to the third page without animation. It is then reset to -1 so the
        // jump happens once, and -1 or out-of-range values leave the pager alone.
        int displayIndex = AppStateHolder.getInstance().getStoreTabIndex();
        if (displayIndex >= 0 && displayIndex < tabAdapter.getCount()) {
            AppStateHolder.getInstance().setStoreTabIndex(-1);
            binding.pager.setCurrentItem(displayIndex, false);
        }
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).titleBar(R.id.my_top).statusBarDarkFont(true).init();
    }

    @Override
    public void onClick(View v) {
        // Only the search bar is registered with this listener; a click there opens SearchFragment
        // inside FragmentWrapperActivity.
        if (v.getId() == R.id.to_search) {
            FragmentWrapperActivity.start(getActivity(), SearchFragment.class);
        }
        // The click is tracked for every view that reaches this listener, whether or not it was
        // the search bar.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.store_layout;
    }
}
