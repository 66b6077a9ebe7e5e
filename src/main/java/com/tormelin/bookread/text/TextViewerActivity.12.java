package com.tormelin.bookread.text;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import app.constants.PayPushConstants;
import com.tormelin.advertise.app.AdPreloadHelper;
import com.tormelin.beandata.note.Response_31002;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.bookplayer.BookPlayerListener;
import com.tormelin.bookread.lib.bookplayer.ListenModeController;
import com.tormelin.bookread.lib.bookplayer.TtsNotification;
import com.tormelin.bookread.lib.util.LogUtil2;
import com.tormelin.bookread.lib.util.StringUtils;
import com.tormelin.bookread.note.ParaCommentHelper;
import com.tormelin.bookread.note.ParagraphCommentPopup;
import com.tormelin.bookread.note.ParagraphMarkActivity;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.advertise.AdvertiseManager;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ChapterItemListener;
import com.tormelin.bookread.text.readfile.PayActionData;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPanelListener;
import com.tormelin.bookread.text.warehouse.PageIndexListener;
import com.tormelin.bookread.text.warehouse.PageWarehouse2;
import com.tormelin.bookread.util.BookEventNotifier;
import com.tormelin.common.ChapterLoader;
import com.tormelin.common.recharge.RechargeHelper;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.analytics.AnalyticsLoader;
import com.tormelin.commonlib.common.ActionClickHelper;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.content.response.BookBasicInfo;
import com.tormelin.extend.HttpHelper;
import com.tormelin.frame.activity.DynamicSwitchable;
import com.tormelin.reader.glideimageload.BitmapLoadCallbacks;
import com.tormelin.reader.glideimageload.GlideLoader;

import java.io.File;
import java.io.FileFilter;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Observer;

public class TextViewerActivity extends ViewerActivity implements PageIndexListener, PageBackground.BackgroundListener,
        ChapterItemListener, BookEventNotifier.BookChangeListener, Observer, AdPreloadHelper.CountProvider, ViewerCallback,
        DynamicSwitchable, TextPanelListener {
    public static final int MAX_WAIT_TIME = 3;
    private static final int HANDLER_WHAT_LOAD = 100001;
    public static final int REQUEST_LOGIN = 1;
    // 进入朗读，显示Notification，相应具体的操作
    public final static String BUTTON_CLICK_ACTION = AppContext.getPrefix() + "com.tormelin.notifications.intent.action.ButtonClick";
    private RechargeHelper rechargeManager;
    // 文字展示面板
    public TextDraw textDraw = null;

    BookPlayerListener audioController;
    BookChapterController audioPlayerHelper;
    // 阅读进度
    private int readIndex = 0;
    private long readLocation = 0L;

    public static final int MSG_SHOW_CONTENT = 11121;
    public static final int MSG_ROLL_START = 1111;

    // 不可翻页
    private boolean canTurnPage = true;
    private boolean contentChanged;
    private HashSet<String> loadedChapterIds = new HashSet<>();
    private ListenModeController bookPlayer = null;
    private ParagraphCommentPopup commentPopup;
    private HashSet<Integer> paidChapterIds = new HashSet<>();
    private boolean audioEnabled;

    private StatePanelView statePanel;
    private boolean isChapterFinished;

    public static final int CODE_NO_CHAPTER = -6;
    public static final int CODE_LOAD_FAILED = -8;

    private Runnable chapterTaskRunnable;
    private Runnable delayedChapterLoad;
    private int pendingChapterIndex;

    private HttpHelper httpHelper;
    // 阅读设置
    ReadSettings readSettings;

    private DialogInterface.OnClickListener dialogClickListener;
    private View.OnClickListener buttonClickListener;
    private View.OnClickListener menuClickListener;
    private View.OnClickListener toolbarClickListener;
    private SeekBar.OnSeekBarChangeListener brightnessSeekListener;
    private View.OnClickListener bottomClickListener;
    private View.OnClickListener menuToggleClickListener;
    private View.OnClickListener chapterClickListener;
    View.OnClickListener textClickListener;
    private Handler uiHandler;

    public Handler chapterHandler;
    private Handler timerHandler;
    Handler countdownHandler;
    private int autoScrollCountdown;
    private boolean pendingRefreshFlag;
    private boolean pendingResumeFlag;
    AdvertiseManager advertiseManager;
    PageWarehouse2 chapterWarehouse;
    PayActionData chapterReader;


    @Override
    protected void clearPageText() {
        try {
            if (audioPlayerHelper != null) {
                audioPlayerHelper.setCurrentChapter(chapterIndex);
            }

            // With no snapshot yet, pageText keeps its old value, but the audio helper has already
            // been moved to chapterIndex.
            ChapterCatalog.ChapterSnapshot value = getChapterViewModel().getChapterSnapshots().getValue();
            if (value == null) {
                return;
            }

            ChapterCatalog.ChapterItem currentChapter = value.getItem(chapterIndex);

            if (currentChapter != null) {
                pageText = currentChapter.chapterInfo.id;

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
                BookBasicInfo bookInfo = getChapterViewModel().getBookInfo().getValue();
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
            ttsNotification.setClickListener(bottomTitle);
            ttsNotification.setTitle(topTitle);
            ttsNotification.setListening(isListening);

            // Without book info no notification is posted at all. It is shown only from the
            // load-failed or URL-loaded callbacks, and the file callback only caches the bitmap.
            BookBasicInfo bookInfo = getChapterViewModel().getBookInfo().getValue();
            if (bookInfo == null) {
                return;
            }

            GlideLoader.getInstance().getBitmap(this, bookInfo.imgUrl, new BitmapLoadCallbacks.ImageLoadCallback() {
                @Override
                public void onFileLoaded(File resource, Bitmap bitmap) {
                    BitmapLoadCallbacks.GlideHelper.cacheBitmap(this, resource, bitmap);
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
            LogUtil2.logError(e);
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

    void markCurrentChapterPaid() {
        paidChapterIds.add(chapterIndex);
    }

    public void setRechargeWorking(boolean isWorking) {
        if (rechargeManager != null) {
            rechargeManager.setWorking(isWorking);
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
                showBuyDialog(isBuy ? 17 : 1);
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
                showBuyDialog(4);
                break;
            case 5:
                onSingleChapterBuy(readerModel, isBuy);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPayActionClick(final PayActionData readerModel) {
        if (readerModel == null) {
            return;
        }

        // The action may answer after this screen is gone. The weak reference keeps the pending
        // handler from holding the activity, and the destroyed check skips stale results.
        final WeakReference<TextViewerActivity> activityRef = new WeakReference<>(this);
        // An unpaid item with a tip runs its action first. Only message 9089 then continues, and
        // it is handled as a purchase. Everything else goes straight to handleChapterBuyModel with
        // its paid flag.
        if (!StringUtils.isEmpty(readerModel.tip) && !readerModel.paid) {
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
            handleChapterBuyModel(readerModel, readerModel.paid);
        }
    }

    public void refreshCurrentChapter() {
        BookChapterInfo info = getCurrentChapter();
        if (info == null) {
            return;
        }

        if (chapterWarehouse != null) {
            chapterWarehouse.reloadChapter(info);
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
            updatePageSlots();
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
            reloadCurrentChapter(false);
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
                        readerHandler.sendEmptyMessage(4);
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
                readerHandler.sendEmptyMessage(4);
                if (textDraw != null) {
                    textDraw.setWaiting(true);
                }
                readerHandler.sendEmptyMessage(2);
            }
            return;
        }
        if (requestCode == 1236 && resultCode == Activity.RESULT_OK) {
            initFromIntent(null, data);
            return;
        }
        if (requestCode == 9990 && resultCode == Activity.RESULT_OK && data != null) {
            //赋值当前内容信息
            loadCurrentChapter();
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
                readerHandler.sendEmptyMessage(4);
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
            readerHandler.sendEmptyMessage(4);
            if (textDraw != null) {
                textDraw.setWaiting(true);
            }
            readerHandler.sendEmptyMessage(1);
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

    public class TextFileFilter implements FileFilter {

        @Override
        public boolean accept(File file) {
            // Only names ending in one of the fileEndingText entries are accepted. Directories are
            // rejected too unless their name matches.
            if (matchesFileType(file.getName(), R.array.fileEndingText)) {
                return true;
            }

            //其他没用的文件不显示

            return false;
        }
    }
}
