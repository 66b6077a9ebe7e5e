/*
 * Screen for a paged points log, loading pages of 20 entries with request code 3507. loadRemarks
 * picks the page number, merges the reply into lastResponse, and showRemarkData renders it.
 * showRemarkData also shows the gain and use totals, switches between the list and an empty panel,
 * and ends the refresh-layout animation. Pull-to-refresh reloads page 1 and replaces all items,
 * while load-more asks for the page after the last one received and appends it. The first load in
 * onCreate shows a wait indicator; pulls rely on the layout's own animation.
 */
package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.HttpCallback;
import com.tormelin.reader.adapter.JiFenLogAdapter;
import com.tormelin.reader.net.response.Response_3507;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.net.RequestUrlBuilder;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

//积分详情Activity
public class JifenRemarkActivity extends BaseViewModelActivity {
    /**
     * Client created in onCreate before the first request and returned by getCall.
     */
    HttpHelper httpHelper;
    /**
     * Merged result: replaced on a refresh, extended on load-more, with pageinfo always from the
     * newest page.
     */
    Response_3507 lastResponse;

    private SmartRefreshLayout refreshLayout;
    private JiFenLogAdapter adapter;
    private View noDataPanel;
    private ListView remarkList;
    private TextView gainText;
    private TextView useText;
    private View infoPanel;

    private void showRemarkData(Response_3507 response) {
        // The adapter gets the full merged list each time, not just the new page.
        adapter.setItems(response.logItems);

        if (response.pageinfo.pageIndex == 1) {
            this.refreshLayout.finishRefresh();
        }

        // The last page turns off further loading: pageIndex 3 with pageNum 3 calls
        // finishLoadMoreWithNoMoreData, and pageIndex 2 with pageNum 3 just ends the animation.
        if (response.pageinfo.pageIndex >= response.pageinfo.pageNum) {
            this.refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            this.refreshLayout.finishLoadMore();
        }
        gainText.setText(String.valueOf(response.sumAdd));
        useText.setText(String.valueOf(response.sumConsume));
        // Emptiness is judged from the adapter after setItems, so an empty list shows the no-data
        // panel and hides the list and totals.
        boolean isEmpty = adapter.getCount() == 0;
        noDataPanel.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        remarkList.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        infoPanel.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    private void loadRemarks(final boolean loadMore, boolean isPullrefresh) {
        RequestUrlBuilder urlBuilder = new RequestUrlBuilder();
        // Page 1 unless this is load-more with an earlier response; if lastResponse is on page 2,
        // load-more asks for pi 3.
        int pi = 1;
        if (loadMore) {
            if (lastResponse != null) {
                pi = lastResponse.pageinfo.pageIndex + 1;
            }
        }
        urlBuilder.putParam("pi", pi);
        urlBuilder.putParam("ps", 20);
        // Only the non-pull first load shows the wait indicator; both callbacks call hideWait
        // regardless.
        if (!isPullrefresh) {
            showWait();
        }
        String url = urlBuilder.buildUrlForTag(3507);
        httpHelper.newBuilder()
                .responseClass(Response_3507.class)
                .url(url)
                .requestCode(3507)
                .useCache(true)
                .callback(new HttpCallback<BaseData<Response_3507>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<Response_3507> ndData) {
                        JifenRemarkActivity.this.hideWait();
                        // Only StatusCode 10000 updates the data. Any other code just hides the
                        // wait indicator and ends the refresh or load-more animation.
                        if (ndData.StatusCode == 10000) {
                            Response_3507 response = ndData.get();
                            // Load-more appends items and copies the newest pageinfo so the next
                            // pi moves forward; any other success replaces lastResponse, so a
                            // refresh drops earlier pages.
                            if (lastResponse != null && loadMore) {
                                lastResponse.pageinfo = response.pageinfo;
                                lastResponse.logItems.addAll(response.logItems);
                            } else {
                                lastResponse = response;
                            }
                            showRemarkData(lastResponse);
                        } else if (loadMore) {
                            refreshLayout.finishLoadMore();
                        } else {
                            refreshLayout.finishRefresh();
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable ex) {
                        // Any failure shows the no-network toast and ends the animation that
                        // matches the request kind.
                        Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                        JifenRemarkActivity.this.hideWait();
                        if (loadMore) {
                            refreshLayout.finishLoadMore();
                        } else {
                            refreshLayout.finishRefresh();
                        }
                    }
                }).request();
    }

    public static void start(Activity act) {
        // Starts the screen with no extras; everything it shows comes from the 3507 requests.
        Intent intent = new Intent(act, JifenRemarkActivity.class);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpHelper = HttpHelper.Companion.getClient();
        // First load: page 1, with the wait indicator shown.
        loadRemarks(false, false);
    }

    @Override
    public HttpHelper getCall() {
        return httpHelper;
    }

    @Override
    public int getLayoutId() {
        return com.jr.cdxs.ereader.R.layout.act_jifen_remark_layout;
    }

    @Override
    public void initView() {
        refreshLayout = (SmartRefreshLayout) findViewById(com.jr.cdxs.ereader.R.id.refresh_group);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);

        // With auto load-more off, the next page loads only when the user pulls up at the end of
        // the list.
        refreshLayout.setEnableAutoLoadMore(false);

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadRemarks(true, true);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadRemarks(false, true);
            }
        });

        // The adapter is bound to the list here, so showRemarkData must not run before initView.
        adapter = new JiFenLogAdapter(this);

        noDataPanel = findViewById(com.jr.cdxs.ereader.R.id.panel_no_data);
        infoPanel = findViewById(com.jr.cdxs.ereader.R.id.panel_info);

        remarkList = (ListView) findViewById(com.jr.cdxs.ereader.R.id.remark_list);
        remarkList.setAdapter(adapter);

        gainText = (TextView) findViewById(com.jr.cdxs.ereader.R.id.gain_text);
        useText = (TextView) findViewById(com.jr.cdxs.ereader.R.id.use_text);
    }
}
