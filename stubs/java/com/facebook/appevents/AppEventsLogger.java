// Stand-in for the Facebook SDK (sign-in and share, not used here): app events; there is no events backend.
package com.facebook.appevents;

import android.app.Application;

public final class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
    }
}
