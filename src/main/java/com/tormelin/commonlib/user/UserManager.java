package com.tormelin.commonlib.user;

import android.os.Looper;

import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.AppContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the logged-in user: the user record the app last received, mirrored into UserLiveData,
 * and the listeners told when it is set, changed, cleared or to be loaded again.
 */
public final class UserManager {
    /** Told when the user record is replaced. */
    public interface UserChangeListener {
        /** Another user logged in. */
        void onLoginChanged(UserInfoData userInfo);

        void onUserUpdated(UserInfoData userInfo);
    }

    public interface UserListener {
        /** A user record was set (login, start-up). */
        void onUserInfoLoaded(UserInfoData userInfo);

        /** The user record changed (a refresh from the server, logout). */
        void onUserInfoChanged(UserInfoData userInfo);
    }

    private static final UserManager INSTANCE = new UserManager();

    private volatile UserInfoData user;
    private final List<UserChangeListener> changeListeners = new CopyOnWriteArrayList<>();
    private final List<UserListener> listeners = new CopyOnWriteArrayList<>();

    private UserManager() {
    }

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public UserInfoData getUserInfo() {
        return user;
    }

    public UserInfoData getUser() {
        return user;
    }

    /**
     * A newly logged-in or restored user. The change listeners hear of a login change when the
     * record belongs to another user than the one held; otherwise of an update.
     */
    public void setUser(UserInfoData info) {
        UserInfoData previous = user;
        store(info);
        for (UserListener l : listeners) l.onUserInfoLoaded(info);
        boolean otherUser = previous != null && info != null && previous.userId != info.userId;
        for (UserChangeListener l : changeListeners) {
            if (otherUser) {
                l.onLoginChanged(info);
            } else {
                l.onUserUpdated(info);
            }
        }
    }

    /** New data for the current user from the server. */
    public void updateUserInfo(UserInfoData info) {
        store(info);
        notifyChanged();
    }

    public void clearUser() {
        store(null);
        notifyChanged();
    }

    public void logout() {
        clearUser();
    }

    /**
     * The user record is out of date (after a purchase or a balance change): it is marked for
     * reloading and the listeners are told, so the screens that load the user fetch it again.
     */
    public void refreshUser() {
        AppContext.needReload = true;
        notifyChanged();
    }

    public void refreshBalance() {
        refreshUser();
    }

    public void addListener(UserListener l) {
        if (l != null && !listeners.contains(l)) listeners.add(l);
    }

    public void removeListener(UserListener l) {
        listeners.remove(l);
    }

    public void addListener(UserChangeListener l) {
        if (l != null && !changeListeners.contains(l)) changeListeners.add(l);
    }

    public void removeListener(UserChangeListener l) {
        changeListeners.remove(l);
    }

    /**
     * The app-wide LiveData gets the user only when it holds another object: its observers (the main
     * screen's) hand the user they get back to setUser, which must not publish it again.
     */
    private void store(UserInfoData info) {
        user = info;
        if (UserLiveData.getInstance().getValue() == info) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            UserLiveData.getInstance().setValue(info);
        } else {
            UserLiveData.getInstance().postValue(info);
        }
    }

    private void notifyChanged() {
        UserInfoData info = user;
        for (UserListener l : listeners) l.onUserInfoChanged(info);
        for (UserChangeListener l : changeListeners) l.onUserUpdated(info);
    }
}
