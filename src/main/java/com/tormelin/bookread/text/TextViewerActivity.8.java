package com.tormelin.bookread.text;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import androidx.annotation.Nullable;
import com.tormelin.advertise.app.AdColdTimer;
import com.tormelin.advertise.app.AdPreloadHelper;
import com.tormelin.beandata.CoolingRule;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.note.Response_31002;
import com.tormelin.beandata.shelf.BookShelfData;
import com.tormelin.beandata.shelf.BookshelfModule;
import com.tormelin.bookread.R;
import com.tormelin.bookread.ReadDataManager;
import com.tormelin.bookread.common.view.Padding;
import com.tormelin.bookread.note.ParaCommentHelper;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.advertise.ReadAdPresenter;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ChapterItemListener;
import com.tormelin.bookread.text.textpanel.PanelStyles;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPanelListener;
import com.tormelin.bookread.text.warehouse.PageIndexListener;
import com.tormelin.bookread.text.warehouse.PageWarehouse2;
import com.tormelin.bookread.util.BookEventNotifier;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.bookread.viewmodel.ReadChapterViewModel;
import com.tormelin.common.ChapterDownloadTask;
import com.tormelin.common.ChapterLoader;
import com.tormelin.common.data.ChapterBuyTipData;
import com.tormelin.common.data.FullBookData;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.commonInterface.CommonInterfaceManager;
import com.tormelin.commonlib.dialog.ConfirmDialog;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.content.popupwindow.ChapterBuyPopup;
import com.tormelin.content.popupwindow.FullBookBuyPopup;
import com.tormelin.content.response.BookBasicInfo;
import com.tormelin.content.response.ContentResponse;
import com.tormelin.content.response.GetBuyChaptersInfoResponse;
import com.tormelin.content.response.MultiBuyCheckResponse;
import com.tormelin.content.response.ReadPageActivityInfo;
import com.tormelin.content.viewmodel.ChapterViewModel;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.frame.activity.DynamicSwitchable;

import java.io.File;
import java.io.FileFilter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

/**
 * Text reader screen. It registers for chapter, purchase, bookshelf and ad events from
 * ReadChapterViewModel and draws pages through textDraw.
 */
public class TextViewerActivity extends ViewerActivity implements PageIndexListener,
	BackgroundManager.BackgroundListener, ChapterItemListener, BookEventNotifier.BookChangeListener, Observer, AdPreloadHelper.CountProvider, ChapterInfoProvider, DynamicSwitchable, TextPanelListener {

    public static final int MSG_SHOW_CONTENT = 11121;
    public static final int STATE_READ = 6;
    public static final int STATE_ERROR_LOAD = -5;
    public static final int STATE_NONE2 = -1;
    public static final int CMD_ACTIVITY_READY = 100004;
    public static final int REQUEST_CODE_PAY = 100006;
    public static final int REQUEST_LOGIN2 = 100007;
    FullBookBuyPopup popupWindow;
    private ReadSettingsController chapterLoader;
    private StatePanelView statePanel;
    BookChapterController audioPlayerHelper;
    private HttpHelper httpHelper;
    BookChapterInfo currentChapter;
    private Runnable delayedChapterLoad;
    PageWarehouse2 chapterWarehouse;
    private Runnable pendingRunnable;
    private ReadAdPresenter advertiseHelper;

    public class TextFileFilter implements FileFilter {
        /**
         * Only the name's ending is checked against R.array.fileEndingText, so a directory whose
         * name matches is accepted too.
         */
        @Override
        public boolean accept(File pathname) {
            if (!matchesFileType(pathname.getName(), R.array.fileEndingText))
                return false;

            return true;
        }
    }

    public TextDraw textDraw = null;
    private RelativeLayout contentLayout = null;
    private Animation animation = null;
    public int jumpState = 0;
    private boolean inBookshelf = true;
    ChapterBuyPopup chapterBuyPopup;
    private long startTime;
    private View.OnClickListener menuClickListener;
    int lastTouchX;
    int lastTouchY;
    private Handler timerHandler;
    private Handler buyHandler;
    private View.OnTouchListener touchListener;
    private View.OnClickListener toolbarClickListener;
    private boolean isChapterReady;
    private boolean isAutoScroll2;
    private View.OnClickListener retryClickListener;
    private ReadDataManager.ReadDataListener playerControlListener;

    /**
     * Registers every chapter-data observer, starts loading and checks whether pendingUrl is on
     * the shelf. Call it after audioPlayerHelper and httpHelper are set, because both are used
     * here without a null check.
     */
    private void observeChapterViewModel() {
        ReadChapterViewModel viewModel = getChapterViewModel();
        viewModel.setChapterViewModel(getViewModel(ChapterViewModel.class));
        viewModel.setStartOffset(bookmarkOffset);
        viewModel.getChapterData().observe(this, new androidx.lifecycle.Observer<ChapterData.ChapterInfo>() {
            @Override
            public void onChanged(ChapterData.ChapterInfo chapterWrapper) {
                ReadChapterViewModel model = getChapterViewModel();
                clearPageText();
                onChapterReady();
                // The observer removes itself after the first value, so clearing the page text,
                // onChapterReady and the watermark run only once for each registration. Later
                // chapter-data changes do not reach this code.
                model.getChapterData().removeObserver(this);
                loadWatermark(getCurrentChapter());
            }
        });
        viewModel.getBuyTipData().observe(this, new androidx.lifecycle.Observer<ChapterBuyTipData>() {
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
                            getChapterViewModel().buyChapterByUrl(baseUrl, chapterBuyTipData, new ChapterDownloadTask.ChapterLoadCallback() {
                                @Override
                                public void onPayRequired(String filePath) {
                                    super.onPayRequired(filePath);
                                    CommonInterfaceData.CommonInterfaceParams params = new CommonInterfaceData.CommonInterfaceParams();
                                    params.activity = TextViewerActivity.this;
                                    CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10006, params);
                                }

                                @Override
                                public void onDownloaded(String filepath, String chapterName, int chapIndex) {
                                }
                            });
                        }

                        @Override
                        public void onBuy(final ChapterBuyTipData data, boolean noTip) {
                            ReadChapterViewModel viewModel = getChapterViewModel();
                            // When chapter data is not loaded, the purchase does nothing and the
                            // "no tip" choice is not saved.
                            ChapterData.ChapterInfo readChapterInfo = viewModel.getChapterData().getValue();
                            if(readChapterInfo!=null) {
                                ChapterData.ChapterItem chapterItem = readChapterInfo.getChapterItem(data.chapterIndex);
                                viewModel.downloadChapter(viewModel.getChapterData().getValue().getChapterFile(chapterItem), data.chapter.name, chapterItem.getDownloadUrl(readChapterInfo.bookId), data.chapterIndex, new ChapterDownloadTask.ChapterLoadCallback() {
                                    @Override
                                    public void onPayRequired(String filePath) {
                                        super.onPayRequired(filePath);
                                        CommonInterfaceData.CommonInterfaceParams params = new CommonInterfaceData.CommonInterfaceParams();
                                        params.activity = TextViewerActivity.this;
                                        CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10006, params);
                                    }

                                    @Override
                                    public void onDownloaded(String filepath, String chapterName, int chapIndex) {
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
        viewModel.getMultiBuyCheck().observe(this, new androidx.lifecycle.Observer<MultiBuyCheckResponse.CheckMsg>() {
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
                        getChapterViewModel().confirmMultiBuy(isSel);
                    }
                });

                if (!isFinishing() && !isDestroyed())
                    dialog.show();

            }
        });
        viewModel.getMultiWmlInfos().observe(this, new androidx.lifecycle.Observer<ArrayList<ContentResponse.MulityWMLInfo>>() {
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
        viewModel.getRechargeEvent().observe(this, new androidx.lifecycle.Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                CommonInterfaceData.CommonInterfaceParams params = new CommonInterfaceData.CommonInterfaceParams();
                params.activity = TextViewerActivity.this;
                CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10006, params);
            }
        });
        viewModel.getFullBookData().observe(this, new androidx.lifecycle.Observer<FullBookData>() {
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
                            CommonInterfaceData.CommonInterfaceParams params = new CommonInterfaceData.CommonInterfaceParams();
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
                                    viewModel.reloadChapter(data.chapterIndex, data.object, new ReadChapterViewModel.JumpCallback() {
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
        viewModel.getBookBasicInfo().observe(this, new androidx.lifecycle.Observer<BookBasicInfo>() {
            @Override
            public void onChanged(BookBasicInfo bookBasicInfo) {
                // fileExtensionCache holds the book's image URL here.
                TextViewerActivity.this.fileTitle = bookBasicInfo.bookName;
                TextViewerActivity.this.fileExtensionCache = bookBasicInfo.imgUrl;
                if(currentChapter!=null)
                    currentChapter.bookName = bookBasicInfo.bookName;

                showReturnMessage();
                TextDraw d = TextViewerActivity.this.textDraw;
                if (d != null)
                    d.refreshView(false);
            }
        });

        audioPlayerHelper.bindBook(pendingUrl, 0, true);
        audioPlayerHelper.setViewModel(viewModel);
        // Starts as true and becomes false only when pendingUrl matches a BookId in BookSelves or
        // Tops, compared without case. setUseCache(true) means a cached response can also set it.
        inBookshelf = true;
        String url = new NetConfig.RequestUrlBuilder().buildUrlForTag(NetConfig.ResultCodes.RESULT_CODE_I);
        httpHelper.newBuilder().setResultClass(BookshelfModule.class).setRequestCode(NetConfig.ResultCodes.RESULT_CODE_I).setUrl(url).setUseCache(true).setCallback(new HttpCallback<BaseData<BookshelfModule>>() {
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

        viewModel.buyChaptersFromAd.observe(this, new androidx.lifecycle.Observer<ArrayList<GetBuyChaptersInfoResponse.BuyChapterFromAd>>() {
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
            chapterInfo = chapterWarehouse.getCurrentChapterInfo();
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
        PageWarehouse2.PageStamp stamp = new PageWarehouse2.PageStamp();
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

        ChapterData.ChapterInfo chapterInfo = getChapterViewModel().getChapterData().getValue();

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
            pandainfo = chapterInfo.getChapterItem(a.chapterIndex).binaryInfo;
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
            advertiseHelper.applyAdConfig(a);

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

        Padding padding = PanelStyles.getDefaultChapterPad();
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
        ChapterData.ChapterInfo chapterInfo = getChapterViewModel().getChapterData().getValue();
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
}
