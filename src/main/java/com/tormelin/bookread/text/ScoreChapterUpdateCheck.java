/*
 * Decides whether a fresh score-chapter response differs from the one stored on the chapter by
 * comparing their fastjson serializations as strings. If the text is equal, nothing happens. If it
 * differs, ScoreChapterUpdateRunnable is posted to the main thread to apply the new response.
 */
package com.tormelin.bookread.text;

import com.alibaba.fastjson.JSON;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.scorechapter.Response9085Data;
import com.tormelin.commonlib.AppContext;

import java.lang.ref.WeakReference;

class ScoreChapterUpdateCheck implements Runnable {
     final WeakReference activityRef;
     final Response9085Data response;
    final TextViewerActivity owner;
     final BookChapterInfo chapterInfo;

    @Override
    public void run() {

        if (JSON.toJSONString(response).equals(JSON.toJSONString(chapterInfo.response9085Data))) {
            return;
        }
        AppContext.runOnMainThread((new ScoreChapterUpdateRunnable(this)));

    }

    ScoreChapterUpdateCheck(TextViewerActivity owner, Response9085Data response, BookChapterInfo chapterInfo, WeakReference activityRef) {
        this.owner = owner;
        this.response = response;
        this.chapterInfo = chapterInfo;
        this.activityRef = activityRef;
    }
}
