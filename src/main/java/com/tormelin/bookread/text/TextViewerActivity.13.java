package com.tormelin.bookread.text;

import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import androidx.core.content.ContextCompat;
import com.fenberen.pay.base.GoogleRechargeObservable;
import com.tormelin.advertise.app.AdColdTimer;
import com.tormelin.advertise.app.AdInitializer;
import com.tormelin.advertise.app.AdPreloadHelper;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.beandata.read.Response_500431;
import com.tormelin.bookread.R;
import com.tormelin.bookread.ReadDataManager;
import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.common.BookReadCommon;
import com.tormelin.bookread.common.BookmarkManager;
import com.tormelin.bookread.common.ReadSettingsObserver;
import com.tormelin.bookread.common.ReadTimerHelper;
import com.tormelin.bookread.common.ReadViewHelper;
import com.tormelin.bookread.lib.bookplayer.BookPlayerListener;
import com.tormelin.bookread.lib.bookplayer.ListenModeController;
import com.tormelin.bookread.lib.readfile.ChapterFileReader;
import com.tormelin.bookread.lib.util.LogUtil2;
import com.tormelin.bookread.lib.util.StringUtils;
import com.tormelin.bookread.returnpush.ReturnPushManager;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.advertise.AdvertiseManager;
import com.tormelin.bookread.text.advertise.ReadAdPresenter;
import com.tormelin.bookread.text.advertise.ReadPageTaskPanel;
import com.tormelin.bookread.text.readfile.ChapterItemListener;
import com.tormelin.bookread.text.readfile.PayParaView;
import com.tormelin.bookread.text.textpanel.BookLocaleHelper;
import com.tormelin.bookread.text.textpanel.ReadStatusPanel;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPanel;
import com.tormelin.bookread.text.textpanel.TextPanelHelper;
import com.tormelin.bookread.text.textpanel.TextPanelListener;
import com.tormelin.bookread.text.textpanel.TimeBatteryMonitor;
import com.tormelin.bookread.text.textpanel.WaterMarkPainter;
import com.tormelin.bookread.text.warehouse.PageIndexListener;
import com.tormelin.bookread.text.warehouse.PageTxtReaderCache;
import com.tormelin.bookread.text.warehouse.PageWarehouse2;
import com.tormelin.bookread.util.BookEventNotifier;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.bookread.viewmodel.factory.ReadChapterViewModelFactory;
import com.tormelin.common.data.ContextObjectPoolCenter;
import com.tormelin.common.data.ObjectFactory;
import com.tormelin.common.data.ObjectFactoryHelper;
import com.tormelin.common.recharge.RechargeHelper;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.TestConfig;
import com.tormelin.content.response.ReadPageActivityInfo;
import com.tormelin.extend.HttpHelper;
import com.tormelin.frame.ActivityChecker;
import com.tormelin.frame.activity.DynamicSwitchable;
import com.tormelin.frame.inflate.AsyncViewStub;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Observer;

/**
 * Reader screen for text books. onCreate wires the page view, the chapter drawer, the ad, task and
 * recharge panels, and the broadcast receivers. Much of the secondary setup is put off to idle
 * tasks so the first page can show sooner.
 */
public class TextViewerActivity extends ViewerActivity implements PageIndexListener, PageBackground.BackgroundListener, ChapterItemListener, BookEventNotifier.BookChangeListener, Observer, AdPreloadHelper.CountProvider, ChapterInfoProvider, DynamicSwitchable, TextPanelListener {

    private static final int FLAG_ONE = 1;
    private static final int REQUEST_CODE_BOOK_DETAIL = 457;
    public static final int REQUEST_CODE_PAY = 1237;
    public static final String KEY_FILE_PATH = "filepath";

    private static final int STATE_IDLE = 0;
    public static final int REQUEST_LOGIN2 = 100007;
    public static final int REQUEST_CODE_LOGIN_RESULT = 100008;
    public static final int REQUEST_CODE_CHAPTER_BUY = 178;

    public static final int ERROR_CODE_NETWORK = -3;
    public static final int ERROR_CODE_SERVER = -12;
    public static final int CODE_NO_CHAPTER = -6;
    private static final boolean DEBUG_ENABLED = AppContext.isDebug;
    public TextDraw textDraw = null; // 绘制文字 和 页面
    private RelativeLayout contentLayout = null;
    private View bookmarkAnchorView = null;
    private Animation animation = null;
    private static final int STATE_LOADING2 = 1;
    public int pendingPageIndex;
    private Bundle pendingBundle = null;
    public static Bundle pendingBundle3 = null;
    private Bundle pendingBundle2 = null;
    private boolean isListenScreen = false;
    private ListenModeController bookPlayer = null;
    BookPlayerListener bookPlayerListener;

    private ReadChapterViewModelFactory viewModelFactory;
    private ReadSettingsController chapterLoader;
    private ExitReadingPopupManager chapterLoader2;

    public int jumpState = 0;
    private boolean autoPlayPending = false;
    public boolean initialized2 = false;
    private boolean fromRabbitMq = false;
    private long startTime;
    private boolean needToJumpNext;

    private RechargeHelper rechargeManager;
    private ReadPageTaskPanel adController;
    private String chapterSource;

    private boolean autoBuyEnabled;
    private TimeBatteryMonitor panelLifecycleListener;
    private ReturnPushManager returnPushManager;

    DrawerMenuController chapterLoader3;
    public PhoneStateReceiver bookProgressHelper;

    BookChapterController audioPlayerHelper;

    private WaterMarkPainter textPanel;
    private HttpHelper httpHelper;
    private ReadAdPresenter advertiseHelper;
    TextViewBannerHolder bannerHolder;
    private ReadTimerHelper autoPlayController;
    private ReadingTimeAccumulator readingTimer;
    AdvertiseManager advertiseManager;
    private AdColdTimer.ColdStateListener adHelper2;
    private TextPanelHelper textPanelHelper2;
    private FrameLayout contentContainer;
    private BookReadCommon bookStatusManager;
    private BookmarkManager bookmarkManager;
    PageWarehouse2 chapterWarehouse;
    protected int currentPageMode;
    ReadSettings readSettings;
    PageTxtReaderCache chapterCache;
    private ReadSettingsObserver dialogHelper;
    public boolean autoPaging;
    private boolean contentChanged;
    private float lastPercent;
    private ReadDataManager bookDisplay;
    private Runnable pendingRunnable;
    private boolean isAutoScroll2;
    ChapterChangeListener pageLoader;

    private DialogInterface.OnClickListener dialogClickListener;

    private BookReadCommon.MenuListener brightnessListener;
    private BookmarkManager.BookmarkChangeListener bookmarkListener;
    private ReadTimerHelper.TimerListener autoScrollListener;
    private TimeBatteryMonitor.TimeBatteryListener batteryListener;
    private View.OnClickListener toolbarClickListener;
    private View.OnClickListener retryClickListener;
    private View.OnClickListener chapterClickListener;
    private View.OnClickListener buyClickListener;
    private PhoneStateReceiver.PhoneStateListener autoPageListener;
    private ReadDataManager.ReadDataListener playerControlListener;

    View.OnClickListener adClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Taken before any other work, so the measured start also covers theme, super.onCreate and
        // inflation.
        startTime = System.currentTimeMillis();
        if (!TestConfig.getInstance().isEnabled()) {
            // FLAG_SECURE blocks screenshots and screen recording of the reading window. It is
            // left off only when the test config is enabled.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            LogUtil2.d("creating....................");
        }
        httpHelper = HttpHelper.Companion.getClient();
        // The theme has to be set before super.onCreate and setContentView, or it does not apply
        // to this window.
        setTheme(android.R.style.Theme_Black_NoTitleBar);//无标题

        super.onCreate(savedInstanceState);

        // PayParaView instances for this activity come from this pool. create() without a context
        // returns null, so new views only come from create(Context), which inflates the pay layout
        // with no parent.
        ContextObjectPoolCenter.register(this, PayParaView.class, new ObjectFactory<PayParaView>() {

            @Override
            public PayParaView create() {
                return null;
            }

            @Override
            public PayParaView create(Context context) {
                return (PayParaView) LayoutInflater.from(context).inflate(R.layout.layout_chapter_pay, null);
            }

            @Override
            public void release(PayParaView object) {
                ObjectFactoryHelper.recycle(this, object);
            }
        }, 10);

        this.initialized2 = true;

        AdInitializer.init();
        this.readSettings = ReadSettings.getInstance();

        // The typeset mode is a static setting of ChapterFileReader. It must be set before any
        // chapter is read or laid out below.
        int typeset = ResourceExtractor.getBoolean2(R.bool.typeset_chinese) ? 3 : 4;
        ChapterFileReader.setTypesetMode(typeset);

        View contentView = null;
        // Inflation and setup are tried twice. If the second attempt also fails, the activity
        // finishes and returns before any field below is set, so later code can rely on
        // contentView being non-null.
        try {
            contentView = View.inflate(this, R.layout.textbrowser, null);
            ReadViewHelper.setup(contentView);
        } catch (Exception e1) {
            LogUtil2.d(e1);
            try {
                contentView = View.inflate(this, R.layout.textbrowser, null);
                ReadViewHelper.setup(contentView);
            } catch (Exception e2) {
                LogUtil2.d(e2);
                finish();
                return;
            }
        }

        this.chapterLoader3 = new DrawerMenuController(this);
        // The banner and reading-time callbacks can outlive the activity. They reach it only
        // through this weak reference and return early once it is gone or invalid.
        WeakReference<TextViewerActivity> activityRef = new WeakReference<>(this);
        BookChapterController.ChapterHolder chapterHolder = new BookChapterController.ChapterHolder() {
            @Override
            public View createView(Context context) {
                return LayoutInflater.from(context).inflate(R.layout.book_category, null);
            }
        };

        audioPlayerHelper = new BookChapterController(this, chapterHolder, new BookChapterController.ReadDataListener() {
            @Override
            public void onCatalogItemSelected(BookCatalog.BookDataListener data) {
                // The handler is read and null-checked when the catalog item is picked. The drawer
                // then closes 100 ms later.
                Handler runner2 = TextViewerActivity.this.handler;
                if (runner2 != null) {
                    runner2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (null != chapterLoader3) {
                                chapterLoader3.closeDrawer();
                            }
                        }
                    }, 100);
                }
            }
        });
        // The drawer view wraps contentView, and it is what gets set as the content. So
        // attachMenuHolder must run before setContentView.
        View drawerView = this.chapterLoader3.attachMenuHolder(contentView, chapterHolder);
        this.chapterLoader3.refreshScrim();
        this.audioPlayerHelper.applyStoredDayMode();

        if (savedInstanceState != null) {
            pendingBundle = savedInstanceState;
        }

        // pendingBundle2 is only touched when the static pendingBundle3 exists. It takes that
        // bundle on a restore and is cleared on a fresh launch.
        if (pendingBundle3 != null) {
            if (savedInstanceState == null) {
                pendingBundle2 = null;
            } else {
                pendingBundle2 = pendingBundle3;
            }
        }
        currentPageMode = this.readSettings.getPageMode();

        // When the restored state was in listen-screen mode, the orientation is not applied here.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isListenScreen", false)) {
            isListenScreen = true;
        } else {
            applyOrientation();
        }

        try {
            setContentView(drawerView);
        } catch (Exception e) {
            AnalyticsReporter.reportException(e);
            finish();
            return;
        }
        // findViewById only works after setContentView, so the banner and every view lookup below
        // must stay after it.
        this.bannerHolder = new TextViewBannerHolder((AsyncViewStub) findViewById(R.id.banner_ad_panel),
                new TextViewBannerHolder.AdCloseListener() {
                    @Override
                    public void onAdClosed() {
                        TextViewerActivity activity3 = (TextViewerActivity) activityRef.get();
                        if (ActivityChecker.isInvalid(activity3))
                            return;
                        activity3.setupBuyBanner();
                    }
                });

        this.bookPlayer = new ListenModeController(this, bookPlayerListener);

        // 初始化控件
        initViews();

        contentView.setFocusable(true);

        // Without a file path there is nothing to open. The activity finishes here, before any
        // receiver, idle task or listener is registered.
        if (filePath == null) {
            finish();
            return;
        }

        if (readSettings.needResetTypeset()) {
            TextPanel.clearTypeset2();
        }

        // 通过参数获取章节
        if (this.extras != null && this.extras.getBoolean("ro", false) ||
                ("chapteractivity".equals(this.fromSource) ||
                        "online".equals(this.fromSource))) {
            if (this.extras != null) {

                this.chapterIndex = this.extras.getInt("chapterIndex");
                clearPageText();

                this.bookIdCache = this.extras.getString("siteID");
                this.pendingUrl = this.extras.getString("bookID");

                this.retryCount = this.extras.getInt("siteFlag");

            }
            initBookIdFromIntent();
        } else if (StringUtils.isEmpty(getIntent().getStringExtra("key_primeval_url"))
                && ("RARBrowser".equals(this.fromSource) || "history".equals(this.fromSource))) {
            this.chapterIndex = this.extras.getInt("chapterIndex");
            clearPageText();
        }
        // This runs on every path, so this value replaces any chapterIndex read in the branches
        // above.
        this.chapterIndex = this.extras.getInt("chapterIndex");
        initBookIdFromIntent();

        BookLocaleHelper.setBookId(this.pendingUrl);

        TextDraw.PageChangeListener pageChangeListener = new TextDraw.PageChangeListener() {
            @Override
            public void onPageChanged(int width, int height) {
                // Size changes can arrive before chapterWarehouse is built a few lines below,
                // hence the null check.
                if (chapterWarehouse != null) {
                    chapterWarehouse.onSizeChanged(width, height);
                }

                PageBackground.getInstance().setSize(width, height);
            }

        };
        textDraw = (TextDraw) findViewById(R.id.text_draw);

        textPanel = new WaterMarkPainter();
        textDraw.setWaterMarkPaintHelper(textPanel);
        textDraw.setPageSwitchListener(pageLoader = new ChapterChangeListener(this));
        textDraw.setSizeChangeListener(pageChangeListener);
        bookPlayer.setTextDraw(textDraw);

        chapterCache = new PageTxtReaderCache();

        // The warehouse needs both textDraw and chapterCache, so it is created only after both
        // exist.
        chapterWarehouse = new PageWarehouse2(this, this, textDraw, chapterCache);

        refreshSettings();

        syncMenuShow();

        contentLayout = (RelativeLayout) findViewById(R.id.textbrowseview);

        refreshStatePanel();
        refreshStateBanner();
        this.panelLifecycleListener = new TimeBatteryMonitor(this);
        this.panelLifecycleListener.setListener(batteryListener);
        initPanelViews();
        // Idle handlers run once the main queue has no pending messages, and returning false
        // removes them after one run. The activity may already be finishing by then, so each one
        // checks that first.
        addIdleTask(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if ((isDestroyed()) || isFinishing())
                    return false;

                try {
                    bookmarkManager = BookmarkManager.create(TextViewerActivity.this);
                    bookmarkManager.setListener(bookmarkListener);
                    bookmarkManager.attachView(bookmarkAnchorView);

                    bookStatusManager = BookReadCommon.create(TextViewerActivity.this, contentContainer);
                    bookStatusManager.setMenuListener(brightnessListener);

                    autoPlayController = ReadTimerHelper.create(TextViewerActivity.this, contentContainer);
                    autoPlayController.setTimerListener(autoScrollListener);
                } catch (Throwable e) {
                    LogUtil2.d(e);
                }

                return false;
            }
        });

        registerScreenReceiver();
        ReadActionReceiver.register(this);

        this.textPanelHelper2 = new TextPanelHelper();

        if (extras != null) {
            fromRabbitMq = extras.getBoolean("isFromRabbitMq", false);
        }

        markCurrentChapterPaid();

        // The book id is read from a file named "info" in the same directory as the chapter file.
        // For example, "/a/b/c.txt" gives "/a/b/info". A path without '/' gives just "info".
        if (bookIdCache == null && !TextUtils.isEmpty(filePath)) {// 获取bookId
            Book book2 = Book.fromFile(new File(filePath.substring(0, filePath
                    .lastIndexOf('/') + 1) + "info"));
            if (book2 != null) {
                this.bookIdCache = book2.getId();
            }
        }

        bookmarkOffset = this.chapterIndex;

        // -1 means no seek target was set, so it defaults to the current chapter.
        if (pendingSeek == -1) {
            pendingSeek = chapterIndex;
        }

        // On a fresh launch auto scroll comes from the intent. On a restore it comes from the
        // saved state.
        boolean auto = false;
        if (savedInstanceState == null) {
            auto = getIntent().getBooleanExtra("key_auto_scroll", false);
        } else {
            auto = savedInstanceState.getBoolean("key_auto_scroll");
        }

        autoPaging = auto;

        // && binds tighter than ||. Auto paging is turned off when ReaderUtils blocks it, or when
        // it was on but pendingBundle3 lacks the flag. In both cases the flag is then written into
        // pendingBundle3.
        if (autoPaging && pendingBundle3 != null && !pendingBundle3.getBoolean("key_auto_scroll", false) || ReaderUtils.isAutoScrollBlocked(TextViewerActivity.this)) {
            autoPaging = false;
            if (pendingBundle3 != null) {
                pendingBundle3.putBoolean("key_auto_scroll", true);
            }
        }

        // The jump request from the intent is only honoured on a fresh start or while loading is
        // unfinished. A restore of finished state gets 0, so the jump does not repeat.
        if ((savedInstanceState == null && pendingBundle3 == null) || !finishedLoading) {
            jumpState = getIntent().getIntExtra("key_jump_state", 0);
        } else {
            jumpState = 0;
        }

        // A leftover static bundle that does not match this activity's saved state is dropped.
        if (pendingBundle3 != null && !isSameSavedState(pendingBundle3)) {
            pendingBundle3 = null;
        }
        if (jumpState != 0) {
            finishedLoading = false;
        }

        // A value of 2 also shows the black cover layout.
        if ((savedInstanceState == null && pendingBundle3 == null) || playbookEnabled) {
            pendingPageIndex = this.getIntent().getIntExtra("key_auto_playbook", 0);
            if (pendingPageIndex == 2) {
                findViewById(R.id.layout_black).setVisibility(View.VISIBLE);
            }
        } else {
            pendingPageIndex = 0;
        }

        // When present and non-zero, the bookshop extra replaces the value read above, under the
        // same fresh-start-or-playbook rule.
        if (getIntent().getIntExtra("key_auto_playbook_from_bookshop", 0) != 0) {
            if ((savedInstanceState == null && pendingBundle3 == null) || playbookEnabled) {
                pendingPageIndex = this.getIntent().getIntExtra("key_auto_playbook_from_bookshop", 0);
            } else {
                pendingPageIndex = 0;
            }
        }

        // Any non-zero value turns on playbook mode and marks auto play as pending.
        if (pendingPageIndex != 0) {
            playbookEnabled = true;
            autoPlayPending = true;
        }

        // A jump opens without the window transition animation.
        if (jumpState != 0) {
            overridePendingTransition(0, 0);
        }

        needToJumpNext = getIntent().getBooleanExtra("need_to_jump_next", false);

        registerButtonReceiver();

        addIdleTask(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if ((isDestroyed()) || isFinishing())
                    return false;

                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.PHONE_STATE");
                bookProgressHelper = new PhoneStateReceiver();
                bookProgressHelper.setPhoneStateListener(autoPageListener);
                ContextCompat.registerReceiver(TextViewerActivity.this, bookProgressHelper, filter, ContextCompat.RECEIVER_EXPORTED);

                // From here on bookIdCache is never null. A missing id becomes the empty string.
                if (bookIdCache == null)
                    bookIdCache = "";

                bookDisplay = new ReadDataManager();
                bookDisplay.setListener(playerControlListener);
                ReadDataManager.register(TextViewerActivity.this, bookDisplay, playerControlListener);
                dialogHelper = new ReadSettingsObserver(TextViewerActivity.this);
                dialogHelper.setListener(new ReadSettingsObserver.SettingsListener() {
                    @Override
                    public void onOpened() {

                    }

                    @Override
                    public void onChanged() {
                        hideMenu(true);
                    }
                });
                return false;
            }
        });

        // Only a NullPointerException from the jump panel is swallowed. Any other exception still
        // propagates out of onCreate.
        try {
            initJumpPanel();
        } catch (NullPointerException e) {
            LogUtils.error(e);
        }

        addIdleTask(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {

                applyReadSettings2();

                return false;
            }
        });

        readingTimer = new ReadingTimeAccumulator(TextViewerActivity.this, new ReadingTimeAccumulator.ReadingTimeListener() {
            @Override
            public void onReadingTimeLoaded(Response_500431 info) {
                TextViewerActivity activity3 = (TextViewerActivity) activityRef.get();
                if (ActivityUtils.isDestroyed(activity3))
                    return;
                activity3.applyReadTaskInfo(info);
            }
        });

        // The assignment inside the condition also stores chapterSource. Exactly one of the two
        // stubs is passed non-null, chosen by whether the directional task extra is present.
        boolean isSpecialTask = !StringUtils.isEmpty(chapterSource = getIntent().getStringExtra("directionaltask"));
        ViewStub normalTaskStub = isSpecialTask ? null : (ViewStub) findViewById(R.id.panel_read_task_stub);
        ViewStub specialTaskStub = isSpecialTask ? (ViewStub) findViewById(R.id.panel_read_special_task_stub) : null;

        adController = new ReadPageTaskPanel(this, normalTaskStub, specialTaskStub);

        viewModelFactory = createViewModelFactory();

        observeChapterViewModel();

        onChapterReady();

        // This needs the chapter view model, so it must come after the factory is created and
        // observed.
        advertiseHelper = new ReadAdPresenter(getChapterViewModel());

        observeUserInfo();

        addIdleTask(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (isFinishing() || isDestroyed())
                    return false;

                // Idle handlers run in the order they were added. So this sees the
                // bookStatusManager from the earlier idle task, or null if that task threw.
                chapterLoader = new ReadSettingsController(TextViewerActivity.this, bookStatusManager);

                return false;
            }
        });

        addIdleTask(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (isFinishing() || isDestroyed())
                    return false;

                rechargeManager = new RechargeHelper(TextViewerActivity.this);
                rechargeManager.loadRechargeInfo(pendingUrl, "");

                return false;
            }
        });

        advertiseManager = new AdvertiseManager(this, (ViewStub) findViewById(R.id.gift_group_stub));

        this.readSourceFromIntent(getIntent());

        ReadStatusPanel.getInstance().refresh();

        addIdleTask(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (isFinishing() || isDestroyed())
                    return false;

                refreshReadingState();

                return false;
            }
        });

        PageBackground.getInstance().addListener(this);

        reportCommonEvent11002();

        addIdleTask(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (isFinishing() || isDestroyed())
                    return false;

                adHelper2 = new AdColdTimer.ColdStateListener() {

                    @Override
                    public void onColdStart(AdColdTimer.ColdInfo coldInfo) {

                    }

                    @Override
                    public void onColdFinish(AdColdTimer.ColdInfo coldInfo) {
                        // Only cold-timer type 1 can lead to the activation popup.
                        if (coldInfo.type != 1)
                            return;

                        if (isFinishing() || isDestroyed())
                            return;

                        // A missing chapter snapshot or missing activity info means there is
                        // nothing to show.
                        ReadPageState.ChapterSnapshot viewModel = getChapterViewModel().getChapterState().getValue();
                        ReadPageActivityInfo activityInfo = viewModel == null ? null : viewModel.readPageActivityInfo;
                        if (null == activityInfo)
                            return;

                        if (isFinishing() || isDestroyed())
                            return;

                        ActivationPopup dlg = new ActivationPopup(TextViewerActivity.this, activityInfo);
                        dlg.show();
                    }
                };
                // The listener is added to a shared static timer, so it stays referenced there
                // beyond this activity.
                AdColdTimer.readTaskInstance.addStateListener(adHelper2);

                return false;
            }
        });

        BookEventNotifier.register(this);

        (GoogleRechargeObservable.getInstance()).addObserver(this);

        autoBuyEnabled = getIntent().getBooleanExtra("history_key", false);

        // Created only if not already present.
        if (returnPushManager == null) {
            returnPushManager = new ReturnPushManager(pendingUrl);
        }

        chapterLoader2 = new ExitReadingPopupManager();


        registerConsentListener();
    }

}
