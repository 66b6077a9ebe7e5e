/*
 * Holds the current user record in one shared LiveData instance, so every screen observes the same
 * value.
 */
package com.tormelin.commonlib.user;

import androidx.lifecycle.MutableLiveData;

import com.tormelin.beandata.user.UserInfoData;

/** The logged-in user as one app-wide LiveData. */
public final class UserLiveData extends MutableLiveData<UserInfoData> {
    private static final UserLiveData INSTANCE = new UserLiveData();

    private UserLiveData() {
    }

    public static UserLiveData getInstance() {
        return INSTANCE;
    }
}
