/*
 * Lists credit-shop items in a two-column grid that loads page by page, and opens an exchange
 * dialog for a tapped item. onCreate gives the CreditShopRepository its HTTP client, then requests
 * the first page and the saved address. Pages reach the adapter through shopListener, and the
 * address goes to the ExchangeDialogController so the dialog can use it. An address result
 * arriving under addressRequestCode later replaces the address the controller holds.
 */
package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import com.tormelin.analytics.ActionReporter;
import com.tormelin.beandata.credit.AddressInfo;
import com.tormelin.beandata.credit.JiFenShopItem;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.reader.adapter.ExchangeAdapter;
import com.tormelin.reader.credit.CreditShopRepository;
import com.tormelin.reader.credit.ExchangeDialogController;
import com.tormelin.reader.credit.ExchangeItemClickListener;
import com.jr.cdxs.ereader.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.Serializable;
import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class ExchangeActivity extends BaseViewModelActivity {

    /**
     * Results with this request code are read in onActivityResult as an AddressInfo stored under
     * ExchangeAddressActivity's key.
     */
    public static final int addressRequestCode=10001;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView exchangeList;
    private ExchangeAdapter adapter;

    /**
     * Shared by initLoaders and the load-more listener, so the first page and every later page go
     * through the same repository and shopListener.
     */
    private CreditShopRepository jiFenShopLoader=new CreditShopRepository();
    /**
     * Holds the current address and shows the exchange dialog; both the loaded address and any
     * address result update it.
     */
    private ExchangeDialogController addressLoader=new ExchangeDialogController();

    public static void start(Activity activity){
        activity.startActivity(new Intent(activity, ExchangeActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_exchange_layout;
    }

    @Override
    public void initView() {
        refreshLayout = findViewById(R.id.refresh_group);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(false);
        // Refresh is off and auto load-more is on, so only reaching the bottom pulls the next
        // page.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
                jiFenShopLoader.loadNextShopPage(shopListener);
            }
        });
        adapter =new ExchangeAdapter();
        exchangeList = findViewById(R.id.exchange_list);
        configureRecyclerView(exchangeList);
        exchangeList.setAdapter(adapter);

        adapter.setItemClickListener(new ExchangeItemClickListener() {
            @Override
            public void onItemClick(int pos, JiFenShopItem itemData) {
                // Reports the confirm action, with the item id as a string, before the dialog is
                // shown.
                ActionReporter.reportActionWithF0("JiFenExChangeConfirm","点击积分兑换--确认兑换的弹窗",null,String.valueOf(itemData.id));
                addressLoader.showExchangeDialog(ExchangeActivity.this, itemData, new ExchangeDialogController.GainJiFenListener() {
                    @Override
                    public void onGainJiFen() {

                    }
                });
            }
        });
    }

    /**
     * A failed load adds no items and only ends the loading footer. Successful pages are always appended, never replacing earlier
     * items, and over marks the last page.
     */
    CreditShopRepository.ShopPageListener shopListener=new CreditShopRepository.ShopPageListener() {
        @Override
        public void onShopItemsLoaded(boolean success, List<JiFenShopItem> items, boolean over) {
            // On the last page both footer calls run: the footer is set to no more data, loading
            // ends, and the final items are still added.
            if (success){
                if (over){
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                refreshLayout.finishLoadMore();
                adapter.addItems(items);
            } else {
                // Passing false reports a failed load to the footer, so the user can pull for the
                // page again.
                refreshLayout.finishLoadMore(false);
            }
        }
    };

    protected void configureRecyclerView(RecyclerView list) {
        // Two spans per row.
        GridLayoutManager mLayoutManager=new GridLayoutManager(this,2);

        int margin=DimenUtils.dpToPx(4);

        list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                ExchangeAdapter.ExchangeViewHolder viewHolder = (ExchangeAdapter.ExchangeViewHolder) parent.getChildViewHolder(view);
                // Every item gets 4dp on each side, so two neighbouring items sit 8dp apart while
                // the outer edges keep 4dp.
                outRect.set(margin, margin, margin, margin);
            }
        });

        list.setLayoutManager(mLayoutManager);
    }

    private void initLoaders() {
        // The shop page request and the address request go out together, and their callbacks may
        // arrive in either order.
        jiFenShopLoader.loadShopItems(shopListener);
        jiFenShopLoader.loadAddress(new CreditShopRepository.AddressListener() {
            @Override
            public void onAddressLoaded(AddressInfo addressInfo) {
                if (addressLoader!=null)
                    addressLoader.updateAddress(addressInfo);
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client is set before initLoaders, which sends the first requests.
        jiFenShopLoader.setHttpHelper(com.tormelin.extend.HttpHelper.Companion.getClient());
        initLoaders();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent, such as when the address screen closes without saving, leaves the current
        // address as it is.
        if (requestCode== addressRequestCode&&data!=null){
            Serializable s = data.getSerializableExtra(ExchangeAddressActivity.addressExtraKey);
            if (s instanceof AddressInfo){
                addressLoader.updateAddress((AddressInfo) s);
            }
        }
    }
}
