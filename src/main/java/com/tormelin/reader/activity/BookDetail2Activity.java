/*
 * Renders one book's detail page and lets the user read it, add it to the shelf, buy chapters in
 * bulk, buy the whole book or jump to a chapter through a side drawer. initView starts the loads
 * on BookDetailViewModel and ChapterViewModel, and bindObservers subscribes to their LiveData so
 * each result reaches a handler: the book module goes through onBookLoaded to bindBookModule,
 * chapter pages go to onChaptersLoaded, and a ReadTarget goes to openReader. Optional sections sit
 * in ViewStubs that are inflated on first use, and their bindings are cached in fields. Callbacks
 * that can outlive the screen reach it through a WeakReference and stop when
 * ActivityUtils.isInvalid reports it gone.
 */
package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.beandata.batchchapter.Response_10112;
import com.tormelin.beandata.book.BookDetailData;
import com.tormelin.beandata.book.BookModule;
import com.tormelin.beandata.book.BookTag;
import com.tormelin.beandata.book.FansBar;
import com.tormelin.beandata.book.FansRankResponse;
import com.tormelin.beandata.book.SimilarData;
import com.tormelin.beandata.book.SimpleBookData;
import com.tormelin.beandata.book.VipBanner;
import com.tormelin.beandata.comment.CommentData;
import com.tormelin.bookread.text.BookChapterController;
import com.tormelin.bookread.text.MultiBuyHelper;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.MultiBuyCallbacks;
import com.tormelin.bookread.text.DrawerMenuController;
import com.tormelin.bookread.util.BookEventNotifier;
import com.tormelin.common.data.ChapterBuyTipData;
import com.tormelin.common.data.ChaptersWrapper;
import com.tormelin.common.data.FullBookData;
import com.tormelin.common.ChapterLoader;
import com.tormelin.commonlib.adapter.BaseAdapter;
import com.tormelin.commonlib.adapter.BaseHolder;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ResultActivity;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.db.entry.BookRecord;
import com.tormelin.commonlib.db.execute.DbExecutor;
import com.tormelin.commonlib.db.execute.QueryCallback;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.commonlib.view.UserHeadView;
import com.tormelin.commonlib.view.ViewUtils;
import com.tormelin.content.popupwindow.ChapterBuyTipPopup;
import com.tormelin.content.popupwindow.FullBookPopup;
import com.tormelin.content.response.ContentResponse;
import com.tormelin.content.viewmodel.ChapterViewModel;
import com.tormelin.detail.DetailGroupsHolder;
import com.tormelin.reader.ApplicationReader;
import com.tormelin.reader.adapter.BookDetailHorizontalCommentAdapter;
import com.tormelin.reader.adapter.BookDetailTagAdapter;
import com.tormelin.reader.batch.WholeBookSection;
import com.tormelin.reader.common.LoadingStatus;
import com.tormelin.reader.common.viewholder.TeamAddMoreViewHolder;
import com.tormelin.reader.pay.RechargeActivity;
import com.tormelin.reader.pop.ChapterBatchBuyPopup;
import com.tormelin.reader.share.nativeshare.ShareHelper;
import com.tormelin.reader.viewmodel.ActionCallback;
import com.tormelin.reader.viewmodel.BookDetailViewModel;
import com.tormelin.reader.viewmodel.UserViewModel;
import com.changu.imageviewlib.roundimageview.RoundedImageView;
import com.jr.cdxs.ereader.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import imageloader.ImageLoader;
import reading.ReadTarget;
import reader.changdu.com.reader.databinding.ActBookDetailNewLayoutBinding;
import reader.changdu.com.reader.databinding.BookDetailBannerLayoutBinding;
import reader.changdu.com.reader.databinding.BookDetailCommentLayoutBinding;
import reader.changdu.com.reader.databinding.BookDetailSimilarGroupLayoutBinding;
import reader.changdu.com.reader.databinding.FansGroupLayoutBinding;
import timing.TimingTracker;

/**
 * One onClick handler serves every clickable view and picks the branch by view id. The book-change
 * listener is registered in onCreate and removed in onDestroy.
 */
public class BookDetail2Activity extends BaseViewModelActivity<ActBookDetailNewLayoutBinding> implements View.OnClickListener, BookEventNotifier.BookChangeListener {

    /**
     * Set to 1 when the navigation bar's back arrow is tapped.
     */
    private int navState = 3;

    /**
     * These four views come from the right-hand navigation panel built in initRightPanel and are
     * null until it runs.
     */
    private View shareButton;
    private View batchGroup;
    private TextView promptText;
    private View rightPanel;

    /**
     * Created in onCreate and released in onDestroy. It owns the chapter drawer that the
     * chapter-jump clicks open.
     */
    DrawerMenuController pageHelper;

    /**
     * Created in createContentView. Its ReadDataListener calls refreshPage, which closes the
     * drawer once a chapter is ready.
     */
    BookChapterController textViewer;
    /**
     * Bound in bindBookModule with the module's buy-out price info. It is released and set to null
     * in onDestroy.
     */
    WholeBookSection batchHelper;

    /**
     * Created on each tap of the svip banner. When it receives what 10000, it sets hasSvipReturned
     * and reloads through loadSimilarBooks.
     */
    private NdActionHandler svipHandler;
    private boolean hasSvipReturned = false;

    /**
     * Intent extra keys. getBookId reads BOOK_ID_KEY, and openReader reads SCROLL_TO_COMMENT_KEY.
     */
    public static String BOOK_ID_KEY = "bookid";
    public static String SCROLL_TO_COMMENT_KEY = "srcoolComment";
    /**
     * Request code used by start and launchFromFragment. launchForResult takes the caller's code
     * instead.
     */
    public static int REQUEST_CODE = 331;

    /**
     * Recorded in onPause. onActivityResult compares it with the time a share result arrives to
     * decide whether the share is counted.
     */
    private long lastPauseTime = 0;

    /**
     * Created in createContentView around the market_info_group view and bound with the module's
     * marketInfo.
     */
    private DetailGroupsHolder marketInfoView;

    /**
     * Creates the tag adapter and attaches it to the list. Tapping a tag runs its actionUrl
     * through executeNdAction. A tapped view whose tag is not a BookTag is ignored.
     */
    private void setupTagList() {
        tagAdapter = new BookDetailTagAdapter(this);
        binding.tagList.setAdapter(tagAdapter);
        tagAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag instanceof BookTag) {
                    executeNdAction(((BookTag) tag).actionUrl);
                }
            }
        });
    }
    /**
     * Assigned in setupTagList and used in bindBookModule. initView calls setupTagList before
     * bindObservers, so the adapter exists before any module is bound.
     */
    private BookDetailTagAdapter tagAdapter;

    /**
     * Re-requests page data by calling loadSimilarBooks with the current book id. Used by initView
     * and by the delayed refresh in onBookChanged.
     */
    private void loadBookDetail() {
        getViewModel(BookDetailViewModel.class).loadSimilarBooks(getBookId());
    }
    /**
     * Events for other books, or with an empty id, are ignored. A matching event schedules a
     * reload of the detail data and the bought-chapter list 800 ms later on the application's
     * initHandler. Nothing happens if that handler is null.
     */
    @Override
    public void onBookChanged(String bookId) {
        String currentBookId = getBookId();
        if (TextUtils.isEmpty(bookId) || !bookId.equals(currentBookId)) {
            return;
        }
        // The delayed Runnable holds only a weak reference, so a pending post does not keep a
        // closed page alive. The Runnable rechecks validity before reloading.
        WeakReference<BookDetail2Activity> activityRef = new WeakReference<>(this);
        if (ApplicationReader.initHandler != null) {
            ApplicationReader.initHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BookDetail2Activity activity = activityRef.get();
                    if (ActivityUtils.isInvalid(activity)) return;
                    activity.loadBookDetail();
                    activity.getViewModel(ChapterViewModel.class).fetchBuyChapters();
                }
            }, 800);
        }
    }
    /**
     * Wires the click targets in the main layout and subscribes one observer per LiveData. Each
     * observer uses this activity as its LifecycleOwner and forwards to a private handler through
     * the weak reference.
     */
    private void bindObservers() {
        binding.content.setOnClickListener(this);
        binding.svipGroup.setOnClickListener(this);
        binding.updateTime.setOnClickListener(this);
        binding.lastChapter.setOnClickListener(this);
        binding.addShelfIm.setOnClickListener(this);
        binding.readNowTv.setOnClickListener(this);

        BookDetailViewModel viewModel = getViewModel(BookDetailViewModel.class);
        WeakReference<BookDetail2Activity> activityRef = new WeakReference<>(this);

        // Every book module, including the one loaded again in onResume, is bound through
        // onBookLoaded.
        viewModel.getBookModule().observe(this, new Observer<BookModule>() {
            @Override
            public void onChanged(BookModule bookCardData) {
                BookDetail2Activity activity = activityRef.get();
                if (ActivityUtils.isInvalid(activity)) return;

                activity.onBookLoaded(bookCardData);
            }
        });

        // Chapter pages fetched for the read button reach onChaptersLoaded, which decides whether
        // to read directly or show the whole-book purchase popup.
        getViewModel(ChapterViewModel.class).getChaptersWrapper().observe(this, new Observer<ChaptersWrapper>() {
            @Override
            public void onChanged(ChaptersWrapper chapterData) {
                BookDetail2Activity activity = activityRef.get();
                if (ActivityUtils.isInvalid(activity)) return;

                activity.onChaptersLoaded(chapterData);
            }
        });

        getViewModel(ChapterViewModel.class).getBuyTip().observe(this, new Observer<ChapterBuyTipData>() {
            @Override
            public void onChanged(ChapterBuyTipData chapterBuyTipData) {
                BookDetail2Activity activity = activityRef.get();
                if (ActivityUtils.isInvalid(activity)) return;

                activity.showBuyTip(chapterBuyTipData);
            }
        });

        // A ready ReadTarget opens the reader, or ends this page when it was opened to show
        // comments.
        getViewModel(ChapterViewModel.class).getChapterData().observe(this, new Observer<ReadTarget>() {
            @Override
            public void onChanged(ReadTarget readData) {
                BookDetail2Activity activity = activityRef.get();
                if (ActivityUtils.isInvalid(activity)) return;

                activity.openReader(readData);
            }
        });

        getViewModel(ChapterViewModel.class).getWmlInfoList().observe(this, new Observer<ArrayList<ContentResponse.MulityWMLInfo>>() {
            @Override
            public void onChanged(ArrayList<ContentResponse.MulityWMLInfo> mulityWMLInfos) {
                BookDetail2Activity activity = activityRef.get();
                if (ActivityUtils.isInvalid(activity)) return;

                activity.updateWmlInfo(mulityWMLInfos);
            }
        });

        // The collected flag drives both the shelf icon's alpha and the read button's text.
        viewModel.getHasCollect().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                BookDetail2Activity activity = activityRef.get();
                if (ActivityUtils.isInvalid(activity)) return;

                activity.updateReadButton(aBoolean);
            }
        });

        getViewModel(ChapterViewModel.class).getFullBookData().observe(this, new Observer<FullBookData>() {
            @Override
            public void onChanged(FullBookData fullBookData) {
                BookDetail2Activity activity = activityRef.get();
                if (ActivityUtils.isInvalid(activity)) return;

                activity.showFullBookPopup(fullBookData);
            }
        });

        // The view model is passed along so the batch-buy popup can post the purchase message and
        // reload after a successful buy.
        viewModel.getChapterResponse().observe(this, new Observer<Response_10112>() {
            @Override
            public void onChanged(Response_10112 response_10112) {
                BookDetail2Activity activity = activityRef.get();
                if (ActivityUtils.isInvalid(activity)) return;

                activity.showDetailPopup(response_10112, viewModel);
            }
        });

        // A non-empty message here means a batch purchase has finished. onChapterReady then starts
        // reading automatically.
        viewModel.getMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                BookDetail2Activity activity = activityRef.get();
                if (ActivityUtils.isInvalid(activity)) return;

                activity.onChapterReady(message);

            }
        });

        // Only a false value does anything: it removes the wait indicator shown by a click
        // handler.
        getViewModel(ChapterViewModel.class).getLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                BookDetail2Activity activity = activityRef.get();
                if (ActivityUtils.isInvalid(activity)) return;

                activity.onLoadingChanged(loading);
            }
        });

        // Fed by bindBookModule, which pushes the module's hobitList into this LiveData, and by
        // the view model's own similar-book loads.
        viewModel.getSimilarBooks().observe(this, new Observer<SimilarData>() {
            @Override
            public void onChanged(SimilarData similarData) {
                BookDetail2Activity activity = activityRef.get();
                if (ActivityUtils.isInvalid(activity)) return;

                activity.onSimilarLoaded(similarData);
            }
        });

        // Sets navState, hides the soft keyboard from the tapped view and closes the page.
        binding.navigationBar.setUpLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navState = 1;
                com.tormelin.zone.adapter.creator.widget.NavigationView.hideKeyboard(v);
                finish();
            }
        });
    }

    /**
     * Shows the add-to-shelf confirmation as a custom toast view. It is called only after
     * addToBookshelf succeeds.
     */
    private void addToShelf() {
        Toaster.showCustomView(View.inflate(this, R.layout.add_book_shelf_layout, null));
    }

    /**
     * The batch-buy popup. A new one is built for every Response_10112, and any previous one is
     * dismissed first.
     */
    ChapterBatchBuyPopup bookDetailPopup;

    /**
     * Builds the batch-buy popup from the response, using chapterFilePath as chosen in
     * fetchFirstChapter. A null response is ignored. The popup is shown only while the page is
     * alive. A successful buy posts its result as the message, which leads through onChapterReady
     * to reading, and reloads the page data. A failed buy is handed to
     * MultiBuyCallbacks.notifyBuy.
     */
    private void showDetailPopup(Response_10112 response_10112, BookDetailViewModel viewModel) {
        if (response_10112 == null) return;
        if (bookDetailPopup != null) {
            bookDetailPopup.dismiss();
        }
        // Only the popup constructor is timed. The duration is reported even when the page is
        // finishing and the popup is not shown.
        long createPopupStartTime = System.currentTimeMillis();
        bookDetailPopup = new ChapterBatchBuyPopup(this, getBookId(), chapterFilePath);
        long createPopupEndTime = System.currentTimeMillis();
        if (!isFinishing() && !isDestroyed()) {
            bookDetailPopup.setBuyListener(new MultiBuyHelper.MultiBuyListener() {
                @Override
                public void onBuySuccess(MultiBuyHelper.MultiBuyInfo d, String data) {
                    if (viewModel != null) {
                        viewModel.setMessage(data);
                        viewModel.loadSimilarBooks(getBookId());
                    }
                }

                @Override
                public void onBuyFailed(MultiBuyHelper.MultiBuyInfo d) {
                    MultiBuyCallbacks.notifyBuy(this, d);
                }
            });
            bookDetailPopup.show();
            bookDetailPopup.setData(response_10112);
        }
        AnalyticsReporter.reportDuration(60000015L, 7, createPopupEndTime - createPopupStartTime);
    }

    /**
     * The similar-books stub must be inflated first, because bindSimilar dereferences
     * similarBinding.
     */
    private void onSimilarLoaded(SimilarData similarData) {
        inflateSimilarGroup();

        bindSimilar(similarData);
    }

    private void onLoadingChanged(Boolean aBoolean) {
        if (!aBoolean) {
            hideWait();
        }
    }

    /**
     * For a collected book the shelf icon is dimmed to 0.45, and onClick treats any alpha other
     * than 1.0 as already added. The read button switches between the continue-reading and
     * read-now strings.
     */
    private void updateReadButton(Boolean aBoolean) {
        binding.addShelfIm.setAlpha(aBoolean ? 0.45f : 1.0f);
        binding.readNowTv.setText(getString(aBoolean ? com.fenberen.pay.base.R.string.continue_read : com.fenberen.pay.base.R.string.read_now));
    }

    /**
     * Forwards watermark info to the buy-tip popup. The info is dropped when that popup has not
     * been created yet.
     */
    private void updateWmlInfo(ArrayList<ContentResponse.MulityWMLInfo> mulityWMLInfos) {
        if (buyTipPopup != null) {
            buyTipPopup.setWmlInfo(mulityWMLInfos);
        }
    }

    /**
     * Created once on first use and reused for later purchases.
     */
    FullBookPopup fullBookPopup;

    /**
     * Shows the whole-book purchase popup. Book data, user info and the listener are set only when
     * the popup is first created, so later calls show the existing instance. A successful buy
     * loads the chosen chapter and closes the popup. Recharge opens RechargeActivity, and errors
     * are shown as a toast.
     */
    private void showFullBookPopup(FullBookData fullBookData) {
        if (fullBookPopup == null) {
            fullBookPopup = new FullBookPopup(this);
            fullBookPopup.setFullBookData(fullBookData);
            fullBookPopup.setUserInfo(getViewModel(UserViewModel.class).getUserLiveData().getValue());
            fullBookPopup.setListener(new FullBookPopup.FullBookListener() {
                @Override
                public void onRecharge() {
                    RechargeActivity.start(BookDetail2Activity.this);
                }

                @Override
                public void onBuy(FullBookData fullBookData) {
                    getViewModel(ChapterViewModel.class).buyFullBook(fullBookData, new ChapterViewModel.FullBookBuyCallback() {
                        @Override
                        public void onSuccess(FullBookData data) {
                            getViewModel(ChapterViewModel.class).loadChapter(data.chapter, data.chapterIndex);
                            if (fullBookPopup != null) {
                                fullBookPopup.dismiss();
                            }
                        }

                        @Override
                        public void onError(String error) {
                            Toaster.postShortText(error);
                        }
                    });
                }
            });
        }
        // The popup is not shown a second time while it is already visible, and it is not shown on
        // a finishing or destroyed page.
        if (!fullBookPopup.isShowing() && !isFinishing() && !isDestroyed()) {
            fullBookPopup.show();
        }
    }

    /**
     * Reads the book id from the launching intent on every call. In debug mode a missing extra
     * falls back to a fixed id. Otherwise the result can be null.
     */
    private String getBookId() {
        String extra = getIntent().getStringExtra(BOOK_ID_KEY);
        if (extra == null && AppContext.debugMode) {
            return "18105322";
        }
        return extra;
    }

    /**
     * Created on the first buy tip and reused. Its data is replaced on every call.
     */
    ChapterBuyTipPopup buyTipPopup = null;

    /**
     * Shows the single-chapter purchase tip. Buying uses the current content response held by
     * ChapterViewModel. When the user also ticks "no need to tip", the book id is recorded through
     * ChapterLoader.addBuyNoHint. Exceptions from the buy path are logged rather than thrown.
     * Check requests go to requestBuyCheck without a callback.
     */
    private void showBuyTip(ChapterBuyTipData chapterBuyTipData) {
        if (buyTipPopup == null) {
            buyTipPopup = new ChapterBuyTipPopup(this);
            buyTipPopup.setListener(new ChapterBuyTipPopup.BuyTipListener() {
                @Override
                public void onBuy(ChapterBuyTipData data, boolean selectNoNeedTip) {
                    try {
                        getViewModel(ChapterViewModel.class).buyChapter(data.chapter, getViewModel(ChapterViewModel.class).getContentResponse().getValue(), data.filePath, data.chapterIndex);
                        if (selectNoNeedTip) {
                            ChapterLoader.addBuyNoHint(getBookId());
                        }
                    } catch (Exception e) {
                        LogUtils.logError(e);
                    }
                }

                @Override
                public void onRequestCheck(String bookId, ChapterBuyTipData buytip) {
                    getViewModel(ChapterViewModel.class).requestBuyCheck(bookId, buytip, null);
                }
            });
        }
        buyTipPopup.setBuyTipData(chapterBuyTipData);
        // The tip data is updated even on a finishing page, but the popup is shown only while the
        // page is alive.
        if (!BookDetail2Activity.this.isFinishing() && !BookDetail2Activity.this.isDestroyed()) {
            buyTipPopup.show();
        }
    }

    /**
     * Picks the chapter to read from the loaded page of chapters. For the latest chapter it takes
     * the page's last entry. Otherwise it takes the position within the page, chapterIndex modulo
     * pageSize: with a page size of 20, chapter index 45 maps to entry 5. Out-of-range indexes or
     * a missing list are caught and logged.
     */
    private void onChaptersLoaded(ChaptersWrapper chaptersWrapper) {
        try {
            int chapterIndex = getViewModel(ChapterViewModel.class).getChapterIndex();
            BookModule bookModule = getViewModel(BookDetailViewModel.class).getBookModule().getValue();
            ContentResponse.PandaChapterInfoForBinary chapter;
            if (bookModule != null && chapterIndex == bookModule.book.latestChapterIndex) {
                chapter = chaptersWrapper.chapters.get(chaptersWrapper.chapters.size() - 1);
            } else {
                int index = chapterIndex % ChapterViewModel.pageSize;
                chapter = chaptersWrapper.chapters.get(index);
            }
            FullBookData fullBookData = chaptersWrapper.bookData;
            // Nothing happens unless the load was requested for reading now. Without whole-book
            // data the chapter loads directly. With it, the chapter and index are stored in the
            // data so the purchase popup can load them after a successful buy.
            if (chaptersWrapper.readNow) {
                if (fullBookData == null) {
                    getViewModel(ChapterViewModel.class).loadChapter(chapter, chapterIndex);
                } else {
                    fullBookData.chapter = chapter;
                    fullBookData.chapterIndex = chapterIndex;
                    showFullBookPopup(fullBookData);
                }
            }
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    /**
     * Always hides the wait indicator. A non-empty message, posted after a batch purchase,
     * simulates a tap on the read button and closes the batch-buy popup.
     */
    private void onChapterReady(String message) {
        hideWait();
        if (!TextUtils.isEmpty(message)) {
            if (binding != null) {
                binding.readNowTv.performClick();
            }
            if (bookDetailPopup != null) {
                bookDetailPopup.dismiss();
            }
        }
    }

    /**
     * Closes the whole-book popup before leaving. When the page was opened with the
     * scroll-to-comment flag, it finishes instead of opening the text reader.
     */
    private void openReader(ReadTarget readData) {
        hideWait();

        if (fullBookPopup != null) {
            fullBookPopup.dismiss();
        }

        if (getIntent().getBooleanExtra(SCROLL_TO_COMMENT_KEY, false)) {
            finish();
        } else {
            TextViewerActivity.openTextViewer(this, readData, false);
        }
    }

    /**
     * Ends the load timing and reports one exposure for this book id. It then gives name, author
     * and cover to ChapterViewModel for later reading, binds the module, and reveals the content
     * group that initView hid.
     */
    private void onBookLoaded(BookModule bookModule) {
        TimingTracker.finish();
        // 曝光事件
        ArrayList<String> bookIds = new ArrayList<>();
        bookIds.add(String.valueOf(bookModule.book.bookId));
        AnalyticsReporter.reportExposureList(60000000L, bookIds);
        ChapterViewModel chapterModule = getViewModel(ChapterViewModel.class);
        chapterModule.setBookInfo(bookModule.book.name, bookModule.book.author, bookModule.book.cover);
        bindBookModule(bookModule);
        binding.contentGroup.setVisibility(View.VISIBLE);
        hideWait();
        LoadingStatus.markLoaded();
    }

    /**
     * Bindings of lazily inflated sections. Each stays null until its inflate method runs.
     */
    BookDetailSimilarGroupLayoutBinding similarBinding;
    BookDetailBannerLayoutBinding bannerBinding;

    FansGroupLayoutBinding fansBinding;

    /**
     * Fills every section from one module; a null module is ignored. The comment stub is inflated
     * first so its binding and adapter exist before use. Book fields are bound only when
     * module.book is present, and the fans, svip, market, buy-out and banner sections are bound
     * afterwards.
     */
    private void bindBookModule(BookModule bookModule) {
        if (bookModule == null) return;
        inflateCommentGroup();
        BookDetailCommentLayoutBinding commentBinding = this.commentBinding;
        if (commentBinding != null) {
            // With no comments, only the placeholder is visible. With one or more, the count, the
            // "show all" entry and the horizontal list appear.
            if (bookModule.commentCount < 1) {
                commentBinding.notComment.setVisibility(View.VISIBLE);
                commentBinding.commentCount.setVisibility(View.GONE);
                commentBinding.showBookComment.setVisibility(View.GONE);
                commentBinding.commentContentList.setVisibility(View.GONE);
            } else {
                commentBinding.notComment.setVisibility(View.GONE);
                commentBinding.commentCount.setVisibility(View.VISIBLE);
                commentBinding.showBookComment.setVisibility(View.VISIBLE);
                commentBinding.commentContentList.setVisibility(View.VISIBLE);
            }

            commentBinding.commentCount.setText(StringUtils.getFormattedString(com.fenberen.pay.base.R.string.comment_count, bookModule.commentCount));
            commentAdapter.setData(bookModule.commentList);
        }
        BookDetailData bookData = bookModule.book;
        if (bookData != null) {
            binding.bookCover.setCover(bookData.cover);
            binding.bookCover.setCornerMark(bookData.cornerMark);
            // The tag row is hidden when the list is null or empty, but the adapter still receives
            // the list.
            boolean isShowTags = bookModule.book.tagInfoList != null && !bookModule.book.tagInfoList.isEmpty();
            binding.tagGroup.setVisibility(isShowTags ? View.VISIBLE : View.GONE);
            tagAdapter.setData(bookModule.book.tagInfoList);

            binding.bookName.setText(bookData.name);
            binding.author.setText(getString(com.fenberen.pay.base.R.string.book_detail_author, bookData.author));
            binding.introduce.setText(bookData.introduce);
            binding.classify.setText(StringUtils.getFormattedString(com.fenberen.pay.base.R.string.book_detail_type, bookData.category));
            binding.scoreTv.setText(bookData.score);
            binding.readNum.setText(bookData.readNumStr);
            binding.wordCount.setText(getString(com.fenberen.pay.base.R.string.book_detail_num_count, String.valueOf(bookData.wordCount)));
            // The score is a string. When Float.valueOf cannot parse it, the error is logged so
            // the rest of the binding still runs.
            try {
                binding.rating.setRating(Float.valueOf(bookData.score));
            } catch (Throwable e) {
                LogUtils.logError(e);
            }
            binding.lastChapter.setText(bookData.latestChapter);
            binding.updateTime.setText(bookData.update);

            // Estimates the intro's text width as the screen width minus 26 dp. A StaticLayout
            // with the intro's paint then counts the lines. For example, on a 1080 px screen at 3x
            // density the width is 1080 - 78 = 1002 px. With three lines or fewer, the expand
            // arrow is hidden.
            int width = getResources().getDisplayMetrics().widthPixels - DimenUtils.dpToPx(26.0f);
            StaticLayout layout = new StaticLayout(bookData.introduce, binding.introduce.getPaint(), width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);
            if (3 >= layout.getLineCount()) {
                binding.extern.setVisibility(View.GONE);
            } else {
                // The expand state is kept in the arrow's tag, which starts as false in initView.
                // The first tap lifts the limit and swaps the icon, and the next tap restores
                // three lines. A tag that is not a Boolean makes taps do nothing.
                binding.introduceGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object tag = binding.extern.getTag();
                        if (tag instanceof Boolean) {
                            boolean showMore = (boolean) tag;
                            if (!showMore) {
                                binding.introduce.setMaxLines(Integer.MAX_VALUE);
                                binding.extern.setImageResource(R.drawable.book_detail_extern2);
                            } else {
                                binding.introduce.setMaxLines(3);
                                binding.extern.setImageResource(R.drawable.book_detail_extern);
                            }
                            binding.extern.setTag(!showMore);
                        }
                    }
                });
            }

            // Setting the value on the main thread lets the observer in bindObservers route it to
            // onSimilarLoaded.
            SimilarData similarData = bookData.hobitList;
            getViewModel(BookDetailViewModel.class).getSimilarBooks().setValue(similarData);

            binding.peopleRate.setText(bookData.peopleRate);
            // The share button stays hidden unless the book has a share link. The link is shared
            // as plain text with SHARE_REQUEST_CODE, and the result returns to onActivityResult.
            if (!TextUtils.isEmpty(bookModule.book.bookShareLink)) {
                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareHelper
                                .with(BookDetail2Activity.this)
                                .setContentType("text/plain")
                                .setTextContent(bookModule.book.bookShareLink)
                                .setRequestCode(ShareHelper.SHARE_REQUEST_CODE)
                                .build()
                                .share();
                    }
                });
                shareButton.setVisibility(View.VISIBLE);
            }

            promptText.setVisibility(TextUtils.isEmpty(bookData.prompt) ? View.GONE : View.VISIBLE);
            promptText.setText(bookData.prompt);
            // isMulti 0 hides the batch entry. On tap the current module is read again. Value 2
            // builds whole-book data from the book and asks ChapterViewModel to load it for
            // purchase. Value 1 resolves a chapter path and requests batch-buy details. Other
            // values do nothing.
            if (bookData.isMulti == 0) {
                batchGroup.setVisibility(View.GONE);
            } else {
                batchGroup.setVisibility(View.VISIBLE);
                batchGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BookModule value = getViewModel(BookDetailViewModel.class).getBookModule().getValue();
                        if (value != null) {
                            BookDetailData bookData = value.book;
                            if (bookData.isMulti == 2) {
                                FullBookData fullBookData = new FullBookData();
                                fullBookData.author = value.book.author;
                                fullBookData.BookId = String.valueOf(value.book.bookId);
                                fullBookData.bookName = value.book.name;
                                fullBookData.needCoin = String.valueOf(value.book.fullPrice);
                                fullBookData.cover = value.book.cover;
                                getViewModel(ChapterViewModel.class).loadBookData(String.valueOf(value.book.bookId), fullBookData, true);
                            } else if (bookData.isMulti == 1) {
                                fetchFirstChapter(bookData);
                            }
                        }
                    }
                });
            }
        }

        // There are three avatar slots. Slot i shows fan i when the rank list has that many
        // entries and is hidden otherwise: with two fans, slots 0 and 1 show and slot 2 is gone. A
        // null list hides all three.
        FansBar fansBar = bookModule.fansBar;
        inflateFansGroup();
        List<FansRankResponse> fans = fansBar.topFansRank;
        for (int i = 0; i < fansAvatars.length; i++) {
            UserHeadView fans1 = fansAvatars[i];
            if (fans == null) {
                fans1.setVisibility(View.GONE);
            } else {
                if (fans.size() > i) {
                    FansRankResponse fansRankResponse = fans.get(i);
                    fans1.setVisibility(View.VISIBLE);
                    fans1.setHeadUrl(fansRankResponse.headImg);
                    fans1.setHeadFrame(false, fansRankResponse.headFrameImg);
                } else {
                    fans1.setVisibility(View.GONE);
                }
            }
        }
        // The reward entry appears only when a reward URL exists. The URL is stored as the view's
        // tag, which onClick runs as an action.
        if (TextUtils.isEmpty(fansBar.RewardUrl)) {
            fansBinding.rewardGroup.setVisibility(View.GONE);
        } else {
            fansBinding.rewardGroup.setVisibility(View.VISIBLE);
            fansBinding.rewardGroup.setOnClickListener(this);
            fansBinding.rewardGroup.setTag(fansBar.RewardUrl);
        }

        VipBanner vipBanner = bookModule.vipBanner;
        // The svip banner requires a non-VIP user and non-empty title, action, subTitle and
        // underTitle. underTitle goes to the subtitle view and subTitle goes to the open button.
        // The action is kept in the tag for onClick.
        boolean showSvip = vipBanner != null && !vipBanner.isVip && !TextUtils.isEmpty(vipBanner.title) && !TextUtils.isEmpty(vipBanner.ndaction) && !TextUtils.isEmpty(vipBanner.subTitle) && !TextUtils.isEmpty(vipBanner.underTitle);
        binding.svipGroup.setVisibility(showSvip ? View.VISIBLE : View.GONE);
        if (showSvip) {
            binding.svipTitle.setText(vipBanner.title);
            binding.svipSubTitle.setText(vipBanner.underTitle);
            binding.svipBtnOpen.setText(vipBanner.subTitle);
            binding.svipGroup.setTag(vipBanner.ndaction);
        }
        if (marketInfoView != null) {
            marketInfoView.bind(bookModule.marketInfo);
        }

        // When buy-out price info exists, the svip banner is hidden even if the check above showed
        // it. This step therefore has to come after the svip visibility is set.
        batchHelper.bindData(bookModule.buyOutPriceInfo);
        if (bookModule.buyOutPriceInfo != null) {
            binding.svipGroup.setVisibility(View.GONE);
        }

        // The ad banner stub is inflated only when a banner exists. Its jump URL is kept in the
        // tag for the banner_group click branch.
        if (bookModule.adsbanner != null) {
            inflateBannerGroup();
            bannerBinding.bannerGroup.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().pullForImageView(bookModule.adsbanner.imgUrl, bannerBinding.banner);
            bannerBinding.bannerGroup.setTag(bookModule.adsbanner.jumpUrl);
        }
    }

    /**
     * Chooses a chapter file path for the batch-buy request. It uses the local book record's path
     * first, then the book's chapterId as a string, then "0". The path is kept in chapterFilePath,
     * which showDetailPopup later reads. Because the field persists, a null record leaves the path
     * from an earlier query in place.
     */
    private void fetchFirstChapter(BookDetailData bookData) {
        if (bookData != null) {
            DbExecutor.getInstance().queryBook(String.valueOf(bookData.bookId), new QueryCallback<BookRecord>() {

                @Override
                public void onComplete(BookRecord data) {
                    if (data != null) {
                        chapterFilePath = data.filePath;
                    }
                    if (TextUtils.isEmpty(chapterFilePath)) {
                        chapterFilePath = String.valueOf(bookData.chapterId);
                    }
                    if (TextUtils.isEmpty(chapterFilePath)) {
                        chapterFilePath = "0";
                    }
                    getViewModel(BookDetailViewModel.class).loadBookDetail(bookData.bookId, chapterFilePath);
                }
            });
        }
    }

    /**
     * Shared between fetchFirstChapter, which sets it, and showDetailPopup, which passes it to the
     * batch-buy popup.
     */
    String chapterFilePath = "";


    /**
     * Null data hides the group. Otherwise the title is set and the four holders take items by
     * position. With three items, the fourth holder turns invisible. A null item list leaves the
     * holders as they were.
     */
    private void bindSimilar(SimilarData similarData) {
        if (similarData == null || similarBinding == null) {
            this.similarBinding.similarGroup.setVisibility(View.GONE);
            return;
        }
        similarBinding.similarGroup.setVisibility(View.VISIBLE);
        similarBinding.similarTitle.setText(similarData.title);
        if (similarData.data == null) {
            return;
        }
        for (int i = 0; i < similarHolders.length; i++) {
            SimpleBookData data = null;
            if (similarData.data.size() > i) {
                data = similarData.data.get(i);
            }
            similarHolders[i].bind(data);
        }
    }

    /**
     * Four holders, each paired with the item view at the same index in similarItemViews.
     */
    SimilarBookHolder[] similarHolders;
    View[] similarItemViews = null;

    /**
     * Set in onCreate. onResume reports the time from here to the first resume.
     */
    private long createTime = 0L;

    /**
     * Runs once. It styles the refresh button with a round background in a translucent tint at a
     * 10 dp radius and creates one holder per item view. Tapping an item opens another detail page
     * for the book id that SimilarBookHolder.bind stored as its tag. Items never bound have no
     * String tag, so a tap on them is ignored.
     */
    private void inflateSimilarGroup() {
        if (similarBinding == null) {
            similarBinding = BookDetailSimilarGroupLayoutBinding.bind(binding.similarGroupStub.inflate());
            int color = Color.parseColor("#0dff2122");
            GradientDrawable gradientDrawable = DrawableUtils.createRoundDrawable(this, color, DimenUtils.dpToPx(10.0f));
            ViewUtils.setBackgroundDrawable(similarBinding.refreshTv, gradientDrawable);
            similarBinding.refreshTv.setOnClickListener(this);

            similarItemViews = new View[]{
                    similarBinding.similar1.getRoot(),
                    similarBinding.similar2.getRoot(),
                    similarBinding.similar3.getRoot(),
                    similarBinding.similar4.getRoot()};
            similarHolders = new SimilarBookHolder[]{
                    new SimilarBookHolder(similarItemViews[0]),
                    new SimilarBookHolder(similarItemViews[1]),
                    new SimilarBookHolder(similarItemViews[2]),
                    new SimilarBookHolder(similarItemViews[3])};
            // 添加点击事件
            View.OnClickListener itemClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() instanceof String) {
                        BookDetail2Activity.launchFromFragment(BookDetail2Activity.this, (String) v.getTag());
                    }
                }
            };
            for (View similarItemView : similarItemViews) {
                similarItemView.setOnClickListener(itemClickListener);
            }
        }


    }

    /**
     * Runs once. Both the reward entry and the fans group route to onClick, and the three avatar
     * views are collected for bindBookModule's slot loop.
     */
    private void inflateFansGroup() {
        if (fansBinding == null) {
            fansBinding = FansGroupLayoutBinding.bind(binding.fansGroupStub.inflate());
            fansBinding.rewardGroup.setOnClickListener(this);
            fansBinding.fansGroup.setOnClickListener(this);
            fansAvatars = new UserHeadView[]{
                    fansBinding.fans1,
                    fansBinding.fans2,
                    fansBinding.fans3};
        }
    }

    UserHeadView[] fansAvatars = null;

    /**
     * Runs once. The banner's click goes to onClick, which runs the jump URL stored in its tag.
     */
    private void inflateBannerGroup() {
        if (bannerBinding == null) {
            bannerBinding = BookDetailBannerLayoutBinding.bind(binding.bannerGroupStub.inflate());
            bannerBinding.bannerGroup.setOnClickListener(this);
        }
    }

    /**
     * Runs once. It inflates the comment stub, wires the write-comment and show-all entries, and
     * attaches a horizontal list whose adapter callbacks handle like, report and open-detail
     * actions.
     */
    private void inflateCommentGroup() {
        if (commentBinding == null) {
            View view = binding.bookDetailCommentLayoutStub.inflate();
            commentBinding = BookDetailCommentLayoutBinding.bind(view);
            commentBinding.toComment.setOnClickListener(this);
            commentBinding.showBookComment.setOnClickListener(this);
            commentAdapter = new BookDetailHorizontalCommentAdapter();
            commentAdapter.setCallback(new BookDetailHorizontalCommentAdapter.CommentItemListener() {
                @Override
                public void onLikeClick(BaseHolder holder, CommentData comment, int position) {

                    // Weak references let the like callback skip the update once the holder or
                    // adapter is gone. On success the like flag flips and the count moves by one:
                    // a comment at 10 that was not liked becomes liked at 11. The item is then
                    // rebound. Errors are ignored.
                    WeakReference<BaseHolder> holderRef = new WeakReference<>(holder);
                    WeakReference<BaseAdapter> adapterRef = new WeakReference<>(commentAdapter);

                    getViewModel(BookDetailViewModel.class).supportComment(comment, new ActionCallback() {
                        @Override
                        public void onSuccess() {
                            BaseHolder baseHolder = holderRef.get();
                            if (baseHolder == null) return;
                            BaseAdapter commentAdapter = adapterRef.get();
                            if (commentAdapter == null) return;
                            comment.HasSupport = !comment.HasSupport;
                            comment.SupportNum += comment.HasSupport ? 1 : -1;
                            if (comment != null) {
                                commentAdapter.onBindViewHolder(baseHolder, position);
                            }
                        }

                        @Override
                        public void onError(String errMsg) {

                        }

                    });
                }

                @Override
                public void onReportClick(BaseHolder holder, CommentData comment, int position) {
                    // The wait indicator stays up until the report finishes. On success
                    // removeCommentItem drops the comment and hides the indicator. On error the
                    // indicator is simply hidden.
                    showWait();
                    WeakReference<BookDetail2Activity> activityRef = new WeakReference<>(BookDetail2Activity.this);
                    getViewModel(BookDetailViewModel.class).submitCommentReport(comment, new ActionCallback() {
                        @Override
                        public void onSuccess() {
                            BookDetail2Activity activity = activityRef.get();
                            if (ActivityUtils.isInvalid(activity)) return;
                            activity.removeCommentItem(comment);
                        }

                        @Override
                        public void onError(String errMsg) {
                            hideWait();
                        }
                    });
                }

                // A tap on the item and a tap on its comment text both open the comment's detail
                // page.
                @Override
                public void onItemClick(BaseHolder holder, CommentData data, int position) {
                    CommentDetailActivity.start(BookDetail2Activity.this, getBookId(), String.valueOf(data.CommentId));
                }

                @Override
                public void onCommentClick(BaseHolder holder, CommentData data, int position) {
                    CommentDetailActivity.start(BookDetail2Activity.this, getBookId(), String.valueOf(data.CommentId));

                }
            });
            commentBinding.commentContentList.setAdapter(commentAdapter);
            LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            commentBinding.commentContentList.setLayoutManager(lm);
        }
    }

    BookDetailCommentLayoutBinding commentBinding;

    private BookDetailHorizontalCommentAdapter commentAdapter;

    private void removeCommentItem(CommentData comment) {
        if (commentAdapter == null) return;
        commentAdapter.removeItem(comment);
        hideWait();
    }

    /**
     * Closes the chapter drawer when the text controller reports a chapter ready. It does nothing
     * before onCreate has created pageHelper.
     */
    private void refreshPage() {
        if (pageHelper == null) {
            return;
        }
        pageHelper.closeDrawer();
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    /**
     * Opens a detail page and asks for a result with REQUEST_CODE. Launches rejected by
     * ClickUtils.checkInterval are dropped. All three launchers pass the same key and a 1000 ms
     * interval.
     */
    public static void start(Activity act, String bookId, boolean scrollToComment) {
        if (!ClickUtils.checkInterval(1226, 1000)) {
            return;
        }
        Intent starter = new Intent(act, BookDetail2Activity.class);
        starter.putExtra(BOOK_ID_KEY, bookId);
        starter.putExtra(SCROLL_TO_COMMENT_KEY, scrollToComment);
        act.startActivityForResult(starter, REQUEST_CODE);
    }

    /**
     * No scroll-to-comment extra is set, so openReader's getBooleanExtra falls back to false and
     * opens the reader.
     */
    public static void launchFromFragment(ResultActivity act, String bookId) {
        if (!ClickUtils.checkInterval(1226, 1000)) {
            return;
        }
        Intent starter = new Intent(act.getActivity(), BookDetail2Activity.class);
        starter.putExtra(BOOK_ID_KEY, bookId);
        act.startActivityForResult(starter, REQUEST_CODE);
    }

    public static void launchForResult(Activity act, String bookId, int requestCode) {
        if (!ClickUtils.checkInterval(1226, 1000)) {
            return;
        }
        Intent starter = new Intent(act, BookDetail2Activity.class);
        starter.putExtra(BOOK_ID_KEY, bookId);
        act.startActivityForResult(starter, requestCode);
    }

    /**
     * The content group stays INVISIBLE until onBookLoaded. The arrow tag is set to false here so
     * the intro toggle starts collapsed. textViewer, created in createContentView, opens the book.
     * The tag adapter is set up before observers, because bindBookModule needs it.
     */
    @Override
    public void initView() {
        showWait();
        binding.navigationBar.setBackgroundColor(ResourceExtractor.getColor5(com.fenberen.pay.base.R.color.white));
        //初始化右上角按钮
        initRightPanel();
        binding.extern.setTag(false);
        chapterRewardHolder = new TeamAddMoreViewHolder(this, binding.addChapterRewardStub);
        binding.contentGroup.setVisibility(View.INVISIBLE);
        loadBookDetail();
        textViewer.openBook(getBookId());
        setupTagList();
        bindObservers();
    }

    com.tormelin.reader.common.viewholder.TeamAddMoreViewHolder chapterRewardHolder;

    /**
     * Builds the right-hand panel once and installs it in the navigation bar. The batch entry and
     * the share button start hidden, and bindBookModule shows them only when the book supports
     * them.
     */
    private void initRightPanel() {
        if (rightPanel == null) {
            rightPanel = LayoutInflater.from(this).inflate(R.layout.book_detail_right_view_layout, null);
            promptText = rightPanel.findViewById(R.id.batch_dis);
            ViewUtils.setBackgroundDrawable(promptText, DrawableUtils.createRoundDrawable(this, ResourceExtractor.getColor5(com.fenberen.pay.base.R.color.main_color), DimenUtils.dpToPx(2.0f)));
            shareButton = rightPanel.findViewById(R.id.btn_share);
            batchGroup = rightPanel.findViewById(R.id.batch_rl);
            batchGroup.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            binding.navigationBar.setUpRightPanel(rightPanel);
        }
    }

    /**
     * A posted comment reloads the page data, and a successful reward reloads the reward section.
     * A share result counts only when more than 3000 ms passed since onPause. For example, a
     * return 5000 ms after leaving calls shareBook, while one after 1000 ms does not.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BookCommentActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            getViewModel(BookDetailViewModel.class).loadSimilarBooks(getBookId());
        }
        if (requestCode == RewardChapterActivity.rewardRequestCode && resultCode == Activity.RESULT_OK) {
            getViewModel(BookDetailViewModel.class).reloadTeamAddMore();
        }
        if (requestCode == ShareHelper.SHARE_REQUEST_CODE) {
            if (System.currentTimeMillis() - lastPauseTime > 3000) {
                getViewModel(BookDetailViewModel.class).shareBook();
            }
        }
    }

    /**
     * Clicks do nothing until a book module has loaded, because most branches need its book data.
     */
    @Override
    public void onClick(View v) {
        if (getViewModel(BookDetailViewModel.class).getBookModule().getValue() == null) return;
        BookDetailData bookData = getViewModel(BookDetailViewModel.class).getBookModule().getValue().book;

        switch (v.getId()) {
            case R.id.fans_group: {
                FansRankActivity.start(this, String.valueOf(bookData.bookId));
            }
            break;
            case R.id.reward_group:
            case R.id.add_chapter_group:
            case R.id.banner_group://banner 跳转
                if (v.getTag() instanceof String) {
                    executeNdAction((String) v.getTag());
                }
                break;
            // Resumes from the chapter saved in the local record. Without a record it starts from
            // the book's own index. reloadPage then fetches that chapter's page, which arrives in
            // onChaptersLoaded. The OK result is set at once, whatever the lookup returns.
            case R.id.read_now_tv: {
                showWait();
                if (bookData != null) {
                    DbExecutor.getInstance().queryBook(String.valueOf(bookData.bookId), new QueryCallback<BookRecord>() {
                        @Override
                        public void onComplete(BookRecord data) {
                            TimingTracker.mark();
                            ChapterViewModel viewModel = getViewModel(ChapterViewModel.class);
                            viewModel.setChapterIndex(data != null ? data.chapterIndex : Long.valueOf(bookData.index).intValue());
                            viewModel.reloadPage(String.valueOf(bookData.bookId));
                        }
                    });
                }
                //设置阅读标识
                setResult(Activity.RESULT_OK);
            }
            break;
            case R.id.update_time:
            // Opens the drawer and, once it is open, moves the chapter list to the latest chapter.
            // Without a drawer nothing happens.
            case R.id.last_chapter: {
                String bookId = String.valueOf(bookData.bookId);
                int latestChapterIndex = Long.valueOf(bookData.latestChapterIndex).intValue();
                if (pageHelper.hasDrawer()) {
                    pageHelper.openMenu(new Runnable() {
                        @Override
                        public void run() {
                            textViewer.setCurrentChapter(latestChapterIndex);
                        }
                    });
                }
            }
            break;
            // Opens the drawer at the chapter saved in the local record, or at 0 when none exists,
            // and refreshes the chapter list.
            case com.airbnb.lottie.R.id.content: {
                String bookId = String.valueOf(bookData.bookId);
                DbExecutor.getInstance().queryBook(bookId, new QueryCallback<BookRecord>() {
                    @Override
                    public void onComplete(BookRecord data) {
                        if (pageHelper.hasDrawer()) {
                            pageHelper.openMenu(new Runnable() {
                                @Override
                                public void run() {
                                    textViewer.setCurrentChapter(data == null ? 0 : data.chapterIndex);
                                    textViewer.refreshAdapter();
                                }
                            });
                        }
                    }
                });
                setResult(Activity.RESULT_OK);
            }
            break;
            // A dimmed icon means the book is already collected, so the tap is ignored. On success
            // the confirmation toast appears, and errors are shown as text.
            case R.id.add_shelf_im:
                if (v.getAlpha() != 1.0f) return;
                WeakReference<BookDetail2Activity> activityRef = new WeakReference<>(this);
                getViewModel(BookDetailViewModel.class).addToBookshelf(getBookId(), new ActionCallback() {
                    @Override
                    public void onSuccess() {
                        BookDetail2Activity activity = activityRef.get();
                        if (ActivityUtils.isInvalid(activity)) return;
                        activity.addToShelf();
                    }

                    @Override
                    public void onError(String errMsg) {
                        Toaster.postShortText(errMsg);
                    }
                });
                break;
            case R.id.show_book_comment: {
                //显示评论
                BookCommentActivity.start(this, String.valueOf(bookData.bookId));
            }
            break;
            case R.id.refresh_tv: {
                //重新加载
                getViewModel(BookDetailViewModel.class).loadBookCard();
            }
            break;
            // Runs the banner action with a handler, so a reply with what 10000 reloads the page
            // data.
            case R.id.svip_group: {
                if (v.getTag() instanceof String) {
                    this.svipHandler = new NdActionHandler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (msg.what == 10000) {
                                hasSvipReturned = true;
                                getViewModel(BookDetailViewModel.class).loadSimilarBooks(getBookId());
                            }
                        }
                    };
                    executeNdAction((String) v.getTag(), svipHandler);
                }
            }
            break;
            case R.id.to_comment: {
                //写评论
                CommentActivity.startComment(this, getBookId());
            }
            break;
        }
    }

    /**
     * Starts the load timing and the creation clock. pageHelper is assigned before super.onCreate,
     * because createContentView calls pageHelper.createDrawer. The book-change listener registered
     * here is removed in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TimingTracker.start();
        createTime = System.currentTimeMillis();
        pageHelper = new DrawerMenuController(this);
        super.onCreate(savedInstanceState);

        BookEventNotifier.addObserver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Used by onActivityResult to tell a share that really left the app from a quick return.
        lastPauseTime = System.currentTimeMillis();
    }

    /**
     * Reloads the book module on every resume, so returning from purchases or comments refreshes
     * the page. The create-to-resume duration is reported only once, guarded by isUpLoadTime.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getViewModel(BookDetailViewModel.class).loadBookModule();
        if (!isUpLoadTime) {
            isUpLoadTime = true;
            AnalyticsReporter.reportDuration(60000000L, 7,
                    System.currentTimeMillis() - createTime);
        }
    }

    /**
     * Releases the text controller, the drawer and the whole-book section. It also clears pending
     * svip messages and unregisters from book events before the base class is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (textViewer != null) {
            textViewer.onDestroy();
        }
        if (pageHelper != null) {
            pageHelper.release();
        }
        BookEventNotifier.removeObserver(this);

        if (svipHandler != null) {
            svipHandler.removeCallbacksAndMessages(null);
            svipHandler = null;
        }
        if (batchHelper != null) {
            batchHelper.release();
            batchHelper = null;
        }
        super.onDestroy();
    }

    @Override
    protected void reloadDataWhenError() {
        // The retry path shows the wait indicator and requests the page data again.
        showWait();
        getViewModel(BookDetailViewModel.class).loadSimilarBooks(getBookId());
    }

    /**
     * Inflates the page layout and builds the whole-book section and the market info group from
     * its views. It also creates the chapter controller, whose drawer menu is inflated from
     * book_category_stub. The layout is wrapped in the drawer at 0.6f. binding is bound to the
     * inner layout, while the drawer root is returned as the content view. Several images are
     * assigned in code after binding.
     */
    @Override
    public View createContentView() {
        WeakReference<BookDetail2Activity> bookDetailActivityRef = new WeakReference<>(this);
        View view = LayoutInflater.from(this).inflate(R.layout.act_book_detail_new_layout, null);
        BookChapterController.ChapterHolder holder = new BookChapterController.ChapterHolder() {

            @Override
            public View createMenuView(Context context) {
                return LayoutInflater.from(context).inflate(R.layout.book_category_stub, null);
            }
        };
        batchHelper = new WholeBookSection(this, (ViewStub) view.findViewById(R.id.whole_group_stub));
        batchHelper.setListener(new WholeBookSection.WholeBookListener() {
            @Override
            public void onSuccess() {

            }
        });
        marketInfoView = new DetailGroupsHolder(view.findViewById(R.id.market_info_group));
        //章节内容显示的控制器
        textViewer = new BookChapterController(this, holder, new BookChapterController.ReadDataListener() {
            @Override
            public void onChapterReady(ReadTarget bookData) {
                BookDetail2Activity bookDetail2Activity = bookDetailActivityRef.get();
                if (ActivityUtils.isInvalid(bookDetail2Activity)) return;
                bookDetail2Activity.refreshPage();
            }
        });
        View drawerView = pageHelper.createDrawer(view, holder, 0.6f);
        binding = ActBookDetailNewLayoutBinding.bind(view);

        binding.bookCoverBottomShadow.setImageResource(R.drawable.bookdetai_book_shadow);
        binding.svipGroup.setBackgroundResource(R.drawable.book_detail_vip_shadow_bg);
        binding.bookSvipGroup.setBackgroundResource(R.drawable.book_detail_svip_bg);
        binding.svipIcon.setImageResource(R.drawable.book_detail_svip_icon);
        binding.svipBtnOpen.setBackgroundResource(R.drawable.svip_btn_open_bg);
        binding.extern.setImageResource(R.drawable.book_detail_extern);
        return drawerView;
    }

    @Override
    public String getPageId() {
        return "10006";
    }

    @Override
    protected boolean useCheckNet() {
        return true;
    }

    /**
     * Holds the views of one similar-book tile and fills them from a SimpleBookData.
     */
    public static class SimilarBookHolder {
        RoundedImageView coverImage;
        View itemView;
        TextView nameText, authorText;

        public SimilarBookHolder(View itemView) {
            this.coverImage = itemView.findViewById(R.id.img);
            this.nameText = itemView.findViewById(R.id.book_name);
            this.authorText = itemView.findViewById(R.id.same_author);
            this.itemView = itemView;
            // 加载的时候需要重新设置高度
            this.coverImage.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        int localWidth = coverImage.getMeasuredWidth();
                        if (localWidth > 0) {
                            coverImage.getLayoutParams().height = (int) (localWidth / 70.0f * 94);
                            coverImage.requestLayout();
                        }
                    } catch (Throwable throwable) {
                    }
                }
            });

            // The same-author badge uses a left-to-right gradient. By GradientDrawable's corner
            // order, the top-left and bottom-right corners are rounded by 3 dp and the other two
            // stay square.
            int radius = DimenUtils.dpToPx(3.0f);
            int[] color = {Color.parseColor("#ff8f3d"), Color.parseColor("#ff6541")};
            GradientDrawable drawable = DrawableUtils.createGradientDrawable(itemView.getContext(), color, GradientDrawable.Orientation.LEFT_RIGHT,
                    new float[]{radius, radius, 0, 0,
                            radius, radius, 0, 0});
            ViewUtils.setBackgroundDrawable(authorText, drawable);
        }

        /**
         * A null item makes the tile INVISIBLE, so it keeps its space. Otherwise the book id is
         * stored as the tile's tag for the click listener, and the same-author badge is shown only
         * for same-author books.
         */
        public void bind(SimpleBookData data) {
            if (data != null) {
                authorText.setVisibility(data.isSameAuthor ? View.VISIBLE : View.GONE);
                this.itemView.setTag(String.valueOf(data.bookId));
                this.nameText.setText(data.name);
                ImageLoader.getInstance().pullForImageView(data.cover, com.fenberen.pay.base.R.drawable.default_book_cover, coverImage);
                this.itemView.setVisibility(View.VISIBLE);
            } else {
                this.itemView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
