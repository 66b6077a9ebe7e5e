package com.tormelin.bookread.text;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.tormelin.advertise.app.AdPreloadHelper;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.read.PopPriceDiscountVo;
import com.tormelin.beandata.read.Response_500431;
import com.tormelin.beandata.response.Action_20018_Response;
import com.tormelin.beandata.response.Response20018Wapper;
import com.tormelin.bookread.R;
import com.tormelin.bookread.ReadDataManager;
import com.tormelin.bookread.book.BookNote;
import com.tormelin.bookread.common.ReadTimerHelper;
import com.tormelin.bookread.lib.bookplayer.BookPlayerListener;
import com.tormelin.bookread.lib.bookplayer.ListenModeController;
import com.tormelin.bookread.lib.util.FileUtils;
import com.tormelin.bookread.lib.util.LogUtil2;
import com.tormelin.bookread.lib.util.StringUtils;
import com.tormelin.bookread.returnpush.ReturnPushManager;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.advertise.AdvertiseManager;
import com.tormelin.bookread.text.menu.ChapterDiscountInfoDialog;
import com.tormelin.bookread.text.menu.MenuItems;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ChapterItemListener;
import com.tormelin.bookread.text.readfile.ChapterReadFile;
import com.tormelin.bookread.text.scorechapter.Response9085Data;
import com.tormelin.bookread.text.textpanel.AutoPlayController;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPanelListener;
import com.tormelin.bookread.text.textpanel.WaterMarkPainter;
import com.tormelin.bookread.text.warehouse.PageIndexListener;
import com.tormelin.bookread.text.warehouse.PageTxtReaderCache;
import com.tormelin.bookread.text.warehouse.PageWarehouse2;
import com.tormelin.bookread.util.BookEventNotifier;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.commonInterface.CommonInterfaceManager;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.content.ContentReadActivity;
import com.tormelin.content.response.BookBasicInfo;
import com.tormelin.content.response.ContentResponse;
import com.tormelin.content.response.Response_80009;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.frame.ActivityChecker;
import com.tormelin.frame.MainThread;
import com.tormelin.frame.activity.DynamicSwitchable;
import com.tormelin.net.utils.NetExecutors;
import com.tormelin.netprotocol.Response_200186;

import chapter.ChapterItem;
import com.tormelin.bookread.text.ChapterSnapshot;
import commoninterface.CommonInterfaceParams;
import prefs.AppPreferences;
import app.net.RequestUrlBuilder;
import unlock.ChapterUnlockCache;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Observer;

/**
 * Text reading screen: page warehouse, auto-scroll, listening mode, chapter purchase prompts, and
 * per-book info fetched from the server.
 */
public class TextViewerActivity extends ViewerActivity implements PageIndexListener, PageBackground.BackgroundListener, ChapterItemListener, BookEventNotifier.BookChangeListener, Observer, AdPreloadHelper.CountProvider, ViewerCallback, DynamicSwitchable, TextPanelListener {
    public static final int REQUEST_RECHARGE = 1239;
    private static final int REQUEST_DEFAULT = 0;
    public static final int DELAY_SECONDS = 5;

    public static final int AUTO_PLAY_DELAY_MS = 3000;
    public static final int NOTIFICATION_ID_READ = 1111;
    public static final int MSG_SHOW_HEAD = 11111;
    public static final int MSG_SHOW_CONTENT = 11121;
    public static boolean defaultEnabled = true;

    public static final int MESSAGE_SCROLL = 1112;
    public static final int MESSAGE_UPDATE_PROGRESS = 1113;

    public static final int STATE_NONE2 = -1;
    public static final int STATE_PAGE_TURN = 2;
    public static final int STATE_ERROR_LOAD = -5;
    public static final int CODE_NO_CHAPTER = -6;
    private static final int REQUEST_CODE_BUY_CHAPTER = 100002;
    public static final String EXTRA_FILE_PATH = "filepath";
    public static final String BUTTON_CLICK_ACTION = AppContext.getActionPrefix() + "com.tormelin.notifications.intent.action.ButtonClick";
    private static final int MODE_PAGE = 2;
    public static final int ERROR_CODE_NETWORK = -3;
    private static final int DEFAULT_MODE = 0;
    private ExitReadingPopupManager chapterLoader2;
    private TopBarController countView;
    private ReturnPushManager returnPushManager;
    public ButtonClickReceiver buttonClickReceiver;
    DrawerMenuController chapterLoader3;
    public TextDraw textDraw = null;
    public PhoneStateReceiver bookProgressHelper;
    BookChapterController audioPlayerHelper;
    private WaterMarkPainter textPanel;
    private HttpHelper httpHelper;
    AdvertiseManager advertiseManager;
    private String chapterCacheKey;
    private String chapterSourceKey;
    private TextMenuAdapter menuAdapter;
    Response_500431 discountResponse;
    BookChapterInfo currentChapter;
    private int pendingPage;
    private float lastPercent;
    private ReadDataManager bookDisplay;
    PageWarehouse2 chapterWarehouse;
    private ReadTimerHelper autoPlayController;
    private Runnable pendingRunnable;
    PageTxtReaderCache chapterCache;
    /**
     * Volatile because the auto-scroll state is read and written across threads.
     */
    private volatile boolean autoScrolling = false;
    public boolean autoPaging;
    private HashSet<String> loadedChapterIds = new HashSet<>();
    private ReadingTimeAccumulator readingTimer;
    private boolean isPendingRestart;
    private int noteBtnHeight = -1;
    private ListenModeController bookPlayer = null;
    private AutoPlayController textPanelHelper = null;
    private boolean isInitialLoad = true;
    private Boolean robotVoiceEnabled = Boolean.TRUE;
    ReadSettings readSettings;
    private String cachedTitle;
    private View.OnClickListener menuClickListener;
    int lastTouchX;
    int lastTouchY;
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener;
    private Handler uiHandler;
    private Handler delayHandler;
    private Handler commandHandler;

    /**
     * 读取批注对应的章节文本
     *
     * @param note     书的批注
     * @param callback 返回文本给回调实现方法
     */
    private void loadChapterText(BookNote note, final TextResultCallback callback) {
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
                    LogUtil2.d(e);
                } finally {
                    // The reader goes back to the cache even when taking, preparing or reading it
                    // throws, so the reader may be null here.
                    chapterCache.returnReader(finalChapterInfo, reader);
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
        LogUtil2.d("scroll time " + scroll[1] + " scroll pilex state[0] " + scroll[0]);
        return scroll;
    }



    private void stopAutoPlay(boolean isToast) {
        autoScrolling = false;
        if (autoPlayController != null)
            autoPlayController.stop(isToast);
    }

    private void refreshChapterInfoFromViewModel() {
        try {
            ChapterSnapshot value = getChapterViewModel().getChapterSnapshot().getValue();
            if (value == null)
                return;
            ChapterItem chapterItem = value.getItem(chapterIndex);
            if (chapterItem == null)
                return;
            ContentResponse.PandaChapterInfoForBinary info = chapterItem.chapterInfo;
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

    /**
     * book player
     */
    BookPlayerListener audioController;
    private View.OnClickListener pageClickListener;
    private View.OnClickListener toolbarClickListener;
    private int menuTopWizardFlag;
    private boolean isChapterReady;
    private boolean isAutoScroll2;
    private View.OnClickListener chapterClickListener;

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
    }

    private void finishIfFromBrowser(int action) {
        // Only .txt books opened from the file browser or a chapter activity close this screen.
        if (hasExtension(".txt")) {
            if (pageList != null && pageList.equals("filebrowser")) {
                finish();
                return;
            }
            if (pageList != null && pageList.endsWith("chapteractivity")) {
                finish();
            }
        }
    }

    private void updateReadProgress(float progressValue) {
        if (textDraw == null)
            return;
        if (chapterWarehouse != null) {
            chapterWarehouse.jumpToPercent(progressValue);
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
        } else if (hasExtension(".ndb") || hasExtension(".umd")) {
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
        } else if (hasExtension(".txt") || isPlayingBookMode(autoPlayBook) || !hasNextChapter() || textDraw == null || !textDraw.canAnimate() || !isNeedAnim) {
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
        BookBasicInfo bookInfo = getChapterViewModel().getBookInfo().getValue();
        if (bookInfo != null) {
            ContentReadActivity.start(this, 1236, chapterIndex, pendingUrl, bookInfo.bookName, bookInfo.authorName, bookInfo.imgUrl, true);
        }
    }

    private void refreshPayState() {
        if (readingTimer != null) {
            initBookIdFromIntent();
            BookChapterInfo currentBookChapterInfo = getCurrentChapter();
            boolean payMonthSite = chapterLoader2 != null ? chapterLoader2.isMonthlyPay() : false;
            // The second argument is true only when a current chapter exists and lacks the balance
            // to read it.
            readingTimer.update(pendingUrl, currentBookChapterInfo == null ? false : !currentBookChapterInfo.hasEnoughMoney(), payMonthSite);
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
                byte[] bytes = FileUtils.readBytes(cachedChapterPath);
                // Bytes are decoded with the platform default charset.
                String content = new String(bytes);
                Response20018Wapper entity = JSON.parseObject(content, Response20018Wapper.class);
                if (entity != null && entity.ResponseObject != null) {
                    Action_20018_Response response = entity.ResponseObject.get(0);
                    response.status = status;
                }
                String newContent = JSON.toJSONString(entity);
                FileUtils.writeBytes(newContent.getBytes(), cachedChapterPath);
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
                            MenuItems.setVoiceEnabled(menuAdapter, false);
                        }


                        if (countView != null) {
                            countView.update(response);
                        }
                        ReaderUtils.addToShelfNum = response.addToShelfNum;
                        // closeLink is always overwritten, even with an empty value. The invite
                        // link changes only when the new one is non-empty.
                        chapterCacheKey = response.closeLink;
                        if (!TextUtils.isEmpty(response.inviteFriendsCodeLink)) {
                            chapterSourceKey = response.inviteFriendsCodeLink;
                        }

                        if (advertiseManager != null)
                            advertiseManager.setJiFenLink(response.jiFenLink);
                        cachedTitle = response.rewardUrl;
                    }
                }

                @Override
                public void onError(int errorCode, @Nullable Throwable t) {
                    // Every request error shows the no-network toast, whatever the cause.
                    com.tormelin.commonlib.common.Toaster.show(com.tormelin.commonlib.common.ResourceExtractor.getString(com.tormelin.commonlib.R.string.no_net_toast));
                }
            }).request();
        }
    }

    private void applyVoiceMode() {
        // Starts read-aloud in page mode only in read mode 1 with auto read-aloud on, and never
        // restarts it while it is already running.
        if (textDraw != null && ReadSettings.getInstance().getReadMode() == 1 && ReadSettings.getInstance().isAutoReadAloud()) {
            if (!ReaderUtils.isReadingAloud(textDraw)) {
                ReaderUtils.startReadAloud(textDraw, MODE_PAGE);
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
                                com.tormelin.commonlib.common.Toaster.show(ndData.Description);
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
                Response9085Data response = ChapterChargeHelper.loadResponse9085(chapterInfo.bookId, chapterInfo.getChapterId());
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
    }

}
