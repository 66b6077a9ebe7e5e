/*
 * Shows the user's gift money details as a list, together with the remaining total. initView shows
 * a wait indicator, attaches the adapter, asks the GiftMoneyDetailViewModel to load the details
 * and sets the empty-state text. It then observes the result. Each result hides the wait indicator
 * and either fills the list or shows the empty-state group, then writes the total.
 */
package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.sign.Response_10005;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.reader.adapter.GiftDetailAdapter;
import com.tormelin.reader.viewmodel.GiftMoneyDetailViewModel;

import reader.changdu.com.reader.databinding.ActGiftMoneyDetailLayoutBinding;

public class GiftMoneyActivity extends BaseViewModelActivity<ActGiftMoneyDetailLayoutBinding> {
    private GiftDetailAdapter adapter;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, GiftMoneyActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return com.jr.cdxs.ereader.R.layout.act_gift_money_detail_layout;
    }

    @Override
    public void initView() {
        showWait();
        adapter = new GiftDetailAdapter();
        binding.giftList.setAdapter(adapter);
        binding.giftList.setLayoutManager(new LinearLayoutManager(this));

        GiftMoneyDetailViewModel vm = getViewModel(GiftMoneyDetailViewModel.class);
        // Loading starts before the observer is registered in observeGiftData, so the result is
        // shown once that observer is attached.
        vm.loadDetail();

        binding.noDataLayout.noneText.setText(ResourceExtractor.getString2(R.string.coins_nodetail_info));

        observeGiftData();
    }

    private void observeGiftData() {
        GiftMoneyDetailViewModel vm = getViewModel(GiftMoneyDetailViewModel.class);
        vm.getDetailLiveData().observe(this, new Observer<Response_10005>() {
            @Override
            public void onChanged(Response_10005 data) {
                hideWait();
                // A null result hides the wait indicator but leaves the list, empty state and
                // total unchanged.
                if (data != null) {
                    // A null or empty gift list shows the no-data group and hides the list, so the
                    // two are never visible together.
                    if (data.gifts == null || data.gifts.isEmpty()) {
                        binding.noDataGroup.setVisibility(View.VISIBLE);
                        binding.giftList.setVisibility(View.GONE);
                    } else {
                        adapter.setData(data.gifts);
                        binding.giftList.setVisibility(View.VISIBLE);
                        binding.noDataGroup.setVisibility(View.GONE);
                    }

                    // The label and the amount go into two separate views; the total is shown even
                    // when the gift list is empty.
                    String remainMoney = ResourceExtractor.getString2(R.string.remain_money) + ": ";
                    binding.giftNum.setText(remainMoney);
                    binding.giftNum1.setText(String.valueOf(data.total));
                }
            }
        });
    }
}
