/*
 * Holds the chapter list of one book as a lazily created singleton LiveData<ChapterInfo>.
 * getChapter answers from the held items, and otherwise calls prefetchChapter. prefetchChapter
 * clears the items when the book changes and requests the 100-item page holding the index, through
 * a url obtained from CommonInterfaceManager. Until some ChapterInfo value is set, neither method
 * requests anything.
 */
package com.tormelin.chapter.livedata;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.tormelin.commonlib.commonInterface.CommonInterfaceManager;
import com.tormelin.content.response.ContentResponse;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.net.ByteResolver;

import chapterdata.ChapterInfo;
import chapterdata.ChapterItem;
import commoninterface.CommonInterfaceParams;

import java.util.HashMap;

public class ChapterLiveData extends LiveData<ChapterInfo> {
    private static ChapterLiveData instance = null;

    public static ChapterLiveData getInstance() {
        if (instance == null) {
            instance = new ChapterLiveData();
        }
        return instance;
    }

    private ChapterLiveData() {

    }

    /**
     * The params and tag go to CommonInterfaceManager call (1, 10001), which hands back the url by
     * replacing the tag field. The url is returned only when the call gives 0 and the tag became a
     * String; otherwise the result is null.
     */
    private String queryCommonInterface(HashMap<String, Object> params, Integer tag)
    {
        CommonInterfaceParams commonInterfaceParams = new CommonInterfaceParams();
        commonInterfaceParams.params = params;
        commonInterfaceParams.tag = tag;
        if (CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10001, commonInterfaceParams) == 0) {
            if (commonInterfaceParams.tag instanceof String)
                return (String)commonInterfaceParams.tag;
        }

        return null;
    }
    private void requestChapterPage(int index) {
        // Uses a fixed page size of 100 and counts pages from 1, so index 250 asks for page 3.
        int pageIndex = index / 100 + 1;

        HashMap<String, Object> queryParams = new HashMap<>();
        ChapterInfo chapterInfo = instance.getValue();
        // With no held value, the request goes out without a BookId.
        if (chapterInfo != null) {
            queryParams.put("BookId", chapterInfo.bookId);
        }
        queryParams.put("ps", 100);
        queryParams.put("pi", pageIndex);
        String url = queryCommonInterface(queryParams, 1007);

        if (!TextUtils.isEmpty(url)) {
            HttpHelper.Companion.getClient().newBuilder().setDataClass(ContentResponse.class)
                    .setUrl(url).setTag(1007).setResolverClass(ByteResolver.class).setForcePull(true)
                    .setCallback(new HttpCallback<ContentResponse>() {
                        @Override
                        public void onPulled(ContentResponse ndData) {
                            if (ndData.resultState == 10000) {
                                ChapterInfo chapterInfo = instance.getValue();
                                for (ContentResponse.PandaChapterInfoForBinary item : ndData.pandanotes) {

                                }
                            }
                        }

                        @Override
                        public void onError(int tag, @Nullable Throwable throwable) {

                        }
                    }).get();
        }
    }

    /**
     * Returns the held item only when the book matches, ignoring case, and the item exists.
     * Otherwise it starts a prefetch and returns null, so callers must ask again later.
     */
    public ChapterItem getChapter(String bookId ,int index) {
        ChapterInfo chapterInfo = instance.getValue();
        if (chapterInfo != null) {
            if (chapterInfo.bookId.equalsIgnoreCase(bookId)) {
                ChapterItem item = chapterInfo.getItem(index);
                if (item != null) {
                    return item;
                } else {
                    prefetchChapter(bookId, index);
                }
            } else {
                prefetchChapter(bookId, index);
            }
        }
        return null;
    }

    public void prefetchChapter(String bookId, int index) {
        ChapterInfo chapterInfo = instance.getValue();
        if (chapterInfo != null) {
            if (chapterInfo.bookId.equalsIgnoreCase(bookId)) {
                ChapterItem item = chapterInfo.getItem(index);
                if (item == null) {
                    requestChapterPage(index);
                }
            } else {
                // Switching books rewrites the held ChapterInfo in place; setValue is not called,
                // so observers are not notified of this change.
                chapterInfo.bookId = bookId;
                chapterInfo.items.clear();

                requestChapterPage(index);
            }
        }
    }
}
