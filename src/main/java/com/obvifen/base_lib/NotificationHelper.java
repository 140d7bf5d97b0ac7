/*
 * Schedules a local notification with AlarmManager. sendNotification puts the title and text into
 * a broadcast intent for AlarmReceiver and sets a wake-up alarm on the elapsed-time clock. When
 * the alarm fires, the receiver builds and posts the notification. cancelAlarm drops the pending
 * alarm and clears every notification the app has already posted.
 */
package com.obvifen.base_lib;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

/**
 * Local notifications: an alarm fires after the delay, also when the game is no longer in front,
 * and its receiver posts the notification.
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "game_notice";
    private final Context mContext;

    public NotificationHelper(Context ctx) {
        // The application context lets the helper outlive the activity that made it.
        mContext = ctx.getApplicationContext();
    }

    public void sendNotification(String title, String text, long delaySec) {
        Intent intent = new Intent(mContext, AlarmReceiver.class)
                .putExtra("title", title).putExtra("text", text);
        AlarmManager alarms = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // delaySec is in seconds, e.g. 60 fires 60000 ms after now, counted through deep sleep.
        alarms.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delaySec * 1000,
                pendingIntent(mContext, intent));
    }

    public void cancelAlarm() {
        AlarmManager alarms = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarms.cancel(pendingIntent(mContext, new Intent(mContext, AlarmReceiver.class)));
        ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * Every intent for AlarmReceiver matches the same PendingIntent, because the request code is 0
     * and extras are not compared. So a new alarm replaces one still pending, FLAG_UPDATE_CURRENT
     * puts in the newest title and text, and cancelAlarm can cancel it without the extras.
     */
    private static PendingIntent pendingIntent(Context ctx, Intent intent) {
        return PendingIntent.getBroadcast(ctx, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Posts the notification when the alarm fires. */
    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android 8 a notification needs a channel, and repeating this call for an
                // existing id is allowed.
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Game",
                        NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(ctx, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(ctx);
            }
            Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
            if (launch != null) {
                builder.setContentIntent(PendingIntent.getActivity(ctx, 0, launch, PendingIntent.FLAG_IMMUTABLE));
            }
            builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setContentTitle(intent.getStringExtra("title"))
                    .setContentText(intent.getStringExtra("text"))
                    .setAutoCancel(true);
            // The id comes from the time in ms, so later notifications sit beside earlier ones
            // instead of replacing them.
            manager.notify((int) SystemClock.elapsedRealtime(), builder.build());
        }
    }
}
