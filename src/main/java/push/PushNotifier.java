/*
 * Turns an incoming push message into an app-icon badge update and a system notification. The
 * badge is set first from the message's count. The method then stops unless the message has an act
 * string that NdAction parses into a supported action. It builds an intent to MainActivity
 * carrying the act as proxy parameters and wraps it in a PendingIntent. Text and title fall back
 * to other fields, and the notification is posted under an id parsed from msgId.
 */
package push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.fenberen.push.base.PushMessage;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.reader.utils.BadgeUtils;

public class PushNotifier {
    public static void showNotification(Context context, PushMessage pushMessage) {
        // Stays 0 for a null message, which later skips setNumber.
        int badgeCount = 0;
        if (pushMessage != null) {
            badgeCount = pushMessage.getBadgeCount();
            if (badgeCount > 0) {
                BadgeUtils.setBadgeCount(badgeCount, context, null);
            }
        }
        if (pushMessage == null || TextUtils.isEmpty(pushMessage.act)) {
            return;
        }
        NdAction.ActionEntity entity = NdAction.ActionEntity.fromUrl(pushMessage.act);
        // Unparseable or unsupported acts produce no notification, though the badge may already
        // have been set.
        if (entity == null || !NdAction.isSupportNdAction(entity.getAction())) {
            return;
        }

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("proxy", "true");
        intent.putExtra("proxy_params", pushMessage.act);

        // The request code comes from the act string, so each distinct act gets its own
        // PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras. Android 12 and later
        // require a mutability flag here.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, pushMessage.act.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // An empty newMsg falls back to msg.
        String content = TextUtils.isEmpty(pushMessage.newMsg) ? pushMessage.msg : pushMessage.newMsg;

        // The package name is passed as the notification channel id.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName());
        builder.setSmallIcon(com.jr.cdxs.ereader.R.mipmap.icon)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL).setContentText(content)
                .setContentTitle(TextUtils.isEmpty(pushMessage.title) ? ResourceExtractor.getString2(com.fenberen.pay.base.R.string.note_have_a_msg) : pushMessage.title)
                .setContentIntent(pendingIntent).build();
        if (badgeCount > 0) {
            builder.setNumber(badgeCount).setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
        }

        Notification notification = builder.build();
        // Auto-cancel removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_SOUND;
        // A null or non-numeric msgId such as "abc" makes parseInt throw and leaves 10086, so all
        // such messages share one id and each replaces the last.
        int msgId = 10086;
        try {
            msgId = Integer.parseInt(pushMessage.msgId);
        } catch (Throwable e) {
        }
        nm.notify(msgId, notification);
    }
}
