/*
 * Shows a book's comments under a header built from the book's details, adds more comments on each
 * load-more, and lets the user like, report, reply to or open a comment. initView builds the
 * adapter and its listeners, sets the book id on the shared BookDetailViewModel, asks for the
 * first comments and then subscribes to its comments and book-detail LiveData. The adapter is
 * attached to the list only when the first book detail arrives and the header exists. Likes,
 * reports and OK results from launched screens all call setResult(RESULT_OK), so the screen that
 * opened this one through start can tell comments changed.
 */
package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.beandata.book.BookDetailData;
import com.tormelin.beandata.comment.CommentData;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.reader.adapter.CommentDetailAdapter;
import com.tormelin.reader.adapter.CommentAdapter;
import com.tormelin.reader.viewmodel.ActionCallback;
import com.tormelin.reader.viewmodel.BookDetailViewModel;
import com.jr.cdxs.ereader.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import imageloader.ImageLoader;

import reader.changdu.com.reader.databinding.ActBookCommentLayoutBinding;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * 书籍评论详情主页
 */
public class BookCommentActivity extends BaseViewModelActivity<ActBookCommentLayoutBinding> implements View.OnClickListener {

    /**
     * onActivityResult reacts only to results that come back with this same code.
     */
    public static int REQUEST_CODE = 1145;
    /**
     * Intent extra holding the book id; it is read again each time a comment, reply or detail
     * screen is opened.
     */
    public static String BOOK_ID_KEY = "bookId";

    /**
     * Set in onCreate; onResume reports the time elapsed since then, once.
     */
    private long startTime = 0;

    /**
     * Null until the first book detail arrives; it also gates adapter attachment and
     * updateEmptyLayout.
     */
    private View headerView;
    private CommentDetailAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.act_book_comment_layout;
    }

    /**
     * Used both when the header is first built and on later book-detail emissions, so it rewrites
     * every field in place.
     */
    private void bindBookHeader(View root, BookDetailData module) {
        ((TextView) root.findViewById(R.id.book_name)).setText(module.name);

        TextView author = (TextView) root.findViewById(R.id.author);
        author.setText(getString(com.fenberen.pay.base.R.string.book_detail_author, module.author));

        TextView countTv = (TextView) root.findViewById(R.id.comment_count);
        countTv.setText(StringUtils.getFormattedString(com.fenberen.pay.base.R.string.comment_count, module.commentCount));

        ImageView coverImg = (ImageView) root.findViewById(R.id.cover);
        ImageLoader.getInstance().pullForImageView(module.cover, com.fenberen.pay.base.R.drawable.default_book_cover, coverImg);

        RatingBar ratingBar = (MaterialRatingBar) root.findViewById(R.id.rating);
        // Float.parseFloat throws on null as well as on non-numeric text, and both land in the
        // catch below.
        try {
            float score = Float.parseFloat(module.score);
            ratingBar.setRating(score);
        } catch (Throwable e) {
            // a score that is not a number leaves the rating unchanged
        }

        ((TextView) root.findViewById(R.id.score_tv)).setText(module.score);
    }


    private View createHeaderView(BookDetailData bookDetailData) {
        // Inflated without a parent so the ListView supplies header layout params when it is
        // added.
        View headerView = LayoutInflater.from(this).inflate(R.layout.comment_detail_book_top_layout, null);
        // A tap anywhere on the header goes to onClick, which opens the comment composer.
        headerView.setOnClickListener(this);
        bindBookHeader(headerView, bookDetailData);
        return headerView;
    }

    /**
     * Pushes the empty view below the header and the navigation bar, and shows it only when the
     * adapter holds no comments; it does nothing before the header exists.
     */
    private void updateEmptyLayout() {
        if (headerView != null) {
            // The count is read before posting, so visibility follows the adapter state at call
            // time.
            final int count = adapter.getCount();
            // Posted so the header and navigation bar have been measured; e.g. header 300px, 20dp
            // as 60px at density 3 and a 150px bar give a topMargin of 510px.
            binding.emptyLayout.getRoot().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ViewGroup.LayoutParams lp = binding.emptyLayout.getRoot().getLayoutParams();
                        if (lp instanceof ViewGroup.MarginLayoutParams) {
                            ((ViewGroup.MarginLayoutParams) lp).topMargin = headerView.getMeasuredHeight() + DimenUtils.dp2px(20f) + binding.navigationBar.getMeasuredHeight();
                        }
                        binding.emptyLayout.getRoot().setVisibility(count > 0 ? View.GONE : View.VISIBLE);
                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }
                }
            });
        }
    }

    @Override
    public void initView() {

        binding.navigationBar.setBackgroundColor(ResourceExtractor.getColor(com.fenberen.pay.base.R.color.white));

        binding.commentReplyList.setDivider(ResourceExtractor.getDrawable(R.drawable.book_comment_divider));
        binding.commentReplyList.setDividerHeight(1);

        adapter = new CommentDetailAdapter(this);
        adapter.setChildClickListener(new CommentDetailAdapter.ChildClickListener() {
            @Override
            public void onChildClick(CommentData comment) {
                // A tap on a child entry opens the full comment detail screen for that comment.
                CommentDetailActivity.start(BookCommentActivity.this, getIntent().getStringExtra(BOOK_ID_KEY), String.valueOf(comment.CommentId));
            }
        });
        adapter.setItemClickListener(new CommentAdapter.CommentItemClickListener(){
            @Override
            public void onReplyClicked(CommentAdapter.CommentHolder holder, final CommentData comment) {
                openReply(String.valueOf(comment.CommentId), "", comment);
            }

            @Override
            public void onZanClicked(CommentAdapter.CommentHolder holder, final CommentData comment) {
                // The result is marked changed as soon as a like is attempted, before the request
                // returns.
                setResult(RESULT_OK);
                // The holder is held weakly; if it has been collected when the request succeeds,
                // the local update is skipped.
                final WeakReference holderRef = new WeakReference<>(holder);
                final BookDetailViewModel bookDetailViewModel = getViewModel(BookDetailViewModel.class);
                bookDetailViewModel.supportComment(comment, new ActionCallback() {
                    @Override
                    public void onSuccess() {
                        CommentAdapter.CommentHolder holder = (CommentAdapter.CommentHolder) holderRef.get();
                        if (null == holder) {
                            return;
                        }
                        // Toggles the like locally instead of refetching: HasSupport false with
                        // SupportNum 4 becomes true with 5, and a second success gives false with
                        // 4.
                        comment.HasSupport = !comment.HasSupport;
                        comment.SupportNum += comment.HasSupport ? 1 : -1;
                        holder.bind(comment);
                    }

                    @Override
                    public void onError(String err) {
                    }
                });
            }

            @Override
            public void onItemClicked(CommentAdapter.CommentHolder holder, final CommentData comment) {
                openReply(String.valueOf(comment.CommentId), "", comment);
            }

            @Override
            public void onReportClicked(CommentAdapter.CommentHolder holder, final CommentData comment) {
                // The activity is held weakly and checked with ActivityUtils.isInvalid before its
                // adapter is touched.
                final WeakReference activityRef = new WeakReference<>(BookCommentActivity.this);
                final BookDetailViewModel bookDetailViewModel = getViewModel(BookDetailViewModel.class);
                bookDetailViewModel.submitCommentReport(comment, new ActionCallback() {
                    @Override
                    public void onSuccess() {
                        BookCommentActivity bookCommentActivity = (BookCommentActivity) activityRef.get();
                        if (ActivityUtils.isInvalid(bookCommentActivity)) {
                            return;
                        }
                        // A successful report removes the comment from the list.
                        bookCommentActivity.updateComment(comment);
                    }

                    @Override
                    public void onError(String err) {
                    }
                });
            }
        });

        // Only load-more is enabled; each load-more asks the view model for the next page and
        // results arrive through the comments observer.
        binding.refreshGroup.setEnableLoadMore(true);
        binding.refreshGroup.setEnableOverScrollBounce(false);
        binding.refreshGroup.setEnableRefresh(false);
        binding.refreshGroup.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                BookDetailViewModel bookDetailViewModel = getViewModel(BookDetailViewModel.class);
                bookDetailViewModel.loadComments();
            }
        });

        // The composer button routes through click.
        binding.editGroup.setOnClickListener(this::click);

        final BookDetailViewModel viewModel = getViewModel(BookDetailViewModel.class);
        // The book id must be set before the first loadComments call, since that request has no
        // other way to get it.
        viewModel.setBookId(getIntent().getStringExtra(BOOK_ID_KEY));
        viewModel.loadComments();

        observeViewModel();
    }

    @SensorsDataInstrumented
    public void click(View v) {
        // Only edit_group opens the composer; any other id is just tracked.
        switch (v.getId()) {
            case R.id.edit_group:
                CommentActivity.startComment(this, getIntent().getStringExtra(BOOK_ID_KEY));
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Drops a reported comment from the adapter and flags the result so the caller refreshes.
     */
    private void updateComment(CommentData comment) {
        if(adapter != null){
            adapter.removeComment(comment);
        }

        setResult(RESULT_OK);
    }

    private void observeViewModel() {
        final BookDetailViewModel viewModel = getViewModel(BookDetailViewModel.class);
        viewModel.getComments().observe(this, new Observer<List<CommentData>>() {
            @Override
            public void onChanged(List<CommentData> comments) {
                BookDetailViewModel bookDetailViewModel = getViewModel(BookDetailViewModel.class);
                // A first page replaces the adapter's comments; later pages are appended.
                if (bookDetailViewModel.isFirstPage()) {
                    adapter.setComments(comments);
                } else {
                    adapter.addComments(comments);
                }

                // Every emission ends the load-more spinner; a null or empty page also marks that
                // no more data exists, which stops further load-more.
                binding.refreshGroup.finishLoadMore();
                if (comments == null || comments.isEmpty()) {
                    binding.refreshGroup.finishLoadMoreWithNoMoreData();
                }

                updateEmptyLayout();
            }
        });

        viewModel.getBookDetail().observe(this, new Observer<BookDetailData>() {
            @Override
            public void onChanged(BookDetailData bookDetail) {
                // The first detail builds the header, adds it as a selectable header and only then
                // sets the adapter, so comments show once book detail has arrived.
                if(headerView == null) {
                    headerView = createHeaderView(bookDetail);
                    binding.commentReplyList.addHeaderView(headerView, null, true);
                    binding.commentReplyList.setHeaderDividersEnabled(false);
                    binding.commentReplyList.setAdapter(adapter);
                } else {
                    // Later details refresh the existing header rather than adding another.
                    bindBookHeader(headerView, bookDetail);
                }

                updateEmptyLayout();
            }
        });
    }

    /**
     * Started for result so this caller receives RESULT_OK when comments changed.
     */
    public static void start(Activity context, String bookId) {
        Intent intent = new Intent(context, BookCommentActivity.class);
        intent.putExtra(BOOK_ID_KEY, bookId);
        context.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On an OK result the comments are reloaded and the OK is passed on to this screen's own
        // caller.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            BookDetailViewModel viewModel = getViewModel(BookDetailViewModel.class);
            viewModel.reloadComments();

            setResult(RESULT_OK);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        CommentActivity.startComment(this, getIntent().getStringExtra(BOOK_ID_KEY));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The start time is taken before super.onCreate so the reported duration covers the whole
        // setup.
        startTime = System.currentTimeMillis();
        // A failure during base creation closes the screen instead of crashing it.
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception ex){
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The inherited isUpLoadTime flag limits the duration report to the first resume of this
        // instance.
        if(!isUpLoadTime){
            isUpLoadTime = true;
            AnalyticsReporter.reportDuration(60000010L, 7, System.currentTimeMillis() - startTime);
        }
    }

    /**
     * Both callers pass an empty replyId; the comment's sender name goes along with the ids.
     */
    private void openReply(String commentId, String replyId, CommentData data) {
        CommentActivity.startReply(this, commentId, replyId, data.SenderName);
    }
}
