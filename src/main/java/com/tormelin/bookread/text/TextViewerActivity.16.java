package com.tormelin.bookread.text;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.SeekBar;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import chapter.ChapterWrapper;
import com.tormelin.advertise.app.AdPreloadHelper;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.read.Response_8100;
import com.tormelin.bookread.R;
import com.tormelin.bookread.book.BookNote;
import com.tormelin.bookread.lib.util.LogUtil;
import com.tormelin.bookread.lib.util.StringUtils;
import com.tormelin.bookread.note.db.execute.NoteDbExecutor;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.TextParagraph;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.viewmodel.ReadChapterViewModel;
import com.tormelin.bookread.viewmodel.factory.ReadChapterViewModelFactory;
import com.tormelin.commonlib.db.entry.BookRecord;
import com.tormelin.commonlib.db.execute.QueryCallback;
import com.tormelin.commonlib.db.execute.ReadRecordExecutor;
import com.tormelin.content.response.GetBuyChaptersInfoResponse;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.jaygoo.widget.RangeSeekBar;
import app.net.RequestUrlBuilder;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Observer;

public class TextViewerActivity extends ViewerActivity implements com.tormelin.bookread.text.warehouse.PageIndexListener, ActivityUtils.ReaderCallback,
        com.tormelin.bookread.text.readfile.ChapterItemListener, com.tormelin.bookread.util.BookEventNotifier.BookChangeListener, Observer,
        AdPreloadHelper.CountProvider, ViewerCallback, com.tormelin.frame.activity.DynamicSwitchable,
        com.tormelin.bookread.text.textpanel.TextPanelListener {
    public static final int REQUEST_SETTINGS = 3328;
    private static final int DELAY_MS = 500;
    private static final int REQUEST_LOGIN = 462;
    private static final int REQUEST_BUY_CHAPTER = 1236;
    public static final int MSG_SHOW_LOADING = 5;
    public static final int REQUEST_PAY = 1238;
    public static final int MODE_VALUE_SIX = 6;
    public static final int REQUEST_RECHARGE = 1239;
    public static final int REQUEST_ADVERT = 1240;
    public static final int REQUEST_BOOK_DETAIL = 989;
    private static final int REQUEST_CATALOG = 101;
    private static final int MSG_SAVE_PROGRESS = 231;
    private static final int MSG_LOAD_PROGRESS = 232;
    private static final int STATE_NONE = 0;
    public static final int RESULT_CHAPTER_ERROR = -1001;
    public static final int JUMP_NEXT = 1;
    public static final int REQUEST_LISTEN = 1111;
    private static final long CHAPTER_DELAY_MS = 200L;
    public static final String KEY_FILE_PATH = "filepath";
    public static final int ERROR_NO_CONTENT = -2;
    public static final String READ_USER_DO_ACTION_FORMAT = "ndaction:readuserdo(%s?actionid=40019&bookid=%s,34)";
    public static final int JUMP_CATALOG = 3;
    public static final String KEY_LISTEN_BOOK = "listen_book";
    public static final int ERROR_LOCKED = -3;
    public static final int NOTIFICATION_ID = 1111;
    public static final int JUMP_BOOKMARK = 4;
    public static final int ERROR_DOWNLOAD = -4;
    public static final int ERROR_PARSE = -6;
    private static final int REQUEST_SHARE = 4301;
    private static final int REQUEST_SHARE_RESULT = 4302;
    public static final int JUMP_PARAGRAPH = 9;
    public static final int MIN_FONT_SIZE = 12;
    public static final String EXTRA_BUTTON_ID = "ButtonId";
    public static final int BUTTON_PLAY_PAUSE = 2;
    public static final int REQUEST_CHARGE = 100003;
    public static final int REQUEST_UNLOCK = 100005;
    public static final int REQUEST_SUBSCRIBE = 100006;
    public static final int REQUEST_AUTO_BUY = 178;
    private static final boolean DEBUG_ENABLED = com.tormelin.commonlib.AppContext.DEBUG;
    public static final String BUTTON_CLICK_ACTION = com.tormelin.commonlib.AppContext.getPackagePrefix()
            + "com.tormelin.notifications.intent.action.ButtonClick";
    private ReadChapterViewModelFactory viewModelFactory;
    private com.tormelin.common.recharge.RechargeHelper rechargeManager;
    private String chapterSource;
    public BookProgressHelper bookProgressHelper;
    private HttpHelper httpHelper;
    com.tormelin.bookread.text.advertise.AdvertiseManager advertiseManager;
    private String cachedTitle;
    private String cachedBookId;
    private com.tormelin.ump.ConsentManager consentCallback;
    TextViewBannerHolder bannerHolder;
    private Runnable delayedChapterLoad;
    private ImageView imageView;
    private int pendingPage;
    private float lastPercent;
    private com.tormelin.bookread.ReadDataManager bookDisplay;
    private com.tormelin.bookread.common.BookmarkManager bookmarkManager;
    com.tormelin.bookread.text.warehouse.PageWarehouse2 chapterWarehouse;
    private BroadcastReceiver dynamicReceiver;
    private ReadingTimeAccumulator readingTimer;
    private boolean chapterLoaded;
    public boolean autoPaging;
    public TextDraw textDraw = null;
    private long readLocation = 0L;
    private volatile boolean autoScrolling = false;
    private RangeSeekBar progressSeekBar = null;
    private Animation animation = null;
    private int noteBtnHeight = -1;
    private boolean bottomBarDismissed = false;
    private com.tormelin.bookread.lib.bookplayer.ListenModeController bookPlayer = null;
    public int jumpState = 0;
    private String cachedFilePath = null;
    com.tormelin.bookread.setting.ReadSettings readSettings;
    private long startTime;
    private String pendingAction;
    private Handler handler;
    Handler countdownHandler;
    View.OnClickListener adClickListener;
    private View.OnClickListener menuClickListener;
    private View.OnClickListener jumpClickListener;
    private View.OnClickListener toolbarClickListener;
    private View.OnClickListener settingClickListener;
    private Handler bannerHandler;
    private Handler loadHandler;
    private Handler progressHandler;
    private Handler commandHandler;
    private com.tormelin.bookread.common.BookReadCommon.MenuListener menuListener;
    private com.tormelin.bookread.common.ReadTimerHelper.TimerListener timerListener;
    com.tormelin.bookread.lib.bookplayer.BookPlayerListener audioController;
    private View.OnClickListener shareClickListener;
    private int timeIdx;
    private int timeCount;
    private boolean timerSetting;
    private boolean timerPaused;
    private int timeInit;
    Handler timerCountHandler;
    private boolean menuShowing;
    private boolean settingShowing;
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener;
    private View.OnClickListener catalogClickListener;
    private View.OnClickListener listenClickListener;
    View.OnClickListener noteClickListener;

    private void showDefaultInterface() throws Throwable {
        showCommonInterface(false);
    }

    private void onPageStart() {
    }

    /**
     * TextDraw有效性判断
     *
     * @return false：无效。true：有效
     */
    private final boolean isTextDrawValid() {
        TextDraw draw = textDraw;
        // A draw counts as valid only if it exists and canTurnSimple() is false.
        return draw != null && !draw.canTurnSimple();
    }

    private void onFlagChanged(int flag) {
        switch (flag) {
            case MSG_SHOW_LOADING:
                textDraw.setHEshow(true);
                break;
            default:
                break;
        }
    }

    private void onPageEnd() {
    }

    /**
     * 检查网络
     */
    private Boolean checkNetworkAvailable() {
        return com.tormelin.net.utils.NetworkUtils.isAvailable();
    }

    private void prepareBuyChapters(BookChapterInfo currentBookChapterInfo,
            ArrayList<GetBuyChaptersInfoResponse.BuyChapterFromAd> buyChapterFromAds) {
        checkChapterExpire(currentBookChapterInfo, buyChapterFromAds);
    }

    private void finishWithDefaultAction() {
        finishIfFromBrowser(0);
    }

    private void jumpToChapterIndex(int chapterIndex, int chapterBuyType) {
        openChapterByIndex(chapterIndex, chapterBuyType, null);
    }

    /**
     * 字号限制在12到30之间
     */
    private int clampFontSize(float size) {
        // The value is rounded first and then clamped to 12..30. For example, 11.4 becomes 12, and
        // 30.5 rounds to 31 and becomes 30.
        int temp = Math.round(size);
        if (temp > 30)
            temp = 30;
        else if (temp < 12)
            temp = 12;
        return temp;
    }

    private void loadChapter(BookChapterInfo bookChapterInfo) {
        loadChapterWithRetry(bookChapterInfo, 0);
    }

    private void onPageResumed() {
    }

    /**
     * 清理消息队列
     *
     * @param handler
     */
    private void clearHandler(Handler handler) {
        if (handler != null) {
            // Passing null removes every pending callback and message of this handler. A null
            // handler is ignored.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void autoLoadChapter(boolean isAutoScroll, int autoPlayBook, boolean isNeedAnim, boolean forceLoadNextChapter) {
        jumpToNextChapter(true, isAutoScroll, autoPlayBook, isNeedAnim, forceLoadNextChapter);
    }

    /**
     * 章节数据首次变化后移除监听
     */
    private void observeChapterDataOnce(ReadChapterViewModel viewModel) {
        // The observer removes itself on the first value, so onChapterDataReady runs once per call
        // even if the chapter data changes again later.
        viewModel.getChapterData().observe(this, new androidx.lifecycle.Observer<ChapterWrapper>() {
            @Override
            public void onChanged(ChapterWrapper chapterWrapper) {
                getChapterViewModel().getChapterData().removeObserver(this);
                onChapterDataReady();
            }
        });
    }

    private void loadChapterFromDb(final int chapterIndex, final OnlineHanderObject handerObject) {
        // The saved offset for this chapter is copied into handerObject before loading. With no
        // record, the offset already in handerObject is kept. The chapter index is stored in
        // handerObject as part of the load call.
        ReadRecordExecutor.getInstance().queryReadRecord(bookId, chapterIndex, new QueryCallback<BookRecord>() {
            @Override
            public void onComplete(BookRecord record) {
                ReadChapterViewModel model = getChapterViewModel();
                if (record != null) {
                    handerObject.offset = record.offset;
                }
                model.loadChapterAt(handerObject.chapterIndex = chapterIndex, handerObject, new ReadChapterViewModel.JumpCallback() {
                    @Override
                    public void complete() {
                        // When the jump completes, the waiting state is cleared on whatever draw
                        // is current at that moment, and skipped if there is none.
                        TextDraw draw = textDraw;
                        if (draw != null) {
                            draw.setWaiting(false);
                        }
                    }
                });
            }
        });
    }

    /**
     * 自动滚屏线程
     */
    private void startAutoScrollThread() {
        // Runs the whole auto-scroll session on an IO pool thread, so every view change is posted
        // back through handlers or runOnUiThread. The session ends when autoScrolling turns false,
        // textDraw turns null, the book runs out of pages, or an exception is thrown.
        com.tormelin.net.utils.NetExecutors.io().execute(new Runnable() {

            @Override
            public void run() {
                TextDraw draw = textDraw;
                if (draw != null) {
                    // The offset is cast to int and then widened back to long, so a -1 from the
                    // draw stays -1 for the end-of-chapter check below.
                    readLocation = (int) draw.getNextLineOffset();
                }
                // Outside page-turn mode 1, a -1 offset means the chapter is already scrolled to
                // its end. Command 1 goes to commandHandler and no session is started, so
                // onAutoScrollChanged(true) is never posted.
                if (readSettings.getPageTurnMode() != 1 && readLocation == -1L) {
                    // 滚动完该章
                    commandHandler.sendEmptyMessage(1);
                    return;
                }
                try {
                    int skipPixel = 1;
                    int skipMillis = readSettings.getAutoScrollSpeed();
                    int readMode = readSettings.getAutoScrollMode();
                    boolean hasMorePage = true;
                    // Starting with chapterLoaded set makes the first pass of the loop read the
                    // speed and work out the step size. Setting it again later makes the loop
                    // recompute them.
                    chapterLoaded = true;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onAutoScrollChanged(true);
                        }
                    });

                    // autoScrolling is volatile because this worker thread reads it while other
                    // code clears it to stop the session.
                    while (autoScrolling) {
                        if (chapterLoaded) {
                            skipMillis = readSettings.getAutoScrollSpeed();
                            // readMode is read once before the loop, so a mode change only takes
                            // effect in a new session. The speed is re-read each time
                            // chapterLoaded is set.
                            if (readMode == 0) {
                                // 纵向，根据速度重新计算移动像素
                                int[] results = computeScrollSteps(skipMillis);
                                skipMillis = results[1];
                                skipPixel = results[0];
                            } else {
                                skipPixel = 1;
                            }

                            chapterLoaded = false;
                        }

                        // The wait is split into 100 ms sleeps with a stop check after each one,
                        // so a stop request is seen within about 100 ms. For example, 350 ms gives
                        // three 100 ms sleeps and then one 50 ms sleep.
                        int skipMillis2 = skipMillis / 100;
                        int millis = skipMillis % 100;
                        for (int i = 0; i < skipMillis2; i++) {
                            Thread.sleep(100);

                            if (textDraw == null || !autoScrolling) {
                                return;
                            }
                        }
                        if (millis != 0) {
                            Thread.sleep(millis);
                        }

                        if (textDraw == null || !autoScrolling) {
                            return;
                        }
                        // Message 0 goes to bannerHandler once per step, before the text moves.
                        bannerHandler.sendEmptyMessage(0);

                        switch (readMode) {
                            case 0:
                                hasMorePage = textDraw.scrollByDistance2(skipPixel);
                                break;
                            case 1:
                                // A zero offset keeps the previous skipPixel. A -1 offset marks
                                // the end of the chapter.
                                int nextOffset = (int) textDraw.getNextLineOffset();
                                if (nextOffset != 0) {
                                    skipPixel = nextOffset;
                                }
                                if (DEBUG_ENABLED) {
                                    LogUtil.d("skipPixel:" + skipPixel);
                                }

                                if (skipPixel != -1) {
                                    // The line height is covered in three moves: moveX, then
                                    // skipPixel*20/45, then the remainder, which always add up to
                                    // skipPixel. For 45 px the moves are 20, 20 and 5. For 9 px,
                                    // move1 is 4 and is raised to the 5 px floor, so the moves are
                                    // 5, 4 and 0. Each partial move stops the step early if the
                                    // draw reports no more pages.
                                    int move1 = skipPixel * 20 / 45;
                                    int moveX = move1 >= 5 ? move1 : 5;
                                    int min = skipPixel - moveX - skipPixel * 20 / 45;
                                    hasMorePage = textDraw.autoScrollMove(moveX);
                                    if (!hasMorePage) break;

                                    Thread.sleep(120);

                                    hasMorePage = textDraw.autoScrollMove(skipPixel * 20 / 45);
                                    if (!hasMorePage) break;

                                    Thread.sleep(100);

                                    hasMorePage = textDraw.scrollByDistance2(min);
                                } else {
                                    // Same end-of-chapter command as at the start of the session.
                                    // The loop then stops because hasMorePage is false.
                                    commandHandler.sendEmptyMessage(1);
                                    hasMorePage = false;
                                }

                                break;
                            case 2:
                                hasMorePage = textDraw.canScrollNext();
                                Thread.sleep(100);
                                break;
                            case 3:
                                hasMorePage = textDraw.scrollPage(false);
                                Thread.sleep(100);
                                break;
                            default:
                                // An unknown mode ends the session after this pass instead of
                                // looping without moving.
                                autoScrolling = false;
                                break;

                        }
                        if (!hasMorePage) {
                            // 当前章滚完且后面还有章节时继续滚屏
                            BookChapterInfo chapter = chapterWarehouse.getDisplayedChapter(true);
                            int chaptercount = getChapterViewModel().getChapterData().getValue().getChapterCount();
                            if (chapter != null && !chapter.hasPreview() && chapter.chapterIndex < chaptercount) {
                                hasMorePage = true;
                            }
                        }
                        if (!hasMorePage) {
                            break;
                        }
                    }

                } catch (Exception e) {
                    LogUtil.d(e);
                } finally {
                    // The finally block always runs, including on early returns and exceptions. It
                    // clears autoPaging and tells the UI thread that auto-scroll has stopped.
                    autoPaging = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onAutoScrollChanged(false);
                        }
                    });
                }
            }
        });
    }

    private void checkChapterExpire(BookChapterInfo chapterInfo,
            ArrayList<GetBuyChaptersInfoResponse.BuyChapterFromAd> buyChapters) {
        // Returning false from queueIdle removes the idle handler, so the expiry check runs once,
        // the next time the main message queue goes idle.
        addIdleTask(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                handleChapterExpire(chapterInfo, buyChapters, 0);
                return false;
            }
        });
    }

    private void loadPreChapter(boolean isNeedAnim, boolean forceLoadPreChapter) {
        jumpToPrevChapter(true, isNeedAnim, forceLoadPreChapter);
    }

    private void dismissMenu() {
        hideMenu(true);
    }

    private void onBookNoteChanged(BookNote bookNoteBean) {
    }

    private void showPreviousPage() {
        turnToPreviousPage(false);
    }

    private void openChapter(BookChapterInfo bookChapterInfo) {
        openChapterAt(bookChapterInfo, false);
    }

    private void showNextPage() {
        turnToNextPage(false);
    }

    private void openChapterAt(BookChapterInfo bookChapterInfo, boolean jumpto) {
        jumpToChapter(bookChapterInfo, jumpto, 0L);
    }

    private void onPageRefresh() {
    }

    private void selectChapter(BookChapterInfo currentBookInfo) {
        loadChapterContent(currentBookInfo, false);
    }

    private void openLink(String href, final String caption) {
    }

    public String getBookCoverPath(String filePath) {
        return null;
    }

    public String getLocalBookPath(String bookid) {
        return null;
    }

    public void seekToChapter(int index) {
        seekToChapterIndex(index);
    }

    public boolean isAtPageBottom() {
        TextDraw draw = textDraw;
        // Reports the draw's locked state, and false when there is no draw.
        return draw == null ? false : draw.isLocked();
    }

    public boolean hasBookId() {
        return !StringUtils.isEmpty(bookId);
    }

    public String getBookTitle() {
        return bookName;
    }

    public boolean isCompressedBook() {
        // True when the path has any one of these four extensions.
        return hasFileExtension(".epub") || hasFileExtension(".chm") || hasFileExtension(".rar") || hasFileExtension(".zip");
    }

    /**
     * 当前模式是否为播书模式
     */
    public boolean isPlayingBookMode(int isPlayBook) {
        // Modes 1 and 2 count as book playing whatever the listen-mode setting is. Any other value
        // falls back to the listen-mode check.
        return isPlayBook == 1 || isPlayBook == 2 || com.tormelin.bookread.util.ReaderUtils.isListenMode(this);
    }

    public boolean isSupportedBook() {
        return true;
    }

    public boolean isTimerPaused() {
        return timerPaused;
    }

    public boolean isTimerSetting() {
        return timerSetting;
    }

    public boolean isBookIdSet() {
        return !TextUtils.isEmpty(bookId);
    }

    protected String getBookCoverUrl(String bookID, String bookName) {
        return null;
    }

    public boolean isAutoScrolling() {
        return autoScrolling;
    }

    public boolean isFeatureEnabled() {
        return true;
    }

    public void onUrlLoaded(String url) {
    }

    public ReadChapterViewModel getChapterViewModel() {
        return getViewModel(ReadChapterViewModel.class, viewModelFactory);
    }

    public void updateChapterView(final BookChapterInfo bookChapterInfo) {
    }

    public void resetChapterBuyType() {
        setChapterBuyType(0);
    }

    public int getTimeCount() {
        return timeCount;
    }

    void refreshChapterPurchase(BookChapterInfo currentBookChapterInfo) {
        updateChapterPurchase(currentBookChapterInfo, false);
    }

    public int getTimeIdx() {
        return timeIdx;
    }

    public int getTimeInit() {
        return timeInit;
    }

    public void postDelayedTick() {
        // Each call queues one tick 1000 ms later on timerCountHandler. Calling it twice before
        // the tick runs queues two ticks.
        timerCountHandler.sendEmptyMessageDelayed(0, 1000L);
    }

    /**
     * 基于回调的章节加载
     */
    public void loadChapterWithListener(BookChapterInfo bookChapterInfo, ChapterChargeHelper.ChargeDataCallback listener) {
        loadChapterPreview(bookChapterInfo, listener, 0);
    }

    void onListenUrl(String url) {
    }

    @Override
    protected void startAsyncLoad() {
        super.startAsyncLoad();
    }

    @Override
    public boolean isDynamicEnabled() {
        return com.tormelin.bookread.setting.ReadSettings.getInstance().isDynamicEnabled();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected HttpHelper getCall() {
        return httpHelper;
    }

    @Override
    public String getPageId() {
        return "10007";
    }

    @Override
    public int getCount() {
        return 3;
    }

    public void setTimerPaused(boolean isPouseTimer) {
        timerPaused = isPouseTimer;
    }

    public void setTimerSetting(boolean isSetTiming) {
        timerSetting = isSetTiming;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        return super.onTrackballEvent(ev);
    }

    public void setTimeCount(int currentTime) {
        timeCount = currentTime;
    }

    public void setTimeIdx(int timeIdx) {
        this.timeIdx = timeIdx;
    }

    public void pauseReadingTimer() {
        readingTimer.setPaused(true);
    }

    public void setTimeInit(int totalTime) {
        timeInit = totalTime;
    }

    public void resumeReadingTimer() {
        readingTimer.setPaused(false);
    }

    public void applyPadding(int[] padding, View chapterContentViewPager) {
        // The order of View.setPadding is left, top, right, bottom, so padding must hold at least
        // four values in that order.
        chapterContentViewPager.setPadding(padding[0], padding[1], padding[2], padding[3]);
    }

    public void refreshPageCache() {
        chapterWarehouse.refresh();
    }

    public void applyReadSettings() {
        setSysBrightnessEnabled(com.tormelin.bookread.setting.ReadSettings.getInstance().isSysBrightnessEnabled());
    }

    /**
     * 屏幕监听
     */
    private class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Turning the screen off ends any running auto-scroll.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                stopAutoScroll();
            }
        }
    }

    /**
     * 通知栏听书按钮
     */
    public class ButtonClickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BUTTON_CLICK_ACTION)) {
                int buttonId = intent.getIntExtra(EXTRA_BUTTON_ID, 0);
                switch (buttonId) {
                    // Button 2 toggles playback. Player state 2 pauses and returns to reading.
                    // Otherwise playback resumes only if the speaker is not shown. The
                    // notification is refreshed in every case, even with no player.
                    case 2:
                        if (bookPlayer != null) {
                            if (getBookPlayerState() == 2) {
                                bookPlayer.pausePlay();
                                resumeReadState(true);
                            } else if (!bookPlayer.isSpeakerShown()) {
                                bookPlayer.resumePlay();
                                bookPlayer.hideSettingPanel(false);
                            }
                        }
                        showListenNotification();
                        break;
                    case 3:
                        if (bookPlayer != null) {
                            // Button 3 leaves listen mode if there is a player and always removes
                            // the notification.
                            bookPlayer.exitListenMode();
                        }
                        cancelReadNotification();
                        break;
                    default:
                        break;
                }

            }
        }
    }

    private class ClickState {
        public boolean clicked;

        private ClickState(boolean clicked) {
            this.clicked = clicked;
        }
    }

    /**
     * 笔记弹窗菜单点击处理
     */
    private class NoteMenuClickListener implements com.tormelin.bookread.text.note.NoteMenuPopup.OnItemClickListener {
        private BookNote bookNote;

        public NoteMenuClickListener(BookNote currentBean) {
            bookNote = currentBean;
        }

        @Override
        public void onItemClick(@StringRes int note) {
            String errorText = "";
            BookNote currentNote = this.bookNote;
            if (currentNote == null) {
                return;
            }
            if (note == R.string.readpage_cancelmark_button) {
                // The popup is closed right away. The note list and the draw's note state are
                // updated only after the database delete reports back.
                NoteDbExecutor.getInstance().deleteNote(this.bookNote.getId(), new QueryCallback<Integer>() {
                    @Override
                    public void onComplete(Integer data) {
                        getCurrentBookInfo().removeBookNote(NoteMenuClickListener.this.bookNote);
                        textDraw.refreshNotes();
                        textDraw.setNoteEditing(false);
                        textDraw.setPopWndShowing(false);
                    }
                });
                dismissPopup();
            } else if (note == R.string.book_note_old) {
                editNote();
                dismissPopup();
                textDraw.clearSelection();
            } else if (note == R.string.label_para_comment) {
                TextParagraph paragraph = textDraw.findParagraph(currentNote);
                try {
                    String content = this.bookNote.getNoteContent();
                    if (content != null) {
                        showParagraphComment(paragraph, content);
                    }
                } catch (Exception e) {
                    com.tormelin.commonlib.utils.LogUtils.printException(e);
                }
                dismissPopup();
            } else if (note == R.string.readpage_error_button) {
                try {
                    // If the selected text cannot be read, the report is still sent with an empty
                    // string.
                    StringBuilder builder = textDraw.getSelectedText(currentNote);
                    if (builder != null) {
                        errorText = builder.toString();
                    }
                } catch (Exception e) {
                    com.tormelin.commonlib.utils.LogUtils.printException(e);
                }
                TextParagraph paragraph = textDraw.findParagraph(this.bookNote);
                if (paragraph != null && paragraph.getText() != null) {
                    String url = new RequestUrlBuilder().buildUrl(8100);
                    // An effectively final copy is needed because the anonymous callback below
                    // captures it.
                    String selectedText = errorText;
                    // The error-type list for request 8100 may be served from cache.
                    httpHelper.create().setResponseType(Response_8100.class).setUrl(url).setRequestCode(8100).setUseCache(Boolean.TRUE)
                            .setCallback(new HttpCallback<BaseData<Response_8100>>() {
                        @Override
                        public void onPulled(@Nullable BaseData<Response_8100> ndData) {
                            // Only status 10000 opens the dialog. It is not shown if the activity
                            // is finishing or destroyed by the time the response arrives. Any
                            // other status shows the server's Description as a toast.
                            if (ndData.StatusCode == 10000) {
                                com.tormelin.commonlib.common.BaseDialog<com.tormelin.bookread.text.note.ErrorReportDialog.ViewHolder> dialog =
                                        new com.tormelin.bookread.text.note.ErrorReportDialog(TextViewerActivity.this,
                                                paragraph, ndData.get().errorTypes, selectedText);
                                if (!isFinishing() && !isDestroyed()) {
                                    dialog.show();
                                }
                            } else {
                                com.tormelin.commonlib.common.ToastUtils.showToast(ndData.Description);
                            }
                        }

                        @Override
                        public void onError(int errorCode, @Nullable Throwable t) {
                            com.tormelin.commonlib.common.ToastUtils.showToast(
                                    com.tormelin.commonlib.common.ResourceUtils.getString(com.tormelin.commonlib.R.string.no_net_toast));
                        }
                    }).execute();
                }
                dismissPopup();
            } else if (note == R.string.note_color) {
                dismissPopup();
            }
        }
    }

    /**
     * 文本文件过滤
     */
    public class TextFileFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            // Accepts a file only when its name matches one of the endings in
            // R.array.fileEndingText.
            if (matchesFileEnding(pathname.getName(), R.array.fileEndingText)) {
                return true;
            }
            return false;
        }
    }
}
