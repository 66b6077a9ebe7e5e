package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import androidx.annotation.Nullable;
import com.fenberen.pay.base.GoogleRechargeObservable;
import com.fenberen.pay.base.PayHelper;
import com.tormelin.advertise.app.AdColdTimer;
import com.tormelin.advertise.app.AdPreloadHelper;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.read.Response200184;
import com.tormelin.bookread.R;
import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.close.BookCloseHelper;
import com.tormelin.bookread.common.BookReadCommon;
import com.tormelin.bookread.common.BookmarkManager;
import com.tormelin.bookread.common.ReadTimerHelper;
import com.tormelin.bookread.lib.bookplayer.ListenModeController;
import com.tormelin.bookread.lib.util.LogHelper;
import com.tormelin.bookread.returnpush.ReturnPushManager;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.setting.read.TipTask;
import com.tormelin.bookread.text.advertise.AdvertiseHelper;
import com.tormelin.bookread.text.advertise.ReadTaskTimeCompletePopWindow;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ChapterItemListener;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPanelListener;
import com.tormelin.bookread.text.warehouse.PageIndexListener;
import com.tormelin.bookread.text.warehouse.PageWarehouse2;
import com.tormelin.bookread.util.BookEventNotifier;
import com.tormelin.bookread.viewmodel.ReadChapterViewModel;
import com.tormelin.bookread.viewmodel.factory.ReadChapterViewModelFactory;
import com.tormelin.common.ChapterLoader;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.recharge.RechargeHelper;
import com.tormelin.commonlib.DebugConfig;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.content.response.GetBuyChaptersInfoResponse;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.frame.FrameUtils;
import com.tormelin.frame.UiThreadHelper;
import com.tormelin.frame.activity.DynamicSwitchable;
import com.tormelin.net.utils.NetExecutors;
import com.tormelin.netprotocol.Response200185;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Observer;

public class TextViewerActivity extends ViewerActivity implements PageIndexListener,
        PageBackground.BackgroundListener,
        ChapterItemListener,
        BookEventNotifier.BookChangeListener,
        Observer,
        AdPreloadHelper.CountProvider,
        ViewerCallback,
        DynamicSwitchable,
        TextPanelListener {

    private static final int MSG_CODE_460 = 460;
    public static final int REQUEST_RECHARGE = 1239;
    public static final int REQUEST_CODE_1 = 1;
    public static final int REQUEST_CODE_2 = 2;
    public static final int AUTO_PLAYBOOK_VOICE = 2;
    public static final String MARK_BOOK_ID_KEY = "markBookId";
    public static final String CHAPTER_INDEX_KEY = "chapterIndex";
    public static final String CHAPTER_ID_KEY = "chapterId";
    public static final String CHAPTER_NAME_KEY = "chapterName";
    public static Bundle pendingBundle3;
    public static final int JUMP_STATE_MINUS_6 = -6;
    private static final int REQUEST_CODE_PAY = 4302;
    private static final int STATE_IDLE = 0;
    public static final int MSG_CODE_100006 = 100006;
    public static final int REQUEST_LOGIN2 = 100007;
    public static final int REQUEST_CODE_LOGIN_RESULT = 100008;
    public static final int MSG_CODE_100011 = 100011;

    private static final boolean DEBUG_ENABLED = DebugConfig.isDebug;

    public int pendingPageIndex;
    private ReadChapterViewModelFactory viewModelFactory;
    private ReadDataManager readDataManager;
    private RechargeHelper rechargeManager;
    private ReturnPushManager returnPushManager;
    private HttpHelper httpHelper;
    AdvertiseHelper advertiseHelper;
    private String contractPeriod;
    ReadTaskTimeCompletePopWindow readTaskPopWindow;
    private AdColdTimer.ColdStateListener adHelper2;
    private LinearLayout bottomBarLayout;
    private PageWarehouse2.PageStamp loadingCallback;
    private FrameLayout contentContainer;
    private float lastPercent;
    private BookmarkManager bookmarkManager;
    private BookReadCommon bookStatusManager;
    PageWarehouse2 chapterWarehouse;
    private ReadTimerHelper autoPlayController;
    private Runnable pendingRunnable;
    private ReadingTimeAccumulator readingTimer;
    public boolean autoPaging;
    public TextDraw textDraw = null;
    private View bookmarkAnchorView = null;
    private Animation animation = null;
    private SparseBooleanArray paidChapters = new SparseBooleanArray();
    private ListenModeController bookPlayer = null;
    public int jumpState = 0;
    private Boolean initFinished = Boolean.FALSE;
    private boolean autoPlayPending = false;
    private boolean skipLoadPending = false;
    private int previewReturnPage;
    ReadSettings readSettings;
    private Handler timerHandler;
    private Handler commandHandler;
    private BookReadCommon.MenuListener brightnessListener;
    private BookmarkManager.BookmarkChangeListener bookmarkListener;
    private ReadTimerHelper.TimerListener autoScrollListener;
    private View.OnClickListener toolbarClickListener;
    private int lastTouchAction;
    Handler countdownHandler;
    private boolean isBottomMenuShown;
    private boolean isBottomBarShown;
    private boolean isAutoScroll2;
    private View.OnClickListener retryClickListener;
    private View.OnClickListener fontClickListener;
    private SeekBar.OnSeekBarChangeListener brightnessSeekListener;
    private View.OnClickListener menuClickListener;
    private BookCloseHelper closeHelper;

    public void reloadChapter(boolean reloadCurrentChapter) {
        // Weak references keep the pending load from holding this activity alive after it closes.
        final WeakReference<TextViewerActivity> activityRef = new WeakReference<>(this);
        reloadChapterWithCallback(reloadCurrentChapter, new ReadChapterViewModel.LoadCallback() {

            @Override
            public void onSuccess() {
                TextViewerActivity instance = activityRef.get();
                if (null == instance) {
                    return;
                }

                if (ActivityUtils.isActivityInvalid(instance)) {
                    return;
                }

                if (null != instance.chapterWarehouse && null != instance.textDraw) {
                    // Downloads are cancelled before the jump, which reopens the displayed chapter
                    // at the same text offset.
                    instance.chapterWarehouse.cancelDownload();

                    instance.jumpToChapter(instance.chapterWarehouse.getDisplayedChapter(true), true, instance.textDraw.getActualOffset());
                }
            }
        });
    }

    public void reloadChapterWithCallback(boolean reloadCurrentChapter, ReadChapterViewModel.LoadCallback callback) {
        ReadChapterViewModel viewModel = getChapterViewModel();
        final WeakReference<TextViewerActivity> activityRef = new WeakReference<>(this);
        viewModel.reloadChapters(currentChapterIndex, new ReadChapterViewModel.LoadCallback() {
            @Override
            public void onSuccess() {
                TextViewerActivity activity = activityRef.get();
                if (activity == null) {
                    return;
                }
                // Page text is cleared before the caller's callback runs, and the list-reloaded
                // hook runs after it.
                activity.clearPageText();
                if (callback != null) {
                    callback.onSuccess();
                }
                activity.onChapterListReloaded();
            }
        }, true);
        // resetChapterBuyType runs as soon as the reload is requested, not when it finishes.
        if (reloadCurrentChapter) {
            resetChapterBuyType();
        }
    }

    public void switchRealPath(String strPath) {
        if (null != chapterWarehouse) {
            chapterWarehouse.cancelDownload();
        }

        // Reload order: pending downloads are cancelled, the new path and the current paragraph
        // offset are stored, then message 1 is posted. isReloading is set only when a handler
        // exists to post to.
        jumpState = -4;
        realPath = strPath;

        if (textDraw != null) {
            loadingCallback = new PageWarehouse2.PageStamp();
            loadingCallback.paragraphOffset = (textDraw.getCurrentParagraphOffset());
            loadingCallback.useOffset = (true);
        }

        // The preview return page is consumed once and then reset to 0.
        pendingPageIndex = previewReturnPage;
        previewReturnPage = 0;
        Handler handler = viewerHandler;
        if (handler != null) {
            handler.sendEmptyMessage(1);
            isReloading = true;
        }
    }

    public GetBuyChaptersInfoResponse.BuyChapterFromAd findBuyChapterFromAd(String chapterId,
            ArrayList<GetBuyChaptersInfoResponse.BuyChapterFromAd> buyChapterFromAds) {
        if (TextUtils.isEmpty(chapterId)) {
            return null;
        }

        for (GetBuyChaptersInfoResponse.BuyChapterFromAd ad : buyChapterFromAds) {
            // The numeric id is compared as a string. For example, 123 matches "123" but not
            // "0123". A null or empty chapterId returns null; the list itself must not be null.
            if (chapterId.equals(String.valueOf(ad.chapterId))) {
                return ad;
            }
        }

        return null;
    }

    public void reportCurrentChapterStatus(int chapterStatus) {
        BookChapterInfo currentChapterInfo = getCurrentChapter();
        if (null == currentChapterInfo) {
            return;
        }

        reportChapterStatus(currentChapterInfo, chapterStatus);
    }

    @Override
    protected boolean openNextChapterFile(boolean needAutoPaging, int autoFlag) {
        if (isPlayingBookMode(autoFlag)) {
            // In book-playing mode the end is reached only when there is neither a next file nor a
            // next entry.
            if (nextFile == null && nextEntry == null) {
                onReachEnd();
                return false;
            }

            if (null != textDraw) {
                // The offset is stored before saveReadingProgress so the saved progress includes
                // the current position.
                readOffset = ((int) (textDraw.getActualOffset()));
            }
            saveReadingProgress();
            File file = nextFile;
            // A next entry with no next file is also treated as the end here.
            if (null == file) {
                Toaster.showToast(R.string.textBrowser_label_isEnd);
                onReachEnd();
                return false;
            }
            if (matchesFileType(file.getAbsolutePath(), R.array.fileEndingText)) {
                startTextViewer(nextFile.getAbsolutePath(), null, needAutoPaging, 0, autoFlag);
            }
            return true;
        }

        return super.openNextChapterFile(needAutoPaging, autoFlag);
    }

    public void sendBuyMessage(int chapterBuyType) {
        // Calls rejected by checkInterval for this buy type (interval 1000) are dropped.
        if (!ClickUtils.checkInterval(chapterBuyType, 1000)) {
            return;
        }

        if (commandHandler != null) {
            Message message = new Message();
            message.what = 15;
            // Bit 0x2 is always set on the buy type before it is queued. For example, type 0x80 is
            // sent as 0x82 and type 0 as 0x2.
            message.arg1 = (chapterBuyType | 2);
            commandHandler.sendMessage(message);
        }
    }

    public void redrawTextDraw() {
        if (textDraw != null) {
            textDraw.redrawPages();
        }
    }

    @Override
    protected void onReachEnd() {
        super.onReachEnd();
        clearDefaultPage(-1);
    }

    void checkChapterPayment(BookChapterInfo chapterInfo, boolean moneyInCorrect) {
        // Each chapter index is handled only on its first call; repeat calls return at once.
        Boolean paid = paidChapters.get(chapterInfo.chapterIndex);
        if (null != paid && paid) {
            return;
        }

        paidChapters.put(chapterInfo.chapterIndex, true);
        // The balance is refreshed only when moneyInCorrect is set.
        if (moneyInCorrect) {
            UserManager.getInstance().refreshBalance();
        }
        resetChapterBuyType();
    }

    public void invalidateIfReady() {
        if (textDraw.hasPages2()) {
            if (DEBUG_ENABLED) {
                // logs the current stack trace in debug builds
                try {
                    // throw null raises a NullPointerException, whose stack trace is the one
                    // printed.
                    throw null;
                } catch (Throwable e) {
                    LogHelper.printError(e);
                }
            }
            textDraw.invalidate();
        }
    }

    @Override
    public void initFromIntent(Bundle savedInstanceState, Intent intent) {
        if (textDraw != null) {
            textDraw.stopChapterLoad();
        }

        setIntent(intent);
        releaseViews();

        String newBookId = intent.getStringExtra("bookId");
        // getExtras() is dereferenced directly, so the intent must carry extras.
        chapterIndex = (intent.getExtras().getInt(CHAPTER_INDEX_KEY, 0));

        // The case-insensitive test means a different book id, not just a changed case, triggers
        // the switch. Old jobs, downloads and the reading timer are stopped before the new factory
        // and observer are set up.
        if (!TextUtils.isEmpty(newBookId) && !newBookId.equalsIgnoreCase(bookId)) {
            BaseViewModel viewModel;
            // Errors while getting or cancelling the old view model are only logged, so the book
            // switch always goes on.
            try {
                viewModel = obtainViewModel(ReadChapterViewModel.class, viewModelFactory);
            } catch (Exception e) {
                LogUtils.logError(e);
                viewModel = null;
            }
            if (viewModel != null) {
                try {
                    viewModel.jobs.cancel();
                } catch (Exception e) {
                    LogUtils.logError(e);
                }
            }
            if (null != chapterWarehouse) {
                chapterWarehouse.cancelDownload();
            }
            currentChapterIndex = chapterIndex;
            bookId = newBookId;
            viewModelFactory = createViewModelFactory();
            if (null != readingTimer) {
                readingTimer.stopReading();
            }
            observeChapterViewModel();
        }
        super.initFromIntent(savedInstanceState, intent);

        readSourceFromIntent(intent);
        initFinished = Boolean.FALSE;
        initialFinishedReset();
        initRecharge();
        refreshStatePanel();

        if (extras.getBoolean("ro", false)
                || (from != null && (from.equals("chapteractivity") || from.equals("online")))) {
            chapterIndex = (extras.getInt("chapterIndex"));
            siteId = (extras.getString("siteID"));
            bookId = (extras.getString("bookID"));
            initBookIdFromIntent();
            clearPageText();
            siteFlag = (extras.getInt("siteFlag"));
        }

        initPageState();

        if (siteId == null) {
            String path = filePath;
            // The info file sits beside the book file. For example, "/a/b/c.txt" gives
            // "/a/b/info". With no '/', lastIndexOf is -1 and the path becomes plain "info".
            String infopath = path.substring(0, path.lastIndexOf('/') + 1) + "info";
            Book book = Book.load(new File(infopath));
            if (book != null) {
                siteId = (book.getSiteId());
            }
        }

        if (from != null && (from.equals("RARBrowser") || from.equals("history"))) {
            chapterIndex = (extras.getInt("chapterIndex"));
        }

        currentChapterIndex = chapterIndex;
        ReadChapterViewModel chapterViewModel = getChapterViewModel();
        chapterViewModel.prepare(currentChapterIndex, new ReadChapterViewModel.LoadCallback() {
            @Override
            public void onSuccess() {
                observeChapterReady(chapterViewModel);
            }
        });
        // observeChapterReady runs once now and again when prepare succeeds.
        observeChapterReady(chapterViewModel);
        markCurrentChapterPaid();

        if (TextViewerActivity.pendingBundle3 != null) {
            String configSavedPath = TextViewerActivity.pendingBundle3.getString("statePath");
            int configSavedIndex = TextViewerActivity.pendingBundle3.getInt("stateChapterIndex", -100);
            String configSavedName = TextViewerActivity.pendingBundle3.getString("stateChapterName");

            // The three tests are separate alternatives, because && binds tighter than ||. The
            // saved state is dropped when the path differs, the name differs, or the index
            // differs. A bundle with no saved index reads as -100, so it mismatches any chapter
            // index of 0 or more.
            if (!TextUtils.isEmpty(configSavedPath)
                    && !configSavedPath.equals(getIntent().getStringExtra("absolutePath"))
                    || !TextUtils.isEmpty(configSavedName) && !configSavedName.equals(chapterName)
                    || configSavedIndex != chapterIndex) {
                // the saved state belongs to another file, so it is not restored
                TextViewerActivity.pendingBundle3 = null;
            }
        }
        jumpState = getIntent().getIntExtra("key_jump_state", 0);
        // Each manager is created only on the first call and kept across later intents. If one
        // creation throws, the error is logged and the managers after it stay null.
        try {
            if (bookmarkManager == null) {
                bookmarkManager = BookmarkManager.create(this);
                bookmarkManager.setBookmarkListener(bookmarkListener);
                bookmarkManager.setAnchorView(bookmarkAnchorView);
            }
            if (bookStatusManager == null) {
                bookStatusManager = BookReadCommon.create(this, contentContainer);
                bookStatusManager.setMenuListener(brightnessListener);
            }

            if (autoPlayController == null) {
                autoPlayController = ReadTimerHelper.create(this, contentContainer);
                autoPlayController.setTimerListener(autoScrollListener);
            }
        } catch (Throwable e) {
            LogHelper.printError(e);
        }

        // A saved instance state takes precedence over the intent extra.
        if (savedInstanceState != null) {
            autoPaging = savedInstanceState.getBoolean("key_auto_scroll");
        } else {
            autoPaging = getIntent().getBooleanExtra("key_auto_scroll", false);
        }

        // key_auto_playbook is read only on a fresh start with no pending saved state. A value of
        // 2 (AUTO_PLAYBOOK_VOICE) also shows the black cover layout.
        if ((savedInstanceState == null) && (pendingBundle3 == null)) {
            pendingPageIndex = getIntent().getIntExtra("key_auto_playbook", 0);
            if (pendingPageIndex == 2) {
                findViewById(R.id.layout_black).setVisibility(View.VISIBLE);
            }
        } else {
            pendingPageIndex = 0;
        }

        // Any nonzero pending index sets autoPlayPending, which makes dispatchTouchEvent swallow
        // every touch.
        if (pendingPageIndex != 0) {
            autoPlayPending = true;
        } else {
            autoPlayPending = false;
        }

        if (!skipLoadPending) {
            saveReadingProgress();
        }
        syncMenuShow();
    }

    public void cancelTasks() {
        if (chapterWarehouse != null) {
            chapterWarehouse.cancelTasks();
        }
    }

    @Override
    protected void onOffsetChanged(long offset) {
        // The field is copied once so the null check and the calls use the same object.
        TextDraw draw = textDraw;
        if (draw != null) {
            draw.refreshOffset();
            updateReadProgress();
        }
    }

    public void postUiRefresh() {
        if (null != countdownHandler) {
            countdownHandler.sendEmptyMessage(1);
        }
    }

    public void sendMsgCode11() {
        Message message = new Message();
        message.what = (MSG_CODE_100011);
        commandHandler.sendMessage(message);
    }

    public void loadChapterData(final int chapterIndex, int chapterBuyType, PageWarehouse2.PageStamp pageStamp) {
        ReadChapterViewModel viewModel = getChapterViewModel();
        boolean forceReload = false;
        if (ChapterLoader.shouldForceReload(bookId)) {
            forceReload = true;
        } else if ((chapterBuyType & 0x80) == 0x80) {
            forceReload = true;
        }

        final WeakReference<TextViewerActivity> activityRef = new WeakReference<TextViewerActivity>(this);
        viewModel.requestChapter(chapterIndex, 1, forceReload,
                new ReadChapterViewModel.ChapterChangeListener() {
                    @Override
                    public void onChapterLoaded(ChapterDataHolder.ChapterItem chapterItem) {
                        if (chapterItem == null) {
                            return;
                        }
                        // Only the chapter asked for is loaded. A result for another index is
                        // dropped, so a late reply cannot replace the page being requested.
                        if (chapterIndex != chapterItem.chapterIndex) {
                            return;
                        }

                        TextViewerActivity activity = activityRef.get();
                        if (activity == null) {
                            return;
                        }

                        if (activity.isDestroyed()) {
                            return;
                        }

                        try {
                            activity.loadChapterFile(chapterItem, chapterIndex, pageStamp);
                        } catch (Exception e) {
                            LogUtils.logError(e);
                        }
                    }

                    @Override
                    public void onHandlerStatus(OnlineHanderObject handlerStatusData) {

                    }
                });
    }

    @Override
    public void onGoogleRechargeResult(GoogleRechargeObservable.GoogleResult result) {
        showWait();
        final WeakReference<TextViewerActivity> activityRef = new WeakReference<>(this);
        NetExecutors.io().execute(new Runnable() {
            @Override
            public void run() {
                // The pay confirmation runs on an IO thread. Only the UI update is posted back,
                // and only if the activity is still there.
                Response200185 response = PayHelper.requestPayConfirm(result);
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                UiThreadHelper.runOnUi((Activity) activityRef.get(), new Runnable() {
                    @Override
                    public void run() {
                        TextViewerActivity activity = activityRef.get();
                        if (FrameUtils.isActivityGone(activity)) {
                            return;
                        }
                        activity.hideWait();
                        if (response == null) {
                            return;
                        }
                        // A confirmed payment clears every cached chapter and resets the buy type.
                        if (response.isSuc) {
                            ToastUtils.show(response.unlockTitle);
                            ChapterCache.clearAll();
                            activity.resetChapterBuyType();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void openCompressedEntry(boolean needAutoPaging, int jumpState, int autoFlag) {
        if (compressFilePath == null) {
            return;
        }

        // In book-playing mode this activity reinitializes itself from a built intent instead of
        // starting a new one. Entries that are not text files are ignored.
        if (isPlayingBookMode(autoFlag)) {
            if (compressEntryName != null) {
                chapterName = compressEntryName;

                if (matchesFileType(chapterName, R.array.fileEndingText)) {
                    Intent intent = new Intent(TextViewerActivity.this, TextViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "RARBrowser");
                    bundle.putBoolean("key_auto_scroll", needAutoPaging);
                    bundle.putInt("key_auto_playbook", autoFlag);
                    bundle.putInt("key_jump_state", jumpState);
                    bundle.putString("absolutePath", compressFilePath);
                    bundle.putString(CHAPTER_NAME_KEY, chapterName);
                    bundle.putStringArrayList("filePathList", filePathList);
                    bundle.putInt("filePosition", filePosition);
                    bundle.putString("compressFileAbsolutePath", compressFilePath);
                    bundle.putStringArrayList("fileList", fileList);
                    bundle.putInt(CHAPTER_INDEX_KEY, chapterIndex);
                    bundle.putStringArrayList("compressEntryIdList", compressEntryIdList);

                    intent.putExtras(bundle);
                    initFromIntent(null, intent);
                }
            }
        } else {
            super.openCompressedEntry(needAutoPaging, jumpState, autoFlag);
        }
    }

    /**
     * storage needs at least four slots, filled left, top, right, bottom.
     */
    public void savePadding(int[] storage, View v) {
        storage[0] = v.getPaddingLeft();
        storage[1] = v.getPaddingTop();
        storage[2] = v.getPaddingRight();
        storage[3] = v.getPaddingBottom();
    }

    @Override
    public void checkChapterExposure() {
        BookChapterInfo chapter = getChapterInfo();
        if (chapter == null) {
            return;
        }

        if (httpHelper == null){
            return;
        }

        RequestParams.Builder builder = new RequestParams.Builder();
        builder.put("bookId", chapter.bookId);
        builder.put("chapterId", chapter.getChapterId());

        httpHelper.create().responseClass(Response200184.class)
                .protocol(200184)
                .params(builder)
                .ignoreCache(Boolean.TRUE)
                .listener(new HttpCallback<BaseData<Response200184>>() {
            @Override
            public void onPulled(@Nullable BaseData<Response200184> ndData) {
                if (ndData == null) {
                    return;
                }

                // Only status 10000 is acted on. Errors are ignored and the cache is bypassed for
                // this request.
                if (ndData.StatusCode == 10000){
                    Response200184  response = ndData.get();

                    if (response != null && response.isOverExposure){
                        ChapterCache.clearAll();
                        TextViewerActivity.this.chapterWarehouse.refresh();
                    }
                }
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable t) {

            }
        }).request();
    }

    @Override
    protected void startTextViewer(String path, String name, boolean needAutoPaging,
            int jumpState, int autoFlag) {
        // Book-playing mode reuses this activity; otherwise a new viewer is started and this one
        // finishes.
        if (isPlayingBookMode(autoFlag)) {
            Intent intent = new Intent(TextViewerActivity.this, TextViewerActivity.class);
            intent.putExtras(buildChapterBundle(path, name));
            intent.putExtra("key_auto_scroll", needAutoPaging);
            intent.putExtra("key_auto_playbook", autoFlag);
            intent.putExtra("key_jump_state", jumpState);
            initFromIntent(null, intent);
        } else {
            super.startTextViewer(path, name, needAutoPaging, jumpState, autoFlag);
            finish();
        }
    }

    //语音连读按钮
    public void showVoicePlayerAction() {
        String playerAction = String.format("ndaction:tovoiceplayer(id=%s&type=%d)", bookId, 1);
        View v = findViewById(R.id.btn_real_voice);
        if (v != null && v.getTag() != null) {
            playerAction = (String) v.getTag();
        }
    }

    public void onReadTaskFinished() {
        // The first argument is "0" in night mode and "1" otherwise.
        TipTask task = new TipTask(readSettings.isNightMode() ? "0" : "1", "70030000", "7");
        task.run();

        BookReadCommon.refreshImmersive(this);

        isAutoScroll2 = true;
        applyThemeColors();
        refreshReadingState();
        PageBackground.getInstance().reload();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A key press that ends dim mode is consumed and not dispatched further.
        if (bookPlayer != null && bookPlayer.exitDimMode()) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev){
        // While an auto-play start is pending, all touches are consumed before any view sees them.
        if (autoPlayPending) {
            return true;
        }
        if (bookPlayer != null && bookPlayer.onSettingTouch(ev)){
            return true;
        }
        super.dispatchTouchEvent(ev);
        if (textDraw != null && !textDraw.isPagingActive() && !textDraw.isTouchActive()
                && !textDraw.isFlipping()) {
            int action = ev.getAction();
            // ACTION_MASK strips the pointer-index bits, so a multi-touch up is not mistaken for
            // ACTION_UP. The touching flag is cleared only when no paging, touch handling or flip
            // is in progress.
            if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                readSettings.setTouching(false);
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev){
        // Trackball events go to the text panel only when no paging is in progress.
        if (textDraw != null && !textDraw.isPagingActive()) {
            return textDraw.onTrackballEvent(ev);
        }
        return false;
    }
}
