/*
 * Controls the reader's top bar and the activity-level menu views around it. The constructor looks
 * up views in the activity and attaches click handlers that forward comment, batch download and
 * reward taps to one TopBarListener. applyTheme restyles the top, menu, bottom and side-button
 * views for day or night from ReadSettings, skipping the work unless the skin value changed or the
 * caller forces it. refreshStyle restyles the progress panel using its own change tracker.
 * updateBatchState and setCommentCount push server data into the bar.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.jaygoo.widget.RangeSeekBar;

import com.tormelin.commonlib.AppContext;
import com.tormelin.bookread.R;
import com.tormelin.bookread.common.ThemeResources;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.common.ThemeTagApplier;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.view.ViewUtils;
import com.tormelin.content.response.Response_80009;
import com.gyf.immersionbar.ImmersionBar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 顶部菜单栏控制器
 * 负责顶部Bar的样式管理、评论/打赏等显示
 */
public class TopBarController {

    /**
     * May be null. Every click handler checks it before forwarding.
     */
    private TopBarListener listener;
    private Activity activity;
    private View toolBar;
    // 样式相关View
    private View topBarBackground;// 顶部背景
    private ImageView commentImage;// 评论图标
    private View rewardView;// 打赏
    private View batchLoadView;// 批量下载
    private TextView batchLoadOffText;// 批量下载文案
    // 评论相关
    private TextView commentCountText;
    private View extraView;
    private Group batchToastGroup;
    private ImageView rightButton;
    // 状态跟踪
    private int lastSkinState = -1;
    /**
     * refreshStyle's own copy of the skin value. Because it is separate from lastSkinState,
     * calling one style method never stops the other from running.
     */
    private int lastDayState = -1;
    private int lastMenuState = -1;

    /**
     * The activity's layout must already be set, because init looks up the tool_top view
     * immediately and dereferences it.
     */
    public TopBarController(BaseActivity activity) {
        this.activity = activity;
        init();
    }

    private void bindViews() {
        toolBar = activity.findViewById(R.id.tool_top);
        topBarBackground = toolBar.findViewById(R.id.bg_view);
        // Posted so the status-height view is adjusted for the status bar after the current layout
        // pass.
        toolBar.post(new Runnable() {
            @Override
            public void run() {
                ImmersionBar.setTitleBar(activity, activity.findViewById(R.id.status_height_view));
            }
        });
        commentImage = (ImageView) activity.findViewById(R.id.image_comment);
        commentCountText = activity.findViewById(R.id.comment_count);
        rewardView = activity.findViewById(R.id.reward_view);
        batchLoadView = activity.findViewById(R.id.image_batch_load);
        batchLoadOffText = (TextView) activity.findViewById(R.id.batch_load_off);
        batchToastGroup = (Group) activity.findViewById(R.id.tv_batch_toast_group);
        // Red rounded background with a 3 dp radius behind the discount text.
        GradientDrawable drawable = DrawableUtils.createRoundRectDrawable(activity, Color.parseColor("#ff5959"), DimenUtils.dpToPx(3.0f));
        ViewUtils.setBackground(batchLoadOffText, drawable);
        rewardView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The reward tap is forwarded only when ClickUtils allows a click for this view
                // id, with a 1500 ms window. The tap is tracked either way.
                if (ClickUtils.isClickAllowed(v.getId(), 1500)) {
                    if (listener != null) {
                        listener.onRewardClick();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        batchLoadView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (ClickUtils.isClickAllowed(v.getId(), 1500)) {
                    if (listener != null) {
                        listener.onBatchLoadClick();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // 评论区域点击
        activity.findViewById(R.id.read_comment_rl).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCommentClick();
                }
                // The comment badge is cleared on every tap, even when no listener is set.
                setCommentCount("");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * The right button is looked up after the other views so the slider style can use it.
     */
    private void init() {
        bindViews();
        bindRightButton();
    }

    /**
     * 应用菜单样式
     */
    private void applyMenuStyle(boolean isDayMode) {
        // Item ids 1 to 5 and divider ids 1 to 8 are resolved by name. getIdentifier returns 0 for
        // a name with no id, and those are skipped.
        final int selectorResId = ThemeResources.getResourceId("drawable", "menu_bottom_btn_bg_selector", isDayMode);
        for (int i = 1; i <= 5; i++) {
            String idName = "text_menu_item_" + i;
            int id = AppContext.getInstance().getResources().getIdentifier(idName, "id", AppContext.getInstance().getPackageName());
            if (id != 0) {
                TextView tvItem = (TextView) activity.findViewById(id);
                tvItem.setBackgroundResource(selectorResId);
                tvItem.setTextColor(AppContext.getInstance().getResources().getColorStateList(R.color.list_text_selector));
            }
        }
        final int driverResId = ThemeResources.getResourceId("drawable", "menu_bottom_repeat_driver_vertical", isDayMode);
        for (int i = 1; i <= 8; i++) {
            String idName = "menu_divider_vertical_" + i;
            int id = AppContext.getInstance().getResources().getIdentifier(idName, "id", AppContext.getInstance().getPackageName());
            if (id != 0) {
                activity.findViewById(id).setBackgroundResource(driverResId);
            }
        }

    }

    /**
     * 应用顶部Bar样式
     */
    private void applyTopBarStyle(boolean isDayMode) {
        // 应用顶部背景资源
        topBarBackground.setBackgroundResource(
                ThemeResources.getResourceIdOrDefault(
                        "drawable", "menu_top_bg", R.drawable.topbar_bg, isDayMode));
        // In night mode the themed background is replaced by a flat color.
        if (!isDayMode)
            topBarBackground.setBackgroundColor(activity.getResources().getColor(R.color.night_common_bg));
        commentCountText.setTextColor(activity.getResources().getColor(isDayMode ? R.color.main_color : R.color.night_text_color));

    }

    private void applySliderStyle(boolean isDayMode) {
        // An OutOfMemoryError while loading the slider images is logged, so the rest of the theme
        // still applies.
        try {
            rightButton.setBackgroundResource(ThemeResources.getResourceId("drawable", "slid_img_bg", isDayMode));
            rightButton.setImageResource(ThemeResources.getResourceId("drawable", "slid_img_src_selector", isDayMode));
        } catch (OutOfMemoryError e) {
            LogUtils.logError(e);
        }
    }

    /**
     * A null response is ignored. The discount label is only made visible when disCount is
     * non-empty; an empty value leaves its visibility unchanged.
     */
    public void updateBatchState(Response_80009 data) {
        if (data != null) {
            if (!TextUtils.isEmpty(data.disCount)) {
                batchLoadOffText.setVisibility(View.VISIBLE);
                batchLoadOffText.setText(data.disCount);
            }
            batchLoadView.setVisibility(data.hasBatchDown ? View.VISIBLE : View.GONE);
            batchToastGroup.setVisibility(data.hasBatchDown ? View.VISIBLE : View.GONE);
            rewardView.setVisibility(data.hasScreenReward ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置评论数量
     *
     * @param count 评论数量
     */
    public void setCommentCount(String count) {
        if (commentCountText != null) {
            commentCountText.setText(count);
        }
    }

    /**
     * 应用当前主题
     */
    public boolean applyTheme(boolean tagApply) {
        // Example: with tagApply false and an unchanged skin it returns false and touches nothing.
        // With tagApply true it restyles even when the skin is unchanged, still recording the
        // current skin.
        boolean skinChanged = false;
        // 皮肤变化检测
        if (lastSkinState != ReadSettings.getInstance().getSkin()) {
            lastSkinState = ReadSettings.getInstance().getSkin();
            skinChanged = true;
        }

        if (!skinChanged && !tagApply) {
            return false;
        }

        boolean dayMode = ReadSettings.getInstance().isDayMode();
        applyTopBarStyle(dayMode);
        applyMenuStyle(dayMode);
        applyBottomStyle(dayMode);
        applySliderStyle(dayMode);
        // 应用文本阅读菜单单最终的XML标签颜色
        ThemeTagApplier.applyThemeRecursive(toolBar, dayMode ? 0 : 1);
        return true;

    }

    /**
     * 刷新样式
     */
    public void refreshStyle() {
        if (this.activity == null)
            return;

        boolean skinChanged = false;

        // Compares the skin value against lastDayState. The panel is restyled only when that value
        // differs from the one recorded by the previous call.
        if (this.lastDayState != ReadSettings.getInstance().getSkin()) {
            this.lastDayState = ReadSettings.getInstance().getSkin();
            skinChanged = true;
        }

        if (!skinChanged)
            return;

        boolean dayMode = ReadSettings.getInstance().isDayMode();

        ((RangeSeekBar) this.activity.findViewById(R.id.seek)).setProgressDefaultColor(Color.parseColor(dayMode ? "#eeeeee" : "#61ffffff"));

        TextView percent = (TextView) this.activity.findViewById(R.id.tv_percent);
        percent.setBackgroundResource(ThemeResources.getResourceId("drawable", "tv_percent_bg", dayMode));
        percent.setTextColor(ThemeResources.getColor2("tv_percent_text", dayMode));
        this.activity.findViewById(R.id.jump_panel).setBackgroundResource(ThemeResources.getResourceId("drawable", "text_buttom_bg", dayMode));

    }

    /**
     * 应用底部样式
     */
    public void applyBottomStyle(boolean isDayMode) {
        // Returns early when the bottom container is absent. Otherwise divider lines line_1 to
        // line_10 are themed, skipping names or views that do not exist.
        if (activity.findViewById(R.id.LinearLayoutListener) == null)
            return;
        // 应用底部背景资源
        activity.findViewById(R.id.LinearLayoutListener).setBackgroundResource(ThemeResources.getResourceId("drawable", "text_buttom_bg", isDayMode));
        ThemeResources.applySeekBarStyleText((SeekBar) activity.findViewById(R.id.listen_progress_seekBar), isDayMode);
        ThemeResources.applySeekBarStyleText((SeekBar) activity.findViewById(R.id.listen_volume_seekBar), isDayMode);
        int hRepeatResId = ThemeResources.getResourceId("drawable", "menu_bottom_repeat_driver_horizontal", isDayMode);
        for (int i = 1; i <= 10; i++) {
            String idName = "line_" + i;
            int id = AppContext.getInstance().getResources().getIdentifier(idName, "id", AppContext.getInstance().getPackageName());
            if (id != 0) {
                View view = activity.findViewById(id);
                if (view != null) {
                    view.setBackgroundResource(hRepeatResId);
                }
            }
        }
    }

    private void reserved() {
    }

    /**
     * Looked up from the activity and used only by applySliderStyle.
     */
    private void bindRightButton() {
        this.rightButton = (ImageView) activity.findViewById(R.id.btn_right);
    }

    public void onShow() {
    }

    // ========== 监听器设置 ==========

    public void setTopBarListener(TopBarListener listener) {
        // Replaces any previous listener. Passing null silences all three callbacks.
        this.listener = listener;
    }

    // ========== 监听器接口 ==========

    public interface TopBarListener {
        void onCommentClick();

        void onBatchLoadClick();

        void onRewardClick();
    }
}
