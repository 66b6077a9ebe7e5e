/*
 * Screen where a reader picks a reward item from a three-column grid and sends it for a book, with
 * a scrolling barrage of other readers' rewards, a top-fans rank panel in the navigation bar and a
 * rules panel. initViews builds the views, starts the load through ChapterRewardViewModel and then
 * registers two observers: one fills the grid, the other fills barrage, counters, rank panel,
 * rules and balance from the response. Sending goes through requestReward, whose
 * RewardResultListener shows error dialogs or, on success, marks the result OK and reloads. The
 * book id and optional pay source travel as intent extras.
 */
package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.chapterreward.Response_40010;
import com.tormelin.beandata.readend.TodayBookUserReward;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.view.TextStyleUtils;
import com.tormelin.commonlib.view.UserHeadView;
import com.tormelin.commonlib.view.ViewUtils;
import com.tormelin.reader.chapterreward.BarrageRewardHolder;
import com.tormelin.reader.chapterreward.RewardChapterAdapter;
import com.tormelin.reader.chapterreward.RewardItemData;
import com.tormelin.reader.viewmodel.ChapterRewardViewModel;
import com.dravovia.tea.barragephoto.adapter.BaseBarrageAdapter;
import com.dravovia.tea.barragephoto.ui.BarrageView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import v3.BarrageItem;
import imageloader.ImageLoader;
import reader.changdu.com.reader.databinding.ActRewardChapterLayoutBinding;
import reader.changdu.com.reader.databinding.ActRewardChapterRightBinding;

public class RewardChapterActivity extends BaseViewModelActivity<ActRewardChapterLayoutBinding> implements View.OnClickListener {
    /**
     * Views of the inflated right-hand panel; set in initViews and read by the response observer.
     */
    RankPanelHolder rightPanel;
    RewardChapterAdapter rewardAdapter;
    /**
     * Request code used by launchForResult; a successful reward sets RESULT_OK, which the caller
     * receives under this code.
     */
    public static int rewardRequestCode = 1111;
    BaseBarrageAdapter barrageAdapter;
    /**
     * Cached in initViews; requestReward, the rank click and ReloadRewardRunnable all go through
     * this field.
     */
    ChapterRewardViewModel viewModel;

    /**
     * Builds the reward grid; a click selects the item stored in the view's tag, and a click whose
     * tag is not a RewardItem is only tracked.
     */
    private void setupRewardList() {
        rewardAdapter = new RewardChapterAdapter(this, true, true);
        rewardAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (view.getTag(R.id.style_click_wrap_data) instanceof Response_40010.RewardItem) {
                    rewardAdapter.selectItem(((Response_40010.RewardItem) view.getTag(R.id.style_click_wrap_data)));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        viewBinding.rewardList.setAdapter(rewardAdapter);
        viewBinding.rewardList.setNumColumns(3);
        // With AppContext.isDebug set, six empty items fill the grid until the observer replaces
        // them.
        if (AppContext.isDebug) {
            ArrayList<Response_40010.RewardItem> availableRewardData = new ArrayList();
            for (int i = 0; i < 6; i++) {
                availableRewardData.add(new Response_40010.RewardItem());
            }
            rewardAdapter.setDataList(availableRewardData);
        }
    }

    /**
     * Starts without a pay source, so RechargeCallback later opens the plain recharge screen.
     */
    public static void launch(Activity context, String bookId) {
        Intent intent = new Intent(context, RewardChapterActivity.class);
        intent.putExtra("bookId", bookId);
        context.startActivity(intent);
    }

    public static void launchForResult(Activity context, String bookId, String paySource) {
        Intent intent = new Intent(context, RewardChapterActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("paySource", paySource);
        context.startActivityForResult(intent, rewardRequestCode);
    }

    @Override
    public int getLayoutId() {
        return com.jr.cdxs.ereader.R.layout.act_reward_chapter_layout;
    }

    /**
     * Both observers call hideWait, ending the wait shown by initViews whichever result arrives
     * first.
     */
    private void observeViewModel() {
        getViewModel(ChapterRewardViewModel.class).getRewardItems().observe(RewardChapterActivity.this, new Observer<List<Response_40010.RewardItem>>() {
            @Override
            public void onChanged(List<Response_40010.RewardItem> availableRewardData) {
                hideWait();
                if (availableRewardData != null) {
                    rewardAdapter.setDataList(availableRewardData);
                    // Selecting position 0 on each refresh keeps one item selected, which the
                    // do_reward click requires before sending.
                    rewardAdapter.setSelectedPosition(0);
                }
            }
        });
        getViewModel(ChapterRewardViewModel.class).getRewardResponse().observe(RewardChapterActivity.this, new Observer<Response_40010>() {
            @Override
            public void onChanged(Response_40010 resp) {
                hideWait();
                // A non-empty reward list replaces the barrage content; otherwise anInfo, when
                // present, is added as one extra entry without clearing what is already there.
                if (resp.bookUserRewards != null && resp.bookUserRewards.size() > 0) {
                    ArrayList<RewardItemData> datas = new ArrayList<>();
                    for (TodayBookUserReward reward : resp.bookUserRewards) {
                        RewardItemData itemData = new RewardItemData();
                        itemData.reward = reward;
                        datas.add(itemData);
                    }
                    // A failure in clear() is only logged, so the new entries are still handed to addItems().
                    try {
                        barrageAdapter.clear();
                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }
                    barrageAdapter.addItems(datas);
                } else if (resp.anInfo != null) {
                    RewardItemData itemData = new RewardItemData();
                    TodayBookUserReward reward = new TodayBookUserReward();
                    itemData.reward = reward;
                    reward.headImg = resp.anInfo.anHeadImg;
                    reward.nick = resp.anInfo.anNick;
                    itemData.remarkText = resp.anInfo.message;
                    barrageAdapter.addItem(itemData);
                }
                // Cover, chapter counters, rank, rules and balance are refreshed on every
                // response, whichever barrage branch ran.
                viewBinding.bookCover.loadCover(resp.bookCover);
                viewBinding.addChapterNum.setText(ResourceExtractor.getFormattedString(R.string.dashang_add_chapter, resp.addMoreCount));
                viewBinding.totalAddNum.setText(ResourceExtractor.getFormattedString(R.string.dashang_add_chapter, resp.addMoreLimit));
                // Ranks above 100 or not positive show as 100+; e.g. 42 gives the rank text
                // followed by 42, while 0 or 150 give 100+.
                rightPanel.myRankView.setText(ResourceExtractor.getString2(R.string.dashang_add_rank) + ((resp.currentUserRank > 100 || resp.currentUserRank <= 0) ? "100+" : resp.currentUserRank) + " >");
                String coinInfo = "";
                // While added chapters are below the limit the two amounts are shown, e.g. 3 of 5;
                // at or over the limit, such as 5 of 5, the upper-limit text is used instead.
                if (resp.addMoreCount < resp.addMoreLimit) {
                    coinInfo = ResourceExtractor.getFormattedString(R.string.dashang_datails_info, resp.rewardAmount, resp.addRewardAmount);
                } else {
                    coinInfo = ResourceExtractor.getString2(R.string.bonuschapter_upper_info);
                }
                viewBinding.dashangDatailsInfo.setText(TextStyleUtils.colorize(RewardChapterActivity.this, coinInfo, Color.parseColor("#ff5959")));
                // Exactly three head views exist; with two fans the third is hidden, and a null
                // list leaves all three as they were.
                if (resp.topFansRank != null) {
                    UserHeadView[] topFanViews = new UserHeadView[]{rightPanel.topFanHeadFirst, rightPanel.topFanHeadSecond, rightPanel.topFanHeadThird};
                    for (int j = 0; j < 3; j++) {
                        boolean visible = j < resp.topFansRank.size();
                        topFanViews[j].setVisibility(visible ? View.VISIBLE : View.GONE);
                        if (visible) {
                            topFanViews[j].setHeadUrl(resp.topFansRank.get(j).headImg);
                            topFanViews[j].setHeadFrame(false, resp.topFansRank.get(j).headFrameImg);
                        }
                    }
                }
                if (resp.addMoreDetail != null) {
                    StringBuilder text = new StringBuilder();
                    // Rules are joined with a blank line between them and none after the last, so
                    // a single rule gives just its own text.
                    for (int i = 0; i < resp.addMoreDetail.size(); i++) {
                        text.append(resp.addMoreDetail.get(i).ruleStr);
                        if (i < resp.addMoreDetail.size() - 1) {
                            text.append("\n").append("\n");
                        }
                    }
                    viewBinding.ruleContent.setText(text.toString());
                }
                String balance = ResourceExtractor.getString2(R.string.remain_money) + ": " + resp.coin + "" + ResourceExtractor.getString2(R.string.money);
                viewBinding.banlance.setText(TextStyleUtils.colorize(RewardChapterActivity.this, balance, Color.parseColor("#ff5959")));
            }
        });
    }

    /**
     * The observers use rightPanel, barrageAdapter and rewardAdapter, so observeViewModel must
     * stay after these are created; LiveData still hands a new observer any value loadRewards has
     * already set.
     */
    @Override
    public void initViews() {
        viewModel = getViewModel(ChapterRewardViewModel.class);
        viewModel.loadRewards(getBookId());
        viewBinding.navigationBar.updateOpaque(0, true);
        View rightView = LayoutInflater.from(this).inflate(com.jr.cdxs.ereader.R.layout.act_reward_chapter_right, null);
        rightPanel = new RankPanelHolder(rightView);
        viewBinding.navigationBar.setUpRightPanel(rightView);
        rightPanel.myRankView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Uses the latest response's action URL; before the first response arrives the
                // click is only tracked.
                Response_40010 response = viewModel.getRewardResponse().getValue();
                if (response != null) {
                    executeNdAction(response.actionUrl);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        int height = getResources().getDisplayMetrics().heightPixels;
        // Track count from screen height minus a fixed reserved area; e.g. a 2000 px screen at
        // density 1 gives (2000 - 370) / 6 - 30 = 241 in integer math.
        int realMaxTrack = (height - DimenUtils.dp2px(370)) / 6 - DimenUtils.dp2px(30);
        BarrageView.Options options = new BarrageView.Options().setGravity(7).setInterval(130)
                .setSpeed(220, 70).setModel(1).setRepeat(-1).setMaxTrack(realMaxTrack).setInterceptTouchEvent(false);
        viewBinding.barrage.setOptions(options);
        // Each barrage item inflates the reward item layout and is bound by BarrageRewardHolder.
        barrageAdapter = new BaseBarrageAdapter(null, this) {
            @Override
            public int getLayoutId(BarrageItem dataSource) {
                return com.jr.cdxs.ereader.R.layout.chapter_reward_danmu_item_layout;
            }

            @Override
            protected BaseBarrageAdapter.ViewHolder createHolder(View view, int layout) {
                return new BarrageRewardHolder(view);
            }
        };
        viewBinding.barrage.setAdapter(barrageAdapter);
        GradientDrawable bg = DrawableUtils.createRoundDrawable(this, Color.parseColor("#ffffff"), DimenUtils.dp2px(12));
        ViewUtils.setBackground(viewBinding.ruleGroup, bg);
        setupRewardList();
        observeViewModel();
        showWait();
        viewBinding.doReward.setOnClickListener(this);
        viewBinding.dmSwitch.setOnClickListener(this);
        viewBinding.closeRule.setOnClickListener(this);
        viewBinding.addRules.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == com.jr.cdxs.ereader.R.id.do_reward) {
            // Sends only when something is selected; the first selected item is the one rewarded.
            if (rewardAdapter.getSelectedItems().size() > 0) {
                requestReward(v, false);
            }
        } else if (v.getId() == com.jr.cdxs.ereader.R.id.dm_switch) {
            viewBinding.dmSwitch.setSelected(!viewBinding.dmSwitch.isSelected());
            // Flips between VISIBLE and INVISIBLE so the barrage keeps its space in the layout.
            boolean danmkuVisable = viewBinding.barrage.getVisibility() == View.VISIBLE;
            viewBinding.barrage.setVisibility(danmkuVisable ? View.INVISIBLE : View.VISIBLE);
        }else if(v.getId()==com.jr.cdxs.ereader.R.id.add_rules){
            viewBinding.ruleRoot.setVisibility(View.VISIBLE);
        }else if(v.getId()==com.jr.cdxs.ereader.R.id.close_rule){
            viewBinding.ruleRoot.setVisibility(View.GONE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        // The barrage is torn down before super.onDestroy; the null check covers a binding that
        // was never set.
        if (viewBinding != null) {
            viewBinding.barrage.destroy();
        }
        super.onDestroy();
    }

    /**
     * Binds the right-panel layout's three fan head views and the rank text.
     */
    public class RankPanelHolder {
        public UserHeadView topFanHeadFirst;
        public UserHeadView topFanHeadSecond;
        public UserHeadView topFanHeadThird;
        public TextView myRankView;

        public RankPanelHolder(View itemView) {
            ActRewardChapterRightBinding binding = ActRewardChapterRightBinding.bind(itemView);
            topFanHeadFirst = binding.rank1;
            topFanHeadSecond = binding.rank2;
            topFanHeadThird = binding.rank3;
            myRankView = binding.myRank;
        }
    }

    final String getBookId() {
        return getIntent().getStringExtra("bookId");
    }

    /**
     * Only launchForResult sets this extra, so it is null after launch.
     */
    final String getPaySource() {
        return getIntent().getStringExtra("paySource");
    }

    final void requestReward(View v, boolean ignoreTeamTip) {
        // The first attempt passes false; IgnoreTeamTipCallback calls again with true after the
        // user confirms the team tip.
        viewModel.sendReward(ignoreTeamTip, getBookId(), rewardAdapter.getSelectedItems().get(0).reward, new RewardResultListener(this, v, ignoreTeamTip));
    }

    @Override
    protected void setupOrientation() {
        // Portrait is locked on every version except Android 8.0
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
