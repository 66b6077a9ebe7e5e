/*
 * Shows a reward sheet for one book. The book id, pay source and night flag come from the
 * launching intent. The sheet is styled for day or night, then holds a three-column grid of reward
 * amounts and an auto-scrolling pager of user reward entries, filled by request 40010. The send
 * button posts request 40006 with the selected amount, and the static refreshHandler is told after
 * a successful send. initViews runs init before loadRewards because bindRewardData dereferences
 * both adapters, which init creates.
 */
package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.fenberen.pay.base.R;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.chapterreward.Response_40010;
import com.tormelin.beandata.readend.TodayBookUserReward;
import com.tormelin.bookread.lib.util.StringUtils2;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.common.ThemeTagApplier;
import com.tormelin.commonlib.adapter.ListAdapter;
import com.tormelin.commonlib.analytics.AnalyticsBuilder;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.dialog.ConfirmDialog;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.view.SpanHelper;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.HttpCallback;
import com.tormelin.reader.chapterreward.RewardItemViewAdapter;
import com.tormelin.reader.chapterreward.RewardChapterAdapter;
import com.tormelin.reader.pay.RechargeActivity;

import java.util.ArrayList;

import app.net.RequestUrlBuilder;

import reader.changdu.com.reader.databinding.ActRewardLayoutBinding;

import app.net.call.DurationListener;

public class RewardActivity extends BaseViewModelActivity<ActRewardLayoutBinding> {

    /**
     * Intent extra keys shared by start and initViews; they are public, static and non-final, so
     * reassigning one at runtime would make the reader look under a different key than the writer
     * used.
     */
    public static String nightModeKey = "useNightMode";
    public static String paySourceKey = "pay_source_key";
    public static String bookIdKey = "book_id_key";

    /**
     * Not assigned in this class; when set, it receives an empty message after each send whose
     * status is not 10001. onDestroy clears it.
     */
    public static NdActionHandler refreshHandler;
    private String bookId;
    private String paySource;

    /**
     * Stays true unless the night flag extra is true, so passing useNightMode=false always gives
     * day styling, while true defers to the reader's saved day/night setting.
     */
    private boolean isDayMode = true;

    public static void start(Activity activity, String bookId, String paySource, boolean useNightMode) {
        Intent intent = new Intent(activity, RewardActivity.class);
        intent.putExtra(bookIdKey, bookId);
        intent.putExtra(paySourceKey, paySource);
        intent.putExtra(nightModeKey, useNightMode);
        activity.startActivity(intent);
    }

    /**
     * Both adapters are null until init runs; every later method assumes init has completed.
     */
    RewardChapterAdapter rewardAdapter;
    RewardItemViewAdapter remarkAdapter;

    @Override
    public int getLayoutId() {
        return com.jr.cdxs.ereader.R.layout.act_reward_layout;
    }

    @Override
    protected ActRewardLayoutBinding inflateBinding() {
        return ActRewardLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected ActRewardLayoutBinding bindView(View content) {
        return ActRewardLayoutBinding.bind(content);
    }

    @Override
    public boolean isCustomBackEnabled() {
        return super.isCustomBackEnabled();
    }

    @Override
    public void initViews() {
        bookId = getIntent().getStringExtra(bookIdKey);
        paySource = getIntent().getStringExtra(paySourceKey);
        // The extra defaults to false, so a missing flag keeps day mode.
        if (getIntent().getBooleanExtra(nightModeKey, false)) {
            isDayMode = ReadSettings.getInstance().isDayMode();
        }

        setDayMode(isDayMode);

        setupLists();

        init();

        loadRewards();
    }

    private void init() {
        binding.shadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rewardAdapter = new RewardChapterAdapter(this, false, isDayMode);
        rewardAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view carries its RewardItem under this tag key; clicks on views
                // without such a tag are ignored.
                Object o = v.getTag(R.id.style_click_wrap_data);
                if (o instanceof Response_40010.RewardItem) {
                    rewardAdapter.selectItem(((Response_40010.RewardItem) o));
                }
            }
        });

        binding.mainRoot.rewardList.setAdapter(rewardAdapter);

        remarkAdapter = new RewardItemViewAdapter();
        remarkAdapter.setLoopEnabled(true);
        remarkAdapter.setDayMode(isDayMode);
        binding.mainRoot.rewardRemark.setAdapter(remarkAdapter);
        binding.mainRoot.rewardRemark.setPageTransformer(false, remarkAdapter);

        binding.mainRoot.doReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止快速重复点击
                if (!ClickUtils.isValidClick(v.getId(), 1500)) {
                    return;
                }
                // Copying to a local also narrows the type to ListAdapter, so getSelectItems
                // returns generic items that are cast below.
                ListAdapter adapter = rewardAdapter;
                if (adapter == null) {
                    return;
                }

                // With no selection, get(0) throws; the catch only logs it, so no request is sent
                // and the user gets no feedback.
                try {
                    Response_40010.RewardItem rewardItem = (Response_40010.RewardItem) adapter.getSelectItems().get(0);
                    sendReward(rewardItem);
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }
        });
    }

    /**
     * Sets the grid to three columns and makes the remark pager advance every 5000 ms at velocity
     * 100; these run before init attaches the adapters.
     */
    public void setupLists() {
        // 定义列数变量
        int numColumns = 3;
        // 设置 numColumns
        binding.mainRoot.rewardList.setNumColumns(numColumns);

        // 设置自动滚动间隔为5000毫秒（5秒）
        binding.mainRoot.rewardRemark.setScrollInterval(5000);
        // 设置自动滚动速度
        binding.mainRoot.rewardRemark.setScrollVelocity(100);
    }

    /**
     * Rebuilds both lists from a 40010 payload and shows the coin balance. The reward grid keeps
     * the old selection by amount, not by position. For example, if 50 was selected and the new
     * list is [10, 50, 100], keepIndex becomes 1; if 50 is gone, keepIndex stays 0 and the first
     * item is selected.
     */
    public void bindRewardData(Response_40010 rewardData) {

        ArrayList<TodayBookUserReward> bookUserRewards = rewardData.bookUserRewards;
        // This early hide is repeated by the else branch below, which makes the same decision.
        if (bookUserRewards == null || bookUserRewards.isEmpty()) {
            binding.mainRoot.rewardRemark.setVisibility(View.GONE);
        }

        int keepIndex = 0;
        // 如果原来的reward有选中项，尽量在刷新过后，选中状态不丢失
        if (!rewardAdapter.getSelectItems().isEmpty() && rewardData.rewards != null) {
            // Only the first selected item is compared, matching the single selection read by the
            // send button.
            int reward = rewardAdapter.getSelectItems().get(0).reward;
            int size = rewardData.rewards.size();
            for (int i = 0; i < size; i++) {
                if (rewardData.rewards.get(i).reward == reward) {
                    keepIndex = i;
                    break;
                }
            }

        }
        if (rewardData.bookUserRewards != null && !rewardData.bookUserRewards.isEmpty()) {
            remarkAdapter.setDataList(rewardData.bookUserRewards);
            binding.mainRoot.rewardRemark.setVisibility(View.VISIBLE);
        } else {
            // The pager is hidden when there are no entries, and a later load with entries
            // shows it again.
            binding.mainRoot.rewardRemark.setVisibility(View.GONE);
        }

        // A null rewards list leaves the previous grid data and selection untouched.
        if (rewardData.rewards != null) {
            rewardAdapter.setDataArray(rewardData.rewards);
            rewardAdapter.setSelectPosition(keepIndex);
        }
        // The balance reads as the localized label, a colon, the raw coin number and the currency
        // string, then is tinted by SpanHelper.
        String remainMoney = ResourceExtractor.getString2(R.string.remain_money) + ": " + rewardData.coin + ResourceExtractor.getString2(R.string.money);
        binding.mainRoot.banlance.setText(SpanHelper.buildColoredText(binding.mainRoot.banlance.getContext(), remainMoney, Color.parseColor("#ff5959")));
    }

    /**
     * Requests the reward options for bookId under tag 40010. The duration listener reports the
     * elapsed time to analytics, tagged with the request code. Only status 10000 with a non-null
     * payload is bound; any other status is ignored silently, and transport errors show the
     * no-network toast.
     */
    private void loadRewards() {
        RequestUrlBuilder urlBuilder = new RequestUrlBuilder();
        urlBuilder.putParam("BookId", bookId);
        String url = urlBuilder.buildUrlForTag(40010);
        HttpHelper.Companion.getClient().newBuilder()
                .responseType(Response_40010.class)
                .flag(Boolean.TRUE)
                .url(url)
                .requestCode(40010)
                .durationListener(new DurationListener() {
                    @Override
                    public void onStart(long duration) {

                    }

                    @Override
                    public void onEnd(long duration) {
                        AnalyticsReporter.reportDurationWithParams(60000016L, 8, duration, AnalyticsBuilder.create().requestCode(40010).build());
                    }
                })
                .callback(
                (HttpCallback<BaseData<Response_40010>>) new HttpCallback<BaseData<Response_40010>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<Response_40010> ndData) {
                        if (ndData != null && ndData.StatusCode == 10000) {
                            Response_40010 rewardData = ndData.get();
                            if (rewardData != null) {
                                bindRewardData(rewardData);
                            }
                        }
                    }

                    @Override
                    public void onError(int status, @Nullable Throwable t) {
                        Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                    }
                }).request();
    }

    /**
     * Posts the chosen amount as RewardNum under tag 40006. showWait is balanced by hideWait on
     * every callback path. A null response just hides the wait indicator and nothing else happens.
     */
    public void sendReward(Response_40010.RewardItem rewardItem) {
        showWait();
        RequestUrlBuilder urlBuilder = new RequestUrlBuilder();
        urlBuilder.putParam("BookId", bookId);
        urlBuilder.putParam("RewardNum", rewardItem.reward);
        String url = urlBuilder.buildUrlForTag(40006);
        HttpHelper.Companion.getClient().newBuilder()
                .responseType(Void.class)
                .flag(Boolean.TRUE)
                .url(url)
                .requestCode(40006)
                .callback(
                (HttpCallback<BaseData<Void>>) new HttpCallback<BaseData<Void>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<Void> ndData) {
                        hideWait();
                        if (ndData != null) {
                            // 余额不足时提示去充值
                            if (ndData.StatusCode == 10001) {
                                ConfirmDialog dialog = new ConfirmDialog(getActivity(), ndData.Description, ResourceExtractor.getString2(R.string.cancel), ResourceExtractor.getString2(R.string.comfirm), true);
                                dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onConfirm(boolean isSelected) {
                                        if (TextUtils.isEmpty(paySource)) {
                                            RechargeActivity.start(getActivity());
                                        } else {
                                            RechargeActivity.startRecharge(getActivity(), bookId, paySource);
                                        }
                                    }
                                });
                                dialog.show();
                                // updateView is called after show, so the dialog's view exists
                                // before it is refreshed.
                                dialog.updateView();
                            } else {
                                // Any non-null status other than 10001 takes this path: the server
                                // message is toasted, the options and balance are reloaded, and
                                // the handler is notified.
                                Toaster.postShortText(ndData.Description);
                                loadRewards();
                                // Reading the static once into a local keeps the null check and
                                // the call on the same reference.
                                NdActionHandler handler = refreshHandler;
                                if (handler != null) {
                                    handler.handleMessage(handler.obtainMessage());
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int status, @Nullable Throwable t) {
                        Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                        hideWait();
                    }
                }).request();
    }

    /**
     * Does nothing for a null view. The radius is 22 dp converted to pixels, the fill is white by
     * day and dark grey by night, and no stroke is drawn.
     */
    public void applyRoundedBackground(View targetView, boolean isDayMode) {
        if (targetView == null) return;

        int radius = StringUtils2.dpToPx(22.0F);
        Context context = targetView.getContext();
        int backgroundColor = isDayMode ? Color.WHITE : Color.parseColor("#161616");
        // 仅上方两个角为圆角
        float[] radii = new float[]{radius, radius, radius, radius, 0.0F, 0.0F, 0.0F, 0.0F};

        ViewCompat.setBackground(targetView, DrawableUtils.createRoundedDrawable(context, backgroundColor, 0, 0, radii));
    }

    /**
     * The field is stored before applyTitleColor because that method reads isDayMode from the
     * field rather than from a parameter.
     */
    public void setDayMode(boolean dayMode) {
        isDayMode = dayMode;
        applyDayModeStyle(dayMode);
        applyTitleColor(binding.mainRoot.getRoot());
    }

    protected void applyDayModeStyle(boolean dayMode) {
        applyRoundedBackground(binding.mainRoot.getRoot(), dayMode);
        // The theme applier takes 1 for night and 0 for day, applied to every view under the sheet
        // root.
        ThemeTagApplier.applyThemeRecursive(binding.mainRoot.getRoot(), !dayMode ? 1 : 0);
    }

    @Override
    protected void onDestroy() {
        // Clearing the static before super.onDestroy stops later sends from another instance
        // reaching a handler set for this screen.
        refreshHandler = null;
        super.onDestroy();
    }

    private void applyTitleColor(View targetView) {
        // The day color comes from the shared base resources and the night color from the app
        // module's resources.
        int textColor = ResourceExtractor.getColor5(isDayMode ? R.color.uniform_text_1 : com.jr.cdxs.ereader.R.color.night_text_color);
        binding.mainRoot.title.setTextColor(textColor);
    }
}
