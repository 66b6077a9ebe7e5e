package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import com.tormelin.advertise.app.AdPreloadHelper;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.bookread.R;
import com.tormelin.bookread.ReadDataManager;
import com.tormelin.bookread.ReaderManager;
import com.tormelin.bookread.common.BookmarkManager;
import com.tormelin.bookread.common.ChapterExpireDialog;
import com.tormelin.bookread.common.ReadAdHelper;
import com.tormelin.bookread.lib.util.LogUtil2;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.menu.MenuItems;
import com.tormelin.bookread.text.advertise.AdvertiseManager;
import com.tormelin.bookread.text.note.NotePopupWindow;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ChapterItemListener;
import com.tormelin.bookread.text.readfile.PayActionData;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPanelListener;
import com.tormelin.bookread.text.textpanel.WaterMarkPainter;
import com.tormelin.bookread.text.warehouse.PageIndexListener;
import com.tormelin.bookread.text.warehouse.PageWarehouse2;
import com.tormelin.bookread.util.BookEventNotifier;
import com.tormelin.common.ThemeTagApplier;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.Preferences;
import com.tormelin.commonlib.analytics.AnalyticsLoader;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.commonInterface.CommonInterfaceManager;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.content.popupwindow.ReaderPopupWindow;
import com.tormelin.content.response.GetBuyChaptersInfoResponse;
import com.tormelin.extend.HttpHelper;
import com.tormelin.frame.activity.DynamicSwitchable;
import com.tormelin.net.utils.NetExecutors;
import com.jaygoo.widget.RangeSeekBar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Observer;
import java.util.Set;

/**
 * This reader screen serves as its own listener for page index, background, chapter item, book
 * change, observer and text panel events.
 */
public class TextViewerActivity extends ViewerActivity implements PageIndexListener, PageBackground.BackgroundListener,
        ChapterItemListener, BookEventNotifier.BookChangeListener, Observer, AdPreloadHelper.CountProvider, ViewerCallback,
        DynamicSwitchable, TextPanelListener {
    public static final int MODE_SCROLL = 2;
    public static final int DELAY_SECONDS = 5;
    public static final int MSG_SHOW_HEAD = 11111;
    public static final int MSG_RELOAD2 = 12;
    public static final int ERROR_CODE_SERVER = -12;
    public static final int MODE_COUNT = 3;
    private static final int REQUEST_CODE_BUY_CHAPTER = 100002;
    private static final int STATE_IDLE = 0;
    public static final int CMD_ACTIVITY_READY = 100004;
    public static final int REQUEST_CODE_CHAPTER_BUY = 178;
    public TextDraw textDraw = null;
    private volatile boolean autoScrolling = false;
    public boolean autoPaging;
    private TextMenuAdapter menuAdapter;
    private RangeSeekBar progressSeekBar = null;
    private NotePopupWindow notePopup;
    TextViewBannerHolder bannerHolder;

    public static final String BUTTON_CLICK_ACTION = AppContext.getAppPrefix() + "com.tormelin.notifications.intent.action.ButtonClick";

    ReadSettings readSettings;
    private boolean contentChanged;
    private boolean isAutoScroll;
    private View bottomBar = null;
    private Animation hideAnim = null;
    private Animation hideLeftAnim = null;
    private Animation hideRightAnim = null;
    private View jumpHeadView = null;
    private View endHintBar = null;
    private boolean isAnimating = false;
    private ReadDataManager bookDisplay;
    private BookmarkManager bookmarkManager;
    ReaderPopupWindow popupWindow;
    private WaterMarkPainter textPanel;

    private TopBarController countView;
    private StatePanelView statePanel;
    private StateBannerView stateBanner;
    PageWarehouse2 chapterWarehouse;

    private ReadAdHelper adHelper;
    private HttpHelper httpHelper;

    private Runnable chapterTaskRunnable;
    private float lastPercent;

    private View.OnClickListener menuClickListener;
    private View.OnClickListener jumpClickListener;
    private DialogInterface.OnClickListener dialogClickListener;
    private View.OnClickListener settingClickListener;
    private View.OnClickListener bookmarkClickListener;
    private int pendingBuyType;
    private boolean pendingResume;
    private View.OnClickListener chapterListClickListener;
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener;
    private View.OnClickListener prevClickListener;
    private View.OnClickListener nextClickListener;
    private View.OnClickListener listenClickListener;
    private View.OnClickListener moreClickListener;
    private ReadingProgressTracker.Callback progressCallback;
    // ADVERTISE RELATED ////////////////////////////////////////////////////////////////////

    AdvertiseManager advertiseManager;

    private ImageView imageView;

    private RemoveAdPanel buyBannerView;

    private FrameLayout contentContainer;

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
        if ((chapterIndexBeforeJump = chapterIndex) - 1 < 0) {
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

    private static final int REQUEST_CODE_BUY = 456;

    private void observeUserInfo() {
        InterfaceRequest.CommonInterfaceParams params = new InterfaceRequest.CommonInterfaceParams();
        params.owner = this;
        params.observer = new androidx.lifecycle.Observer<UserInfoData>() {
            @Override
            public void onChanged(UserInfoData data) {
                if (popupWindow != null)
                    popupWindow.updateUserInfo(data);
            }
        };

        CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10005, params);
    }

    private void updateBannerState() {
        if (bannerHolder != null)
            bannerHolder.refreshState();
        // The buy banner is visible only while ads are not removed.
        boolean open = ReadSettings.getInstance().isAdRemoved();
        ThemeTagApplier.setVisible(buyBannerView.getView(), !open);
    }

    private void hideMenu(boolean bNeedAnim) {
        if (advertiseManager != null)
            advertiseManager.hideAd();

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
        buyChapters(afterPay ? 17 : 1);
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
        ChapterBatchData.ChapterSnapshot current = getChapterViewModel().getChapterBatch().getValue();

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
        ChapterBatchData.ChapterSnapshot batchInfo = getChapterViewModel().getChapterBatch().getValue();
        if (batchInfo == null) {
            return;
        }

        // The last chapter has index count - 1. For example, with 10 chapters index 9 reports the
        // event and stops instead of loading further.
        if (index >= batchInfo.getChapterCount() - 1) {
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

    private void loadChapterNotes(final BookChapterInfo chapter, final PageWarehouse2.PageStamp state) {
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
                            chapter.bookNoteBeans = ReaderManager.loadBookNotes(chapter);
                            chapter.newResponseUpdate = true;
                        } catch (Throwable e) {
                            LogUtil2.d(e);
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

    private void updatePreviewState() {
        BookChapterInfo chapter = chapterWarehouse == null ? null : chapterWarehouse.getCurrentChapter();
        if (chapter != null) {
            // Preview chapters disable the progress seek bar and the listen menu item.
            boolean preview = chapter.hasPreview();
            progressSeekBar.setEnabled(!preview);
            MenuItems.setListenItemEnabled(menuAdapter, !preview);
        }
    }

}
