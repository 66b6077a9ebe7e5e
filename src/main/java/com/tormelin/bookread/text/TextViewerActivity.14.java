package com.tormelin.bookread.text;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.fenberen.pay.base.GoogleRechargeObservable;
import com.fenberen.pay.base.PayManager;
import com.tormelin.advertise.app.AdPreloadHelper;
import com.tormelin.advertise.app.ColdStateListener;
import com.tormelin.advertise.app.cold.ColdStateManager;
import com.tormelin.bookread.R;
import com.tormelin.bookread.ReadDataManager;
import com.tormelin.bookread.ReaderManager;
import com.tormelin.bookread.TextReadManager;
import com.tormelin.bookread.common.BookReadCommon;
import com.tormelin.bookread.common.BookmarkManager;
import com.tormelin.bookread.common.DialogHelper;
import com.tormelin.bookread.common.view.CommonDialog;
import com.tormelin.bookread.common.view.DragGridView;
import com.tormelin.bookread.lib.bookplayer.ListenModeController;
import com.tormelin.bookread.lib.util.LogUtil2;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.advertise.ReadTaskTimeCompletePopWindow;
import com.tormelin.bookread.text.note.NotePopupWindow;
import com.tormelin.bookread.text.readfile.ChapterItemListener;
import com.tormelin.bookread.text.readfile.PayActionData;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPanelListener;
import com.tormelin.bookread.text.textpanel.WaterMarkPainter;
import com.tormelin.bookread.text.warehouse.PageIndexListener;
import com.tormelin.bookread.text.warehouse.PageTxtReaderCache;
import com.tormelin.bookread.text.warehouse.PageWarehouse2;
import com.tormelin.bookread.util.BookEventNotifier;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.common.data.ContextObjectPoolCenter;
import com.tormelin.common.recharge.RechargeHelper;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.dialog.ConfirmDialog;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.frame.activity.DynamicSwitchable;
import java.io.IOException;
import java.util.Observer;
import prefs.AppPreferences;

/**
 * 文本形式打开打开文件 Activity
 *
 */
public class TextViewerActivity extends ViewerActivity implements
        PageIndexListener, PageBackground.ChangeListener, ChapterItemListener,
        BookEventNotifier.EventListener, Observer, AdPreloadHelper.CountProvider, ChapterInfoProvider,
        DynamicSwitchable, TextPanelListener {

    public static final int AUTO_PLAY_DELAY_MS = 3000;

	public static final int CODE_NO_CHAPTER = -6;

    private final static int FLAG_ONE = 0x01;

    private final static boolean DEBUG = AppContext.DEBUG;

    public int pendingPageIndex;

    public long lastKeyPageTime;

    private ChapterLoader chapterLoader;

    private ExitReadingPopupManager chapterLoader2;

    private RechargeHelper rechargeManager;

    public ButtonClickReceiver buttonClickReceiver;

    DrawerMenuController chapterLoader3;

    public PhoneStateReceiver bookProgressHelper;

    BookChapterController audioPlayerHelper;

    private WaterMarkPainter textPanel;

    private DragGridView dragGrid;

    ReadTaskTimeCompletePopWindow readTaskPopWindow;

    private ColdStateListener adHelper2;

    private NotePopupWindow notePopup;//笔记功能弹窗

    private PopupWindow chapterPopup; // 目录悬浮窗

    PageWarehouse2.PageStamp loadingCallback;

    TextViewBannerHolder bannerHolder;

    private int currentState;

    private RemoveAdPanel buyBannerView;

    private FrameLayout contentContainer;

    private ReadDataManager bookDisplay;

    private BookmarkManager bookmarkManager;

    private DialogHelper dialogHelper;

    private BookReadCommon bookStatusManager;

    PageWarehouse2 chapterWarehouse;

    PageTxtReaderCache chapterCache;

    PayActionData chapterReader;

    protected int currentPageMode;

    private BroadcastReceiver dynamicReceiver;

    private ReadingTimeAccumulator readingTimer;

    public boolean autoPaging;

    public TextDraw textDraw = null;

    /**
     * Volatile so a change made on another thread is seen by the key handlers.
     */
    private volatile boolean autoScrolling = false; // 是否自动阅读中

    private EditText inputEditText = null; // 页面跳转输入框

    private View bottomBar = null;//底部栏

    private View bookmarkAnchorView = null;

    private View jumpHeadView = null;//跳转到顶部

    private View endHintBar = null;

    private boolean canTurnPage = true;

    private ListenModeController bookPlayer = null;

    /**
     * Unboxed by the key handlers. It starts as FALSE, so it is never null unless null is
     * assigned.
     */
    private Boolean initFinished = Boolean.FALSE;

    private boolean autoPlayPending = false;

    ReadSettings readSettings;

    private Runnable exitCallback;

    private boolean audioEnabled;

    private String cachedTitle;

    Handler chapterHandler2;

    View.OnClickListener jumpClickListener;

    int lastTouchX;

    int lastTouchY;

    private Handler adHandler;

    private View.OnClickListener viewClickListener;

    Handler countdownHandler;

    private boolean pendingRefresh;

    private boolean pendingResume;

    private SeekBar.OnSeekBarChangeListener seekBarChangeListener;

    private View.OnClickListener menuClickListener;

    private View.OnClickListener toolClickListener;

    private View.OnClickListener panelClickListener;

    private PhoneStateReceiver.PhoneStateListener autoPageListener;

    /**
     * controller用来启动、暂停、退出播放书籍动作
     */
    public class ButtonClickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BUTTON_CLICK_ACTION)) {
                final int buttonId = intent
                        .getIntExtra("ButtonId", 0);
                // ButtonId 2 toggles play and pause, and 3 exits listening. Any other id is
                // ignored, including the default 0 when the extra is missing.
                switch (buttonId) {
                    case 2: // 启动播放或暂停
                    {
                        if (bookPlayer != null) {
                            // State 2 means playing. Playing pauses and restores the read state.
                            // Otherwise play resumes only when the speaker panel is not shown.
                            if (getBookPlayerState() == 2) { // 正在播放
                                bookPlayer.pausePlay();
                                // 暂停自动翻页
                                resumeReadState(true);
                            } else if (!bookPlayer.isSpeakerShown()) {
                                bookPlayer.resumePlay();
                                bookPlayer.hideSettingPanel(false);
                            }
                        }
                        // 显示听书通知
                        showListenNotification();
                    }
                    break;
                    case 3: // 退出
                    {
                        if (bookPlayer != null) {
                            bookPlayer.exitListenMode();
                        }
                        // 去除听书通知
                        cancelReadNotification();
                    }
                    break;
                }
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 462:
                ConfirmDialog dialog = new ConfirmDialog(this, 0,
                        R.string.hint_exit_bookshelf_tip,
                        R.string.cancel, R.string.confirm);
                // This dialog is shown directly and never returned, so this case ends with null.
                // Showing is skipped once the activity is finishing or destroyed, but the views
                // and listener are still set up.
                if (!isFinishing() && !isDestroyed()) {
                    dialog.show();
                }
                dialog.setupViews();
                dialog.setListener(new ConfirmDialog.Listener() {
                    @Override
                    public void onCancel() {
                        showExitPopup();
                    }

                    @Override
                    public void onConfirm(boolean isDo) {
                        // Confirm runs exitCallback first if one is set. Both buttons then call
                        // showExitPopup.
                        if (exitCallback != null) {
                            exitCallback.run();
                        }
                        showExitPopup();
                    }
                });
                break;
            case 457:
            case 458:
                final int dialogId = id;
                CommonDialog.Builder builder = new CommonDialog.Builder(this);
                builder.setTitle(R.string.title_listen_dialog);
                ScrollView settingLayout = new ScrollView(this);
                TextView textView = new TextView(this);
                textView.setTextColor(getResources().getColor(
                        R.color.common_black));
                textView.setTextSize(20.0F);
                textView.setPadding(10, 10, 10, 10);
                textView.setText(getString(R.string.hint_other_audio_palying));
                textView.setScrollContainer(true);
                settingLayout.addView(textView);
                builder.setView(settingLayout);
                builder.setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                if (dialogId == 457) {
                                    // 停止滚屏
                                    if (readSettings.getTurnPageMode() == 0 && !textDraw.isReadyToTurn())
                                        textDraw.scrollByDistance2((int) textDraw.getFirstLineOffset());
                                    // Page mode is reset to 0 and orientation reapplied only when
                                    // playback starts. When it fails, listen mode is exited and
                                    // the handler returns before dismiss.
                                    if (bookPlayer.startPlay(false, false)) {
                                        currentPageMode = 0;
                                        applyOrientation();
                                        hideListenSetting();
                                    } else {
                                        bookPlayer.exitListenMode();
                                        return;
                                    }
                                } else if (dialogId == 458) {
                                    // Resumes the player if there is one. The listen settings are
                                    // hidden either way.
                                    if (bookPlayer != null)
                                        bookPlayer.resumePlay();
                                    hideListenSetting();
                                }
                                dialog.dismiss();
                            }
                        });

                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                    }
                });
                return builder.create();
            case 456: {
                // Maps the stored orientation to a list position by adding 1 modulo 3, and the
                // click handler below undoes it with +2 modulo 3. For example, orientation 2 gives
                // item 0, and picking item 0 gives mode (0 + 2) % 3 = 2 again.
                int checkItem = (readSettings.getScreenOrientation() + 1) % 3;
                builder = new CommonDialog.Builder(this).setTitle(
                        R.string.screen_orientation).setSingleChoiceItems(
                        R.array.orientation_option, checkItem,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Only currentPageMode is set here, and applyOrientation then acts
                                // on it. Item 1 gives mode 0 and item 2 gives mode 1.
                                TextViewerActivity.this.currentPageMode = (which + 2) % 3;
                                TextViewerActivity.this.applyOrientation();
                            }
                        }).setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.cancel();

                            }
                        });
                return builder.create();
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        // The reader-closed notice goes out before any field is released.
        TextReadManager.instance.notifyReaderClosed();

        if (buyBannerView != null) {
            buyBannerView.release();
            buyBannerView = null;
        }
        if (textPanel != null) {
            textPanel = null;
        }
        if (dialogHelper != null) {
            dialogHelper.dismiss();
            dialogHelper = null;
        }

        if (chapterLoader2 != null) {
            this.chapterLoader2.dismiss(this);
        }
        try {
            // Wrapped so a failure here is only logged and the rest of the teardown still runs.
            this.getReadChapterViewModel().getRequestHolder().cancel();
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
        if (audioEnabled) PayManager.orderFixService("4");
        if(uiHandler!=null){
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (readingTimer != null) {
            readingTimer.stop();
        }
        GoogleRechargeObservable.getInstance().setTempObserver(null);
        if (this.chapterCache != null)
            this.chapterCache.clear();
        if (this.chapterWarehouse != null)
            this.chapterWarehouse.release();
        cancelPendingTask();
        try {
            SharedPreferences pref = AppPreferences.instance.getSharedPreferences("setting",
                    Context.MODE_PRIVATE);
            // commit writes synchronously, so lastVisitPage is already 0 before teardown goes on.
            // The receiver is unregistered in the same try, so a failure there is only logged.
            pref.edit().putInt("lastVisitPage", 0).commit();
            if (this.dynamicReceiver != null)
                unregisterReceiver(this.dynamicReceiver);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }

        ReadDataManager.release(this, bookDisplay);
        if (bookDisplay != null) {
            bookDisplay = null;
        }
        ReaderManager.onReaderDestroyed(this);
        if (adHandler != null)
            adHandler.removeMessages(0);
        if (bookPlayer != null) {
            // The player is stopped here and destroyed further down. Stop comes first.
            bookPlayer.stop(true, false);
        }
        cancelReadNotification();
        if (chapterPopup != null && chapterPopup.isShowing()) {
            chapterPopup.dismiss();
        }
        if (chapterLoader3 != null)
            chapterLoader3.release();
        if (audioPlayerHelper != null)
            audioPlayerHelper.release();
        if (textDraw != null) {
            textDraw.release();
        }
        if (notePopup != null && notePopup.isShowing()) {
            notePopup.dismiss();
        }
        if (bookStatusManager != null) {
            bookStatusManager.release();
            bookStatusManager = null;
        }
        if (bookmarkManager != null)
            bookmarkManager.release();
        if (bookPlayer != null) {
            bookPlayer.destroy(true);
            bookPlayer = null;
        }
        if (inputEditText != null) {
            ReaderUtils.hideSoftInput(inputEditText);
        }

        releaseResources();
        if (buttonClickReceiver != null)
            unregisterReceiver(buttonClickReceiver);
        PageBackground.getInstance().removeListener(this);
        PageBackground.getInstance().release(this);
        ReadActionReceiver.unregister(this);
        if (bookProgressHelper != null)
            unregisterReceiver(bookProgressHelper);
        // Messages 0 and 1 are both removed before the handler is dropped, so no queued countdown
        // runs after destroy.
        if (countdownHandler != null) {
            countdownHandler.removeMessages(0);
            countdownHandler.removeMessages(1);
            countdownHandler = null;
        }
        if (adHelper2 != null) {
            ColdStateManager.removeListener(adHelper2);
            adHelper2 = null;
        }
        ReadPools.scheduleClearPools();
        BookEventNotifier.unregister(this);
        GoogleRechargeObservable.getInstance().deleteObserver(this);
        try {
            // Dismissal errors are swallowed so the remaining releases still happen.
            if (this.readTaskPopWindow != null) {
                readTaskPopWindow.dismiss();
                readTaskPopWindow = null;
            }
        } catch (Throwable e) {
        }
        if (bannerHolder != null) {
            this.bannerHolder.destroy();
            this.bannerHolder = null;
        }
        if (chapterLoader != null) {
            this.chapterLoader.release();
            this.chapterLoader = null;
        }
        if (dragGrid != null) {
            dragGrid = null;
        }
        if (bookmarkAnchorView != null && jumpClickListener != null) {
            bookmarkAnchorView.setOnClickListener(null);
            jumpClickListener = null;
            bookmarkAnchorView = null;
        }
        if (rechargeManager != null) {
            rechargeManager.release();
            rechargeManager = null;
        }
        releaseHandlers();
        ContextObjectPoolCenter.onDestroy(this);
        // Everything this activity registered or holds is released before super.onDestroy. Only
        // contentContainer is cleared after it.
        super.onDestroy();
        if (contentContainer != null) {
            contentContainer = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (DEBUG)
            LogUtil2.d("onKeyDown:" + keyCode + event);

        // The menu key is swallowed while an auto play is pending.
        if (keyCode == KeyEvent.KEYCODE_MENU && autoPlayPending) {
            return true;
        }
        // Returns false before the player sees the key, so this screen never handles the headset
        // button.
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) { // 屏蔽耳机按键
            return false;
        }
        // The player gets the first chance at every other key. If it consumes the key, nothing
        // else runs.
        if (bookPlayer != null && bookPlayer.onKeyDown(keyCode, event)) {
            return true;
        } else if (keyCode != KeyEvent.KEYCODE_VOLUME_UP // 声音增加
                && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN // 声音减少
                && !initFinished && pendingPageIndex != 0) {
            Toaster.postLongRes(R.string.display_end_listening);
            pendingPageIndex = 0;
            playbookEnabled = false;
        }
        // While canTurnPage is true, every key that gets this far is consumed, and none of the
        // menu, volume, D-pad or back handling below runs.
        if (canTurnPage) {
            return true;
        } else if (jumpHeadView.getVisibility() == View.VISIBLE) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                View quickJumpUp = findViewById(R.id.jumpi_head);
                if (quickJumpUp != null)
                    quickJumpUp.performClick();
                hideJumpTop();
                return true;
            } else {
                hideJumpTop();
            }
        } else if (endHintBar.getVisibility() == View.VISIBLE) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                View quickJumpDown = findViewById(R.id.jumpi_end);
                if (quickJumpDown != null)
                    quickJumpDown.performClick();
                hideJumpBottom();
                return true;
            } else {
                hideJumpBottom();
            }
        } else if (autoScrolling || autoPaging) {
            if (keyCode != KeyEvent.KEYCODE_VOLUME_UP
                    && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
                this.stopAutoPlay(true);
                return true;
            }
        }
        // Menu key: the player panel, note popup and other popups are closed first. A visible
        // status panel is hidden without returning, so the bottom-bar checks still run. The key is
        // always consumed.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (bookPlayer != null && bookPlayer.closePanel()) {
                return true;
            }
            if (this.bookStatusManager != null && bookStatusManager.isShowing())
                bookStatusManager.hide();
            else if (notePopup != null && notePopup.isShowing()) // 有悬浮窗
            {
                notePopup.dismiss();
                this.textDraw.setPopWndShowing(false);
                return true;
            }
            if (this.dismissPopup())
                return true;

            if (bottomBar.getVisibility() == View.VISIBLE
                    || bookmarkAnchorView.getVisibility() == View.VISIBLE)
                // 底部菜单显示时，主菜单无效
                this.loadCurrentChapter();
            else if (findViewById(R.id.LinearLayoutListener) != null
                    && findViewById(R.id.LinearLayoutListener).getVisibility() == View.VISIBLE) {
                hideListenSetting();
            } else
                this.showBottomMenu();

            return true;
        }

        // A volume key pressed during a page animation goes to the base class instead of starting
        // another turn.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                && (textDraw != null && textDraw.isAnimating()))
            return super.onKeyDown(keyCode, event);

        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // When volume-key paging is off, the key is left unhandled so it keeps its normal
            // volume role.
            if (!ReadSettings.getInstance().isVolumeKeyTurnPage())
                return false;
            // 音量键上一页
            if ((textDraw != null && textDraw.isAnimating())
                    || (initFinished == false) || playbookEnabled == true) {
                return true;
            }
            if (bookPlayer != null && bookPlayer.closePanel()) {
                return true;
            }
            if (notePopup != null && notePopup.isShowing()) { // 有悬浮窗
                notePopup.dismiss();
                this.textDraw.setPopWndShowing(false);
                return true;
            }
            if (this.dismissPopup())
                return true;
            // With the bottom menu showing, the key is not consumed here and falls through to the
            // base class.
            if (bottomBar.getVisibility() != View.VISIBLE) {
                // 未显示底部菜单
                try {
                    long now = System.currentTimeMillis();
                    // 连按禁止
                    if (now - this.lastKeyPageTime > 200) {
                        this.lastKeyPageTime = now;
                        int feedbackIndex = readSettings.getTurnPageMode();
                        // Turn mode 0 scrolls instead of flipping. Flip mode does nothing on the
                        // first page.
                        if (feedbackIndex == 0) {
                            this.textDraw.scrollToPrevious();
                        } else if (!this.textDraw.isFirstPage()) {
                            this.textDraw.turnToPrevious();
                        }
                    }
                } catch (IOException e) {
                    LogUtil2.d(e);
                }
                return true;
            }
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (!ReadSettings.getInstance().isVolumeKeyTurnPage())
                return false;
            // 音量键下一页
            if ((textDraw != null && textDraw.isAnimating()) || (initFinished == false)
                    || playbookEnabled == true) {
                return true;
            }
            if (bookPlayer != null && bookPlayer.closePanel()) {
                return true;
            }
            if (notePopup != null && notePopup.isShowing()) { // 有悬浮窗
                notePopup.dismiss();
                this.textDraw.setPopWndShowing(false);
                return true;
            }
            if (this.dismissPopup())
                return true;
            if (bottomBar.getVisibility() != View.VISIBLE) {
                // 禁止连续跳页
                try {
                    long now = System.currentTimeMillis();
                    // 连按禁止
                    if (now - this.lastKeyPageTime > 200) {
                        this.lastKeyPageTime = now;
                        int feedbackIndex = readSettings.getTurnPageMode();
                        // Turn mode 0 scrolls. Flip mode does nothing on the last page.
                        if (feedbackIndex == 0) {
                            this.textDraw.scrollToNext();
                        } else if (!this.textDraw.isLastPage()) {
                            this.textDraw.turnToNext(false);
                        }
                    }
                } catch (Exception e) {
                    LogUtil2.d(e);
                }
                return true;
            }
        }
        // The right key does not return here, so after turning it still reaches super.onKeyDown.
        // Unlike volume down, it has no last-page check and no 200 ms limit.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (this.bottomBar.getVisibility() != View.VISIBLE) {
                this.textDraw.getStateList().clear();

                int feedbackIndex = readSettings.getTurnPageMode();
                if (feedbackIndex == 0) {
                    this.textDraw.scrollToNext();
                } else {
                    this.textDraw.turnToNext(false);
                }
            }
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (this.bottomBar.getVisibility() != View.VISIBLE) {
                this.textDraw.getStateList().clear();

                try {
                    int feedbackIndex = readSettings.getTurnPageMode();
                    if (feedbackIndex == 0) {
                        this.textDraw.scrollToPrevious();
                    } else {
                        this.textDraw.turnToPrevious();
                    }
                } catch (IOException e) {
                    LogUtil2.d(e);
                }

                // The left key is consumed only when the bottom bar is hidden. Otherwise it goes
                // to the base class.
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (bookPlayer != null && bookPlayer.closePanel()) {
                return true;
            }
            if (notePopup != null && notePopup.isShowing()) { // 有悬浮窗
                notePopup.dismiss();
                this.textDraw.setPopWndShowing(false);
                return true;
            }
            if (this.dismissPopup())
                return true;
            if (this.bookStatusManager != null && bookStatusManager.isShowing())
                bookStatusManager.hide();
            else if (bottomBar.getVisibility() == View.VISIBLE) {
                this.loadCurrentChapter();
            } else if (findViewById(R.id.LinearLayoutListener) != null
                    && findViewById(R.id.LinearLayoutListener).getVisibility() == View.VISIBLE) {
                hideListenSetting();
            } else {
                // 禁止快速跳离
                if (checkClickInterval(800L)) {
                    // HTC One X 上先取消全屏，再延迟处理
                    if (android.os.Build.MODEL.equals("HTC One X")) {
                        // On this model the window first leaves fullscreen. The exit is deferred
                        // by sending message 0 to chapterHandler2 after 50 ms, instead of calling
                        // handleExit directly.
                        this.getWindow().addFlags(
                                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                        chapterHandler2.sendEmptyMessageDelayed(0, 50);
                    } else {
                        handleExit();
                    }
                }
            }
            // Back is always consumed, so the base class never handles it on its own.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Volume key-up is always consumed and never reaches the base class, even when volume
        // paging is off.
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
                || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onLanguageChange() {
        super.onLanguageChange();
        // Rebuilt after the base class handles the change, so the menu labels follow the new
        // language.
        initMenuGrid();
    }

}
