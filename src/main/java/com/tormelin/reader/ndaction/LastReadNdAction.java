package com.tormelin.reader.ndaction;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.common.ActivityStack;
import com.tormelin.commonlib.db.entry.BookRecord;
import com.tormelin.commonlib.db.execute.DbExecutor;
import com.tormelin.commonlib.db.execute.QueryCallback;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.ndaction.NdActionHandler;

import java.util.List;

import reading.ReadTarget;

/**
 * ndaction:lastread([bookid=..]): opens the reader where the reading stopped, in the given book or
 * the one read last; a book with no record opens online from its start.
 */
public class LastReadNdAction extends NdAction {

    @Override
    public String getActionType() {
        return "lastread";
    }

    @Override
    protected int shouldUrlLoading(WebView webView, ActionEntity entity, NdActionHandler handler) {
        Activity activity = getActivity();
        if (activity == null) {
            return ACTION_RESULT_FAIL;
        }
        String bookId = entity.getParam("bookid");
        DbExecutor.getInstance().query(new QueryCallback<List<BookRecord>>() {
            @Override
            public void onComplete(List<BookRecord> records) {
                BookRecord record = null;
                if (records != null) {
                    for (BookRecord r : records) {
                        if (TextUtils.isEmpty(bookId) || bookId.equals(r.bookId)) {
                            record = r;
                            break;
                        }
                    }
                }
                ReadTarget target;
                if (record != null) {
                    target = new ReadTarget(record.filePath, record.chapterName, record.chapterIndex, null, false, record.bookId, record.chapterId, record.offset);
                } else if (!TextUtils.isEmpty(bookId)) {
                    target = new ReadTarget(null, null, 0, null, false, bookId, null);
                } else {
                    return;
                }
                // An entry screen that hands the link on (GuideActivity, when a shortcut brings the
                // running app to the front) has finished by now: the reader opens over the app's
                // screen in front.
                Activity host = activity.isFinishing() ? ActivityStack.getInstance().getTopActivity() : activity;
                if (host != null && !host.isFinishing()) {
                    TextViewerActivity.openTextViewer(host, target, false);
                }
            }
        });
        return ACTION_RESULT_SECCUSS;
    }
}
