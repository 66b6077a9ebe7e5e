/*
 * Shows a paged list of remark entries with pull-to-refresh and pull-up load-more. The first load
 * and both gestures go through GoodsRemarkRepository, which keeps the page number and answers
 * through remarkCallback. The callback writes the entries into GoodsRemarkAdapter, ends the
 * refresh layout's animations and switches between the list and the empty panel. Tapping an
 * entry's button runs the action URL stored on that entry.
 */
package com.tormelin.reader.credit.goods;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import com.tormelin.beandata.credit.Response_3506;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.utils.ClickUtils;
import com.jr.cdxs.ereader.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import reader.changdu.com.reader.databinding.ActGoodsRemarkLayoutBinding;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class GoodsRemarkActivity extends BaseViewModelActivity<ActGoodsRemarkLayoutBinding> {

    private GoodsRemarkAdapter adapter;

    /**
     * A load-more result is appended and any other result replaces the list. The repository
     * reports failures as an empty load-more, so a failed refresh leaves the current entries in
     * place and only ends the animations.
     */
    GoodsRemarkRepository.RemarkCallback remarkCallback = new GoodsRemarkRepository.RemarkCallback() {
        @Override
        public void onResult(List<Response_3506.LogItem> logItems, boolean over, boolean isLoadMore) {
            if (isLoadMore) {
                adapter.addAll(logItems);
            } else {
                adapter.replaceData(logItems);
            }
            // over is true when the page held fewer entries than the page size, for example 13 of
            // 20, and that stops further load-more.
            if (over) {
                binding.refreshGroup.finishLoadMoreWithNoMoreData();
            }
            binding.refreshGroup.finishLoadMore();
            binding.refreshGroup.finishRefresh();
            // Emptiness is judged from the adapter after the merge, so an empty load-more page
            // still shows the list when earlier entries exist.
            boolean noData = adapter.getCount() == 0;
            binding.panelNoData.setVisibility(noData ? View.VISIBLE : View.GONE);
            binding.remarkList.setVisibility(noData ? View.GONE : View.VISIBLE);
        }
    };

    private GoodsRemarkRepository repository = new GoodsRemarkRepository();

    /**
     * Returns without opening the screen when ClickUtils.canClick returns false.
     */
    public static void start(Activity act) {
        if (!ClickUtils.canClick(147174, 1000))
            return;

        Intent intent = new Intent(act, GoodsRemarkActivity.class);
        act.startActivity(intent);
    }

    @Override
    public void initView() {

        repository.loadRemarks(false, remarkCallback);

        adapter = new GoodsRemarkAdapter(this);
        binding.refreshGroup.setEnableRefresh(true);
        binding.refreshGroup.setEnableLoadMore(true);
        // Auto load-more is off, so the next page is requested only when the user pulls up.
        binding.refreshGroup.setEnableAutoLoadMore(false);
        binding.refreshGroup.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                repository.loadRemarks(true, remarkCallback);
            }
        });
        binding.refreshGroup.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                repository.loadRemarks(false, remarkCallback);
            }
        });
        // This listener must be set before setAdapter, because the adapter attaches it only to
        // rows it inflates. The tag read here is the LogItem that bind stores on the button.
        adapter.setClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Response_3506.LogItem logItem = (Response_3506.LogItem) v.getTag();
                executeNdAction(logItem.btnUrl);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        binding.remarkList.setAdapter(adapter);

    }

    @Override
    public int getLayoutId() {
        return R.layout.act_goods_remark_layout;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
