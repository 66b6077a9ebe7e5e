/*
 * Backs a comment detail screen: it posts top-level comments on a book, posts replies, toggles
 * support on one comment, and pages through the replies to that comment. loadReplies must run
 * before sendReply, because it stores the commentId that replies attach to and fills the reply
 * list that sendReply searches for a reply target. Reply responses pass through processReplies,
 * which rewrites each reply's text and builds the styled _content the screen shows, before the
 * comment and reply list are published through LiveData. Each request treats StatusCode 10000 as
 * success, and network failures show the no-network toast.
 */
package com.tormelin.reader.viewmodel;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.comment.CommentData;
import com.tormelin.beandata.comment.ReplyCommentData;
import com.tormelin.beandata.comment.ReplyListCommentData;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.smiley.Smileyhelper;
import com.tormelin.extend.HttpCallback;
import com.tormelin.reader.ApplicationReader;

import java.util.List;

import app.net.RequestUrlBuilder;
import app.net.ResultCodes;

public class CommentViewModel extends BaseViewModel {
    /**
     * Created on first use by getCommentLiveData, so always read it through that getter.
     */
    private MutableLiveData<CommentData> commentLiveData;
    private MutableLiveData<List<ReplyCommentData>> replyListLiveData;
    private String bookId;
    /**
     * Request tags; each value both builds the URL through buildUrlForTag and is passed as the
     * request code.
     */
    private int postCommentCode = 30001;
    private int replyCommentCode = 30004;
    private String commentId;
    /**
     * -1 means nothing loaded yet. A refresh sets 0 and each further load adds one, so the first
     * non-refresh load from -1 also asks for page 0.
     */
    private int pageIndex = -1;
    private int pageSize = 20;

    //发布评论
    public void sendComment(String bookid, String content, final ActionCallback callback) {
        bookId = bookid;
        RequestUrlBuilder builder = new RequestUrlBuilder();
        builder.putParam("bookId", bookid);
        builder.putParam("content", content);
        // Score is sent as a fixed 0, so this path posts text only.
        builder.putParam("score", 0);
        final String url = builder.buildUrlForTag(postCommentCode);

        httpHelper.newRequest().responseType(Void.class).url(url).requestCode(postCommentCode).forceRefresh(Boolean.TRUE).callback(new HttpCallback<BaseData<Void>>() {
            @Override
            public void onPulled(@Nullable BaseData<Void> ndData) {
                // Any status other than 10000 hands the server's Description to the callback as
                // the error message; a null callback is allowed on both paths.
                if (ndData.StatusCode == 10000) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onError(ndData.Description);
                    }
                }
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable t) {
                // A network failure shows a toast and also gives the callback a localized
                // network-error string, so the caller never sees the raw error code.
                Toaster.postShortText(ResourceExtractor.getString(R.string.no_net_toast));
                if (callback != null) {
                    callback.onError(ApplicationReader.appContext.getResources().getString(R.string.net_error));
                }
            }
        }).request();
    }

    //发送回复
    public void sendReply(String ReplyId, String content, final ActionCallback callback) {
        RequestUrlBuilder builder = new RequestUrlBuilder();
        ReplyCommentData replyCommentData = null;
        // A ReplyId equal to the current commentId, ignoring case, means a reply to the comment
        // itself, so no target is searched. commentId is set only by loadReplies, which must have
        // run first.
        if (!commentId.equalsIgnoreCase(ReplyId)) {
            List<ReplyCommentData> list = getReplyListLiveData().getValue();
            if (list != null) {
                // The loop does not stop at a match, so if two replies share an id the last one
                // wins.
                for (ReplyCommentData comment : list) {
                    if (ReplyId.equalsIgnoreCase(String.valueOf(comment.ReplyId))) {
                        replyCommentData = comment;
                    }
                }
            }
        }
        // ReplyId and toName are added only when a target reply was found; otherwise the request
        // carries just commentId and content and replies to the comment.
        if (replyCommentData != null) {
            builder.putParam("ReplyId", ReplyId);
            builder.putParam("toName", replyCommentData.SenderName);
        }
        builder.putParam("commentId", commentId);
        builder.putParam("content", content);
        final String url = builder.buildUrlForTag(replyCommentCode);

        httpHelper.newRequest().responseType(Void.class).url(url).requestCode(replyCommentCode).forceRefresh(Boolean.TRUE).callback(new HttpCallback<BaseData<Void>>() {
            @Override
            public void onPulled(@Nullable BaseData<Void> ndData) {
                // Same result handling as sendComment: 10000 means success, and any other status
                // passes the server's Description on.
                if (ndData.StatusCode == 10000) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onError(ndData.Description);
                    }
                }
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable t) {
                Toaster.postShortText(ResourceExtractor.getString(R.string.no_net_toast));
                if (callback != null) {
                    callback.onError(ApplicationReader.appContext.getResources().getString(R.string.net_error));
                }
            }
        }).request();
    }

    /**
     * Created on first access so the view model and its observers share one instance.
     */
    public MutableLiveData<CommentData> getCommentLiveData() {
        if (commentLiveData == null) {
            commentLiveData = new MutableLiveData<CommentData>();
        }
        return commentLiveData;
    }

    public MutableLiveData<List<ReplyCommentData>> getReplyListLiveData() {
        if (replyListLiveData == null) {
            replyListLiveData = new MutableLiveData<List<ReplyCommentData>>();
        }
        return replyListLiveData;
    }

    public void supportComment() {
        final CommentData comment = getCommentLiveData().getValue();
        if (comment == null) {
            return;
        }
        // An already supported comment gets request 30003, which withdraws support; otherwise
        // 30002 adds it.
        int code = comment.HasSupport ? 30003 : 30002;

        RequestUrlBuilder builder = new RequestUrlBuilder(ApplicationReader.appContext);
        builder.putParam("CommentId", comment.CommentId);
        final String url = builder.buildUrlForTag(code);
        httpHelper.newRequest().responseType(Void.class).url(url).requestCode(code).forceRefresh(Boolean.TRUE).callback(new HttpCallback<BaseData<Void>>() {
            @Override
            public void onPulled(@Nullable BaseData<Void> ndData) {
                if (ndData.StatusCode == 10000) {
                    // Local state changes only after success: SupportNum 5 with HasSupport true
                    // becomes 4 with false. The same object is set again so observers are
                    // notified.
                    int add = comment.HasSupport ? -1 : 1;
                    comment.HasSupport = !comment.HasSupport;
                    comment.SupportNum += add;
                    getCommentLiveData().setValue(comment);
                }
                // The server's Description is toasted whether or not the call succeeded.
                Toaster.postShortText(ndData.Description);
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable t) {
                Toaster.postShortText(ResourceExtractor.getString(R.string.no_net_toast));
            }
        }).request();
    }

    public void loadReplies(String bookid, String commentId, boolean isRefresh) {
        this.commentId = commentId;
        // A refresh restarts at page 0; otherwise the page moves forward by one from its current
        // value.
        if (isRefresh) {
            pageIndex = 0;
        } else {
            pageIndex++;
        }
        RequestUrlBuilder builder = new RequestUrlBuilder();
        builder.putParam("commentId", commentId);
        builder.putParam("bookid", bookid);
        builder.putParam("pageIndex", pageIndex);
        builder.putParam("pageSize", pageSize);

        String url = builder.buildUrlForTag(ResultCodes.RESULT_CODE_R);

        httpHelper.newRequest().responseType(ReplyListCommentData.class).url(url).requestCode(ResultCodes.RESULT_CODE_R).forceRefresh(Boolean.TRUE).callback(new HttpCallback<BaseData<ReplyListCommentData>>() {
            @Override
            public void onPulled(@Nullable BaseData<ReplyListCommentData> ndData) {
                // Runs before the status check; processReplies returns early on a null or empty
                // response, so it needs no status check of its own.
                processReplies(ndData);
                if (ndData != null && ndData.StatusCode == 10000 && ndData.get() != null) {
                    ReplyListCommentData responseData = ndData.ResponseObject.get(0);

                    // The comment header is replaced only on a refresh or when none is held yet,
                    // so later pages keep the first comment.
                    if (getCommentLiveData().getValue() == null || isRefresh) {
                        getCommentLiveData().setValue(responseData.comment);
                    }

                    // The reply list is replaced with this page's replies, not appended to the
                    // earlier pages.
                    getReplyListLiveData().setValue(responseData.replyList);
                } else if (ndData != null) {
                    Toaster.postShortText(ndData.Description);
                }
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable t) {
                Toaster.postShortText(ResourceExtractor.getString(R.string.no_net_toast));
            }
        }).request();
    }

    //修正字段
    public void processReplies(BaseData<ReplyListCommentData> ndData) {
        if (ndData == null || ndData.ResponseObject == null || ndData.ResponseObject.isEmpty()) {
            return;
        }
        // Only the first element of ResponseObject is read, and it is changed in place, so the
        // caller's later reads see the rewritten fields.
        ReplyListCommentData data = ndData.ResponseObject.get(0);
        if (data.replyList != null && !data.replyList.isEmpty()) {
            for (int i = 0; i < data.replyList.size(); i++) {
                ReplyCommentData replyData = data.replyList.get(i);
                // With no ToName from the server, the name is taken from the text: content that
                // starts with the reply prefix string is split at the colon after it. For a prefix
                // P, the content P followed by Ann:hello yields ToName Ann and Content hello.
                if (TextUtils.isEmpty(replyData.ToName)) {
                    String replyText = ResourceExtractor.getString(R.string.reply);
                    if (replyData.Content.indexOf(replyText) == 0) {
                        int index = replyData.Content.indexOf(":");
                        String fromName = "";
                        // index greater than 0 requires a colon after the first character; the
                        // name is the text between the prefix and the colon.
                        if (index > 0) {
                            fromName = replyData.Content.substring(replyText.length(), index);
                            replyData.Content = replyData.Content.substring(index + 1);
                        }
                        // fall back to the full-width colon only when no ASCII colon was found
                        int fullWidthIndex = replyData.Content.indexOf("：");
                        if (index == -1 && fullWidthIndex > 0) {
                            fromName = replyData.Content.substring(replyText.length(), fullWidthIndex);
                            replyData.Content = replyData.Content.substring(fullWidthIndex + 1);
                        }
                        // With no colon of either kind, ToName becomes an empty string and the
                        // content stays as it was.
                        replyData.ToName = fromName;
                    }
                }
                if (!TextUtils.isEmpty(replyData.ToName)) {
                    // The formatted reply-to label goes in front of the content, so the name is in
                    // the visible text that the span search below looks through.
                    replyData.Content = ResourceExtractor.getFormattedString(R.string.replay_to, replyData.ToName) + replyData.Content;
                }
                // Smiley codes are converted first so the colour span is placed on the final text.
                SpannableString spannable = Smileyhelper.getInstance().toSpannable(replyData.Content);
                if (!TextUtils.isEmpty(replyData.ToName)) {
                    // Colours the first occurrence of ToName in the converted text with a fixed
                    // highlight colour.
                    int start = spannable.toString().indexOf(replyData.ToName);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#648ed9"));
                    spannable.setSpan(foregroundColorSpan, start, start + replyData.ToName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                replyData._content = spannable;
            }
        }
        if (data.comment != null) {
            // The top comment gets only smiley conversion, with no reply-to label or colouring.
            data.comment._content = Smileyhelper.getInstance().toSpannable(data.comment.Content);
        }
    }

    /**
     * Back to -1, so the next non-refresh load requests page 0.
     */
    public void resetPageIndex() {
        pageIndex = -1;
    }

    /**
     * True only after a refresh, or after the first non-refresh load from the reset state.
     */
    public boolean isFirstPage() {
        return pageIndex == 0;
    }

    /**
     * Passes isRefresh false, so this loads the next page and keeps the held comment unless none
     * is set.
     */
    public void refreshReplies(String bookId, String commentId) {
        loadReplies(bookId, commentId, false);
    }
}
