package com.tormelin.reader.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.tormelin.common.ResponseCache;
import com.tormelin.commonlib.Preferences;
import com.tormelin.commonlib.common.BaseViewModel;

/**
 * State of the home screen: the unread-message count (the "my" tab's dot), the start-up popup
 * sequence, and the red points of the language and invitation entries, which show until the user
 * opens the entry once.
 */
public class MainViewModel extends BaseViewModel {
    /** Start-up popups: none yet, the queued popup may show, the notification offer may show, done. */
    static final int POP_NONE = 0, POP_SHOW = 1, POP_PERMISSION = 2, POP_DONE = 3;
    private static final String KEY_LANGUAGE_CLICKED = "main_language_clicked";
    private static final String KEY_INVITATION_CLICKED = "main_invitation_clicked";

    private final MutableLiveData<Integer> messageCount = new MutableLiveData<>(0);
    private final MutableLiveData<Integer> popState = new MutableLiveData<>(POP_NONE);
    private final MutableLiveData<Boolean> languagePoint = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> invitationPoint = new MutableLiveData<>(false);
    private int popStep = POP_NONE;
    private int unreadCount;

    /** Loads the app configuration (the cached 12041) again. */
    public void loadConfig() {
        ResponseCache.getInstance().refresh();
    }

    public MutableLiveData<Integer> getMessageCount() {
        return messageCount;
    }

    public void setUnreadCount(int count) {
        unreadCount = Math.max(0, count);
        messageCount.setValue(unreadCount);
    }

    /** Shows the current unread count again and reloads the configuration. */
    public void refreshData() {
        messageCount.setValue(unreadCount);
        loadConfig();
    }

    public MutableLiveData<Integer> getPopState() {
        return popState;
    }

    /**
     * A popup step ended (or its data is ready): the queued popup may show first; after the
     * notification offer has been passed, the sequence is done. Called from worker threads too.
     */
    public synchronized void onPopClosed() {
        if (popStep == POP_NONE) {
            postPop(POP_SHOW);
        } else if (popStep == POP_PERMISSION) {
            postPop(POP_DONE);
        }
    }

    /** The queued popup was dismissed (or there was none): the notification offer comes next. */
    public synchronized void onPopDismissed() {
        if (popStep < POP_PERMISSION) {
            postPop(POP_PERMISSION);
        }
    }

    private void postPop(int step) {
        popStep = step;
        popState.postValue(step);
    }

    public MutableLiveData<Boolean> getLanguagePointLiveData() {
        return languagePoint;
    }

    public MutableLiveData<Boolean> getLanguageRedPoint() {
        return languagePoint;
    }

    public MutableLiveData<Boolean> getInvitationRedPoint() {
        return invitationPoint;
    }

    public void setLangListShow(boolean show) {
        languagePoint.setValue(show && !Preferences.getDefault().getBoolean(KEY_LANGUAGE_CLICKED, false));
    }

    public void setInviteFriendsLink(boolean hasLink) {
        invitationPoint.setValue(hasLink && !Preferences.getDefault().getBoolean(KEY_INVITATION_CLICKED, false));
    }

    public void onLanguageClicked() {
        clearLanguageRedPoint();
    }

    public void clearLanguageRedPoint() {
        Preferences.getDefault().putBoolean(KEY_LANGUAGE_CLICKED, true);
        languagePoint.setValue(false);
    }

    public void clearInvitationRedPoint() {
        Preferences.getDefault().putBoolean(KEY_INVITATION_CLICKED, true);
        invitationPoint.setValue(false);
    }
}
