package com.tormelin.reader.viewmodel.factory;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.db.entry.TalkEntry;
import com.tormelin.reader.viewmodel.MessageViewModel;

/**
 * Makes the message view model of a conversation: the signed-in user as the talk's own side, and
 * the other side (none for the conversation list).
 */
public class MessageViewModelFactory implements ViewModelProvider.Factory {
    private final TalkEntry user;
    private final TalkEntry talkEntry;

    public MessageViewModelFactory(UserInfoData userInfo, TalkEntry talkEntry) {
        TalkEntry me = new TalkEntry();
        me.uid = String.valueOf(userInfo.userId);
        me.nickName = userInfo.nickName;
        me.headUrl = userInfo.userHeadImg;
        me.headFrameUrl = userInfo.headFrameUrl;
        this.user = me;
        this.talkEntry = talkEntry;
    }

    /** The signed-in user as a talk side. */
    public TalkEntry getUser() {
        return user;
    }

    public TalkEntry getTalkEntry() {
        return talkEntry;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(MessageViewModel.class)) {
            return (T) new MessageViewModel(user, talkEntry);
        }
        throw new IllegalArgumentException("not a message view model: " + modelClass);
    }
}
