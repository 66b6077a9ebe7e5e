package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.lifecycle.Lifecycle;
import com.tormelin.advertise.app.AdPreloadHelper;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.bookread.R;
import com.tormelin.bookread.common.BookmarkManager;
import com.tormelin.bookread.common.ReadTimerHelper;
import com.tormelin.bookread.lib.bookplayer.BookPlayerListener;
import com.tormelin.bookread.lib.bookplayer.ListenModeController;
import com.tormelin.bookread.lib.util.LogUtil2;
import com.tormelin.bookread.lib.util.StringUtils;
import com.tormelin.bookread.returnpush.ReturnPushManager;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.advertise.ReadPageTaskPanel;
import com.tormelin.bookread.text.advertise.ReadTaskTimeCompletePopWindow;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ChapterItemListener;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPanelController;
import com.tormelin.bookread.text.textpanel.TextPanelListener;
import com.tormelin.bookread.text.warehouse.PageIndexListener;
import com.tormelin.bookread.text.warehouse.PageWarehouse2;
import com.tormelin.bookread.util.BookEventNotifier;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.bookread.viewmodel.ReadChapterViewModel;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.ChapterDownloadTask;
import com.tormelin.commonlib.Preferences;
import com.tormelin.commonlib.commonInterface.CommonInterfaceManager;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.AppPrefs;
import com.tormelin.content.response.WaterMark;
import com.tormelin.commonlib.AppContext;
import com.tormelin.frame.activity.DynamicSwitchable;
import com.tormelin.net.utils.NetExecutors;
import com.tormelin.ump.ConsentListener;
import com.tormelin.ump.UmpHelper;
import com.jaygoo.widget.RangeSeekBar;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Observer;

public class TextViewerActivity extends ViewerActivity implements PageIndexListener, PageBackground.BackgroundListener, ChapterItemListener, BookEventNotifier.BookChangeListener, Observer, AdPreloadHelper.CountProvider, ChapterInfoProvider, DynamicSwitchable, TextPanelListener {
    public static final int STATE_ORIENTATION_AUTO = 1;

    public static final int MENU_ID_SETTINGS = 7;
    public static final int MODE_VALUE_TWO = 2;
    public static final int MODE_VALUE_TWO_ALT = 2;
    public static final int MODE_VALUE_SIX = 6;
    public static final int MSG_TEXT_CHANGED = 9;
    public static final int MODE_VALUE_TEN = 10;

    private static final int RETRY_INTERVAL = 2000;
    public static final String BUTTON_ID_KEY = "ButtonId";
    private static final int MODE_PAGE = 2;

    private static final int DEFAULT_LIMIT = 100;

    private static final int STATE_LOADING2 = 1;
    public static Bundle pendingBundle3;
    public static final int REQUEST_CODE_PAY = 1237;
    public static final int REQUEST_CODE_EXIT = 8;
    private static final int FLAG_ONE = 1;

    private StateBannerView stateBanner;
    private TopBarController countView;
    private ExitReadingPopupManager chapterLoader2;
    private ReadPageTaskPanel adController;
    private String chapterSourceKey;
    private String chapterCacheKey;
    private ReturnPushManager returnPushManager;
    private ConsentListener consentCallback;
    private BroadcastReceiver dynamicReceiver;
    public TextDraw textDraw = null;
    private int readIndex = 0;
    private long readLocation = 0L;
    /**
     * volatile makes writes to this flag visible to other threads.
     */
    private volatile boolean autoScrolling = false; // 自动滚屏
    private int scrollMode = 0;
    private boolean isListenScreen = false;
    private float readPercent = 0.0F;

    private RangeSeekBar progressSeekBar = null;
    private View jumpPanel = null; // 阅读界面中的跳转面板
    private View bottomBar = null;
    private View bookmarkAnchorView = null;
    private TextView percentText = null; // 百分比标识

    private ListenModeController bookPlayer = null;
    PageWarehouse2 chapterWarehouse;
    ReadTaskTimeCompletePopWindow readTaskPopWindow;
    BookChapterController audioPlayerHelper;
    ReadSettings readSettings;
    BookPlayerListener audioController;

    private ImageView imageView;
    private ReadTimerHelper readTimer;

    private Boolean initFinished = Boolean.FALSE;
    private boolean autoPlayPending = false;

    private Boolean robotVoiceEnabled = Boolean.TRUE;
    protected int currentPageMode;
    private TextPanelController textPanel;
    private Handler uiHandler;
    private int autoScrollCountdown;
    private Handler adjustScrollHandler;
    private boolean isAutoScroll2;

    private boolean isChapterReady;
    private boolean audioEnabled;
    private BookmarkManager.BookmarkChangeListener bookmarkListener;

    private View.OnClickListener menuToggleClickListener;

    private View.OnClickListener chapterClickListener;

    private View.OnClickListener menuClickListener;

    private SeekBar.OnSeekBarChangeListener brightnessSeekListener;

    private View.OnClickListener progressClickListener;

    View.OnClickListener toolbarClickListener;

    private class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Of the registered actions, only screen off stops auto-scrolling.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                stopAutoScroll();
            }
        }
    }

    private class ClickState {
        public boolean clicked;

        private ClickState(boolean hasClicked) {
            this.clicked = hasClicked;
        }
    }

    /**
     * The player is paused only when asked. The timer is paused only if time is left. In landscape
     * this switches to the listen screen and returns before the settings panel opens.
     */
    private void resumeReadState(boolean needPause) {

        if (bookPlayer != null && needPause) {
            // 暂停朗读
            bookPlayer.pauseBookPlayer();

            if (getTimeCount() > 0) {
                setTimerPaused(true);
            }

            onReadPaused();
        }

        // A visible bottom bar or bookmark anchor triggers a reload of the current chapter.
        if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) {
            loadCurrentChapter();
        } else if (bookmarkAnchorView != null && bookmarkAnchorView.getVisibility() == View.VISIBLE) {
            loadCurrentChapter();
        }

        Configuration con = getResources().getConfiguration();
        if (con.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isListenScreen = true;
            currentPageMode = 0;
            applyOrientation();
            return;
        }
        if (countView != null) {
            countView.applyBottomStyle(com.tormelin.bookread.setting.ReadSettings.getInstance().getBottomStyle());
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        textDraw.setListenSettingShow(true);
        bookPlayer.openSettings();
        // The remaining time is pushed to the player only when the countdown is positive.
        int countdown = autoScrollCountdown;
        if(countdown > 0)
            bookPlayer.updateTimeRemain(countdown);
    }

    private void updateProgressUi() {
        try {
            // Flip mode 0 reads the plain location and index, and mode 1 reads the _h variants.
            // Any other mode keeps the previously stored readLocation and readIndex.
            int i = com.tormelin.bookread.setting.ReadSettings.getInstance().getFlipMode();
            if (i != 0) {
                if (i == 1) {
                    readLocation = textDraw.getShowLocation_h();
                    readIndex = textDraw.getIndex_h();
                }
            } else {
                readLocation = textDraw.getReadLocation();
                readIndex = textDraw.getIndex();
            }
            float doffset = textDraw.getActualOffset();
            // The percentage is offset / file size * 100, rounded to two decimals. The seek bar
            // works in tenths of a percent. For example, offset 1234 in a 10000-byte file gives
            // 12.34%, which sets progress to Math.round(123.4) = 123.
            float p = doffset / (float) getChapterFileSize() * 100;
            readPercent = (float) Math.round(p * 100) / 100;
            progressSeekBar.setProgress(Math.round(readPercent * 10));
            percentText.setText(readPercent + "%");
            // Enabled and selected are always set to opposite values from the same state-list
            // check.
            imageView.setEnabled((textDraw.getStateList().isAvailable()));
            imageView.setSelected(!(textDraw.getStateList().isAvailable()));
        } catch (Exception error) {
            LogUtil2.printException(error);
        }
    }

    private boolean isSameSavedState(Bundle saveState) {

        if (saveState == null)
            return false;

        String savedAbsolutePath = saveState.getString("statePath");
        // A missing index reads as -100, so a bundle without it only matches when chapterIndex is
        // -100. An empty path or name counts as a match, but the index must always match exactly.
        int savedChapterIndex = saveState.getInt("stateChapterIndex", -100);
        String savedChapterName = saveState.getString("stateChapterName");

        boolean samePath = TextUtils.isEmpty(savedAbsolutePath) || savedAbsolutePath.equals(getIntent().getStringExtra("absolutePath"));
        boolean sameName = TextUtils.isEmpty(savedChapterName) || savedChapterName.equals(chapterName);
        boolean sameIndex = savedChapterIndex == chapterIndex;

        return samePath && sameName && sameIndex;
    }

    private void showCommonInterface(boolean isComment) throws Throwable {

        ReaderInterfaceData.CommonInterfaceParams params = new ReaderInterfaceData.CommonInterfaceParams();
        params.context = this;
        params.bookId = pendingUrl;
        CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10003, params);
    }

    private boolean clearClickTag(final int id) {
        View btn = findViewById(id);
        if (btn != null) {
            Object tag = btn.getTag();
            // The tag is cleared whatever type it holds, and the method always returns false.
            if (tag != null && tag instanceof ClickState) {
                ClickState state = (ClickState) tag;
            }
            btn.setTag(null);
        }
        return false;
    }

    // 是否显示状态栏
    private void updateBottomBarVisibility() {

        if (stateBanner != null) {
            // The state banner is shown only in flip mode 0 with the banner setting on. Flip mode
            // 1 instead redraws the text view.
            boolean show = com.tormelin.bookread.setting.ReadSettings.getInstance().getFlipMode() == 0 && com.tormelin.bookread.setting.ReadSettings.getInstance().isShowStateBanner();
            stateBanner.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        if (com.tormelin.bookread.setting.ReadSettings.getInstance().getFlipMode() == 1) {
            if (textDraw != null)
                textDraw.invalidate();
        }
    }

    private void initScrollSettings() {
        // The scroll mode is read from settings only in flip mode 0. Other flip modes use scroll
        // mode 0 and draw mode 3.
        if (readSettings.getFlipMode() == 0) {
            scrollMode = readSettings.getScrollMode();
            getResources().getString(
                    R.string.otherSetting_label_scrollByPels);
            getResources().getString(
                    R.string.otherSetting_label_scrollByLine);
            getResources().getString(
                    R.string.otherSetting_label_scrollByPage);
        } else {
            scrollMode = 0;
            getResources().getString(
                    R.string.otherSetting_label_scrollByPage);
        }

        if (readSettings.getFlipMode() == 0) {
            readSettings.setDrawMode(scrollMode);
        } else {
            readSettings.setDrawMode(3);
        }

        showScrollToast(true);
        // Auto-scroll is marked active before the settings refresh, and the read timer stops while
        // it runs.
        autoScrolling = true;
        refreshReadSettings();
        if (readTimer != null)
            readTimer.setRunning(false);
    }

    private void updateChapterLoadState(BookChapterInfo bookChapterInfo, PageWarehouse2.PageStamp state) {
        // 加载章节完成。
        if (chapterWarehouse != null) {
            // keepPosition takes precedence over toEnd. A null state loads the chapter at its
            // start.
            if (state != null && state.keepPosition) {
                chapterWarehouse.loadChapterAtPosition(bookChapterInfo, state.position);
            } else {
                chapterWarehouse.loadChapter(bookChapterInfo);
                if (state != null && state.toEnd) {
                    chapterWarehouse.jumpToChapterEnd();
                } else {
                    chapterWarehouse.jumpToChapterStart();
                }
            }
        }
    }

    private long getChapterFileSize() {
        BookChapterInfo info = chapterWarehouse == null ? null : chapterWarehouse.getCurrentChapter();
        // With no warehouse or no current chapter, the divisor falls back to DEFAULT_LIMIT (100).
        // The percentage then reads the raw offset as if the chapter were 100 bytes long.
        return info == null ? DEFAULT_LIMIT : info.fileSize;
    }

    private void finishWithNdAction() {
        refreshPayState();
        if (chapterLoader2 != null) chapterLoader2.dismiss(this);
        UserInfoData readerUserBean = UserManager.getInstance().getUserInfo();
        // The flag is kept per user. With no user info the key ends in 0, so all signed-out
        // sessions share one flag.
        String preferenceKey = "KEY_CLOSE_LINK_EXCUTED" + (readerUserBean == null ? 0L : readerUserBean.userId);
        Boolean hasHandleClose = false;
        if (Preferences.enabled)
            hasHandleClose = Preferences.getInstance().getBoolean(preferenceKey, false);

        // chapterSourceKey wins and runs on every close. chapterCacheKey is handled only while the
        // per-user flag is unset. If Preferences is disabled, hasHandleClose stays false and the
        // flag is never stored.
        if (!TextUtils.isEmpty(chapterSourceKey)) {
            if (Preferences.enabled)
                Preferences.getInstance().putBoolean(preferenceKey, true);
            AppPrefs.getInstance().setShowFinder(true);
            executeNdAction(chapterSourceKey);
        } else if (!StringUtils.isEmpty(chapterCacheKey) && !hasHandleClose) {
            if (Preferences.enabled)
                Preferences.getInstance().putBoolean(preferenceKey, true);
            AppPrefs.getInstance().setShowFinder(true);
            NdAction.ActionEntity entity = NdAction.ActionEntity.parse(chapterCacheKey);
            String trackPosition;
            if (entity != null) {
                // Only the TrackPosition parameter is reported, and only when it is non-empty.
                trackPosition = entity.getParameter("TrackPosition");
                if (!StringUtils.isEmpty(trackPosition))
                    AnalyticsReporter.report(trackPosition);
            }
        }

        // The static bundle is cleared before finishing so a later viewer does not pick it up.
        pendingBundle3 = null;
        finish();
    }

    private void loadWatermark(final BookChapterInfo bookChapterInfo) {
        if (bookChapterInfo == null)
            return;

        ReadChapterViewModel viewModel = getChapterViewModel();
        if (viewModel == null)
            return;

        final ChapterCatalog.ChapterSnapshot snapshot = viewModel.getChapterData().getValue();
        if (snapshot == null)
            return;

        // The background task holds only a weak reference, so it does not keep a closed activity
        // alive. The main-thread part re-checks validity before touching any view state.
        final WeakReference<TextViewerActivity> activityRef = new WeakReference<TextViewerActivity>(this);

        NetExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // This runs on the network executor. The warehouse refresh happens only when
                // updateWatermark reports a change, but the panel is notified either way.
                WaterMark mark = snapshot.getWaterMark(bookChapterInfo.chapterIndex);
                final boolean updateWatermark = bookChapterInfo.updateWatermark(mark);

                AppContext.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        TextViewerActivity activity = activityRef.get();
                        if (ActivityUtils.isInvalid(activity))
                            return;
                        PageWarehouse2 chapterWarehouse = activity.chapterWarehouse;
                        if (chapterWarehouse == null)
                            return;

                        if (updateWatermark) {
                            chapterWarehouse.refreshWatermark(bookChapterInfo.watermarkParaIndex);
                        }
                        if (activity.textPanel != null)
                            activity.textPanel.onChapterUpdated(bookChapterInfo);
                    }
                });

            }
        });
    }

    /**
     * 下载并加载章节文件
     *
     * @param bookChapterInfo 需要加载的章节描述
     */
    private void loadChapterFile(final BookChapterInfo bookChapterInfo, final ReadChapterViewModel viewModel, final int buyType, final int tryTime) {
        // buyType is a bit set: bit 0x1 marks a browse load and bit 0x10 asks for a resume reload
        // once the file arrives. For example, 0x11 sets both, and 0x10 sets only resume.
        boolean isBrowse = (buyType & 1) == 1;
        boolean resume = (buyType & 0x10) == 0x10;

        ChapterCatalog.ChapterSnapshot chapterInfo = viewModel.getChapterData().getValue();
        final WeakReference<TextViewerActivity> activityRef = new WeakReference<TextViewerActivity>(this);

        {
            TextViewerActivity activity = activityRef.get();
            if (activity != null) {
                activity.showWait();
            }
        }
        if (chapterInfo != null) {
            ChapterCatalog.ChapterItem chapter = chapterInfo.getChapter(bookChapterInfo.chapterIndex);

            // A missing chapter entry or chapter info ends the load here.
            if (chapter == null || chapter.info == null)
                return;

            final boolean finalResume = resume;
            String originPath = chapterInfo.getChapterPath(chapter, true, isBrowse);

            viewModel.loadChapter(originPath, chapter.info.name, chapter.getDownloadUrl(pendingUrl), bookChapterInfo.chapterIndex,
                    new ChapterDownloadTask.ChapterLoadCallback() {
                        @Override
                        public void onLoaded(final String filepath, String chapterName, int chapterIndex) {
                            final TextViewerActivity activity1 = activityRef.get();
                            if (activity1 != null) {
                                if (activity1.isDestroyed())
                                    return;
                                if (ActivityUtils.isInvalid(activity1))
                                    return;

                                // The resume reload runs before the wait indicator is hidden. The
                                // file path is then updated on both the locked and the exception
                                // paths, so the new file is always picked up.
                                if (finalResume) {
                                    activity1.reloadChapterFile(false, null);
                                }

                                activity1.hideWait();

                                try {
                                    if (!ChapterCache.isLockedFile(filepath)) {
                                        ChapterCache.clear(viewModel.getCacheKey());
                                    } else {
                                        // A locked file still gets its path applied below, but a
                                        // buy retry is queued with the same buyType and tryTime.
                                        activity1.scheduleBuyRetry(buyType, tryTime);
                                    }

                                    activity1.updateFilePath(filepath);
                                } catch (Exception error) {
                                    activity1.updateFilePath(filepath);
                                }

                                activity1.goToPreviousPage();

                                if (activity1.audioPlayerHelper != null)
                                    activity1.audioPlayerHelper.setNeedRefreshContent(true);

                            }
                        }

                        @Override
                        public void onNeedBuy(String filepath, String chapterName, int chapterIndex) {
                            super.onNeedBuy(filepath, chapterName, chapterIndex);

                            final TextViewerActivity activity1 = activityRef.get();
                            if (activity1 != null) {
                                if (activity1.isDestroyed())
                                    return;
                                if (ActivityUtils.isInvalid(activity1))
                                    return;
                                activity1.scheduleBuyRetry(buyType, tryTime);
                            }
                        }

                        @Override
                        public void onError(String filePath) {
                            super.onError(filePath);

                            final TextViewerActivity activity1 = activityRef.get();
                            if (activity1 != null) {
                                if (activity1.isDestroyed())
                                    return;
                                if (ActivityUtils.isInvalid(activity1))
                                    return;

                                // Only on the first attempt is a partly written file reused, and
                                // only if it is longer than 10 bytes. A retry is scheduled
                                // whatever happens here.
                                if (tryTime <= 1) {
                                    File file = new File(filePath);
                                    if (file.exists() && file.length() > 10) {
                                        activity1.updateFilePath(filePath);
                                    }

                                    if (finalResume) {
                                        activity1.reloadChapterFile(false, null);
                                    }
                                }

                                // 重试
                                activity1.scheduleBuyRetry(buyType, tryTime);
                            }
                        }
                    });
        } else {
            final TextViewerActivity activity1 = activityRef.get();
            if (activity1 != null) {
                if (activity1.isDestroyed())
                    return;
                if (ActivityUtils.isInvalid(activity1))
                    return;
                activity1.scheduleBuyRetry(buyType, tryTime);
            }
        }
    }

    private void showBottomProgress() {
        // 显示进度条
        jumpPanel.setVisibility(View.VISIBLE);
        percentText.setVisibility(View.VISIBLE);
        if (countView != null)
            countView.refresh();
        Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.show_anim);
        // The show animation runs for 150 ms.
        anim1.setDuration(150);
        jumpPanel.startAnimation(anim1);
        if (textDraw != null) {
            try {
                int i = readSettings.getFlipMode();
                if (i != 0) {
                    if (i == 1) {
                        readLocation = textDraw.getShowLocation_h();
                        readIndex = textDraw.getIndex_h();
                    }
                } else {
                    readLocation = textDraw.getReadLocation();
                    readIndex = textDraw.getIndex();
                }
                float doffset = textDraw.getActualOffset();
                float p = doffset / (float) getChapterFileSize() * 100;
                readPercent = (float) Math.round(p * 100) / 100;
                // Offsets past the end are capped here. For example, 10050 / 10000 gives 100.5,
                // which is held at 100, so progress becomes 1000.
                if (readPercent > 100)
                    readPercent = 100;
                progressSeekBar.setProgress(Math.round(readPercent * 10));
                percentText.setText(readPercent + "%");
                imageView.setEnabled((textDraw.getStateList().isAvailable()));
                imageView.setSelected(!(textDraw.getStateList().isAvailable()));
            } catch (Exception error) {
                LogUtil2.printException(error);
            }
            // The current chapter reloads only when textDraw exists.
            loadCurrentChapter();
        }

    }

    /**
     * This blocks the calling thread, polling every 100 ms until drawing stops. The waiting flag
     * stays set during the loop and is cleared on every exit, including when textDraw is null.
     */
    private void waitForDrawIdle() {

        while (true) {
            if ((textDraw == null) || !textDraw.isDrawing())
                break;
            if (textDraw != null)
                textDraw.setWaiting(true);
            try {
                Thread.sleep(100);
            } catch (Exception ex) {
                LogUtil2.printException(ex);
            }
        }

        if (textDraw != null)
            textDraw.setWaiting(false);
    }

    private void registerConsentListener() {
        if (!UmpHelper.INSTANCE.isConsentRequired())
            return;

        final WeakReference<TextViewerActivity> activityRef = new WeakReference<TextViewerActivity>(this);
        // The listener is kept in consentCallback so a reference to it is held. It is registered
        // only when consent is required.
        UmpHelper.INSTANCE.addEventListener((consentCallback = new ConsentListener() {
            @Override
            public void onConsentUpdated() {
                TextViewerActivity activity = activityRef.get();
                if (ActivityUtils.isInvalid(activity))
                    return;

                // A consent change reselects the chapter only while the activity is at least
                // RESUMED. Updates that arrive in the background are dropped.
                if (activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    final BookChapterInfo info = activity.getChapterInfo();
                    if (null != info) {
                        activity.selectChapter(info);
                    }
                }
            }
        }));
    }

    private boolean isChapterSwitchReady(Integer msgObj) {

        // msgObj must be exactly 1. A pending switch then counts only after initialization has
        // finished and while textDraw is waiting. Next and previous switches count
        // unconditionally.
        if (!(msgObj != null && msgObj == 1))
            return false;

        if (!(textDraw != null && (textDraw.getChapterSwiterState() == TextDraw.CHAPTER_SWITCH_NEXT
                || textDraw.getChapterSwiterState() == TextDraw.CHAPTER_SWITCH_PREV
                || ((initFinished && textDraw.isWaiting() && textDraw.getChapterSwiterState() == TextDraw.CHAPTER_SWITCH_PENDING))
        ))) {
            return false;
        }

        return true;
    }

    private void startRobotVoice() {

        // The network is checked before robot-voice support, so with no connection only the
        // no-network toast appears.
        if (NetState.ConnectionChecker.isNetworkAvailable(this)) {
            if (!robotVoiceEnabled) {
                Toaster.show(R.string.tip_robotvoice_not_support);
                return;
            }

            toggleScreenOrientation();
        } else {
            Toaster.showText(getString(R.string.no_net_toast));
        }
    }

    private void resumeAfterAudioCheck(boolean checkAudioOn) {

        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // When other audio or a call is active, and the player state is neither 2 nor 3, and no
        // auto-play extra was given, the calling thread sleeps 200 ms before continuing.
        if ((audioManager.isMusicActive() || ReaderUtils.isInCall()) &&
                getBookPlayerState() != 2 && getBookPlayerState() != 3
                && getIntent().getIntExtra("key_auto_playbook", 0) == 0) {
            try {
                Thread.sleep(200);
            } catch (Exception error) {
                LogUtil2.printException(error);
                autoPlayPending = false;
            }
        }

        // If listen mode is set outside portrait, the listen screen is shown and playback does not
        // start here. In portrait, listen mode is reset to 0 before playing.
        if (readSettings.getListenMode() != 0) {
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                isListenScreen = true;
                currentPageMode = 0;
                applyOrientation();
                autoPlayPending = false;
                return;
            }

            readSettings.setListenMode(0);
            currentPageMode = 0;
            applyOrientation();
        }

        // A blocked play only reports the state change and returns before the player is started.
        if (textDraw != null && textDraw.isPlayBlocked()) {
            audioController.onPlayStateChanged(true);
            return;
        }

        // In flip mode 0 the view is scrolled so the first line is aligned before reading starts.
        if (readSettings.getFlipMode() == 0
                && textDraw != null && !textDraw.isFirstLineAligned() )
            textDraw.scrollToOffset((int) textDraw.getFirstLineOffset());

        if (countView != null) {
            countView.applyBottomStyle(com.tormelin.bookread.setting.ReadSettings.getInstance().getBottomStyle());
        }


        autoPlayPending = false;
        // If the player refuses to start, listen mode is left so the UI does not stay in it.
        if (!bookPlayer.startPlay(checkAudioOn, false)) {
            bookPlayer.exitListenMode();
        }
    }

    private String getPrimevalUrl() {

        String url = getIntent().getStringExtra("key_primeval_url");
        if (!TextUtils.isEmpty(url)) {
            // The restype=5 parameter is removed only in its "&restype=5" form.
            url = url.replace("readonline", "readuserdo");
            if (url.contains("&restype=5")) {
                url = url.replace("&restype=5", "");
            }
            // The tail from the last comma is replaced with ",10)". For example, "x(1,2,3)"
            // becomes "x(1,2,10)". String.replace changes every occurrence of that tail. Without a
            // comma every ")" is changed, so "x(1)" becomes "x(1,10)".
            if (url.contains(","))
                url = url.replace(url.substring(url.lastIndexOf(",")), ",10)");
            else
                url = url.replace(")", ",10)");
        }
        return url;
    }

    private void registerScreenReceiver() {
        try {
            if (dynamicReceiver == null)
                dynamicReceiver = new ScreenOffReceiver();

            // The filter also takes media-mounted and screen-on broadcasts, but the receiver acts
            // only on screen off. Registration failures are logged and otherwise ignored.
            IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(dynamicReceiver, filter);

        } catch (Throwable e) {
            LogUtil2.printThrowable(e);
        }
    }

    public static void openTextViewer(Activity activity, ReadRequest.ReadTarget readData, boolean isFromRead) {
        // Calls are throttled by ReaderUtils.isClickAllowed, and a rejected call opens nothing.
        if(!ReaderUtils.isClickAllowed(1666, 1500)) {
            return;
        }

        Intent intent = new Intent(activity, TextViewerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", "filebrowser");
        bundle.putString("absolutePath", readData.absolutePath);
        bundle.putString("chapterName", readData.chapterName);
        bundle.putString("bookId", readData.bookId);
        bundle.putInt("chapterIndex", readData.chapterIndex);
        // sectOffset is stored as an int extra.
        bundle.putInt("sectOffset", (int) readData.sectOffset);
        bundle.putInt("source", readData.source);
        bundle.putString("chapterId", readData.chapterId);
        bundle.putString("directionaltask", readData.directionalTask);
        bundle.putBoolean("history_key", readData.fromHistory);
        // fileList is put explicitly as null.
        bundle.putStringArrayList("fileList", null);
        intent.putExtras(bundle);
        Activity currentActivity = ActivityStack.getInstance().findActivity(TextViewerActivity.class);
        // At most one viewer is kept. If it is already on top it is re-initialized with the new
        // intent; otherwise any older instance is finished before a new one starts.
        if (ActivityStack.getInstance().getTopActivity() == currentActivity && null != currentActivity) {
            if (currentActivity instanceof TextViewerActivity) {
                ((TextViewerActivity) currentActivity).initFromIntent(null, intent);
            }
        } else {
            if (null != currentActivity) {
                currentActivity.finish();
            }
            activity.startActivity(intent);
        }
    }

    private void initBookIdFromIntent() {
        // The intent's bookId is used only when pendingUrl is still unset and the extra is
        // non-empty.
        if (pendingUrl == null) {
            String bookIdStr = getIntent().getStringExtra("bookId");
            if (!TextUtils.isEmpty(bookIdStr)) {
                pendingUrl = bookIdStr;
            }
        }

    }

}
