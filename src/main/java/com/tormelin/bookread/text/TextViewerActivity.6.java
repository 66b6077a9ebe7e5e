package com.tormelin.bookread.text;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.ArrayRes;
import com.tormelin.advertise.app.AdColdTimer;
import com.tormelin.advertise.app.AdPreloadHelper;
import com.tormelin.beandata.read.Response_500431;
import com.tormelin.bookread.R;
import com.tormelin.bookread.ReaderManager;
import com.tormelin.bookread.book.BookNote;
import com.tormelin.bookread.common.ScreenCutoutInfo;
import com.tormelin.bookread.common.StatusBarUtil;
import com.tormelin.bookread.lib.util.LogUtil2;
import com.tormelin.bookread.lib.util.StringUtils;
import com.tormelin.bookread.lib.util.StringUtils2;
import com.tormelin.bookread.returnpush.ReturnPushManager;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.setting.SettingSchemeHelper;
import com.tormelin.bookread.text.advertise.ReadPageTaskPanel;
import com.tormelin.bookread.text.advertise.ReadTaskTimeCompletePopWindow;
import com.tormelin.bookread.text.note.NotePopupWindow;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ChapterItemListener;
import com.tormelin.bookread.text.readfile.PayActionData;
import com.tormelin.bookread.text.scorechapter.Response9085Data;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPage;
import com.tormelin.bookread.text.textpanel.TextPanelListener;
import com.tormelin.bookread.text.textpanel.TimeBatteryMonitor;
import com.tormelin.bookread.text.textpanel.WaterMarkPainter;
import com.tormelin.bookread.text.warehouse.PageIndexListener;
import com.tormelin.bookread.text.warehouse.PageWarehouse2;
import com.tormelin.bookread.util.BookEventNotifier;
import com.tormelin.bookread.viewmodel.ReadChapterViewModel;
import com.tormelin.bookread.viewmodel.factory.ReadChapterViewModelFactory;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.commonInterface.CommonInterfaceManager;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.content.popupwindow.ReadPagePopupWindow;
import com.tormelin.content.response.ContentResponse;
import com.tormelin.extend.HttpHelper;
import com.tormelin.frame.UiExecutor;
import com.tormelin.frame.activity.DynamicSwitchable;
import com.tormelin.net.JsonResolver;
import com.tormelin.net.utils.NetExecutors;
import com.tormelin.netprotocol.Response_200186;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import java.io.File;
import java.io.FileFilter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observer;

/**
 * Reading screen for text books. It implements the page, background, chapter, book-change,
 * observer, ad-count and panel callbacks itself, so each listener is backed by a method on this
 * activity.
 */
public class TextViewerActivity extends ViewerActivity implements PageIndexListener,
        PageBackground.BackgroundListener, ChapterItemListener, BookEventNotifier.BookChangeListener,
        Observer, AdPreloadHelper.CountProvider, ChapterInfoProvider, DynamicSwitchable, TextPanelListener {

    private ReturnPushManager returnPushManager;//返回push
    public static final int REQUEST_LOGIN = 0x01;
    public static final int STATE_LOADING = 5;
    public static Bundle pendingBundle3 = null;

    /**
     * Format string with two %s placeholders, filled in order. The second one is the book id.
     */
    public static final String READ_USER_DO_ACTION_URL = "ndaction:readuserdo(%s?actionid=40019&bookid=%s,34)";
    public static final int ERROR_CODE_NETWORK = -3;
    public static final int CMD_ACTIVITY_READY = 100004;
    private static final String CLOSE_LINK_EXECUTED_KEY = "KEY_CLOSE_LINK_EXCUTED";
    private static final int REQUEST_CODE_READ = 4301;
    public static final int STATE_BUY_DIALOG = 3;
    public static final int STATE_FREE = 4;
    public static final int STATE_READ = 6;

    public TextDraw textDraw = null;// 内容显示组建

    TextViewBannerHolder bannerHolder;
    // 底部菜单是否显示
    private boolean isBottomMenuShown;

    PageWarehouse2 chapterWarehouse;
    PageLoader pageLoader;

    ReadPagePopupWindow popupWindow;
    private ReadPageTaskPanel adController;

    private WaterMarkPainter textPanel;
    private boolean isAutoScroll2; // 是否自动滚动
    private int pendingChapterIndex;
    private PageWarehouse2.PageStamp loadingCallback;
    private Handler mainHandler;
    Handler chapterHandler2;
    private Handler uiHandler;
    public Handler chapterHandler;
    private Handler historyHandler;
    private Handler timerHandler;
    private Handler buyHandler;
    private Handler adHandler;
    private Handler adjustScrollHandler;
    private String chapterSource;
    private AdColdTimer.ColdStateListener adHelper2;
    private TimeBatteryMonitor.BatteryListener batteryListener;
    private BroadcastReceiver broadcastReceiver;
    private boolean isChapterReady;
    private boolean isAutoPlaying;
    //发起网络请求有关
    private HttpHelper httpHelper;
    Response_500431 discountResponse;
    private boolean isChapterFinished;
    ReadTaskTimeCompletePopWindow readTaskPopWindow;
    BookChapterController audioPlayerHelper;
    BookChapterInfo currentChapter;
    private ExitReadingPopupManager chapterLoader2;
    private SeekBar.OnSeekBarChangeListener chapterSeekListener;
    private SeekBar.OnSeekBarChangeListener settingSeekListener;

    private void saveCurrentNote() {
        try {
            BookNote note = ReaderManager.getSelectedNote();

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
            LogUtil2.logError(e);
        }
    }

    private View.OnTouchListener touchListener;
    private View.OnClickListener toolbarClickListener;
    private View.OnClickListener menuClickListener;
    ReadSettings readSettings;
    private View.OnClickListener backClickListener2;
    private Runnable delayedChapterLoad;

    private void showBottomMenu2() {
        // The menu state cannot change while the page is still loading. Both show and hide return
        // early in that case.
        if (textDraw != null && textDraw.isLoading()) {
            return;
        }
        readSettings.setMenuShown(true);

        this.isBottomMenuShown = true;

        refreshBottomMenu();
    }

    private ReadChapterViewModelFactory viewModelFactory;
    private ReadingTimeAccumulator readingTimer;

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
            public void onJumpChapter(OnlineHanderObject data) {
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
            public void onChapterLoaded(ChapterData.ChapterItem data) {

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
        notePopupWindow.setMenus(menuIdList, new NoteActionListener(note));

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
            checkHeight = StatusBarUtil.getStatusBarHeight(this);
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

    private Handler bannerHandler;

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
        ChapterChargeHelper.requestChargeInfo(info, pendingSeek, callback);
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

        refreshBottomMenu();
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
            textDraw.getNextLineLocation();
        } else {
            textDraw.getLineLocation(2);
        }

        if (readSettings.getScrollMode() == 0) {
            textDraw.getNextLineIndex();
        } else {
            textDraw.getLineCharIndex(2);
        }
        textDraw.getActualOffset();
        textDraw.getNextLineActualOffset();

        return false;
    }


    private void applyBuyInfo(BookChapterInfo info, Response_200186 response) {
        // The buy response is stored even when it belongs to a chapter other than the one shown.
        returnPushManager.buyResponse = response;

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

    private static final int RETRY_INTERVAL = 2000;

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
        CommonInterfaceData.CommonInterfaceParams param = new CommonInterfaceData.CommonInterfaceParams();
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
            LogUtil2.printError(e);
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

    private void loadChapterFile(ChapterData.ChapterItem data, int chapterIndex, PageWarehouse2.PageStamp stamp) {
        if (data == null) {
            return;
        }
        ContentResponse.PandaChapterInfoForBinary binaryInfo = data.binaryInfo;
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
                String filePath = StorageUtils.getFilePath(data.relativePath);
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
                    info.updateWatermark(data.watermark); // Apply server watermark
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
            outOfRange = ((ChapterData.ChapterInfo) viewModel.getChapterListData().getValue()).getChapterCount() > chapterIndex ? false : true;
        } catch (Throwable e) {
            LogUtil2.printError(e);
        }
        if (outOfRange) {
            reportCommonEvent10007();
            return;
        }
        handerObj.chapterIndex = chapterIndex;
        viewModel.loadChapter(chapterIndex, handerObj, new ReadChapterViewModel.JumpCallback() {
            @Override
            public void complete() {
                if (textDraw != null) {
                    textDraw.setWaiting(false);
                }
            }
        });
    }

    private View.OnClickListener fontClickListener;
    private View.OnClickListener retryClickListener;

    public class TextFileFilter implements FileFilter {
        @Override
        public boolean accept(File file) {
            boolean m = matchesFileType(file.getName(), R.array.fileEndingText);
            return m;
        }
    }

    private Handler commandHandler;

    Handler countdownHandler;

    private void applyReadTaskInfo(Response_500431 taskInfo) {
        if (null == taskInfo) {
            return;
        }
        if (readTaskPopWindow == null) {
            // The popup window is created once and reused for later task updates.
            readTaskPopWindow = new ReadTaskTimeCompletePopWindow(getActivity());
        }
        readTaskPopWindow.setReadTimeTask(taskInfo.readTimeTask);

        if (taskInfo.specialTask != null && adController != null) {
            adController.bindTimerTask(taskInfo.specialTask, textDraw);
        }

        discountResponse = taskInfo;

        if (chapterLoader2 != null) {
            chapterLoader2.setCachedResponse(taskInfo);
        }
    }

    private void notifyActivityReady() {
        CommonInterfaceData.CommonInterfaceParams param = new CommonInterfaceData.CommonInterfaceParams();
        param.data = this;
        CommonInterfaceManager.INSTANCE.CommonInterfaceID(
                1,
                10004,
                param);
    }

    private void saveReadState(ReadPosition readPosition) {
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
        SharedPreferences preferences = AppStorage.AppPreferences.instance.getPreferences(sullySet,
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
        textDraw.finishPendingPage();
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
                        viewModel.reload();
                    }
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

}
