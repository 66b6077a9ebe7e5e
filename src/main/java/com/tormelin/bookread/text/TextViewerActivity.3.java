package com.tormelin.bookread.text;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.fenberen.pay.base.PayManager;
import com.tormelin.advertise.app.AdPreloadHelper;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.bookread.R;
import com.tormelin.bookread.common.ThemeResources;
import com.tormelin.bookread.common.view.ReaderDialog;
import com.tormelin.bookread.note.ParagraphCommentPopup;
import com.tormelin.bookread.note.ParagraphMarkActivity;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ChapterItemListener;
import com.tormelin.bookread.text.readfile.TextParagraph;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPanelListener;
import com.tormelin.bookread.text.warehouse.PageIndexListener;
import com.tormelin.bookread.util.BookEventNotifier;
import com.tormelin.bookread.util.ChineseConverter;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.content.response.ReadPageActivityInfo;
import com.tormelin.extend.HttpHelper;
import com.tormelin.frame.activity.DynamicSwitchable;
import com.jaygoo.widget.RangeSeekBar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import java.lang.ref.WeakReference;
import java.util.Observer;

public class TextViewerActivity extends ViewerActivity implements PageIndexListener, PageBackground.BackgroundListener, ChapterItemListener, BookEventNotifier.BookChangeListener, Observer, AdPreloadHelper.CountProvider, ChapterInfoProvider, DynamicSwitchable, TextPanelListener {
    public static final int STATE_ORIENTATION_REVERSE = 4;
    public static final int MODE_VALUE_SIX = 6;
    public static final int MSG_SHOW_HEAD = 0x2b67;
    private static final int REQUEST_CODE_BOOK_DETAIL = 457;
    private static final int REQUEST_CODE_PAY2 = 4301;
    private static final int REQUEST_CODE_CONNECT = 101;
    private static final int REQUEST_BUY = 456;
    public static final int RESULT_CODE_SETTINGS = 3328;
    public static final int RESULT_CODE_CANCEL = -2;
    private static final int RETRY_DELAY_MS = 500;
    public static Bundle pendingBundle3;
    public TextDraw textDraw = null;
    private boolean isBottomMenuShown;
    public Handler uiHandler;
    private Handler chapterHandler;
    private Handler bannerHandler;
    private Handler timerHandler;
    private Handler delayHandler;
    private RelativeLayout contentLayout = null;
    private volatile boolean autoScrolling = false;
    private Runnable pendingRunnable;
    private boolean isAutoScroll2;
    // 进度条（对位置）
    private RangeSeekBar progressSeekBar = null;
    private int pendingChapterIndex;
    private View.OnClickListener backClickListener2;
    private View bottomBar = null;
    private SeekBar.OnSeekBarChangeListener brightnessSeekListener;
    private View loadingView = null;
    private TopBarController countView;
    private View bookmarkAnchorView = null;
    private float readPercent = 0.0f;
    private float savedRatio;
    private Animation animation = null;
    private Animation showLeftAnim = null;
    private Animation showRightAnim = null;
    private View jumpHeadView = null;
    private String nextChapterName = null;
    private boolean isAnimating = false;
    private int scrollMode = 0;
    private LinearLayout.LayoutParams fullWeightParams = null;
    private boolean autoPlayPending = false;
    private ChineseConverter chineseConverter = new ChineseConverter();
    private com.tormelin.bookread.common.ToolbarMenu adHelper;
    public boolean initialized2 = false;
    public boolean autoPaging;
    private com.tormelin.bookread.text.advertise.ReadPageTaskPanel adController;
    com.tormelin.bookread.text.advertise.AdvertiseManager advertiseManager;
    private com.tormelin.bookread.common.BookmarkManager bookmarkManager;
    private com.tormelin.bookread.common.AutoPlayController autoPlayController;
    ReadSettings readSettings;
    com.tormelin.bookread.lib.bookplayer.PlayerCallback playerCallback;
    int stateCode;
    private StatePanelView statePanel;
    private StateBannerView stateBanner;
    private String cachedTitle;
    private Button forwardButton;
    private Button backwardButton;
    private ImageView imageView;
    private View.OnClickListener buttonClickListener;
    private View.OnClickListener nextClickListener;
    View.OnClickListener jumpClickListener2;
    private HttpHelper httpHelper;
    private FrameLayout contentContainer;
    private View.OnClickListener chapterClickListener;
    private View.OnClickListener bottomClickListener;
    private View.OnClickListener menuClickListener;
    private View.OnClickListener actionClickListener;
    private View.OnClickListener menuToggleClickListener;
    private View.OnClickListener buyClickListener;
    private View.OnClickListener realVoiceClickListener;
    private View.OnClickListener toolbarClickListener;
    private RemoveAdPanel buyBannerView;

    private void setupTopMenu() {
        // The short two-item menu is used when there is no pendingUrl or the file is an .epub. In
        // both branches the label, drawable-name and listener arrays are matched by index, so an
        // entry added to one array must be added at the same position in the other two.
        if (TextUtils.isEmpty(pendingUrl) || hasFileExtension(".epub")) {
            adHelper = new com.tormelin.bookread.common.ToolbarMenu(this, new int[]{R.string.menu_search_text, R.string.menu_short_cut}, new String[]{"text_top_search_selector", "text_top_createcut_selector"}, new View.OnClickListener[]{chapterClickListener, bottomClickListener});
        } else {
            adHelper = new com.tormelin.bookread.common.ToolbarMenu(this, new int[]{R.string.menu_search_text, R.string.menu_short_cut, R.string.menu_update, R.string.error_report_title, R.string.chapter_refresh}, new String[]{"text_top_search_selector", "text_top_createcut_selector", "text_top_updatetip_selector", "text_top_error_report", ThemeResources.ResourceNames.DrawableResourceNames.ICON_CHAPTER_REFRESH}, new View.OnClickListener[]{chapterClickListener, bottomClickListener, menuToggleClickListener, buyClickListener, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    hideJumpBottom();
                    resetChapterBuyType();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            }
            });
        }

    }

    private final void stopAutoScroll() {
        // Stops only when a controller exists and autoScrolling is false. While autoScrolling is
        // true this method does nothing.
        if (autoPlayController == null || autoScrolling) return;
        autoPaging = false;
        autoPlayController.setRunning(false);
        // Writes the cleared flag into the shared bundle so a later restore from it does not
        // restart auto scroll.
        if (pendingBundle3 != null) {
            pendingBundle3.putBoolean("key_auto_scroll", false);
        }
    }

    private void resetJumpState() {
        isAnimating = false;
        clearDefaultPage(-1);
    }

    private void initViews() {
        buyBannerView = new RemoveAdPanel(findViewById(R.id.panel_menu_remove_ad));
        contentContainer = (FrameLayout) findViewById(R.id.main);
        contentLayout = (RelativeLayout) findViewById(R.id.textbrowseview);
        bottomBar = findViewById(R.id.tool);
        bookmarkAnchorView = findViewById(R.id.tool_top);
        loadingView = bottomBar.findViewById(R.id.ll_percent);
        forwardButton = (Button) findViewById(R.id.button_forware);
        backwardButton = (Button) findViewById(R.id.button_backwark);
        forwardButton.setOnClickListener(buttonClickListener);
        backwardButton.setOnClickListener(buttonClickListener);
        imageView = (ImageView) findViewById(R.id.button_revoke);
        imageView.setOnClickListener(nextClickListener);
        findViewById(R.id.btn_right).setOnClickListener(toolbarClickListener);
        isBottomMenuShown = ReadSettings.getInstance().isBottomMenuEnabled();
        countView = new TopBarController(this);
        // The listeners below hold only a weak reference, so the top bar does not keep the
        // activity alive. Each callback re-checks it because it may run after the activity is
        // gone.
        WeakReference<TextViewerActivity> activityRef = new WeakReference<>(this);

        countView.setTopBarListener(new TopBarController.TopBarListener() {
            @Override
            public void onBatchLoadClick() {
                // A null pendingUrl or pageText is formatted as the text "null" by String.format.
                String actionUrl = String.format("ndaction:dobatch(bookid=%s&chapterid=%s&needbookid=1&pageSource=half)", pendingUrl, pageText);

                TextViewerActivity activity = activityRef.get();
                if (activity == null || activity.isDestroyed()) return;
                activity.executeNdAction(actionUrl, new NdActionHandler() {
                    @Override
                    public void handleMessage(Message message) {
                        super.handleMessage(message);
                        // Checked again because the action's reply can arrive after the activity
                        // has been destroyed.
                        TextViewerActivity activity = activityRef.get();
                        if (activity != null && !activity.isDestroyed()) {
                            activity.hideJumpBottom();
                        }
                    }
                });
            }

            @Override
            public void onCommentClick() {
                try {
                    TextViewerActivity activity = activityRef.get();
                    if (activity != null) activity.showCommonInterface(true);
                } catch (Throwable e) {
                    com.tormelin.bookread.lib.util.LogUtil2.logException(e);
                }
            }

            @Override
            public void onRewardClick() {
                TextViewerActivity activity = activityRef.get();
                if (activity == null || activity.isDestroyed()) return;
                String rewardUrl = String.format("ndaction:torewardview(bookId=%s&useNight=1&pageSource=readBookReward&pageType=1)", pendingUrl);
                // With no cached title, the built reward URL is used and the click is reported.
                // Otherwise the URL is taken from cachedTitle with useNight=1 added, and the one
                // built above is discarded.
                if (TextUtils.isEmpty(cachedTitle)) {
                    AnalyticsReporter.reportClickPositionId(60000045L);
                } else {
                    rewardUrl = NdAction.addPara(cachedTitle, "useNight", "1");
                }
                activity.executeNdAction(rewardUrl);
            }
        });
        findViewById(R.id.btn_left).setOnClickListener(backClickListener2);
        findViewById(R.id.btn_real_voice).setOnClickListener(realVoiceClickListener);
        updateLeftButtonBackground();
        ViewGroup adplace = (ViewGroup) findViewById(R.id.advert_container);

    }

    private void openParagraphNote(TextParagraph paragraph, String quoteText) {
        if (paragraph == null) {
            return;
        }
        // An empty quote falls back to the paragraph's full text.
        if (TextUtils.isEmpty(quoteText)) {
            quoteText = paragraph.getData().toString();
        }
        int position = paragraph.paragraphIndex;
        BookChapterInfo chapterInfo = paragraph.getChapterInfo();
        // Without chapter info there is no book or chapter id, so no editor is opened.
        if (chapterInfo == null) {
            return;
        }
        String bookId = chapterInfo.bookId;
        String chapterId = chapterInfo.getChapterId();
        int suggestedHeight = ParagraphCommentPopup.DEFAULT_HEIGHT;

        ParagraphMarkActivity.openEditor(this,
                quoteText,
                bookId,
                chapterId,
                position,
                suggestedHeight);
    }

    private void refreshActivityInfo() {
        // The LiveData value is null until something has been posted. In that case the banner is
        // bound with null activity info.
        ChapterDataHolder.ChapterSnapshot chapterSnapshot = getChapterViewModel().getActivityInfoLiveData().getValue();
        ReadPageActivityInfo activityInfo = chapterSnapshot != null ? chapterSnapshot.activityInfo : null;
        updateActivityBanner(activityInfo);
    }

    private void updateActivityBanner(ReadPageActivityInfo activityData) {
        if (adController != null) {
            adController.bindNormalTask(activityData, textDraw);
        }

    }


    /**
     * Built on first use and then shared: every caller gets the same object, so a change made
     * through one caller affects all of them. -1 is MATCH_PARENT in both directions, with weight
     * 1.
     */
    private LinearLayout.LayoutParams getFullWeightLayoutParams() {
        if (fullWeightParams == null) {
            fullWeightParams = new LinearLayout.LayoutParams(-1, -1);
            fullWeightParams.weight = 1.0F;
        }
        return fullWeightParams;
    }

    private void showBottomMenu() {
        com.tormelin.bookread.ReaderManager.updateBookState(null, null);
        if (advertiseManager != null) advertiseManager.release();
        if (progressSeekBar != null) {
            try {
                // The percentage is offset over chapter size. The seek bar works in tenths of a
                // percent: an offset of 2500 in a 10000-byte chapter gives 25.0, which sets
                // progress to 250. A null textDraw throws here, and the exception is only logged.
                readPercent = (textDraw.getActualOffset() / (float) getChapterFileSize()) * 100.0f;
                progressSeekBar.setProgress(Math.round(readPercent * 10.0F));
            } catch (Exception e) {
                LogUtils.logError(e);
            }
        }

        // The menu opens only when no auto play is pending, textDraw exists and no message 0 is
        // queued on timerHandler. For any player state other than 4, the read state is resumed
        // instead and the method returns.
        if (!autoPlayPending && textDraw != null && !timerHandler.hasMessages(0)) {
            if (getBookPlayerState() != 4) {
                if (initialized2) resumeReadState(true);
                return;
            }
            View bottomLayout = findViewById(R.id.ll_btn_left);
            if (bottomLayout != null) {
                bottomLayout.setVisibility(View.GONE);
                if (showRightAnim != null) bottomLayout.startAnimation(showRightAnim);
            }
            View rightLayout = findViewById(R.id.btn_right);
            // The right button is hidden only when a pendingUrl is set.
            if (rightLayout != null && !TextUtils.isEmpty(pendingUrl)) {
                rightLayout.setVisibility(View.GONE);
                if (showLeftAnim != null) rightLayout.startAnimation(showLeftAnim);
            }
            bookmarkAnchorView.setOnClickListener(jumpClickListener2);
            String textName = statePanel != null ? statePanel.getChapterName() : "";
            if (chineseConverter != null) chineseConverter.convertToTraditional(textName);
            loadingView.setVisibility(View.GONE);
            buyBannerView.show();
            if (bottomBar != null) {
                bottomBar.setVisibility(View.VISIBLE);
                bottomBar.startAnimation(animation);
                countView.onShow();
            }
            if (textDraw != null) textDraw.setMenuShow(true);
            if (bookmarkManager != null) {
                bookmarkManager.setMenuStyle(readSettings.getMenuStyle());
            }
            // The wizard flag is cleared the first time the menu opens, so the wizard applies only
            // once.
            if (isBottomWizardEnabled()) {
                saveBottomMenuWizard(false);
            }

            findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    hideMenu(false);
                    handleExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            updatePreviewState();
        }
    }

    private boolean isBottomWizardEnabled() {
        if (TextUtils.isEmpty(pendingUrl)) return false;
        // Defaults to true until the flag has been saved. It is always false when there is no
        // pendingUrl.
        return appprefs.AppPreferences.instance.getPrefs("menu_bottom_wizard", 0).getBoolean("menu_bottom_wizard", true);
    }

    private void showJumpPanel() {
        // The guard keeps repeated calls from restarting the animations while the panel is already
        // visible.
        if (jumpHeadView.getVisibility() != View.VISIBLE) {
            jumpHeadView.setVisibility(View.VISIBLE);
            findViewById(R.id.jumpother_head).setEnabled(true);
            findViewById(R.id.jumpi_head).setEnabled(true);
            Animation jumpAnimTop = AnimationUtils.loadAnimation(this, R.anim.show_jump_top_anim);
            // The shift distance is the slide ratio times 70 pixels, so a ratio of 1.5 moves the
            // views down 105 pixels. fillAfter keeps them in the shifted position after the
            // animation ends.
            TranslateAnimation shiftAnim = new TranslateAnimation(0.0f, 0.0f, 0.0f, readSettings.getSlideRatio() * 70);
            shiftAnim.setDuration(300);
            shiftAnim.setFillAfter(true);
            // One animation instance drives both views so they move in step.
            statePanel.startAnimation(shiftAnim);
            textDraw.startAnimation(shiftAnim);
            jumpHeadView.startAnimation(jumpAnimTop);
        }
    }

    private String getMenuData() {
        return appprefs.AppPreferences.instance.getPrefs("menu_data", 0).getString("menu_data", "");
    }

    private void showJumpPage(int type) {
        try {
            if (bottomBar.getVisibility() == View.VISIBLE) hideJumpBottom();
            // isAnimating blocks re-entry while a jump panel is in progress. The forward paths
            // clear it through resetJumpState; the backward paths leave it set.
            if (isAnimating) return;
            // During auto scroll, a forward jump stops play and moves straight to the next chapter
            // instead of showing the panel.
            if (autoScrolling && type == 1) {
                stopAutoPlay(false);
                navigateChapter(true, false, 0, true, false);
                return;
            }

            isAnimating = true;
            // For archives, the neighbours come from filePathList. The name is the text after the
            // last backslash or, failing that, the last slash, so "a/b/c.txt" gives "c.txt".
            if (hasFileExtension(".zip") || hasFileExtension(".rar")) {
                if (type == 1) {
                    statePanel.setPercent(1f);
                    // The bounds check leaves the name null on the last entry, which shows the
                    // "none" label.
                    if (filePosition + 1 < filePathList.size()) {
                        String chapterPath = filePathList.get(filePosition + 1);
                        if (chapterPath.contains("\\")) {
                            nextChapterName = chapterPath.substring(chapterPath.lastIndexOf("\\") + 1);
                        } else {
                            nextChapterName = chapterPath.substring(chapterPath.lastIndexOf("/") + 1);
                        }
                    } else {
                        nextChapterName = null;
                    }
                    ((TextView) findViewById(R.id.jumpother_end)).setText(getResources().getString(R.string.back_to_lib));
                    ((TextView) findViewById(R.id.jumplabel_end)).setText(getResources().getString(R.string.next_article));
                    if (nextChapterName != null) {
                        ((TextView) findViewById(R.id.jumpgoal_end)).setText(nextChapterName);
                    } else {
                        ((TextView) findViewById(R.id.jumpgoal_end)).setText(R.string.common_label_none);
                    }
                    resetJumpState();
                } else {
                    // The first entry has no previous file, so the label falls back to "none".
                    if (filePosition < 1) {
                        nextChapterName = null;
                    } else {
                        String s2 = filePathList.get(filePosition - 1);
                        if (s2.contains("\\")) {
                            nextChapterName = s2.substring(s2.lastIndexOf("\\") + 1);
                        } else {
                            nextChapterName = s2.substring(s2.lastIndexOf("/") + 1);
                        }
                    }
                    ((TextView) findViewById(R.id.jumpother_head)).setText(getResources().getString(R.string.back_to_lib));
                    ((TextView) findViewById(R.id.jumplabel_head)).setText(getResources().getString(R.string.pre_article));
                    if (nextChapterName != null) {
                        ((TextView) findViewById(R.id.jumpgoal_head)).setText(nextChapterName);
                    } else {
                        ((TextView) findViewById(R.id.jumpgoal_head)).setText(R.string.common_label_none);
                    }

                    showJumpPanel();
                    onFlagChanged(5);
                }
            } else if (type == 1) {
                // The percent is forced to 100% only when no pendingUrl is set.
                if (!hasPendingUrl()) {
                    if (statePanel != null) {
                        statePanel.setPercent(1f);
                    }
                    if (stateBanner != null) {
                        stateBanner.setPercent(1f);
                    }
                }
                com.tormelin.bookread.lib.util.LogUtil2.logInfo("show Jump_end");
                if (hasFileExtension(".txt")) {
                    findViewById(R.id.di_end2).setVisibility(View.VISIBLE);
                }
                // When opened from "RARBrowser", the target name is hidden and only the generic
                // next label is shown.
                if (fromSource != null && fromSource.equals("RARBrowser")) {
                    findViewById(R.id.jumpgoal_end).setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.jumplabel_end)).setTextSize(20);
                    ((TextView) findViewById(R.id.jumplabel_end)).setText(getResources().getString(R.string.next_article));
                    ((TextView) findViewById(R.id.jumpother_end)).setText(getResources().getString(R.string.common_button_return));
                } else if (hasPendingUrl() && getIntent().getExtras().getString("key_primeval_url") != null) {
                    if (checkNetworkAvailable()) {
                        // The chapter list is grouped in pages of 20. The next chapter after index
                        // 45 falls on page (45 + 1) / 20 = 2.
                        int pageNum = (chapterIndex + 1) / 20;
                    } else {
                        ((TextView) findViewById(R.id.jumpgoal_end)).setText("");
                    }
                    ((TextView) findViewById(R.id.jumplabel_end)).setTextSize(20);
                    ((TextView) findViewById(R.id.jumplabel_end)).setText(getResources().getString(R.string.next_article));
                    ((TextView) findViewById(R.id.jumpother_end)).setText(getResources().getString(R.string.common_button_return));
                } else {
                    findViewById(R.id.jumplabel_end).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.jumpother_end)).setText(getResources().getString(R.string.common_button_return));
                    ((TextView) findViewById(R.id.jumplabel_end)).setText(getResources().getString(R.string.next_article));
                    // The "nextName" intent extra takes priority over nextFile's name.
                    if (getIntent().getStringExtra("nextName") != null) {
                        ((TextView) findViewById(R.id.jumpgoal_end)).setText(getIntent().getStringExtra("nextName"));
                    } else if (nextFile != null) {
                        ((TextView) findViewById(R.id.jumpgoal_end)).setText(nextFile.getName());
                    } else {
                        ((TextView) findViewById(R.id.jumpgoal_end)).setText(R.string.common_label_none);
                    }
                }
                resetJumpState();
            } else {
                com.tormelin.bookread.lib.util.LogUtil2.logInfo("show Jump_pre");
                ((TextView) findViewById(R.id.jumpother_head)).setText(getResources().getString(R.string.common_button_return));
                ((TextView) findViewById(R.id.jumplabel_head)).setText(getResources().getString(R.string.pre_article));
                ((TextView) findViewById(R.id.jumplabel_head)).setTextSize(20);
                // The "preName" intent extra takes priority over prevFile's name.
                if (getIntent().getStringExtra("preName") != null) {
                    ((TextView) findViewById(R.id.jumpgoal_head)).setText(getIntent().getStringExtra("preName"));
                } else if (prevFile != null) {
                    ((TextView) findViewById(R.id.jumpgoal_head)).setText(prevFile.getName());
                } else {
                    ((TextView) findViewById(R.id.jumpgoal_head)).setText(R.string.common_label_none);
                }
                if (hasPendingUrl() && getIntent().getExtras().getString("key_primeval_url") != null) {
                    if (checkNetworkAvailable()) {
                        int currentPage = chapterIndex;
                        // Index 0 has no previous chapter.
                        if (currentPage - 1 < 0) {
                            ((TextView) findViewById(R.id.jumpgoal_head)).setText(R.string.common_label_none);
                        } else {
                            // The previous chapter's page is (index - 1) / 20. For index 45 that
                            // is page 2.
                            int pageNum = (currentPage - 1) / 20;

                            if (pageList != null && !pageList.isEmpty()) {
                                // The position within the loaded 20-entry page: for index 45, (45
                                // - 1) % 20 = 4. It is never negative here because index - 1 >= 0.
                                // An index beyond the loaded list shows "none".
                                int chapterIndexInRange = ((chapterIndex - 1) % 20);
                                if (chapterIndexInRange <= pageList.size() - 1) {
                                    ((TextView) findViewById(R.id.jumpgoal_head)).setText(pageList.get(chapterIndexInRange));
                                } else {
                                    ((TextView) findViewById(R.id.jumpgoal_head)).setText(R.string.common_label_none);
                                }
                            } else {
                                ((TextView) findViewById(R.id.jumpgoal_head)).setText("");
                            }
                        }
                    } else {
                        ((TextView) findViewById(R.id.jumpgoal_head)).setText("");
                    }
                }
                if (fromSource != null && fromSource.equals("RARBrowser")) {
                    ((TextView) findViewById(R.id.jumpgoal_head)).setVisibility(View.GONE);
                }

                showJumpPanel();
                onFlagChanged(5);
            }
        } catch (Exception e) {
            com.tormelin.bookread.lib.util.LogUtil2.logException(e);
        }
    }

    private void showScrollStyleDialog() {
        String[] items = new String[]{getResources().getString(R.string.lr_scrollByLine), getResources().getString(R.string.otherSetting_label_scrollByPage)};
        // Only two choices exist, so any value outside 0..1 is reset to 0 before being used as the
        // checked item.
        if (scrollMode > 1 || scrollMode < 0) {
            scrollMode = 0;
        }
        ReaderDialog.Builder builder = new ReaderDialog.Builder(this, R.style.new_dialog, true).setTitle(R.string.otherSetting_label_scrollStyle).setSingleChoiceItems(items, scrollMode, new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                // The chosen row index becomes the mode directly: 0 scrolls by line, 1 by page.
                scrollMode = whichButton;
                if (scrollMode == 0) {
                    ReadSettings.getInstance().scrollByLine = true;
                    showScrollToast(true);
                } else {
                    ReadSettings.getInstance().scrollByLine = false;
                    showScrollToast(true);
                }
                // Choosing a style always restarts auto scroll unpaused. Cancelling turns it off
                // and sets scrollByLine to false.
                autoScrolling = true;
                if (autoPlayController != null) autoPlayController.setPaused(false);
                refreshReadSettings();

                SensorsDataAutoTrackHelper.trackDialog(dialog, whichButton);
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ReadSettings.getInstance().scrollByLine = false;
                autoScrolling = false;

            }
        });

        // Showing a dialog on a finishing or destroyed activity fails with a window token error,
        // so the dialog is skipped.
        if (isFinishing() || isDestroyed()) return;

        builder.show();
    }

    private String getBookFileName() {
        String bookTitle = chapterName;
        // An empty chapter name falls back to the state panel's chapter name.
        if (TextUtils.isEmpty(bookTitle)) {
            bookTitle = statePanel.getChapterName();
        }
        // Only a .txt or .zip ending is removed, ignoring case, so "Book.TXT" becomes "Book".
        // Other extensions are kept.
        if (bookTitle.lastIndexOf('.') != -1) {
            if (bookTitle.toLowerCase().endsWith(".txt") || bookTitle.toLowerCase().endsWith(".zip"))
                bookTitle = bookTitle.substring(0, bookTitle.lastIndexOf('.'));
        }
        return ReaderUtils.convertText(ReaderUtils.stripLeadingIndex(bookTitle.trim()));
    }

    /**
     * Calls the order-fix service once a minute, (total - index) times in all. Index 0 with total
     * 3 gives calls at 60, 120 and 180 seconds. Nothing is scheduled when index >= total.
     */
    private void scheduleOrderFix(final int index, final int total) {
        if (index >= total) return;
        pendingRunnable = new Runnable() {
            @Override
            public void run() {
                // Cleared before running, so the field holds only a runnable that is still
                // waiting.
                pendingRunnable = null;
                // The app-wide main handler outlives the activity, so the chain ends once the
                // activity is unavailable.
                if (ActivityUtils.isActivityUnavailable(TextViewerActivity.this)) return;
                PayManager.orderFixService("7");
                scheduleOrderFix(index + 1, total);
            }
        };
        AppContext.mainHandler.postDelayed(pendingRunnable, 60000);
    }

}
