/*
 * Lists the books set to automatic purchase and lets the user cancel one through a swipe-out menu.
 * initView wires the swipeable list, asks PaymentViewModel to load the records, and observes its
 * LiveData so each delivered list replaces the adapter contents. Cancelling a row updates the read
 * state through BookDetailViewModel and removes the row from the adapter and from the list held in
 * the LiveData. refreshCount then re-derives the title and empty-state views from the adapter's
 * item count.
 */
package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.pay.AutoBuyItem;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.reader.pay.adapter.AutoBuyAdapter;
import com.tormelin.reader.viewmodel.BookDetailViewModel;
import com.tormelin.reader.viewmodel.PaymentViewModel;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;

import java.util.List;

import reader.changdu.com.reader.databinding.ActAutoSubRecordLayoutBinding;

public class AutoSubRecordActivity extends BaseViewModelActivity<ActAutoSubRecordLayoutBinding> {
    /**
     * Created with the activity and reused for its lifetime; refreshCount and the menu handler
     * both treat it as the record of what is on screen.
     */
    private AutoBuyAdapter adapter = new AutoBuyAdapter();

    /**
     * Derives the header and empty view from adapter.getItemCount(). With 3 items the title is
     * formatted with "3" and shown while the empty layout is hidden; with 0 the title is hidden
     * and the empty layout shown.
     */
    private void refreshCount() {
        // A failure while formatting or setting the title is logged and swallowed, so the
        // empty-state toggle below still runs.
        try {
            viewBinding.autoSubTitle.setText(ResourceExtractor.getFormattedString(R.string.buy_record_info, adapter.getItemCount() + ""));
            if (adapter.getItemCount() > 0) {
                viewBinding.autoSubTitle.setVisibility(View.VISIBLE);
            } else {
                viewBinding.autoSubTitle.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        if (adapter.getItemCount() == 0) {
            viewBinding.noDataLayout.getRoot().setVisibility(View.VISIBLE);
        } else {
            viewBinding.noDataLayout.getRoot().setVisibility(View.GONE);
        }
    }

    private void setupList() {
        // Auto load-more is off; records come only from loadAutoBuyItems through the observer.
        viewBinding.autoList.setAutoLoadMore(false);
        viewBinding.autoList.setLayoutManager(new LinearLayoutManager(this));
        viewBinding.autoList.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                // The menu width is an integer resource in dp, converted to pixels; every row gets
                // one right-side cancel item.
                int width = DimenUtils.dpToPx(ResourceExtractor.getInteger2(com.jr.cdxs.ereader.R.integer.auto_buy_cancel_width));
                SwipeMenuItem item = new SwipeMenuItem(AutoSubRecordActivity.this);

				/* 重点是将修改过的Drawable设定到item中 */
                Drawable drawable = ResourceExtractor.getDrawable4(com.jr.cdxs.ereader.R.drawable.list_common_item_shadow_bg);
                // The item background is recolored by finding its bg_color layer. If the drawable
                // is not a LayerDrawable, or that layer is not a GradientDrawable, it keeps its
                // own color.
                if (drawable instanceof LayerDrawable) {
                    Drawable colorDrawable = ((LayerDrawable) drawable).findDrawableByLayerId(R.id.bg_color);
                    if (colorDrawable instanceof GradientDrawable) {
                        GradientDrawable gradientDrawable = (GradientDrawable) colorDrawable;
                        gradientDrawable.setColor(ResourceExtractor.getColor5(R.color.main_color));
                    }
                }
                // A height of -1 equals ViewGroup.LayoutParams.MATCH_PARENT, so the button fills
                // the row height.
                item.setText(ResourceExtractor.getString2(R.string.buy_record_cancel)).setTextSize(14)
                        .setBackground(
                                drawable
                        )
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(-1);
                rightMenu.addMenuItem(item);
            }
        });
        viewBinding.autoList.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int position) {
                menuBridge.closeMenu();
                // The position from the swipe menu indexes the adapter's item list directly. A
                // null entry skips the whole cancel, including the count refresh.
                AutoBuyItem item = adapter.getItems().get(position);
                if (item != null) {
                    BookDetailViewModel viewModel = getViewModel(BookDetailViewModel.class);
                    // The book id is passed as a string, with state 0, to BookDetailViewModel.
                    viewModel.updateReadState(item.BookId + "", 0);
                    adapter.removeItem(position);
                    PaymentViewModel payViewModel = getViewModel(PaymentViewModel.class);
                    // Removing from the list held by the LiveData mutates it without setValue, so
                    // the observer does not fire; refreshCount is therefore called directly. If
                    // the LiveData has no value yet, only the adapter changes.
                    List<AutoBuyItem> itemList = payViewModel.getAutoBuyData().getValue();
                    if (itemList != null) {
                        itemList.remove(item);
                    }
                    refreshCount();
                }
            }
        });
        viewBinding.autoList.setAdapter(adapter);
        // Tapping the adapter's own menu control opens the same right swipe menu for that position
        // through code.
        adapter.setMenuItemListener(new AutoBuyAdapter.MenuItemListener() {
            @Override
            public void onMenuClick(int position) {
                viewBinding.autoList.smoothOpenRightMenu(position);
            }
        });
        adapter.setItemClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Each row view carries its AutoBuyItem as the tag and opens that item's
                // ActionUrl. Views without one are ignored, and only the click is tracked.
                if (v.getTag() instanceof AutoBuyItem) {
                    executeNdAction(((AutoBuyItem) v.getTag()).ActionUrl);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        viewBinding.autoList.setSwipeItemMenuEnabled(true);
        // onItemMove returns false and onItemDismiss does nothing, so rows cannot be reordered or
        // swiped away; only the menu removes them.
        viewBinding.autoList.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {

            }

            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                return false;
            }
        });
    }

    /**
     * Only starts the load; results arrive through the LiveData observed in observeRecords.
     */
    private void loadRecords() {
        PaymentViewModel viewModel = getViewModel(PaymentViewModel.class);
        viewModel.loadAutoBuyItems();
    }

    public static void start(Activity act) {
        act.startActivity(new Intent(act, AutoSubRecordActivity.class));
    }

    private void observeRecords() {
        PaymentViewModel viewModel = getViewModel(PaymentViewModel.class);
        viewModel.getAutoBuyData().observe(this, new Observer<List<AutoBuyItem>>() {
            @Override
            public void onChanged(List<AutoBuyItem> autoBuyItems) {
                // A null list leaves the adapter as it was, but refreshCount still runs so the
                // header and empty view match the current items.
                if (autoBuyItems != null) {
                    adapter.setData(autoBuyItems);
                }
                refreshCount();
            }
        });
    }

    @Override
    public void initView() {
        // setupList runs first so the adapter is attached before data arrives. Registering the
        // observer after loadRecords loses nothing, since LiveData delivers its latest value to a
        // new observer once the activity is active.
        setupList();
        loadRecords();
        observeRecords();
    }

    @Override
    public int getLayoutId() {
        return com.jr.cdxs.ereader.R.layout.act_auto_sub_record_layout;
    }

    @Override
    protected void reloadDataWhenError() {
        // Error retry loads the auto-buy list again, as initView does.
        PaymentViewModel viewModel = getViewModel(PaymentViewModel.class);
        viewModel.loadAutoBuyItems();
    }

    @Override
    protected boolean useCheckNet() {
        return true;
    }
}
