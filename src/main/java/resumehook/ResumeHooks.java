package resumehook;

import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.AppState;
import com.tormelin.commonlib.user.UserManager;

/** What runs each time the main screen comes back to the front. */
public final class ResumeHooks {
    private static int mainResumes;

    private ResumeHooks() {
    }

    /** The first resume belongs to the cold start; every later one is a return to the app. */
    public static void onMainResume() {
        if (++mainResumes > 1) {
            AppState.coldStart = false;
        }
    }

    /** A user reload marked while the main screen was away is passed on to the listeners now. */
    public static void checkPending() {
        if (AppContext.needReload && UserManager.getInstance().getUser() != null) {
            UserManager.getInstance().refreshUser();
        }
    }
}
