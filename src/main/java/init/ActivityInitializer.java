package init;

import android.app.Activity;

import com.tormelin.commonlib.AppContext;

/** First step of every screen's onCreate: the app context is known from the first screen on. */
public final class ActivityInitializer {
    private ActivityInitializer() {
    }

    public static void initialize(Activity activity) {
        if (AppContext.getContext() == null) AppContext.setContext(activity.getApplication());
    }
}
