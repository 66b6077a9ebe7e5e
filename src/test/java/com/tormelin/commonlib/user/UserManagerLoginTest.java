/*
 * Checks how UserManager tells its listeners about setUser: the listener records each event as
 * "login:" or "update:" followed by the user id, and the test compares the whole sequence.
 */
package com.tormelin.commonlib.user;

import static org.junit.Assert.assertEquals;

import com.tormelin.beandata.user.UserInfoData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserManagerLoginTest {

    /** The home screen hears a login change only when the user record is another user's. */
    @Test
    public void anotherUserIsALoginChangeTheSameUserAnUpdate() {
        final StringBuilder heard = new StringBuilder();
        UserManager.UserChangeListener listener = new UserManager.UserChangeListener() {
            @Override
            public void onLoginChanged(UserInfoData userInfo) {
                heard.append("login:").append(userInfo.userId).append(' ');
            }

            @Override
            public void onUserUpdated(UserInfoData userInfo) {
                heard.append("update:").append(userInfo.userId).append(' ');
            }
        };
        UserManager manager = UserManager.getInstance();
        // Clearing the singleton before and after keeps its state from leaking between tests, and
        // the finally block removes the listener even when a call throws.
        manager.clearUser();
        manager.addListener(listener);
        try {
            manager.setUser(user(7));
            manager.setUser(user(7));
            manager.setUser(user(9));
        } finally {
            manager.removeListener(listener);
            manager.clearUser();
        }
        // The first set after clearUser and the repeat of id 7 are both heard as updates; only the
        // change to 9 counts as a login change.
        assertEquals("update:7 update:7 login:9 ", heard.toString());
    }

    private static UserInfoData user(int id) {
        UserInfoData user = new UserInfoData();
        user.userId = id;
        return user;
    }
}
