/*
 * Sends and fetches paragraph notes over HTTP: submitNote posts a new note (protocol 31001),
 * fetchChapterNotes gets a chapter's paragraphs that carry notes (31002) and caches them through
 * ParaCommentHelper, and fetchParagraphComments pages through one paragraph's comments (31003).
 * Each method puts its ids into a RequestUrlBuilder query, sends the request through HttpHelper's
 * client and acts only when StatusCode is 10000. A network error shows a toast. Another status is
 * dropped silently, so the caller's callback never runs in either case.
 */
package com.tormelin.bookread.note;

import androidx.annotation.Nullable;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.note.Response_31001;
import com.tormelin.beandata.note.Response_31002;
import com.tormelin.beandata.note.Response_31003;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.UrlEncodeUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.data.HttpParamUtils;

public class NoteApi {

    /**
     * Reports success only; callers get no signal when a request fails.
     */
    public interface SuccessCallback {
        void onSuccess();
    }

    /**
     * The note text travels in the POST body as a URL-encoded "Content" parameter. The book,
     * chapter, paragraph and secret flag go in the query string.
     */
    public static void submitNote(String noteMsg, String bookId, String paraIndex, String chapterId, String secret, SuccessCallback callback) {
        app.net.RequestUrlBuilder urlBuilder = new app.net.RequestUrlBuilder();
        urlBuilder.putParam("BookId", bookId);
        urlBuilder.putParam("ChapterId", chapterId);
        urlBuilder.putParam("PIndex", paraIndex);
        urlBuilder.putParam("IsSecret", secret);
        String url = urlBuilder.buildUrlForTag(31001);

        // If encoding throws, postData stays this empty array and the request is still posted.
        byte[] postData = new byte[0];
        try {
            postData = HttpParamUtils.encodeParamsVarargs(new HttpParamUtils.RequestParam("Content", UrlEncodeUtils.encode(noteMsg, "UTF-8")));
        } catch (Exception e) {
            LogUtils.logError(e);
        }
        HttpHelper.Companion.getClient().newBuilder().setResponseType(Response_31001.class)
                .setProtocol(31001)
                .setUrl(url)
                .setPostData(postData)
                .setCallback(new HttpCallback<BaseData<Response_31001>>() {
                    @Override
                    public void onPulled(BaseData<Response_31001> ndData) {
                        // Any other status ends here with no toast and no callback.
                        if (ndData.StatusCode == 10000) {
                            Toaster.postShortRes(R.string.readpage_idea_tooltip);
                            if (callback != null) {
                                callback.onSuccess();
                            }
                            // This is set after the callback has run, so code inside the callback
                            // still sees the previous currentComment value.
                            ParaCommentHelper.currentComment = ndData.get().commentData.get(0);
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable t) {
                        Toaster.postShortText(ResourceExtractor.getString2(com.tormelin.commonlib.R.string.no_net_toast));
                    }
                }).post();
    }

    /**
     * 获取一章中的带想法的段落信息
     */
    public static void fetchChapterNotes(final String bookId, final String chapterId, final SuccessCallback callback) {
        // 该章有数据
        if (ParaCommentHelper.getChapterData(bookId, chapterId) != null) {
            // Cached chapter data skips the network, and the callback runs at once on the caller's
            // thread.
            if (callback != null) {
                callback.onSuccess();
            }
        } else {

            // 添加时间限制
            int tagId = (bookId + "__" + chapterId).hashCode() & 0x0000FFFF;
            // Masking the hash to its low 16 bits gives a non-negative tag for this book and
            // chapter pair. A second request for the same chapter within 1500 ms returns here, and
            // its callback is never called.
            if (!ClickUtils.canTrigger(tagId, 1500)) {
                return;
            }
            app.net.RequestUrlBuilder urlBuilder = new app.net.RequestUrlBuilder();
            urlBuilder.putParam("BookId", bookId);
            urlBuilder.putParam("ChapterId", chapterId);
            String mUrl = urlBuilder.buildUrlForTag(31002);

            HttpHelper.Companion.getClient().newBuilder().setResponseType(Response_31002.class)
                    .setUrl(mUrl)
                    .setProtocol(31002)
                    .setFlag(true)
                    .setCallback(new HttpCallback<BaseData<Response_31002>>() {
                        @Override
                        public void onPulled(BaseData<Response_31002> ndData) {
                            if (ndData.StatusCode == 10000) {
                                // The cache is filled before the callback runs, so the callback
                                // can read the result through ParaCommentHelper.getChapterData.
                                ParaCommentHelper.putChapterData(bookId, chapterId, ndData.get().items);
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            }
                        }

                        @Override
                        public void onError(int errorCode, @Nullable Throwable t) {
                            Toaster.postShortText(ResourceExtractor.getString2(com.tormelin.commonlib.R.string.no_net_toast));
                        }
                    }).get();
        }

    }

    /**
     * Asks for page pageIndex ("pi") with a fixed page size of 20 ("ps"). Unlike
     * fetchChapterNotes, it neither caches nor throttles. Only a 10000 status hands the whole
     * Response_31003 to the callback.
     */
    public static void fetchParagraphComments(String bookId, String chapterId, int paraIndex, int pageIndex, CommentsCallback callback) {
        app.net.RequestUrlBuilder builder = new app.net.RequestUrlBuilder();
        builder.putParam("BookId", bookId);
        builder.putParam("ChapterId", chapterId);
        builder.putParam("PIndex", paraIndex);
        builder.putParam("pi", pageIndex);
        builder.putParam("ps", 20);
        String str = builder.buildUrlForTag(31003);

        HttpHelper.Companion.getClient().newBuilder().setResponseType(Response_31003.class)
                .setUrl(str)
                .setProtocol(31003)
                .setFlag(true)
                .setCallback(new HttpCallback<BaseData<Response_31003>>() {
                    @Override
                    public void onPulled(BaseData<Response_31003> ndData) {
                        if (ndData.StatusCode == 10000) {
                            if (callback != null) {
                                callback.onLoaded(ndData.get());
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable t) {
                        Toaster.postShortText(ResourceExtractor.getString2(com.tormelin.commonlib.R.string.no_net_toast));
                    }
                }).get();
    }

    public interface CommentsCallback {
        void onLoaded(Response_31003 data);
    }

}
