/*
 * Builds and posts one notification telling the user how many MCQs and how many arts had
 * corrections applied. The text comes from string resources filled with the two counts. On Android
 * O and later it registers the "Corrections Service" channel before posting. It posts under id 1,
 * so a later call replaces a notification that is still showing.
 */
package com.evneza.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.evneza.mcq.R;

public class CorrectionsAppliedNotification {

    public static void notify(final Context context,
                              final int numberOfMCQs, final int numberOfArts) {
        final Resources res = context.getResources();
        final String notificationTitle =res.getString(R.string.corrections_applied_notification_title_template);
        // The template receives both counts as decimal strings in this order; for example 3 MCQs
        // and 5 arts arrive as "3" and "5", so its placeholders must be string placeholders.
        final String notificationText =res.getString(R.string.corrections_applied_notification_placeholder_text_template,
                Integer.toString(numberOfMCQs),Integer.toString(numberOfArts));


        final Uri soundUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // This channel id must match the id of the channel created below, because on Android O and
        // later a notification posted to a channel that does not exist is not shown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Corrections Service")
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(notificationTitle)
                .setContentText(notificationText)
                .setSound(soundUri)
                .setChannelId("Corrections Service")
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(notificationText)
                        .setBigContentTitle(notificationTitle)
                        .setSummaryText("Corrections Applied"))
                .setAutoCancel(true)
                ;

        NotificationManager mNotificationManager =
                (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Creating a channel whose id already exists does not reset its importance, lights or
            // vibration, so the settings below only take effect the first time the channel is
            // created.
            NotificationChannel notificationChannel = new NotificationChannel("Corrections Service", "Corrections Service", NotificationManager.IMPORTANCE_DEFAULT);

            notificationChannel.setDescription("Corrections");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            // The pattern alternates between wait and vibrate durations in milliseconds, starting
            // with a wait: wait 100, vibrate 200, wait 300, and so on.
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});


            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(notificationChannel);
            }


        }
        if (mNotificationManager != null) {
            // The fixed id 1 means a newer corrections notification replaces the previous one
            // instead of stacking up.
            mNotificationManager.notify(1, builder.build());
        }
    }
}
