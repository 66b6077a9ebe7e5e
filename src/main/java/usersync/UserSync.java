package usersync;

import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.user.UserManager;

/**
 * Keeps the kept user record in step with the server: a record restored at start is marked for
 * reloading unless the main screen has already loaded the user in this process.
 */
public final class UserSync {
    public static final UserSync INSTANCE = new UserSync();

    private volatile boolean loaded;

    private UserSync() {
    }

    /** The main screen received the user's data from the server. */
    public void onUserLoaded() {
        loaded = true;
        AppContext.needReload = false;
    }

    /** Called at start when a user is kept: the record is fetched again unless already loaded. */
    public void restore() {
        if (!loaded && UserManager.getInstance().getUser() != null) {
            UserManager.getInstance().refreshUser();
        }
    }
}
