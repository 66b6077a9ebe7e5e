package com.tormelin.reader.user;

import com.alibaba.fastjson.JSON;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.db.entry.UserEntry;

import java.util.Date;

/**
 * Converts between the server's user record and the row kept in the database for start-up. The
 * row holds the whole record as JSON; signInTime is the time the row was saved, so a row read back
 * on another day can be treated as not signed in.
 */
public final class UserConverter {

    private UserConverter() {
    }

    public static UserEntry toEntry(UserInfoData user) {
        if (user == null) {
            return null;
        }
        UserEntry entry = new UserEntry();
        entry.key = String.valueOf(user.userId);
        entry.value = JSON.toJSONString(user);
        entry.resultState = 10000;
        entry.hasRealName = user.hasRealName;
        entry.signedIn = user.signIn;
        entry.signInTime = new Date();
        return entry;
    }

    public static UserInfoData fromEntry(UserEntry entry) {
        if (entry == null || entry.value == null) {
            return null;
        }
        UserInfoData user = JSON.parseObject(entry.value, UserInfoData.class);
        if (user != null) {
            user.hasRealName = entry.hasRealName;
            user.signIn = entry.signedIn;
        }
        return user;
    }
}
