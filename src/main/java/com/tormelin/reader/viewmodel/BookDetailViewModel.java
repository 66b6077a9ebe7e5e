/*
 * A view model for a book detail screen. It sends HTTP requests through the inherited httpHelper,
 * each URL built by RequestUrlBuilder from named parameters and a numeric action code, and
 * publishes the results into LiveData holders that the screen observes. Each callback that touches
 * view-model state reaches the model only through a WeakReference and returns early if it has been
 * collected. The fields bookId, chapterId and pageIndex are shared across calls: a setter or
 * loader must store bookId before loadComments, loadBookCard, loadBookModule, loadTeamAddMore or
 * shareBook read it. Comments and replies pass through formatComments, which turns them into
 * spannable text with smileys and coloured names before they are published.
 */
package com.tormelin.reader.viewmodel;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.fenberen.pay.base.R;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.batchchapter.Response_10112;
import com.tormelin.beandata.batchchapter.Response_40080;
import com.tormelin.beandata.book.BookDetailData;
import com.tormelin.beandata.book.BookModule;
import com.tormelin.beandata.book.BookModuleWrapper;
import com.tormelin.beandata.book.Response_90021;
import com.tormelin.beandata.book.SimilarData;
import com.tormelin.beandata.book.SimpleBookData;
import com.tormelin.beandata.book.TeamAddMore;
import com.tormelin.beandata.book.TeamAddMoreWap;
import com.tormelin.beandata.comment.CommentData;
import com.tormelin.beandata.comment.CommentModule;
import com.tormelin.beandata.comment.ReplyCommentData;
import com.tormelin.commonlib.analytics.AnalyticsBuilder;
import com.tormelin.commonlib.analytics.AnalyticsLoader;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ShelfLiveDataHolder;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.smiley.Smileyhelper;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.extend.HttpCallback;
import com.tormelin.net.JsonResolver;
import com.tormelin.reader.ApplicationReader;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import net.BookRequestCode;
import app.net.RequestUrlBuilder;

import app.net.call.DurationListener;

/**
 * Holds the detail page's state. Most holders are private and created on first use by their
 * getters, so callers should go through the getters rather than the public fields, which may still
 * be null.
 */
public class BookDetailViewModel extends BaseViewModel {

    // Response_10112 数据
    public MutableLiveData<Response_10112> chapterResponse;
    public MutableLiveData<Response_40080> batchChapter;
    /**
     * Last module payload accepted from a status-10000 response; addToBookshelf needs it for the
     * chapter id and onAddToBookshelf flips its hasCollect flag.
     */
    private MutableLiveData<BookModule> bookModule;
    private MutableLiveData<BookDetailData> bookDetail;
    /**
     * Filled only when the first comment page arrives, from the book carried in that page.
     */
    private MutableLiveData<Integer> commentCount;
    private MutableLiveData<List<CommentData>> comments;
    /**
     * Collected state. loadBookModule skips its request once this holds true.
     */
    private MutableLiveData<Boolean> hasCollect;
    private MutableLiveData<TeamAddMore> teamAddMore;
    /**
     * Filled by onCardLoaded and read back by loadSimilarBooks and loadBookCard to send the ids of
     * same-author books.
     */
    private MutableLiveData<SimilarData> similarBooks;
    public MutableLiveData<String> message;

    /**
     * Starts at -1 because loadComments increments before sending, so the first request asks for
     * page 0.
     */
    private int pageIndex = -1;
    /**
     * Sent unchanged as pageSize with every comment page request.
     */
    private int pageSize = 20;
    private String bookId;
    /**
     * Compared case-insensitively by setBookChapter to decide whether the chapter-scoped holders
     * must be replaced.
     */
    private String chapterId = "";

    //打点是否已上报
    private boolean loadReported = false;
    private long reportTime = 0;
    /**
     * Makes reportCommentEvent send its duration at most once for the lifetime of this view model.
     */
    private boolean commentReported = false;

    /**
     * 点赞数据
     */
    public void supportComment(CommentData mRankData, ActionCallback callback) {
        // The action code depends on the comment's current HasSupport flag: 30003 when it is set
        // and 30002 when it is not.
        int actionCode = mRankData.HasSupport ? 30003 : 30002;

        RequestUrlBuilder builder = new RequestUrlBuilder(ApplicationReader.appContext);
        builder.putParam("CommentId", mRankData.CommentId);

        String url = builder.getBuildUrl(actionCode);
        httpHelper.newRequest().setResponseType(Void.class).setUrl(url).setRequestCode(actionCode).setRequestFlag(true).setCallback(new HttpCallback<BaseData<Void>>() {
            @Override
            public void onPulled(@Nullable BaseData<Void> ndData) {
                // Only StatusCode 10000 invokes the callback; any other status ends here without
                // notifying the caller.
                if (ndData.StatusCode == 10000) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, @Nullable Throwable t) {
                // On a network error the user sees a toast, but the callback is never told.
                Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
            }
        }).execute();
    }

    // 拉取详情和章节内容
    public void loadBookDetail(long bookId, String chapterId) {
        // An id stored earlier is kept, so this only fills bookId when it is still empty; the
        // request itself always uses the bookId argument.
        if (TextUtils.isEmpty(this.bookId)) {
            this.bookId = String.valueOf(bookId);
        }
        // chapterId is overwritten directly here, without the resetLiveData step that
        // setBookChapter performs on a chapter change.
        this.chapterId = chapterId;

        RequestUrlBuilder builder = new RequestUrlBuilder();
        builder.putParam("BookId", bookId);
        builder.putParam("ChapterId", chapterId);

        int actionCode = 10112;
        String url = builder.getBuildUrl(actionCode);
        // The weak reference keeps the pending request from holding the view model alive; each
        // callback below checks for null before using it.
        WeakReference<BookDetailViewModel> ref = new WeakReference<>(this);

        httpHelper.newRequest().setResponseType(Response_10112.class).setUrl(url).setRequestCode(actionCode).setRequestFlag(true)

                .setDurationListener(new DurationListener() {
                    @Override
                    public void onDurationStart(long startTime) {
                    }

                    @Override
                    public void onDurationReport(long duration) {
                        BookDetailViewModel vm = ref.get();
                        if (vm == null) {
                            return;
                        }
                        // The duration measured by the request layer goes to analytics once,
                        // guarded by loadReported.
                        vm.reportChapterEvent(duration);
                    }
                }).setCallback(new HttpCallback<BaseData<Response_10112>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<Response_10112> ndData) {
                        BookDetailViewModel vm = ref.get();
                        if (vm == null) {
                            return;
                        }
                        vm.onDetailPulled(ndData);
                    }

                    @Override
                    public void onError(int code, @Nullable Throwable t) {
                        Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                        BookDetailViewModel vm = ref.get();
                        if (vm == null) {
                            return;
                        }
                        // Posting null tells observers of the chapter response that the load
                        // failed, just as a non-10000 status does in onDetailPulled.
                        vm.getChapterResponse().postValue(null);
                    }
                }).execute();
    }

    private void reportChapterEvent(long duration) {
        // loadReported is also read and set by reportDetailEvent, so only whichever of the two
        // durations arrives first is reported.
        if (!loadReported) {
            loadReported = true;
            int type = 10112;
            AnalyticsReporter.reportDurationWithParams(60000015L, 8, duration, AnalyticsBuilder.getInstance().setType(type).build());
        }
    }

    // 拉取详情成功后解析
    private void onDetailPulled(@Nullable BaseData<Response_10112> ndData) {
        // A successful response carries its payload as the first element of ResponseObject.
        // postValue is used, which LiveData accepts from any thread.
        if (ndData != null && ndData.StatusCode == 10000) {
            getChapterResponse().postValue(ndData.ResponseObject.get(0));
        } else {
            getChapterResponse().postValue(null);
        }
    }

    /**
     * 打点
     *
     * @param duration 耗时
     */
    private void reportCommentEvent(long duration) {
        // The try/catch keeps an analytics failure from escaping into the network callback that
        // called this method.
        try {
            if (!commentReported) {
                commentReported = true;
                int type = BookRequestCode.ACTION_GET_COMMENT;
                AnalyticsReporter.reportDurationWithParams(60000010L, 8, duration, AnalyticsBuilder.getInstance().setType(type).build());
            }
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    /**
     * The method is synchronized so concurrent callers each get a distinct page index. Example:
     * after construction the first call sends page 0 and the second sends page 1. The index
     * advances even when the request later fails.
     */
    public synchronized void loadComments() {
        pageIndex++;

        RequestUrlBuilder builder = new RequestUrlBuilder(ApplicationReader.appContext);
        // Sends the field bookId, so it must already be set by loadBookDetail, loadSimilarBooks,
        // setBookChapter or setBookId.
        builder.putParam("BookId", bookId);
        builder.putParam("pageIndex", pageIndex);
        builder.putParam("pageSize", pageSize);

        int actionCode = BookRequestCode.ACTION_GET_COMMENT;
        String url = builder.getBuildUrl(actionCode);
        long posTime = System.currentTimeMillis();
        WeakReference<BookDetailViewModel> ref = new WeakReference<>(this);
        httpHelper.newRequest().setResponseType(CommentModule.class).setUrl(url).setRequestCode(actionCode).setRequestFlag(true).setDurationListener(new DurationListener() {
            @Override
            public void onDurationStart(long startTime) {
            }

            @Override
            public void onDurationReport(long duration) {
                BookDetailViewModel vm = ref.get();
                if (vm == null) {
                    return;
                }
                vm.reportCommentEvent(duration);
            }
        }).setCallback(new HttpCallback<BaseData<CommentModule>>() {
            @Override
            public void onPulled(@Nullable BaseData<CommentModule> ndData) {
                BookDetailViewModel vm = ref.get();
                if (vm == null) {
                    return;
                }
                vm.onCommentsPulled(ndData);
            }

            @Override
            public void onError(int code, @Nullable Throwable t) {
                // On error only a toast is shown; the comment LiveData keeps its previous value.
                Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
            }
        }).execute();
    }

    // 评论模块拉取成功
    private void onCommentsPulled(@Nullable BaseData<CommentModule> ndData) {
        // formatComments rewrites each comment's and reply's text in place, so the list published
        // below already holds display-ready spans.
        formatComments(ndData);
        List<CommentModule> ResponseObject = ndData.ResponseObject;
        if (ResponseObject != null && ResponseObject.size() > 0) {
            CommentModule cData = ndData.ResponseObject.get(0);
            if (cData != null && cData.commentList != null) {
                // Each call replaces the published list with just the page that arrived, so an
                // observer that shows several pages must accumulate them itself.
                getComments().setValue(cData.commentList);
                // isFirstPage reads pageIndex when the response is handled, not when it was sent,
                // so the book detail and comment count are published only when page 0 is still the
                // latest request.
                if (isFirstPage() && cData.book != null) {
                    getBookDetail().setValue(cData.book);
                    getCommentCount().setValue(cData.book.commentCount);
                }
            } else {
                // A null value signals to observers that the page held no comments.
                getComments().setValue(null);
            }
        } else {
            getComments().setValue(null);
        }

    }

    /**
     * True only between reloadComments or the first loadComments and the next loadComments call.
     */
    public boolean isFirstPage() {
        return pageIndex == 0;
    }

    // 拉取书籍模块数据
    public void loadSimilarBooks(String bookId) {
        // A null id returns at once without changing any state.
        if (bookId == null) {
            return;
        }
        // Unlike loadBookDetail, this overwrites bookId unconditionally.
        this.bookId = bookId;

        // The request is throttled through ClickUtils.checkInterval, keyed by the id's hash with
        // the value 1000; when it returns false nothing is sent. loadBookModule passes the same
        // key and value.
        if (!ClickUtils.checkInterval(bookId.hashCode(), 1000)) return;

        RequestUrlBuilder builder = new RequestUrlBuilder();
        builder.putParam("BookId", bookId);

        // When similar books are already loaded, the ids of those by the same author are joined.
        // Example: ids 12 and 34 give "12,34," and the last character is cut to send "12,34". If
        // no book qualifies, SameBookIds is left out.
        SimilarData similarData = getSimilarBooks().getValue();
        if (similarData != null && similarData.data != null && !similarData.data.isEmpty()) {
            final StringBuffer buffer = new StringBuffer();
            for (SimpleBookData bookData : similarData.data) {
                if (bookData.isSameAuthor) {
                    buffer.append(bookData.bookId).append(",");
                }
            }

            String ids = buffer.toString();
            if (!TextUtils.isEmpty(ids)) {
                builder.putParam("SameBookIds", ids.substring(0, ids.length() - 1));
            }
        }

        long posTime = System.currentTimeMillis();
        int actionCode = BookRequestCode.ACTION_GET_BOOK_MODULE;
        String url = builder.getBuildUrl(actionCode);
        WeakReference<BookDetailViewModel> ref = new WeakReference<>(this);
        httpHelper.newRequest().setResponseType(BookModuleWrapper.class).setUrl(url).setRequestCode(actionCode).setRequestFlag(true).setDurationListener(new DurationListener() {
            @Override
            public void onDurationStart(long startTime) {
            }

            @Override
            public void onDurationReport(long duration) {
                BookDetailViewModel vm = ref.get();
                if (vm == null) {
                    return;
                }
                // The module load's duration goes to reportDetailEvent, which shares the once-only
                // flag with the chapter load.
                vm.reportDetailEvent(duration);
            }
        }).setCallback(new HttpCallback<BaseData<BookModuleWrapper>>() {
            @Override
            public void onPulled(@Nullable BaseData<BookModuleWrapper> ndData) {
                BookDetailViewModel vm = ref.get();
                if (vm == null) {
                    return;
                }
                vm.onBookModulePulled(ndData);
            }

            @Override
            public void onError(int code, @Nullable Throwable t) {
                Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
            }
        }).execute();
    }

    // 模块拉取成功
    private void onBookModulePulled(@Nullable BaseData<BookModuleWrapper> ndData) {
        // A null response or an empty ResponseObject leaves bookModuleWrappers null or empty,
        // which both blocks below test before reading element 0.
        List<BookModuleWrapper> bookModuleWrappers = ndData != null ? ndData.ResponseObject : null;
        if (bookModuleWrappers != null && !bookModuleWrappers.isEmpty()) {
            BookModuleWrapper bookModuleWrapper = ndData.ResponseObject.get(0);
            if (bookModuleWrapper.module != null) {
                List<CommentData> commentList = bookModuleWrapper.module.commentList;
                if (commentList != null && !commentList.isEmpty()) {
                    for (int i = 0; i < bookModuleWrapper.module.commentList.size(); i++) {
                        bookModuleWrapper.module.commentList.get(i)._content = Smileyhelper.getInstance().replaceSmileys(bookModuleWrapper.module.commentList.get(i).Content);
                    }

                }
            }

        }

        // Only StatusCode 10000 with a non-null module publishes anything. The module, its
        // collected flag and its car-pool data are then set together, so observers of all three
        // see the same response.
        if (ndData != null && ndData.StatusCode == 10000) {
            if (bookModuleWrappers != null && bookModuleWrappers.size() > 0 && bookModuleWrappers.get(0).module != null) {
                BookModuleWrapper bookModuleWrapper = ndData.ResponseObject.get(0);
                List<CommentData> commentList = bookModuleWrapper.module.commentList;
                // The null check sits in the loop condition, so a module with no comment list
                // still gets published.
                for (int i = 0; commentList != null && i < commentList.size(); i++) {
                    CommentData commentData = commentList.get(i);
                    commentData._content = Smileyhelper.getInstance().replaceSmileys(commentData.Content);
                }
                getBookModule().setValue(bookModuleWrapper.module);
                getHasCollect().setValue(bookModuleWrapper.module.hasCollect);
                getTeamAddMore().setValue(bookModuleWrapper.module.teamAddMores);
            }
        }

    }

    /**
     * Only runs if reportChapterEvent has not already set loadReported, because both share that
     * flag.
     */
    private void reportDetailEvent(long duration) {
        try {
            if (!loadReported) {
                loadReported = true;
                int type = BookRequestCode.ACTION_GET_BOOK_MODULE;
                AnalyticsReporter.reportDurationWithParams(60000000L, 8, duration, AnalyticsBuilder.getInstance().setType(type).build());
            }
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    public void reloadComments() {
        // Resetting to -1 makes the next loadComments request page 0, so the arriving page again
        // counts as the first.
        pageIndex = -1;
        loadComments();
    }

    /**
     * Passing null makes loadTeamAddMore fall back to the stored bookId.
     */
    public void reloadTeamAddMore() {
        loadTeamAddMore(null);
    }

    //拼车 获取头像列表数据
    public void loadTeamAddMore(String bookIdFromIntent) {
        RequestUrlBuilder builder = new RequestUrlBuilder();
        // A null or empty argument falls back to the bookId field.
        if (TextUtils.isEmpty(bookIdFromIntent)) {
            builder.putParam("BookId", bookId);
        } else {
            builder.putParam("BookId", bookIdFromIntent);
        }

        // Source is sent only when car-pool data was loaded before. It is 1 when that data has no
        // head images (null or empty list) and 0 when it has some; on the first load the parameter
        // is left out.
        TeamAddMore teamAddMore = getTeamAddMore().getValue();
        if (teamAddMore != null) {
            int isHaveHeadImg;
            if (teamAddMore.headImgList == null || teamAddMore.headImgList.isEmpty()) {
                isHaveHeadImg = 1;
            } else {
                isHaveHeadImg = 0;
            }
            builder.putParam("Source", isHaveHeadImg);
        }

        int actionCode = 90022;
        String url = builder.getBuildUrl(actionCode);
        WeakReference<BookDetailViewModel> ref = new WeakReference<>(this);

        httpHelper.newRequest().setResponseType(TeamAddMoreWap.class).setUrl(url).setRequestCode(actionCode).setRequestFlag(true).setCallback(new HttpCallback<BaseData<TeamAddMoreWap>>() {
            @Override
            public void onPulled(BaseData<TeamAddMoreWap> ndData) {
                BookDetailViewModel vm = ref.get();
                if (vm == null) {
                    return;
                }
                vm.onTeamAddMoreLoaded(ndData);
            }

            @Override
            public void onError(int code, @Nullable Throwable t) {
                Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
            }
        }).execute();

    }

    /*拼车拉取成功*/
    private void onTeamAddMoreLoaded(BaseData<TeamAddMoreWap> ndData) {
        // Only StatusCode 10000 is handled. The try/catch logs any failure while unwrapping the
        // payload, and a null teamAddMores keeps the previous value.
        if (ndData.StatusCode == 10000) {
            try {
                TeamAddMoreWap TAMWap = ndData.get();
                TeamAddMore mTeamAddMore = TAMWap.teamAddMores;
                if (mTeamAddMore != null) {
                    getTeamAddMore().setValue(mTeamAddMore);
                }
            } catch (Exception e) {
                LogUtils.logError(e);
            }
        }
    }

    public void submitCommentReport(final CommentData data, final ActionCallback callback) {
        RequestUrlBuilder builder = new RequestUrlBuilder();
        builder.putParam("CommentId", data.CommentId);
        // The isParagraph flag is sent with the comment id, so both kinds of comment go through
        // one action code.
        builder.putParam("IsParagraph", data.isParagraph);

        int actionCode = 30022;
        String url = builder.getBuildUrl(actionCode);
        httpHelper.newRequest().setResponseType(String.class).setUrl(url).setRequestCode(actionCode).setRequestFlag(true).setCallback(new HttpCallback<BaseData<String>>() {
            @Override
            public void onPulled(@Nullable BaseData<String> ndData) {
                // The success callback runs before the message is parsed. The server's text is
                // then shown for any status: the payload is read as a JSON object and its
                // "Message" entry is toasted when it is a string.
                if (ndData.StatusCode == 10000) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
                String mMsg = ndData.get();
                if (mMsg != null) {
                    Map<String, String> map = JSON.parseObject(mMsg, Map.class);
                    Object obj = map.get("Message");
                    if (obj instanceof String) {
                        String msg = (String) obj;
                        Toaster.postShortText(msg);
                    }
                }
            }

            @Override
            public void onError(int code, @Nullable Throwable t) {
                Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                if (callback != null) {
                    // Callers get an empty error string here, while the user sees the network
                    // toast.
                    callback.onError("");
                }
            }
        }).execute();
    }

    //拉取相似书籍数据
    public void loadBookCard() {
        // Sends the stored bookId, together with any same-author ids already shown, built the same
        // way as in loadSimilarBooks.
        RequestUrlBuilder builder = new RequestUrlBuilder();
        builder.putParam("BookId", bookId);

        SimilarData similarData = getSimilarBooks().getValue();
        if (similarData != null && similarData.data != null && !similarData.data.isEmpty()) {
            final StringBuffer buffer = new StringBuffer();
            for (SimpleBookData bookData : similarData.data) {
                if (bookData.isSameAuthor) {
                    buffer.append(bookData.bookId).append(",");
                }
            }

            String ids = buffer.toString();
            if (!TextUtils.isEmpty(ids)) {
                builder.putParam("SameBookIds", ids.substring(0, ids.length() - 1));
            }
        }

        int actionCode = 90021;
        String url = builder.getBuildUrl(actionCode);
        WeakReference<BookDetailViewModel> ref = new WeakReference<>(this);
        httpHelper.newRequest().setResponseType(Response_90021.class).setUrl(url).setRequestCode(actionCode).setRequestFlag(true).setCallback(new HttpCallback<BaseData<Response_90021>>() {
            @Override
            public void onPulled(@Nullable BaseData<Response_90021> ndData) {
                BookDetailViewModel vm = ref.get();
                if (vm == null) {
                    return;
                }
                vm.onCardLoaded(ndData);
            }

            @Override
            public void onError(int code, @Nullable Throwable t) {
                Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
            }
        }).execute();

    }

    // 相似书籍拉取成功
    private void onCardLoaded(@Nullable BaseData<Response_90021> ndData) {
        // On StatusCode 10000 the response's card becomes the similar-books value, which the next
        // request reads back for SameBookIds.
        if (ndData.StatusCode == 10000) {
            Response_90021 response_90021 = ndData.get();
            getSimilarBooks().setValue(response_90021.card);
        }
    }

    //获取是否收藏
    public void loadBookModule() {
        // Without a stored bookId there is nothing to ask for, so the method returns before
        // throttling.
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        // The key and value match loadSimilarBooks, so calls through both methods pass through the
        // same checkInterval check.
        if (!ClickUtils.checkInterval(bookId.hashCode(), 1000)) return;
        // Once the book is known to be collected, no further request is made; a null or false
        // value lets the request proceed.
        if (getHasCollect().getValue() != null && getHasCollect().getValue()) {
            return;
        }

        RequestUrlBuilder builder = new RequestUrlBuilder(ApplicationReader.appContext);
        builder.putParam("BookId", bookId);

        int actionCode = BookRequestCode.ACTION_GET_BOOK_MODULE;
        String url = builder.getBuildUrl(actionCode);
        WeakReference<BookDetailViewModel> ref = new WeakReference<>(this);

        httpHelper.newRequest().setResponseType(BookModuleWrapper.class).setUrl(url).setRequestCode(actionCode).setRequestFlag(true).setCallback(new HttpCallback<BaseData<BookModuleWrapper>>() {
            @Override
            public void onPulled(@Nullable BaseData<BookModuleWrapper> ndData) {
                BookDetailViewModel vm = ref.get();
                if (vm == null) {
                    return;
                }
                vm.onHasCollectLoaded(ndData);
            }

            @Override
            public void onError(int code, @Nullable Throwable t) {
                Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
            }
        }).execute();
    }

    private void onHasCollectLoaded(@Nullable BaseData<BookModuleWrapper> ndData) {
        if (ndData != null && ndData.ResponseObject != null && !ndData.ResponseObject.isEmpty()) {
            BookModuleWrapper mod = ndData.ResponseObject.get(0);
            // Only the collected flag is taken from this response; the module LiveData is left
            // untouched.
            if (mod != null && mod.module != null) {
                getHasCollect().setValue(mod.module.hasCollect);
            }
        }
    }

    public void addToBookshelf(String bookId, ActionCallback callback) {
        RequestUrlBuilder builder = new RequestUrlBuilder();
        builder.putParam("BookId", bookId);

        // Without a loaded module the method returns before sending anything, and the callback is
        // not invoked.
        final BookModule bookModule = getBookModule().getValue();
        if (bookModule == null) {
            return;
        }

        // The chapter id comes from the book inside the loaded module, not from the chapterId
        // field.
        builder.putParam("chapterid", bookModule.book.chapterId);

        int actionCode = BookRequestCode.ACTION_ADD_TO_BOOKSHELF;
        String url = builder.getBuildUrl(actionCode);
        WeakReference<BookDetailViewModel> ref = new WeakReference<>(this);
        httpHelper.newRequest().setResponseType(Void.class).setUrl(url).setRequestCode(actionCode).setRequestFlag(true).setCallback(new HttpCallback<BaseData<Void>>() {
            @Override
            public void onPulled(BaseData<Void> ndData) {
                BookDetailViewModel vm = ref.get();
                if (vm == null) {
                    return;
                }
                vm.onAddToBookshelf(ndData, callback);
            }

            @Override
            public void onError(int code, @Nullable Throwable t) {
                Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                if (callback != null) {
                    // The callback receives the same no-network text the toast shows.
                    callback.onError(com.tormelin.commonlib.AppContext.context.getString(R.string.no_net_toast));
                }
            }
        }).execute();
    }

    private void onAddToBookshelf(BaseData<Void> ndData, ActionCallback callBack) {
        // Only StatusCode 10000 counts. The collected flag is then inverted locally rather than
        // read from the server. Example: false becomes true, and both the module and hasCollect
        // holders are set again.
        if (ndData.StatusCode == 10000) {
            AnalyticsLoader.getInstance().logEvent("AddToBookshelf");
            BookModule mod = getBookModule().getValue();
            if (mod != null) {
                mod.hasCollect = !mod.hasCollect;
                // The same object is set again so that observers are notified of the changed flag.
                getBookModule().setValue(mod);
                getHasCollect().setValue(mod.hasCollect);

                // ShelfLiveDataHolder.reset is called before the callback, and only after the flag
                // has changed.
                ShelfLiveDataHolder.reset();
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        }
    }

    /**
     * Null input and an empty first comment list return without changes. Text is rewritten in
     * place, so each response should go through here once; a second pass would prefix the names
     * again.
     */
    public void formatComments(BaseData<CommentModule> data) {
        if (data == null) {
            return;
        }
        List<CommentModule> ResponseObject = data.ResponseObject;
        if (ResponseObject != null && !ResponseObject.isEmpty()) {
            CommentModule cData = data.ResponseObject.get(0);
            List<CommentData> commentList = cData.commentList;
            if (commentList == null || commentList.isEmpty()) {
                return;
            }
            for (int i = 0; i < cData.commentList.size(); i++) {
                // Each comment's display text is its Content with smileys replaced; replies are
                // handled below.
                cData.commentList.get(i)._content = Smileyhelper.getInstance().replaceSmileys(cData.commentList.get(i).Content);

                List<ReplyCommentData> replyList = cData.commentList.get(i).replyList;
                if (replyList == null || replyList.isEmpty()) {
                    continue;
                }
                for (int j = 0; j < replyList.size(); j++) {
                    ReplyCommentData replyData = replyList.get(j);
                    // A null Content becomes empty so the prefix checks and string joins below
                    // never meet null.
                    if (replyData.Content == null) {
                        replyData.Content = "";
                    }
                    //没有ToName时从content提取信息
                    if (TextUtils.isEmpty(replyData.ToName)) {
                        String REPLY = ResourceExtractor.getString2(R.string.reply);
                        // When ToName is missing and Content starts with the reply resource text,
                        // the target name sits between that prefix and the first colon. Example:
                        // prefix P and "PTom:hi" give ToName "Tom" and Content "hi".
                        if (replyData.Content.indexOf(REPLY) == 0) {
                            String toName = "";

                            int indexA = replyData.Content.indexOf(":");
                            if (indexA > 0) {
                                toName = replyData.Content.substring(REPLY.length(), indexA);
                                replyData.Content = replyData.Content.substring(indexA + 1);
                            }

                            // The full-width colon is tried only when no ASCII colon was found.
                            // Example: "PAnn：ok" gives "Ann" and "ok". With neither colon, ToName
                            // becomes empty.
                            int indexB = replyData.Content.indexOf("：");
                            if (indexA == -1 && indexB > 0) {
                                toName = replyData.Content.substring(REPLY.length(), indexB);
                                replyData.Content = replyData.Content.substring(indexB + 1);
                            }

                            replyData.ToName = toName;
                        }
                    }

                    // With a target name, the book_comment_reply resource is formatted with the
                    // sender and target and then the content is appended; without one the text
                    // becomes "Sender:Content".
                    if (!TextUtils.isEmpty(replyData.ToName)) {
                        String fromName = replyData.SenderName;
                        String toName = replyData.ToName;

                        String s1 = StringUtils.getFormattedString(R.string.book_comment_reply, fromName, toName);
                        String s2 = s1 + replyData.Content;
                        replyData.Content = s2;
                    } else {
                        replyData.Content = replyData.SenderName + ":" + replyData.Content;
                    }

                    SpannableString span = Smileyhelper.getInstance().replaceSmileys(replyData.Content);
                    if (!TextUtils.isEmpty(replyData.ToName)) {
                        // The target name is coloured at its first occurrence in the final text.
                        int reviewerindex = span.toString().indexOf(replyData.ToName);
                        span.setSpan(new ForegroundColorSpan(Color.parseColor("#648ed9")), reviewerindex, reviewerindex + replyData.ToName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // The sender name always opens the text in both formats, so it is coloured
                    // from index 0 over its length.
                    span.setSpan(new ForegroundColorSpan(Color.parseColor("#648ed9")), 0, replyData.SenderName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    replyData._content = span;
                }
            }
        }
    }

    /**
     * New holder instances replace the old ones, so observers on the old instances get no further
     * values and have to observe the new ones.
     */
    public void resetLiveData() {
        this.chapterResponse = new MutableLiveData<>();
        this.batchChapter = new MutableLiveData<>();
        this.message = new MutableLiveData<>();
    }

    /**
     * Created on first use and returned again afterwards until resetLiveData swaps it.
     */
    public MutableLiveData<Response_10112> getChapterResponse() {
        if (chapterResponse == null) {
            chapterResponse = new MutableLiveData<>();
        }
        return chapterResponse;
    }

    public MutableLiveData<Response_40080> getBatchChapter() {
        if (batchChapter == null) {
            batchChapter = new MutableLiveData<>();
        }
        return batchChapter;
    }

    public MutableLiveData<String> getMessage() {
        if (message == null) {
            message = new MutableLiveData<>();
        }
        return message;
    }

    /**
     * Uses setValue, which LiveData only allows on the main thread.
     */
    public void setMessage(String message) {
        this.getMessage().setValue(message);
    }

    public void setBookChapter(String bookId, String chapterId) {
        this.bookId = bookId;

        // A reset happens only when the stored chapterId is null or differs from the new one,
        // ignoring case. Example: "C1" to "c1" keeps the holders.
        if (this.chapterId == null || !this.chapterId.equalsIgnoreCase(chapterId)) {
            this.resetLiveData();
        }
        this.chapterId = chapterId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public MutableLiveData<BookModule> getBookModule() {
        if (bookModule == null) {
            bookModule = new MutableLiveData<>();
        }
        return bookModule;
    }

    public MutableLiveData<BookDetailData> getBookDetail() {
        if (bookDetail == null) {
            bookDetail = new MutableLiveData<>();
        }
        return bookDetail;
    }

    public MutableLiveData<Integer> getCommentCount() {
        if (commentCount == null) {
            commentCount = new MutableLiveData<>();
        }
        return commentCount;
    }

    public MutableLiveData<List<CommentData>> getComments() {
        if (comments == null) {
            comments = new MutableLiveData<>();
        }
        return comments;
    }

    public MutableLiveData<Boolean> getHasCollect() {
        if (hasCollect == null) {
            hasCollect = new MutableLiveData<>();
        }
        return hasCollect;
    }

    public MutableLiveData<TeamAddMore> getTeamAddMore() {
        if (teamAddMore == null) {
            teamAddMore = new MutableLiveData<>();
        }
        return teamAddMore;
    }

    public MutableLiveData<SimilarData> getSimilarBooks() {
        if (similarBooks == null) {
            similarBooks = new MutableLiveData<>();
        }
        return similarBooks;
    }

    /**
     * Sends fixed values IsSuccess 1 and ShareTo 1000 for the stored bookId. Nothing from the
     * response is published; only a network error shows a toast.
     */
    public void shareBook(){
        RequestUrlBuilder builder = new RequestUrlBuilder();
        builder.putParam("BookId", bookId); // 书籍ID
        builder.putParam("IsSuccess", 1); // 是否成功
        builder.putParam("ShareTo", 1000); // 分享渠道

        int actionCode = 3007;
        String url = builder.getBuildUrl(actionCode);
        httpHelper.newRequest().setResponseType(String.class).setUrl(url).setRequestCode(actionCode).setRequestFlag(true).setCallback(new HttpCallback<BaseData<Void>>() {
            @Override
            public void onPulled(@Nullable BaseData<Void> ndData) {
                int statusCode = ndData.StatusCode;
            }

            @Override
            public void onError(int code, @Nullable Throwable t) {
                Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
            }
        }).execute();
    }

    /**
     * 上报书籍状态
     *
     * @param bookId
     */
    public void updateReadState(String bookId, int markType) {
        // Sends ActType 19 with the caller's mark type as StateType. The request is parsed with
        // JsonResolver and has no callback, so neither the result nor an error reaches the screen.
        RequestUrlBuilder builder = new RequestUrlBuilder();
        builder.putParam("ID", bookId);
        builder.putParam("ActType", 19);
        builder.putParam("StateType", markType);
        int actionCode = 7001;
        String url = builder.getBuildUrl(actionCode);
        httpHelper.newRequest().setResponseType(Void.class).setResolver(JsonResolver.class).setUrl(url).setRequestCode(actionCode).setRequestFlag(true).execute();
    }
}
