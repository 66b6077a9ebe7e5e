/*
 * Handles the daily sign-in alarm and decides whether to show a reminder. On the main thread,
 * onReceive drops the broadcast if it is disabled, if no user is logged in, if the user has
 * already signed in, if tips are off, or if a tip was already shown today. It then moves to a
 * network executor, asks for request 1304 (backed by a cache file), and builds a default item when
 * the server gives none. A missing link is filled with a tracked default action, exposure is
 * reported, and the notification is built on that worker thread because its images are loaded
 * synchronously. Recording the tip time and posting the notification happen back on the main
 * handler.
 */
package com.tormelin.reader.sign;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.tormelin.analytics.TrackUtils;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.sign.Response_1304;
import com.tormelin.beandata.sign.SignPushInfo;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.common.ResponseCache;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.NotificationBuilders;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.ServerDateUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.extend.HttpCacheHelper;
import com.tormelin.net.utils.NetExecutors;
import com.tormelin.reader.activity.GuideActivity;
import com.jr.cdxs.ereader.R;

import java.util.Calendar;

import imageloader.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到通知广播接收者
 */
public class SignNotificationReceiver extends BroadcastReceiver {

    public SignNotificationReceiver() {

    }

    /**
     * Returns null when there is no item. Otherwise it sets the small icon, the tap intent and the
     * ticker that both styles share.
     */
    public Notification buildNotification(Context context, PendingIntent contentIntent, SignPushInfo item) {
        if(item == null) return null;

        NotificationCompat.Builder builder = NotificationBuilders.createBuilder(context);
        builder.setSmallIcon(R.mipmap.icon)
                .setContentIntent(contentIntent)
                .setTicker(item.title);

        // Template 2 gives a standard notification with a large icon; any other value gives the
        // custom RemoteViews layout.
        return item.template == 2 ? buildImageNotification(context, builder, item) : buildCustomNotification(context, builder, item);
    }

    public Notification buildImageNotification(Context context, NotificationCompat.Builder builder, SignPushInfo item) {
        builder.setContentText(item.subTitle)
                .setContentTitle(item.title);
        // getBitmapSync blocks, so this may only run off the main thread, as it does from
        // onReceive's executor. A missing URL or a failed load falls back to the bundled drawable.
        Bitmap bitmap = !StringUtils.isEmpty(item.rightImg) ? ImageLoader.getInstance().getBitmapSync(context, item.rightImg) : null;
        if(bitmap == null) {
            bitmap = ((BitmapDrawable)ResourceExtractor.getDrawable4(R.drawable.icon_sign_nofication_right)).getBitmap();
        }
        if(bitmap != null) {
            builder.setLargeIcon(bitmap);
        }
        return builder.build();
    }

    /**
     * Fills the custom small layout with the title, subtitle, time, and optional right and
     * background images. An image is set only when its bitmap loads, so otherwise the layout's own
     * default stays.
     */
    public Notification buildCustomNotification(Context context, NotificationCompat.Builder builder, SignPushInfo item ) {
        String packageName = context.getPackageName();
        RemoteViews remoteViews = new RemoteViews(packageName, R.layout.notification_sign_small);
        remoteViews.setTextViewText(com.airbnb.lottie.R.id.content, item.title);
        int titleColor;
        try {
            // Color.parseColor throws on an unrecognised or missing string, and Throwable is
            // caught so any such case falls back to the dark default.
            titleColor = Color.parseColor(item.titleColor);
        } catch (Throwable e) {
            titleColor = Color.parseColor("#FF141414");
        }
        remoteViews.setTextColor(com.airbnb.lottie.R.id.content, titleColor);
        // The title colour is also applied to the app name and time views, so all the header texts
        // match.
        remoteViews.setTextColor(R.id.app_name, titleColor);
        remoteViews.setTextColor(androidx.media.R.id.time, titleColor);
        remoteViews.setTextViewText(R.id.sub_content, item.subTitle);
        int subTitleColor;
        try {
            subTitleColor = Color.parseColor(item.subTitleColor);
        } catch (Throwable e) {
            subTitleColor = Color.parseColor("#FF555555");
        }
        remoteViews.setTextColor(R.id.sub_content, subTitleColor);
        Bitmap remoteImg = StringUtils.isEmpty(item.rightImg) ? null : ImageLoader.getInstance().getBitmapSync(context, item.rightImg);
        if(remoteImg != null) {
            remoteViews.setImageViewBitmap(com.fenberen.pay.base.R.id.right_img_view, remoteImg);
        }

        Bitmap bgImg = StringUtils.isEmpty(item.backgroundImg) ? null : ImageLoader.getInstance().getBitmapSync(context, item.backgroundImg);
        if(bgImg != null) {
            remoteViews.setImageViewBitmap(R.id.background, bgImg);
        }

        // The time shown is the moment the notification is built, formatted by ServerDateUtils.
        remoteViews.setTextViewText(androidx.media.R.id.time, ServerDateUtils.formatTime( Calendar.getInstance().getTime()));
        return builder.setCustomContentView(remoteViews)
                .build();
    }

    @Override
    public void onReceive(final Context context, Intent intent) {

        // The cancel path sends FLAG_DISABLED, and a missing extra reads as 0, which is the same
        // value, so both end here.
        if (intent.getIntExtra(SignNotificationHelper.EXTRA_FLAG_KEY, 0) == SignNotificationHelper.FLAG_DISABLED)
            return;

        // The cheap local checks run in order before any network work. Each one that fails returns
        // without scheduling anything.
        final UserInfoData userInfo = UserManager.getInstance().getUserInfo();

        //未登录用户无法获知，是否已经签到，不显示通知栏
        if (userInfo == null) {
            return;
        }

        //用户已经签到，不显示通知栏
        if (userInfo.signIn) {
            return;
        }

        //用户禁止接收签到通知，不显示通知栏
        if (!SignPreferences.isSignTipEnabled()) {
            return;
        }

        //用户离上次接受通知不到一个自然日，不显示通知栏
        if (!SignPreferences.isNewDaySinceLastTip(userInfo.userId)) {
            return;
        }

        //触发网络请求，已决定是否要显示通知
        NetExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Formats the template with 1304, so the cache file is the storage path for
                // /temp/1304.dat.
                String cacheKey = StorageUtils.getFilePath(com.tormelin.commonlib.utils.StringUtils.formatString("/temp/%1$s.dat", 1304));
                // The server is asked for 1304 as the alarm fires; its answer is kept under a fixed
                // file per request type, which serves when the request fails.
                BaseData data = (BaseData) HttpCacheHelper.INSTANCE.newBuilder().setResponseClass(Response_1304.class).setRequestTag(1304).setUseCache(true).setCacheKey(cacheKey).execute();
                // A null result from the helper leaves rep null, and that falls through to the
                // default notification below.
                Response_1304 rep = data == null ? null : (Response_1304) data.get();

                //签到通知关闭了
                if (rep != null && !rep.signPushIsOpen) {
                    return;
                }

                SignPushInfo signPushInfo = rep == null ? null : rep.signPushInfo;
                //兜底，签到通知获取失败，则创建默认的签到通知
                if (signPushInfo == null) {
                    // The fallback uses id 0, template 2 (the standard style with a large icon)
                    // and local title and subtitle strings.
                    signPushInfo = new SignPushInfo();
                    signPushInfo.id = 0;
                    signPushInfo.template = 2;
                    signPushInfo.title = ResourceExtractor.getString2(com.fenberen.pay.base.R.string.local_checkin_title);
                    signPushInfo.subTitle = ResourceExtractor.getString2(com.fenberen.pay.base.R.string.local_checkin_subtitle);
                }

                // With no link, the server's default push action is used, with tracking parameters
                // for position, module id, template and the configured sign time.
                if (StringUtils.isEmpty(signPushInfo.link)){
                    String prefix = ResponseCache.getInstance().getResponse().localPushDefaultAction;
                    //添加埋点
                    JSONObject trackParam = new JSONObject();
                    try {
                        trackParam.put("position", 40150100L);
                        trackParam.put("moduleid", signPushInfo.id);
                        trackParam.put("type", signPushInfo.template);
                        trackParam.put("serial", SignPreferences.getSignTime());
                    } catch (JSONException e) {
                        LogUtils.logException(e);
                    }

                    // The tracking JSON is appended even if one of the puts above failed, in which
                    // case it holds only the fields added before the failure.
                    String trackPositionLink = TrackUtils.appendTrackPosition(prefix, trackParam.toString());

                    signPushInfo.link =  trackPositionLink;
                }

                // Exposure is reported here, before the notification is built or posted, so it is
                // counted even if posting later fails.
                NdAction.reportSaExpose(signPushInfo.link);

                // Tapping opens GuideActivity with the link in the nd_action extra. CLEAR_TOP and
                // SINGLE_TOP reuse an existing instance rather than stacking a new one.
                Intent clickIntent = new Intent(context, GuideActivity.class);
                clickIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                clickIntent.putExtra("nd_action", signPushInfo.link);

                // Request code 0 with FLAG_UPDATE_CURRENT makes each new reminder replace the
                // extras of the previous PendingIntent.
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, clickIntent,   PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);

                // This can return null only for a null item, and signPushInfo is never null at
                // this point.
                final Notification notification = buildNotification(context, contentIntent, signPushInfo);
                AppContext.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The time is recorded before notify, so a notify that throws still counts
                        // as today's tip.
                        SignPreferences.setLastSignTipTime(userInfo.userId, System.currentTimeMillis());
                        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                        // Cancelling first and then reposting under the same id replaces any older
                        // reminder instead of updating it.
                        notificationManager.cancel(SignNotificationHelper.NOTIFICATION_ID);
                        // This overwrites the builder's flags: the notification clears on tap and
                        // alerts only once.
                        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_ONLY_ALERT_ONCE;

                        try {
                            notificationManager.notify(SignNotificationHelper.NOTIFICATION_ID, notification);
                        }catch (Exception e){
                            LogUtils.logException(e);
                        }

                    }
                });
            }
        });

    }

}
