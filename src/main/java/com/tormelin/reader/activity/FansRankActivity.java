/*
 * Shows a book's fan ranking and the current user's own fan card, driven by a FansRankViewModel
 * tied to the book id from the launch intent. initView sets up the views, starts the first refresh
 * and then registers observers that fill the list, the load-more state and the user card. Paging
 * is load-more only: the refresh layout calls loadFansRank(true), and the has-more result decides
 * whether load-more stays enabled. The reward button runs the view model's reward action and
 * refreshes when that action reports back, and onCreate records a start time that onResume reports
 * once.
 */
package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.fenberen.pay.base.R;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.ViewUtils;
import com.tormelin.reader.adapter.FansRankAdapter;
import com.tormelin.reader.viewmodel.FansRankViewModel;
import com.tormelin.reader.webview.WebBrowserLauncher;

import imageloader.ImageLoader;

import reader.changdu.com.reader.databinding.ActFansRankLayoutBinding;

public class FansRankActivity extends BaseViewModelActivity<ActFansRankLayoutBinding>
        implements View.OnClickListener {
    /**
     * Set in onCreate and read in onResume to measure the time from creation to the first resume.
     */
    private long createTime = 0L;

    FansRankAdapter adapter;

    FansRankViewModel viewModel;

    /**
     * The book id travels as the "bookId" extra, which getBookId reads back when the view model is
     * set up.
     */
    public static void start(Activity act, String bookId) {
        Intent i = new Intent(act, FansRankActivity.class);
        i.putExtra("bookId", bookId);
        act.startActivity(i);
    }

    private void observeViewModel() {
        // Each list result ends the initial wait and any running load-more, then replaces the
        // adapter's data with the delivered list.
        viewModel.getFansRankLiveData().observe(this, list -> {
            hideWait();
            binding.refreshGroup.finishLoadMore();
            adapter.setData(list);
        });
        viewModel.getHasMoreLiveData().observe(
                this, aBoolean -> {
                    // Auto load-more is kept off, so further pages load only through the refresh
                    // layout's load-more gesture; a null or false value disables load-more.
                    binding.refreshGroup.finishLoadMore();
                    binding.refreshGroup.setEnableAutoLoadMore(false);
                    binding.refreshGroup.setEnableLoadMore(Boolean.TRUE.equals(aBoolean));
                }
        );
        viewModel.getCurrentUserFansLiveData().observe(this, data -> {
            hideWait();
            // A null value still clears the wait indicator but leaves the card's previous content
            // in place.
            if (data != null) {
                ImageLoader.getInstance().pullForImageView(data.headImg, binding.myHeader);

                ImageLoader.getInstance().pullForImageView(data.fansLevelImg, binding.myLevel);

                binding.nickName.setText(data.nick);

                binding.jifen.setText(ResourceExtractor.getFormattedString(R.string.fans_list_value, data.fansValue));

                binding.levelTip.setText(data.nextLevelInfo);

                // Only ranks 1 to 100 are shown as numbers; anything else shows "100+". For
                // example, rank 57 shows "57", while 0 or 150 shows "100+".
                String rank = "100+";
                int rankNum = data.rank;
                if (rankNum <= 100 && rankNum >= 1) {
                    rank = String.valueOf(rankNum);
                }
                binding.myRank.setText(rank);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return com.jr.cdxs.ereader.R.layout.act_fans_rank_layout;
    }

    @Override
    public void initView() {
        showWait();

        binding.navigationBar.setRightText(ResourceExtractor.getString2(R.string.title_explain));
        binding.navigationBar.setUpRightViewTextColor(ResourceExtractor.getColor5(R.color.uniform_text_1));
        // The explanation link opens only when the view model has a non-empty aboutUrl and
        // ClickUtils.canClick lets this view id through for the 1500 window.
        binding.navigationBar.setUpRightListener(v -> {
            if (!ClickUtils.canClick(v.getId(), 1500)) {
                return;
            }
            String url = viewModel.aboutUrl;
            if (!TextUtils.isEmpty(url)) {
                WebBrowserLauncher.open(FansRankActivity.this, url);
            }
        });

        // The view model must exist before the book id is set, and both must happen before refresh
        // and before any load-more gesture can fire.
        viewModel = getViewModel(FansRankViewModel.class);
        viewModel.setBookId(getBookId());

        binding.myHeader.setOval(true);

        binding.refreshGroup.setEnableOverScrollBounce(false);
        binding.refreshGroup.setEnableLoadMore(true);
        // Pull-to-refresh is off, so the list can only grow through load-more; the full reload
        // comes from viewModel.refresh().
        binding.refreshGroup.setEnableRefresh(false);
        binding.refreshGroup.setOnLoadMoreListener(refreshLayout -> {
            viewModel.loadFansRank(true);
        });

        GradientDrawable gradientDrawable = DrawableUtils.createRoundedDrawable(
                this, Color.parseColor("#ffffff"), DimenUtils.dpToPx(12.0F)
        );
        ViewUtils.setBackground(binding.doReward, gradientDrawable);

        // refresh() is started before the adapter and observers exist, so the results are
        // delivered once observeViewModel registers, provided the live data still holds its latest
        // value.
        viewModel.refresh();

        adapter = new FansRankAdapter();
        binding.fansList.setAdapter(adapter);
        binding.fansList.setLayoutManager(new LinearLayoutManager(this));

        observeViewModel();

        binding.doReward.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (viewModel != null) {
            // Runs the reward action held by the view model; when the handler receives its
            // message, the whole screen is refreshed so rank and fan value show the new state.
            executeNdAction(viewModel.rewardAction, new NdActionHandler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (viewModel != null) {
                        viewModel.refresh();
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stamped before super.onCreate so the measured span also covers the base class's creation
        // work.
        createTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isUpLoadTime limits the duration report to the first resume, so resuming again after
        // leaving the screen does not report a second time.
        if (!isUpLoadTime) {
            isUpLoadTime = true;
            AnalyticsReporter.reportDuration(
                    60000014L, 7,
                    System.currentTimeMillis() - createTime
            );
        }
    }

    private String getBookId() {
        return getIntent().getStringExtra("bookId");
    }
}
