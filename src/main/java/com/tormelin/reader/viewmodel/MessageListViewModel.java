/*
 * Publishes the signed-in user's conversation list through LiveData, reading it through a
 * TalkExecutor built on each call for that user's id. Deleting a conversation removes it and then
 * reloads the list.
 */
package com.tormelin.reader.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.db.entry.TalkEntry;
import com.tormelin.commonlib.db.execute.QueryCallback;
import com.tormelin.commonlib.db.execute.TalkExecutor;
import com.tormelin.commonlib.user.UserManager;

import app.message.TalkHelper;

import java.util.List;

/** The signed-in user's conversations on this device (the newest message of each), and removing one. */
public class MessageListViewModel extends ViewModel {
    private final MutableLiveData<List<TalkEntry>> talkList = new MutableLiveData<>();

    public MutableLiveData<List<TalkEntry>> getTalkList() {
        return talkList;
    }

    private TalkExecutor talks() {
        UserInfoData user = UserManager.getInstance().getUserInfo();
        // Null when no user is signed in, which both public methods check before touching storage.
        return user == null ? null : new TalkExecutor(String.valueOf(user.userId));
    }

    public void loadTalkList() {
        TalkExecutor talks = talks();
        if (talks == null) {
            // When signed out, observers get null, not an empty list.
            talkList.setValue(null);
            return;
        }
        talks.queryTalks(new QueryCallback<List<TalkEntry>>() {
            @Override
            public void onComplete(List<TalkEntry> data) {
                TalkHelper.updateMessages(data);
                talkList.setValue(data);
            }
        });
    }

    /** Deletes the whole conversation with that user, then shows the list again. */
    public void deleteTalk(String uid) {
        TalkExecutor talks = talks();
        if (talks == null) {
            return;
        }
        // Only uid is set, and it identifies which conversation removeTalk deletes.
        TalkEntry peer = new TalkEntry();
        peer.uid = uid;
        talks.removeTalk(peer, new QueryCallback<Integer>() {
            @Override
            public void onComplete(Integer removed) {
                // Reloads whatever the removed count is, including zero.
                loadTalkList();
            }
        });
    }
}
