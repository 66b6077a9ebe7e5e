/*
 * Carries reader commands inside the app through LocalBroadcastManager. Static send methods,
 * callable from anywhere, build an Intent with one of the package-prefixed actions and its extras.
 * A receiver registered for a TextViewerActivity maps each action to a method on that activity.
 * register must run before broadcasts can reach an activity, and unregister must get the same
 * instance, because receivers sit in a static SparseArray keyed by the activity's hashCode.
 */
package com.tormelin.bookread.text;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.util.SparseArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.commonlib.ndaction.NdActionRunner;

import java.lang.ref.WeakReference;

public class ReadActionReceiver extends BroadcastReceiver {
    public static final boolean DEBUG = false;

    /**
     * Shared by all activities: register adds an entry and unregister removes it, so the size
     * counts the activities currently registered.
     */
    static SparseArray<ReadActionReceiver> receivers = new SparseArray<>();

    /**
     * Private extra keys: only the send and receive code in this class needs to agree on them.
     */
    private static final String EXTRA_COMMENT_REACT = "commentReact";

    private static final String EXTRA_PARA_DATA_IN_CHAPTER = "para_data_in_chapter";
    private static final String EXTRA_PARA_CONTENT_IN_CHAPTER = "para_content_in_chapter";
    private static final String EXTRA_PARA_BOOK_ID = "para_book_id";
    private static final String EXTRA_PARA_INDEX_OF_CHAPTER = "para_index_of_chapter";
    private static final String EXTRA_PARA_ID_OF_CHAPTER = "para_id_of_chapter";

    /**
     * Computed when the class loads, so AppContext must already hold a context by then. Every
     * action string below is built from it.
     */
    private static final String PACKAGE_NAME = AppContext.getContext().getPackageName();

    /**
     * Public extra keys. EXTRA_REFRESH_TYPE is omitted when the sender passes -1.
     */
    public static final String EXTRA_ND_ACTION = "ND_ACTION";
    public static final String EXTRA_BOOK_CHAPTER_INFO = "BOOK_CHAPTER_INFO";
    public static final String EXTRA_REFRESH_TYPE = "REFRESH_TYPE";
    public static final String EXTRA_NEED_HINT = "NEED_HINT";

    /**
     * Each action is added to the filter in register; an action left out there would never reach
     * onReceive.
     */
    public static final String ACTION_JUMP = PACKAGE_NAME + ".text.read.jump";
    public static final String ACTION_INVALIDATE = PACKAGE_NAME + ".text.read.invalidate";
    public static final String ACTION_INVALIDATE_ONLY = PACKAGE_NAME + ".text.read.invalidate.only";
    public static final String ACTION_REQUEST_LAYOUT = PACKAGE_NAME + ".text.read.requestLayout";
    public static final String ACTION_LOCK_CHAPTER = PACKAGE_NAME + ".text.read.lock.chapter";
    public static final String ACTION_LOCK_CHAPTER_RELOAD = PACKAGE_NAME + ".text.read.lock.chapter_reload";

    /**
     * Handled the same way as ACTION_READ_LOAD_CHAPTERS: both call updatePreviewState.
     */
    public static final String ACTION_HIDE_ADVERTISE = PACKAGE_NAME + ".text.read.hide.advertise";

    public static final String ACTION_CHAPTER_REWARD = PACKAGE_NAME + ".text.read.chapter.reward";

    public static final String ACTION_PARAGRAPH_COMMENT = PACKAGE_NAME + ".text.read.paragraph.comment";

    public static final String ACTION_READ_LOAD_CHAPTERS = PACKAGE_NAME + ".text.read.readLoadChapters";

    /**
     * Weak, so a registered receiver does not keep a finished activity in memory.
     */
    private WeakReference<TextViewerActivity> activityRef;

    public ReadActionReceiver(TextViewerActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * True while at least one activity is registered.
     */
    public static boolean hasRegisteredReceivers() {
        return null != receivers && receivers.size() > 0;
    }

    /**
     * Delivered to every registered reader activity; with none registered, nothing receives it.
     */
    public static void sendHideAdvertise() {
        Intent intent = new Intent(ACTION_HIDE_ADVERTISE);

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppContext.context);

        localBroadcastManager.sendBroadcast(intent);
    }

    public static void sendReadLoadChapters() {
        Intent intent = new Intent(ACTION_READ_LOAD_CHAPTERS);

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppContext.getContext());

        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Creates one receiver per activity, registers it with LocalBroadcastManager and stores it
     * under act.hashCode() so unregister can find it.
     */
    public static void register(TextViewerActivity act) {
        ReadActionReceiver receiver = new ReadActionReceiver(act);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_JUMP);
        filter.addAction(ACTION_INVALIDATE);
        filter.addAction(ACTION_INVALIDATE_ONLY);
        filter.addAction(ACTION_REQUEST_LAYOUT);
        filter.addAction(ACTION_LOCK_CHAPTER);
        filter.addAction(ACTION_LOCK_CHAPTER_RELOAD);
        filter.addAction(ACTION_HIDE_ADVERTISE);
        filter.addAction(ACTION_CHAPTER_REWARD);
        filter.addAction(ACTION_PARAGRAPH_COMMENT);
        filter.addAction(ACTION_READ_LOAD_CHAPTERS);

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(act);

        localBroadcastManager.registerReceiver(receiver, filter);

        int hashCode = act.hashCode();

        receivers.put(hashCode, receiver);
    }

    /**
     * Same as a reload with refresh type 0 and no hint, which makes the receiver call
     * reloadChapter(false).
     */
    public static void sendChapterReload() {
        sendChapterReloadByType(0);
    }

    public static void sendChapterReloadByType(int refreshType) {
        sendChapterReloadWithHint(false, refreshType);
    }

    /**
     * The receiver turns refreshType into a flag: 0 or a missing extra gives reloadChapter(false),
     * and any other value gives reloadChapter(true). Example: -1 omits the extra, so the default 0
     * applies and the flag is false; 2 gives true.
     */
    public static void sendChapterReloadWithHint(boolean needHint, int refreshType) {

        Intent intent = new Intent(ACTION_LOCK_CHAPTER_RELOAD);
        intent.putExtra(EXTRA_NEED_HINT, needHint);

        if (refreshType != -1) {
            intent.putExtra(EXTRA_REFRESH_TYPE, refreshType);
        }

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppContext.getContext());

        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * The BookChapterInfo travels as a Serializable extra. The receiver ignores the broadcast if
     * it reads back null.
     */
    public static void sendLockChapter(BookChapterInfo info) {
        Intent intent = new Intent(ACTION_LOCK_CHAPTER);
        intent.putExtra(EXTRA_BOOK_CHAPTER_INFO, info);

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppContext.getContext());

        localBroadcastManager.sendBroadcast(intent);
    }

    public static void sendChapterReward() {
        Intent intent = new Intent(ACTION_CHAPTER_REWARD);

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppContext.getContext());

        localBroadcastManager.sendBroadcast(intent);
    }

    public static void sendInvalidateOnly() {
        Intent intent = new Intent(ACTION_INVALIDATE_ONLY);

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppContext.getContext());

        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * paraDataInChapter is sent under the index key and arrives as paraIndex, which defaults to 0
     * when missing.
     */
    public static void sendParagraphComment(Rect rect, String paraIdInChapter, String paraContentInChapter, String bookId, int paraDataInChapter) {
        Intent intent = new Intent(ACTION_PARAGRAPH_COMMENT);
        intent.putExtra(EXTRA_COMMENT_REACT, rect);
        intent.putExtra(EXTRA_PARA_ID_OF_CHAPTER, paraIdInChapter);
        intent.putExtra(EXTRA_PARA_CONTENT_IN_CHAPTER, paraContentInChapter);
        intent.putExtra(EXTRA_PARA_INDEX_OF_CHAPTER, paraDataInChapter);
        intent.putExtra(EXTRA_PARA_BOOK_ID, bookId);

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppContext.getContext());

        localBroadcastManager.sendBroadcast(intent);
    }

    public static void sendInvalidate() {
        Intent intent = new Intent(ACTION_INVALIDATE);

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppContext.getContext());

        localBroadcastManager.sendBroadcast(intent);
    }

    public static void sendJump(String url) {
        Intent intent = new Intent(ACTION_JUMP);
        intent.putExtra(EXTRA_ND_ACTION, url);

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppContext.getContext());

        localBroadcastManager.sendBroadcast(intent);
    }

    public static void sendRequestLayout() {
        Intent intent = new Intent(ACTION_REQUEST_LAYOUT);

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppContext.getContext());

        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Looks the receiver up by the same hashCode used in register; an activity that was never
     * registered is a no-op.
     */
    public static void unregister(TextViewerActivity act) {
        int hashCode = act.hashCode();

        ReadActionReceiver receiver = receivers.get(hashCode);
        if (receiver != null) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(act);

            localBroadcastManager.unregisterReceiver(receiver);

            receivers.delete(hashCode);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every action needs a live activity; without one the intent is dropped.
        if (activityRef.get() != null) {
            String action = intent.getAction();
            // equals is called on the intent's action, so the intent must carry one; every send
            // method here sets one.
            if (action.equals(ACTION_JUMP)) {
                String url = intent.getStringExtra(EXTRA_ND_ACTION);

                // An empty or missing URL is ignored. Otherwise NdActionRunner handles it with the
                // activity as its context.
                if (!StringUtils.isEmpty(url)) {
                    NdActionRunner nd = NdActionRunner.create(activityRef.get());
                    nd.handleUrl(url);
                }
            } else if (action.equals(ACTION_INVALIDATE)) {
                // ACTION_INVALIDATE goes through invalidateIfReady, while ACTION_INVALIDATE_ONLY
                // redraws directly with redrawTextDraw, and ACTION_REQUEST_LAYOUT refreshes the
                // page cache.
                activityRef.get().invalidateIfReady();
            } else if (action.equals(ACTION_INVALIDATE_ONLY)) {
                activityRef.get().redrawTextDraw();
            } else if (action.equals(ACTION_REQUEST_LAYOUT)) {
                activityRef.get().refreshPageCache();
            } else if (action.equals(ACTION_LOCK_CHAPTER)) {
                BookChapterInfo info = (BookChapterInfo) intent.getSerializableExtra(EXTRA_BOOK_CHAPTER_INFO);

                if (info != null) {
                    activityRef.get().refreshChapterPurchase(info);
                }
            } else if (action.equals(ACTION_LOCK_CHAPTER_RELOAD)) {
                intent.getBooleanExtra(EXTRA_NEED_HINT, true);
                // Defaults to 0 when the sender passed -1, which leads to reloadChapter(false).
                int refreshType = intent.getIntExtra(EXTRA_REFRESH_TYPE, 0);
                activityRef.get().reloadChapter(refreshType != 0);
            } else if (action.equals(ACTION_CHAPTER_REWARD)) {
                activityRef.get().onChapterReward();
            } else if (action.equals(ACTION_HIDE_ADVERTISE)) {
                activityRef.get().updatePreviewState();
            } else if (action.equals(ACTION_READ_LOAD_CHAPTERS)) {
                activityRef.get().updatePreviewState();
            } else if (action.equals(ACTION_PARAGRAPH_COMMENT)) {
                // The Rect comes back as a Parcelable; the other extras supply the popup's
                // paragraph id, index and text.
                Rect rect = intent.getParcelableExtra(EXTRA_COMMENT_REACT);
                String paraIdInChapter = intent.getStringExtra(EXTRA_PARA_ID_OF_CHAPTER);
                String paraContentInChapter = intent.getStringExtra(EXTRA_PARA_CONTENT_IN_CHAPTER);
                intent.getStringExtra(EXTRA_PARA_BOOK_ID);
                int paraIndex = intent.getIntExtra(EXTRA_PARA_INDEX_OF_CHAPTER, 0);

                activityRef.get().showParaCommentPopup(paraIdInChapter, paraIndex, rect, paraContentInChapter);
            }
        }
    }
}
