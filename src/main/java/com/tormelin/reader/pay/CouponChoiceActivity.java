/*
 * Lets the user pick a coupon for a given config and hands the choice back through the activity
 * result. start launches the screen for a result, passing a config id and the current coupon id.
 * initView closes at once on a negative config id; otherwise it builds the list, subscribes to the
 * view model's coupon list and asks it to load effective coupons. Tapping an effective item marks
 * only that item as selected and returns it. The back arrow returns the selected item, if any, and
 * the separate button returns id -1 with an empty coupon.
 */
package com.tormelin.reader.pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import coupon.CouponItem;

import com.tormelin.beandata.coupon.CouponsData;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.reader.pay.adapter.CouponDetailAdapter;
import com.tormelin.reader.pay.viewmodel.CouponViewModel;
import com.jr.cdxs.ereader.R;

import java.util.List;

import reader.changdu.com.reader.databinding.ActCouponChoiceLayoutBinding;

public class CouponChoiceActivity extends BaseViewModelActivity<ActCouponChoiceLayoutBinding> {

    /**
     * Request code given to startActivityForResult by start, so the caller can match this screen's
     * result.
     */
    public static int requestCode = 11122;
    public static String EXTRA_COUPON_ID = "coupon_id";
    public static String EXTRA_COUPON_DATA = "coupon_data";
    /**
     * Key for the config id, which loadConfigId reads back and which is required for the screen to
     * stay open.
     */
    private static String EXTRA_CONFIG_ID = "config_id";
    private CouponDetailAdapter adapter;

    private int configId;


    /**
     * Sets RESULT_OK with the coupon only when the coupon id is positive. Otherwise it first falls
     * back to the list item marked selected. The screen closes in every case, so a close without a
     * positive id leaves Android's default cancelled result.
     */
    private void setResultAndFinish(CouponsData couponsData) {

        // without a valid coupon, fall back to the one selected in the list
        if (!(couponsData != null && couponsData.id > 0)) {
            List<CouponItem> data = adapter.getData();
            if (data != null) {
                for (CouponItem datum : data) {
                    if (datum.selected) {
                        couponsData.id = datum.coupon.id;
                        couponsData = datum.coupon;
                        break;
                    }
                }
            }
        }


        if(couponsData.id>0){

            Intent intent = new Intent();

            intent.putExtra(EXTRA_COUPON_ID, couponsData.id);
            intent.putExtra(EXTRA_COUPON_DATA, couponsData);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    private void setupList() {
        binding.couponList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CouponDetailAdapter();
        binding.couponList.setAdapter(adapter);

        // Every item gets 13dp on the left and right and 3dp above and below, so two neighbouring
        // items end up 6dp apart.
        int vertical = DimenUtils.dp2px(3.0F);
        int horizontal = DimenUtils.dp2px(13.0F);
        binding.couponList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(horizontal, vertical, horizontal, vertical);
            }
        });

        adapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items carry their CouponItem as a view tag under adapter_date_tag. Taps on views
                // without that tag, or on items that are not effective, do nothing.
                if (v.getTag(R.id.adapter_date_tag) instanceof CouponItem) {
                    CouponItem item = (CouponItem) v.getTag(R.id.adapter_date_tag);
                    if (item.effective) {
                        // Compares by identity, so afterwards exactly the tapped item is selected
                        // before it is returned.
                        for (CouponItem datum : adapter.getData()) {
                            datum.selected = datum == item;
                        }
                        adapter.notifyDataSetChanged();
                        setResultAndFinish(item.coupon);
                    }
                }
            }
        });
    }

    /**
     * The explicit "no coupon" choice: unlike the back arrow, it always sets RESULT_OK, with id -1
     * and a new empty CouponsData.
     */
    private void returnNoCoupon(View view) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_COUPON_ID, -1);
        intent.putExtra(EXTRA_COUPON_DATA, new CouponsData());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The coupon id travels with the config id so loadCoupons can pass both to the view model.
     */
    public static void start(Activity act, int configId, int couponId) {
        Intent intent = new Intent(act, CouponChoiceActivity.class);
        intent.putExtra(EXTRA_CONFIG_ID, configId);
        intent.putExtra(EXTRA_COUPON_ID, couponId);
        act.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_coupon_choice_layout;
    }

    @Override
    public void initView() {

        // A missing config id defaults to -1, which fails loadConfigId, so nothing is set up and
        // no request is made.
        if (!loadConfigId()) {
            finish();
            return;
        }

        // setupList must run before observeCoupons because the observer writes into adapter, which
        // setupList creates.
        setupList();
        observeCoupons();
        loadCoupons();

        binding.navigationBar.setUpLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResultAndFinish(new CouponsData());
            }
        });

        GradientDrawable drawable = DrawableUtils.createStrokeDrawable(this
                , ResourceExtractor.getColor(com.fenberen.pay.base.R.color.transparent)
                , ResourceExtractor.getColor(com.fenberen.pay.base.R.color.main_color)
                , DimenUtils.dp2px(1.0F), DimenUtils.dp2px(22.0F));
        ViewCompat.setBackground(binding.unuseCoupon, drawable);
        binding.unuseCoupon.setOnClickListener(view -> {
            returnNoCoupon(view);
        });
    }

    private boolean loadConfigId() {
        configId = getIntent().getIntExtra(EXTRA_CONFIG_ID, -1);
        return configId >= 0;
    }


    private void loadCoupons() {
        CouponViewModel couponViewModel = getViewModel(CouponViewModel.class);
        // Defaults to 0 when the launcher supplied no coupon id.
        int couponId = getIntent().getIntExtra(EXTRA_COUPON_ID, 0);

        couponViewModel.loadEffectiveCoupons(configId, couponId);
    }

    private void observeCoupons() {
        CouponViewModel couponViewModel = getViewModel(CouponViewModel.class);
        couponViewModel.getCouponListData().observe(this, new Observer<List<CouponItem>>() {
            @Override
            public void onChanged(List<CouponItem> couponDataWrappers) {
                // Only a null list shows the empty view; a non-null list, even an empty one, shows
                // the list and replaces the adapter's data.
                if (couponDataWrappers == null) {
                    binding.hasNoCoupon.setVisibility(View.VISIBLE);
                    binding.couponList.setVisibility(View.GONE);
                } else {
                    binding.hasNoCoupon.setVisibility(View.GONE);
                    binding.couponList.setVisibility(View.VISIBLE);
                    adapter.setData(couponDataWrappers);
                }

            }
        });
    }
}
