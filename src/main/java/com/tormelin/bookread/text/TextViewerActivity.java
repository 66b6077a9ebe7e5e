package com.tormelin.bookread.text;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.tormelin.advertise.app.AdPreloadHelper;
import com.tormelin.beandata.read.Response_500431;
import com.tormelin.bookread.common.view.DragGridView;
import com.tormelin.bookread.text.advertise.ReadTaskTimeCompletePopWindow;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.viewmodel.ReadChapterViewModel;
import com.tormelin.bookread.viewmodel.factory.ReadChapterViewModelFactory;
import com.tormelin.extend.HttpHelper;
import com.jaygoo.widget.RangeSeekBar;
import java.util.HashSet;
import java.util.Observer;
import java.util.Timer;

/**
 * 文本阅读器主界面。
 */
public class TextViewerActivity extends ViewerActivity implements com.tormelin.bookread.text.warehouse.PageIndexListener,
        TextReaderHelper.ReaderCallback, com.tormelin.bookread.text.readfile.ChapterItemListener,
        com.tormelin.bookread.util.BookEventNotifier.BookChangeListener, Observer, AdPreloadHelper.CountProvider,
        ViewerCallback, com.tormelin.frame.activity.DynamicSwitchable,
        com.tormelin.bookread.text.textpanel.TextPanelListener {

    /** 通知栏听书按钮的点击广播：2 为播放/暂停，3 为关闭 */
    public class NotificationButtonReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts whose action is ACTION_BUTTON_CLICK are handled; any other action is
            // ignored.
            if (intent.getAction().equals(TextViewerActivity.ACTION_BUTTON_CLICK)) {
                // A missing extra reads as 0, which matches neither button id, so such a broadcast
                // does nothing. The key is the same string as EXTRA_BUTTON_ID.
                int intExtra = intent.getIntExtra("ButtonId", 0);
                // Ids other than 2 (play/pause) and 3 (close) fall through with no effect and no
                // notification refresh.
                if (intExtra != 2) {
                    if (intExtra == 3) {
                        // bookPlayer starts as null, so it is checked before stopping.
                        // exitListen() still runs when there is no player.
                        if (TextViewerActivity.this.bookPlayer != null) {
                            TextViewerActivity.this.bookPlayer.stop();
                        }
                        TextViewerActivity.this.exitListen();
                    }
                } else {
                    // With no player, play/pause changes nothing, but the notification is still
                    // refreshed below.
                    if (TextViewerActivity.this.bookPlayer != null) {
                        // State 2 leads to a pause. Any other state leads to a resume, unless the
                        // player is still preparing.
                        if (TextViewerActivity.this.getListenState() == 2) {
                            TextViewerActivity.this.bookPlayer.pause();
                            TextViewerActivity.this.pauseListen(true);
                        } else if (!TextViewerActivity.this.bookPlayer.isPreparing()) {
                            TextViewerActivity.this.bookPlayer.resume();
                            // resume() is followed by setPaused(false), so the player's paused
                            // flag matches playback again.
                            TextViewerActivity.this.bookPlayer.setPaused(false);
                        }
                    }
                    // This runs after every play/pause tap, including the cases where nothing
                    // changed. The close path does not refresh here.
                    TextViewerActivity.this.updateListenNotification();
                }
            }
        }
    }
    private static final int REQUEST_CODE_CHAPTER_LIST = 456;
    public static final int REQUEST_CODE_SETTINGS = 3328;
    private static final int REQUEST_CODE_BOOK_DETAIL = 457;
    private static final int PAGE_FLIP_DELAY = 500;
    private static final int REQUEST_CODE_NOTE = 458;
    private static final int MODE_NONE = 0;
    private static final int REQUEST_CODE_RECHARGE = 460;
    public static final int MODE_READ = 1;
    private static final int REQUEST_CODE_COMMENT = 462;
    public static final int MODE_AUTO_SCROLL = 2;
    private static final int REQUEST_CODE_SHARE = 5698;
    public static final int MODE_LISTEN = 3;
    /**
     * Message "what" codes. A Handler tells messages apart only by this value, so codes sent to
     * the same handler must stay distinct.
     */
    private static final int MSG_SHOW_LOADING = 1236;
    public static final int MODE_NOTE = 4;
    public static final int MSG_HIDE_LOADING = 1237;
    public static final int MODE_BOOKMARK = 5;
    public static final int MSG_REFRESH_PAGE = 1238;
    public static final int MODE_SEARCH = 6;
    public static final int MSG_REFRESH_CHAPTER = 1239;
    public static final int MODE_SETTING = 7;
    public static final int MSG_REFRESH_BANNER = 1240;
    public static final int MODE_CATALOG = 8;
    public static final int MSG_UPDATE_PROGRESS = 989;
    public static final int MODE_SHARE = 9;
    private static final int MSG_START_AUTO_SCROLL = 100;
    public static final int MODE_COMMENT = 10;
    private static final int MSG_STOP_AUTO_SCROLL = 101;
    /**
     * 15 is 0b1111, the low four bits. That covers every MODE_* value defined here (0 through 10).
     */
    public static final short MODE_MASK = 15;
    private static final int MSG_AD_REFRESH = 231;
    private static final int SCROLL_DIRECTION_DOWN = 1;
    private static final int REQUEST_CODE_BUY = 232;
    private static final int SCROLL_DIRECTION_UP = -1;
    private static final int DEFAULT_CHAPTER_INDEX = 0;
    public static final int AUTO_SCROLL_TYPE_PAGE = 1;
    /**
     * Result codes: positive values report a state and negative values a failure. Several failures
     * are the negation of their matching need: 2/-2 buy, 3/-3 login, 4/-4 recharge, 12/-12 VIP.
     */
    public static final int CODE_SERVER_ERROR = -1001;
    public static final int AUTO_SCROLL_TYPE_SCROLL = 2;
    public static final int CODE_FREE = 5;
    public static final int MAX_RETRY_COUNT = 2;
    public static final int CODE_SUCCESS = 1;
    public static final int HIDE_MENU_DELAY = 3000;
    /**
     * Same value as REQUEST_CODE_LISTEN_NOTIFICATION (1111). A result with request code 1111
     * matches both names.
     */
    public static final int REQUEST_CODE_LOGIN = 1111;
    private static final long CLICK_INTERVAL = 200L;
    /**
     * 11111 and 11121 are distinct from 1111 and 1112, so results from login and pay started for a
     * purchase can be told apart from plain login and pay.
     */
    public static final int REQUEST_CODE_LOGIN_FOR_BUY = 11111;
    /**
     * Static, so the value is shared by every instance of this activity and lasts for the whole
     * process.
     */
    public static boolean needShowGuide = true;
    public static final int REQUEST_CODE_PAY = 1112;
    private static final int PRELOAD_CHAPTER_COUNT = 2;
    public static final int REQUEST_CODE_PAY_FOR_BUY = 11121;
    public static final String KEY_MARK_BOOK_ID = "markBookId";
    public static final int REQUEST_CODE_VIP = 1113;
    public static final String KEY_CHAPTER_INDEX = "chapterIndex";
    public static final int CODE_NO_NETWORK = -5;
    public static final String KEY_CHAPTER_ID = "chapterId";
    public static final int CODE_ERROR = -1;
    public static final String KEY_CHAPTER_NAME = "chapterName";
    public static final int CODE_NEED_BUY = 2;
    public static final String KEY_FILE_PATH = "filepath";
    public static final int CODE_BUY_FAILED = -2;
    /**
     * Filled by String.format with two arguments in order; the second lands in bookid=. For
     * example, arguments "a" and "123" give "ndaction:readuserdo(a?actionid=40019&bookid=123,34)".
     */
    public static final String READ_USER_DO_ACTION = "ndaction:readuserdo(%s?actionid=40019&bookid=%s,34)";
    public static final int CODE_NEED_LOGIN = 3;
    public static final String KEY_LISTEN_BOOK = "listen_book";
    public static final int CODE_LOGIN_FAILED = -3;
    public static final int REQUEST_CODE_LISTEN_NOTIFICATION = 1111;
    public static final int CODE_NEED_RECHARGE = 4;
    /**
     * Static, so it outlives any single activity instance and is shared by all of them.
     */
    public static Bundle savedExtras;
    public static final int CODE_RECHARGE_FAILED = -4;
    private static final int AUTO_HIDE_DELAY = 2000;
    public static final int CODE_HAS_PREVIEW = 6;
    /**
     * The string value is the key, not the constant name. Anything already stored under it is
     * found only by this exact spelling.
     */
    private static final String KEY_CLOSE_LINK_EXECUTED = "KEY_CLOSE_LINK_EXCUTED";
    public static final int CODE_NO_CHAPTER = -6;
    private static final int MSG_LOAD_AD = 4301;
    public static final int CODE_DOWNLOAD_FAILED = -8;
    private static final int MSG_SHOW_AD = 4302;
    public static final int CODE_OFF_SHELF = 9;
    public static final int CODE_NEED_VIP = 12;
    /**
     * Must match the extra key read in NotificationButtonReceiver.onReceive.
     */
    public static final String EXTRA_BUTTON_ID = "ButtonId";
    public static final int CODE_VIP_EXPIRED = -12;
    /**
     * Must match the literal 2 tested in NotificationButtonReceiver.onReceive.
     */
    public static final int BUTTON_ID_PLAY_PAUSE = 2;
    private static final int MSG_LOAD_CHAPTER = 100001;
    /**
     * Must match the literal 3 tested in NotificationButtonReceiver.onReceive.
     */
    public static final int BUTTON_ID_CLOSE = 3;
    private static final int REQUEST_CODE_BUY_CHAPTER = 100002;
    private static final int PAGE_TYPE_TEXT = 0;
    public static final int MSG_PRE_CHAPTER = 100003;
    private static final int PAGE_TYPE_AD = 1;
    public static final int MSG_NEXT_CHAPTER = 100004;
    public static final int MSG_JUMP_CHAPTER = 100005;
    public static final int MSG_RELOAD_CHAPTER = 100006;
    public static final int MSG_SHOW_MENU = 100007;
    public static final int MSG_HIDE_MENU = 100008;
    private static final int MSG_HIDE_PANEL = 100009;
    /** 在线听书内容章节历史记录数据 */
    public static final String HISTORY_KEY_PREF = "history_key";
    public static final int MSG_SHOW_PANEL = 100010;
    public static final int MSG_CLOSE_PANEL = 100011;
    public static final int REQUEST_CODE_SPEECH = 12377;
    private static final int REQUEST_CODE_TTS_SETTING = 3326;
    public static final int REQUEST_CODE_CATALOG = 178;
    public static final int REQUEST_CODE_TYPESET = 3327;
    /**
     * Copied once, when the class is initialised.
     */
    private static final boolean DEBUG = com.tormelin.commonlib.AppConfig.DEBUG;
    /** 通知栏按钮点击的广播 action */
    public static final String ACTION_BUTTON_CLICK = com.tormelin.commonlib.AppConfig.getPackagePrefix()
            + "com.tormelin.notifications.intent.action.ButtonClick";
    /**
     * Holds one of the MODE_* values.
     */
    public int readMode;
    private com.tormelin.bookread.note.NoteManager noteManager;
    public long readStartTime;
    private ReadChapterViewModelFactory viewModelFactory;
    private View menuView;
    com.tormelin.content.popupwindow.MenuPopupWindow menuPopup;
    private ChapterLoadHelper chapterLoadHelper;
    private TextView titleText;
    private ReadChapterViewModel.ChapterStateListener chapterStateListener;
    private TextView subtitleText;
    private ReadProgressHelper readProgressHelper;
    private BookmarkHelper bookmarkHelper;
    private com.tormelin.common.recharge.RechargeHelper rechargeManager;
    private com.tormelin.bookread.text.advertise.BannerAdController bannerAdController;
    private String chapterKey;
    private StatePanelView statePanelView;
    private StateBannerView stateBannerView;
    private boolean isAdShowing;
    private com.tormelin.bookread.text.textpanel.TextPanelHelper textPanelHelper;
    private com.tormelin.bookread.returnpush.ReturnPushManager returnPushManager;
    public NotificationButtonReceiver buttonClickReceiver;
    private boolean isMenuVisible;
    ReadStatusHelper readStatusHelper;
    public ChapterPreloader chapterPreloader;
    ReadHistoryHelper readHistoryHelper;
    private com.tormelin.bookread.text.textpanel.TextPanelRenderer textPanelRenderer;
    private com.tormelin.bookread.common.AdHelper adHelper;
    private HttpHelper httpHelper;
    com.tormelin.bookread.text.advertise.AdvertiseManager advertiseManager;
    private boolean isFullScreen;
    private String chapterCacheKey;
    private DragGridView menuGridView;
    private String chapterSourceKey;
    private TextMenuAdapter menuAdapter;
    private Timer autoScrollTimer;
    ReadTaskTimeCompletePopWindow readTaskPopWindow;
    private Timer countdownTimer;
    Response_500431 discountResponse;
    private com.tormelin.ump.ConsentHelper consentHelper;
    private com.tormelin.advertise.app.AdManager.ColdTimer adColdTimer;
    private int lastOrientation;
    private LinearLayout bottomBarLayout;
    private com.tormelin.bookread.text.note.NotePopupWindow notePopup;
    private LinearLayout bottomLayout;
    private PopupWindow chapterPopup;
    private com.tormelin.bookread.text.warehouse.PageWarehouse.PageCallback loadingCallback;
    private com.tormelin.bookread.text.textpanel.PanelController panelController;
    TextViewBannerHolder bannerHolder;
    private int scrollSpeed;
    BookChapterInfo currentChapter;
    private Button backwardButton;
    private Runnable hideMenuRunnable;
    private Button forwardButton;
    private Runnable autoPageRunnable;
    private ImageView imageView;
    private int previewReturnPage;
    private AutoPlayController autoPlayController;
    private FrameLayout contentContainer;
    private float lastPercent;
    private com.tormelin.bookread.ReadDurationTracker readDurationTracker;
    private com.tormelin.bookread.common.TypesetPanel typesetPanel;
    private com.tormelin.bookread.common.ThemePanel themePanel;
    private com.tormelin.bookread.common.BrightnessPanel brightnessPanel;
    com.tormelin.bookread.text.warehouse.PageWarehouse chapterWarehouse;
    private com.tormelin.bookread.common.AutoScrollPanel autoScrollPanel;
    ChapterJumpHelper chapterJumpHelper;
    private Runnable delayedTask;
    com.tormelin.bookread.text.warehouse.PageTxtReaderCache chapterCache;
    com.tormelin.bookread.text.readfile.ChapterReader chapterReader;
    /** 当前翻页模式 */
    protected int currentPageMode;
    private BroadcastReceiver batteryReceiver;
    private boolean hasResumed;
    private com.tormelin.bookread.text.advertise.ReadPageTaskPanel adController;
    private ReadingTimeAccumulator readingTimer;
    private boolean adJustScroll;
    private boolean isLastNightTime;
    public boolean isListening;
    /** 主渲染视图 */
    public TextDraw textDraw = null;
    private RelativeLayout contentLayout = null;
    private int readIndex = 0;
    private long readLocation = 0L;
    /** 自动滚动状态标记 */
    private volatile boolean autoScrolling = false;
    private RangeSeekBar progressSeekBar = null;
    private EditText inputEditText = null;
    private Dialog activeDialog = null;
    private View jumpPanel = null;
    private TextView percentText = null;
    private TextView chapterText = null;
    private View bottomBar = null;
    private View loadingView = null;
    private View bookmarkAnchorView = null;
    private float readPercent = 0.0F;
    private Animation showAnim = null;
    private Animation hideAnim = null;
    private Animation showLeftAnim = null;
    private Animation hideLeftAnim = null;
    private Animation showRightAnim = null;
    private Animation hideRightAnim = null;
    private boolean isFirstLoad = true;
    private View jumpHeadView = null;
    private View animationView = null;
    private String bookPath = null;
    private boolean canTurnPage = true;
    private boolean isReadyToLoad = false;
    private String chapterFilePath = null;
    private com.tormelin.bookread.lib.readfile.BookFileReader bookFileReader = null;
    private boolean isBookOpened = false;
    private boolean isChapterLoading = false;
    private long lastClickTime = 0L;
    private Bundle restoreBundle = null;
    private Bundle pendingBundle = null;
    private long openTime = 0L;
    private String lastChapterId = null;
    private int currentChapterIndex = 0;
    private int currentPageIndex = 0;
    /**
     * A set, so recording the same chapter id twice keeps a single entry.
     */
    private HashSet<String> queriedChapterIds = new HashSet<>();
    /**
     * Keyed by int, so only int keys can be stored here.
     */
    private SparseBooleanArray chapterBuyStates = new SparseBooleanArray();
    private int noteBtnHeight = -1;
    private boolean isMenuShowing = false;
    private long lastBackPressTime = 0L;
    private boolean isPaused = false;
    private LinearLayout.LayoutParams bannerLayoutParams = null;
    private boolean isListenScreen = false;
    private com.tormelin.bookread.lib.bookplayer.BookPlayer bookPlayer = null;
    public int jumpState = 0;
    private Boolean initFinished = Boolean.FALSE;
    private com.tormelin.bookread.text.textpanel.PageTurner pageTurner = null;
    /**
     * -1 lies below DEFAULT_CHAPTER_INDEX (0), so it cannot be mistaken for a real index.
     */
    private int jumpFromIndex = -1;
    private int jumpToIndex = -1;
    private boolean isChapterChanged = false;
    private boolean isPageTurning = false;
    /** 已购章节 */
    private HashSet<Integer> paidChapterIds = new HashSet<>();
    private com.tormelin.bookread.util.ChineseConverter chineseConverter = new com.tormelin.bookread.util.ChineseConverter();
    public boolean initialized = false;
    private boolean fromPushMessage = false;
    private boolean inBookshelf = true;
    private boolean isDoubleTapPending = false;
    private boolean isInitialLoad = true;
    private String audioUrl = null;
    private String audioFilePath = null;
    private Boolean robotVoiceEnabled = Boolean.TRUE;
    private String pendingLoadUrl = null;
    private String pendingJumpUrl = null;
    private String currentUrl = null;
    boolean needsThemeRefresh = true;
    /**
     * final with no initializer, so every constructor must assign it exactly once.
     */
    private final int defaultSpeedLevel;
    /**
     * final with no initializer, so every constructor must assign it exactly once.
     */
    private final int minSpeedLevel;
    /** 自动翻页标志 */
    protected boolean autoPaging;
    private int menuTopWizardFlag;
    com.tormelin.bookread.setting.ReadSettings readSettings;
    com.tormelin.content.popupwindow.OverlayPopup overlayPopup;
    private boolean autoBuyEnabled;
    private Runnable chapterTaskRunnable;
    private boolean isBuying;
    private boolean isListenScreenShown;
    private long lastAdShowTime;
    private String bookInfoId;
    private boolean isBannerVisible;
    private com.tormelin.bookread.text.textpanel.TextPanelHelper.Callback textPanelCallback;
    private View.OnClickListener backClickListener;
    private View.OnClickListener jumpClickListener;
    private Handler pageHandler;
    private DialogInterface.OnClickListener dialogClickListener;
    Handler countdownHandler;
    View.OnClickListener menuClickListener;
    private View.OnClickListener bookmarkClickListener;
    private View.OnClickListener buyClickListener;
    private View.OnClickListener retryClickListener;
    int lastTouchX;
    int lastTouchY;
    private SeekBar.OnSeekBarChangeListener progressListener;
    private Handler seekHandler;
    private TextWatcher jumpInputWatcher;
    private View.OnClickListener nextClickListener;
    private View.OnClickListener prevClickListener;
    private View.OnClickListener chapterClickListener;
    public Handler uiHandler;
    private Handler chapterHandler;
    private Handler buyHandler;
    private Handler adHandler;
    private Handler listenHandler;
    private Handler bookmarkHandler;
    private Handler noteHandler;
    private View.OnTouchListener touchListener;
    private Handler commandHandler;
    private com.tormelin.bookread.common.BrightnessPanel.Listener brightnessListener;
    private com.tormelin.bookread.common.TypesetPanel.Listener typesetListener;
    private com.tormelin.bookread.common.AutoScrollPanel.Listener autoScrollListener;
    com.tormelin.bookread.lib.bookplayer.BookPlayerListener playerListener;
    private View.OnClickListener listenClickListener;
    private View.OnClickListener closeListenClickListener;
    private int lastChapterIndex;
    private int lastPageIndex;
    private boolean needRefresh;
    private boolean isChapterFinished;
    private int autoScrollCountdown;
    Handler bannerHandler;
    private boolean isAutoPlaying;
    private boolean isChapterReady;
    private boolean contentChanged;
    private View.OnClickListener fontSizeClickListener;
    private View.OnClickListener fontClickListener;
    private View.OnClickListener themeClickListener;
    private SeekBar.OnSeekBarChangeListener brightnessSeekListener;
    private SeekBar.OnSeekBarChangeListener fontSeekListener;
    private View.OnClickListener autoScrollClickListener;
    private View.OnClickListener landscapeClickListener;
    private View.OnClickListener nightModeClickListener;
    private View.OnClickListener settingClickListener;
    private View.OnClickListener moreClickListener;
    private ChapterPreloader.Listener preloadListener;
    private com.tormelin.bookread.ReadDurationTracker.Listener durationListener;
    View.OnClickListener listenButtonClickListener;
}
