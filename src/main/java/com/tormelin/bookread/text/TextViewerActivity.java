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
import com.tormelin.bookread.text.textpanel.PagebitmapAttachView;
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
import android.content.res.Configuration;
import android.graphics.PointF;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.MotionEvent;
import com.tormelin.bookread.AudioFocusManager;
import com.tormelin.bookread.R;
import com.tormelin.bookread.ReaderNotes;
import com.tormelin.bookread.common.BookReadCommon;
import com.tormelin.bookread.common.BookmarkManager;
import com.tormelin.bookread.common.ToolbarMenu;
import com.tormelin.bookread.common.ReadTimerHelper;
import com.tormelin.bookread.lib.bookplayer.BookPlayerListener;
import com.tormelin.bookread.lib.bookplayer.ListenModeController;
import com.tormelin.bookread.lib.util.LogUtil;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.readfile.ChapterItemListener;
import com.tormelin.bookread.text.textpanel.AutoPlayController;
import com.tormelin.bookread.text.textpanel.ReadStatusPanel;
import com.tormelin.bookread.text.textpanel.TextPanelListener;
import com.tormelin.bookread.text.textpanel.TimeBatteryMonitor;
import com.tormelin.bookread.text.textpanel.WaterMarkPainter;
import com.tormelin.bookread.text.warehouse.PageIndexListener;
import com.tormelin.bookread.text.warehouse.ChapterWarehouse;
import com.tormelin.bookread.util.BookEventNotifier;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.frame.activity.DynamicSwitchable;
import com.tormelin.net.utils.NetExecutors;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import java.io.File;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import com.fenberen.pay.base.PayManager;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.bookread.common.ThemeResources;
import com.tormelin.bookread.note.ParagraphCommentPopup;
import com.tormelin.bookread.note.ParagraphMarkActivity;
import com.tormelin.bookread.text.readfile.TextParagraph;
import com.tormelin.bookread.util.ChineseConverter;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.content.response.ReadPageActivityInfo;
import java.lang.ref.WeakReference;
import android.app.Activity;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.view.WindowManager;
import androidx.lifecycle.Lifecycle;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.bookread.returnpush.ReturnPushManager;
import com.tormelin.bookread.text.advertise.ReadPageTaskPanel;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.ChapterDownloadTask;
import com.tormelin.commonlib.Preferences;
import com.tormelin.commonlib.commonInterface.CommonInterfaceManager;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.AppPrefs;
import com.tormelin.content.response.WaterMark;
import com.tormelin.ump.UmpHelper;
import android.app.NotificationManager;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.MessageQueue;
import androidx.annotation.Nullable;
import com.alibaba.fastjson.JSON;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.read.PopPriceDiscountVo;
import com.tormelin.beandata.response.Action_20018_Response;
import com.tormelin.beandata.response.Response20018Wapper;
import com.tormelin.bookread.book.BookNote;
import com.tormelin.bookread.lib.util.FileUtils;
import com.tormelin.bookread.text.advertise.PointsEntrance;
import com.tormelin.bookread.text.menu.ChapterDiscountInfoDialog;
import com.tormelin.bookread.text.menu.MenuItems;
import com.tormelin.bookread.text.readfile.ChapterReadFile;
import com.tormelin.bookread.text.scorechapter.Response9085Data;
import com.tormelin.bookread.text.warehouse.PageTxtReaderCache;
import com.tormelin.content.ContentReadActivity;
import com.tormelin.content.response.BookBasicInfo;
import com.tormelin.content.response.ContentResponse;
import com.tormelin.content.response.Response_80009;
import com.tormelin.extend.HttpCallback;
import com.tormelin.frame.ActivityChecker;
import com.tormelin.frame.MainThread;
import com.tormelin.netprotocol.Response_200186;
import chapterdata.ChapterItem;
import chapterdata.ChapterInfo;
import commoninterface.CommonInterfaceParams;
import prefs.AppPreferences;
import app.net.RequestUrlBuilder;
import app.net.ConnectionChecker;
import unlock.ChapterUnlockCache;
import java.util.ArrayList;
import android.content.SharedPreferences;
import android.view.Gravity;
import androidx.annotation.ArrayRes;
import com.tormelin.advertise.app.AdColdTimer;
import com.tormelin.bookread.common.ScreenCutoutInfo;
import com.tormelin.bookread.lib.util.StringUtils2;
import com.tormelin.bookread.setting.SettingSchemeHelper;
import com.tormelin.bookread.text.note.NotePopupWindow;
import com.tormelin.bookread.text.note.TranslateErrorDialog;
import com.tormelin.bookread.text.readfile.PayActionData;
import com.tormelin.bookread.text.textpanel.TextPage;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.frame.UiExecutor;
import com.tormelin.net.JsonResolver;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.List;
import com.tormelin.bookread.common.ChapterExpireDialog;
import com.tormelin.common.ThemeTagApplier;
import com.tormelin.commonlib.analytics.AnalyticsLoader;
import com.tormelin.content.response.GetBuyChaptersInfoResponse;
import java.util.Iterator;
import java.util.Set;
import com.tormelin.beandata.CoolingRule;
import com.tormelin.beandata.note.Response_31002;
import com.tormelin.beandata.shelf.BookShelfData;
import com.tormelin.beandata.shelf.BookshelfModule;
import com.tormelin.bookread.note.ParaCommentHelper;
import com.tormelin.bookread.text.advertise.ChapterAdHelper;
import com.tormelin.bookread.text.textpanel.PanelStyles;
import com.tormelin.common.ChapterLoader;
import com.tormelin.common.data.ChapterBuyTipData;
import com.tormelin.common.data.FullBookData;
import com.tormelin.commonlib.dialog.ConfirmDialog;
import com.tormelin.content.popupwindow.ChapterBuyPopup;
import com.tormelin.content.popupwindow.FullBookBuyPopup;
import com.tormelin.content.response.MultiBuyCheckResponse;
import com.tormelin.content.viewmodel.ChapterViewModel;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import com.tormelin.beandata.read.Response_400262;
import com.tormelin.bookread.common.ReadViewHelper;
import com.tormelin.bookread.common.view.RectPadding;
import com.tormelin.bookread.text.menu.MenuItemData;
import com.tormelin.commonlib.common.AppConfig;
import com.tormelin.commonlib.common.AppState;
import com.tormelin.commonlib.common.ColorUtils;
import com.jaygoo.widget.OnRangeChangedListener;
import android.graphics.Rect;
import com.tormelin.bookread.note.NoteApi;
import com.tormelin.bookread.note.db.entry.NoteEntry;
import com.tormelin.bookread.note.db.execute.NoteDbExecutor;
import com.tormelin.bookread.text.readfile.ScoreParagraph;
import com.tormelin.bookread.text.textpanel.ReadSourceToast;
import com.tormelin.common.download.ChapterDownloader;
import com.tormelin.commonlib.db.entry.BookRecord;
import com.tormelin.commonlib.db.execute.DbExecutor;
import com.fenberen.pay.base.GoogleRechargeObservable;
import com.fenberen.pay.base.PayHelper;
import com.tormelin.beandata.read.Response200184;
import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.setting.read.TipTask;
import com.tormelin.common.recharge.RechargeHelper;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.frame.FrameUtils;
import com.tormelin.frame.UiThreadHelper;
import com.tormelin.netprotocol.Response200185;
import android.app.PendingIntent;
import android.graphics.Bitmap;
import app.constants.PayPushConstants;
import com.tormelin.bookread.lib.bookplayer.TtsNotification;
import com.tormelin.commonlib.common.ActionClickHelper;
import com.tormelin.reader.glideimageload.GlideLoader;
import android.view.ViewStub;
import androidx.core.content.ContextCompat;
import com.tormelin.advertise.app.RewardAdTimes;
import com.tormelin.bookread.common.ReadSettingsObserver;
import com.tormelin.bookread.lib.readfile.ChapterFileReader;
import com.tormelin.bookread.text.readfile.PayParaView;
import com.tormelin.bookread.text.textpanel.BookLocaleHelper;
import com.tormelin.bookread.text.textpanel.TextPanel;
import com.tormelin.common.data.ContextObjectPoolCenter;
import com.tormelin.common.data.ObjectFactory;
import com.tormelin.common.data.ObjectFactoryHelper;
import com.tormelin.commonlib.utils.TestConfig;
import com.tormelin.frame.inflate.AsyncViewStub;
import android.os.Build;
import android.widget.ScrollView;
import com.tormelin.bookread.TextReadManager;
import com.tormelin.commonlib.dialog.CommonDialog;
import java.io.IOException;
import android.content.pm.ActivityInfo;
import com.tormelin.bookread.ReadViewerInfo;
import com.tormelin.bookread.ReaderFlags;
import com.tormelin.bookread.common.BookHolder;
import com.tormelin.bookread.common.SaveStateOptions;
import com.tormelin.bookread.lib.util.BitmapRecycleCounter;
import com.tormelin.frame.UiThread;
import readtrack.ReadTracker;
import java.util.Observable;
import androidx.annotation.StringRes;
import com.tormelin.beandata.read.Response_8100;
import com.tormelin.commonlib.db.execute.QueryCallback;
import com.tormelin.commonlib.db.execute.ReadRecordExecutor;

/**
 * 文本阅读器主界面。
 */
public class TextViewerActivity extends ViewerActivity implements com.tormelin.bookread.text.warehouse.PageIndexListener,
        PageBackground.BackgroundListener, com.tormelin.bookread.text.readfile.ChapterItemListener,
        com.tormelin.bookread.util.BookEventNotifier.BookChangeListener, Observer, AdPreloadHelper.CountProvider,
        ChapterInfoProvider, com.tormelin.frame.activity.DynamicSwitchable,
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
                            TextViewerActivity.this.bookPlayer.stopPlayback(true, true);
                        }
                        TextViewerActivity.this.cancelReadNotification();
                    }
                } else {
                    // With no player, play/pause changes nothing, but the notification is still
                    // refreshed below.
                    if (TextViewerActivity.this.bookPlayer != null) {
                        // State 2 leads to a pause. Any other state leads to a resume, unless the
                        // player is still preparing.
                        if (TextViewerActivity.this.getBookPlayerState() == 2) {
                            TextViewerActivity.this.bookPlayer.pausePlay();
                            TextViewerActivity.this.resumeReadState(true);
                        } else if (!TextViewerActivity.this.bookPlayer.isPreparing()) {
                            TextViewerActivity.this.bookPlayer.resumePlay();
                            // resume() is followed by setPaused(false), so the player's paused
                            // flag matches playback again.
                            TextViewerActivity.this.bookPlayer.setPaused(false);
                        }
                    }
                    // This runs after every play/pause tap, including the cases where nothing
                    // changed. The close path does not refresh here.
                    TextViewerActivity.this.showListenNotification();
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
    private static final boolean DEBUG = com.tormelin.commonlib.AppContext.DEBUG;
    /** 通知栏按钮点击的广播 action */
    public static final String ACTION_BUTTON_CLICK = com.tormelin.commonlib.AppContext.getPackagePrefix()
            + "com.tormelin.notifications.intent.action.ButtonClick";
    /**
     * Holds one of the MODE_* values.
     */
    public int readMode;
    public long readStartTime;
    public String readExtra;
    private ReadChapterViewModelFactory viewModelFactory;
    private View menuView;
    private TextView titleText;
    private ReadChapterViewModel.ChapterChangeListener chapterStateListener;
    private TextView subtitleText;
    private com.tormelin.common.recharge.RechargeHelper rechargeManager;
    private String chapterKey;
    private StatePanelView statePanelView;
    private StateBannerView stateBannerView;
    private boolean isAdShowing;
    private com.tormelin.bookread.text.textpanel.AutoPlayController textPanelHelper;
    private com.tormelin.bookread.returnpush.ReturnPushManager returnPushManager;
    public ButtonClickReceiver buttonClickReceiver;
    private boolean isMenuVisible;
    private ToolbarMenu adHelper;
    private HttpHelper httpHelper;
    PointsEntrance pointsEntrance;
    private boolean isFullScreen;
    private String chapterCacheKey;
    private String chapterSourceKey;
    private TextMenuAdapter menuAdapter;
    private Timer autoScrollTimer;
    ReadTaskTimeCompletePopWindow readTaskPopWindow;
    private Timer countdownTimer;
    Response_500431 discountResponse;
    private int lastOrientation;
    private LinearLayout bottomBarLayout;
    private NotePopupWindow notePopup;
    private LinearLayout bottomLayout;
    private PopupWindow chapterPopup;
    private ChapterWarehouse.PageStamp loadingCallback;
    TextViewBannerHolder bannerHolder;
    private int scrollSpeed;
    BookChapterInfo currentChapter;
    private Button backwardButton;
    private Runnable hideMenuRunnable;
    private Button forwardButton;
    private Runnable autoPageRunnable;
    private ImageView imageView;
    private int previewReturnPage;
    /** A chapter was bought from the pay panel that listening stopped at (previewReturnPage), its text not laid out yet. */
    private boolean previewBought;
    private ReadTimerHelper autoPlayController;
    private FrameLayout contentContainer;
    private float lastPercent;
    ChapterWarehouse chapterWarehouse;
    private Runnable delayedTask;
    com.tormelin.bookread.text.warehouse.PageTxtReaderCache chapterCache;
    PayActionData chapterReader;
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
    private com.tormelin.bookread.lib.bookplayer.ListenPanelHost bookPlayer = null;
    public int jumpState = 0;
    private Boolean initFinished = Boolean.FALSE;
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
    private boolean autoBuyEnabled;
    private Runnable chapterTaskRunnable;
    private boolean isBuying;
    private boolean isListenScreenShown;
    private long lastAdShowTime;
    private String bookId;
    private String siteId;
    private int siteFlag;
    private boolean isBannerVisible;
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
    private BookReadCommon.MenuListener brightnessListener;
    private ReadTimerHelper.TimerListener autoScrollListener;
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
    View.OnClickListener listenButtonClickListener;
    private static final int DEFAULT_MODE = 0;
    private static final int DIALOG_ID_CLOSE = 460;
    public final static int MSG_TEXT_CHANGED = 9;
    public static final int MSG_SHOW_HEAD = 0x2b67;
    public final static int MSG_SHOW_CONTENT = 11121;
    public final static int MSG_ROLL_START = 1111;
    public static Bundle pendingBundle3 = null;
    private static final String CLOSE_LINK_EXECUTED_KEY = "KEY_CLOSE_LINK_EXCUTED";
    public final static int MODE_COUNT = 3;
    private static final int FLAG_ONE = 0x00000001;
    /**
     * what code for uiHandler: record the current position in the history.
     */
    private final static int MSG_SAVE_PROGRESS = 3326;
    private static final boolean DEBUG_ENABLED = com.tormelin.commonlib.AppContext.DEBUG;
    public int pendingPageIndex;
    private ExitReadingPopupManager chapterLoader2;
    private StateBannerView stateBanner;
    private boolean needToJumpNext;
    BookChapterController audioPlayerHelper;
    private WaterMarkPainter textPanel;
    private int savedScrollMode;
    private RemoveAdPanel buyBannerView;
    private BookReadCommon bookStatusManager;
    ChapterChangeListener pageLoader;
    private boolean isPendingRestart;
    private boolean bottomBarDismissed = false;
    private boolean autoPlayPending = false;
    public boolean isListenPausePending = false;
    private String pendingUrl2 = null;
    protected boolean isFullscreen;
    private boolean isAutoScroll;
    private Runnable exitCallback;
    private boolean audioEnabled;
    private long startTime;
    private String cachedTitle;
    private TimeBatteryMonitor.TimeBatteryListener batteryListener;
    private View.OnClickListener clickListener;
    private View.OnClickListener clickListenerT2;
    private Handler mainHandler;
    Handler chapterHandler2;
    View.OnClickListener jumpClickListener2;
    private View.OnClickListener bannerClickListener;
    private View.OnClickListener menuClickListener2;
    private TextWatcher jumpTextWatcher;
    private View.OnClickListener finishClickListener;
    private Handler historyHandler;
    private Handler timerHandler;
    private Handler adjustScrollHandler;
    private BookmarkManager.BookmarkChangeListener bookmarkListener;
    com.tormelin.bookread.lib.bookplayer.BookPlayerListener audioController;
    private View.OnClickListener clickListenerT4;
    private View.OnClickListener toolbarClickListener;
    private int lastTouchAction;
    private boolean isAutoScrollRunning;
    private boolean isRefreshPending;
    private boolean isBottomMenuShown;
    private boolean isAutoScroll2;
    private View.OnClickListener backClickListener2;
    private View.OnClickListener bottomClickListener;
    private View.OnClickListener menuToggleClickListener;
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
        isAutoScroll = false;
        // Chapter info is refreshed from the view model before pageText is passed back to it.
        exitCallback = new Runnable() {
            @Override
            public void run() {
                refreshChapterInfoFromViewModel();
                getChapterViewModel().addToBookshelf(pageText);
            }
        };
        isChapterFinished = false;
        audioEnabled = false;
        startTime = 0L;
        cachedTitle = "";
        isAutoPlaying = false;

        batteryListener = new TimeBatteryMonitor.TimeBatteryListener() {
            @Override
            public void onTimeChanged() {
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
                    chapterIndex = lastChapterIndex;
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
                    com.tormelin.bookread.text.ReadPosition rs = textDraw.getStateList().previous();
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
                    LogUtil.logError(e);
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
                        LogUtil.logError(e);
                    }
                } else if (msg.what == 100009 && msg.obj != null && msg.obj instanceof com.tormelin.bookread.text.ReadPosition) {
                    try {
                        com.tormelin.bookread.text.ReadPosition rs = (com.tormelin.bookread.text.ReadPosition) msg.obj;
                        if (rs != null) {
                            long ps = rs.getActualOffset();
                            chapterWarehouse.seekToOffset(ps);
                        }
                    } catch (Exception e) {
                        LogUtil.logError(e);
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
                        com.tormelin.bookread.text.ReadPosition rs = new com.tormelin.bookread.text.ReadPosition();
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
                    LogUtil.logError(e);
                    redrawText();
                    ReaderUtils.hideKeyboard(inputEditText);
                    SensorsDataAutoTrackHelper.trackDialog(arg0, arg1);
                    return;
                }
                // Values outside 0 to 100 skip the seek but still reach the dismiss below.
                if (percent <= 100.0f && percent >= 0.0f) {
                    // Percent is converted to seek bar units of 0.1%. For example 45.6 becomes
                    // 456, and 456 / 1000 = 0.456 is the fraction passed to seekToProgress.
                    int newProgress = Math.round(percent * 10);
                    int currentProgress = (int) progressSeekBar.getLeftSeekBar().getProgress();
                    // When the typed value rounds to the bar's current progress, no seek is made
                    // and the page is only redrawn.
                    if (newProgress == currentProgress) {
                        redrawText();
                    } else if (ns != null && ns.length() > 0) {
                        progressSeekBar.setProgress(newProgress);
                        handler.sendEmptyMessage(4);
                        ChapterWarehouse cw = chapterWarehouse;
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
                handleExit();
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
                    syncMenuShow();
                    // The menu is moved below the status bar only when the bar is enabled.
                    int statusBarHeight = ReadSettings.getInstance().isStatusBarEnabled() ? com.tormelin.bookread.common.ScreenUtils.getStatusBarHeightForActivity(TextViewerActivity.this)
                            : 0;
                    adHelper.setTopOffset(statusBarHeight);
                    // saveMenuTopWizard(false) runs only in listen mode, with pendingUrl set and
                    // the screen in portrait.
                    if (isListening() && !TextUtils.isEmpty(pendingUrl) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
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
                        com.tormelin.bookread.text.ReadPosition rs = new com.tormelin.bookread.text.ReadPosition();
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
                    com.tormelin.bookread.text.ReadPosition rs = new com.tormelin.bookread.text.ReadPosition();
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
                    LogUtil.logError(e);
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
                if (isPlayingBookMode(0)) {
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
                handleExit();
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
                if (textPanelHelper != null && textPanelHelper.getOnlineMessage() != null) {
                    msg = textPanelHelper.getOnlineMessage();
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
                        if (openNextChapterFile(false, 0)) {
                            applyPageAnimation(R.anim.in_from_right, R.anim.out_to_left);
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
                LogUtil.logInfo("log initFinishHandler");
                BookChapterInfo ci = null;
                pendingBundle3 = null;
                initFinished = Boolean.TRUE;
                LogUtil.logInfo("initfinish handler");
                if (textDraw != null) {
                    textDraw.setWaiting(false);
                }
                ChapterWarehouse warehouse = chapterWarehouse;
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
                    // the chapter bought from its pay panel: listening goes on from its text
                    if (previewBought) {
                        pendingPageIndex = previewReturnPage;
                        previewBought = false;
                    }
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
                            vm.prefetchChapters(ci.chapterIndex);
                        }
                        break;
                    }
                    case TextDraw.MSG_CHAPTER_SWITCH:
                        // A turn went past the loaded pages: the next chapter (past the last, the book's
                        // end) or the previous one opens.
                        if (isChapterSwitchReady((Integer) msg.obj)) {
                            if (textDraw.getChapterSwiterState() == TextDraw.CHAPTER_SWITCH_PREV) {
                                goToPreviousChapter(false);
                            } else {
                                navigateChapter(false, false, 0, false, false);
                            }
                        }
                        break;
                    case 11111:
                        refreshStatePanel();
                        break;
                    case 11121:
                        reloadChapter(true);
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
                            hideMenu(true);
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
                            hideMenu(true);
                        }
                        break;
                    case 5:
                        if (DEBUG_ENABLED) {
                            LogUtil.logDebug("HEAD_SHOW========================");
                        }
                        showBottomMenu2();
                        break;
                    case 6:
                        if (isListenPausePending) {
                            resumeReadState(true);
                        }
                        break;
                    case 3327:
                        updatePercent();
                        break;
                    case TextDraw.MSG_INIT_FINISHED:
                        // Runs the init-finished steps first, then refreshes the banner and
                        // lets pageLoader update the chapter.
                        adHandler.sendEmptyMessage(0);
                        refreshBanner();
                        ChapterChangeListener loader = pageLoader;
                        if (loader != null) {
                            loader.updateChapter();
                        }
                        break;
                    case 1111:
                        refreshCurrentChapter();
                        break;
                    case 1112:
                        startAutoScrollThread();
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
                    case TextDraw.MSG_OPEN_NOTE_ADD_WINDOW:
                        if (notePopup != null && notePopup.isShowing()) {
                            notePopup.dismiss();
                            textDraw.setPopWndShowing(false);
                        }
                        // An open note popup is closed before another is shown, so only one exists
                        // at a time.
                        notePopup = showNotePopup(R.array.text_note_add, ReaderNotes.getNoteBean());
                        LogUtil.logInfo("MSG_OPEN_NOTE_ADD_WINDOW");
                        break;
                    case TextDraw.MSG_OPEN_NOTE_EDIT_WINDOW:
                        if (notePopup != null && notePopup.isShowing()) {
                            notePopup.dismiss();
                            textDraw.setPopWndShowing(false);
                        }
                        notePopup = showNotePopup(R.array.text_note_edit, ReaderNotes.getCurrentNote());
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
                hideMenu(true);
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
                handler.postDelayed(new Runnable() {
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
                    if (textDraw != null && textDraw.isEmptyContent()) {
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
                    onChapterReady();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };

        toolbarClickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                try {
                    showDefaultInterface();
                } catch (Throwable e) {
                    LogUtil.logError(e);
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
                            bookPlayer.updateTimeRemain(autoScrollCountdown);
                        }
                        countdownHandler.sendEmptyMessageDelayed(0, 1000L);
                    } else if (autoScrollCountdown == 0) {
                        if (bookPlayer != null) {
                            bookPlayer.updateTimeRemain(0);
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
                    setDayMode(false);
                } else {
                    setDayMode(true);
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
                    hideMenu(true);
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
                hideMenu(true);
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
                hideMenu(true);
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
                hideMenu(true);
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
                    updatePreviewState();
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
                if (getBookPlayerState() == 2) {
                    if (bookPlayer != null) {
                        resumeReadState(true);
                        bookPlayer.pausePlay();
                    }
                } else if (getBookPlayerState() == 3 && bookPlayer != null) {
                    bookPlayer.restorePlayer();
                    bookPlayer.resumePlay();
                    bookPlayer.hideSettingPanel(false);
                    updatePreviewState();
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
    public static final int STATE_ORIENTATION_REVERSE = 4;
    public static final int MODE_VALUE_SIX = 6;
    private static final int REQUEST_CODE_PAY2 = 4301;
    private static final int REQUEST_CODE_CONNECT = 101;
    private static final int REQUEST_BUY = 456;
    public static final int RESULT_CODE_SETTINGS = 3328;
    public static final int RESULT_CODE_CANCEL = -2;
    private static final int RETRY_DELAY_MS = 500;
    private Handler delayHandler;
    private Runnable pendingRunnable;
    private int pendingChapterIndex;
    private TopBarController countView;
    private float savedRatio;
    private Animation animation = null;
    private String nextChapterName = null;
    private boolean isAnimating = false;
    private int scrollMode = 0;
    private LinearLayout.LayoutParams fullWeightParams = null;
    public boolean initialized2 = false;
    private BookmarkManager bookmarkManager;
    int stateCode;
    private StatePanelView statePanel;
    private View.OnClickListener actionClickListener;
    private View.OnClickListener realVoiceClickListener;

    private void setupTopMenu() {
        // The short two-item menu is used when there is no pendingUrl or the file is an .epub. In
        // both branches the label, drawable-name and listener arrays are matched by index, so an
        // entry added to one array must be added at the same position in the other two.
        if (TextUtils.isEmpty(pendingUrl) || isFileExtension(".epub")) {
            adHelper = new ToolbarMenu(this, new int[]{R.string.menu_search_text, R.string.menu_short_cut}, new String[]{"text_top_search_selector", "text_top_createcut_selector"}, new View.OnClickListener[]{chapterClickListener, bottomClickListener});
        } else {
            adHelper = new ToolbarMenu(this, new int[]{R.string.menu_search_text, R.string.menu_short_cut, R.string.menu_update, R.string.error_report_title, R.string.chapter_refresh}, new String[]{"text_top_search_selector", "text_top_createcut_selector", "text_top_updatetip_selector", "text_top_error_report", ThemeResources.ResourceNames.DrawableResourceNames.ICON_CHAPTER_REFRESH}, new View.OnClickListener[]{chapterClickListener, bottomClickListener, menuToggleClickListener, buyClickListener, new View.OnClickListener() {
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

    /** A queued init-finished message (adHandler, what 0) of the book read before is dropped. */
    private void initialFinishedReset() {
        if (adHandler != null) {
            adHandler.removeMessages(0);
        }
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
        forwardButton.setOnClickListener(clickListener);
        backwardButton.setOnClickListener(clickListener);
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
                    com.tormelin.bookread.lib.util.LogUtil.logException(e);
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
        findViewById(R.id.btn_real_voice).setOnClickListener(retryClickListener);
        updateLeftButtonBackground();
        ViewGroup adplace = (ViewGroup) findViewById(R.id.advert_container);
        // The bottom menu's grid (contents, night, settings) is built with the menu.
        initMenuGrid();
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
        ChapterInfo chapterSnapshot = getChapterViewModel().getChapterInfoLiveData().getValue();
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
        com.tormelin.bookread.ReaderNotes.updateBookState(null, null);
        if (pointsEntrance != null) pointsEntrance.release();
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
        return prefs.AppPreferences.instance.getPrefs("menu_bottom_wizard", 0).getBoolean("menu_bottom_wizard", true);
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
        return prefs.AppPreferences.instance.getPrefs("menu_data", 0).getString("menu_data", "");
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
            if (isFileExtension(".zip") || isFileExtension(".rar")) {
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
                com.tormelin.bookread.lib.util.LogUtil.logInfo("show Jump_end");
                if (isFileExtension(".txt")) {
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
                com.tormelin.bookread.lib.util.LogUtil.logInfo("show Jump_pre");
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
            com.tormelin.bookread.lib.util.LogUtil.logException(e);
        }
    }

    private void showScrollStyleDialog() {
        String[] items = new String[]{getResources().getString(R.string.lr_scrollByLine), getResources().getString(R.string.otherSetting_label_scrollByPage)};
        // Only two choices exist, so any value outside 0..1 is reset to 0 before being used as the
        // checked item.
        if (scrollMode > 1 || scrollMode < 0) {
            scrollMode = 0;
        }
        androidx.appcompat.app.AlertDialog.Builder builder = new com.tormelin.bookread.common.view.ReadDialog.Builder(this, R.style.new_dialog, true).setTitle(R.string.otherSetting_label_scrollStyle).setSingleChoiceItems(items, scrollMode, new DialogInterface.OnClickListener() {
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
    public static final int STATE_ORIENTATION_AUTO = 1;

    public static final int MENU_ID_SETTINGS = 7;
    public static final int MODE_VALUE_TWO = 2;
    public static final int MODE_VALUE_TWO_ALT = 2;
    public static final int MODE_VALUE_TEN = 10;

    private static final int RETRY_INTERVAL = 2000;
    public static final String BUTTON_ID_KEY = "ButtonId";
    private static final int MODE_PAGE = 2;

    private static final int DEFAULT_LIMIT = 100;

    private static final int STATE_LOADING2 = 1;
    public static final int REQUEST_CODE_EXIT = 8;
    private com.tormelin.ump.UmpEventListener consentCallback;
    private BroadcastReceiver dynamicReceiver;
    private ReadTimerHelper readTimer;

    private View.OnClickListener progressClickListener;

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

            pauseReadingTimer2();
        }

        // A visible bottom bar or bookmark anchor triggers a reload of the current chapter.
        if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) {
            refreshCurrentChapter2();
        } else if (bookmarkAnchorView != null && bookmarkAnchorView.getVisibility() == View.VISIBLE) {
            refreshCurrentChapter2();
        }

        Configuration con = getResources().getConfiguration();
        if (con.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isListenScreen = true;
            currentPageMode = 0;
            applyOrientation();
            return;
        }
        if (countView != null) {
            countView.applyBottomStyle(com.tormelin.bookread.setting.ReadSettings.getInstance().isDayMode());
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
            imageView.setEnabled((textDraw.getStateList().hasPreviousState()));
            imageView.setSelected(!(textDraw.getStateList().hasPreviousState()));
        } catch (Exception error) {
            LogUtil.printException(error);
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

        CommonInterfaceParams params = new CommonInterfaceParams();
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

    private void updateChapterLoadState(BookChapterInfo bookChapterInfo, ChapterWarehouse.PageStamp state) {
        // 加载章节完成。
        if (chapterWarehouse != null) {
            // keepPosition takes precedence over toEnd. A null state loads the chapter at its
            // start.
            if (state != null && state.dirty) {
                // A neighbour the loader asked for: it joins the pages shown, which stay.
                chapterWarehouse.addChapter(bookChapterInfo);
                chapterWarehouse.scheduleRefresh();
            } else if (state != null && state.enabled) {
                chapterWarehouse.setChapterOffset(bookChapterInfo, state.timestamp);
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
                    AnalyticsReporter.reportClickPosition(trackPosition);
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

        final ChapterInfo snapshot = viewModel.getChapterInfoLiveData().getValue();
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
                        ChapterWarehouse chapterWarehouse = activity.chapterWarehouse;
                        if (chapterWarehouse == null)
                            return;

                        if (updateWatermark) {
                            chapterWarehouse.refreshPageWithParagraph(bookChapterInfo.watermarkParaIndex);
                        }
                        if (activity.textPanel != null)
                            activity.textPanel.setChapterInfo(bookChapterInfo);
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

        ChapterInfo chapterInfo = viewModel.getChapterInfoLiveData().getValue();
        final WeakReference<TextViewerActivity> activityRef = new WeakReference<TextViewerActivity>(this);

        {
            TextViewerActivity activity = activityRef.get();
            if (activity != null) {
                activity.showWait();
            }
        }
        if (chapterInfo != null) {
            ChapterItem chapter = chapterInfo.getItem(bookChapterInfo.chapterIndex);

            // A missing chapter entry or chapter info ends the load here.
            if (chapter == null || chapter.binary == null)
                return;

            final boolean finalResume = resume;
            String originPath = chapter.getDownloadPath(pendingUrl);

            viewModel.downloadChapter(chapterInfo.getUrl(chapter), chapter.binary.name, originPath, bookChapterInfo.chapterIndex,
                    new ChapterDownloadTask.ChapterLoadCallback() {
                        @Override
                        public void onSuccess(final String filepath, String chapterName, int chapterIndex) {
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
                                    activity1.reloadChapterWithCallback(false, null);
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

                                    activity1.switchRealPath(filepath);
                                } catch (Exception error) {
                                    activity1.switchRealPath(filepath);
                                }

                                activity1.showPreviousPage();

                                if (activity1.audioPlayerHelper != null)
                                    activity1.audioPlayerHelper.setNeedRefreshContent(true);

                            }
                        }

                        @Override
                        public void onBuyResult(String filepath) {
                            super.onBuyResult(filepath);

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
                        public void onDownloadError(String filePath) {
                            super.onDownloadError(filePath);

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
                                        activity1.switchRealPath(filePath);
                                    }

                                    if (finalResume) {
                                        activity1.reloadChapterWithCallback(false, null);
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
            countView.refreshStyle();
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
                imageView.setEnabled((textDraw.getStateList().hasPreviousState()));
                imageView.setSelected(!(textDraw.getStateList().hasPreviousState()));
            } catch (Exception error) {
                LogUtil.printException(error);
            }
            // The current chapter reloads only when textDraw exists.
            refreshCurrentChapter2();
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
                LogUtil.printException(ex);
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
        UmpHelper.INSTANCE.addEventListener((consentCallback = new com.tormelin.ump.UmpEventListener() {
            @Override
            public void onEvent() {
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
        if (ConnectionChecker.isNetworkAvailable(this)) {
            if (!robotVoiceEnabled) {
                Toaster.showShortRes(R.string.tip_robotvoice_not_support);
                return;
            }

            toggleScreenOrientation();
        } else {
            Toaster.showShort(getString(R.string.no_net_toast));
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
                LogUtil.printException(error);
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
            textDraw.scrollByDistance2((int) textDraw.getFirstLineOffset());

        if (countView != null) {
            countView.applyBottomStyle(com.tormelin.bookread.setting.ReadSettings.getInstance().isDayMode());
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
            LogUtil.printThrowable(e);
        }
    }

    public static void openTextViewer(Activity activity, reading.ReadTarget readData, boolean isFromRead) {
        // A book id without a file (ndaction:readonline, tovoiceplayer): the chapter is had first, as the
        // book page's Read does (chapter list 1007, then the chapter's download), and then opened.
        if (TextUtils.isEmpty(readData.absolutePath) && !TextUtils.isEmpty(readData.bookId)) {
            ChapterViewModel book = new ChapterViewModel();
            book.getChapters().observeForever(new androidx.lifecycle.Observer<ArrayList<ContentResponse.PandaChapterInfoForBinary>>() {
                @Override
                public void onChanged(ArrayList<ContentResponse.PandaChapterInfoForBinary> chapters) {
                    if (chapters == null || chapters.isEmpty()) return;
                    book.getChapters().removeObserver(this);
                    int index = Math.min(readData.chapterIndex, chapters.size() - 1);
                    for (int i = 0; i < chapters.size(); i++) {
                        if (chapters.get(i).id != null && chapters.get(i).id.equals(readData.chapterId)) index = i;
                    }
                    book.loadChapter(chapters.get(index), index);
                }
            });
            book.getChapterData().observeForever(new androidx.lifecycle.Observer<reading.ReadTarget>() {
                @Override
                public void onChanged(reading.ReadTarget target) {
                    if (target == null) return;
                    book.getChapterData().removeObserver(this);
                    target.autoPlay = readData.autoPlay;
                    openTextViewer(activity, target, isFromRead);
                }
            });
            book.loadBookPage(readData.bookId, false);
            return;
        }
        // Calls are throttled by ReaderUtils.isClickAllowed, and a rejected call opens nothing.
        if(!ClickUtils.canClick(1666, 1500)) {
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
        bundle.putInt("key_auto_playbook", readData.autoPlay ? 1 : 0);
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
    public static final int REQUEST_RECHARGE = 1239;
    private static final int REQUEST_DEFAULT = 0;
    public static final int DELAY_SECONDS = 5;

    public static final int AUTO_PLAY_DELAY_MS = 3000;
    public static final int NOTIFICATION_ID_READ = 1111;
    public static boolean defaultEnabled = true;

    public static final int MESSAGE_SCROLL = 1112;
    public static final int MESSAGE_UPDATE_PROGRESS = 1113;

    public static final int STATE_NONE2 = -1;
    public static final int STATE_PAGE_TURN = 2;
    public static final int STATE_ERROR_LOAD = -5;
    public static final String EXTRA_FILE_PATH = "filepath";
    public static final String BUTTON_CLICK_ACTION = com.tormelin.commonlib.AppContext.getPackagePrefix()
            + "com.tormelin.notifications.intent.action.ButtonClick";
    public static final int ERROR_CODE_NETWORK = -3;
    DrawerMenuController chapterLoader3;
    public PhoneStateReceiver bookProgressHelper;
    private int pendingPage;
    private AudioFocusManager bookDisplay;
    private HashSet<String> loadedChapterIds = new HashSet<>();
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener;

    /**
     * 读取批注对应的章节文本
     *
     * @param note     书的批注
     * @param callback 返回文本给回调实现方法
     */
    private void loadChapterText(BookNote note, final CallbackHolder.StringCallback callback) {
        if (note == null || callback == null)
            return;
        BookChapterInfo chapterInfo = chapterWarehouse == null ? null : chapterWarehouse.getCurrentChapter();
        // With no current chapter the callback is never invoked, not even with null.
        if (chapterInfo == null)
            return;
        final BookChapterInfo finalChapterInfo = chapterInfo;
        // Reading runs on the NetExecutors pool; onPostExecute hands the result to the callback on
        // the main thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                ChapterReadFile reader = null;
                String result = null;
                try {
                    reader = chapterCache.takeReader(finalChapterInfo);
                    reader.prepare();
                    result = reader.readText(note.getStart(), note.getEnd());
                } catch (Throwable e) {
                    LogUtil.d(e);
                } finally {
                    // The reader goes back to the cache even when taking, preparing or reading it
                    // throws, so the reader may be null here.
                    chapterCache.putReader(finalChapterInfo, reader);
                }
                // Null or empty text is returned unchanged; otherwise CRLF line breaks become LF,
                // so "a\r\nb" becomes "a\nb".
                return result == null || result.equals("") ? result : result.replaceAll("\r\n", "\n");
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                callback.onResult(s);
            }
        }.executeOnExecutor(NetExecutors.getExecutor());
    }


    /**
     * 设置生效
     */
    private synchronized void refreshReadSettings() {

        if (textDraw != null)
            textDraw.reset();
        pendingPage = readSettings.getPendingPage();
        // Read mode 1 forces scroll style 3 before the speed is applied.
        if (readSettings.getReadMode() == 1)
            readSettings.setScrollStyle(3);
        int speed = readSettings.getScrollSpeed();
        // The pending page is copied from the settings even when there is no draw view yet.
        if (textDraw == null)
            return;
        textDraw.setSpeed(speed);
        textDraw.setSupport(isPageMode() ? ReadSettings.getInstance().support : false);
        // Outside read mode 1 the auto-scroll thread is always restarted. In mode 1 it only
        // redraws once drawing is ready.
        if (readSettings.getReadMode() != 1)
            startAutoScrollThread();
        else {
            if (textDraw.isDrawReady()) {
                refreshDraw();
            } else
                startAutoScrollThread();
        }
    }

    private void reportCommonEvent11002() {
        CommonInterfaceParams para = new CommonInterfaceParams();
        para.bookId = pendingUrl;
        // pendingUrl is sent as the book id.
        CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 11002, para);
    }




    /**
     * 计算滚动步长与周期
     *
     * @param scrollTime 滚动速度设置值
     */
    private int[] computeScrollSteps(final int scrollTime) {
        int height = lastTouchY;
        int width = lastTouchX;
        int[] scroll = new int[]{0, 0};
        scroll[0] = 1;
        // P = (100-p) * (w-1)/100 + 1
        scroll[0] = (int) ((scrollTime == 100) ? 1 : Math.rint((100 - scrollTime) * 0.01 * (width - 1) + 1));
        // Caps the step at the width, so it stays in the range 1 to width when the width is
        // positive.
        scroll[0] = Math.min(scroll[0], width);
        // Period grows with the setting, with lastTouchY as the height. For example, height 800
        // and scrollTime 50 give 800 * 1.5 = 1200.
        scroll[1] = (int) (height * (1 + 0.01 * scrollTime));
        LogUtil.d("scroll time " + scroll[1] + " scroll pilex state[0] " + scroll[0]);
        return scroll;
    }



    private void stopAutoPlay(boolean isToast) {
        autoScrolling = false;
        if (autoPlayController != null)
            autoPlayController.stop(isToast);
    }

    /** Pages are turned (flip modes other than 0, which scrolls). */
    private boolean isPageMode() {
        return readSettings.getFlipMode() != 0;
    }

    private void refreshChapterInfoFromViewModel() {
        try {
            ChapterInfo value = getChapterViewModel().getChapterInfoLiveData().getValue();
            if (value == null)
                return;
            ChapterItem chapterItem = value.getItem(chapterIndex);
            if (chapterItem == null)
                return;
            ContentResponse.PandaChapterInfoForBinary info = chapterItem.binary;
            pageText = info.id;
            tempPath = info.name;

            loadedChapterIds.add(chapterIndex + "");
        } catch (Throwable e) {
            LogUtils.error(e);
        }
    }

    private int getBookPlayerState() {
        // 4 is returned when no book player exists.
        return bookPlayer != null ? bookPlayer.getPlayerState() : 4;
    }
    private View.OnClickListener pageClickListener;

    private void reportCommonEvent10007() {
        CommonInterfaceParams para = new CommonInterfaceParams();
        para.context = this;
        para.bookId = pendingUrl;
        CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10007, para);
    }

    /**
     * 阅读进度计算改变
     */
    private void postProgressUpdate() {
        // Debounce: removing the queued message first collapses a burst of calls into one progress
        // update, 100 ms after the last call.
        commandHandler.removeMessages(MESSAGE_UPDATE_PROGRESS);
        commandHandler.sendEmptyMessageDelayed(MESSAGE_UPDATE_PROGRESS, 100);
    }

    private int getNoteButtonHeight() {
        // -1 means not measured yet. The height is computed once and cached.
        if (noteBtnHeight == -1) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // Only the bounds are decoded; no bitmap is allocated.
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), R.drawable.note_btn_leftup, opt);
            float dm = getResources().getDisplayMetrics().density;
            // Height in pixels times density. For example, outHeight 20 at density 2.0 gives 40.
            noteBtnHeight = Float.valueOf(opt.outHeight * dm).intValue();
        }
        return noteBtnHeight;
    }

    private void cancelPendingTask() {
        if (pendingRunnable != null) {
            // Removes the runnable from AppContext.handler only; the field keeps its reference.
            AppContext.handler.removeCallbacks(pendingRunnable);
        }
    }

    private void prepareAutoPlay() {
        // 先停当前播放
        isPendingRestart = true;
        autoPaging = true;
        stopAutoPlay(false);
        updatePreviewState();
    }

    private void showPreviewIfNeeded() {
        BookChapterInfo currentBookChapterInfo = getCurrentChapter();
        if (currentBookChapterInfo == null) {
            return;
        }
        if (!currentBookChapterInfo.hasPreview()) {
            return;
        }
        resetChapterBuyType();
        // a bought chapter opens in place of its preview (as after a batch buy)
        ChapterCache.removePreview(currentBookChapterInfo.filePath);
        jumpToChapterIndex(currentBookChapterInfo.chapterIndex, 0);
    }

    private void finishIfFromBrowser(int action) {
        // Only .txt books opened from the file browser or a chapter activity close this screen.
        if (isFileExtension(".txt")) {
            if (fromSource != null && fromSource.equals("filebrowser")) {
                finish();
                return;
            }
            if (fromSource != null && fromSource.endsWith("chapteractivity")) {
                finish();
            }
        }
    }

    private void updateReadProgress(float progressValue) {
        if (textDraw == null)
            return;
        if (chapterWarehouse != null) {
            chapterWarehouse.seekToProgress(progressValue);
        }
    }

    private void navigateChapter(boolean autoScroll, boolean showChapterName, int autoPlayBook, boolean isNeedAnim, boolean forceLoadNextChapter) {
        // Values held by textPanelHelper override the auto-scroll, chapter-name and auto-play
        // arguments.
        isInitialLoad = false;
        int autoPlayState = 0;
        if (autoScrolling) {
            stopAutoPlay(false);
        }
        waitForDrawIdle();
        if (textPanelHelper != null) {
            autoScroll = textPanelHelper.isAutoScroll();
            showChapterName = textPanelHelper.isShowChapterName();

            autoPlayBook = textPanelHelper.getAutoPlayBookState();
        }

        // 加载下一章
        if (hasPendingUrl()) {
            autoLoadChapter(autoScroll, autoPlayBook, isNeedAnim, forceLoadNextChapter);
        } else if (pageList != null && pageList.equals("RARBrowser")) {
            // The current archive entry is the last one, so there is no next entry to open.
            if (filePosition == filePathList.size() - 1) {// 已经是最后一章了
                clearDefaultPage(-1);
            } else if (isPlayingBookMode(autoPlayBook) || textDraw == null || !textDraw.canAnimate() || !isNeedAnim) {
                filePosition++;
                ArrayList<String> arrayList = compressEntryIds;
                if (arrayList != null) {
                    // compressEntryIds is indexed in step with filePathList by filePosition, and
                    // each entry must parse as an int.
                    chapterIndex = Integer.parseInt(arrayList.get(filePosition));
                    clearPageText();
                }
                archiveEntryPath = filePathList.get(filePosition);
                // -2 is passed when an animation is requested; otherwise the state is 0.
                openCompressedEntry(autoScroll, isNeedAnim ? -2 : autoPlayState, autoPlayBook);
                // In book-playing mode this activity stays open. Otherwise it finishes and the
                // next entry comes in with a slide animation.
                if (isPlayingBookMode(autoPlayBook)) {
                    return;
                }
                finish();
                applyPageAnimation(R.anim.in_from_right, R.anim.out_to_left);
            } else {
                // On the animated path the options are stored in a new helper, and the page turn
                // carries on the navigation.
                textPanelHelper = new com.tormelin.bookread.text.textpanel.AutoPlayController(null);
                textPanelHelper.setAutoPlayBookState(autoPlayBook);
                textPanelHelper.setAutoScroll(autoScroll);
                textPanelHelper.setShowChapterName(showChapterName);
                textDraw.onPageTurn(STATE_PAGE_TURN);
            }
        } else if (isFileExtension(".ndb") || isFileExtension(".umd")) {
            if (readSettings.getReadMode() == 1) {
                textDraw.getShowLocation_h();
                textDraw.getIndex_h();
            } else {
                textDraw.getReadLocation();
                textDraw.getIndex();
            }
            clearDefaultPage(-1);
        } else if (getIntent().getStringExtra("key_primeval_url") != null) {
            autoLoadChapter(autoScroll, autoPlayBook, isNeedAnim, false);
        } else if (isFileExtension(".txt") || isPlayingBookMode(autoPlayBook) || !hasNextChapter() || textDraw == null || !textDraw.canAnimate() || !isNeedAnim) {
            if (!openNextChapterFile(autoScroll, autoPlayBook)) {
                textDraw.reset();
            } else {
                applyPageAnimation(R.anim.in_from_right, R.anim.out_to_left);
            }
        } else {
            textPanelHelper = new com.tormelin.bookread.text.textpanel.AutoPlayController(null);
            textPanelHelper.setAutoPlayBookState(autoPlayBook);
            textPanelHelper.setAutoScroll(autoScroll);
            textPanelHelper.setShowChapterName(showChapterName);
            textDraw.onPageTurn(STATE_PAGE_TURN);
        }
    }

    private void checkChapterPurchase(BookChapterInfo currentBookChapterInfo) {
        if (currentBookChapterInfo == null) {
            return;
        }
        if (!currentBookChapterInfo.hasPreview()) {
            // Chapters with no payment preview are recorded as unlocked under the key
            // "bookId_chapterIndex".
            ChapterUnlockCache.getInstance().add(currentBookChapterInfo.bookId + "_" + currentBookChapterInfo.chapterIndex);
        }
        // Only a chapter with a preview and too little balance is loaded again.
        if (currentBookChapterInfo.hasPreview() && !currentBookChapterInfo.hasEnoughMoney()) {
            retryLoadChapter(currentBookChapterInfo);
        }
    }

    private void openBookDetail() {
        initBookIdFromIntent();
        BookBasicInfo bookInfo = getChapterViewModel().getBookInfoLiveData().getValue();
        if (bookInfo != null) {
            ContentReadActivity.start(this, 1236, chapterIndex, pendingUrl, bookInfo.bookName, bookInfo.authorName, bookInfo.imgUrl, true);
        }
    }

    private void refreshPayState() {
        if (readingTimer != null) {
            initBookIdFromIntent();
            BookChapterInfo currentBookChapterInfo = getCurrentChapter();
            boolean payMonthSite = chapterLoader2 != null ? chapterLoader2.hasExitView() : false;
            // The second argument is true only when a current chapter exists and lacks the balance
            // to read it.
            readingTimer.sendRecommendStat(pendingUrl, currentBookChapterInfo == null ? false : !currentBookChapterInfo.hasEnoughMoney(), payMonthSite);
        }
    }

    // 上报阅读状态
    public static void reportChapterStatus(BookChapterInfo bookChapterInfo, final int status) {
        // bookChapterInfo must not be null. The ChapterStatusCallback receives the same chapter
        // and status.
        String bookId = bookChapterInfo.bookId;
        RequestUrlBuilder toHttpUrl = new RequestUrlBuilder();
        toHttpUrl.put("ID", bookId);
        toHttpUrl.put("ActType", 19);
        toHttpUrl.put("StateType", status);
        String url4 = toHttpUrl.buildUrl(7001);
        HttpHelper.Companion.getClient()
                .newBuilder()
                .setResponseClass(Void.class)
                .setProtocolId(7001)
                .setUrl(url4)
                .setFlag(Boolean.TRUE)
                .setCallback(new ChapterStatusCallback(bookChapterInfo, status))
                .request();
    }

    private void loadChapterByJump(boolean showChapterName, boolean jumpToEnd, boolean isNeedAnim, boolean forceLoadPreChapter) {
        isInitialLoad = false;
        // b stays true unless auto-scroll was running. The helper gets !b, so auto-scroll resumes
        // on the previous chapter only if it was on before.
        boolean b = true;

        if (autoScrolling) {
            stopAutoPlay(false);
            b = false;
        }
        waitForDrawIdle();
        // Without a pending book id nothing is loaded, although auto-scroll has already been
        // stopped.
        if (hasPendingUrl()) {
            textPanelHelper = new AutoPlayController(null);
            textPanelHelper.setAutoScroll(!b);
            loadPreChapter(isNeedAnim, forceLoadPreChapter);
        }
    }

    public static void updateCachedChapterStatus(BookChapterInfo bookChapterInfo, int status) {
        try {
            // Changes only the first ResponseObject entry of the cached chapter file and writes
            // the file back. An empty list or a bad file ends in the catch, and the error is
            // logged.
            String cachedChapterPath = ChapterCache.getCachePath(bookChapterInfo.filePath);
            File cachedFile = new File(cachedChapterPath);
            if (cachedFile.exists()) {
                byte[] bytes = FileUtils.readFileBytes(cachedChapterPath);
                // Bytes are decoded with the platform default charset.
                String content = new String(bytes);
                Response20018Wapper entity = JSON.parseObject(content, Response20018Wapper.class);
                if (entity != null && entity.ResponseObject != null) {
                    Action_20018_Response response = entity.ResponseObject.get(0);
                    response.status = status;
                }
                String newContent = JSON.toJSONString(entity);
                FileUtils.saveBytes(newContent.getBytes(), cachedChapterPath);
            }
        } catch (Throwable e) {
            LogUtils.error(e);
        }
    }


    // 请求章节评论信息
    private void fetchReadExtraInfo() {
        if (TextUtils.isEmpty(pendingUrl)) return;
        RequestUrlBuilder dataRequest = new RequestUrlBuilder();
        dataRequest.put("bid", pendingUrl);
        String url80009 = dataRequest.buildUrl(80009);
        if (!TextUtils.isEmpty(url80009)) {
            httpHelper.newBuilder().setResponseClass(Response_80009.class).setUrl(url80009).setProtocolId(80009).setFlag(Boolean.TRUE).setCallback(new HttpCallback<BaseData<Response_80009>>() {
                @Override
                public void onPulled(@Nullable BaseData<Response_80009> ndData) {
                    // 10000 is the success code. A comment count of 0 leaves the badge as it is,
                    // and counts above 99 show as "99+".
                    if (ndData != null && ndData.StatusCode == 10000) {
                        Response_80009 response = ndData.get();
                        if (response.newCommentCount != 0) {
                            if (response.newCommentCount > 99) {
                                updateBadgeCount("99+");
                            } else {
                                updateBadgeCount(response.newCommentCount + "");
                            }
                        }

                        // 没声音 判断robotVoiceEnabled
                        if (!response.HasRobotVoice) {
                            robotVoiceEnabled = Boolean.FALSE;
                            MenuItems.setListenItemEnabled(menuAdapter, false);
                        }


                        if (countView != null) {
                            countView.updateBatchState(response);
                        }
                        ReaderUtils.addToShelfNum = response.addToShelfNum;
                        // closeLink is always overwritten, even with an empty value. The invite
                        // link changes only when the new one is non-empty.
                        chapterCacheKey = response.closeLink;
                        if (!TextUtils.isEmpty(response.inviteFriendsCodeLink)) {
                            chapterSourceKey = response.inviteFriendsCodeLink;
                        }

                        if (pointsEntrance != null)
                            pointsEntrance.setJiFenLink(response.jiFenLink);
                        cachedTitle = response.rewardUrl;
                    }
                }

                @Override
                public void onError(int errorCode, @Nullable Throwable t) {
                    // Every request error shows the no-network toast, whatever the cause.
                    com.tormelin.commonlib.common.Toaster.showShort(com.tormelin.commonlib.common.ResourceExtractor.getString(com.tormelin.commonlib.R.string.no_net_toast));
                }
            }).request();
        }
    }

    private void applyVoiceMode() {
        // Starts read-aloud in page mode only in read mode 1 with auto read-aloud on, and never
        // restarts it while it is already running.
        if (textDraw != null && ReadSettings.getInstance().getReadMode() == 1 && ReadSettings.getInstance().isAutoReadAloud()) {
            if (!isListening()) {
                resumeAfterAudioCheck(true);
            }
        }
    }

    // 取消通知栏入口
    private void cancelReadNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID_READ);
    }


    private boolean isMenuTopWizardShown() {
        // Returns true when the flag has never been stored.
        return AppPreferences.instance.getPreferences("menu_top_wizard", Context.MODE_PRIVATE).getBoolean("menu_top_wizard", true);
    }


    /**
     * 拉取章节内容付费信息
     *
     * @param chapterInfo 目标章节信息
     * @param retryCount  重试次数
     */
    private void fetchChapterPreview(BookChapterInfo chapterInfo, int retryCount) {
        if (chapterInfo == null) return;
        // 章节已经发生变化；直接返回
        if (currentChapter != null && chapterInfo.chapterIndex != currentChapter.chapterIndex) {
            return;
        }
        // 尝试超过指定次数
        if (retryCount > 5) {
            return;
        }
        String chapterId = chapterInfo.getChapterId();
        if (StringUtils.isEmpty(chapterId)) {
            // 章节id未就绪，稍后重试
            delayWork(new Runnable() {
                @Override
                public void run() {
                    fetchChapterPreview(chapterInfo, retryCount + 1);
                }
            }, 500L);
            return;
        }
        // 有预览并且余额不足
        if (chapterInfo.hasPreview() && !chapterInfo.hasEnoughMoney()) {
            RequestUrlBuilder dataRequest = new RequestUrlBuilder();
            dataRequest.put("bookId", chapterInfo.bookId);
            dataRequest.put("chapterId", chapterId);

            // The callback holds the activity weakly and checks it is still valid before applying
            // the buy info.
            WeakReference<TextViewerActivity> reference = new WeakReference(this);
            httpHelper.newBuilder()
                    .setResponseClass(Response_200186.class)
                    .setUrlBuilder(dataRequest)
                    .setProtocolId(200186)
                    .setFlag(Boolean.TRUE)
                    .setCallback(new HttpCallback<BaseData<Response_200186>>() {
                        @Override
                        public void onPulled(BaseData<Response_200186> ndData) {
                            if (ndData == null) {
                                return;
                            }
                            TextViewerActivity activity = reference.get();
                            if (ActivityChecker.isInvalid(activity)) {
                                return;
                            }
                            if (ndData.StatusCode == 10000) {
                                activity.applyBuyInfo(chapterInfo, ndData.get());
                            } else {
                                com.tormelin.commonlib.common.Toaster.showShort(ndData.Description);
                            }
                        }

                        @Override
                        public void onError(int i, @Nullable Throwable throwable) {
                        }
                    }).request();
        } else {
            // No purchase prompt is needed, so any earlier 200186 reply stored on the chapter is
            // cleared.
            chapterInfo.response200186 = null;
        }
    }

    /**
     * 触发章节详情拉取
     *
     * @param chapterInfo target
     */
    private void prefetchChapterInfo(BookChapterInfo chapterInfo) {
        if (chapterInfo == null) {
            return;
        }
        // 有付费信息不再拉取
        if (chapterInfo.hasPreview()) return;
        if (chapterInfo.response9085Data != null) return;
        fetchResponse9085(chapterInfo, 0);
    }


    /**
     * 保存指定章节的Response9085Data
     *
     * @param chapterInfo      指定章节
     * @param response9085Data response9085Data
     */
    private void saveResponse9085(BookChapterInfo chapterInfo, Response9085Data response9085Data) {
        if (chapterInfo == null) {
            return;
        }
        // Identity comparison: passing the object already stored does nothing.
        if (chapterInfo.response9085Data == response9085Data) return;
        WeakReference<TextViewerActivity> wr = new WeakReference(this);
        NetExecutors.getExecutor().execute(new ScoreChapterUpdateCheck(this, response9085Data, chapterInfo, wr));
    }

    /**
     * 拉取指定章节detail
     *
     * @param chapterInfo target chapter
     * @param attempt     attempt count
     */
    private void fetchResponse9085(BookChapterInfo chapterInfo, int attempt) {
        if (chapterInfo == null) return;
        if (chapterInfo.hasPreview()) return;
        if (chapterInfo.response9085Data != null) return;
        // A missing chapter id is retried up to three times, one second apart. After that the
        // fetch goes ahead with the id as it is.
        if (StringUtils.isEmpty(chapterInfo.getChapterId())) {
            if (attempt < 3) {
                WeakReference<TextViewerActivity> weakActivity = new WeakReference(this);
                MainThread.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TextViewerActivity activity = weakActivity.get();
                        if (ActivityUtils.isInvalid(activity)) {
                            return;
                        }
                        activity.fetchResponse9085(chapterInfo, attempt + 1);
                    }
                }, 1000);
                return;
            }
        }
        WeakReference<TextViewerActivity> wr = new WeakReference(this);
        NetExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Response9085Data response = ChapterChargeHelper.loadCachedChargeData(chapterInfo.bookId, chapterInfo.getChapterId());
                // Another path may have filled the data while loading ran; the first value stored
                // is kept.
                if (chapterInfo.response9085Data != null) {
                    return;
                }
                if (response != null) {
                    chapterInfo.response9085Data = response;
                    // The data was set on a worker thread; the UI update is posted to the main
                    // thread, and the weak reference is checked again there.
                    chapterInfo.newResponseUpdate = true;
                    TextViewerActivity viewerActivity = wr.get();
                    if (viewerActivity == null) return;
                    viewerActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TextViewerActivity viewerActivity = wr.get();
                            if (viewerActivity == null) return;
                            viewerActivity.updateChapterInfo(chapterInfo);
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs the given idle handler only while the activity is alive and not finishing. Returning
     * false removes the wrapper from the queue of the calling thread's Looper; otherwise the inner
     * handler's result decides whether it stays.
     */
    private void addIdleTask(final MessageQueue.IdleHandler idleHandler) {
        WeakReference<TextViewerActivity> weakActivity = new WeakReference(this);
        if (idleHandler != null)
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    TextViewerActivity textViewerActivity = weakActivity.get();
                    if (textViewerActivity == null)
                        return false;
                    if (!((isFinishing()) || (isDestroyed())))
                        if (idleHandler != null)
                            return idleHandler.queueIdle();
                    return false;
                }
            });
    }


    /**
     * The chapter must not be null. The dialog is shown only when discount info exists.
     */
    private void showChapterDiscount(BookChapterInfo currentBookChapterInfo) {
        WeakReference<TextViewerActivity> wr = new WeakReference(this);
        PopPriceDiscountVo priceDiscountInfo = currentBookChapterInfo.getChapterDiscountInfo();
        if (priceDiscountInfo != null) {
            ChapterDiscountInfoDialog.show(TextViewerActivity.this, priceDiscountInfo, null, currentBookChapterInfo);
        }
    }//返回push
    public static final int REQUEST_LOGIN = 0x01;
    public static final int STATE_LOADING = 5;

    /**
     * Format string with two %s placeholders, filled in order. The second one is the book id.
     */
    public static final String READ_USER_DO_ACTION_URL = "ndaction:readuserdo(%s?actionid=40019&bookid=%s,34)";
    public static final int CMD_ACTIVITY_READY = 100004;
    private static final int REQUEST_CODE_READ = 4301;
    public static final int STATE_BUY_DIALOG = 3;
    public static final int STATE_FREE = 4;
    public static final int STATE_READ = 6;

    FullBookBuyPopup popupWindow;
    private String chapterSource;
    private AdColdTimer.ColdStateListener adHelper2;
    private BroadcastReceiver broadcastReceiver;
    private SeekBar.OnSeekBarChangeListener chapterSeekListener;
    private SeekBar.OnSeekBarChangeListener settingSeekListener;

    private void saveCurrentNote() {
        try {
            BookNote note = ReaderNotes.getSelectedNote();

            // A missing selected note, or a null textDraw further down, throws inside this try.
            // The exception is only logged and no note is saved.
            long beginPosition = note.getBeginLocation();
            long endPosition = note.getEndLocation();

            BookChapterInfo chapterInfo = getCurrentChapter();
            if (chapterInfo == null) {
                return;
            } else {
                // The note is saved first and then attached to the chapter's note list. The redraw
                // below runs only when a chapter was found, because the null branch returns before
                // it.
                saveNote(note.getSummary(), beginPosition, endPosition, chapterInfo);
                chapterInfo.addNoteBean(note);

            }
            textDraw.clearAndRedraw();
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }
    private Runnable delayedChapterLoad;

    private void showBottomMenu2() {
        // The menu state cannot change while the page is still loading. Both show and hide return
        // early in that case.
        if (textDraw != null && textDraw.isLoading()) {
            return;
        }
        readSettings.setMenuShown(true);

        this.isBottomMenuShown = true;

        syncMenuShow();
    }

    private ReadChapterViewModelFactory createViewModelFactory() {
        // The cached factory is reused only when its book id matches pendingUrl, compared
        // case-insensitively. Any other case starts the reading timer again and builds a new
        // factory.
        if (!TextUtils.isEmpty(pendingUrl) && viewModelFactory != null && pendingUrl.equalsIgnoreCase(viewModelFactory.getBookId())) {
            return viewModelFactory;
        }

        readingTimer.startReading(pendingUrl, chapterSource);
        return new ReadChapterViewModelFactory(pendingUrl, new ReadChapterViewModel.ChapterChangeListener() {
            @Override
            public void onObjectReady(OnlineHanderObject data) {
                if (null != textDraw) {
                    textDraw.setWaiting(false);
                }
                if (null != popupWindow && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                if (null != data) {
                    Intent intent = new Intent(TextViewerActivity.this, TextViewerActivity.class);
                    Bundle extras = new Bundle();
                    extras.putString("absolutePath", data.getPath());
                    extras.putBoolean("key_auto_scroll", data.isAutoScroll());
                    extras.putInt("key_auto_playbook", data.getAutoPlayBookState());
                    // The jump direction is stored as -1 for a jump to the previous chapter and -2
                    // for every other jump.
                    extras.putInt("key_jump_state", data.isJumpToPrev() ? -1 : -2);
                    extras.putString("from", fromSource);
                    extras.putInt("chapterIndex", data.chapterIndex);
                    extras.putString("siteID", bookIdCache);
                    extras.putString("bookID", pendingUrl);
                    extras.putInt("sectOffset", (int) data.offset);
                    intent.putExtra("siteFlag", 1);
                    intent.putExtra("ro", true);
                    intent.putExtras(extras);

                    // Instead of starting a new activity, the built intent is fed back into this
                    // one so the screen reinitialises in place.
                    initFromIntent(null, intent);
                }
            }

            @Override
            public void onChapterItemReady(ChapterItem data) {

            }
        });
    }

    private void loadPreviewAds() {
        if (null == textDraw) {
            return;
        }
        BookChapterInfo info = getCurrentChapter();
        if (null == info) {
            return;
        }

        if (info.hasPreview()) {
            return;//已加载
        }

        // Two reloads are scheduled, one at 3 s and one at 5 s, so a preview that is still missing
        // gets a second chance. Each reload checks that the activity is still valid.
        scheduleDelayedReload(info, 3000);
        scheduleDelayedReload(info, 5000);
    }

    private NotePopupWindow showNotePopup(@ArrayRes int resId, BookNote note) {
        if (textDraw == null) {
            return null;
        }
        NotePopupWindow notePopupWindow = new NotePopupWindow(TextViewerActivity.this);
        int[] menuIds = ResourceExtractor.getIntArray(resId);
        List<Integer> menuIdList = new ArrayList<Integer>();
        for (int menuId : menuIds) {
            // The error-report entry is kept only when the use_google flag is true.
            if (menuId == R.string.readpage_error_button && !ResourceExtractor.getBoolean(R.bool.use_google)) {
                continue;
            }
            menuIdList.add(menuId);
        }
        notePopupWindow.setMenus(menuIdList, new NoteMenuClickListener(note));

        float density = getResources().getDisplayMetrics().scaledDensity;

        // Rim height in px is (text size + 12) * scaledDensity, rounded. For example, text size 18
        // at density 2 gives 60.5, which becomes 60.
        float noteRimRange = Float.valueOf((ReadSettings.getInstance().getTextSize() + 12) * density + 0.5f).intValue();
        // 笔记popup需要显示的y 减去popup高度
        int noteStartY = (int) textDraw.getLineAtY(textDraw.getNoteStartY());
        int popupViewHeight = notePopupWindow.getHeight();
        // The popup is first placed so that its bottom edge sits on the note's first line.
        int popupViewOffsetY = noteStartY - popupViewHeight - StringUtils2.dpToPx(0);

        int checkHeight = 0;
        if (ReadSettings.getInstance().isFullScreen()) {
            checkHeight = 0;
        } else {
            checkHeight = com.tormelin.bookread.common.ScreenUtils.getStatusBarHeightForActivity(this);
        }
        // 检测popup是否太靠上，太靠上时改为显示在笔记下方
        int belowOffsetY;
        // If the popup's top would fall more than 10dp above the status bar height (0 in full
        // screen), it moves below the note instead. The new position is the note end line + line
        // spacing + rim + 15dp + 10dp.
        if (popupViewOffsetY < (checkHeight - StringUtils2.dpToPx(10))) {
            belowOffsetY = (int) (textDraw.getLineAtY(textDraw
                    .getNoteEndY())
                    + StringUtils2.dpToPx(ReadSettings.getInstance()
                    .getLineSpacing()) + noteRimRange + StringUtils2
                    .dpToPx(15));
            popupViewOffsetY = StringUtils2.dpToPx(10) + belowOffsetY;

            notePopupWindow.setCentered(false);
        } else {
            belowOffsetY = 0;
        }

        if (!isFinishing() && !isDestroyed()) {
            // 当笔记上下都放不下时，放在正中间
            if (popupViewOffsetY
                    + popupViewHeight
                    - StringUtils2
                    .dpToPx(ReadSettings.getInstance().getLineSpacing()) > textDraw
                    .getScreenHeight()) {
                // On screens with a cutout, the popup is pinned so that its bottom meets the safe
                // height.
                if (ScreenCutoutInfo.getInstance().hasCutout) {
                    popupViewOffsetY = ScreenCutoutInfo.getInstance().safeHeight
                            - popupViewHeight;
                }

                // The pinned position is kept only if it clears the note end and still leaves room
                // for the whole popup. Otherwise the popup is centred on screen.
                if (popupViewOffsetY - (belowOffsetY - StringUtils2
                        .dpToPx(15)) > 0 && textDraw.getScreenHeight()
                        - popupViewOffsetY > popupViewHeight) {

                    notePopupWindow.setCentered(false);

                    notePopupWindow.showAtLocation(
                            textDraw.getRootView(), Gravity.TOP,
                            0,
                            popupViewOffsetY);
                } else {
                    notePopupWindow.setCentered(true);
                    notePopupWindow.showAtLocation(
                            textDraw.getRootView(), Gravity.CENTER,
                            0, 0);
                }

            } else {
                notePopupWindow.showAtLocation(textDraw.getRootView(),
                        Gravity.TOP, 0,
                        popupViewOffsetY);
            }
        }
        // The popup is returned even when the activity is finishing and it was never shown.
        notePopupWindow.setFocusable(true);
        return notePopupWindow;
    }

    private void scheduleDelayedReload(BookChapterInfo info, int delayMillis) {
        if (null == info) {
            return;
        }
        if (null == textDraw) {
            return;
        }
        // The delayed task holds only a weak reference, so the queued runnable does not keep a
        // closed activity alive.
        WeakReference<TextViewerActivity> activityRef = new WeakReference<TextViewerActivity>(this);
        textDraw.postDelayed(new Runnable() {
            @Override
            public void run() {
                TextViewerActivity activity = activityRef.get();
                if (null == activity) {
                    return;
                }
                if (ActivityUtils.isInvalid(activity)) {
                    return;
                }
                activity.pageLoader.reset();
                SettingSchemeHelper.refreshSchemes();
                activity.reloadChapter(false);
            }
        }, delayMillis);
    }

    private void loadPreview(BookChapterInfo info, ChapterChargeHelper.ChargeDataCallback callback, int retryCount) {
        if (info == null) {
            return;
        }
        if (info.hasPreview()) {
            return;//已加载
        }
        // chapterId 为空时延迟重试
        if (StringUtils.isEmpty(info.getChapterId())) {
            // Retries while the chapter id is empty. Starting from 0, this gives at most four
            // delayed attempts one second apart, then it gives up silently.
            if (retryCount > 3) {
                return;
            }
            WeakReference<TextViewerActivity> activityRef = new WeakReference<TextViewerActivity>(this);
            AppContext.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TextViewerActivity activity = activityRef.get();
                    if (ActivityUtils.isInvalid(activity)) {
                        return;
                    }
                    activity.loadPreview(info, callback, retryCount + 1);
                }
            }, 1000);

            return;
        }
        ChapterChargeHelper.fetchChargeData(info, pendingSeek, callback);
    }

    private void hideBottomMenu() {
        // 加载中不让取消菜单
        if (textDraw != null && textDraw.isLoading()) {
            return;
        }
        readSettings.setMenuShown(false);

        // Relayout is requested before the flag changes so the menu container picks up the hidden
        // state.
        findViewById(R.id.main_menu2).requestLayout();

        this.isBottomMenuShown = false;

        syncMenuShow();
    }

    private boolean syncReadLocations() {
        // Scroll mode 0 uses the vertical getters and any other mode uses the _h or line-based
        // ones. Their return values are discarded, and the method always returns false.
        if (readSettings.getScrollMode() == 0) {
            textDraw.getReadLocation();
        } else {
            textDraw.getShowLocation_h();
        }

        if (readSettings.getScrollMode() == 0) {
            textDraw.getIndex();
        } else {
            textDraw.getIndex_h();
        }

        if (readSettings.getScrollMode() == 0) {
            textDraw.getReadLocation();
        } else {
            textDraw.getShowLocation_h();
        }

        if (readSettings.getScrollMode() == 0) {
            textDraw.getIndex();
        } else {
            textDraw.getIndex_h();
        }
        textDraw.getActualOffset();
        textDraw.getActualOffset();

        return false;
    }


    private void applyBuyInfo(BookChapterInfo info, Response_200186 response) {
        // The buy response is stored even when it belongs to a chapter other than the one shown.
        returnPushManager.response200186 = response;

        BookChapterInfo chapter = currentChapter;
        // Only page style 2 passes the response into the charge dialog. Every other style shows it
        // with null.
        int dialogStyleFlag = chapter != null && chapter.getPageStyle() == 2 ? 1 : 0;

        TextPage textPage = getCurrentPage();
        if (textPage != null) {
            BookChapterInfo pageChapter = textPage.chapterInfo;
            if (pageChapter != null) {
                // Responses for a chapter that is no longer on the current page are ignored.
                if (pageChapter.chapterIndex != info.chapterIndex) {
                    return;
                }
                textPage.showChargeDialog(dialogStyleFlag == 0 ? null : response, this);
            }
        }
    }

    private void loadChapterWithRetry(BookChapterInfo info, int retryCount) {
        if (info != null) {
            if (info.hasPreview()) {
                return;//已加载
            }
            // Starting from 0, this waits up to three times, one second apart, for a chapter id.
            // After the third retry it falls through and loads even with an empty id.
            if (StringUtils.isEmpty(info.getChapterId()) && retryCount < 3) {
                WeakReference<TextViewerActivity> activityRef = new WeakReference<TextViewerActivity>(this);
                UiExecutor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TextViewerActivity activity = activityRef.get();
                        if (ActivityUtils.isInvalid(activity)) {
                            return;
                        }
                        activity.loadChapterWithRetry(info, retryCount + 1);
                    }
                }, 1000);
                return;
            }
            WeakReference<TextViewerActivity> activityRef = new WeakReference<TextViewerActivity>(this);
            // The callback is held through a weak reference, so a response that arrives after the
            // activity is gone is dropped.
            loadChapterWithListener(info, new ChapterChargeHelper.ChargeDataCallback() {
                @Override
                public void onDataLoaded(Response9085Data data) {
                    TextViewerActivity activity = activityRef.get();
                    if (null == activity) {
                        return;
                    }
                    activity.saveResponse9085(info, data);
                }
            });
        }
    }

    private void reportChapterRead()//阅读开始上报
    {
        // pageText is sent as the chapter id, so nothing is reported until both it and the book id
        // are set.
        if (TextUtils.isEmpty(pendingUrl) || TextUtils.isEmpty(pageText)) {
            return;
        }

        refreshChapterInfoFromViewModel();
        String fullUrl = null;
        CommonInterfaceParams param = new CommonInterfaceParams();
        HashMap<String, String> rootPara = new HashMap<String, String>();
        rootPara.put("bookid", pendingUrl);
        rootPara.put("chapterid", pageText);
        param.data = rootPara;
        param.value = 9058;
        // param.value goes in as 9058 and is read back after a 0 result. Only a String result is
        // used as the request URL.
        if (CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10002, param) == 0) {
            Object temp = param.value;
            if (temp instanceof String) {
                fullUrl = (String) temp;
            }
        }

        if (!TextUtils.isEmpty(fullUrl)) {
            // Fire-and-forget request. The response is typed as Void and errors are ignored.
            httpHelper.newBuilder()
                    .responseClass(Void.class)
                    .resolver(JsonResolver.class)
                    .url(fullUrl)
                    .ignoreError(Boolean.TRUE)
                    .request();
        }
    }


    /**
     * The location getters are called for their side effects only. Any exception, including a null
     * textDraw, is logged and swallowed.
     */
    private void saveReadPosition() {
        try {
            int ss = readSettings.getScrollMode();
            switch (ss) {
                case 0: {
                    textDraw.getReadLocation();
                    textDraw.getIndex();
                    break;
                }
                case 1: {
                    textDraw.getShowLocation_h();
                    textDraw.getIndex_h();
                    break;
                }
            }
            initBookIdFromIntent();
        } catch (Exception e) {
            LogUtil.printError(e);
        }
    }

    /**
     * Every handler owned by this screen is emptied here. A new Handler field needs a line here so
     * queued messages do not outlive the activity.
     */
    private void releaseHandlers() {
        // 清空handler
        clearHandler(mainHandler);
        clearHandler(chapterHandler2);
        clearHandler(uiHandler);
        clearHandler(chapterHandler);
        clearHandler(historyHandler);
        clearHandler(bannerHandler);
        clearHandler(timerHandler);
        clearHandler(buyHandler);
        clearHandler(adHandler);
        clearHandler(adjustScrollHandler);
        clearHandler(commandHandler);
        clearHandler(countdownHandler);
    }

    private void loadChapterFile(ChapterItem data, int chapterIndex, ChapterWarehouse.PageStamp stamp) {
        if (data == null) {
            return;
        }
        ContentResponse.PandaChapterInfoForBinary binaryInfo = data.binary;
        if (binaryInfo == null) {
            return;
        }
        WeakReference<TextViewerActivity> activityRef = new WeakReference<TextViewerActivity>(this);
        // The file existence check runs on a network executor. The chapter is then built and
        // handed back on the UI thread, and the activity is rechecked on each side.
        NetExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                TextViewerActivity activity = activityRef.get();
                if (null == activity) {
                    return;
                }
                if (activity.isDestroyed()) {
                    return;
                }
                if (data == null) {
                    return;
                }
                String filePath = StorageUtils.getFilePath(data.filePath);
                if (TextUtils.isEmpty(filePath)) {
                    return;
                }
                File txtFile = new File(filePath);
                // When the chapter file is not present locally, nothing is loaded and no callback
                // runs.
                if (txtFile.exists()) {
                    BookChapterInfo info = new BookChapterInfo(txtFile.getAbsolutePath(), activity.pendingUrl, activity.getBookTitle(), binaryInfo.url, chapterIndex, binaryInfo.name);
                    info.setChapterId(binaryInfo.id);
                    // A chapter is marked charged exactly when the binary info does not report it
                    // as free.
                    info.isCharge = !binaryInfo.isFree();
                    info.lockType = binaryInfo.lockType;
                    info.updateWatermark(data.detail); // Apply server watermark
                    UiExecutor.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TextViewerActivity activity = activityRef.get();
                            if (activity != null && !activity.isDestroyed()) {
                                activity.loadChapterNotes(info, stamp);
                            }
                        }
                    });
                }
            }
        });
    }

    private void scheduleBuyRetry(int buyType, int tryTime) {
        int retryDelay = 1500;
        // tryTime counts down by one per retry, 1500 ms apart. Below 2 the wait indicator is
        // hidden and retrying stops. For example, starting at 3 sends retries with 2 and then 1,
        // and 1 ends it.
        if (tryTime < 2) {
            hideWait();
            return;
        }
        Message msg = Message.obtain();
        msg.arg1 = buyType;
        msg.arg2 = tryTime - 1;
        // Message 15 carries the buy type in arg1 and the remaining tries in arg2.
        msg.what = 15;
        commandHandler.sendMessageDelayed(msg, retryDelay);
    }

    private void loadChapterByIndex(int chapterIndex, OnlineHanderObject handerObj) {
        // Throttle key derived from the chapter: chapter 7 gives key 71. A repeat request for the
        // same chapter within 1000 ms is dropped, and the waiting state is cleared.
        boolean canClick = ClickUtils.canClick(chapterIndex * 10 + 1, 1000);
        if (!canClick) {
            if (textDraw != null) {
                textDraw.setWaiting(false);
            }
            return;
        }
        ReadChapterViewModel viewModel = getChapterViewModel();
        boolean outOfRange = false;
        try {
            // Indexes are zero-based: with 20 chapters, index 20 counts as out of range. If the
            // chapter list is not available, the exception leaves outOfRange false and the load
            // goes ahead.
            outOfRange = viewModel.getChapterInfoLiveData().getValue().getCount() > chapterIndex ? false : true;
        } catch (Throwable e) {
            LogUtil.printError(e);
        }
        if (outOfRange) {
            // the book's end: listening that turned past its last page ends here, as the
            // notification's close ends it
            if (isListening()) {
                bookPlayer.exitListenMode();
                cancelReadNotification();
            }
            reportCommonEvent10007();
            return;
        }
        handerObj.chapterIndex = chapterIndex;
        viewModel.openChapter(chapterIndex, handerObj, new ReadChapterViewModel.JumpCallback() {
            @Override
            public void complete() {
                if (textDraw != null) {
                    textDraw.setWaiting(false);
                }
            }
        });
    }

    /**
     * 文本文件过滤
     */
    public class TextFileFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            // Accepts a file only when its name matches one of the endings in
            // R.array.fileEndingText.
            if (matchesFileType(pathname.getName(), R.array.fileEndingText)) {
                return true;
            }
            return false;
        }
    }

    private void applyReadTaskInfo(Response_500431 taskInfo) {
        if (null == taskInfo) {
            return;
        }
        if (readTaskPopWindow == null) {
            // The popup window is created once and reused for later task updates.
            readTaskPopWindow = new ReadTaskTimeCompletePopWindow(getActivity());
        }
        readTaskPopWindow.showTask(taskInfo.readTimeTask);

        if (taskInfo.specialTask != null && adController != null) {
            adController.bindTimerTask(taskInfo.specialTask, textDraw);
        }

        discountResponse = taskInfo;

        if (chapterLoader2 != null) {
            chapterLoader2.setCachedResponse(taskInfo);
        }
    }

    private void notifyActivityReady() {
        CommonInterfaceParams param = new CommonInterfaceParams();
        param.data = this;
        CommonInterfaceManager.INSTANCE.CommonInterfaceID(
                1,
                10004,
                param);
    }

    private void saveReadState(com.tormelin.bookread.text.ReadPosition readPosition) {
        if (textDraw == null) {
            return;
        }

        int scrollMode = readSettings.getScrollMode();
        // Unknown scroll modes are saved the same way as mode 0. The actual offset below is saved
        // in every mode.
        switch (scrollMode) {
            case 0: {
                readPosition.setOffset(textDraw.getReadLocation());
                readPosition.setIndex(textDraw.getIndex());
                break;
            }
            case 1: {
                readPosition.setOffset(textDraw.getShowLocation_h());
                readPosition.setIndex(textDraw.getIndex_h());
                break;
            }
            default: {
                readPosition.setOffset(textDraw.getReadLocation());
                readPosition.setIndex(textDraw.getIndex());
                break;
            }
        }
        readPosition.setActualOffset(textDraw.getActualOffset());
    }

    private void showReturnMessage() {
        String message = extras.getString("returnMsg");
        if (TextUtils.isEmpty(message) == false) {
            message = "" + message;
            if ("".length() > 0) {
                message = "" + "\n" + message;
            }
            Toaster.postLongText(message);
            // The extra is removed after showing, so the message appears only once per bundle.
            extras.remove("returnMsg");
        }
    }

    private void saveBottomMenuWizard(boolean isHide) {
        // The preference file name and the key inside it are the same string.
        String sullySet = "menu_bottom_wizard";
        SharedPreferences preferences = AppPreferences.instance.getPreferences(sullySet,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(sullySet, isHide);
        // commit() writes synchronously, so the value is on disk when this returns.
        editor.commit();
    }

    private void jumpToChapter(final boolean isHite, final boolean isAutoScroll, final int autoPlayBook, final boolean isNeedAnim, final boolean forceLoadNextChapter) {

        BookChapterInfo info = chapterWarehouse != null ? chapterWarehouse.getCurrentChapter() : null;
        if (info == null) {
            return;
        }
        // The next chapter is always the current index + 1. The page text is cleared and the
        // waiting state is shown before the request is made.
        int jumpIndex = info.chapterIndex + 1;
        clearPageText();
        if (null != textDraw) {
            textDraw.setWaiting(true);
        }

        OnlineHanderObject handerObj = new OnlineHanderObject();
        handerObj.setJumpToNext();
        handerObj.setAutoScroll(isAutoScroll);
        handerObj.setAutoPlayBook(autoPlayBook);
        handerObj.setNeedAnim(isNeedAnim);
        loadChapterByIndex(jumpIndex, handerObj);
    }

    private void refreshDraw() {
        textDraw.scrollPage(true);
        textDraw.refreshPage();
    }

    private void showHalfScreenBuy(PayActionData halfScreenModel, boolean needRetry) {
        // The cache is reset even when one of the checks below returns early.
        ChapterCache.reset();
        BookChapterInfo chapterInfo = getCurrentChapter();
        if (chapterInfo == null) return;
        if (halfScreenModel.paragraph == null) return;
        BookChapterInfo currentChapter2 = getCurrentChapter();
        if (currentChapter2 == null) return;
        halfScreenModel.paragraph.fillFromChapter(currentChapter2);
        halfScreenModel.paragraph.needRetry = needRetry;
        // The purchase clears the book cache only when the pay model is enabled.
        halfScreenModel.paragraph.clearBookCache = halfScreenModel.isEnabled;
        halfScreenModel.paragraph.href = halfScreenModel.url;

        WeakReference<TextViewerActivity> activityRef = new WeakReference<TextViewerActivity>(this);
        MultiBuyHelper.startMultiBuyAsync(this, halfScreenModel.paragraph, new MultiBuyHelper.MultiBuyListener() {
            @Override
            public void onBuySuccess(MultiBuyHelper.MultiBuyInfo info, String filePath) {
                TextViewerActivity activity = activityRef.get();
                if (null != activity) {
                    // After a successful purchase, the buy type is reset before the chapter is
                    // reloaded.
                    activity.resetChapterBuyType();
                    ReadChapterViewModel viewModel = activity.getChapterViewModel();
                    if (viewModel != null) {
                        viewModel.fetchBuyChapters();
                    }
                    // the bought chapter's file is there now: it opens in place of its preview
                    ChapterCache.removePreview(chapterInfo.filePath);
                    activity.jumpToChapterIndex(chapterInfo.chapterIndex, 0);
                    // listening that stopped at this panel (previewReturnPage) goes on from the chapter's
                    // text: the load-done handler hands it on once the bought chapter is laid out
                    activity.previewBought = activity.previewReturnPage != 0;
                }
            }

            @Override
            public void onBuyFailed(MultiBuyHelper.MultiBuyInfo info) {
                TextViewerActivity activity = activityRef.get();
                if (null == activity) {
                    return;
                }
                if (activity.isDestroyed()) {
                    return;
                }
                // After a failed purchase, the preview is shown again only when this purchase was
                // started with needRetry.
                if (needRetry) {
                    activity.showPreviewIfNeeded();
                }
            }
        });
    }

    private void initImmersionBar() {
        try {
            ImmersionBar immersionBar = ImmersionBar.with(this)
                    .navigationBarColorInt(ReadSettings.getInstance().getNavigationBarColor());
            if (readSettings.isFullScreen()) {
                immersionBar.hideBar(BarHide.FLAG_HIDE_STATUS_BAR);
            }
            immersionBar.init();
        } catch (Exception e) {
            // Fallback when the configured bar setup throws: white in day mode, black otherwise.
            // The status bar is not hidden in this path.
            int statusColor = (ReadSettings.getInstance().isDayMode() ? R.color.white : R.color.black);
            ImmersionBar.with(this)
                    .navigationBarColor(statusColor)
                    .init();
        }
    }
    public static final int MODE_SCROLL = 2;
    public static final int MSG_RELOAD2 = 12;
    public static final int ERROR_CODE_SERVER = -12;
    private static final int STATE_IDLE = 0;
    public static final int REQUEST_CODE_CHAPTER_BUY = 178;
    private View endHintBar = null;
    private int pendingBuyType;
    private boolean pendingResume;
    private View.OnClickListener chapterListClickListener;

    private void requestBuyChapter(PayActionData halfScreenModel, boolean force) {
        ChapterCache.clear();
        showWait();

        // Only a weak reference crosses to the worker thread, so a slow purchase request does not
        // keep a finished activity in memory.
        final WeakReference<TextViewerActivity> activityRef = new WeakReference<>(this);

        NetExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // 异步线程开始
                Activity activity = activityRef.get();
                if (activity == null || activity.isDestroyed()) {
                    return;
                }

                final BaseData data = MultiBuyHelper.requestBookBuy(activity, pendingUrl, force);

                // 异步线程结束
                activity = activityRef.get();

                // The activity is looked up again after the blocking request and once more on the
                // UI thread, because it can be destroyed at any point while the purchase call
                // runs.
                if (activity != null && !activity.isDestroyed()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TextViewerActivity current = activityRef.get();

                            if (current != null && !current.isDestroyed()) {
                                // The wait indicator is hidden before the null check, so it is
                                // cleared even when the request returns no data.
                                current.hideWait();

                                if (data == null) {
                                    return;
                                }
                                Toaster.postLongText(data.Description);
                                // The preview is refreshed on status 10000, or always when the
                                // purchase was forced.
                                if (data.StatusCode == 10000 || force) {
                                    current.showPreviewIfNeeded();
                                }
                            }
                        }
                    });
                }
            }
        });

    }

    private void updateBadgeCount(String comment) {
        if (countView != null)
            countView.setCommentCount(comment);
    }

    private void hideJumpBottom() {
        if (endHintBar.getVisibility() == View.VISIBLE) {
            Animation myAnimation_Scale = AnimationUtils.loadAnimation(this, R.anim.hide_jump_bottom_anim);
            final Animation myAnimation_Textview_Y = AnimationUtils.loadAnimation(this, R.anim.hide_jump_bottom_text_anim);
            // fillAfter keeps the text panel at the animation's end position until onAnimationEnd
            // clears it. Removing it would make the page jump back before the hint bar state is
            // updated.
            myAnimation_Textview_Y.setFillAfter(true);
            // The bar is set to GONE before its hide animation starts. Its buttons are disabled so
            // taps during the animation do nothing.
            endHintBar.setVisibility(View.GONE);
            findViewById(R.id.jumpother_end).setEnabled(false);// 翻到底时，禁止了点击
            findViewById(R.id.jumpi_end).setEnabled(false);
            endHintBar.startAnimation(myAnimation_Scale);
            // The same animation instance drives both textDraw and statePanel, so its listener
            // fires for both. The end handling only touches textDraw.
            textDraw.startAnimation(myAnimation_Textview_Y);
            statePanel.startAnimation(myAnimation_Textview_Y);
            myAnimation_Textview_Y.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    isAnimating = false;
                    textDraw.clearAnimation();
                    textDraw.setHEshow(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {

                }
            });
        }
    }

    /**
     * Shows the expiry dialog once per chapter when a chapter unlocked by an ad has expired.
     */
    private void checkChapterExpire(final BookChapterInfo chapter, final ArrayList<GetBuyChaptersInfoResponse.BuyChapterFromAd> buyChapterFromAds, final int level) {
        // Retries stop after level 5. Starting from level 0, the chapter is checked at most six
        // times, one second apart, while its id is still empty. No retry is scheduled when handler
        // is null.
        if (level > 5)
            return;
        if (chapter == null)
            return;
        if (TextUtils.isEmpty(chapter.getChapterId())) {
            if (handler != null) {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        checkChapterExpire(chapter, buyChapterFromAds, level + 1);
                    }
                }, 1000);
            }
        } else {
            if (buyChapterFromAds != null) {
                GetBuyChaptersInfoResponse.BuyChapterFromAd bestVideo = findBuyChapterFromAd(chapter.getChapterId(), buyChapterFromAds);
                if (bestVideo != null && bestVideo.bInvalid) {
                    if (!chapter.hasPreview())
                        resetChapterBuyType();
                    else {
                        // isAutoScroll is a one-shot flag. It suppresses the dialog for this check
                        // only and is cleared so the next expiry check behaves normally.
                        if (isAutoScroll) {
                            isAutoScroll = false;
                            return;
                        } else {
                            try {
                                if (Preferences.enabled) {
                                    // The key joins book id and chapter id, so the dialog is shown
                                    // at most once for each chapter of each book. The key is
                                    // recorded only when the dialog is actually shown, so it is
                                    // skipped if a "chapter" fragment is already present.
                                    String key = chapter.bookId + "_" + chapter.getChapterId();
                                    Set<String> shown = Preferences.getDefault().getStringSet("chapter_expre",
                                            new HashSet<String>());
                                    if (!shown.contains(key)) {
                                        if (getSupportFragmentManager().findFragmentByTag("chapter") == null) {
                                            ChapterExpireDialog.show(this, bestVideo, "chapter");
                                            shown.add(key); // add to str set
                                        }
                                    }
                                    // The trim only runs once the set holds more than 100 keys. It
                                    // then removes up to 11 entries in the set's own iteration
                                    // order, because the loop removes an entry before it tests cnt
                                    // < 0. For example, 101 keys become 90.
                                    if (shown.size() > 100) {
                                        Iterator<String> i = shown.iterator();
                                        int cnt = 10;
                                        while (i.hasNext()) {
                                            i.next();
                                            cnt--;
                                            i.remove();
                                            if (cnt < 0) {
                                                break;
                                            }
                                        }
                                    }
                                    Preferences.getDefault().putStringSet("chapter_expre", shown);

                                }
                            } catch (Exception e) {
                                LogUtils.logError(e);
                            }
                        }
                    }
                }
            }
        }
    }

    private void jumpToPrevChapter(final boolean isHite, final boolean isNeedAnim,
                                   final boolean forceLoadPreChapter) {
        // chapterIndexBeforeJump is recorded before the bounds test, so it is updated even when
        // the current chapter is already the first one.
        if ((lastChapterIndex = chapterIndex) - 1 < 0) {
            textDraw.resetTurnState();
            Toaster.postLongText(getString(R.string.first_chapter));
            return;
        }

        if (textDraw != null)
            textDraw.setWaiting(true);

        OnlineHanderObject object = new OnlineHanderObject();
        object.setJumpToPrev();
        object.setNeedAnim(isNeedAnim);

        loadChapterFromDb(chapterIndex - 1, object);
    }

    PayActionData pendingReaderModel;

    private void handlePendingModel() {
        if (pendingReaderModel != null) {
            // The buy model is applied only if the content changed while it was pending. Otherwise
            // the buy type is reset.
            if (contentChanged) {
                handleChapterBuyModel(pendingReaderModel, true);
            } else {
                resetChapterBuyType();
            }
        }

        // Both flags are reset whether or not a model was pending, so each pending model is
        // handled at most once and a stale contentChanged cannot carry over.
        pendingReaderModel = null;
        contentChanged = false;
    }

    private void observeUserInfo() {
        CommonInterfaceParams params = new CommonInterfaceParams();
        params.owner = this;
        params.observer = new androidx.lifecycle.Observer<UserInfoData>() {
            @Override
            public void onChanged(UserInfoData data) {
                if (popupWindow != null)
                    popupWindow.setUserInfo(data);
            }
        };

        CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10005, params);
    }

    private void updateBannerState() {
        if (bannerHolder != null)
            bannerHolder.refresh();
        // The buy banner is visible only while ads are not removed.
        boolean open = ReadSettings.getInstance().isAdRemoved();
        ThemeTagApplier.setVisible(buyBannerView.getPanel(), !open);
    }

    private void hideMenu(boolean bNeedAnim) {
        if (pointsEntrance != null)
            pointsEntrance.hideAd();

        View btnLeft = findViewById(R.id.ll_btn_left);
        if (btnLeft != null) {
            btnLeft.setVisibility(View.GONE);
            if (hideRightAnim != null && bNeedAnim) {
                btnLeft.startAnimation(hideRightAnim);
            }
        }

        View btnRight = findViewById(R.id.btn_right);
        // The right button is hidden only when pendingUrl is non-empty. Otherwise it keeps its
        // current visibility.
        if (btnRight != null && !TextUtils.isEmpty(pendingUrl)) {
            btnRight.setVisibility(View.GONE);
            if (hideLeftAnim != null && bNeedAnim) {
                btnRight.startAnimation(hideLeftAnim);
            }
        }

        bottomBar.clearFocus();
        contentContainer.requestLayout();
        bottomBar.setVisibility(View.INVISIBLE);
        if (textDraw != null) {
            textDraw.setAction(true);
        }

        if (hideAnim != null && bNeedAnim) {
            bottomBar.startAnimation(hideAnim);
        }

        if (textDraw != null) {
            textDraw.setMenuShow(false);
        }

        if (bookmarkManager != null)
            bookmarkManager.refreshVisibility(findViewById(R.id.LinearLayoutListener) == null
                    || findViewById(R.id.LinearLayoutListener).getVisibility() != View.VISIBLE, readSettings.getStatusBarMode(), bNeedAnim);

        if (adHelper == null)
            setupTopMenu();
        // adHelper is used unconditionally here, so it must be non-null after the setupTopMenu
        // call above.
        if (adHelper.hasPending()) {
            adHelper.showPending(this);
        }
    }

    private void updatePrevButton() {
        if (textDraw != null && textDraw.getStateList() != null) {
            PositionHistory stateList = textDraw.getStateList();
            if (imageView != null) {
                boolean enabled = stateList.hasPreviousState();
                // A disabled previous-position button is drawn at half opacity and marked
                // selected.
                imageView.setAlpha(enabled ? 1f : 0.5f);
                imageView.setEnabled(enabled);
                imageView.setSelected(!enabled);
            }
        }
    }

    /**
     * Sets up the buy banner after the given delay, if the activity is still alive.
     */
    private void scheduleBuyPanel(int sec) {
        // The delayed task holds only a weak reference and returns if the activity has been
        // destroyed by the time the delay ends.
        final WeakReference<Activity> activityRef = new WeakReference<>(this);

        postDelayedOnDecor(new Runnable() {
            @Override
            public void run() {
                final Activity activity = activityRef.get();
                if (activity == null || activity.isDestroyed()) {
                    return;
                }

                setupBuyBanner();
            }
        }, sec);
    }

    /**
     * The chapter cache is cleared before buying so the purchased chapter is not served from stale
     * cached content.
     */
    private void onSingleChapterBuy(PayActionData halfScreenModel, boolean afterPay) {
        ChapterCache.clear();

        AnalyticsLoader.getInstance().onEvent(this, "single_chapter_buy", null);

        // Buy type 17 is used after a payment, and 1 otherwise.
        sendBuyMessage(afterPay ? 17 : 1);
    }

    private void hideJumpTop() {
        if (jumpHeadView != null && jumpHeadView.getVisibility() == View.VISIBLE) {
            Animation myAnimation_Scale = AnimationUtils.loadAnimation(this, R.anim.hide_jump_top_anim);
            // The page starts 70 dp lower, density * 70 in pixels, and slides up to its resting
            // place over 300 ms. With density 2.0 that is 140 px.
            Animation myAnimation_Textview_Y = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                    Animation.ABSOLUTE, readSettings.getDensity() * 70, Animation.ABSOLUTE, 0.0f);
            myAnimation_Textview_Y.setDuration(300);
            myAnimation_Textview_Y.setFillAfter(true);
            jumpHeadView.setVisibility(View.GONE);
            findViewById(R.id.jumpother_head).setEnabled(false);// 翻到底时，禁止了点击
            findViewById(R.id.jumpi_head).setEnabled(false);// 翻到底时，禁止了点击

            jumpHeadView.startAnimation(myAnimation_Scale);
            textDraw.startAnimation(myAnimation_Textview_Y);
            statePanel.startAnimation(myAnimation_Textview_Y);

            myAnimation_Textview_Y.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    isAnimating = false;
                    textDraw.clearAnimation();
                    textDraw.setHEshow(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {

                }
            });
        }
    }

    final void updateChapterInfo(BookChapterInfo chapter) {
        if (chapterWarehouse != null) {
            chapterWarehouse.onChapterChanged(chapter);
        }
    }

    private void syncMenuShow() {
        if (textDraw != null) {
            textDraw.setMenuShow(bottomBar.getVisibility() == View.VISIBLE);
        }
    }

    private void setupBuyBanner() {
        ChapterInfo current = getChapterViewModel().getChapterInfoLiveData().getValue();

        if(bannerHolder != null) {
            bannerHolder.setData(current);
        }

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                String data = (String) v.getTag(R.id.style_click_wrap_data);
                if (null != data) {
                    // The request code 178 is appended to the action so that its result can be
                    // matched against REQUEST_CODE_CHAPTER_BUY.
                    data = NdAction.addPara(data, "request_code", REQUEST_CODE_CHAPTER_BUY);
                    executeNdAction(data);
                }
                // The click is tracked even when the view carries no action data.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };

        // With no chapter snapshot yet, the banner is bound with null ad info.
        buyBannerView.bindAdInfo(current == null ? null : current.adInfo, listener);
    }

    private void hideListenSetting() {
        // The force-not-fullscreen flag is cleared together with hiding the listen settings.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        final View listenSetting = findViewById(R.id.LinearLayoutListener);
        if (listenSetting != null)
            listenSetting.setVisibility(View.GONE);

        textDraw.setListenSettingShow(false);
    }

    private void updatePercent() {
        float percent = textDraw.getShowPercent();
        if (null != statePanel) {
            statePanel.setPercent(percent);
        }

        if (null != stateBanner) {
            stateBanner.setPercent(percent);
        }
    }

    private void loadNextChapter(boolean userMade) {
        BookChapterInfo current = chapterWarehouse == null ? null : chapterWarehouse.getDisplayedChapter(true);
        if (current == null)
            return;

        int index = current.chapterIndex;
        ChapterInfo batchInfo = getChapterViewModel().getChapterInfoLiveData().getValue();
        if (batchInfo == null) {
            return;
        }

        // The last chapter has index count - 1. For example, with 10 chapters index 9 reports the
        // event and stops instead of loading further.
        if (index >= batchInfo.getCount() - 1) {
            reportCommonEvent10007();
            return;
        }

        // A user-initiated request navigates at once. Otherwise the warehouse only schedules a
        // refresh.
        if (userMade) {
            navigateChapter(false, false, 0, false, true);
        } else if (chapterWarehouse != null) {
            chapterWarehouse.scheduleRefresh();
        }
    }

    /**
     * Returns true only when an open note popup was dismissed. The page is then redrawn without
     * the note selection.
     */
    private boolean dismissPopup() {
        if (notePopup != null && notePopup.isShowing()) {
            notePopup.dismiss();

            textDraw.setNoting(false);
            textDraw.clearParagraphCache();
            textDraw.refreshMiddlePage();
            textDraw.setPopWndShowing(false);
            return true;
        }

        return false;
    }

    private void loadChapterNotes(final BookChapterInfo chapter, final ChapterWarehouse.PageStamp state) {
        selectChapter(chapter);

        if (chapter != null) {
            // Chapters in preview skip note loading and update their load state straight away.
            if (chapter.hasPreview()) {
                updateChapterLoadState(chapter, state);
            } else {
                new AsyncTask() {
                    @Override
                    protected Object doInBackground(Object[] params) {
                        if (TextViewerActivity.this.isFinishing())
                            return null;

                        if (TextViewerActivity.this.isDestroyed()) {
                            return null;
                        }
                        if (isCancelled())
                            return null;

                        try {
                            chapter.bookNoteBeans = ReaderNotes.loadBookNotes(chapter);
                            chapter.newResponseUpdate = true;
                        } catch (Throwable e) {
                            LogUtil.d(e);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);

                        // The same lifecycle checks are repeated after the background work,
                        // because the activity may have finished or been destroyed while the notes
                        // were loading.
                        if (TextViewerActivity.this.isFinishing()) {
                            return;
                        }
                        // 未执行结束 onCancel 不执行 onPostExecute
                        if (isCancelled())
                            return;

                        if (TextViewerActivity.this.isDestroyed()) {
                            return;
                        }

                        updateChapterLoadState(chapter, state);
                    }
                }.executeOnExecutor(NetExecutors.getExecutor());
            }
        }
    }

    private void stopRolling() {
        // Both auto scrolling and auto paging are cleared together, so neither keeps running after
        // the stop.
        autoScrolling = false;
        autoPaging = false;

        if (null != textDraw) {
            textDraw.setRollingShow(false);
        }
    }

    /** Shows or hides the auto-scroll panel on the page while auto scrolling starts or stops. */
    private void setAutoScrollPanel(boolean show) {
        if (textDraw != null) {
            textDraw.setRollingPanelVisable(show);
            textDraw.invalidate();
        }
    }

    void updatePreviewState() {
        BookChapterInfo chapter = chapterWarehouse == null ? null : chapterWarehouse.getCurrentChapter();
        if (chapter != null) {
            // Preview chapters disable the progress seek bar and the listen menu item.
            boolean preview = chapter.hasPreview();
            progressSeekBar.setEnabled(!preview);
            MenuItems.setListenItemEnabled(menuAdapter, !preview);
        }
    }
    public static final int REQUEST_LOGIN2 = 100007;
    private ReadSettingsController chapterLoader;
    private ChapterAdHelper advertiseHelper;
    ChapterBuyPopup chapterBuyPopup;

    /**
     * Registers every chapter-data observer, starts loading and checks whether pendingUrl is on
     * the shelf. Call it after audioPlayerHelper and httpHelper are set, because both are used
     * here without a null check.
     */
    private void observeChapterViewModel() {
        ReadChapterViewModel viewModel = getChapterViewModel();
        viewModel.setChapterListViewModel(getViewModel(ChapterViewModel.class));
        viewModel.setStartOffset(bookmarkOffset);
        viewModel.getChapterInfoLiveData().observe(this, new androidx.lifecycle.Observer<ChapterInfo>() {
            @Override
            public void onChanged(ChapterInfo chapterWrapper) {
                ReadChapterViewModel model = getChapterViewModel();
                clearPageText();
                onChapterReady();
                // The observer removes itself after the first value, so clearing the page text,
                // onChapterReady and the watermark run only once for each registration. Later
                // chapter-data changes do not reach this code.
                model.getChapterInfoLiveData().removeObserver(this);
                loadWatermark(getCurrentChapter());
            }
        });
        viewModel.getBuyTipLiveData().observe(this, new androidx.lifecycle.Observer<ChapterBuyTipData>() {
            @Override
            public void onChanged(final ChapterBuyTipData chapterBuyTipData) {
                // A null tip is ignored, and any open popup keeps its state.
                if (chapterBuyTipData == null)
                    return;

                // The popup and its buy listener are built once and then reused. reset() below
                // clears the previous tip before the new one is set.
                if (chapterBuyPopup == null) {
                    chapterBuyPopup = new ChapterBuyPopup(TextViewerActivity.this) {
                        @Override
                        public void dismiss() {
                            super.dismiss();

                            // Any way of closing the popup releases the page's waiting state.
                            TextDraw d = TextViewerActivity.this.textDraw;
                            if (d != null)
                                d.setWaiting(false);
                        }
                    };
                    chapterBuyPopup.setBuyListener(new ChapterBuyPopup.BuyListener() {
                        @Override
                        public void onBuyByUrl(String baseUrl, ChapterBuyTipData chapterBuyTipData) {
                            getChapterViewModel().requestBuyCheck(baseUrl, chapterBuyTipData, new ChapterDownloadTask.ChapterLoadCallback() {
                                @Override
                                public void onBuyResult(String filePath) {
                                    super.onBuyResult(filePath);
                                    CommonInterfaceParams params = new CommonInterfaceParams();
                                    params.activity = TextViewerActivity.this;
                                    CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10006, params);
                                }

                                @Override
                                public void onSuccess(String filepath, String chapterName, int chapIndex) {
                                }
                            });
                        }

                        @Override
                        public void onBuy(final ChapterBuyTipData data, boolean noTip) {
                            ReadChapterViewModel viewModel = getChapterViewModel();
                            // When chapter data is not loaded, the purchase does nothing and the
                            // "no tip" choice is not saved.
                            ChapterInfo readChapterInfo = viewModel.getChapterInfoLiveData().getValue();
                            if(readChapterInfo!=null) {
                                ChapterItem chapterItem = readChapterInfo.getItem(data.chapterIndex);
                                viewModel.downloadChapter(readChapterInfo.getUrl(chapterItem), data.chapter.name, chapterItem.getDownloadPath(readChapterInfo.bookId), data.chapterIndex, new ChapterDownloadTask.ChapterLoadCallback() {
                                    @Override
                                    public void onBuyResult(String filePath) {
                                        super.onBuyResult(filePath);
                                        CommonInterfaceParams params = new CommonInterfaceParams();
                                        params.activity = TextViewerActivity.this;
                                        CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10006, params);
                                    }

                                    @Override
                                    public void onSuccess(String filepath, String chapterName, int chapIndex) {
                                        OnlineHanderObject object = chapterBuyTipData.object;
                                        Intent intent = new Intent(TextViewerActivity.this, TextViewerActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("absolutePath", filepath);
                                        bundle.putBoolean("key_auto_scroll", object.isAutoScroll());
                                        bundle.putInt("key_auto_playbook", object.getAutoPlayBookState());
                                        bundle.putInt("key_jump_state", jumpState);
                                        bundle.putString("from", fromSource);
                                        bundle.putInt("chapterIndex", chapIndex);
                                        bundle.putString("chapterId", data.chapter.id);
                                        bundle.putString("siteID", bookIdCache);
                                        bundle.putString("bookID", pendingUrl);
                                        intent.putExtra("siteFlag", 1);
                                        intent.putExtra("ro", true);
                                        intent.putExtras(bundle);
                                        // Reinitialises this activity from the built intent. No
                                        // new activity is started; the intent only carries the
                                        // downloaded chapter's path and the reading state.
                                        initFromIntent(null, intent);

                                        if (chapterBuyPopup != null)
                                            chapterBuyPopup.dismiss();
                                    }
                                });

                                // Recorded only after the download has been requested, so later
                                // purchases for this book skip the hint.
                                if (noTip) {
                                    ChapterLoader.addBuyNoHint(readChapterInfo.bookId);
                                }
                            }
                        }
                    });
                }

                chapterBuyPopup.reset();
                chapterBuyPopup.setTipData(chapterBuyTipData);

                // The popup is shown only while the activity is alive, because showing a window
                // for a finishing or destroyed activity fails.
                if (!isFinishing() && !isDestroyed())
                    chapterBuyPopup.show();
            }
        });
        viewModel.getCheckMsgLiveData().observe(this, new androidx.lifecycle.Observer<MultiBuyCheckResponse.CheckMsg>() {
            @Override
            public void onChanged(MultiBuyCheckResponse.CheckMsg checkMsg) {
                // The chapter popup is closed first, so only the confirm dialog stays on screen.
                if (chapterBuyPopup != null)
                    chapterBuyPopup.dismiss();

                ConfirmDialog dialog = new ConfirmDialog(TextViewerActivity.this, checkMsg.message, getString(R.string.cancel), getString(R.string.confirm), ReadSettings.getInstance().isNightMode());
                dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm(boolean isSel) {
                        getChapterViewModel().onBuyTipChanged(isSel);
                    }
                });

                if (!isFinishing() && !isDestroyed())
                    dialog.show();

            }
        });
        viewModel.getWmlInfoLiveData().observe(this, new androidx.lifecycle.Observer<ArrayList<ContentResponse.MulityWMLInfo>>() {
            @Override
            public void onChanged(ArrayList<ContentResponse.MulityWMLInfo> mulityWMLInfos) {
                // The list is dropped if the chapter popup has not been created yet.
                if (chapterBuyPopup != null)
                    chapterBuyPopup.setMultiWmlInfos(mulityWMLInfos);

            }
        });
        // Loading starts after the purchase observers above are registered. Observers added below
        // still receive the latest value once they become active.
        viewModel.loadData();
        viewModel.getClearSignalLiveData().observe(this, new androidx.lifecycle.Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                CommonInterfaceParams params = new CommonInterfaceParams();
                params.activity = TextViewerActivity.this;
                CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10006, params);
            }
        });
        viewModel.getFullBookLiveData().observe(this, new androidx.lifecycle.Observer<FullBookData>() {
            @Override
            public void onChanged(final FullBookData fullBookData) {
                // Created once and reused, as with the chapter popup. Closing it clears both the
                // page waiting state and the wait indicator.
                if (popupWindow == null) {
                    popupWindow = new FullBookBuyPopup(TextViewerActivity.this) {
                        @Override
                        protected void onClosed() {
                            super.onClosed();

                            TextDraw d = TextViewerActivity.this.textDraw;
                            if (d != null)
                                d.setWaiting(false);

                            TextViewerActivity.this.hideWait();
                        }
                    };
                    popupWindow.setBuyListener(new FullBookBuyPopup.BuyListener() {
                        @Override
                        public void onRecharge() {
                            CommonInterfaceParams params = new CommonInterfaceParams();
                            params.activity = TextViewerActivity.this;
                            CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10006, params);
                        }

                        @Override
                        public void onBuy(FullBookData fullBookData) {
                            // Each showWait is paired with a hideWait in both onSuccess and
                            // onError.
                            TextViewerActivity.this.showWait();
                            viewModel.buyFullBook(fullBookData, new ChapterViewModel.FullBookBuyCallback() {

                                @Override
                                public void onSuccess(FullBookData data) {
                                    TextViewerActivity.this.hideWait();
                                    // After a successful purchase the chapter is reloaded, and the
                                    // page's waiting state is cleared only when the reload
                                    // completes.
                                    viewModel.openChapter(data.chapterIndex, data.object, new ReadChapterViewModel.JumpCallback() {
                                        @Override
                                        public void complete() {
                                            TextDraw d = TextViewerActivity.this.textDraw;
                                            if (d != null)
                                                d.setWaiting(false);
                                        }
                                    });

                                    if (popupWindow != null)
                                        popupWindow.dismiss();
                                }

                                @Override
                                public void onError(String error) {
                                    TextViewerActivity.this.hideWait();
                                    Toaster.postShortText(error);
                                }
                            });
                        }
                    });
                }

                notifyActivityReady();
                popupWindow.reset();
                popupWindow.setFullBookData(fullBookData);

                if (!isFinishing() && !isDestroyed())
                    popupWindow.show();
            }
        });
        viewModel.getBookInfoLiveData().observe(this, new androidx.lifecycle.Observer<BookBasicInfo>() {
            @Override
            public void onChanged(BookBasicInfo bookBasicInfo) {
                // fileExtensionCache holds the book's image URL here.
                TextViewerActivity.this.fileTitle = bookBasicInfo.bookName;
                TextViewerActivity.this.sharedFileCache = bookBasicInfo.imgUrl;
                if(currentChapter!=null)
                    currentChapter.bookName = bookBasicInfo.bookName;

                showReturnMessage();
                TextDraw d = TextViewerActivity.this.textDraw;
                if (d != null)
                    d.refreshView(false);
            }
        });

        audioPlayerHelper.setBookId(pendingUrl, 0, true);
        audioPlayerHelper.bindReadViewModel(viewModel);
        // Starts as true and becomes false only when pendingUrl matches a BookId in BookSelves or
        // Tops, compared without case. setUseCache(true) means a cached response can also set it.
        inBookshelf = true;
        String url = new RequestUrlBuilder().buildUrlForTag(app.net.ResultCodes.PROTOCOL_BOOK_SHELF);
        httpHelper.newBuilder().setResultClass(BookshelfModule.class).setRequestCode(app.net.ResultCodes.PROTOCOL_BOOK_SHELF).setUrl(url).setUseCache(true).setCallback(new HttpCallback<BaseData<BookshelfModule>>() {
            @Override
            public void onPulled(@Nullable BaseData<BookshelfModule> ndData) {
                // Only a response with StatusCode 10000 is examined. Any other status leaves
                // inBookshelf at true.
                if (10000 == ndData.StatusCode) {
                    BookshelfModule loginData = ndData.get();
                    if (loginData != null) {
                        if (loginData.BookSelves != null) {
                            for (BookShelfData item : loginData.BookSelves) {
                                if (item.BookId.equalsIgnoreCase(pendingUrl)) {
                                    inBookshelf = false;
                                    break;
                                }
                            }
                        }
                        if (loginData.Tops != null) {
                            for (BookShelfData item : loginData.Tops) {
                                if (item.BookId.equalsIgnoreCase(pendingUrl)) {
                                    inBookshelf = false;
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable t) {
                // On a network error only a toast is shown, and inBookshelf stays true.
                Toaster.postShortText(ResourceExtractor.getString2(com.tormelin.commonlib.R.string.no_net_toast));
            }
        }).request();

        viewModel.adBuyChapters.observe(this, new androidx.lifecycle.Observer<ArrayList<GetBuyChaptersInfoResponse.BuyChapterFromAd>>() {
            @Override
            public void onChanged(ArrayList<GetBuyChaptersInfoResponse.BuyChapterFromAd> buyChapterFromAds) {
                prepareBuyChapters(getCurrentChapter(), buyChapterFromAds);
            }
        });
    }

    /**
     * Nothing happens without a current chapter. Chapter index 0 only shows a toast. A user action
     * reloads through a jump, while other callers move the warehouse back one step.
     */
    private void goToPreviousChapter(boolean fromUser) {
        BookChapterInfo chapterInfo = null;
        if (chapterWarehouse != null) {
            chapterInfo = chapterWarehouse.getCurrentChapter();
        }

        if (chapterInfo == null)
            return;

        if (chapterInfo.chapterIndex == 0) {
            Toaster.postLongRes(R.string.first_chapter);
        } else {
            if (fromUser) {
                loadChapterByJump(false, false, false, true);
            } else {
                if (chapterWarehouse != null)
                    chapterWarehouse.movePrevious();
            }
        }
    }

    /**
     * Wraps the jump flag and offset into a PageStamp. The offset is carried in the stamp's
     * timestamp field.
     */
    private void jumpToChapter(BookChapterInfo bookChapterInfo, boolean jumpto, long offset) {
        ChapterWarehouse.PageStamp stamp = new ChapterWarehouse.PageStamp();
        stamp.enabled = jumpto;
        stamp.timestamp = offset;
        loadChapterNotes(bookChapterInfo, stamp);
    }

    /**
     * Fills in the chapter's id, charge, lock and title from the loaded chapter data, then applies
     * the ad config and paragraph comments. delay is true only on the retries posted below.
     */
    private void loadChapter(final BookChapterInfo a, boolean delay) {
        if (TextUtils.isEmpty(pendingUrl))
            return;

        if (a == null)
            return;

        ChapterInfo chapterInfo = getChapterViewModel().getChapterInfoLiveData().getValue();

        // chapter data not loaded yet, retry later
        if (chapterInfo == null) {
            // Retries every 1000 ms with no limit until chapter data exists. Each retry replaces
            // delayedChapterLoad, so only the latest pending runnable is held there.
            delayedChapterLoad = new Runnable() {
                @Override
                public void run() {
                    loadChapter(a, true);
                }
            };

            handler.postDelayed(delayedChapterLoad, 1000);
            return;
        }

        ContentResponse.PandaChapterInfoForBinary pandainfo = null;

        // A lookup that throws is treated the same as missing binary info, and another retry is
        // scheduled.
        try {
            pandainfo = chapterInfo.getItem(a.chapterIndex).binary;
        } catch (Exception ignored) {
        }

        if (pandainfo == null) {
            // This retry keeps only a weak reference and skips itself once the activity is gone or
            // destroyed.
            final WeakReference<TextViewerActivity> reference = new WeakReference<>(this);
            delayedChapterLoad = new Runnable() {
                @Override
                public void run() {
                    TextViewerActivity instance = reference.get();
                    if (instance != null && !instance.isDestroyed())
                        instance.loadChapter(a, true);
                }
            };

            handler.postDelayed(delayedChapterLoad, 1000);
            return;
        }

        // These fields are filled before prefetchChapterInfo and applyAdConfig are called with the
        // chapter.
        a.setChapterId(pandainfo.id);
        a.isCharge = !pandainfo.isFree();
        a.lockType = pandainfo.lockType;
        a.bookName = getBookTitle();

        prefetchChapterInfo(a);

        if (advertiseHelper != null) {
            // Saves the flag so a change made by applyAdConfig can be detected.
            boolean originSupportBannerInject = a.supportBannerInjectOnContent;
            advertiseHelper.prepare(a);

            // 如果段评广告位配置被修改过，则重新加载可视范围内的广告
            if (originSupportBannerInject != a.supportBannerInjectOnContent && delay) {
                chapterWarehouse.refresh();
            }
        }

        // On the first, non-delayed call, visible pages are not refreshed even when cached
        // comments exist.
        List<Response_31002.Response_31002_Item> data = ParaCommentHelper.getCachedComments(a);
        a.updateCommentData(data); // 处理段评缓存数据

        if (data != null) {// 段评缓存数据被处理，刷新可视范围内的界面
            if (delay && textDraw != null)
                textDraw.refreshVisiblePages();
        } else
            loadChapterComments(a);
    }

    /**
     * Rebuilds the state panel from scratch each time: the old view is removed and a new one is
     * added, hidden.
     */
    private void refreshStatePanel() {
        if (contentLayout == null)
            return;

        if (statePanel != null) {
            contentLayout.removeView(statePanel);
            statePanel = null;
        }

        RectPadding padding = PanelStyles.getDefaultChapterPad();
        statePanel = new StatePanelView(this);
        statePanel.setPadding(padding.left, padding.top, padding.right, padding.bottom);

        statePanel.setColor(ReadSettings.getInstance().getTextColor());
        statePanel.setTextSize(getResources().getDimension(R.dimen.read_ui_real_textsize));

        statePanel.setOnTouchListener(touchListener);

        try {
            if (hasPendingUrl()) {
                // 47 is '/'. Without a slash, lastIndexOf gives -1 and the whole path is used; for
                // example "a/b/Ch1.txt" yields "Ch1.txt".
                String displayName = ReaderUtils.stripLeadingIndex(filePath.substring(filePath.lastIndexOf(47) + 1).trim());
                statePanel.setChapterName(ReaderUtils.stripExtension(displayName));
            } else {

                try {
                    // A null filePath is logged, and the panel is left without a chapter name.
                    statePanel.setChapterName(ReaderUtils.stripExtension(filePath.substring(filePath.lastIndexOf(47) + 1)));
                } catch (NullPointerException npe) {
                    LogUtils.logException(npe);
                }
            }
        } catch (NullPointerException npe) {
            LogUtils.logException(npe);
        }

        // MATCH_PARENT width, WRAP_CONTENT height, aligned to the parent's top.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
        params.addRule(10);

        contentLayout.addView(statePanel, params);
        statePanel.setVisibility(View.GONE);
    }

    /**
     * Without chapter data, the banner and the cooling rule are both passed null. The rule is
     * applied only when AdColdTimer.readTaskInstance exists.
     */
    private void onChapterReady() {
        scheduleBuyPanel(0);
        ReadPageActivityInfo readPageActivityInfo = null;
        CoolingRule coolingRule = null;
        ChapterInfo chapterInfo = getChapterViewModel().getChapterInfoLiveData().getValue();
        if (chapterInfo != null) {
            readPageActivityInfo = chapterInfo.activityInfo;
            coolingRule = chapterInfo.coolingRule;
        }

        updateActivityBanner(readPageActivityInfo);
        if(AdColdTimer.readTaskInstance!=null) {
            AdColdTimer.readTaskInstance.setCoolingRule(coolingRule);
        }
    }

    private void refreshCurrentChapter2() {
        // Reads the field once so all three calls below get the same chapter. Nothing is done when
        // no chapter is set.
        BookChapterInfo chapterBookInfo = currentChapter;
        if (chapterBookInfo == null)
            return;

        loadWatermark(chapterBookInfo);
        showChapterDiscount(chapterBookInfo);
        fetchChapterPreview(chapterBookInfo, 0);
    }

	public static final int REQUEST_CODE_LOGIN_RESULT = 100008;
	public static final int MSG_SEEK_REFRESH = 3327;


	private ExitReadingPopupManager exitPopupManager;
	private ToolbarMenu menuBackgroundHelper;
	DrawerMenuController drawerController;
	private DragGridView dragGrid;
	private boolean isDayTheme;
	private boolean pendingRefresh;
	private ReadTimerHelper.TimerCallback timerCallback;
	private boolean chapterLoaded;
	private View.OnClickListener titleClickListener;

	private void initMenuGrid() {
		dragGrid = (DragGridView) findViewById(R.id.dragGridView);
		dragGrid.setCanDrag(false);

		// The adapter is created once and refilled on later calls.
		if (menuAdapter == null) {
			menuAdapter = new TextMenuAdapter(this, null);
		}
		MenuItems.buildBottomMenu(menuAdapter);
		// One column per item, so the whole bottom menu fits in a single row.
		dragGrid.setNumColumns(menuAdapter.getCount());
		dragGrid.setAdapter(menuAdapter);
		dragGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SensorsDataInstrumented
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									final int position, long id) {
				// Every early return records the click for analytics first, so each tap is tracked
				// exactly once. Disabled items are ignored.
				if (!view.isEnabled()) {
					SensorsDataAutoTrackHelper.trackListView(parent, view, position);
					return;
				}
				// Taps on the grid less than 800 ms apart are dropped.
				if (!ActivityChecker.isClickAllowed(dragGrid.getId(), 800)) {
					SensorsDataAutoTrackHelper.trackListView(parent, view, position);
					return;
				}

				MenuItemData tag = menuAdapter
						.getItem(position);
				switch (tag.type) {

					case CONTENT: {
						// The contents entry has a second, 2000 ms per-view guard on top of the
						// grid-wide one.
						if (!ClickUtils.isClickValid(view.hashCode(), 2000)) {
							SensorsDataAutoTrackHelper.trackListView(parent, view, position);
							return;
						}
						// With a drawer, the chapter list opens scrolled to the current chapter.
						// Without one, the book detail opens instead.
						if (chapterLoader3.hasDrawer()) {
							isAutoScroll = true;
							chapterLoader3.openMenu(new Runnable() {
								@Override
								public void run() {
									audioPlayerHelper.setCurrentChapter(chapterIndex);
									audioPlayerHelper.refreshChapterList();
								}
							});
							refreshCurrentChapter2();
						} else {
							openBookDetail();
						}
					}
					break;
					case SETTING: {
						if (chapterLoader != null) {
							refreshCurrentChapter2();
							chapterLoader.showBrightnessPopup();
						}
					}
					break;
					case LISTEN:
						startRobotVoice();
						break;
					case COMMENT:
						try {
							showCommonInterface(true);
						} catch (Throwable e) {
							LogUtil.logException(e);
						}
						updateBadgeCount("");
						break;
					case DAYANDNIGHT:
						// In day mode this applies the plain scheme and closes the menu. Otherwise
						// it switches to day mode.
						if (ReadSettings.getInstance().isDayMode()) {
							SettingSchemeHelper.applyPlainScheme();
							hideBottomMenu();
						} else {
							setDayMode(true);
						}
						// The page's background is drawn anew in the scheme now set.
						PageBackground.getInstance().reload();
						break;
					default:
						break;
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});

	}


	private void refreshReadingState() {
		BookReadCommon.checkKeyguard(this);
		ReadStatusPanel.getInstance().onResume(this);
		if (textPanel != null) {
			textPanel.onSettingsChanged();
		}
		updateLeftButtonBackground();
		applyThemeColors();
		// Theme tag 0 is used for day mode and 1 for night mode, the same mapping applyThemeColors
		// uses.
		ThemeTagApplier.applyThemeRecursive(bookmarkAnchorView, ReadSettings.getInstance().isDayMode() ? 0 : 1);
		updateBannerState();
		audioPlayerHelper.applyStoredDayMode();
		if (textDraw != null) {
			textDraw.resetPageLayouts();
		}
		if (adController != null) {
			adController.refreshNormalTask();
			adController.refreshTimerTask();
		}
		chapterLoader3.refreshScrim();
		if (pointsEntrance != null) {
			pointsEntrance.refresh();
		}
		if (bannerHolder != null) {
			bannerHolder.updateTheme();
		}
	}


	/**
	 * Debounces chapter refreshes. Each call cancels the pending run and posts again, so calls
	 * less than 800 ms apart lead to a single refreshCurrentChapter. Null handler or null chapter
	 * does nothing.
	 */
	private void postChapterTask(BookChapterInfo bookChapterInfo) {
		if (handler == null)
			return;
		if (bookChapterInfo == null)
			return;
		if (chapterTaskRunnable != null) {
			handler.removeCallbacks(chapterTaskRunnable);
		}
		WeakReference<TextViewerActivity> activityRef = new WeakReference<>(
				this);
		// The runnable is built only once. It holds the activity weakly and checks it is still
		// valid, so a delayed post neither keeps a finished activity alive nor touches it.
		if (chapterTaskRunnable == null) {
			chapterTaskRunnable = new Runnable() {

				@Override
				public void run() {
					TextViewerActivity viewerActivity = activityRef.get();
					if (ActivityUtils
							.isActivityInvalid(viewerActivity))
						return;
					viewerActivity.refreshCurrentChapter();
				}
			};
		}
		handler.postDelayed(chapterTaskRunnable, 800);
	}

	private void initJumpPanel() {
		progressSeekBar = (RangeSeekBar) bottomBar.findViewById(R.id.seek);
		bottomBar.findViewById(R.id.panel_jump).setVisibility(View.VISIBLE);
		jumpPanel = bottomBar.findViewById(R.id.jump_panel);
		percentText = (TextView) bottomBar
				.findViewById(R.id.tv_percent_text);
		chapterText = (TextView) bottomBar
				.findViewById(R.id.tv_percent_chapter);
		// These listeners return true so touches on the bottom bar and jump panel are consumed and
		// never reach the reading page underneath.
		bottomBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		bottomBar.findViewById(R.id.panel_jump).setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
		jumpPanel.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		percentText.setText(readPercent + "%");
		BookChapterInfo chapterInfo = getCurrentChapter();
		if (chapterInfo != null) {
			chapterText.setText(chapterInfo.chapterName);
		}
		percentText.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				View view = LayoutInflater.from(TextViewerActivity.this)
						.inflate(R.layout.jump_percent, null);
				inputEditText = (EditText) view
						.findViewById(R.id.input_percent);
				// Precondition: the text is non-empty and ends with "%". Every setter in this
				// class appends it, and substring drops that last character to get the hint
				// number.
				String percentWithSign = percentText.getText()
						.toString();
				inputEditText.setHint(percentWithSign.substring(0,
						percentWithSign.length() - 1));
				inputEditText.setHintTextColor(getResources().getColor(
						R.color.alpha_gray));
				inputEditText.setSelection(0);
				if (inputEditText.getText() instanceof Spannable) {
					Spannable spText = inputEditText.getText();
					Selection.setSelection(spText, inputEditText.getText()
							.toString().length());
				}
				inputEditText.addTextChangedListener(jumpTextWatcher);
				inputEditText
						.setOnEditorActionListener(new TextView.OnEditorActionListener() {

							@Override
							public boolean onEditorAction(TextView v, int actionId,
														  KeyEvent event) {
								// Next, done, go and unspecified actions only hide the keyboard
								// and consume the event. Any other action returns false and passes
								// on.
								if (actionId == EditorInfo.IME_ACTION_NEXT
										|| actionId == EditorInfo.IME_ACTION_DONE
										|| actionId == EditorInfo.IME_ACTION_UNSPECIFIED
										|| actionId == EditorInfo.IME_ACTION_GO) {
									ReaderUtils.hideKeyboard(inputEditText);
									return true;
								} else {
									return false;
								}
							}
						});
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		// The seek bar works in tenths of a percent. For example, readPercent 45.5 gives progress
		// 455, the label shows "45.50%", and releasing the bar passes 455 / 1000 = 0.455 to
		// updateReadProgress.
		progressSeekBar.setProgress(Math.round(readPercent * 10));
		progressSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
			@Override
			public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue,
						  boolean isFromUser) {
				percentText.setText(String.format("%.2f", view.getLeftSeekBar().getProgress() / 10.0f)
						+ "%");
			}

			@Override
			public void onStartTrackingTouch(RangeSeekBar seekBar, boolean isLeft) {

				// buyBannerView is shown only together with the loading view, so it must be
				// non-null whenever loadingView is.
				if (loadingView != null) {
					loadingView.setVisibility(View.VISIBLE);
					buyBannerView.show();
				}
				if (textDraw != null) {
					textDraw.stopChapterLoad();
				}
				if (textDraw != null && textDraw.getStateList() != null) {
					PositionHistory stateList = textDraw
							.getStateList();
					// Before a drag starts, the current position is pushed onto the history only
					// when the history is empty or has a forward entry. In every other case it is
					// left unchanged.
					if (stateList.isEmpty() || stateList.hasNextState()) {
						com.tormelin.bookread.text.ReadPosition status = new com.tormelin.bookread.text.ReadPosition();
						saveReadState(status);
						stateList.addState(status);
						updatePrevButton();
					}
				}
			}

			@Override
			public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
				updateReadProgress(view.getLeftSeekBar().getProgress() / 1000.0f);
				// The delayed message is sent only when a history list exists.
				if (textDraw != null && textDraw.getStateList() != null) {
					uiHandler.sendEmptyMessageDelayed(3326, 300);
				}
			}
		});
		findViewById(R.id.top_title_back).setOnClickListener(backClickListener);
		hideAnim = AnimationUtils.loadAnimation(this, R.anim.hide_anim);
		animation = AnimationUtils.loadAnimation(this, R.anim.show_anim);
		hideLeftAnim = AnimationUtils.loadAnimation(this,
				R.anim.hide_left_anim);
		showLeftAnim = AnimationUtils.loadAnimation(this,
				R.anim.show_left_anim);
		// Each duration is forced to 200 ms, whatever the animation resource declares.
		hideAnim.setDuration(200);
		animation.setDuration(200);
		hideLeftAnim.setDuration(200);
		showLeftAnim.setDuration(200);
		showRightAnim = AnimationUtils.loadAnimation(this,
				R.anim.show_right_anim);
		hideRightAnim = AnimationUtils.loadAnimation(this,
				R.anim.hide_right_anim);
		showRightAnim.setDuration(200);
		hideRightAnim.setDuration(200);
	}

	private void saveMenuTopWizard(boolean isTopMenuWizard) {
		SharedPreferences sharedPreferences = AppPreferences.preferences.getSharedPreferences("menu_top_wizard", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("menu_top_wizard", isTopMenuWizard);
		// commit() writes synchronously, so the flag is on disk before this returns.
		editor.commit();
	}


	private void updateLeftButtonBackground() {
		boolean isDayMode = readSettings.isDayMode();
		if (isDayMode) {
			findViewById(R.id.btn_left).setBackgroundResource(R.drawable.text_bg_night);
		} else {
			findViewById(R.id.btn_left).setBackgroundResource(R.drawable.text_bg_day);
		}
	}

	private void handleExit() {
		int pendingCount = ReaderUtils.addToShelfNum;
		// The dialog is shown only while pendingCount is positive, the current chapter index is
		// below it, and the book is on the shelf. In every other case the exit callback runs, then
		// the exit popup.
		if (pendingCount > 0 && chapterIndex < pendingCount && inBookshelf) {
			if (exitPopupManager.isShowing2()) {
				return;
			}
			showDialog(462);
		} else {
			if (exitCallback != null) {
				exitCallback.run();
			}
			showExitPopup();
		}
	}


	private void prepareBookTitle() {
		String bookTitle = "";

		if (!TextUtils.isEmpty(pendingUrl)) {
			String coverUrl = getBookCoverUrl(pendingUrl, "");
			if (!TextUtils.isEmpty(coverUrl)) {
				bookTitle = coverUrl;
			}
		}

	}

	public void applyReadModeIndex(final int selectedMode) {
		try {
			// The current position is copied into extras before the mode changes, so the reopened
			// view resumes at the same chapter and offset. A failure here is logged, and the mode
			// is still applied.
			jumpState = 0;
			ViewerActivity.ReadPosition location = getCurrentPosition();
			BookChapterInfo info = location.info;
			if (extras != null && info != null) {
				filePath = info.filePath;
				chapterIndex = info.chapterIndex;
				bookmarkOffset = chapterIndex;
				primevalUrl = info.chapterUrl;
				chapterName = info.chapterName;
				extras.putLong("location",
						location.location);
				extras.putInt("sectOffset",
						location.offset);
				actualOffset = 0;
			}
		} catch (Throwable e) {
			LogUtils.logError(e);
		}

		int oldMode = ReadSettings.getInstance().getReadMode();
		// Selections 0, 1 and 3 set read mode 1, and MODE_PAGE sets read mode 0. The page index
		// always equals the selection. Only 3 clears the auto flag. Other values change nothing.
		switch (selectedMode) {
		case 0: {
			ReadSettings.getInstance().setReadMode(1);
			ReadSettings.getInstance()
					.setTurnPageMode(0);
			ReadSettings.getInstance()
					.setAutoReload(true);

		}
			break;
		case 1: {
			ReadSettings.getInstance().setReadMode(1);
			ReadSettings.getInstance()
					.setTurnPageMode(1);
			ReadSettings.getInstance()
					.setAutoReload(true);
		}
			break;

		case MODE_PAGE: {
			ReadSettings.getInstance().setReadMode(0);
			ReadSettings.getInstance()
					.setTurnPageMode(2);
			ReadSettings.getInstance()
					.setAutoReload(true);
		}
			break;
		case 3: {
			ReadSettings.getInstance().setReadMode(1);
			ReadSettings.getInstance()
					.setTurnPageMode(3);
			ReadSettings.getInstance()
					.setAutoReload(false);
		}
		break;
		default:
			break;
		}

		int newMode = ReadSettings.getInstance().getReadMode();
		// The view is rebuilt only when the read mode really changed and auto refresh is on.
		// Switching between 0, 1 and 3 keeps read mode 1 and triggers no rebuild.
		if (oldMode != newMode) {
			if (ReadSettings.getInstance().isAutoRefresh()) {
				onPageTurningModeChanged(newMode);
			}
		}
	}

	private void applyThemeColors() {
		int colorId = R.color.night_text_color;
		if (isDayTheme) {
			colorId = R.color.uniform_text_1;
		}
		int textColor = ResourceExtractor.getColor(colorId);

		// Button text colors are updated on every call. Everything below runs only when the theme
		// is dirty or needsThemeRefresh is set, and that flag starts true so the first call always
		// applies it.
		if (backwardButton != null && forwardButton != null) {
			forwardButton.setTextColor(textColor);
			backwardButton.setTextColor(textColor);
		}
		if (readSettings.isThemeDirty() || needsThemeRefresh) {
			needsThemeRefresh = false;
			try {
				MenuItems.refreshDayNightItem(menuAdapter);
				boolean isDayMode = readSettings.isDayMode();
				if (menuBackgroundHelper != null) {
					menuBackgroundHelper.setDayMode(isDayMode);
				}
				setSysBrightnessEnabled(ReadSettings.getInstance().isSysBrightness());
				ThemeTagApplier.applyThemeRecursive(
						bookmarkAnchorView,
						!ReadSettings.getInstance()
								.isDayMode() ? 1 : 0);

				findViewById(R.id.btn_real_voice)
						.setBackgroundResource(
								ThemeResources.getResourceId("drawable",
										"real_voice", isDayMode));
				if (isDayMode) {
					findViewById(R.id.main_menu2)
							.setBackgroundResource(R.color.uniform_block);
					contentLayout
							.setBackgroundResource(R.color.uniform_block);
					if (menuBackgroundHelper != null) {
						menuBackgroundHelper
								.setBackgroundRes(R.drawable.text_common_menu_bg_day);
					}
					jumpPanel
							.setBackgroundResource(R.color.uniform_block);
					ReadViewHelper.applyBackground(
							bookmarkAnchorView, null);
					imageView
							.setBackgroundResource(R.drawable.nd_day_text_skip_back_bg);
					imageView.setImageResource(R.drawable.text_skip_back);

					// Padding is saved before the background change and restored after it, because
					// setting a drawable background replaces the view's padding with the
					// drawable's own.
					int[] padding = new int[4];
					View view = findViewById(R.id.ll_percent);
					savePadding(padding, view);
					view.setBackgroundResource(R.drawable.dn_day_tv_percent_bg);
					applyPadding(padding, view);

					chapterText
							.setTextColor(getResources().getColor(
									R.color.white));
					// -1 is opaque white (0xFFFFFFFF). The day label uses it at 70% alpha, the
					// night label at 38%.
					percentText.setTextColor(ColorUtils.withAlpha(-1, 0.7f));
				} else {
					percentText.setTextColor(ColorUtils.withAlpha(-1, 0.38f));
					chapterText
							.setTextColor(getResources().getColor(
									R.color.night_text_color));
					imageView
							.setImageResource(R.drawable.night_text_skip_back);
					imageView
							.setBackgroundResource(R.drawable.nd_night_text_skip_back_bg);

					contentLayout
							.setBackgroundResource(R.color.night_main_color);
					findViewById(R.id.main_menu2).setBackgroundResource(
							R.color.dn_night_color);
					menuBackgroundHelper
							.setBackgroundRes(R.drawable.text_common_menu_bg);
					jumpPanel
							.setBackgroundResource(R.color.night_main_color);
					ReadViewHelper.applyBackground(
							bookmarkAnchorView, null);

					int[] padding = new int[4];
					View view = findViewById(R.id.ll_percent);
					savePadding(padding, view);
					view.setBackgroundResource(R.drawable.dn_night_tv_percent_bg);
					applyPadding(padding, view);

				}
			} catch (Throwable e) {
			}
			// This runs even if theming above threw, since those exceptions are swallowed.
			if (countView != null) {
				countView.applyTheme(true);
			}
		}
	}

	private void showExitPopup() {
		// Cleared on every exit attempt, before any early return.
		pendingBundle = null;
		boolean isLoggedIn = AppState.isLoggedIn;
		if (exitPopupManager.isShowing2()) {
			return;
		}
		// When the chapter is finished, the activity closes without the popup. A destroyed or
		// finishing activity gets no popup.
		if (isChapterFinished) {
			finishWithNdAction();
			return;
		}
		if (isDestroyed() || this.isFinishing())
			return;

		BookChapterInfo chapterInfo = getCurrentChapter();
		boolean hasPreview = (chapterInfo != null) && chapterInfo.hasPreview();
		boolean hasEnoughMoney = (chapterInfo != null)
				&& chapterInfo.hasEnoughMoney();

		ExitReadingPopupWindow.PopupCallback popupCallback = new ExitReadingPopupWindow.PopupCallback() {

			@Override
			public void onExitClick() {
				finishWithNdAction();
			}

			@Override
			public void onCloseClick() {
				finishWithNdAction();
			}

			// Buying refreshes the pay state and dismisses the popup before opening the purchase
			// page, then reports the exit.
			@Override
			public void onBuyClick() {
				refreshPayState();
				if (exitPopupManager != null) {
					exitPopupManager.dismiss(TextViewerActivity.this);
				}
				sendBuyMessage(20);
				returnPushManager.reportExit();
			}

			@Override
			public void onStayClick() {
				if (exitPopupManager != null) {
					exitPopupManager.dismiss(TextViewerActivity.this);
				}
			}

			@Override
			public void onBookClick(Response_400262.Response_400262_BookInfo bookInfo) {
				if (exitPopupManager != null) {
					exitPopupManager.dismiss(TextViewerActivity.this);
				}
			}

			@Override
			public void onCancel() {
				if (exitPopupManager != null) {
					exitPopupManager.dismiss(TextViewerActivity.this);
				}
			}
			
		};
		if (exitPopupManager != null) {
			exitPopupManager.showExitPopup(this, pendingUrl, hasPreview,
					hasEnoughMoney, isLoggedIn, returnPushManager, popupCallback);
		} else {
			finishWithNdAction();
		}
	}

	/**
	 * The banner is rebuilt from scratch each time. The old view's battery level is carried over,
	 * or 0 is used when there was none.
	 */
	private void refreshStateBanner() {
		if (contentLayout == null)
			return;
		float battery = 0;
		if (stateBanner != null) {
			battery = stateBanner.getBattery();
			contentLayout.removeView(stateBanner);
			stateBanner = null;
		}
		RectPadding viewPadding = PanelStyles.getDefaultPad();
		stateBanner = new StateBannerView(this);

		stateBanner.setPadding(viewPadding.left, viewPadding.top, viewPadding.right, viewPadding.bottom);
		stateBanner
				.setColor(ReadSettings.getInstance().getTextColor());
		stateBanner.setTextSize(getResources().getDimension(
				R.dimen.read_ui_real_textsize));
		stateBanner.setBattery(battery);
		ReadStatusPanel.getInstance().setBattery(battery);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		contentLayout.addView(stateBanner, layoutParams);
		// Shown only in read mode 0 with the banner setting on. Otherwise it is GONE and takes no
		// space.
		boolean shouldShow = ReadSettings.getInstance().getReadMode() == 0
				&& ReadSettings.getInstance().isShowStateBanner();
		stateBanner.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
	}
    public static final int MODE_HORIZONTAL = 1;
    public static final int VALUE_ON = 1;
    public static final int MSG_DELAYED_TASK = 4;
    public static final int REQUEST_CODE_AUDIO = 12377;
    private static final int REQUEST_CODE_UNLOCK = 458;
    public static final int MAX_COUNT = 10;
    public static final short SHORT_MAX = 15;
    private static final int NO_VALUE = -1;

    private ParagraphCommentPopup commentPopup;
    private StatePanelView marker;
    private int audioOffset;
    public boolean scrolling;
    private int tmpIndex = 0;
    private long tmpLocation = 0L;
    private Bundle pendingBundle2 = null;

    /**
     * Each manager is released once and then set to null, so a later call skips it. Pending
     * bundles are cleared, including the static one.
     */
    private void releaseViews() {
        if (textDraw != null) {
            try {
                if (contentLayout != null) {
                    contentLayout.setBackgroundDrawable(null);
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
        cancelReadNotification();
        if (autoPlayController != null) {
            autoPlayController.release();
            autoPlayController = null;
        }
        if (bookStatusManager != null) {
            bookStatusManager.release();
            bookStatusManager = null;
        }
        if (bookmarkManager != null) {
            bookmarkManager.release();
            bookmarkManager = null;
        }
        pendingBundle3 = null;
        pendingBundle = null;
        pendingBundle2 = null;
        textPanelHelper = null;

        if (handler != null) {
            // Removes any pending message 4 (MSG_DELAYED_TASK), so it cannot run after release.
            handler.removeMessages(4);
        }
    }

    /**
     * Polls every 1000 ms until the chapter has an id, and stops once the activity is finishing or
     * destroyed. The argument must not be null; an id that is already present means no retry is
     * scheduled.
     */
    private void retryLoadChapter(final BookChapterInfo bookChapterInfo) {
        if (isFinishing()) {
            return;
        }

        if (isDestroyed()) {
            return;
        }

        final String chapterId = bookChapterInfo.getChapterId();
        if (StringUtils.isEmpty(chapterId)) {
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    retryLoadChapter(bookChapterInfo);
                }
            }, 1000);
        }
    }

    private void prepareAudioFile() {
        if (!hasAudio()) {
            audioFilePath = null;
            audioUrl = null;
            audioOffset = 0;
        } else {
            // The audio path is the text path with ".txt" replaced by ".mp3", so "/b/c1.txt"
            // becomes "/b/c1.mp3".
            audioFilePath = filePath.replace(".txt", ".mp3");
            // 删除过小的音频文件
            File file = new File(audioFilePath);
            if (file.exists()) {
                // Files below 200 * 1024 = 204800 bytes are deleted; larger ones are kept as they
                // are.
                if (file.length() < 200 * 1024) {
                    file.delete();
                }
            }
        }
    }

    private boolean hasAudio() {
        return !TextUtils.isEmpty(audioUrl);
    }

    private void readSourceFromIntent(Intent intent) {
        if (intent == null) return;
        int source = intent.getIntExtra("source", 0);
        // Only a positive "source" extra shows a toast; a missing intent or extra shows nothing.
        if (source > 0) {
            ReadSourceToast.show(this, source);
        }
    }

    private String getOptionalTitle() {
        return !TextUtils.isEmpty(compressFilePath) ? compressFilePath : null;
    }

    void applyReadSettings() {
        applyThemeColors();
        setSysBrightnessEnabled(ReadSettings.getInstance().isSystemBrightness());
        refreshReadSettings();
        updateLeftButtonBackground();
    }

    private void onPageTurningModeChanged(int pagingMode) {
        if (stateBanner != null) {
            // The banner is shown only in page turn mode 0.
            stateBanner.setVisibility(pagingMode == 0 ? View.VISIBLE : View.GONE);
        }
        if (textDraw != null) {
            textDraw.onPageTurnModeChanged();
        }
        refreshActivityInfo();
        if (ReadSettings.getInstance().isCustomBackground()) {
            PageBackground.getInstance().reload();
        }
        // Pages are rebuilt last so that they pick up the banner, background and activity changes
        // made above. chapterWarehouse must not be null.
        chapterWarehouse.refresh();
    }

    private void setSysBrightnessEnabled(boolean enable) {
        if (bookStatusManager != null) {
			bookStatusManager.setUseSysBrightness(enable);
		}
    }

    public int[] getAvailableSize() {
        // Returns null until the text view exists.
        if(textDraw!=null) return textDraw.getAvailableWH();
        return null;
    }

    public void setVerticalSpace(int space) {
        ReadSettings.getInstance().setVerticalSpace(space);
        // Pages are rebuilt after the setting is stored; chapterWarehouse must not be null.
        chapterWarehouse.refresh();
    }

    protected boolean initChapterAndPosition() throws Exception {
        long initialLocation = 0L;
        
        // The start position has a fixed precedence: pendingBundle2, only when it matches the
        // saved state, is used once and then cleared; otherwise pendingBundle, which is kept;
        // otherwise the history record.
        if (pendingBundle2 != null && 
            isSameSavedState(pendingBundle2)) {
            if (pendingBundle2.getBoolean("mNoJumpAdjust", false)) {
				jumpState = 0;
			}
            initialLocation = pendingBundle2.getLong("offset");
            pendingBundle2.getInt("index");
            actualOffset = pendingBundle2.getInt("actualoffset", actualOffset);
            pendingBundle2 = null;
        } else {
            if (pendingBundle != null) {
                initialLocation = pendingBundle.getLong("offset");
                pendingBundle.getInt("index");
                actualOffset = pendingBundle.getInt("actualoffset", actualOffset);
            } else {
                initialLocation = extras.getLong("location");
                extras.getInt("sectOffset");
                actualOffset = extras.getInt("sectOffset");
            }
        }
        
        // jumpState overrides the saved position. -4 and -2 start at 0, and -1 starts at 0 only
        // while a double tap is pending, else at -100. Any other value leaves the saved position
        // as it is.
        if (jumpState == -4) {
            actualOffset = 0;
            initialLocation = 0;
        } else if (jumpState == -1) {
			initialLocation = isDoubleTapPending ? 0 : -100L;
			actualOffset = 0;
        } else if (jumpState == -2) {
            actualOffset = 0;
			initialLocation = 0;
		}
        
        initialized = true;

        // jumpState is reset here, so an override applies to exactly one chapter initialisation.
        jumpState = 0;
        
        textDraw.resetReadState();
        if (DEBUG_ENABLED) {
            LogUtil.d("on chapter init complete:" + currentChapter);
        }
        boolean includeFirstLine = true;

        // A pending page stamp replaces the offset and the first-line flag, and is consumed so it
        // applies only once.
        if (loadingCallback != null) {
            actualOffset = (int) loadingCallback.timestamp;
            includeFirstLine = loadingCallback.enabled;
            loadingCallback = null;
        }

        // A non-zero actualOffset always wins over initialLocation. With actualOffset 0 and a
        // saved location of 350, the jump goes to 350; with actualOffset 12, it goes to 12 and the
        // location is ignored.
        jumpToChapter(currentChapter, includeFirstLine, actualOffset == 0 ? initialLocation : actualOffset);

        // The handlers are attached after the jump, so drawing done by the jump itself is not
        // reported to them.
        textDraw.setHistoryHandler(historyHandler);
        textDraw.setDrawFinishHandler(bannerHandler);
        textDraw.setToolControlHandler(commandHandler);
        textDraw.setAdjustScrollHandler(adjustScrollHandler);

        View nextChapter = findViewById(R.id.jumpi_head);
        nextChapter.setOnClickListener(jumpClickListener);
        View prevChapter = findViewById(R.id.jumpi_end);
        prevChapter.setOnClickListener(jumpClickListener);

        View firstBar = findViewById(R.id.jumpother_head);
        firstBar.setOnClickListener(finishClickListener);
        View secondBar = findViewById(R.id.jumpother_end);
        secondBar.setOnClickListener(finishClickListener);
        jumpHeadView = findViewById(R.id.hintbar_head);
        endHintBar = findViewById(R.id.hintbar_end);
        if (textDraw != null) {
			textDraw.setWaiting(false);
		}
        canTurnPage = false;
        refreshStatePanel();
        refreshStateBanner();
        showReturnMessage();
        pageLoader.reset();
        return true;
    }

    public void applyPageAnimation(int enterAnim, int exitAnim) {
        // In page turn mode 0, in_from_right maps to a bottom-to-top transition and anything else
        // to top-to-bottom. Other modes stop audio playback and switch animation off.
        if (readSettings.getPageTurnMode() == 0) {
            if (enterAnim == R.anim.in_from_right) {
                overridePendingTransition(R.anim.in_from_bottom,
                        R.anim.out_to_top);
            } else {
                overridePendingTransition(R.anim.in_from_top,
                        R.anim.out_to_bottom);
            }
        } else {
        	if(bookPlayer != null) {
    			bookPlayer.stopPlayback(true, false);
    			bookPlayer.hideSettingPanel(true);
        	}
            overridePendingTransition(0, 0);
        }
    }

    public void redrawText() {
        textDraw.refreshPage();
        textDraw.invalidate();
    }

    public void toggleScreenOrientation() {
        // Repeated taps within 1000 ms under this click key are dropped.
        if (!ClickUtils.canClick(65809, 1000)) {
			return;
		}

        // Auto play and scrolling are stopped before the orientation changes, so neither keeps
        // running over the reloaded chapter.
        if (autoScrolling || scrolling) {
            stopAutoPlay(false);
            stopRolling();
        }

        if (bookPlayer != null && bookPlayer.getPlayerState() == 2) {
			return;
		}

        refreshCurrentChapter2();

        // Only a non-zero orientation setting is handled here. If the device is not in portrait,
        // this returns without resuming; otherwise the setting is reset to 0 and reading resumes
        // below.
        if (readSettings.getScreenOrientation() != 0) {
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                isListenScreen = true;
                currentPageMode = 0;
                applyOrientation();
                return;
            } else {
                readSettings.setScreenOrientation(0);
                currentPageMode = 0;
                applyOrientation();
            }
        }

        resumeAfterAudioCheck(true);
    }
    
    protected void postDelayedOnDecor(Runnable runnable, int timeMills) {
        // The runnable is silently dropped when there is no window or decor view.
        if (getWindow() != null && getWindow().getDecorView() != null) {
            getWindow().getDecorView().postDelayed(runnable, timeMills);
        }
    }

    public void setReadingTimerVisible(boolean isForegroundOrVisible) {
        if (readingTimer != null) {
			readingTimer.setPopupVisible(isForegroundOrVisible);
		}
    }

    void clearChapterCache() {
        // The chapter file readers the warehouse keeps (chapterCache); its chapter map stays, the
        // loader finds the neighbour chapters in it without asking for them again.
        if (chapterCache != null) {
			chapterCache.releaseAll();
		}
    }

    public BookChapterInfo getCurrentChapter() {
        if(chapterWarehouse == null) {
			return null;
		}

        return chapterWarehouse.getCurrentChapter();
    }

    /**
     * Does nothing unless a book id is set, the chapter is found and that paragraph has comment
     * data. An existing popup is reused and refilled instead of being recreated.
     */
    public void showParaCommentPopup(final String chapterId_, final int paraIndex,
                                     Rect pos, String comment) {
        if (TextUtils.isEmpty(pendingUrl)) {
			return;
		}

        if (TextUtils.isEmpty(pendingUrl)) {
			return;
		}

        BookChapterInfo bookChapterInfo = chapterWarehouse.findChapterById(chapterId_);

        if (bookChapterInfo == null) {
			return;
		}

        Response_31002.Response_31002_Item item = bookChapterInfo.getParaCommentData(paraIndex);

        if (item == null) {
			return;
		}

        // Auto play is stopped before the highlight, so the page does not move under the popup.
        stopAutoPlay(false);

        textDraw.highlightArea(pos);

        int[] bookOffset = new int[2];
        textDraw.getLocationOnScreen(bookOffset);

        int[] bookSize = new int[2];
        bookSize[0] = textDraw.getWidth();
        bookSize[1] = textDraw.getHeight();

        if (commentPopup != null) {
            commentPopup.setScreenSize(bookSize);
            commentPopup.bindData(item, chapterId_, item.pIndex, comment);
            commentPopup.loadComments();
        } else {
            commentPopup = new ParagraphCommentPopup(this,
                    item, pendingUrl, chapterId_, item.pIndex, comment, bookSize);
            // Closed, its paragraph's mark is no longer marked.
            commentPopup.setOnDismissListener(() -> textDraw.highlightArea(null));
        }

        // The anchor is the centre of the highlighted rect. Only y is shifted by the view's screen
        // top. With left 100, right 300, top 50, bottom 110 and a screen top of 80, x = 200, y =
        // 160, and the third argument is 60 * 2 / 3 = 40.
        final int x = pos.left + (pos.right - pos.left) / 2;
        final int y = pos.top + (pos.bottom - pos.top) / 2 + bookOffset[1];

        commentPopup.showAt(x, y, pos.height() * 2 / 3);
    }

    public void applyFullscreen() {
        if (readSettings.isFullScreen()) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // The window attributes are written only when the fullscreen flag actually changes.
            boolean isFullscreen = (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
            if (!isFullscreen) {
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(attrs);
            }
            findViewById(R.id.textbrowseview).setPadding(0, 0, 0, 0);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            boolean isFullscreen = (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
            if (isFullscreen) {
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(attrs);
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // Outside fullscreen, the content is padded by the status bar height so that it starts
            // below the bar.
            findViewById(R.id.textbrowseview).setPadding(0, com.tormelin.bookread.common.ScreenUtils.getStatusBarHeightForActivity(this), 0, 0);
        }
    }

    void releaseChapterPages() {
        if (chapterWarehouse != null) {
			chapterWarehouse.refresh();
		}
    }

    public void setFontSize(int newSize) {
        ReadSettings.getInstance().setFontSize(newSize, true);
        chapterWarehouse.refresh();
    }

    public void saveReadingProgress() {
		BookChapterInfo chapter = getCurrentChapter();
        if (chapter == null) {
			return;
		}
		
		refreshChapterInfoFromViewModel();

        BookRecord brd = new BookRecord();
        brd.bookId = pendingUrl;
        brd.filePath = chapter.filePath;
        brd.chapterName = chapter.chapterName;
        brd.bookName = chapter.bookName;
        brd.coverUrl = sharedFileCache;
        if (textDraw != null) {
			brd.offset = textDraw.getActualOffset();
		}
        brd.chapterIndex = chapterIndex;
        brd.readType = readMode;
        brd.readTime = readStartTime;
        // Empty names fall back to the book name and the file name, so the history record always
        // carries some name.
        if (TextUtils.isEmpty(brd.bookName)) {
			brd.bookName = fileTitle;
		}
        if (TextUtils.isEmpty(brd.chapterName)) {
			brd.chapterName = getBookFileName();
		}
        brd.readExtra = readExtra;
        try {
            TextPage page = textDraw == null ? null : textDraw.getCurrentPage();
            // chapterEnd is true when the page bottom lies above the content bottom or the last
            // paragraph is a score paragraph. Any error while checking is swallowed and the record
            // is still saved.
            if (page != null && page.getParagraphList() != null && page.getParagraphList().size() > 0) {
                float mBottom = page.getMaxYForContent();
                float paragraphBottomMostY = page.getContentEndY();
                TextParagraph tParagraph = page.getParagraphList()
                        .get(page.getParagraphList().size() - 1);
                brd.chapterEnd = mBottom < paragraphBottomMostY || tParagraph instanceof ScoreParagraph;
            }
        } catch (Throwable ignored) {}
        DbExecutor.getInstance().saveHistory(brd);
    }

    public String getCurrentChapterName() {
        BookChapterInfo bookChapterInfo = chapterWarehouse == null ? null
                : chapterWarehouse.getCurrentChapter();

        // Returns "" rather than null when there is no current chapter.
        return bookChapterInfo == null ? "" : bookChapterInfo.chapterName;
    }

    /**
     * chapterIndex is stored as a string. Any exception is logged and the note is not saved.
     */
    protected void saveNote(String note, long beginIdx, long endIdx, BookChapterInfo currentReadPosition) {

        try {
            final NoteEntry noteEntry = new NoteEntry();
            noteEntry.bookId = currentReadPosition.bookId;
            noteEntry.chapterId = currentReadPosition.getChapterId();
            noteEntry.chapterIndex = String.valueOf(currentReadPosition.chapterIndex);
            noteEntry.noteBeginLocation = beginIdx;
            noteEntry.noteEndLocation = endIdx;
            noteEntry.noteContent = note;
            noteEntry.color = ReaderNotes.noteColor;
            NoteDbExecutor.getInstance().addNote(noteEntry, null);

        } catch (Exception e) {
            LogUtil.d(e);
        }
    }

    public void showScrollToast(boolean startScroll) {
		int mode = readSettings.getScrollMode();
        // Page turn mode 1 forces mode 2. Every mode from 0 to 3 posts the same start or end
        // message, and values outside 0 to 3 post nothing.
        if (readSettings.getPageTurnMode() == 1) {
			mode = 2;
		}

        switch (mode) {
            case 0:
                Toaster.postLongRes(startScroll ? R.string.start_scroll : R.string.end_scroll);
                break;
            case 1:
                Toaster.postLongRes(startScroll ? R.string.start_scroll : R.string.end_scroll);
                break;
            case 2:
            case 3:
                Toaster.postLongRes(startScroll ? R.string.start_scroll : R.string.end_scroll);
                break;
        }
    }

    @Override
    protected ReadPosition getCurrentPosition() {
        // Returns null until both the text view and the state panel exist.
        if(textDraw == null || marker == null) {
			return null;
		}

        // Mode 0 reads the vertical getters and mode 1 the horizontal ones. Any other mode uses
        // the cached tmpLocation and tmpIndex.
        int direction = readSettings.getPageTurnMode();
        switch (direction)
        {
            case 0:
                return new ReadPosition(textDraw.getHeadString(), textDraw.getReadLocation(), marker.getPercent(),
                        textDraw.getIndex(), textDraw.getReadChapterInfoUD());
            case 1:
                return new ReadPosition(textDraw.getHeadString_h(), textDraw.getShowLocation_h(), marker.getPercent(),
                        textDraw.getIndex_h(), textDraw.getReadChapterInfoLR());
            default:
                return new ReadPosition(textDraw.getHeadString(), tmpLocation, marker.getPercent(),
                        tmpIndex, textDraw.getReadChapterInfoLR());
        }
    }

    public TextPage getCurrentPage() {
        if(textDraw == null) {
			return null;
		}
        return textDraw.getPage(true);
    }

    @Override
    protected void onHandleMessage(int what, Object obj, Bundle data) {
        // Message 7 downloads the chapter. A failure or an empty path closes the viewer; a path is
        // stored and message 1 is sent. 100001 redraws and 100002 initialises the chapter.
        if (what != 7) {
            switch (what) {
                case 100001:
                    redrawText();
                    break;
                case 100002:
                    try {
                        initChapterAndPosition();
                    } catch (Exception e) {
                        LogUtil.d(e);
                    }
                    break;
                default:
                    break;
            }
        } else {
            showWait();
            ChapterDownloader.download(pendingUrl, chapterIndex, new ChapterDownloadTask.Callback() {
                @Override
                public void onFailed() {
                    hideWait();
                    finish();
                }

                @Override
                public void onDownloaded(String path) {
                    hideWait();
                    if (TextUtils.isEmpty(path)) {
                        finish();
                    } else {
                        filePath = path;
                        if (handler != null) {
                            handler.sendEmptyMessage(MSG_PARSE);
                        }
                    }
                }

                @Override
                public void onChapterDownloaded(String path, String chapterName, int chapterIndex) {
                    hideWait();
                    if (TextUtils.isEmpty(path)) {
                        finish();
                    } else {
                        filePath = path;
                        if (handler != null) {
                            handler.sendEmptyMessage(MSG_PARSE);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void parseContent(final boolean isPreLoad) {
        if (!TextUtils.isEmpty(filePath)) {
            final String path = filePath;
            timing.TimingTracker.start();
            // The path is copied before the task starts, so a later change to filePath does
            // not affect this load. An empty path means no task is started.
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    currentChapter = new BookChapterInfo(path, pendingUrl, getBookTitle(),
                            currentUrl, chapterIndex, chapterName, getOptionalTitle());
                    String chapterId = null;
                    try {
                        // The catalog id is tried first and the intent's "chapterId" extra second.
                        // Any failure in the catalog lookup just falls through to the extra.
                        ChapterInfo value = getChapterViewModel().getChapterInfoLiveData().getValue();
                        if (value != null) {
                            chapterId = value.getItem(chapterIndex).binary.id;
                        }
                    } catch (Exception ignored) {}
                    if (StringUtils.isEmpty(chapterId)) {
                        chapterId = getIntent().getStringExtra("chapterId");
                    }
                    if (!StringUtils.isEmpty(chapterId)) {
                        currentChapter.setChapterId(chapterId);
                    }
                    // Initialisation is posted as message 100002 so that it runs on the handler,
                    // not on the IO thread.
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(100002, 0L);
                    }
                    return Boolean.TRUE;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    super.onPostExecute(result);
                    // doInBackground always returns TRUE, so onChapterInfoLoaded always runs after
                    // the task.
                    if (!result) {
                        return;
                    }
                    onPageLoaded();
                }
            }.executeOnExecutor(NetExecutors.getIoExecutor(), new Void[0]);
        }
    }

    public void setDayMode(boolean toDayMode) {
        // The day scheme (the default) or the night one (plain black) is set with the menu state.
        if (toDayMode) {
			SettingSchemeHelper.applyDefaultScheme();
			showBottomMenu2();
		} else {
			SettingSchemeHelper.applyPlainScheme();
			hideBottomMenu();
		}
    }

    public void checkChapterReload() {
        BookChapterInfo chapter = getCurrentChapter();
        // A missing chapter is treated the same as a preview chapter.
        reloadChapter(chapter == null || chapter.hasPreview());
    }

	/**
	 * 加载章节评论
	 * 
	 * @param chapter
	 */
	public void loadChapterComments(final BookChapterInfo chapter) {
		// Comments are fetched only for a non-preview chapter with both a book id and a chapter
		// id.
		if (StringUtils.isEmpty(chapter.bookId)) {
			return;
		}

		// 必须是非预览章节
		if (chapter.hasPreview()) {
			return;
		}

		if (StringUtils.isEmpty(chapter.getChapterId())) {
			return;
		}

		NoteApi.fetchChapterNotes(chapter.bookId, chapter.getChapterId(), new NoteApi.SuccessCallback() {
			@Override
			public void onSuccess() {
				// On success the comment data is reread for this chapter, and the page is redrawn
				// if the text view still exists.
				chapter.updateCommentData(ParaCommentHelper.getComments(chapter.bookId, chapter.getChapterId()));
				if (textDraw != null) {
					textDraw.redrawPages();
				}
			}
		});
	}

    private static final int MSG_CODE_460 = 460;
    public static final int REQUEST_CODE_1 = 1;
    public static final int REQUEST_CODE_2 = 2;
    public static final int AUTO_PLAYBOOK_VOICE = 2;
    public static final String MARK_BOOK_ID_KEY = "markBookId";
    public static final String CHAPTER_INDEX_KEY = "chapterIndex";
    public static final String CHAPTER_ID_KEY = "chapterId";
    public static final String CHAPTER_NAME_KEY = "chapterName";
    public static final int JUMP_STATE_MINUS_6 = -6;
    public static final int MSG_CODE_100006 = 100006;
    public static final int MSG_CODE_100011 = 100011;
    private String contractPeriod;
    private SparseBooleanArray paidChapters = new SparseBooleanArray();
    private boolean skipLoadPending = false;
    private boolean isBottomBarShown;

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
        viewModel.loadPageData(currentChapterIndex, new ReadChapterViewModel.LoadCallback() {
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
                activity.refreshChapterInfoFromViewModel();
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
        filePath = strPath;

        if (textDraw != null) {
            loadingCallback = new ChapterWarehouse.PageStamp();
            loadingCallback.timestamp = (textDraw.getReadLocation());
            loadingCallback.enabled = (true);
        }

        // The preview return page is consumed once and then reset to 0.
        pendingPageIndex = previewReturnPage;
        previewReturnPage = 0;
        Handler handler = this.handler;
        if (handler != null) {
            handler.sendEmptyMessage(MSG_PARSE);
            isChapterLoading = true;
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
            if (nextFile == null && nextChapterUrl == null) {
                onReachEnd();
                return false;
            }

            if (null != textDraw) {
                // The offset is stored before saveReadingProgress so the saved progress includes
                // the current position.
                actualOffset = ((int) (textDraw.getActualOffset()));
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

    /** A tap on the chapter-end reward picture opens the book's reward page, as the top bar's reward button does. */
    void onChapterReward() {
        executeNdAction(String.format("ndaction:torewardview(bookId=%s&useNight=1&pageSource=readBookReward&pageType=1)", pendingUrl));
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
                    LogUtil.printError(e);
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
                viewModel = getViewModel(ReadChapterViewModel.class, viewModelFactory);
            } catch (Exception e) {
                LogUtils.logError(e);
                viewModel = null;
            }
            if (viewModel != null) {
                try {
                    viewModel.jobs.cancel(null);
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
                || (fromSource != null && (fromSource.equals("chapteractivity") || fromSource.equals("online")))) {
            chapterIndex = (extras.getInt("chapterIndex"));
            siteId = (extras.getString("siteID"));
            bookId = (extras.getString("bookID"));
            initBookIdFromIntent();
            clearPageText();
            siteFlag = (extras.getInt("siteFlag"));
        }

        resetJumpState();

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

        if (fromSource != null && (fromSource.equals("RARBrowser") || fromSource.equals("history"))) {
            chapterIndex = (extras.getInt("chapterIndex"));
        }

        currentChapterIndex = chapterIndex;
        ReadChapterViewModel chapterViewModel = getChapterViewModel();
        chapterViewModel.loadPage(currentChapterIndex, new ReadChapterViewModel.LoadCallback() {
            @Override
            public void onSuccess() {
                observeChapterDataOnce(chapterViewModel);
            }
        });
        // observeChapterReady runs once now and again when prepare succeeds.
        observeChapterDataOnce(chapterViewModel);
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
            LogUtil.printError(e);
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
            chapterWarehouse.reset();
        }
    }

    @Override
    protected void onOffsetChanged(long offset) {
        // The field is copied once so the null check and the calls use the same object.
        TextDraw draw = textDraw;
        if (draw != null) {
            draw.refreshOffset();
            postProgressUpdate();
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

    public void loadChapterData(final int chapterIndex, int chapterBuyType, ChapterWarehouse.PageStamp pageStamp) {
        ReadChapterViewModel viewModel = getChapterViewModel();
        boolean forceReload = false;
        if (ChapterLoader.shouldShowBuyHint(bookId)) {
            forceReload = true;
        } else if ((chapterBuyType & 0x80) == 0x80) {
            forceReload = true;
        }

        final WeakReference<TextViewerActivity> activityRef = new WeakReference<TextViewerActivity>(this);
        viewModel.tryLoadChapter(chapterIndex, 1, forceReload,
                new ReadChapterViewModel.ChapterChangeListener() {
                    @Override
                    public void onChapterItemReady(ChapterItem chapterItem) {
                        if (chapterItem == null) {
                            return;
                        }
                        // Only the chapter asked for is loaded. A result for another index is
                        // dropped, so a late reply cannot replace the page being requested.
                        if (chapterIndex != chapterItem.index) {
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
                    public void onObjectReady(OnlineHanderObject handlerStatusData) {

                    }
                });
    }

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
                            Toaster.showToast(response.unlockTitle);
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
            if (archiveEntryPath != null) {
                chapterName = archiveEntryPath;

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
                    bundle.putStringArrayList("compressEntryIdList", compressEntryIds);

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

    public void checkChapterExposure() {
        BookChapterInfo chapter = getChapterInfo();
        if (chapter == null) {
            return;
        }

        if (httpHelper == null){
            return;
        }

        RequestUrlBuilder builder = new RequestUrlBuilder();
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
        if (textDraw != null && !textDraw.isAnimating() && !textDraw.isTouchActive()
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
        if (textDraw != null && !textDraw.isAnimating()) {
            return textDraw.onTrackballEvent(ev);
        }
        return false;
    }
    public static final int MAX_WAIT_TIME = 3;
    private static final int HANDLER_WHAT_LOAD = 100001;
    public static final int CODE_LOAD_FAILED = -8;
    View.OnClickListener textClickListener;
    private boolean pendingRefreshFlag;
    private boolean pendingResumeFlag;


    @Override
    protected void clearPageText() {
        try {
            if (audioPlayerHelper != null) {
                audioPlayerHelper.setCurrentChapter(chapterIndex);
            }

            // With no snapshot yet, pageText keeps its old value, but the audio helper has already
            // been moved to chapterIndex.
            ChapterInfo value = getChapterViewModel().getChapterInfoLiveData().getValue();
            if (value == null) {
                return;
            }

            ChapterItem currentChapter = value.getItem(chapterIndex);

            if (currentChapter != null) {
                pageText = currentChapter.binary.id;

                // Indices are stored as strings, e.g. chapter 7 becomes "7".
                loadedChapterIds.add("" + chapterIndex);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }


    public void showListenNotification() {
        try {
            String topTitle = getString(R.string.tts_tip);
            String bottomTitle = "";
            // The book name is only looked up when a pending URL exists. Otherwise the bottom line
            // falls back to the app name.
            if (hasPendingUrl()) {
                BookBasicInfo bookInfo = getChapterViewModel().getBookInfoLiveData().getValue();
                if (bookInfo != null) {
                    bottomTitle = bookInfo.bookName;
                }
            }
            // The warehouse chapter name wins. The state panel name is used only when that is
            // empty.
            if (chapterWarehouse != null) {
                topTitle = chapterWarehouse.getCurrentChapter().chapterName;
            }

            if (TextUtils.isEmpty(topTitle) && statePanel != null) {
                topTitle = statePanel.getChapterName();
            }

            if (TextUtils.isEmpty(bottomTitle)) {
                bottomTitle = getString(R.string.app_name);
            }

            Intent paintClickIntent = new Intent(BUTTON_CLICK_ACTION);
            paintClickIntent.setPackage(getPackageName());
            // 唯一标记，根据此判断相应的操作。
            paintClickIntent.putExtra("ButtonId", 2);
            // Request codes 2 and 3 keep the two broadcasts apart. PendingIntents match on the
            // intent without its extras, so with FLAG_UPDATE_CURRENT (134217728) a shared code
            // would leave both buttons carrying ButtonId 3. 67108864 is FLAG_IMMUTABLE.
            PendingIntent pendingIntentPrev = PendingIntent.getBroadcast(this, 2, paintClickIntent, 134217728 | 67108864);
            paintClickIntent.putExtra("ButtonId", 3);
            PendingIntent pendingIntentNext = PendingIntent.getBroadcast(this, 3, paintClickIntent, 134217728 | 67108864);
            Intent notiClickIntent = new Intent(this, TextViewerActivity.class);
            notiClickIntent.setPackage(getPackageName());
            notiClickIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notiClickIntent.setAction("listen_book");
            PendingIntent pendingIntentText = PendingIntent.getActivity(this, 1, notiClickIntent, 67108864 | 2);
            // Only player states 2 and 5 are shown as listening.
            boolean isListening = getBookPlayerState() == 2 || getBookPlayerState() == 5;
            TtsNotification ttsNotification = new TtsNotification(this, pendingIntentNext, pendingIntentPrev, pendingIntentText, 1111);
            ttsNotification.setBookName(bottomTitle);
            ttsNotification.setTitle(topTitle);
            ttsNotification.setListening(isListening);

            // Without book info no notification is posted at all. It is shown only from the
            // load-failed or URL-loaded callbacks, and the file callback only caches the bitmap.
            BookBasicInfo bookInfo = getChapterViewModel().getBookInfoLiveData().getValue();
            if (bookInfo == null) {
                return;
            }

            GlideLoader.getInstance().getBitmap(this, bookInfo.imgUrl, new imagecallback.ImageLoadCallback() {
                @Override
                public void onFileLoaded(File resource, Bitmap bitmap) {
                    imagecallback.ImageLoadCallbackDefaults.onFileLoaded(this, resource, bitmap);
                }

                @Override
                public void onLoadFailed() {
                    ttsNotification.showNotification(pendingIntentText);
                }

                @Override
                public void onUrlLoaded(String url, Bitmap bitmap) {
                    ttsNotification.showNotificationWithIcon(pendingIntentText, bitmap);
                }
            });
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    @Override
    protected void onSettingsChanged() {
        super.onSettingsChanged();

        // Turn mode 1 reads the horizontal position and mode 0 the normal one. Any other mode
        // leaves readLocation and readIndex unchanged.
        switch (readSettings.getTurnMode()) {
            case 1:
                readLocation = textDraw.getShowLocation_h();
                readIndex = textDraw.getIndex_h();
                break;
            case 0:
                readLocation = textDraw.getReadLocation();
                readIndex = textDraw.getIndex();
                break;
        }
    }

    @Override
    protected void onFontChanged() {
        super.onFontChanged();
        showJumpPage(1);
    }

    @Override
    public void onItemShown(PayActionData readerModel) {
        if (readerModel == null) {
            return;
        }

        if (StringUtils.isEmpty(readerModel.tip)) {
            return;
        }

        chapterReader = readerModel;
        executeNdAction(readerModel.tip);
    }

    /**
     * The value is stored as the countdown itself, and the first tick arrives one second later.
     * countdownHandler must be set before this is called.
     */
    public void startCountdown(final int delay) {
        autoScrollCountdown = delay;

        countdownHandler.sendEmptyMessageDelayed(0, 1000L);
    }

    /** Stops the listen timer's countdown. */
    public void resetTimer() {
        autoScrollCountdown = 0;
        if (countdownHandler != null) {
            countdownHandler.removeMessages(0);
        }
    }

    void markCurrentChapterPaid() {
        paidChapterIds.add(chapterIndex);
    }

    public void setRechargeWorking(boolean isWorking) {
        if (rechargeManager != null) {
            rechargeManager.setWorking(isWorking);
        }
    }

    /** Another book opened in this screen loads its own recharge info. */
    private void initRecharge() {
        if (rechargeManager != null) {
            rechargeManager.loadRechargeInfo(pendingUrl, "");
        }
    }

    /**
     * The first branch calls textDraw without a null check, so textDraw must exist whenever
     * shouldSkipLocalRead() is true. A chapter jump happens only when the view is present, not
     * loading, and turning is blocked.
     */
    public void onCenterTap() {
        if (shouldSkipLocalRead()) {
            showJumpPage(5);
            textDraw.resetTurnState();
        } else if (textDraw == null || textDraw.isLoading() || canTurnPage) {
            if (textDraw != null) {
                textDraw.resetTurnState();
            }
        } else {
            loadChapterByJump(true, true, false, false);
        }
    }

    @Override
    public BookChapterInfo getChapterInfo() {
        if (chapterWarehouse != null) {
            return chapterWarehouse.getCurrentChapter();
        }

        return null;
    }

    /**
     * Both the current chapter and the model must exist, or nothing happens. Pay types 0 and 3
     * mark the book as no-hint only when the model is enabled. Types 2 and 6 share the half-screen
     * flow, and unknown types are ignored.
     */
    public void handleChapterBuyModel(final PayActionData readerModel, final boolean isBuy) {
        final BookChapterInfo info = getCurrentChapter();
        if (info == null) {
            return;
        }

        if (readerModel == null) {
            return;
        }

        switch (readerModel.payType) {
            case 0:
                if (readerModel.isEnabled) {
                    ChapterLoader.addBuyNoHint(info.bookId);
                }
                // isBuy picks dialog mode 17 instead of 1.
                sendBuyMessage(isBuy ? 17 : 1);
                break;
            case 1:
                requestBuyChapter(readerModel, isBuy);
                break;
            case 2:
            case 6:
                showHalfScreenBuy(readerModel, isBuy);
                break;
            case 3:
                AnalyticsLoader.createDispatcher().onEvent(this, "single_chapter_buy", null);
                if (readerModel.isEnabled) {
                    ChapterLoader.addBuyNoHint(info.bookId);
                }
                sendBuyMessage(4);
                break;
            case 5:
                onSingleChapterBuy(readerModel, isBuy);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemHidden(final PayActionData readerModel) {
        if (readerModel == null) {
            return;
        }

        // The action may answer after this screen is gone. The weak reference keeps the pending
        // handler from holding the activity, and the destroyed check skips stale results.
        final WeakReference<TextViewerActivity> activityRef = new WeakReference<>(this);
        // An unpaid item with a tip runs its action first. Only message 9089 then continues, and
        // it is handled as a purchase. Everything else goes straight to handleChapterBuyModel with
        // its paid flag.
        if (!StringUtils.isEmpty(readerModel.tip) && !readerModel.refresh) {
            // 先执行动作，收到结果后再按购买后处理
            ActionClickHelper.getInstance().executeAction(this, readerModel.tip, new NdActionHandler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 9089) {
                        TextViewerActivity activity = activityRef.get();
                        if (activity != null && !activity.isDestroyed()) {
                            activity.handleChapterBuyModel(readerModel, true);
                        }
                    }
                }
            });
        } else {
            handleChapterBuyModel(readerModel, readerModel.refresh);
        }
    }

    public void refreshCurrentChapter() {
        BookChapterInfo info = getCurrentChapter();
        if (info == null) {
            return;
        }

        if (chapterWarehouse != null) {
            chapterWarehouse.onChapterChanged(info);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //购买登录进来
        if (requestCode == PayPushConstants.PAY_REQUEST_CODE) {
            audioEnabled = true;
            startTimedPlay(MAX_WAIT_TIME);
        }
        //判断该书籍是否需要刷新数据
        if (contentChanged) {
            refreshPageCache();
            if (audioPlayerHelper != null) {
                audioPlayerHelper.setNeedRefreshContent(true);
            }
        }

        // 12377 only sets the flag and keeps processing.
        if (12377 == requestCode) {
            isChapterFinished = true;
        }

        if (bookPlayer != null) {
            bookPlayer.onActivityResult(requestCode, resultCode, data);
        }
        // finish() does not end this method, so the checks below still run for this result.
        if (requestCode == 1654) {
            finish();
        }
        if (requestCode == 178) {
            reloadChapter(false);
        }
        if (requestCode == 101) {
            if (chapterWarehouse != null) {
                chapterWarehouse.refresh();
            }
        }
        if (requestCode == 232 && resultCode == Activity.RESULT_OK) {
            // A RESULT_OK here is taken to always carry extras. data is not null-checked.
            OnlineHanderObject onlineHanderObj = (OnlineHanderObject) data.getExtras().getSerializable("cm_chapter_handerobj");
            if (chapterHandler != null && onlineHanderObj != null) {
                Message msg = chapterHandler.obtainMessage(1, onlineHanderObj);
                chapterHandler.sendMessage(msg);
            }
        }
        if (requestCode == 231 && resultCode == 1) {
            if (data != null) {
                String path = data.getExtras().getString("absolutePath");
                String fname = data.getExtras().getString("chapterName");

                extras = data.getExtras();
                // If the reader returns to the file and chapter already open, only the offset
                // changes. The view seeks to the stored location and returns without reloading the
                // file.
                if (filePath.equals(path) && textDraw != null) {
                    /* 当前阅读内容就是更换前的那个目录中的，这时得到当前阅读的位置 */
                    if (chapterName == null || chapterName.equals(fname)) {
                        textDraw.getStateList().clear();
                        long l = extras.getLong("location");
                        extras.getInt("sectOffset");
                        handler.sendEmptyMessage(4);
                        if (textDraw != null) {
                            textDraw.setWaiting(true);
                        }
                        chapterWarehouse.seekToOffset(l);
                        return;
                    }
                }
                filePath = data.getExtras().getString("absolutePath");
                chapterName = data.getExtras().getString("chapterName");
                // The extension keeps its dot and is lowercased, so "/a/Book.TXT" gives ".txt". A
                // path without a dot leaves the previous fileExtension in place.
                int i = filePath.lastIndexOf('.');
                if (i >= 0) {
                    fileExtension = filePath.toLowerCase().substring(i);
                }
                extras = data.getExtras();
                handler.sendEmptyMessage(4);
                if (textDraw != null) {
                    textDraw.setWaiting(true);
                }
                handler.sendEmptyMessage(MSG_LOAD);
            }
            return;
        }
        if (requestCode == 1236 && resultCode == Activity.RESULT_OK) {
            initFromIntent(null, data);
            return;
        }
        if (requestCode == 9990 && resultCode == Activity.RESULT_OK && data != null) {
            //赋值当前内容信息
            refreshCurrentChapter2();
            startActivity(data);
            finish();
            return;
        }
        if (requestCode == 1655) {
            if (readSettings.isNeedRefresh()) {
                updateLeftButtonBackground();
                refreshActivityInfo();
                //刷新样式
                try {
                    applyThemeColors();
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
                handler.sendEmptyMessage(4);
                if (textDraw != null) {
                    textDraw.setWaiting(true);
                }
            }

            if (textDraw != null) {
                // The early return happens only when textDraw exists. Otherwise a 1655 result
                // falls through to the remaining checks.
                return;
            }
        }
        if (requestCode == 5698) {
            handler.sendEmptyMessage(4);
            if (textDraw != null) {
                textDraw.setWaiting(true);
            }
            handler.sendEmptyMessage(MSG_PARSE);
            return;
        }
        // getIntent().getExtras() must not be null here. The same holds for the -1 branch below.
        if (requestCode == 1 && resultCode == 0 && getIntent().getExtras().getString("key_primeval_url") != null) {
            boolean autoScroll = false;
            int autoPlay = 0;
            if (data != null) {
                autoScroll = data.getBooleanExtra("key_auto_scroll", false);
                autoPlay = data.getIntExtra("key_auto_playbook", 0);
            }
            autoLoadChapter(autoScroll, autoPlay, false, false);
        }
        if (requestCode == -1 && resultCode == 0 && getIntent().getExtras().getString("key_primeval_url") != null) {
            loadPreChapter(false, false);
        }
        if (requestCode == 1237) {
            readSettings.setAutoReload(true);
            return;
        }
        // The popup's DEFAULT_HEIGHT constant serves as the request code for paragraph comments.
        // The new comment comes from ParaCommentHelper.currentComment, not from the result bundle.
        if (requestCode == ParagraphCommentPopup.DEFAULT_HEIGHT && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            int paragraphIndex = bundle.getInt(ParagraphMarkActivity.EXTRA_PARA_INDEX);
            String chapterId = bundle.getString(ParagraphMarkActivity.EXTRA_CHAPTER_ID);
            bundle.getString(ParagraphMarkActivity.EXTRA_BOOK_ID);
            Response_31002.PCommentEntity para = ParaCommentHelper.currentComment;
            // A missing chapter or a failure while attaching the comment is swallowed, and the
            // pages are still redrawn below.
            try {
                chapterWarehouse.findChapterById(chapterId).addParaCommentData(paragraphIndex, para);
                PopupWindow popupWindow = commentPopup;
                if (popupWindow != null && popupWindow.isShowing()) {
                    commentPopup.addComment(para);
                }
            } catch (Throwable e) {

            }

            if (textDraw != null) {
                textDraw.redrawPages();
            }
        }
        if (requestCode == 774) {
            ReadActionReceiver.sendChapterReloadWithHint(false, 2);
        }

        // Several branches above return early (231, 1236, 9990, 5698, 1237, and 1655 when textDraw
        // exists), so those results never reach the recharge helper. Only results that fall
        // through to here are forwarded.
        if (rechargeManager != null) {
            rechargeManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBookChanged(String bookId) {
        // A null bookId is ignored. Buy types reset only when the id matches pendingUrl.
        if (bookId != null && bookId.equals(pendingUrl)) {
            resetChapterBuyType();
        }
    }
    BookPlayerListener bookPlayerListener;
    private boolean fromRabbitMq = false;
    private TimeBatteryMonitor panelLifecycleListener;
    private ReadSettingsObserver dialogHelper;

    View.OnClickListener adClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Taken before any other work, so the measured start also covers theme, super.onCreate and
        // inflation.
        startTime = System.currentTimeMillis();
        if (!TestConfig.getInstance().isDebug()) {
            // FLAG_SECURE blocks screenshots and screen recording of the reading window. It is
            // left off only when the test config is enabled.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            LogUtil.d("creating....................");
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

        RewardAdTimes.init();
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
            LogUtil.d(e1);
            try {
                contentView = View.inflate(this, R.layout.textbrowser, null);
                ReadViewHelper.setup(contentView);
            } catch (Exception e2) {
                LogUtil.d(e2);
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
            public View createMenuView(Context context) {
                return LayoutInflater.from(context).inflate(R.layout.book_category, null);
            }
        };

        audioPlayerHelper = new BookChapterController(this, chapterHolder, new BookChapterController.ReadDataListener() {
            @Override
            public void onChapterReady(reading.ReadTarget data) {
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
                        TextViewerActivity activity3 = activityRef.get();
                        if (ActivityChecker.isInvalid(activity3))
                            return;
                        activity3.setupBuyBanner();
                    }
                });

        this.bookPlayer = new ListenModeController(this, audioController);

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

                this.siteFlag = this.extras.getInt("siteFlag");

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

        BookLocaleHelper.updateLocale(this.pendingUrl);

        TextDraw.PageChangeListener pageChangeListener = new TextDraw.PageChangeListener() {
            @Override
            public void onPageChanged(int width, int height) {
                // Size changes can arrive before chapterWarehouse is built a few lines below,
                // hence the null check.
                if (chapterWarehouse != null) {
                    chapterWarehouse.onViewSizeChanged(width, height);
                }

                PageBackground.getInstance().setSize(width, height);
            }

        };
        textDraw = (TextDraw) findViewById(R.id.text_draw);
        textDraw.attachView = (PagebitmapAttachView) findViewById(R.id.page_attach_view);

        textPanel = new WaterMarkPainter();
        textDraw.setWaterMarkPaintHelper(textPanel);
        textDraw.setPageSwitchListener(pageLoader = new ChapterChangeListener(this));
        textDraw.setSizeChangeListener(pageChangeListener);
        bookPlayer.setTextDraw(textDraw);

        chapterCache = new PageTxtReaderCache();

        // The warehouse needs both textDraw and chapterCache, so it is created only after both
        // exist.
        chapterWarehouse = new ChapterWarehouse(this, this, textDraw, chapterCache);

        refreshReadSettings();

        syncMenuShow();

        contentLayout = (RelativeLayout) findViewById(R.id.textbrowseview);

        refreshStatePanel();
        refreshStateBanner();
        this.panelLifecycleListener = new TimeBatteryMonitor(this);
        this.panelLifecycleListener.setListener(batteryListener);
        updateBottomBarVisibility();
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
                    bookmarkManager.setBookmarkListener(bookmarkListener);
                    bookmarkManager.setAnchorView(bookmarkAnchorView);

                    bookStatusManager = BookReadCommon.create(TextViewerActivity.this, contentContainer);
                    bookStatusManager.setMenuListener(brightnessListener);

                    autoPlayController = ReadTimerHelper.create(TextViewerActivity.this, contentContainer);
                    autoPlayController.setTimerListener(autoScrollListener);
                } catch (Throwable e) {
                    LogUtil.d(e);
                }

                return false;
            }
        });

        registerScreenReceiver();
        ReadActionReceiver.register(this);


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
        if (autoPaging && pendingBundle3 != null && !pendingBundle3.getBoolean("key_auto_scroll", false) || ReaderUtils.isListenMode(TextViewerActivity.this)) {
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
                registerReceiver(bookProgressHelper, filter, Context.RECEIVER_EXPORTED);

                // From here on bookIdCache is never null. A missing id becomes the empty string.
                if (bookIdCache == null)
                    bookIdCache = "";

                bookDisplay = new AudioFocusManager();
                bookDisplay.setListener(audioFocusListener);
                AudioFocusManager.register(TextViewerActivity.this, bookDisplay, audioFocusListener);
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

                applyReadSettings();

                return false;
            }
        });

        readingTimer = new ReadingTimeAccumulator(TextViewerActivity.this, new ReadingTimeAccumulator.ReadingTimeListener() {
            @Override
            public void onReadingTimeLoaded(Response_500431 info) {
                TextViewerActivity activity3 = activityRef.get();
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
        advertiseHelper = new ChapterAdHelper(getChapterViewModel());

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

        pointsEntrance = new com.tormelin.bookread.text.advertise.PointsEntrance(this, (ViewStub) findViewById(R.id.gift_group_stub));

        this.readSourceFromIntent(getIntent());

        ReadStatusPanel.getInstance().resetRightAreaWidth();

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
                        ChapterInfo viewModel = getChapterViewModel().getChapterInfoLiveData().getValue();
                        ReadPageActivityInfo activityInfo = viewModel == null ? null : viewModel.activityInfo;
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

        BookEventNotifier.addObserver(this);

        (GoogleRechargeObservable.getInstance()).addObserver(this);

        autoBuyEnabled = getIntent().getBooleanExtra("history_key", false);

        // Created only if not already present.
        if (returnPushManager == null) {
            returnPushManager = new ReturnPushManager(pendingUrl);
        }

        // The exit popups' manager: the same object under its two names.
        exitPopupManager = chapterLoader2 = new ExitReadingPopupManager();


        registerConsentListener();
    }

    public long lastKeyPageTime;

    private int currentState;

    private View.OnClickListener viewClickListener;

    private View.OnClickListener toolClickListener;

    private View.OnClickListener panelClickListener;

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
                                    if (readSettings.getTurnPageMode() == 0 && !textDraw.isFirstLineAligned())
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
        TextReadManager.INSTANCE.notifyReaderClosed();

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
            this.getChapterViewModel().getRequestHolder().cancel();
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
        if (audioEnabled) PayManager.orderFixService("4");
        if(uiHandler!=null){
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (readingTimer != null) {
            readingTimer.release2();
        }
        GoogleRechargeObservable.getInstance().setTempObserver(null);
        if (this.chapterCache != null)
            this.chapterCache.releaseAll();
        if (this.chapterWarehouse != null)
            this.chapterWarehouse.destroy();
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

        AudioFocusManager.release(this, bookDisplay);
        if (bookDisplay != null) {
            bookDisplay = null;
        }
        ReaderNotes.onReaderDestroyed(this);
        if (adHandler != null)
            adHandler.removeMessages(0);
        if (bookPlayer != null) {
            // The player is stopped here and destroyed further down. Stop comes first.
            bookPlayer.stopPlayback(true, false);
        }
        cancelReadNotification();
        if (chapterPopup != null && chapterPopup.isShowing()) {
            chapterPopup.dismiss();
        }
        if (chapterLoader3 != null)
            chapterLoader3.release();
        if (audioPlayerHelper != null)
            audioPlayerHelper.onDestroy();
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
            bookPlayer.release(true);
            bookPlayer = null;
        }
        if (inputEditText != null) {
            ReaderUtils.hideKeyboard(inputEditText);
        }

        releaseViews();
        if (buttonClickReceiver != null)
            unregisterReceiver(buttonClickReceiver);
        PageBackground.getInstance().removeListener(this);
        PageBackground.getInstance().recycle();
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
            AdColdTimer.readTaskInstance.removeStateListener(adHelper2);
            adHelper2 = null;
        }
        ReadPools.scheduleClearPools();
        BookEventNotifier.removeObserver(this);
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
            this.bannerHolder.releaseAd();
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
            LogUtil.d("onKeyDown:" + keyCode + event);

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
                this.refreshCurrentChapter2();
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
                } catch (Exception e) {
                    LogUtil.d(e);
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
                    LogUtil.d(e);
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
                } catch (Exception e) {
                    LogUtil.d(e);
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
                this.refreshCurrentChapter2();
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
	public static final String LISTEN_BOOK_KEY = "listen_book";

	public static final int MSG_INIT = 1;
	private static final int REQUEST_CODE_SETTING = 5698;
	public static final int MSG_REFRESH = 3;
	public static final int MSG_RELOAD = 4;
	public static final int MSG_UPDATE = 7;
	public static boolean firstEnter = true;
	public static final int MSG_ROLL_END = 1113;
	public static final int RESULT_FAILED = -2;
	public static final int RESULT_ABORT = -4;
	private static final int REQUEST_CODE_CHAPTER = 3326;
	private String pendingMessage;
	private String pendingTag;
	private long mBitmapOperationCount = 0L;
	private boolean skipReinit = false;
	private View.OnClickListener itemClickListener;

	@Override
	protected void onPause() {
		if (getBookPlayerState() == 2) {
			showListenNotification();
		}
		if (readingTimer != null)
			readingTimer.stopReading();

		if (adHelper != null && adHelper.isShowing()) {
			adHelper.dismiss(this);
		}

		if (textDraw != null) {
			textDraw.recyclePageBitmaps();
			textDraw.setWaiting(false);
			textDraw.stopChapterLoad();
		}

		if (mainHandler != null) {
			mainHandler.removeMessages(MSG_HIDE_PANEL);
		}

		if (bookPlayer != null) {
			bookPlayer.hideSettingPanel(true);
		}
		stopAutoPlay(false);

		super.onPause();

		// Reading position is captured only when pages are laid out and canTurnPage is false. The
		// source depends on scroll mode: 0 is vertical paging, 1 uses the horizontal getters.
		if (textDraw != null && !canTurnPage && textDraw.hasLoadedPages()) {
			textDraw.cancelTurn();
			int scrollMode = readSettings.getScrollMode();
			if (scrollMode == 0) {
				// A ready page resets location, offset and index to zero instead of reading them
				// from textDraw.
				if (textDraw.isEmptyPage()) {
					readLocation = 0;
					actualOffset = 0;
					readIndex = 0;
				} else {
					readLocation = textDraw.getReadLocation();
					actualOffset = (int) textDraw.getActualOffset();
					readIndex = textDraw.getIndex();
				}
			} else if (scrollMode == 1) {
				readLocation = textDraw.getShowLocation_h();
				readIndex = textDraw.getIndex_h();
				actualOffset = (int) textDraw.getActualOffset();
			}
			autoScrolling = false;
			saveReadingProgress();
			AppContext.handler.post(new Runnable() {

				@Override
				public void run() {
					BookHolder.getInstance().openBook(pendingUrl);
				}
			});
		}

		// Zero means this pause is not a configuration change. Sensor mode 2 is pinned to the
		// current orientation, and the mode becomes 0 (portrait) or 1 (landscape) so the screen
		// does not rotate while away.
		if (getChangingConfigurations() == 0) {
			if (currentPageMode == 2) {
				int newOr = getResources().getConfiguration().orientation;
				if (newOr == Configuration.ORIENTATION_PORTRAIT) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					currentPageMode = 0;
				} else if (newOr == Configuration.ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					currentPageMode = 1;
				}
			}
		}

		// Snapshot of the bitmap operation count. onResume compares it to decide whether pages
		// must be redrawn.
		mBitmapOperationCount = BitmapRecycleCounter.getInstance().getOperationCount();
		if (bookStatusManager != null) {
			bookStatusManager.pause();
		}

		reportChapterRead();

		String primevalUrl = getIntent().getStringExtra("key_primeval_url");
		onUrlLoaded(primevalUrl);

		contentChanged = false;
	}

	@Override
	protected void onPrepareDialog(final int id, Dialog dialog) {
		switch (id) {
			// Only dialog 456 is removed on dismiss or cancel, so showDialog rebuilds it next
			// time. Other ids go to the superclass unchanged.
			case 456:

				break;
			default:
				super.onPrepareDialog(id, dialog);
				return;
		}
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dia) {
				TextViewerActivity.this.removeDialog(id);
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dia) {
				TextViewerActivity.this.removeDialog(id);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (textDraw != null)
			textDraw.restorePageBitmaps();
		// Startup duration is reported once per activity instance, measured from startTime.
		if (!isUpLoadTime) {
			isUpLoadTime = true;
			AnalyticsReporter.reportDuration(50000000L, 7,
					System.currentTimeMillis() - startTime);
		}
		AdPreloadHelper.schedulePreload(getCount());
		ViewerActivity.lastClickTime = System.currentTimeMillis();

		if (readingTimer != null) {
			readingTimer.accumulateElapsed();
		}

		AppPreferences.getDefault().putInt("setting", 0);
		if (bookPlayer != null && bookPlayer.tryResumeFromPause()) {
			textDraw.setListenSettingShow(true);
		}

		applyFullscreen();
		updateBottomBarVisibility();
		updateLeftButtonBackground();

		if (bottomBar.getVisibility() == View.VISIBLE)
			hideMenu(false);

		isChapterReady = false;

		if (!isListenScreen) {
			if (readSettings.getScreenOrientation() == 2) {
				int newOr = getResources().getConfiguration().orientation;
				// When the device now faces a different way than the pinned mode, mode 2 is
				// restored and the rest of resume is skipped. The orientation request can bring
				// about a configuration change.
				if ((newOr == Configuration.ORIENTATION_PORTRAIT && currentPageMode == 1)
						|| (newOr == Configuration.ORIENTATION_LANDSCAPE && currentPageMode == 0)) {
					currentPageMode = 2;
					applyOrientation();
					return;
				} else {
					currentPageMode = 2;
					applyOrientation();
				}

			} else if (currentPageMode != readSettings.getScreenOrientation()) {
				currentPageMode = readSettings.getScreenOrientation();
				applyOrientation();
				return;
			}
		}
		if (!canTurnPage) {
			if (readSettings.isSettingChanged()) {
				try {
					LogUtil.info("settingchange:open");
					if (statePanel != null)
						statePanel.bringToFront();
					if (stateBanner != null)
						stateBanner.bringToFront();
					TextPanel.clearTypeset2();
					refreshStatePanel();
				} catch (Exception e) {
					LogUtil.error(e);
				}
				if (statePanel != null)
					statePanel.setColor(ReadSettings.getInstance()
							.getTextColor());
				if (stateBanner != null)
					stateBanner.setColor(ReadSettings.getInstance()
							.getTextColor());
				readSettings.setSettingChanged(false);
				textDraw.invalidate();
				textDraw.setWaiting(false);
			} else if (textDraw == null) {
				handler.sendEmptyMessage(MSG_PARSE);
			} else if (mBitmapOperationCount != 0 && (mBitmapOperationCount != BitmapRecycleCounter.getInstance().getOperationCount())) {
				LogUtil.info("onResume() reInit because bitmaps changed , "
						+ "mBitmapOperationCount :" + mBitmapOperationCount);
				mBitmapOperationCount = BitmapRecycleCounter.getInstance().getOperationCount();
				if (skipReinit) {
					skipReinit = false;
				} else {
					try {
						redrawText();
					} catch (Exception e) {
						LogUtil.error(e);
					}
				}
			}
		}
		// Popups, dialogs and selection are cleared before the orientation toggle, then the reset
		// flag is lowered so this runs once.
		if (ReaderFlags.isResetNeeded()) {
			if (textDraw != null && textDraw.isSelectionMode()) {
				textDraw.redrawPages2();
				textDraw.clearKeywords();
			}
			if (notePopup != null && notePopup.isShowing()) {
				notePopup.dismiss();
			}
			if (activeDialog != null && activeDialog.isShowing()) {
				ReaderUtils.hideKeyboard(this.inputEditText);
				activeDialog.dismiss();
			}
			if (bookStatusManager != null && bookStatusManager.isShowing())
				bookStatusManager.dismiss();
			toggleScreenOrientation();
			ReaderFlags.setResetNeeded(false);
		}

		// Both branches send MSG_RELOAD for an uninitialised textDraw. The first also consumes
		// skipReinit.
		if (skipReinit) {
			skipReinit = false;
			if (textDraw != null && !textDraw.isInitialized()) {
				handler.sendEmptyMessage(4);
			}
		} else if (textDraw != null && !textDraw.isInitialized()) {
			handler.sendEmptyMessage(4);
		}

		onPageResumed();
		fetchReadExtraInfo();
		updatePreviewState();
		ReadTracker.refresh();

		handlePendingModel();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// While listening (player state 2) only the framework state is saved. No position or
		// static bundle is written.
		if (bookPlayer != null
				&& bookPlayer.getPlayerState() == 2) {
			return;
		}

		outState.putAll(extras);
		outState.putBoolean("key_auto_scroll",
				autoScrolling || autoPaging);
		outState.putBoolean("isListenScreen", isListenScreen);
		outState.putInt("key_jump_state", 0);
		outState.putString("key_primeval_url",
				getIntent().getStringExtra("key_primeval_url"));
		// Without laid-out pages, the position comes from pendingBundle or, failing that, from the
		// launch extras "location" and "sectOffset".
		if (textDraw == null || canTurnPage
				|| !textDraw.hasLoadedPages()
				|| textDraw.isEmptyPage()) {
			if (pendingBundle != null) {
				readLocation = pendingBundle.getLong("offset");
				readIndex = pendingBundle.getInt("index");
			} else {
				readLocation = getIntent().getExtras().getLong("location");
				readIndex = getIntent().getExtras().getInt("sectOffset");
			}
		} else {

			int scrollMode = readSettings.getScrollMode();
			if (scrollMode == 0) {
				readLocation = textDraw.getReadLocation();
				readIndex = textDraw.getIndex();
			} else if (scrollMode == 1) {
				readLocation = textDraw.getShowLocation_h();
				readIndex = textDraw.getIndex_h();
			}
			if (textDraw != null)
				actualOffset = (int) textDraw.getActualOffset();
		}
		outState.putLong("offset", readLocation);
		outState.putInt("index", readIndex);
		outState.putInt("actualoffset", actualOffset);
		outState.putString("returnMsg", "");
		outState.putString("absolutePath", filePath);
		outState.putString("chapterName", chapterName);
		outState.putString("from", fromSource);
		outState.putInt("chapterIndex", chapterIndex);
		outState.putStringArrayList("fileList", extras.getStringArrayList("chaptersList"));
		outState.putString("siteID", bookIdCache);
		outState.putString("bookID", pendingUrl);
		outState.putInt("siteFlag", siteFlag);
		// pendingBundle3 is static and filled only on the first save, so later saves keep the
		// earlier position. Only key_auto_scroll is refreshed each time.
		if (pendingBundle3 == null) {
			pendingBundle3 = new Bundle();
			pendingBundle3.putAll(outState);
			pendingBundle3.putString("statePath",
					getIntent().getStringExtra("absolutePath"));
			pendingBundle3.putInt("stateChapterIndex", chapterIndex);
			pendingBundle3.putString("stateChapterName", chapterName);
			pendingBundle3.putBoolean("mNoJumpAdjust", finishedLoading);
		}
		// Auto scroll is never resumed from this bundle if the screen was locked when state was
		// saved.
		if (ReaderUtils.isKeyguardLocked(this)) {
			pendingBundle3.putBoolean("key_auto_scroll", false);
		} else {
			pendingBundle3.putBoolean("key_auto_scroll", autoScrolling || autoPaging);
		}

		// The whole extras bundle is nested only when SaveStateOptions allows it.
		if (SaveStateOptions.getInstance().enabled) {
			outState.putBundle("bundle", extras);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (panelLifecycleListener != null) {
			panelLifecycleListener.register();
		}

		// True only between onStart and onStop.
		initialized2 = true;
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (panelLifecycleListener != null)
			panelLifecycleListener.unregister();

		initialized2 = false;
	}

	@Override
	public void onBackgroundChanged() {
		if (textDraw != null) {
			textDraw.refreshPages();
		}

		if (stateBanner != null) {
			stateBanner.setColor(PanelStyles.getPaintColor());
		}

		updateBannerState();
		initImmersionBar();

		if (textPanel != null) {
			textPanel.onFontChanged();
		}
	}

	/**
	 * Mode 0 is portrait, 1 landscape and 2 unspecified. Only these three set isFullscreen, and
	 * the mode is always saved to ReadSettings. The return value is always false.
	 */
	protected boolean applyOrientation() {
		isFullscreen = false;
		switch (currentPageMode) {
			case 0:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				isFullscreen = true;
				break;
			case 1:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				isFullscreen = true;
				break;
			case 2:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				isFullscreen = true;
				break;
		}

		ReadSettings.getInstance().setScreenOrientation(currentPageMode);
		return false;
	}

	@Override
	public void onPageIndex(final int page) {
		WeakReference<TextViewerActivity> activityRef = new WeakReference<>(this);
		NetExecutors.io().execute(new Runnable() {
			@Override
			public void run() {
				BookChapterInfo info = null;
				TextViewerActivity activity = activityRef.get();
				if(activity == null || activity.isDestroyed()) {
					return;
				}

				ReadChapterViewModel model = activity.getChapterViewModel();
				if(null != model) {
					ChapterInfo snapshot = model.getChapterInfoLiveData().getValue();
					if (snapshot != null) {

						ChapterItem chapterItem = snapshot.getItem(page);
						if (chapterItem != null) {
							ContentResponse.PandaChapterInfoForBinary chapterInfo = chapterItem.binary;
							if (chapterInfo != null ) {
								String  path = StorageUtils.getFilePath(chapterItem.filePath);
								// Only a cached, existing, non-empty file is opened. An invalid
								// file is deleted, so this and later lookups fall through to
								// jumpToChapter.
								if (path != null && !ChapterCache.isEmpty(path)) {
									File file = new File(path);
									if (file.exists()) {
										if (ClickUtils.isInvalidFile(file))
											file.delete();
										else {
											info = new BookChapterInfo(file.getAbsolutePath(),
													activity.pendingUrl, chapterInfo.name,
													chapterInfo.url,
													page, chapterInfo.name);
											info.setChapterId(chapterInfo.id);
											info.isCharge = !chapterInfo.isFree();
											info.lockType = chapterInfo.lockType;
											info.chapterNum = snapshot.getCount();
										}
									}
								}
							}
						}
					}
				}

				if(ActivityUtils.isFinishing(activity)) {
					return;
				}

				final BookChapterInfo result = info;
				UiThread.post(new Runnable() {
					@Override
					public void run() {
						TextViewerActivity activity = activityRef.get();
						if(activity == null || activity.isDestroyed()) {
							return;
						}
						if(ActivityUtils.isFinishing(activity)) {
							return;
						}

						// With no usable local file, the chapter is fetched by index instead.
						// lockType 161 is used when the target page lies before the current
						// chapter, 33 otherwise or when no chapter is current.
						// A chapter next to the one shown comes in as its neighbour (the pages shown stay).
						BookChapterInfo chapterInfo = activity.getCurrentChapter();
						ChapterWarehouse.PageStamp neighbour = null;
						if (null != chapterInfo && page != chapterInfo.chapterIndex) {
							neighbour = new ChapterWarehouse.PageStamp();
							neighbour.dirty = true;
						}
						if (result == null) {
							int lockType = 33;
							if (null != chapterInfo && page < chapterInfo.chapterIndex) {
								lockType = 161;
							}
							activity.loadChapterData(page, lockType, neighbour);
						} else if (neighbour != null) {
							activity.loadChapterNotes(result, neighbour);
						} else {
							activity.openChapter(result);
						}
					}
				});
			}
		});
	}

	public void registerButtonReceiver() {
		buttonClickReceiver = new ButtonClickReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BUTTON_CLICK_ACTION);

		// Registered as not exported, so other apps cannot send this action to the receiver.
		registerReceiver(buttonClickReceiver,
				intentFilter, Context.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		super.startActivityForResult(intent, requestCode, options);
		// The pending task is cancelled only after a payment screen has actually been requested.
		if (requestCode == PayPushConstants.PAY_REQUEST_CODE) {
			cancelPendingTask();
		}
	}
	public static final int MSG_CHAPTER_LOADED = 100003;

	public void togglePanel() {
		// Local reading may be skipped, which opens the jump page. When no load is running, the
		// chapter is navigated. Otherwise only the turn state is reset.
		if (shouldSkipLocalRead()) {
			showJumpPage(FLAG_ONE);
			textDraw.resetTurnState();
		} else if ((textDraw == null || !textDraw.isLoading()) && !canTurnPage) {
			navigateChapter(autoScrolling, true, 0, true, false);
		} else if (null != textDraw) {
			textDraw.resetTurnState();
		}
	}


	@Override
	public void update(Observable o, Object options) {
		contentChanged = true;
		ChapterCache.clear();
	}

	/**
	 * Adds elapsed time to the total without stopping the timer.
	 */
	void pauseReadingTimer2() {
		if (readingTimer != null) {
			readingTimer.accumulateElapsed();
		}
	}

	public void onChapterShowing(final BookChapterInfo chapterInfo) {
		if (chapterInfo == null) {
			return;
		}
		this.currentChapter = chapterInfo;
		// The bookmark offset and chapterIndex are both set to the chapter's index.
		this.bookmarkOffset = this.chapterIndex = chapterInfo.chapterIndex;
		this.chapterName = chapterInfo.chapterName;
		if (statePanel != null)
			statePanel.setChapterName(chapterInfo.chapterName);

		if (DEBUG_ENABLED) {
			LogUtil.error("onNewChapterShowing" + chapterInfo.chapterIndex);
		}

		ReadViewerInfo viewerInfo = new ReadViewerInfo();
		viewerInfo.setAutoScrolling(isAutoScrolling());
		viewerInfo.setListening(isListening());
		TextReadManager.INSTANCE.notifyChapterChanged(this, chapterInfo, viewerInfo);

		checkChapterPurchase(chapterInfo);

		if (readingTimer != null) {
			readingTimer.onChapterChanged(chapterInfo);
		}

		// Only non-preview chapters load content here. Preview chapters go through the balance and
		// cache-time checks below.
		if (!chapterInfo.hasPreview()) {
			loadChapter(chapterInfo);
		}

		if (chapterInfo.hasPreview()) {
			if (returnPushManager != null) {
				returnPushManager.reset();
			}

			UserInfoData data = UserManager.getInstance().getUserInfo();
			if (data != null) {
				int money = chapterInfo.getMoney();
				int giftMoney = chapterInfo.getGiftMoney();
				long responseCacheTime = chapterInfo.getResponseCacheTime();
				boolean changed = false;
				boolean timeOut = false;
				// -1 marks an unknown balance or cache time, so balances are compared only when
				// all three are known. Despite its name, changed is true when the cached balances
				// still match the user's.
				if (money != -1 && giftMoney != -1 && responseCacheTime != -1) {
					changed = data.money == money && data.giftMoney == giftMoney;
					// 1000 * 60 = 60 000 ms, so a cached response older than one minute with a
					// different balance goes to handleMoneyMismatch and nothing else runs.
					timeOut = System.currentTimeMillis() -
							responseCacheTime > 1000 * 60;
					if (timeOut && !changed) {
						checkChapterPayment(chapterInfo, true);
						return;
					}
				}

				long languageChangeTime = ChapterCache.getLanguageChangeTime();
				// A cached response older than the last language change is treated as stale, even
				// when balances match.
				if (responseCacheTime != -1 && languageChangeTime > 0 &&
						languageChangeTime > responseCacheTime) {
					checkChapterPayment(chapterInfo, false);
					return;
				}
			}

			if (autoScrolling && ReadSettings.getInstance().getScrollMode() == 1) {
				postProgressUpdate();
			}

			// Keeps the first pending page seen. Later preview chapters do not overwrite it while
			// it is non-zero.
			if (previewReturnPage == 0) {
				previewReturnPage = pendingPageIndex;
			}
			pendingPageIndex = 0;
			playbookEnabled = false;
			autoPlayPending = false;
			// Once set, isPendingRestart stays true. Auto paging is remembered here before it is
			// switched off for the preview.
			if (!isPendingRestart) {
				isPendingRestart = autoPaging;
			}
			autoPaging = false;
		} else if (ClickUtils.isInvalidFile(new File(chapterInfo.filePath))) {
			checkChapterPayment(chapterInfo, false);
			return;
		}

		getChapterViewModel().resetState();

		if (isListening()) {
			showListenNotification();
		}

		if (chapterText != null)
			chapterText.setText(chapterInfo.chapterName);

		final ReadChapterViewModel viewModel = getChapterViewModel();
		// Returning false removes the idle handler, so onChapterShown runs once, after the queue
		// drains.
		addIdleTask(new MessageQueue.IdleHandler() {
			@Override
			public boolean queueIdle() {
				if (viewModel != null) {
					viewModel.prefetchChapters(chapterInfo.chapterIndex);
				}
				return false;
			}
		});

		// 检查章节缓存时间是否早于上次语言修改时间
		final long languageChangeTimestamp;

		// Preferences may not be ready yet. -1 then means no recorded language change, and the
		// responseCacheTime > -1 check can never pass against it.
		if (Preferences.isReady) {
			languageChangeTimestamp = Preferences.get()
					.getLong("LAST_LANGUAGE_CHANGE_TIME", -1);
		} else {
			languageChangeTimestamp = -1;
		}

		if (chapterInfo.hasPreview()) {
			if (chapterInfo.responseCacheTime > -1 &&
					chapterInfo.responseCacheTime < languageChangeTimestamp) {
				fetchChapterPreview(chapterInfo, 0);
				return;
			}
		}

		// A preview without a loaded response takes the chapter-changed path. Everything else is
		// posted as a chapter task.
		if (chapterInfo.hasPreview() && chapterInfo.response == null) {
			fetchChapterPreview(chapterInfo, 0);
		} else {
			postChapterTask(chapterInfo);
		}
	}

	void refreshBanner() {
		BookChapterInfo info = getCurrentChapter();
		if (bannerHolder != null) {
			bannerHolder.setBannerEnabled(info);
		}
		if (bannerHandler != null) {
			bannerHandler.sendEmptyMessage(0);
		}
	}

	private void clearDefaultPage(final int defaultPageIndex) {
	}

	private boolean isListening() {
		return bookPlayer != null && bookPlayer.getPlayerState() == 2;
	}

	private void startTimedPlay(int maxTime) {
		scheduleOrderFix(0, maxTime);
	}

	private void markChapterLoaded() {
		chapterLoaded = true;
	}
    public static final int REQUEST_SETTINGS = 3328;
    private static final int DELAY_MS = 500;
    private static final int REQUEST_BUY_CHAPTER = 1236;
    public static final int REQUEST_PAY = 1238;
    public static final int REQUEST_ADVERT = 1240;
    public static final int REQUEST_BOOK_DETAIL = 989;
    private static final int REQUEST_CATALOG = 101;
    private static final int MSG_LOAD_PROGRESS = 232;
    private static final int STATE_NONE = 0;
    public static final int RESULT_CHAPTER_ERROR = -1001;
    public static final int JUMP_NEXT = 1;
    public static final int REQUEST_LISTEN = 1111;
    private static final long CHAPTER_DELAY_MS = 200L;
    public static final int ERROR_NO_CONTENT = -2;
    public static final String READ_USER_DO_ACTION_FORMAT = "ndaction:readuserdo(%s?actionid=40019&bookid=%s,34)";
    public static final int JUMP_CATALOG = 3;
    public static final int ERROR_LOCKED = -3;
    public static final int NOTIFICATION_ID = 1111;
    public static final int JUMP_BOOKMARK = 4;
    public static final int ERROR_DOWNLOAD = -4;
    public static final int ERROR_PARSE = -6;
    private static final int REQUEST_SHARE = 4301;
    private static final int REQUEST_SHARE_RESULT = 4302;
    public static final int JUMP_PARAGRAPH = 9;
    public static final int MIN_FONT_SIZE = 12;
    public static final int BUTTON_PLAY_PAUSE = 2;
    public static final int REQUEST_CHARGE = 100003;
    public static final int REQUEST_UNLOCK = 100005;
    public static final int REQUEST_SUBSCRIBE = 100006;
    public static final int REQUEST_AUTO_BUY = 178;
    private String cachedBookId;
    private String cachedFilePath = null;
    private String pendingAction;
    private Handler loadHandler;
    private Handler progressHandler;
    private com.tormelin.bookread.common.BookReadCommon.MenuListener menuListener;
    private com.tormelin.bookread.common.ReadTimerHelper.TimerListener timerListener;
    private View.OnClickListener shareClickListener;
    private int timeIdx;
    private int timeCount;
    private boolean timerSetting;
    private boolean timerPaused;
    private int timeInit;
    Handler timerCountHandler;
    private boolean menuShowing;
    private boolean settingShowing;
    private View.OnClickListener catalogClickListener;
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
        loadChapterData(chapterIndex, chapterBuyType, null);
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
        jumpToChapter(true, isAutoScroll, autoPlayBook, isNeedAnim, forceLoadNextChapter);
    }

    /**
     * 章节数据首次变化后移除监听
     */
    private void observeChapterDataOnce(ReadChapterViewModel viewModel) {
        // The observer removes itself on the first value, so onChapterDataReady runs once per call
        // even if the chapter data changes again later.
        viewModel.getChapterInfoLiveData().observe(this, new androidx.lifecycle.Observer<ChapterInfo>() {
            @Override
            public void onChanged(ChapterInfo chapterWrapper) {
                getChapterViewModel().getChapterInfoLiveData().removeObserver(this);
                onChapterReady();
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
                model.openChapter(handerObject.chapterIndex = chapterIndex, handerObject, new ReadChapterViewModel.JumpCallback() {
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
                if (autoScrolling && readSettings.getPageTurnMode() != 1 && readLocation == -1L) {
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
                            setAutoScrollPanel(true);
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
                                    hasMorePage = textDraw.scrollByDistance2(moveX);
                                    if (!hasMorePage) break;

                                    Thread.sleep(120);

                                    hasMorePage = textDraw.scrollByDistance2(skipPixel * 20 / 45);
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
                                hasMorePage = textDraw.scrollToNext();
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
                            int chaptercount = getChapterViewModel().getChapterInfoLiveData().getValue().getCount();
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
                            setAutoScrollPanel(false);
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
                checkChapterExpire(chapterInfo, buyChapters, 0);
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
        textDraw.turnToPrevious();
    }

    private void openChapter(BookChapterInfo bookChapterInfo) {
        openChapterAt(bookChapterInfo, false);
    }

    private void showNextPage() {
        textDraw.turnToNext(false);
    }

    private void openChapterAt(BookChapterInfo bookChapterInfo, boolean jumpto) {
        jumpToChapter(bookChapterInfo, jumpto, 0L);
    }

    private void onPageRefresh() {
    }

    private void selectChapter(BookChapterInfo currentBookInfo) {
        loadChapter(currentBookInfo, false);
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
        jumpToChapterIndex(index, 0);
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
        return fileTitle;
    }

    public boolean isCompressedBook() {
        // True when the path has any one of these four extensions.
        return isFileExtension(".epub") || isFileExtension(".chm") || isFileExtension(".rar") || isFileExtension(".zip");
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
        pendingBuyType = 0;
    }

    public int getTimeCount() {
        return timeCount;
    }

    void refreshChapterPurchase(BookChapterInfo currentBookChapterInfo) {
        checkChapterPayment(currentBookChapterInfo, false);
    }

    /**
     * The pay panels' auto-buy box (1 checked): checked, this book's next chapters are bought
     * without asking (the book's no-hint mark, which the chapter loads read).
     */
    public void setMulityCheckState(int state) {
        if (state == 1) {
            ChapterLoader.addBuyNoHint(bookId);
        } else {
            ChapterLoader.removeBuyNoHint(bookId);
        }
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
        countdownHandler.sendEmptyMessageDelayed(0, 1000L);
    }

    /**
     * 基于回调的章节加载
     */
    public void loadChapterWithListener(BookChapterInfo bookChapterInfo, ChapterChargeHelper.ChargeDataCallback listener) {
        loadPreview(bookChapterInfo, listener, 0);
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
        readingTimer.stopReading();
    }

    public void setTimeInit(int totalTime) {
        timeInit = totalTime;
    }

    public void resumeReadingTimer() {
        readingTimer.accumulateElapsed();
    }

    public void applyPadding(int[] padding, View chapterContentViewPager) {
        // The order of View.setPadding is left, top, right, bottom, so padding must hold at least
        // four values in that order.
        chapterContentViewPager.setPadding(padding[0], padding[1], padding[2], padding[3]);
    }

    public void refreshPageCache() {
        chapterWarehouse.refresh();
    }

    /**
     * 笔记弹窗菜单点击处理
     */
    private class NoteMenuClickListener implements NotePopupWindow.OnItemClickListener {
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
                        getCurrentChapter().removeBookNote(NoteMenuClickListener.this.bookNote);
                        textDraw.refreshNotes();
                        textDraw.setNoteEditing(false);
                        textDraw.setPopWndShowing(false);
                    }
                });
                dismissPopup();
            } else if (note == R.string.book_note_old) {
                commandHandler.sendEmptyMessage(MSG_CODE_100006);
                dismissPopup();
                textDraw.clearSelection();
            } else if (note == R.string.label_para_comment) {
                TextParagraph paragraph = textDraw.findParagraph(currentNote);
                try {
                    String content = this.bookNote.getNoteContent();
                    if (content != null) {
                        openParagraphNote(paragraph, content);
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
                                TranslateErrorDialog dialog =
                                        new TranslateErrorDialog(TextViewerActivity.this,
                                                paragraph, ndData.get().errorTypes, selectedText);
                                if (!isFinishing() && !isDestroyed()) {
                                    dialog.show();
                                }
                            } else {
                                Toaster.showToast(ndData.Description);
                            }
                        }

                        @Override
                        public void onError(int errorCode, @Nullable Throwable t) {
                            Toaster.showToast(
                                    com.tormelin.commonlib.common.ResourceExtractor.getString(com.tormelin.commonlib.R.string.no_net_toast));
                        }
                    }).execute();
                }
                dismissPopup();
            } else if (note == R.string.note_color) {
                dismissPopup();
            }
        }
    }
}
