/*
 * Shows a category screen with two segmented tabs above a three-column grid of category items, fed
 * by ClassifyViewModel. The first resume asks the view model to load, and pull-to-refresh reloads.
 * Each new list binds its first two entries to the tabs and clicks a tab again. A tab click,
 * routed through onClick, marks that tab selected and pushes its item list and track position into
 * the adapter. An item click either opens its URL or starts a book list built from the URL's query
 * parameters.
 */
package com.tormelin.reader.fragment;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import com.fenberen.pay.base.R;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.beandata.ReportCDData;
import com.tormelin.beandata.bookstore.Response140;
import com.tormelin.beandata.classify.ClassifyData;
import com.tormelin.beandata.classify.ClassifyItemData;
import com.tormelin.commonlib.common.ColorUtils;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.ViewUtils;
import com.tormelin.reader.activity.BookListActivity;
import com.tormelin.reader.adapter.ClassRightAdapter;
import com.tormelin.reader.base.BaseFragment;
import com.tormelin.reader.suspension.SuspensionHelper;
import com.tormelin.reader.view.decoration.ShelfItemDecoration;
import com.tormelin.reader.viewmodel.ClassifyViewModel;
import com.gyf.immersionbar.ImmersionBar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import reader.changdu.com.reader.databinding.StoreClassifyLayoutBinding;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class StoreClassifyFragment extends BaseFragment<StoreClassifyLayoutBinding> implements View.OnClickListener {

    /**
     * Set at the start of onCreateView so the inflate time can be measured.
     */
    private long createTimeMillis = 0;
    /**
     * Makes onResume trigger the initial load only once per instance.
     */
    private boolean firstResume = true;
    private ClassRightAdapter adapter;
    /**
     * Optional channel from the arguments, passed to the adapter in initView.
     */
    protected Response140.ChannelDto channel;

    /**
     * The track position goes under a keyed tag and the data under the plain tag. onClick reads
     * both back, so a tab only toggles selection until it is bound.
     */
    private void bindTab(TextView tab, ClassifyData classifyData) {
        tab.setTag(R.id.style_click_track_position, classifyData.trackPosition);
        tab.setText(classifyData.name);
        tab.setTag(classifyData);
    }

    /**
     * Gives the tab a 1 dp outlined rounded background and text colors as state selectors, so its
     * look can follow the selected flag set in onClick. leftRadius puts 15 dp on the first and
     * last pairs of values and rightRadius on the middle four, so the two tabs get mirrored
     * corners.
     */
    private void styleTab(TextView tab, boolean isLeft) {
        float[] leftRadius = {DimenUtils.dp2px(15.0F), DimenUtils.dp2px(15.0F), 0, 0, 0, 0, DimenUtils.dp2px(15.0F), DimenUtils.dp2px(15.0F)};
        float[] rightRadius = {0, 0, DimenUtils.dp2px(15.0F), DimenUtils.dp2px(15.0F), DimenUtils.dp2px(15.0F), DimenUtils.dp2px(15.0F), 0, 0};
        float[] radius = isLeft ? leftRadius : rightRadius;

        GradientDrawable d1 = DrawableUtils.createRoundRectDrawable(getActivity(), ResourceExtractor.getColor5(R.color.main_color), ResourceExtractor.getColor5(R.color.main_color),
                DimenUtils.dp2px(1.0F), radius);
        Drawable selectedBg = DrawableUtils.createRoundRectDrawable(getActivity(), ResourceExtractor.getColor5(R.color.white), ResourceExtractor.getColor5(R.color.main_color),
                DimenUtils.dp2px(1.0F), radius);

        ViewUtils.setBackground(tab, DrawableUtils.createSelector(selectedBg, d1));
        tab.setTextColor(ColorUtils.createColorSelector(ResourceExtractor.getColor5(R.color.main_color), ResourceExtractor.getColor5(R.color.white)));
        tab.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return com.jr.cdxs.ereader.R.layout.store_classify_layout;
    }

    @Override
    protected void initView() {
        styleTab(binding.tab1, true);
        styleTab(binding.tab2, false);

        // Pull-to-refresh only asks for a reload; the list observer ends the refresh once new data
        // arrives.
        binding.refreshGroup.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getViewModel(ClassifyViewModel.class).reload();
            }
        });
        // There is no paging, so load-more is turned off.
        binding.refreshGroup.setEnableLoadMore(false);

        // The adapter starts empty; data reaches it only through tab clicks.
        adapter = new ClassRightAdapter(null, com.jr.cdxs.ereader.R.layout.class_right_item_layout);
        adapter.setChannel(channel);
        adapter.setItemClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag instanceof ClassifyItemData) {
                    ClassifyItemData data = (ClassifyItemData) tag;
                    // A url that is no ndaction names a book list ("actionid=148&id=..&type=..").
                    if (!openUrl(data.categoryUrl)) {
                        // Prefixing "?" lets Uri read the plain string as a query:
                        // "actionid=148&id=12&type=3" yields id "12" and type "3", and a missing
                        // parameter comes back null.
                        android.net.Uri uri = android.net.Uri.parse("?" + data.categoryUrl);
                        BookListActivity.startFromHostSimple(StoreClassifyFragment.this, data.name, uri.getQueryParameter("id"), uri.getQueryParameter("type"), 0);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        binding.itemList.setAdapter(adapter);
        // Three columns with 7 dp spacing; scroll state changes are passed on to SuspensionHelper.
        binding.itemList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        binding.itemList.addItemDecoration(new ShelfItemDecoration(true, DimenUtils.dp2px(7.0F)));
        if (null != binding) {
            binding.itemList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    SuspensionHelper.notifyScroll();
                }
            });
        }

        ClassifyViewModel viewModel = getViewModel(ClassifyViewModel.class);
        viewModel.getReportData().observe(this, new Observer<ReportCDData>() {
            @Override
            public void onChanged(ReportCDData data) {
                // Duration reports from the view model are forwarded as they come, and a null
                // value is skipped.
                if (data == null)
                    return;
                AnalyticsReporter.reportDuration(data.position, data.type, data.time);
            }
        });
        viewModel.getClassifyList().observe(this, new Observer<List<ClassifyData>>() {
            @Override
            public void onChanged(List<ClassifyData> classifyData) {
                binding.refreshGroup.finishRefresh();
                // The list must hold at least two entries; any further entries are not shown.
                bindTab(binding.tab1, classifyData.get(0));
                bindTab(binding.tab2, classifyData.get(1));
                // On the first data neither tab is selected, so tab 1 is chosen. After a reload
                // the selected tab is clicked again so its fresh items reach the adapter.
                if (!binding.tab1.isSelected() && !binding.tab2.isSelected()) {
                    binding.tab1.performClick();
                } else {
                    TextView textView = binding.tab1.isSelected() ? binding.tab1 : binding.tab2;
                    textView.performClick();
                }
            }
        });
        viewModel.getPlaceholderData().observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                // Placeholder data also selects tab 1, without binding the tabs first.
                binding.tab1.performClick();
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case com.jr.cdxs.ereader.R.id.tab_1:
            case com.jr.cdxs.ereader.R.id.tab_2:
                // Selection is exclusive: the clicked tab becomes selected and the other is
                // cleared.
                binding.tab1.setSelected(view == binding.tab1);
                binding.tab2.setSelected(view == binding.tab2);
                Object tag = view.getTag();
                // Before bindTab runs the tag is not ClassifyData, so a click only changes
                // selection.
                if (tag instanceof ClassifyData) {
                    adapter.setHeader((String) view.getTag(R.id.style_click_track_position));
                    adapter.setDataList(((ClassifyData) tag).itemList);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The channel stays null when the arguments lack it.
        if (getArguments() != null && getArguments().containsKey(StoreTabBaseFragment.KEY_CHANNEL)) {
            channel = (Response140.ChannelDto) getArguments().getSerializable(StoreTabBaseFragment.KEY_CHANNEL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createTimeMillis = System.currentTimeMillis();
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        // The inflate time is reported only while the inherited loadTimeReported is false; for
        // example, a super call that takes 120 ms reports 120.
        if (!loadTimeReported) {
            loadTimeReported = true;
            long duration = System.currentTimeMillis() - createTimeMillis;
            AnalyticsReporter.reportDuration(30000011, 7, duration);
        }
        return contentView;
    }

    @Override
    public void onDestroy() {
        // The adapter is detached from the list before it is released, so the list stops using it
        // first.
        if (null != binding) {
            binding.itemList.setAdapter(null);
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // The load waits for the first resume and is not repeated on later ones; refresh covers
        // reloads.
        if (firstResume) {
            firstResume = false;
            getViewModel(ClassifyViewModel.class).loadClassify(true);
        }
        super.onResume();
    }

    @Override
    public void onShow() {
        super.onShow();
        // Each time the screen is shown or shown again, the status bar switches to dark text and
        // icons.
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    @Override
    public void onReshow() {
        super.onReshow();
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }
}
