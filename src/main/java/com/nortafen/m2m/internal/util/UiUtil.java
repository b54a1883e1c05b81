/*
 * Posts and cancels notifications through NotificationManagerCompat. showNotification takes its
 * channel and small icon from M2MSvcConfig and, on Android 8.0 and later, creates the channel when
 * it is missing. It builds a tap intent carrying the push type and id, has M2MServiceUtil sign it,
 * and wraps it in a PendingIntent. dismissNotification cancels a notification by the id it was
 * shown with.
 */
package com.nortafen.m2m.internal.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.nortafen.m2m.internal.M2MServiceUtil;
import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.log.Log;

/**
 * SDK notifications. A tap opens the app's launch activity with the signed push extras.
 */
public final class UiUtil {
    private static final String TAG = "inmarket." + UiUtil.class.getSimpleName();

    private UiUtil() {
    }

    public static void showNotification(Context context, int id, String title, String body, boolean ongoing, String type, String pushId) {
        M2MSvcConfig config = M2MSvcConfig.getOrLoadInstance(context);
        // Without a configured channel id, "m2m_default" serves as both the channel id and its
        // visible name, and an existing channel is left as it is.
        String channelId = config.getNotificationChannelId() != null ? config.getNotificationChannelId() : "m2m_default";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            if (manager.getNotificationChannel(channelId) == null) {
                manager.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // An app with no launch activity gets a bare intent limited to its own package.
        if (intent == null) {
            intent = new Intent().setPackage(context.getPackageName());
        }
        intent.putExtra("m2m.push.type", type);
        intent.putExtra("m2m.push.id", pushId);
        M2MServiceUtil.signIntent(context, intent);
        // The notification id also serves as the request code, so each id gets its own
        // PendingIntent. FLAG_UPDATE_CURRENT replaces the extras when the same id is shown again.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(config.getNotificationDrawableId())
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setOngoing(ongoing)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        // A SecurityException, as when notification permission is not granted, is logged, and no
        // notification is shown.
        try {
            NotificationManagerCompat.from(context).notify(id, builder.build());
        } catch (SecurityException e) {
            Log.w(TAG, "showNotification() - notifications not permitted", e);
        }
    }

    public static void dismissNotification(Context context, int id) {
        NotificationManagerCompat.from(context).cancel(id);
    }
}
