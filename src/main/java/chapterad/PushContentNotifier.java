package chapterad;

import com.tormelin.advertise.app.AdPreloadHelper;

import java.util.Observable;

/**
 * Shared notifier of new push content: the app calls refresh() when a push message arrives and
 * open screens (the message list) observe it. preload() starts the ad preload at app start and
 * on the book list.
 */
public class PushContentNotifier extends Observable {

    private static final PushContentNotifier INSTANCE = new PushContentNotifier();

    public static PushContentNotifier getInstance() {
        return INSTANCE;
    }

    public static void preload() {
        AdPreloadHelper.startPreload();
    }

    public void refresh() {
        setChanged();
        notifyObservers();
    }
}
