package com.tormelin.bookread.text;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import com.tormelin.advertise.app.AdPreloadHelper;
import com.tormelin.bookread.AudioFocusManager;
import com.tormelin.bookread.R;
import com.tormelin.bookread.ReaderManager;
import com.tormelin.bookread.common.BookReadCommon;
import com.tormelin.bookread.common.BookmarkManager;
import com.tormelin.bookread.common.MenuPopupHelper;
import com.tormelin.bookread.common.ReadTimerHelper;
import com.tormelin.bookread.common.StatusBarUtil;
import com.tormelin.bookread.lib.bookplayer.BookPlayerListener;
import com.tormelin.bookread.lib.bookplayer.ListenModeController;
import com.tormelin.bookread.lib.util.LogUtil2;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.note.NotePopup;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ChapterItemListener;
import com.tormelin.bookread.text.textpanel.AutoPlayController;
import com.tormelin.bookread.text.textpanel.ReadStatusPanel;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPanelListener;
import com.tormelin.bookread.text.textpanel.TimeBatteryMonitor;
import com.tormelin.bookread.text.textpanel.WaterMarkPainter;
import com.tormelin.bookread.text.warehouse.PageIndexListener;
import com.tormelin.bookread.text.warehouse.PageWarehouse2;
import com.tormelin.bookread.util.BookEventNotifier;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.bookread.viewmodel.ReadChapterViewModel;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.content.popupwindow.PopupHelper;
import com.tormelin.frame.activity.DynamicSwitchable;
import com.tormelin.net.utils.NetExecutors;
import com.jaygoo.widget.RangeSeekBar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.Observer;

/**
 * 文本内容显示、翻页、滚动的Activity。
 */
public class TextViewerActivity extends ViewerActivity implements PageIndexListener,
        ReadBackgroundHelper.BackgroundListener, ChapterItemListener, BookEventNotifier.BookChangeListener, Observer,
        AdPreloadHelper.CountProvider, ChapterInfoProvider, DynamicSwitchable, TextPanelListener {
    private static final int DEFAULT_MODE = 0;
    private static final int DIALOG_ID_CLOSE = 460;
    public final static int MSG_SHOW_LOADING = 5;
    public final static int MSG_TEXT_CHANGED = 9;
    public final static int MSG_SHOW_HEAD = 11111;
    public final static int MSG_SHOW_CONTENT = 11121;
    public final static int MSG_ROLL_START = 1111;
    /**
     * Static, so it outlives any single activity instance. adHandler sets it to null when loading
     * finishes.
     */
    public static Bundle pendingBundle3;
    private static final String CLOSE_LINK_EXECUTED_KEY = "KEY_CLOSE_LINK_EXCUTED";
    public final static int CODE_NO_CHAPTER = -6;
    public final static int MODE_COUNT = 3;
    private static final int FLAG_ONE = 0x00000001;
    public static final String HISTORY_KEY_PREF = "history_key";
    /**
     * what code for uiHandler: record the current position in the history.
     */
    private final static int MSG_SAVE_PROGRESS = 3326;
    private static final boolean DEBUG_ENABLED = AppContext.DEBUG;
    public int pendingPageIndex;
    private ExitReadingPopupManager chapterLoader2;
    private StateBannerView stateBanner;
    private boolean needToJumpNext;
    BookChapterController audioPlayerHelper;
    private WaterMarkPainter textPanel;
    private MenuPopupHelper adHelper;
    private NotePopup notePopup;
    private LinearLayout bottomBarLayout;
    private PopupWindow chapterPopup;
    private int savedScrollMode;
    private RemoveAdPanel buyBannerView;
    private float lastPercent;
    private BookReadCommon bookStatusManager;
    PageWarehouse2 chapterWarehouse;
    private ReadTimerHelper autoPlayController;
    ChapterChangeListener pageLoader;
    protected int currentPageMode;
    private boolean isPendingRestart;
    public boolean autoPaging;
    public TextDraw textDraw = null;
    private int readIndex = 0;
    /**
     * volatile, so a read on any thread sees the latest value written.
     */
    private volatile boolean autoScrolling = false;
    private RangeSeekBar progressSeekBar = null;
    private EditText inputEditText = null;
    private TextView percentText = null;
    private View bottomBar = null;
    private View loadingView = null;
    private boolean canTurnPage = true;
    private boolean bottomBarDismissed = false;
    private boolean isListenScreen = false;
    private ListenModeController bookPlayer = null;
    private Boolean initFinished = Boolean.FALSE;
    private AutoPlayController textPanelHelper = null;
    private boolean autoPlayPending = false;
    public boolean isListenPausePending = false;
    private boolean inBookshelf = true;
    private boolean isDoubleTapPending = false;
    private String pendingUrl2 = null;
    private final int defaultSpeedLevel;
    private final int minSpeedLevel;
    protected boolean isFullscreen;
    private int previewReturnPage;
    ReadSettings readSettings;
    PopupHelper popupHelper;
    private boolean isAutoScroll;
    private Runnable exitCallback;
    private boolean isChapterFinished;
    private boolean audioEnabled;
    private long startTime;
    private String cachedTitle;
    private boolean isAutoPlaying;
    private TimeBatteryMonitor.TimeBatteryListener batteryListener;
    private View.OnClickListener clickListener;
    private View.OnClickListener clickListenerT2;
    private Handler mainHandler;
    private DialogInterface.OnClickListener dialogClickListener;
    Handler chapterHandler2;
    View.OnClickListener jumpClickListener2;
    private View.OnClickListener menuClickListener;
    private View.OnClickListener bannerClickListener;
    private View.OnClickListener menuClickListener2;
    int lastTouchX;
    int lastTouchY;
    private SeekBar.OnSeekBarChangeListener progressListener;
    private Handler uiHandler;
    private TextWatcher jumpTextWatcher;
    private View.OnClickListener finishClickListener;
    private View.OnClickListener jumpClickListener;
    private View.OnClickListener backClickListener;
    public Handler chapterHandler;
    private Handler bannerHandler;
    private Handler historyHandler;
    private Handler timerHandler;
    private Handler buyHandler;
    private Handler adHandler;
    private Handler adjustScrollHandler;
    private View.OnTouchListener touchListener;
    private Handler commandHandler;
    private BookReadCommon.MenuListener brightnessListener;
    private BookmarkManager.BookmarkChangeListener bookmarkListener;
    private ReadTimerHelper.TimerListener autoScrollListener;
    BookPlayerListener audioController;
    private View.OnClickListener clickListenerT4;
    private View.OnClickListener toolbarClickListener;
    private int lastTouchAction;
    private int autoScrollCountdown;
    private boolean isAutoScrollRunning;
    private boolean isRefreshPending;
    private int menuTopWizardFlag;
    Handler countdownHandler;
    private boolean isBottomMenuShown;
    private boolean isChapterReady;
    private boolean isAutoScroll2;
    private View.OnClickListener backClickListener2;
    private View.OnClickListener fontClickListener;
    private View.OnClickListener retryClickListener;
    private SeekBar.OnSeekBarChangeListener brightnessSeekListener;
    private SeekBar.OnSeekBarChangeListener fontSeekListener;
    private View.OnClickListener chapterClickListener;
    private View.OnClickListener bottomClickListener;
    private View.OnClickListener menuToggleClickListener;
    private View.OnClickListener buyClickListener;
    private View.OnClickListener bookmarkClickListener;
    private PhoneStateReceiver.PhoneStateListener autoPageListener;
    private AudioFocusManager.AudioFocusListener audioFocusListener;
    View.OnClickListener tagClickListener;

    /**
     * Every Handler here uses the no-argument constructor, so it is bound to the looper of the
     * thread that builds the activity. For an Activity that is the main thread, so all
     * handleMessage code runs there.
     */
    public TextViewerActivity() {
        super();
        defaultSpeedLevel = 5;
        minSpeedLevel = 4;
        isFullscreen = false;
        previewReturnPage = 0;
        readSettings = null;
        popupHelper = null;
        isAutoScroll = false;
        // Chapter info is refreshed from the view model before pageText is passed back to it.
        exitCallback = new Runnable() {
            @Override
            public void run() {
                refreshChapterInfoFromViewModel();
                getChapterViewModel().setPageText(pageText);
            }
        };
        isChapterFinished = false;
        audioEnabled = false;
        startTime = 0L;
        cachedTitle = "";
        isAutoPlaying = false;

        batteryListener = new TimeBatteryMonitor.TimeBatteryListener() {
            @Override
            public void onTimeTick() {
                // stateBanner may still be null; time and battery updates are dropped until it
                // exists.
                if (stateBanner != null) {
                    stateBanner.updateTime();
                }
            }

            @Override
            public void onBatteryChanged(float level) {
                if (stateBanner != null) {
                    stateBanner.setBattery(level);
                    ReadStatusPanel.getInstance().setBattery(level);
                }
            }
        };

        clickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View paramAnonymousView) {
                View llPercent = findViewById(R.id.ll_percent);
                // A visible percent row is hidden and the buy banner is shown again.
                if (llPercent != null && llPercent.getVisibility() == View.VISIBLE) {
                    llPercent.setVisibility(View.GONE);
                    buyBannerView.show();
                }
                // Once the flag is set, later clicks go through only when
                // ReaderUtils.isRepeatedAction(id, 2000) returns true. Those clicks restore
                // chapterIndex from savedChapterIndex before navigating. The flag is set again
                // after every handled click and cleared by adHandler.
                if (isDoubleTapPending) {
                    if (!ReaderUtils.isRepeatedAction(paramAnonymousView.getId(), 2000)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(paramAnonymousView);
                        return;
                    }
                    chapterIndex = savedChapterIndex;
                    isDoubleTapPending = false;
                }
                int id = paramAnonymousView.getId();
                if (id == R.id.button_forware) {
                    navigateChapter(false, false, 0, false, true);
                } else if (id == R.id.button_backwark) {
                    loadChapterByJump(false, false, false, true);
                }
                isDoubleTapPending = true;
                SensorsDataAutoTrackHelper.trackViewOnClick(paramAnonymousView);
            }
        };

        clickListenerT2 = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (mainHandler != null) {
                    // Any seek still waiting from an earlier tap is dropped. Rapid taps therefore
                    // walk back through the history, and only the last position is sought, 500 ms
                    // after the final tap.
                    mainHandler.removeMessages(100009);
                }
                try {
                    ReadPosition rs = textDraw.getStateList().previous();
                    if (rs != null) {
                        if (mainHandler != null) {
                            mainHandler.sendMessageDelayed(mainHandler.obtainMessage(100009, rs), 500L);
                        }
                        // Offset divided by chapter size gives a percentage kept to two decimals.
                        // For offset 1234 of size 5000 that is 0.2468 × 10000 = 2468, rounded,
                        // then divided by 100 to 24.68. The seek bar counts tenths of a percent,
                        // so 24.68 becomes progress 247.
                        float percent = Math.round((rs.getActualOffset() / (float) getChapterFileSize()) * 100.0f * 100.0f) / 100.0f;
                        progressSeekBar.setProgress(Math.round(percent * 10));
                        if (inputEditText != null) {
                            inputEditText.setText(percent + "");
                        }
                        updatePrevButton();
                    }
                } catch (Exception e) {
                    LogUtil2.logError(e);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        };

        mainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // While text is loading, every message is deferred by 500 ms instead of being
                // handled. Removing queued messages with the same what first leaves at most one of
                // each kind waiting.
                if (textDraw != null && textDraw.isLoading()) {
                    // retry once the text has finished loading
                    try {
                        this.removeMessages(msg.what);
                        this.sendMessageDelayed(msg, 500);
                    } catch (Exception e) {
                        LogUtil2.logError(e);
                    }
                } else if (msg.what == 100009 && msg.obj != null && msg.obj instanceof ReadPosition) {
                    try {
                        ReadPosition rs = (ReadPosition) msg.obj;
                        if (rs != null) {
                            long ps = rs.getActualOffset();
                            chapterWarehouse.seekToOffset(ps);
                        }
                    } catch (Exception e) {
                        LogUtil2.logError(e);
                    }
                } else {
                    super.handleMessage(msg);
                }
            }
        };

        dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface arg0, int arg1) {
                if (textDraw != null && textDraw.getStateList() != null) {
                    PositionHistory stateList = textDraw.getStateList();
                    // The position before a jump is added only when the history is empty or has a
                    // next state, so the back button gets a point to return to. updatePrevButton
                    // then reflects the new history.
                    if (stateList.isEmpty() || stateList.hasNextState()) {
                        ReadPosition rs = new ReadPosition();
                        saveReadState(rs);
                        stateList.addState(rs);
                        updatePrevButton();
                    }
                }
                String ns = inputEditText.getText().toString();
                float percent;
                try {
                    percent = Float.valueOf(ns);
                } catch (Exception e) {
                    LogUtil2.logError(e);
                    redrawText();
                    ReaderUtils.hideKeyboard2(inputEditText);
                    SensorsDataAutoTrackHelper.trackDialog(arg0, arg1);
                    return;
                }
                // Values outside 0 to 100 skip the seek but still reach the dismiss below.
                if (percent <= 100.0f && percent >= 0.0f) {
                    // Percent is converted to seek bar units of 0.1%. For example 45.6 becomes
                    // 456, and 456 / 1000 = 0.456 is the fraction passed to seekToProgress.
                    int newProgress = Math.round(percent * 10);
                    int currentProgress = (int) progressSeekBar.getLeftSeekBar().v();
                    // When the typed value rounds to the bar's current progress, no seek is made
                    // and the page is only redrawn.
                    if (newProgress == currentProgress) {
                        redrawText();
                    } else if (ns != null && ns.length() > 0) {
                        progressSeekBar.setProgress(newProgress);
                        baseHandler.sendEmptyMessage(4);
                        PageWarehouse2 cw = chapterWarehouse;
                        if (cw != null) {
                            cw.seekToProgress(newProgress / 1000.0f);
                        }
                    }
                }
                if (textDraw != null && textDraw.getStateList() != null) {
                    // The landing position is recorded 300 ms later through MSG_SAVE_PROGRESS on
                    // uiHandler, after the seek has been requested.
                    uiHandler.sendEmptyMessageDelayed(MSG_SAVE_PROGRESS, 300);
                }
                arg0.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(arg0, arg1);
            }
        };

        chapterHandler2 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handleBack();
            }
        };

        jumpClickListener2 = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };

        menuClickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View arg0) {
                if (!TextUtils.isEmpty(getPrimevalUrl())) {
                    saveReadingProgress();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            }
        };

        bannerClickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (adHelper.isShowing()) {
                    adHelper.dismiss(TextViewerActivity.this);
                } else {
                    adHelper.setDayMode(readSettings.isDayMode());
                    adHelper.setBackgroundRes(readSettings.isDayMode() ? R.drawable.text_common_menu_bg_day : R.drawable.text_common_menu_bg);
                    adHelper.show(TextViewerActivity.this);
                    refreshMenuState();
                    // The menu is moved below the status bar only when the bar is enabled.
                    int statusBarHeight = ReadSettings.getInstance().isStatusBarEnabled() ? StatusBarUtil.getStatusBarHeight(TextViewerActivity.this)
                            : 0;
                    adHelper.setTopOffset(statusBarHeight);
                    // saveMenuTopWizard(false) runs only in listen mode, with pendingUrl set and
                    // the screen in portrait.
                    if (isListenMode() && !TextUtils.isEmpty(pendingUrl) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        saveMenuTopWizard(false);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };

        menuClickListener2 = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };

        // Two dp, in pixels.
        lastTouchX = ReaderUtils.dpToPx(1.0F) * 2;
        // This is 60 / ((d − 1)² + 1), where d is one dp in whole pixels. d = 1 gives 60, d = 2
        // gives 30, and d = 3 gives 12.
        lastTouchY = (int) (60.0 / (Math.pow(ReaderUtils.dpToPx(1.0F) - 1, 2.0) + 1.0));

        progressListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
                // Grabbing the slider shows the loading view, hides the buy banner, and stops any
                // chapter load in progress. It also records the starting point in the history
                // before the position changes.
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                    buyBannerView.hide();
                }
                if (textDraw != null) {
                    textDraw.stopChapterLoad();
                }
                if (textDraw != null && textDraw.getStateList() != null) {
                    PositionHistory stateList = textDraw.getStateList();
                    if (stateList.isEmpty() || stateList.hasNextState()) {
                        ReadPosition rs = new ReadPosition();
                        saveReadState(rs);
                        stateList.addState(rs);
                        updatePrevButton();
                    }
                }
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar arg0) {
                // Seek bar progress runs in tenths of a percent with 1000 as the end, so dividing
                // by 1000 gives a fraction from 0 to 1.
                updateReadProgress(arg0.getProgress() / 1000.0f);
                if (textDraw != null && textDraw.getStateList() != null) {
                    uiHandler.sendEmptyMessageDelayed(MSG_SAVE_PROGRESS, 300);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Same units as the seek: progress 247 is shown as 24.7%.
                percentText.setText(seekBar.getProgress() / 10.0f + "%");
            }
        };

        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_SAVE_PROGRESS) {
                    ReadPosition rs = new ReadPosition();
                    saveReadState(rs);
                    textDraw.getStateList().recordState(rs);
                    updatePrevButton();
                }
            }
        };

        jumpTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                float f;
                if (s.toString() == null || s.length() == 0) {
                    return;
                }
                try {
                    f = Float.valueOf(s.toString());
                } catch (Exception e) {
                    LogUtil2.logError(e);
                    return;
                }

                // Input above 100, or longer than five characters, loses its last character.
                // "100.5" becomes "100." and "12.345" becomes "12.34". Changing the Editable here
                // calls this watcher again, so each pass trims one more character until both
                // limits hold.
                if (f > 100 || s.length() > 5) {
                    s.delete(s.length() - 1, s.length());
                }
                // Puts the cursor back at the end of the text after a trim.
                if (inputEditText.getText() instanceof Spannable) {
                    Selection.setSelection(inputEditText.getText(), inputEditText.getText().toString()
                            .length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        };

        finishClickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View arg0) {
                // Every branch finishes the activity.
                if (isPlayBookMode()) {
                    finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                    return;
                } else if (getIntent().getBooleanExtra("ro", false)) {
                    finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                    return;
                }
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            }
        };

        jumpClickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View paramAnonymousView) {
                hideJumpBottom();
                hideJumpTop();
                if (paramAnonymousView.getId() == R.id.jumpi_end) {
                    navigateChapter(false, false, 0, true, false);
                } else {
                    loadChapterByJump(true, true, true, false);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(paramAnonymousView);
            }
        };

        backClickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View arg0) {
                handleBack();
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            }
        };

        chapterHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (textDraw != null) {
                    textDraw.setWaiting(false);
                }
                // A message held by textPanelHelper is handled in place of the one delivered.
                if (textPanelHelper != null && textPanelHelper.getPendingMessage() != null) {
                    msg = textPanelHelper.getPendingMessage();
                }
                switch (msg.what) {
                    // -1 opens the previous chapter and then falls into -2. -2 calls onPageTurn(2)
                    // when hasNextChapter and canTurnSimple both hold. Otherwise it calls
                    // openNextChapter, and if that returns true it plays the in-from-right
                    // transition.
                    case -1:
                        openPreviousChapter(0);
                        // falls through to the page turn
                    case -2:
                        if (hasNextChapter()) {
                            TextDraw draw = textDraw;
                            if (draw != null && draw.canTurnSimple()) {
                                textDraw.onPageTurn(2);
                                return;
                            }
                        }
                        if (openNextChapter(false, 0)) {
                            playTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }
                        break;
                    case 1:
                        ((OnlineHanderObject) msg.obj).getAutoPlayBookState();
                        ReaderUtils.isRepeatedAction(123456789, 1000);
                        break;
                    case 4:
                        ((OnlineHanderObject) msg.obj).getJumpFlag();
                        break;
                    case 5:
                        clearDefaultPage(-1);
                        break;
                    case 7:
                        String tmpErr = (String) msg.obj;
                        Toaster.postLongText(tmpErr);
                        break;
                    case 9: {
                        OnlineHanderObject onlineHanderObject = (OnlineHanderObject) msg.obj;
                        onlineHanderObject.getAutoPlayBookState();
                        onlineHanderObject.getPath();
                        onlineHanderObject.isAutoScroll();
                        break;
                    }
                    default:
                        break;
                }
            }
        };

        bannerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (textDraw != null) {
                    updatePercent();
                    textDraw.getShowPercent();
                    if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) {
                        if (bottomBarDismissed) {
                            bottomBarDismissed = false;
                        }
                    }
                }
            }
        };

        historyHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Progress is saved off the main thread only while canTurnPage is false and pages
                // are loaded. The runnable copies textDraw into a local, since the field can
                // change before the runnable runs.
                if (textDraw != null && !canTurnPage && textDraw.hasLoadedPages()) {
                    NetExecutors.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            TextDraw draw = textDraw;
                            if (draw != null) {
                                actualOffset = (int) draw.getActualOffset();
                            }
                            saveReadingProgress();
                        }
                    });
                }
            }
        };

        timerHandler = new Handler() {
            @Override
            public void handleMessage(Message paramAnonymousMessage) {
                // The position history is cleared on every run. refreshReadSettings runs only
                // while autoScrolling is still false, so it does not repeat until the flag is
                // reset.
                if (textDraw != null && textDraw.getStateList() != null) {
                    textDraw.getStateList().clear();
                }
                if (!autoScrolling) {
                    autoScrolling = true;
                    refreshReadSettings();
                }
            }
        };

        buyHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                resumeAfterAudioCheck(false);
            }
        };

        adHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Runs when loading has finished. It clears pendingBundle3, marks initFinished and
                // ends the waiting state before deciding how to resume.
                LogUtil2.logInfo("log initFinishHandler");
                BookChapterInfo ci = null;
                pendingBundle3 = null;
                initFinished = Boolean.TRUE;
                LogUtil2.logInfo("initfinish handler");
                if (textDraw != null) {
                    textDraw.setWaiting(false);
                }
                PageWarehouse2 warehouse = chapterWarehouse;
                if (warehouse != null) {
                    ci = warehouse.getCurrentChapter();
                }
                // On a chapter with a preview, the pending page index is kept in
                // previewReturnPage, but only if that is still 0. Playback and auto paging are
                // then suspended. The auto paging state is remembered in isPendingRestart unless
                // that is already set. Any other chapter clears both values.
                if (ci != null && ci.hasPreview()) {
                    if (previewReturnPage == 0) {
                        previewReturnPage = pendingPageIndex;
                    }
                    pendingPageIndex = 0;
                    playbookEnabled = false;
                    autoPlayPending = false;
                    if (!isPendingRestart) {
                        isPendingRestart = autoPaging;
                    }
                    autoPaging = false;
                } else {
                    previewReturnPage = 0;
                    isPendingRestart = false;
                }
                // Returning from the listen screen resumes at once. Otherwise a non-zero
                // pendingPageIndex is cleared and the resume is posted to buyHandler 500 ms later.
                if (isListenScreen) {
                    isListenScreen = false;
                    resumeAfterAudioCheck(false);
                } else {
                    if (pendingPageIndex != 0) {
                        pendingPageIndex = 0;
                        playbookEnabled = false;
                        buyHandler.sendEmptyMessageDelayed(0, 500);
                    }
                }
                // Auto paging starts 3 s later through timerHandler. The autoScrolling check keeps
                // it from being started twice.
                if (autoPaging && !autoScrolling) {
                    if (autoPlayController != null) {
                        autoPlayController.setRunning(true);
                    }
                    timerHandler.sendEmptyMessageDelayed(0, 3000);
                }
                if (needToJumpNext) {
                    // The jump to the next chapter is posted 100 ms later on a new Handler. The
                    // flag is cleared now, so the jump happens once.
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            jumpToChapter(true, false, 0, false,
                                    false);
                        }
                    }.sendEmptyMessageDelayed(0, 100);
                    needToJumpNext = false;
                }
                // isDoubleTapPending is consumed here, after the progress UI has been updated.
                if (isDoubleTapPending) {
                    updateProgressUi();
                    isDoubleTapPending = false;
                }
            }
        };

        adjustScrollHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (autoPlayController != null) {
                    PointF p = null;
                    Object o = msg.obj;
                    if (o != null && o instanceof MotionEvent) {
                        MotionEvent event = (MotionEvent) o;
                        p = new PointF(event.getRawX(), event.getRawY());
                    }
                    // what 0 marks a touch down from touchListener. A message without a
                    // MotionEvent passes a null point.
                    autoPlayController.handleTouch(p, msg.what == 0);
                    textDraw.setRollingPanelVisable(autoPlayController.isPanelVisible());
                }
            }
        };

        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent e) {
                // Masking strips the pointer index bits, so a second finger reports
                // ACTION_POINTER_DOWN and does not match ACTION_DOWN.
                int action = e.getAction() & MotionEvent.ACTION_MASK;
                // A down event while rolling is consumed and handed to adjustScrollHandler. All
                // other events pass on to the view.
                if (action == MotionEvent.ACTION_DOWN && textDraw != null && textDraw.isRollingActive()) {
                    adjustScrollHandler.sendMessage(adjustScrollHandler.obtainMessage(0, e));
                    return true;
                }
                return false;
            }
        };

        commandHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                float density = getResources().getDisplayMetrics().scaledDensity;
                switch (msg.what) {
                    case -8:
                        if (textDraw != null) {
                            textDraw.setJumping(false);
                        }
                        break;
                    case 9: {
                        Object obj = msg.obj;
                        if (obj != null) {
                            boolean isText = obj instanceof String;
                        }
                        break;
                    }
                    case 15: {
                        ChapterChangeListener cl = pageLoader;
                        if (cl != null) {
                            cl.reset();
                        }
                        ReadChapterViewModel vm = getChapterViewModel();
                        // Without a displayed chapter the message ends here, after the listener
                        // reset.
                        BookChapterInfo ci = chapterWarehouse.getDisplayedChapter(true);
                        if (ci == null) {
                            return;
                        }
                        int operation = msg.arg1;
                        // arg1 is a bit set. Bit 1 or bit 4 loads the chapter file, passing arg2
                        // as the last argument, or 5 when arg2 is 0. Bit 2 alone preloads through
                        // ChapterCache. So arg1 = 3 loads, arg1 = 2 preloads, and arg1 = 8 does
                        // nothing.
                        if ((operation & 1) == 1 || (operation & 4) == 4) {
                            loadChapterFile(ci, vm, operation, msg.arg2 != 0 ? msg.arg2 : 5);
                        } else if ((operation & 2) == 2) {
                            ChapterCache.preloadChapter(pendingUrl, ci.chapterIndex, vm, TextViewerActivity.this);
                        }
                        break;
                    }
                    case 11111:
                        reloadHead(true);
                        break;
                    case 11121:
                        reloadContent(true);
                        break;
                    case -6:
                        if (bookPlayer != null) {
                            bookPlayer.hideSettingPanel(false);
                            showListenNotification();
                        }
                        break;
                    case -5:
                        hideJumpTop();
                        textDraw.resetTurnState();
                        break;
                    case -2:
                        // For both -2 and 2, an open status panel is closed first and takes
                        // priority over the bottom menu.
                        if ((bookStatusManager != null) && bookStatusManager.isShowing()) {
                            bookStatusManager.dismiss();
                        } else if (bottomBar.getVisibility() == View.VISIBLE) {
                            hideMenu();
                        }
                        break;
                    case -1:
                        hideJumpBottom();
                        textDraw.resetTurnState();
                        break;
                    case 1:
                        togglePanel();
                        break;
                    case 2:
                        if (bookStatusManager != null && bookStatusManager.isShowing()) {
                            bookStatusManager.dismiss();
                        } else if (bottomBar.getVisibility() != View.VISIBLE) {
                            showBottomMenu();
                        } else {
                            hideMenu();
                        }
                        break;
                    case 5:
                        if (DEBUG_ENABLED) {
                            LogUtil2.logDebug("HEAD_SHOW========================");
                        }
                        showHeader();
                        break;
                    case 6:
                        if (isListenPausePending) {
                            resumeReadState(true);
                        }
                        break;
                    case 3327:
                        updatePercent();
                        break;
                    case 3328:
                        // 3328 runs the init-finished steps first, then refreshes the banner and
                        // lets pageLoader update the chapter.
                        adHandler.sendEmptyMessage(0);
                        refreshBanner();
                        ChapterChangeListener loader = pageLoader;
                        if (loader != null) {
                            loader.updateChapter();
                        }
                        break;
                    case 1111:
                        reloadCurrentChapter();
                        break;
                    case 1112:
                        resumeAutoRoll();
                        break;
                    case 1113:
                        prepareAutoPlay();
                        break;
                    case 100003:
                        if (notePopup != null && notePopup.isShowing()) {
                            notePopup.dismiss();
                            textDraw.setPopWndShowing(false);
                        }
                        break;
                    case 100004:
                        if (notePopup != null && notePopup.isShowing()) {
                            notePopup.dismiss();
                        }
                        break;
                    case 100005:
                        if (notePopup != null && notePopup.isShowing()) {
                            notePopup.dismiss();
                            textDraw.setPopWndShowing(false);
                        }
                        // An open note popup is closed before another is shown, so only one exists
                        // at a time.
                        notePopup = showNotePopup(R.array.text_note_add, ReaderManager.getNoteBean());
                        LogUtil2.logInfo("MSG_OPEN_NOTE_ADD_WINDOW");
                        break;
                    case 100006:
                        if (notePopup != null && notePopup.isShowing()) {
                            notePopup.dismiss();
                            textDraw.setPopWndShowing(false);
                        }
                        notePopup = showNotePopup(R.array.text_note_edit, textDraw.getCurNoteBean());
                        // The popup flag is set only when showNotePopup returned a popup.
                        if (textDraw != null && notePopup != null) {
                            textDraw.setPopWndShowing(true);
                        }
                        break;
                    case 100007:
                        ((String) msg.obj).split(",");
                        break;
                    case 100008:
                        if (bookStatusManager != null) {
                            Object obj = msg.obj;
                            if (obj != null && obj instanceof MotionEvent) {
                                MotionEvent event = (MotionEvent) obj;
                                bookStatusManager.showAt(new PointF(event.getRawX(), event.getRawY()));
                            } else {
                                bookStatusManager.dismiss();
                            }
                        }
                        break;
                    case 100010:
                        // Auto brightness and its menu are turned off. Settings are reapplied only
                        // when system brightness is enabled.
                        readSettings.setAutoBrightness(false);
                        if (bookStatusManager != null) {
                            bookStatusManager.setMenuEnabled(false);
                        }
                        if (ReadSettings.getInstance().isSysBrightnessEnabled()) {
                            applyReadSettings();
                        }
                        break;
                    case 100011:
                        // Dismisses the popup only when pendingUrl is set and is not "0".
                        if ((!TextUtils.isEmpty(pendingUrl)) && (!"0".equals(pendingUrl)) && chapterPopup != null && chapterPopup.isShowing()) {
                            chapterPopup.dismiss();
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        brightnessListener = new BookReadCommon.MenuListener() {
            @Override
            public void onPanelClosed(View anchor) {
                if (textDraw != null) {
                    textDraw.setBrightShow(false);
                }
            }

            @Override
            public void onPanelOpened(View anchor) {
                hideMenu();
                if (textDraw != null) {
                    textDraw.setBrightShow(true);
                }
            }

            @Override
            public void onSliderProgress(View anchor, int value) {
            }

            @Override
            public void onSliderReset() {
            }

            @Override
            public void onSliderTouch(View anchor) {
            }
        };

        bookmarkListener = new BookmarkManager.BookmarkChangeListener() {
            @Override
            public void onBookmarkAdded(View view) {
            }

            @Override
            public void onBookmarkRemoved(View paramAnonymousView) {
            }
        };

        autoScrollListener = new ReadTimerHelper.TimerListener() {
            @Override
            public void onTimerStarted(View paramAnonymousView, boolean isToast, boolean isPrepareAutoScroll) {
                if (textDraw != null) {
                    textDraw.setRollingShow(true);
                }
                // Unless auto scroll is being prepared, the pending auto paging start on
                // timerHandler is cancelled.
                if (!isPrepareAutoScroll && timerHandler != null) {
                    timerHandler.removeMessages(0);
                }
                // runOnUiThread puts the panel change on the main thread, whichever thread reports
                // the timer.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setAutoScrollPanel(true);
                    }
                });
            }

            @Override
            public void onModeChanged(int paramAnonymousInt) {
                // In scroll mode 1 the new mode only toggles rollingEnabled: 1 turns it on and
                // anything else turns it off. Mode 0 takes the new mode as it is. Any other mode
                // is forced to 3.
                if (readSettings.getScrollMode() == 1) {
                    if (paramAnonymousInt == 1) {
                        ReadSettings.getInstance().rollingEnabled = true;
                    } else {
                        ReadSettings.getInstance().rollingEnabled = false;
                    }
                } else if (readSettings.getScrollMode() == 0) {
                    readSettings.setScrollMode(paramAnonymousInt);
                } else {
                    readSettings.setScrollMode(3);
                }
                // The delay is read after the mode above may have changed. A mode still at 0 waits
                // 500 ms; anything else refreshes at once. For example, mode 0 given 2 becomes
                // mode 2 and refreshes immediately.
                baseHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        autoScrolling = true;
                        if (autoPlayController != null) {
                            autoPlayController.setRunning(false);
                        }
                        refreshReadSettings();
                    }
                }, (readSettings.getScrollMode() == 0 ? 500L : 0L));
            }

            @Override
            public void onSpeedChanged(int paramAnonymousInt) {
                textDraw.setSpeed(paramAnonymousInt);
                markChapterLoaded();
            }

            @Override
            public void onTimerStopped(View paramAnonymousView, boolean isToast) {
                stopRolling();
                if (timerHandler != null) {
                    timerHandler.removeMessages(0);
                }
                if (isToast) {
                    showScrollToast(false);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setAutoScrollPanel(false);
                    }
                });
                // Stopping from mode 1 restores savedScrollMode.
                if (readSettings.getScrollMode() == 1) {
                    readSettings.setScrollMode(savedScrollMode);
                }
            }

            @Override
            public void onTimerReset() {
            }

            @Override
            public void onTimerIdle() {
            }
        };

        audioController = new BookPlayerListener() {
            @Override
            public void onSpeakerSelected(int pos) {
                currentPageMode = pos;
                refreshDraw();
            }

            @Override
            public void onPlaybackComplete(boolean needJumpToNext) {
                // Completion is ignored while the setting panel is open and the page has few
                // characters.
                if (bookPlayer != null && bookPlayer.isSettingVisible()) {
                    if (textDraw != null && textDraw.hasFewChars()) {
                        return;
                    }
                }
                // pageAction is 2 when the player is dimmed and 1 otherwise. It is stored in
                // previewReturnPage only if that is still 0.
                int pageAction = bookPlayer != null && bookPlayer.isDimmed() ? 2 : 1;
                if (previewReturnPage == 0) {
                    previewReturnPage = pageAction;
                }
                pendingPageIndex = 0;
            }

            @Override
            public void onPlaybackPaused() {
                // While autoPlayPending is set, a pause keeps both the pending page index and the
                // listen screen flag.
                if (!autoPlayPending) {
                    pendingPageIndex = 0;
                    isListenScreen = false;
                }
            }

            @Override
            public void onPlayStarted() {
            }

            @Override
            public void onPlayStopped() {
            }

            @Override
            public void onNotificationRequested() {
                showListenNotification();
            }

            @Override
            public void onTimerDialogRequested() {
                showDialog(457);
            }

            @Override
            public void onPercentChanged(float f) {
                updateReadProgress(f);
            }

            @Override
            public void onSleepDialogRequested() {
                showDialog(458);
            }

            @Override
            public void onNotificationCancelled() {
                cancelReadNotification();
            }
        };

        clickListenerT4 = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (ReaderUtils.isRepeatedAction(v.getId(), 1500)) {
                    showChapterReady();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };

        toolbarClickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                try {
                    retryCurrentRead();
                } catch (Throwable e) {
                    LogUtil2.logError(e);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };

        lastTouchAction = -1;
        autoScrollCountdown = 0;
        isAutoScrollRunning = false;
        isRefreshPending = false;
        menuTopWizardFlag = 0;

        countdownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Queued copies of this what are dropped first, so only one tick is ever pending.
                countdownHandler.removeMessages(msg.what);
                int what = msg.what;
                if (what == 0) {
                    // one tick of the listen timer per second
                    autoScrollCountdown--;
                    if (autoScrollCountdown > 0) {
                        if (bookPlayer != null && bookPlayer.isSettingVisible()) {
                            bookPlayer.updateCountdown(autoScrollCountdown);
                        }
                        countdownHandler.sendEmptyMessageDelayed(0, 1000L);
                    } else if (autoScrollCountdown == 0) {
                        if (bookPlayer != null) {
                            bookPlayer.updateCountdown(0);
                            bookPlayer.onTimerFinished();
                        }
                        isAutoScrollRunning = false;
                    }
                } else if (what == 1) {
                    countdownHandler.removeMessages(0);
                }
            }
        };

        isBottomMenuShown = true;
        isChapterReady = false;
        isAutoScroll2 = true;

        backClickListener2 = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (readSettings.isDayMode()) {
                    switchToNightMode();
                } else {
                    switchToDayMode();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };

        fontClickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.ll_more_setting || id == R.id.more_setting) {
                    onTypefaceChanged(false);
                } else if (id == R.id.btn_font) {
                    onTypefaceChanged(true);
                } else if (id == R.id.btn_lighting) {
                    applyReadSettings();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };

        retryClickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The click acts only when isRepeatedAction(v.hashCode(), 1000) returns true and
                // the player state is not 2.
                if (!ReaderUtils.isRepeatedAction(v.hashCode(), 1000)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                } else if (bookPlayer != null && bookPlayer.getPlayerState() == 2) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                } else {
                    hideMenu();
                    // With a non-zero orientation mode, outside portrait the screen switches to
                    // the listen view in DEFAULT_MODE and stops here. In portrait the mode is
                    // reset to 0 and playback resumes.
                    if (readSettings.getOrientationMode() != 0) {
                        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                            isListenScreen = true;
                            currentPageMode = DEFAULT_MODE;
                            refreshDraw();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        readSettings.setOrientationMode(0);
                        refreshDraw();
                    }
                    resumeAfterAudioCheck(true);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }
        };

        brightnessSeekListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Brightness follows the slider on every change. The page is refreshed only when
                // the touch ends.
                ReadSettings.getInstance().setBrightness(progress, true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                isChapterReady = true;
                chapterWarehouse.refresh();
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        };

        fontSeekListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean arg2) {
                if (bookStatusManager != null) {
                    try {
                        bookStatusManager.previewProgress(progress);
                        seekBar.setProgress(progress);
                    } catch (Throwable e) {
                        LogUtils.logError(e);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (bookStatusManager != null) {
                    bookStatusManager.commitProgress(seekBar.getProgress());
                }
                // Moving this slider turns system brightness off.
                if (ReadSettings.getInstance().isSysBrightnessEnabled()) {
                    setSysBrightnessEnabled(false);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        };

        chapterClickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                hideMenu();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };

        bottomClickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (!TextUtils.isEmpty(pendingUrl)) {
                    String coverUrl = getBookCoverUrl(pendingUrl, "");
                    if (!TextUtils.isEmpty(coverUrl)) {
                        new File(coverUrl);
                        inBookshelf = false;
                    }
                } else if (!TextUtils.isEmpty(filePath)) {
                    new File(filePath);
                    inBookshelf = false;
                }
                hideMenu();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };

        menuToggleClickListener = new View.OnClickListener() {
            private int tapIndex = -1;

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (!TextUtils.isEmpty(pendingUrl)) {
                    getBookCoverUrl(pendingUrl, "");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };

        buyClickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ReadErrorReportActivity.startReport(
                        TextViewerActivity.this,
                        pendingUrl,
                        getBookTitle(),
                        chapterIndex,
                        getCurrentChapterName());

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };

        bookmarkClickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                try {
                    String primevalUrl = getIntent().getStringExtra("key_primeval_url");
                    String bookId = pendingUrl;
                    TextUtils.isEmpty(TextUtils.isEmpty(bookId) ? getBookIdFromUrl(primevalUrl) : bookId);
                } catch (Exception e) {
                    LogUtils.logError(e);
                }
                hideMenu();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };

        autoPageListener = new PhoneStateReceiver.PhoneStateListener() {
            @Override
            public void onCallIdle() {
                // Each phone state callback acts only when isSpeakingPaused returns true.
                if (bookPlayer != null && bookPlayer.isSpeakingPaused()) {
                    bookPlayer.resumePlay();
                    showListenNotification();
                }
            }

            @Override
            public void onCallOffhook() {
                if (bookPlayer != null && bookPlayer.isSpeakingPaused()) {
                    bookPlayer.pausePlay();
                }
            }

            @Override
            public void onCallRinging() {
                if (bookPlayer != null && bookPlayer.isSpeakingPaused()) {
                    bookPlayer.pausePlay();
                }
            }
        };

        audioFocusListener = new AudioFocusManager.AudioFocusListener() {
            @Override
            public void onFocusGain() {
                if (bookPlayer != null) {
                    bookPlayer.resumePlay();
                    bookPlayer.hideSettingPanel(false);
                    updateListenButton();
                    showListenNotification();
                }
            }

            @Override
            public void onFocusLoss() {
                if (bookPlayer != null) {
                    resumeReadState(true);
                    bookPlayer.pausePlay();
                    showListenNotification();
                }
            }

            @Override
            public void onFocusChanged() {
                // Focus state 2 pauses playback and state 3 restores and resumes the player. Other
                // states are ignored.
                if (getAudioFocusState() == 2) {
                    if (bookPlayer != null) {
                        resumeReadState(true);
                        bookPlayer.pausePlay();
                    }
                } else if (getAudioFocusState() == 3 && bookPlayer != null) {
                    bookPlayer.restorePlayer();
                    bookPlayer.resumePlay();
                    bookPlayer.hideSettingPanel(false);
                    updateListenButton();
                    showListenNotification();
                }
            }
        };

        tagClickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                v.getTag();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
    }
}
