/*
 * Keeps the chapter title, book name and listening flag given to the setters, and builds the whole
 * notification again from them on each show call, so a setter takes effect only at the next
 * showNotification or showNotificationWithIcon. The listening flag picks the play/pause icon and
 * decides whether the notification is ongoing.
 */
package com.tormelin.bookread.lib.bookplayer;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

import com.tormelin.bookread.R;
import com.tormelin.commonlib.NotificationBuilders;

/**
 * The listening notification: chapter name, book name, the cover when there is one, a play/pause
 * button (its icon shows what a tap does) and a close button; a tap on the body opens the reader.
 * Posted under one id, so a new one replaces the old.
 */
public class TtsNotification {
    private final Context context;
    private final PendingIntent closeIntent;
    private final PendingIntent playPauseIntent;
    private final PendingIntent contentIntent;
    private final int notificationId;
    private String title;
    private String bookName;
    private boolean listening;

    /**
     * The close and play/pause intents back the two action buttons, and contentIntent is the
     * default tap target; all of these and the id stay fixed for the object's life.
     */
    public TtsNotification(Context context, PendingIntent closeIntent, PendingIntent playPauseIntent, PendingIntent contentIntent, int notificationId) {
        this.context = context;
        this.closeIntent = closeIntent;
        this.playPauseIntent = playPauseIntent;
        this.contentIntent = contentIntent;
        this.notificationId = notificationId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setListening(boolean listening) {
        this.listening = listening;
    }

    /**
     * Shows the notification with a null cover, so no large icon is set.
     */
    public void showNotification(PendingIntent clickIntent) {
        showNotificationWithIcon(clickIntent, null);
    }

    public void showNotificationWithIcon(PendingIntent clickIntent, Bitmap cover) {
        // A null clickIntent falls back to contentIntent. While listening, the notification is
        // ongoing and shows a pause icon; while paused, it can be swiped away and shows a play
        // icon.
        NotificationCompat.Builder builder = NotificationBuilders.createBuilder(context)
                .setSmallIcon(R.drawable.read_listener_book_icon)
                .setContentTitle(title)
                .setContentText(bookName)
                .setContentIntent(clickIntent != null ? clickIntent : contentIntent)
                .setAutoCancel(false)
                .setOngoing(listening)
                .addAction(listening ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play, "", playPauseIntent)
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, context.getString(R.string.close), closeIntent);
        // A cover that has been recycled is skipped, since its pixels are gone.
        if (cover != null && !cover.isRecycled()) {
            builder.setLargeIcon(cover);
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(notificationId, builder.build());
        }
    }
}
