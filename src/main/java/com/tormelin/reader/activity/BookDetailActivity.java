/*
 * Shows one book's detail page: a header with cover, intro, ads, VIP banner and fan ranking, above
 * a paged comment list, plus bottom buttons for the shelf, reading and batch or full-book
 * purchase. initView registers observers on BookDetailViewModel and ContentViewModel LiveData and
 * then starts the loads, so every screen update arrives through those observers. The book observer
 * builds the header and first comment page, while the content observers turn chapter, purchase and
 * read events into dialogs or a jump to the reader. The fields headerView, needsRefresh and the
 * dialog references are shared between observers and click handlers and decide whether views are
 * rebuilt or reused.
 */
package com.tormelin.reader.activity;

import android.app.Activity;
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Observer;

import com.tormelin.advertise.AdEvent;
import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.analytics.Analytics;
import com.tormelin.beandata.batchchapter.Response_40079;
import com.tormelin.beandata.batchchapter.Response_40080;
import com.tormelin.beandata.book.BookDetailData;
import com.tormelin.beandata.book.BookModule;
import com.tormelin.beandata.book.FansBar;
import com.tormelin.beandata.book.FansRankResponse;
import com.tormelin.beandata.book.VipBanner;
import com.tormelin.beandata.comment.CommentData;
import com.tormelin.beandata.readend.Response_40026_AdInfo;
import com.tormelin.beandata.readend.Response_40026_Banner;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.ChapterPanel;
import com.tormelin.bookread.text.CategoryPanel;
import com.tormelin.common.BookShelfUtil;
import com.tormelin.common.data.ChapterBuyTipData;
import com.tormelin.common.data.ChaptersWrapper;
import com.tormelin.common.data.FullBookData;
import com.tormelin.commonlib.ad.NdActionTools;
import com.tormelin.commonlib.callback.BaseAdListener;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.db.execute.QueryCallback;
import com.tormelin.commonlib.db.dao.ReadRecordDao;
import com.tormelin.commonlib.db.entry.ReadRecord;
import imageloader.ImageLoader;
import com.tormelin.commonlib.model.ChapterItem;
import com.tormelin.commonlib.smiley.Smileyhelper;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.UserHeadView;
import com.tormelin.content.ContentReadActivity;
import com.tormelin.content.dialog.BatchBuyDialog;
import com.tormelin.content.dialog.BuyTipDialog;
import com.tormelin.content.response.ContentResponse;
import com.tormelin.content.viewmodel.ContentViewModel;
import com.tormelin.reader.adapter.CommentAdapter;
import com.tormelin.reader.common.CommentInterceptor;
import com.tormelin.reader.dialog.BatchPurchaseDialog;
import com.tormelin.reader.glideimageload.GlideLoader;
import com.tormelin.reader.viewmodel.BookDetailViewModel;
import com.tormelin.reader.viewmodel.LoadCallback;
import com.tormelin.reader.viewmodel.UserViewModel;
import com.tormelin.reader.pay.RechargeActivity;
import com.tormelin.reader.view.listener.HeaderScrollListener;
import com.jr.cdxs.ereader.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import reader.changdu.com.reader.databinding.ActBookDeatilLayoutBinding;

public class BookDetailActivity extends BaseViewModelActivity<ActBookDeatilLayoutBinding> implements View.OnClickListener {
    /**
     * Intent key for the book id; the start helpers write it and nearly every handler reads it
     * back with getStringExtra.
     */
    private static String EXTRA_BOOK_ID = "bookid";

    //直接定位到评论区
    private static String EXTRA_SRC_COMMENT = "srcoolComment";

    @Override
    protected boolean useCheckNet() {
        return true;
    }

    /**
     * Wraps the main layout with a side catalog; canOpen decides whether chapter clicks open this
     * panel or start ContentReadActivity directly.
     */
    CategoryPanel categoryPanel;
    /**
     * Fills the catalog panel with the chapter list; picking a chapter only closes the panel.
     */
    ChapterPanel chapterJumper;

    /**
     * Full-book purchase dialog, created lazily by showBuyDialog, reused afterwards and dismissed
     * when a chapter finishes loading.
     */
    BatchBuyDialog buyDialog;
    /**
     * Batch purchase dialog; it is replaced by a new instance on every batch info update and
     * cleared on recharge.
     */
    BatchPurchaseDialog batchDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        com.tormelin.monitor.LaunchMonitor.onDetailCreate();
        // Built before super.onCreate because createContentView dereferences categoryPanel.
        categoryPanel = new CategoryPanel(BookDetailActivity.this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createContentView() {
        // Inflated without a parent; categoryPanel.attach places it and the catalog view together.
        View catalogView = LayoutInflater.from(this).inflate(R.layout.act_book_deatil_layout, null, false);
        View chapterJumperView = LayoutInflater.from(this).inflate(R.layout.book_category, null, false);

        // The selected item is not used here; the panel itself is expected to handle navigation,
        // and this listener only closes the side panel.
        chapterJumper = new ChapterPanel(this, chapterJumperView, new ChapterPanel.Listener() {
            @Override
            public void onChapterClick(ChapterItem item) {
                categoryPanel.close();
            }
        });

        // The view returned by attach, not catalogView, becomes the activity content, so the side
        // panel sits around the detail page.
        View out = categoryPanel.attach(catalogView, chapterJumperView, 0.6f);
        return out;
    }

    @Override
    public void initView() {
        // The wait indicator stays up until the book module is bound, a chapter opens, or the
        // content loading flag turns false.
        showWait();

        scrollListener.setScrollCallback(new HeaderScrollListener.ScrollCallback() {
            @Override
            public void onScrollY(int scrollPosition) {
                if (headerView != null) {
                    float progress = 0;
                    // Scroll offset over header height sets the navigation bar opacity; e.g. 200px
                    // scrolled on a 400px header gives 0.5. Past the header the ratio exceeds 1
                    // and the bar is left at its last value; a zero height yields NaN or infinity,
                    // which also skips the update.
                    progress = (float) scrollPosition / headerView.getMeasuredHeight();
                    if (progress <= 1.0f) {
                        binding.navigationBar.updateOpaque(progress, true);
                    }
                }
            }
        });

        binding.commentList.setOnScrollListener(scrollListener);
        // The bar starts fully transparent so the header shows through.
        binding.navigationBar.updateOpaque(0, true);
        // Only load-more is enabled; there is no pull-to-refresh and no overscroll bounce.
        binding.refreshGroup.setEnableAutoLoadMore(true);
        binding.refreshGroup.setEnableRefresh(false);
        binding.refreshGroup.setEnableOverScrollBounce(false);
        binding.refreshGroup.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // New pages arrive through the getComments observer, which appends them when
                // isLoadMore is true.
                getViewModel(BookDetailViewModel.class).loadMoreComments();
            }
        });
        commentAdapter = new CommentAdapter(this);
        // Captured by every listener below; it is null if the intent lacks the extra.
        String bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
        commentAdapter.setListener(new CommentAdapter.Listener() {
            @Override
            public void onItemClick(CommentAdapter.ViewHolder holder, CommentData data) {
                CommentDetailActivity.start(BookDetailActivity.this, bookId, String.valueOf(data.CommentId));
            }

            @Override
            public void onContentClick(CommentAdapter.ViewHolder holder, CommentData data) {
                CommentDetailActivity.start(BookDetailActivity.this, bookId, String.valueOf(data.CommentId));
            }

            @Override
            public void onSupportClick(CommentAdapter.ViewHolder holder, CommentData data) {
                // On success the like state is flipped locally and the count moves by one, e.g.
                // SupportNum 10 with HasSupport false becomes 11 and true; errors leave the row
                // unchanged.
                getViewModel(BookDetailViewModel.class).supportComment(data, new LoadCallback() {
                    @Override
                    public void onSuccess() {
                        data.HasSupport = !data.HasSupport;
                        int offset = data.HasSupport ? 1 : -1;
                        data.SupportNum += offset;
                        holder.updateSupport(data);
                    }

                    @Override
                    public void onError(String text) {

                    }
                });
            }
        });
        BookDetailViewModel viewModel = getViewModel(BookDetailViewModel.class);
        viewModel.getBookModule().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                bindBook((BookModule) o);
            }

            // Runs on every book module emission, including reloads after a VIP action, so most
            // steps check existing state before building views.
            private void bindBook(BookModule module) {
                com.tormelin.monitor.LaunchMonitor.onDetailLoaded();

                // A null module changes nothing, so the wait indicator stays visible.
                if (module != null) {
                    ContentViewModel contentVM = getViewModel(ContentViewModel.class);
                    contentVM.setBookInfo(module.book.name, module.book.author, module.book.cover);

                    // needsRefresh is set by the VIP banner action; the old header and comments
                    // are discarded so the header below is rebuilt from the fresh module.
                    if (needsRefresh) {
                        getViewModel(BookDetailViewModel.class).reloadComments();
                        binding.commentList.removeHeaderView(headerView);
                        commentAdapter.clear();
                        headerView = null;
                        needsRefresh = false;
                    }

                    // The share icon is created only when a share link exists; otherwise any icon
                    // from an earlier emission is kept.
                    if (!TextUtils.isEmpty(module.book.bookShareLink)) {
                        ImageView view = new ImageView(getContext());
                        view.setImageDrawable(ResourceExtractor.getDrawable4(R.drawable.book_detail_share));
                        shareView = view;
                    }

                    if (shareView != null) {
                        shareView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Shares the link as plain text through the system share sheet.
                                com.tormelin.reader.share.system.ShareBuilder.from(BookDetailActivity.this).setContentType("text/plain").setTextContent(module.book.bookShareLink).build().shareBySystem();
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            }
                        });
                        binding.navigationBar.setUpRightPanel(shareView);
                    }

                    // The header is built once per refresh cycle and added before setAdapter,
                    // which older ListView versions require.
                    if (headerView == null) {
                        headerView = createHeaderView(module.book, module.adsbanner, module.advlist, module.commentCount, module.vipBanner, module.fansBar);
                        binding.commentList.addHeaderView(headerView, null, true);
                        binding.commentList.setHeaderDividersEnabled(false);
                        binding.commentList.setAdapter(commentAdapter);
                    }

                    // With no comments, load-more is disabled and one empty CommentData is
                    // inserted so the adapter renders a single placeholder row, followed by an
                    // empty footer view.
                    if (module.commentList == null || module.commentList.isEmpty()) {
                        binding.refreshGroup.setEnableLoadMore(false);
                        module.commentList = new ArrayList<>();
                        module.commentList.add(new CommentData());
                        binding.commentList.addFooterView(new View(BookDetailActivity.this));
                        binding.commentList.setFooterDividersEnabled(false);
                    }

                    // Data is set only while the adapter is empty so a later module emission does
                    // not overwrite comments already paged in.
                    if (commentAdapter.getCount() < 1) {
                        commentAdapter.setData(module.commentList);
                    }
                    if (getIntent().getBooleanExtra(EXTRA_SRC_COMMENT, false)) {
                        // Position 0 is the header, so position 1 is the first comment, placed
                        // 90dp below the top.
                        binding.commentList.smoothScrollToPositionFromTop(1, DimenUtils.dpToPx(90));
                    }
                    // When the book reports more than 5 comments, the next page is requested at
                    // once.
                    if (module.commentCount > 5) {
                        viewModel.loadMoreComments();
                    }
                    if (module.book != null) {
                        binding.batchTip.setVisibility(TextUtils.isEmpty(module.book.prompt) ? View.GONE : View.VISIBLE);
                        binding.batchTip.setText(module.book.prompt);
                        // isMulti 0 hides the batch button; any other value shows it, and
                        // onViewClicked acts on 1 and 2.
                        if (module.book.isMulti == 0) {
                            binding.batchBuyRl.setVisibility(View.GONE);
                        } else {
                            binding.batchBuyRl.setVisibility(View.VISIBLE);
                        }
                    }
                    hideWait();
                }
            }
        });
        // The detail data and the catalog panel's chapter list are loaded in parallel for the same
        // id.
        viewModel.loadBook(bookId);
        chapterJumper.loadBook(bookId);

        viewModel.getComments().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                bindComments((List<CommentData>) o);
            }

            private void bindComments(List<CommentData> data) {
                // The view model's load-more flag decides between appending a page and replacing
                // the whole list.
                if (getViewModel(BookDetailViewModel.class).isLoadMore()) {
                    commentAdapter.addData(data);
                } else {
                    commentAdapter.setData(data);
                }
                // The spinner is always stopped; a null or empty page then marks the list as
                // exhausted until resetNoMoreData is called in onActivityResult.
                binding.refreshGroup.finishLoadMore();
                if (data == null || data.isEmpty()) {
                    binding.refreshGroup.finishLoadMoreWithNoMoreData();
                }
            }
        });

        viewModel.getCommentCount().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                bindCount((Integer) o);
            }

            private void bindCount(Integer count) {
                // Before the header exists the count is dropped; createHeaderView sets it from the
                // module instead.
                if (headerView != null) {
                    TextView headerCommentTV = (TextView) headerView.findViewById(R.id.comment_count);
                    headerCommentTV.setText(getString(com.fenberen.pay.base.R.string.comment_count, count));
                }
            }
        });

        ContentViewModel contentViewModel = getViewModel(ContentViewModel.class);
        contentViewModel.getChapters().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                bindChapters((ChaptersWrapper) o);
            }

            // Picks the chapter to open from the page of chapters that ContentViewModel loaded
            // around the current chapter index.
            private void bindChapters(ChaptersWrapper wrapper) {
                try {
                    ContentResponse.PandaChapterInfoForBinary bookChapter = null;
                    ContentViewModel contentVM = getViewModel(ContentViewModel.class);
                    int chapterIndex = contentVM.getChapterIndex();
                    // The latest chapter maps to the last entry of the page; any other index maps
                    // to its offset within its page, e.g. with a page size of 50, index 123 gives
                    // offset 23.
                    if (chapterIndex == getViewModel(BookDetailViewModel.class).getBookModule().getValue().book.latestChapterIndex) {
                        bookChapter = wrapper.chapters.get(wrapper.chapters.size() - 1);
                    } else {
                        int offset = chapterIndex % ContentViewModel.PAGE_SIZE;
                        bookChapter = wrapper.chapters.get(offset);
                    }

                    // Without bookData the chapter is loaded straight away; with it the chapter
                    // and index are attached and the full-book purchase dialog is shown.
                    if (wrapper.bookData == null) {
                        contentVM.loadChapter(bookChapter, chapterIndex);
                    } else {
                        wrapper.bookData.chapter = bookChapter;
                        wrapper.bookData.chapterIndex = chapterIndex;
                        showBuyDialog(wrapper.bookData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        contentViewModel.getBuyTip().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                bindBuyTip((ChapterBuyTipData) o);
            }

            private void bindBuyTip(ChapterBuyTipData data) {
                // The tip dialog and its listener are created once; later tips only replace its
                // data.
                if (buyTipDialog == null) {
                    buyTipDialog = new BuyTipDialog(BookDetailActivity.this);
                    buyTipDialog.setListener(new BuyTipDialog.Listener() {
                        @Override
                        public void onChapterBought(ChapterBuyTipData data, boolean paySucceed) {
                            // After a purchase the chapter is opened with the current content
                            // response; the shelf entry is updated only when payment really
                            // succeeded.
                            getViewModel(ContentViewModel.class).openChapter(data.chapter,
                                    getViewModel(ContentViewModel.class).getContentResponse().getValue(),
                                    data.filePath, data.chapterIndex);
                            if (paySucceed) {
                                BookShelfUtil.updateBook(bookId);
                            }
                        }

                        @Override
                        public void onBuyChapter(String url, ChapterBuyTipData data) {
                            getViewModel(ContentViewModel.class).buyChapter(url, data, null);
                        }
                    });
                }
                buyTipDialog.setData(data);
                buyTipDialog.showDialog();
            }
        });

        contentViewModel.getReadChapter().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                bindReadChapter((ChapterItem) o);
            }

            // A loaded chapter ends the purchase flow: wait and full-book dialog go away, then the
            // screen either closes in comment mode or opens the text reader.
            private void bindReadChapter(ChapterItem item) {
                hideWait();
                if (buyDialog != null) {
                    buyDialog.dismiss();
                }
                if (getIntent().getBooleanExtra(EXTRA_SRC_COMMENT, false)) {
                    finish();
                } else {
                    TextViewerActivity.start(BookDetailActivity.this, item, false);
                }
            }
        });

        contentViewModel.getMultiInfo().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                bindMultiInfo((ArrayList<ContentResponse.MulityWMLInfo>) o);
            }

            private void bindMultiInfo(ArrayList<ContentResponse.MulityWMLInfo> value) {
                // Multi-purchase options are dropped if no tip dialog has been created yet.
                if (buyTipDialog != null) buyTipDialog.setMultiInfo(value);
            }
        });

        viewModel.getShelfState().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                bindShelfState((Boolean) o);
            }

            private void bindShelfState(Boolean inShelf) {
                // The selected state and both button labels follow shelf membership, e.g. in shelf
                // shows the existing-shelf text and continue-read.
                binding.addShelfTv.setSelected(inShelf);
                binding.addShelfTv.setText(inShelf ? getString(com.fenberen.pay.base.R.string.exist_book_shelf) : getString(com.fenberen.pay.base.R.string.add_book_shelf));
                binding.readNowTv.setText(inShelf ? getString(com.fenberen.pay.base.R.string.continue_read) : getString(com.fenberen.pay.base.R.string.read_now));
            }
        });

        contentViewModel.getFullBook().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                bindFullBook((FullBookData) o);
            }

            private void bindFullBook(FullBookData data) {
                // The full-book purchase request opens the shared full-book dialog.
                showBuyDialog(data);
            }
        });

        // Loading the book into ContentViewModel lets later startRead and purchase calls work on
        // the same book.
        contentViewModel.loadBook(bookId);

        viewModel.getBatchInfo().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                bindBatch((Response_40079) o);
            }

            // Null batch data is ignored; otherwise any previous dialog is dismissed and a fresh
            // one is shown, filled and wired.
            private void bindBatch(Response_40079 data) {
                if (data == null) {
                    return;
                }
                if (batchDialog != null) {
                    batchDialog.dismiss();
                }
                batchDialog = new BatchPurchaseDialog(BookDetailActivity.this);
                batchDialog.showDialog();
                batchDialog.setData(data);
                batchDialog.setListener(new BatchPurchaseDialog.Listener() {
                    @Override
                    public void onSelect(int code) {
                        // Selecting an option asks the view model for details, which come back
                        // through the getBatchDetail observer.
                        getViewModel(BookDetailViewModel.class).selectBatch(code);
                    }

                    @Override
                    public void onBuy(int code) {
                        // The wait stays up until the getBuyResult observer receives the order
                        // result.
                        showWait();
                        getViewModel(BookDetailViewModel.class).buyBatch(code);
                    }

                    @Override
                    public void onRecharge() {
                        // The dialog is dropped when leaving for recharge, so a later batch info
                        // builds a new one.
                        RechargeActivity.start(BookDetailActivity.this);
                        if (batchDialog != null) {
                            batchDialog.dismiss();
                            batchDialog = null;
                        }
                    }

                    @Override
                    public void onRequest(int code) {
                        getViewModel(BookDetailViewModel.class).requestBatch(bookId, code);
                    }
                });
            }
        });

        viewModel.getBatchDetail().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                bindBatchResult((Response_40080) o);
            }

            private void bindBatchResult(Response_40080 result) {
                if (batchDialog != null) {
                    batchDialog.updateDetail(result);
                }
            }
        });

        viewModel.getBuyResult().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                bindPayResult((String) o);
            }

            // A non-empty order id means the batch purchase succeeded, so the read button is
            // clicked programmatically to start reading and the dialog closes; an empty id only
            // hides the wait.
            private void bindPayResult(String orderId) {
                hideWait();
                if (!TextUtils.isEmpty(orderId)) {
                    if (binding != null) {
                        binding.readNowTv.performClick();
                    }
                    if (batchDialog != null) {
                        batchDialog.dismiss();
                    }
                }
            }
        });
        contentViewModel.getLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isShow) {
                bindLoading(isShow);
            }

            private void bindLoading(Boolean isShow) {
                // Only a false value is acted on; showing the wait is done by the callers that
                // start work.
                if (!isShow) {
                    hideWait();
                }
            }
        });
        // The batch tip gets a rounded red background with 6dp corners and 4dp horizontal padding.
        GradientDrawable bg = DrawableUtils.createRoundDrawable(this, Color.parseColor("#e05e51"), DimenUtils.dpToPx(6));
        ViewCompat.setBackground(binding.batchTip, bg);
        binding.batchTip.setPadding(DimenUtils.dpToPx(4), 0, DimenUtils.dpToPx(4), 0);
        // Bottom bar controls go to onViewClicked, while header views created in createHeaderView
        // go to onClick.
        binding.addShelfTv.setOnClickListener(this::onViewClicked);
        binding.readNowTv.setOnClickListener(this::onViewClicked);
        binding.addShelfRl.setOnClickListener(this::onViewClicked);
        binding.batchBuyRl.setOnClickListener(this::onViewClicked);
    }

    /**
     * Data and user data are bound only when the dialog is first created; later calls show the
     * existing instance.
     */
    private void showBuyDialog(FullBookData data) {
        if (buyDialog == null) {
            buyDialog = new BatchBuyDialog(this);
            buyDialog.setData(data);
            buyDialog.setUserData(getViewModel(UserViewModel.class).getUserData().getValue());
            buyDialog.setListener(new BatchBuyDialog.Listener() {

                @Override
                public void onRecharge() {
                    RechargeActivity.start(BookDetailActivity.this);
                }

                @Override
                public void onBuy(FullBookData fullBookData) {
                    // On success the purchased chapter is loaded, which reaches the getReadChapter
                    // observer and opens the reader; on error the message is toasted.
                    getViewModel(ContentViewModel.class).buyFullBook(fullBookData, new ContentViewModel.Callback() {
                        @Override
                        public void onSuccess(FullBookData data) {
                            getViewModel(ContentViewModel.class).loadChapter(data.chapter, data.chapterIndex);
                        }

                        @Override
                        public void onError(String msg) {
                            Toaster.showShort(msg);
                        }
                    });
                }
            });
        }

        // Guards against showing the same dialog twice when several events arrive.
        if (!buyDialog.isShowing()) {
            buyDialog.showDialog();
        }
    }

    /**
     * Set by the VIP banner action and cleared in bindBook after the header and comments are
     * reset.
     */
    private boolean needsRefresh = false;

    @Override
    protected void onResume() {
        super.onResume();
        BookDetailViewModel viewModel = getViewModel(BookDetailViewModel.class);
        // Refreshes the shelf state on every return, since the book may have been shelved from
        // another screen.
        viewModel.refreshShelfState();
    }

    BuyTipDialog buyTipDialog = null;
    private View shareView;
    private CommentAdapter commentAdapter;
    /**
     * Created at field initialisation so it exists before initView assigns its callback.
     */
    HeaderScrollListener scrollListener = new HeaderScrollListener();
    /**
     * Null means the next book emission must build and add a new header.
     */
    private View headerView;

    @Override
    public int getLayoutId() {
        // Returns 0; the layout is inflated in createContentView instead.
        return 0;
    }

    /**
     * Builds the list header from the book detail and decides visibility for ads, VIP banner,
     * corner mask and the fans section; click targets route to onClick, some carrying URLs in
     * their tags.
     */
    private View createHeaderView(BookDetailData detailData, Response_40026_Banner adsInfo, ArrayList<Response_40026_AdInfo> advInfos, int count, VipBanner vipBanner, FansBar fansBar) {
        View view = LayoutInflater.from(this).inflate(R.layout.book_detail_top_layout, null, false);
        ImageView coverImg = (ImageView) view.findViewById(R.id.cover);
        TextView bookName = (TextView) view.findViewById(R.id.book_name);
        TextView author = (TextView) view.findViewById(R.id.author);
        TextView type = (TextView) view.findViewById(R.id.type);
        TextView numCount = (TextView) view.findViewById(R.id.num_count);
        TextView introduce = (TextView) view.findViewById(R.id.introduce);
        TextView lastChapter = (TextView) view.findViewById(R.id.last_chapter);
        TextView score = (TextView) view.findViewById(R.id.score);
        TextView updateTime = (TextView) view.findViewById(R.id.update_time);
        TextView commentTV = (TextView) view.findViewById(R.id.comment_count);
        TextView showMore = (TextView) view.findViewById(com.appsflyer.R.id.content);
        RatingBar rating = (RatingBar) view.findViewById(R.id.rating);
        ImageView extern = (ImageView) view.findViewById(R.id.extern);
        // The tag holds the expand state, false meaning collapsed, and the toggle listener flips
        // it.
        extern.setTag(false);
        ConstraintLayout introduceGroup = (ConstraintLayout) view.findViewById(R.id.introduce_group);
        ConstraintLayout headerLayout = (ConstraintLayout) view.findViewById(R.id.book_detail_cl);
        GlideLoader glideLoader = new GlideLoader();
        glideLoader.pullForImageView(detailData.cover, R.drawable.default_book_cover, coverImg);
        // The blurred cover serves as the header background.
        glideLoader.pullForViewBgWithBlur(detailData.cover, 50, headerLayout);
        updateTime.setText(detailData.update);
        bookName.setText(detailData.name);
        author.setText(getString(com.fenberen.pay.base.R.string.book_detail_author, detailData.author));
        numCount.setText(getString(com.fenberen.pay.base.R.string.book_detail_num_count, detailData.wordCount));
        introduce.setText(detailData.introduce);
        lastChapter.setText(detailData.latestChapter);
        commentTV.setText(getString(com.fenberen.pay.base.R.string.comment_count, count));
        score.setText(getString(com.fenberen.pay.base.R.string.book_detail_score, detailData.score));
        type.setText(getString(com.fenberen.pay.base.R.string.book_detail_type, detailData.category));

        // A null or non-numeric score throws and is caught, leaving the rating bar at its default.
        try {
            rating.setRating(Float.valueOf(detailData.score));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        showMore.setOnClickListener(this);
        lastChapter.setOnClickListener(this);
        updateTime.setOnClickListener(this);
        View toComment = view.findViewById(R.id.to_comment);
        toComment.setOnClickListener(this);
        // In comment mode the content block is hidden so the comments sit closer to the top.
        if (getIntent().getBooleanExtra(EXTRA_SRC_COMMENT, false)) view.findViewById(R.id.content_ll).setVisibility(View.GONE);
        // The intro is measured off-screen at screen width minus 26dp, e.g. 1080px at density 3
        // gives 1002px, to count its lines; at 3 lines or fewer the expand arrow is hidden and no
        // toggle is attached.
        int conentWidth = DimenUtils.dpToPx(26);
        conentWidth = getResources().getDisplayMetrics().widthPixels - conentWidth;
        StaticLayout staticLayout = new StaticLayout(detailData.introduce, introduce.getPaint(), conentWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, false);
        int lines = staticLayout.getLineCount();
        int maxLines = 3;
        if (maxLines >= lines) {
            view.findViewById(R.id.extern).setVisibility(View.GONE);
        } else {
            // Toggling expands to unlimited lines or collapses back to 3, swapping the arrow icon
            // and the tag.
            introduceGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = extern.getTag();
                    if (tag instanceof Boolean) {
                        boolean hasExpand = (boolean) tag;
                        if (!hasExpand) {
                            introduce.setMaxLines(Integer.MAX_VALUE);
                            extern.setImageResource(R.drawable.book_detail_extern2);
                        } else {
                            introduce.setMaxLines(maxLines);
                            extern.setImageResource(R.drawable.book_detail_extern);
                        }
                        extern.setTag(!hasExpand);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        ViewGroup adGroup = (ViewGroup) view.findViewById(R.id.ad_group);
        ImageView adImg = (ImageView) view.findViewById(R.id.banner);
        // Ad choice: a banner image with URL wins, otherwise the SDK ad list is tried, otherwise
        // the ad area is hidden.
        if (adsInfo != null && !TextUtils.isEmpty(adsInfo.imgUrl)) {
            adGroup.setVisibility(View.VISIBLE);
            glideLoader.pullForImageView(adsInfo.imgUrl, adImg);
            adImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    executeNdAction(adsInfo.jumpUrl);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else if (advInfos != null && advInfos.size() > 0) {
            // Each server ad entry is converted to the SDK type, id and display type that
            // NdActionTools expects.
            ArrayList<NdActionTools.GdsInfo> adv_gds = new ArrayList<>();
            for (Response_40026_AdInfo temp : advInfos) {
                NdActionTools.GdsInfo advGds = new NdActionTools.GdsInfo();
                advGds.sdkType = com.tormelin.commonlib.ad.AdConverter.toSdkType(temp.gdsType);
                advGds.id = temp.gdsId;
                advGds.adType = com.tormelin.commonlib.ad.AdConverter.toAdType(temp.gdsShowType);
                adv_gds.add(advGds);
            }
            NdActionTools.loadStrategyGds(adGroup, adv_gds,
                    null, 0,
                    new AdListener() {
                        @Override
                        public void onAdLoaded(AdSdkType type, AdType adType, String page, String id) {
                            // The ad area becomes visible only once an ad has actually loaded.
                            adGroup.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAdEvent(AdEvent event) {

                        }

                        @Override
                        public void onAdShown(AdSdkType type, AdType adType, String page, String id) {

                        }

                        @Override
                        public void onAdClicked(AdSdkType type, AdType adType, String page, String id) {

                        }
                    });
        } else {
            adGroup.setVisibility(View.GONE);
        }

        TextView vipbannerTV = (TextView) view.findViewById(R.id.changxiangvip_banner_tv);
        // The VIP banner is shown only to non-VIP users when both title and action exist; the
        // action string travels in the tag for onClick.
        if (vipBanner != null &&
                !vipBanner.isVip &&
                !TextUtils.isEmpty(vipBanner.title) &&
                !TextUtils.isEmpty(vipBanner.ndaction)) {
            vipbannerTV.setVisibility(View.VISIBLE);
            vipbannerTV.setText(vipBanner.title);
            vipbannerTV.setTag(vipBanner.ndaction);
            vipbannerTV.setOnClickListener(this);
        }

        ImageView bookCorner = (ImageView) view.findViewById(R.id.book_corner);
        // An empty mask URL hides the corner badge; otherwise it is loaded and shown.
        if (TextUtils.isEmpty(detailData.maskImg)) {
            bookCorner.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().pullForImageView(detailData.maskImg, bookCorner);
            bookCorner.setVisibility(View.VISIBLE);
        }

        // 排行榜
        View fansGroup = view.findViewById(R.id.fans_group);
        UserHeadView[] fans = new UserHeadView[]{
                (UserHeadView) view.findViewById(R.id.fans_1),
                (UserHeadView) view.findViewById(R.id.fans_2),
                (UserHeadView) view.findViewById(R.id.fans_3)
        };
        // Without fan data the whole fans section is hidden.
        if (fansBar != null) {
            fansGroup.setOnClickListener(this);

            //内容： 头像（最多显示三位最高排名的用户，无则默认为空）
            fansGroup.setVisibility(View.VISIBLE);
            List<FansRankResponse> topFansRank = fansBar.topFansRank;
            // Up to three avatars are filled in rank order; e.g. two fans show slots 0 and 1 and
            // hide slot 2, and a null list hides all three.
            for (int i = 0; i < 3; i++) {
                UserHeadView userHeadView = fans[i];
                if (topFansRank==null) {
                    userHeadView.setVisibility(View.GONE);
                }
                else if (topFansRank.size() > i) {
                    FansRankResponse fansRankResponse = topFansRank.get(i);
                    userHeadView.setVisibility(View.VISIBLE);
                    userHeadView.setHeadUrl(fansRankResponse.headImg);
                    userHeadView.setHeadFrame(false, fansRankResponse.headFrameImg);
                } else {
                    userHeadView.setVisibility(View.GONE);
                }
            }
            //送礼
            View giftGroup = view.findViewById(R.id.reward_group);
            // The reward URL is stored in the tag and executed by onClick; an empty URL hides the
            // entry.
            if (TextUtils.isEmpty(fansBar.RewardUrl)){
                giftGroup.setVisibility(View.GONE);
            } else {
                giftGroup.setVisibility(View.VISIBLE);
                giftGroup.setOnClickListener(this);
                giftGroup.setTag(fansBar.RewardUrl);
            }
            //追更
            View chaseUpdateGroup = view.findViewById(R.id.add_chapter_group);
            // Same tag pattern as the reward entry, using the add-more URL.
            if (TextUtils.isEmpty(fansBar.AddMoreUrl)) {
                chaseUpdateGroup.setVisibility(View.GONE);
            } else {
                chaseUpdateGroup.setVisibility(View.VISIBLE);
                chaseUpdateGroup.setOnClickListener(this);
                chaseUpdateGroup.setTag(fansBar.AddMoreUrl);
            }
        } else {
            fansGroup.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Handles bottom bar buttons; repeated clicks on the same id within 1500ms are dropped but
     * still tracked.
     */
    public void onViewClicked(View view) {
        if (!ClickUtils.isClickAllowed(view.getId(), 1500)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        switch (view.getId()) {
            case R.id.add_shelf_tv:
            case R.id.add_shelf_rl:
                Analytics.onEventWithExtra("click", "20000000", "90010300", getIntent().getStringExtra(EXTRA_BOOK_ID));
                // The toast view is shown on success and the error text on failure; shelf state
                // itself is refreshed via the view model.
                getViewModel(BookDetailViewModel.class).addToShelf(getIntent().getStringExtra(EXTRA_BOOK_ID), new LoadCallback() {
                    @Override
                    public void onSuccess() {
                        Toaster.showShortView(View.inflate(BookDetailActivity.this, R.layout.add_book_shelf_layout, null));
                    }

                    @Override
                    public void onError(String error) {
                        Toaster.showShort(error);
                    }
                });
                break;
            case R.id.read_now_tv:
                // The wait is hidden later by the read-chapter or loading observers.
                showWait();
                BookModule module = getViewModel(BookDetailViewModel.class).getBookModule().getValue();
                if (module != null) {
                    BookDetailData bookDetail = module.book;
                    if (bookDetail != null) {
                        Analytics.onEvent("click", String.valueOf(bookDetail.bookId), "90010200");
                        // The reading record is queried asynchronously; its chapter index wins,
                        // otherwise the book's default index is used, and startRead then drives
                        // the chapter and purchase observers.
                        ReadRecordDao.getInstance().queryRecord(String.valueOf(bookDetail.bookId), new QueryCallback() {
                            @Override
                            public void onComplete(Object result) {
                                bindEntry((ReadRecord) result);
                            }

                            private void bindEntry(ReadRecord entry) {
                                com.tormelin.monitor.LaunchMonitor.onReadClick();

                                ContentViewModel contentVM = getViewModel(ContentViewModel.class);
                                contentVM.setChapterIndex(entry != null ?
                                        entry.chapterIndex : Long.valueOf(bookDetail.index).intValue());
                                contentVM.startRead(String.valueOf(bookDetail.bookId));
                            }
                        });
                    }
                }
                // -1 equals Activity.RESULT_OK, telling a caller that used startForResult that
                // reading was started.
                setResult(-1);
                break;
            case R.id.batch_buy_rl: {
                module = getViewModel(BookDetailViewModel.class).getBookModule().getValue();
                if (module != null) {
                    // isMulti 2 opens full-book purchase built from the book fields; 1 goes
                    // through the batch flow; other values only log the event.
                    if (module.book.isMulti == 2) {
                        FullBookData data = new FullBookData();
                        data.author = module.book.author;
                        data.BookId = String.valueOf(module.book.bookId);
                        data.bookName = module.book.name;
                        data.needCoin = String.valueOf(module.book.fullPrice);
                        data.cover = module.book.cover;
                        getViewModel(ContentViewModel.class).showFullBookBuy(String.valueOf(module.book.bookId), data);
                    } else if (module.book.isMulti == 1) {
                        startReading(module.book);
                    }
                    Analytics.onEvent("click", "", "90010400");
                }
            }
            break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Resolves a starting chapter id and requests batch info, which the getBatchInfo observer
     * turns into a purchase dialog.
     */
    private void startReading(BookDetailData bookDetail) {
        if (bookDetail != null) {
            ReadRecordDao.getInstance().queryRecord(String.valueOf(bookDetail.bookId), new QueryCallback() {
                @Override
                public void onComplete(Object result) {
                    bindEntry((ReadRecord) result);
                }

                private void bindEntry(ReadRecord entry) {
                    // Fallback chain: the recorded chapter id, then the book's chapter id, then
                    // "0".
                    String lastChapterId = entry != null ? entry.chapterId : "";
                    if (TextUtils.isEmpty(lastChapterId)) {
                        lastChapterId = String.valueOf(bookDetail.chapterId);
                    }
                    if (TextUtils.isEmpty(lastChapterId)) {
                        lastChapterId = "0";
                    }
                    getViewModel(BookDetailViewModel.class).loadBatchInfo(bookDetail.bookId, lastChapterId);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A newly posted comment re-enables paging and reloads the list from the start.
        if (requestCode == CommentActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            binding.refreshGroup.resetNoMoreData();
            getViewModel(BookDetailViewModel.class).reloadComments();
        }

        if (requestCode == CommentDetailActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            Serializable sData = null;
            CommentData cData = null;
            // The returned extra is used only if it is a CommentData; any other value or missing
            // intent is ignored.
            if (data != null && (sData = data.getSerializableExtra(CommentDetailActivity.EXTRA_COMMENT)) instanceof CommentData) {
                cData = (CommentData) sData;
            }
            if (cData != null) {
                // Smileys are parsed into the display field before the row is replaced.
                cData._content = Smileyhelper.getInstance().parseSmiley(cData.Content);
                int position = -1;
                // Linear search matching ids as strings, ignoring case; if no row matches, nothing
                // is updated.
                for (int i = 0; i < commentAdapter.getCount(); i++) {
                    if (String.valueOf(commentAdapter.getComment(i).CommentId).equalsIgnoreCase(String.valueOf(cData.CommentId))) {
                        position = i;
                        break;
                    }
                }
                if (position >= 0) commentAdapter.updateComment(position, cData);
            }
        }


    }

    /**
     * Handles header clicks; they are ignored until the book module has loaded.
     */
    @Override
    public void onClick(View v) {
        if (getViewModel(BookDetailViewModel.class).getBookModule().getValue() == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        BookDetailData detailData = getViewModel(BookDetailViewModel.class).getBookModule().getValue().book;
        switch (v.getId()) {
            case R.id.changxiangvip_banner_tv:
                if (v.getTag() instanceof String) {
                    // After the action reports message 10000, the book is reloaded with
                    // needsRefresh set so bindBook rebuilds the header and comments.
                    executeNdAction((String) v.getTag(), new BaseAdListener() {
                        @Override
                        public void handleMessage(Message msg) {
                            switch (msg.what) {
                                case 10000:
                                    needsRefresh = true;
                                    getViewModel(BookDetailViewModel.class).loadBook(getIntent().getStringExtra(EXTRA_BOOK_ID));
                                    break;
                            }
                        }
                    });
                }
                break;
            // Opens the catalog at the recorded chapter, or chapter 0 without a record; when the
            // panel cannot open, the reader is started at that chapter instead.
            case com.appsflyer.R.id.content:
                String bookId = String.valueOf(detailData.bookId);
                ReadRecordDao.getInstance().queryRecord(bookId, new QueryCallback() {
                    @Override
                    public void onComplete(Object result) {
                        bindEntry((ReadRecord) result);
                    }

                    private void bindEntry(ReadRecord entry) {
                        if (categoryPanel.canOpen()) {
                            categoryPanel.open();
                            chapterJumper.locate(entry != null ? entry.chapterIndex : 0);
                        } else {
                            ContentReadActivity.start(BookDetailActivity.this, entry == null ? 0 : entry.chapterIndex, bookId, detailData.name, detailData.author, detailData.cover);
                        }
                    }
                });
                setResult(-1);
                break;
            case R.id.last_chapter:
            case R.id.update_time:
                String bookID = String.valueOf(detailData.bookId);
                // The latest chapter index is narrowed to int for the panel and the reader.
                int chapterIndex = Long.valueOf(detailData.latestChapterIndex).intValue();

                if (categoryPanel.canOpen()) {
                    categoryPanel.open();
                    chapterJumper.locate(chapterIndex);
                } else {
                    ContentReadActivity.start(BookDetailActivity.this, chapterIndex, bookID, detailData.name, detailData.author, detailData.cover);
                }
                break;
            case R.id.to_comment:
                // When the interceptor returns true, the comment screen is not opened.
                if (CommentInterceptor.intercept(this)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                CommentActivity.start(this, getIntent().getStringExtra(EXTRA_BOOK_ID));
                break;

                //有礼
            case R.id.reward_group:
            case R.id.add_chapter_group:
            {
                // The URL set as tag in createHeaderView is executed as an action.
                if (v.getTag()instanceof String) {
                    String url = (String) v.getTag();
                    executeNdAction(url);
                }
            }
            break;
            //贡献榜
            case R.id.fans_group:
            {
                FansRankActivity.start(this, String.valueOf(detailData.bookId));
            }
            break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void reloadDataWhenError() {
        // Retries only the detail load; the observers registered in initView handle the result.
        showWait();
        BookDetailViewModel viewModel = getViewModel(BookDetailViewModel.class);
        viewModel.loadBook(getIntent().getStringExtra(EXTRA_BOOK_ID));
    }

    /**
     * Opens the page for a book without expecting a result.
     */
    public static void start(Activity activity, String bookId) {
        Intent intent = new Intent(activity, BookDetailActivity.class);
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        activity.startActivity(intent);
    }

    /**
     * The caller receives -1 when reading is started from this page.
     */
    public static void startForResult(Activity activity, String bookId, int requestCode) {
        Intent intent = new Intent(activity, BookDetailActivity.class);
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * srcComment turns on comment mode, see EXTRA_SRC_COMMENT.
     */
    public static void startWithComment(Activity activity, String bookId,boolean srcComment) {
        Intent intent = new Intent(activity, BookDetailActivity.class);
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        intent.putExtra(EXTRA_SRC_COMMENT, srcComment);
        activity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Both panels are released before the base class tears down the activity.
        if (chapterJumper != null) {
            chapterJumper.destroy();
        }
        if (categoryPanel != null) {
            categoryPanel.destroy();
        }
        super.onDestroy();
    }
}
