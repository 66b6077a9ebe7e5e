/*
 * A chapter rating block that binds a Response9085Data into a ScoreInfoView. When paused, it reads
 * the user's chosen score and tag from the view and submits them. On status 10000 it reloads the
 * chapter's cached 9085 response from disk, marks it commented with that score and tag, writes it
 * back, and copies the result into this paragraph's data and view. HasComment stops a paragraph
 * from submitting again once it has been updated.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.bookread.R;
import com.tormelin.bookread.text.ChapterChargeHelper;
import com.tormelin.bookread.text.scorechapter.Response9085Data;
import com.tormelin.bookread.text.scorechapter.ScoreChapterData;
import com.tormelin.bookread.text.textpanel.TextPanel;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.content.response.Response9085;
import com.tormelin.extend.HttpCacheHelper;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.data.FileIoUtils;
import com.tormelin.net.JsonResolver;

import java.lang.ref.WeakReference;

public class ScoreParagraph extends ClippedPageView<ScoreInfoView> {

    /**
     * Copies made with the copy constructor share this object, so applyScoreData's in-place
     * updates reach all of them.
     */
    private Response9085Data scoreData;

    public ScoreParagraph(Context context, StringBuffer content, TextPanel textView, Response9085Data response9085Data) {
        super(context, content, textView.getWidth());

        this.scoreData = response9085Data;
    }

    /**
     * Returns null when chapterInfo is null or no cache exists at /temp/<key>.dat. Only the cache
     * is read, with no network request. Tag selection is skipped when topicId <= 0. Example: score
     * 4 and topicId 12 mark tag 12 in the tab whose Score equals "4", stopping at the first match.
     */
    private static Response9085Data loadAndCacheScore(
            BookChapterInfo chapterInfo,
            int score,
            int topicId
    ) {
        Response9085Data data = null;
        if (chapterInfo == null) return data;
        String filePath = String.format("/temp/%1$s.dat", ChapterChargeHelper.buildCacheKey(chapterInfo.bookId,chapterInfo.getChapterId()));
        filePath = StorageUtils.getAbsolutePath(filePath);
        Response9085 wrapData = HttpCacheHelper.INSTANCE.newBuilder().setTargetClass(Response9085.class)
                .setCacheOnly(true)
                .setResolver(JsonResolver.class)
                .setCachePath(filePath)
                .loadCache();
        if (wrapData != null) {
            data = wrapData.ResponseObject.get(0);
            data.Score = String.valueOf(score);
            data.HasComment = true;
            if (topicId > 0) {
                for (ScoreChapterData scoreData : data.Tabs) {
                    if (scoreData.Score.equalsIgnoreCase(String.valueOf(score))) {
                        for (ScoreChapterData.Tag tag : scoreData.Tags) {
                            if (tag.id == topicId) {
                                tag.IsSelected = true;
                                break;
                            }
                        }
                        break;
                    }
                }
            }
            // data is an element of wrapData.ResponseObject, so saving the wrapper persists the
            // edits made above.
            byte[] bytes = JSON.toJSONBytes(wrapData);
            FileIoUtils.saveBytesAsync(bytes, filePath);
            chapterInfo.response9085Data = data;
        }

        return data;
    }

    /**
     * Copies three fields into the existing object instead of replacing it, so shared copies see
     * the change; the view is redrawn only if it was created.
     */
    private void applyScoreData(Response9085Data data) {
        if (data == null) {
            return;
        }

        Response9085Data src = this.scoreData;

        if (src == null) {
            return;
        }

        src.HasComment = data.HasComment;
        src.Tabs = data.Tabs;
        src.Score = data.Score;

        if (this.view != null) {
            this.view.setData(src);
        }
    }

    @Override
    ScoreInfoView createView(Context context) {
        ScoreInfoView scoreInfoView = (ScoreInfoView) LayoutInflater.from(context).inflate(R.layout.layout_chapter_score, null);
        // Gives the created view a reference back to this paragraph.
        scoreInfoView.setScoreParagraph(this);
        return scoreInfoView;
    }

    public void fetchScoreComment() {
        // Nothing is sent when there is no data or a comment was already recorded.
        if (this.scoreData == null || this.scoreData.HasComment) return;
        BookChapterInfo chapterInfo = getChapterInfo();
        if (chapterInfo == null) return;
        // Element 0 is the score and element 1 the tag id; null means nothing was picked.
        int[] scores = view.getCommentResult();
        if (scores == null) return;
        int score = scores[0];
        int tagId = scores[1];
        String bookId = chapterInfo.bookId;
        String chapterId = chapterInfo.getChapterId();
        // The callback holds this paragraph only weakly; if it is gone by then, the cache is still
        // updated but no view is touched.
        WeakReference weakThis = new WeakReference(this);
        final BookChapterInfo finalChapterInfo = chapterInfo;
        ChapterChargeHelper.submitChapterScore(bookId, chapterId, score, tagId, new HttpCallback<BaseData<Void>>() {
            @Override
            public void onError(int code, @Nullable Throwable errors) {
            }

            @Override
            public void onPulled(BaseData<Void> data) {
                if (data.StatusCode == 10000) {
                    Response9085Data dataObject = loadAndCacheScore(finalChapterInfo, score, tagId);
                    ScoreParagraph paragraph = (ScoreParagraph) weakThis.get();
                    if (paragraph == null) return;
                    paragraph.applyScoreData(dataObject);
                }
            }
        });
    }

    @Override
    public void onPause() {
        // Any failure is swallowed so super.onPause always runs.
        try {
            fetchScoreComment();
        } catch (Throwable ex) {}
        super.onPause();
    }

    public ScoreParagraph(ScoreParagraph paragraph) {
        super(paragraph);

        this.scoreData = paragraph.scoreData;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    void bindView(ScoreInfoView _view) {
        // Null views are skipped.
        if (_view != null) {
            _view.setData(scoreData);
        }
    }
}
