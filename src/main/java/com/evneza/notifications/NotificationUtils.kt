/*
 * Top-level helpers register high-importance channels, post one-off message notifications with a
 * tap action, and show or remove an ongoing sync progress notification. The progress pair shares
 * the fixed id 1010, so showProgressNotification and cancelProgressNotifications must keep the
 * same number. The progress notification uses its own low-importance channel, registered by the
 * private builder factory on each call.
 */
package com.evneza.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build

import androidx.core.app.NotificationCompat

import com.evneza.mcq.R

import timber.log.Timber

/**
 * Does nothing below API 26 or when manager is null.
 */
fun createChannel(channelId: String, channelName: String, channelDescription: String, manager: NotificationManager?,
    ) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val notificationChannel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
            .apply {
                setShowBadge(true)
                enableLights(true)
                lightColor = Color.RED
                enableVibration(true)
                description = channelDescription
            }
        manager?.createNotificationChannel(notificationChannel)
    }
}

fun sendNotification(
    manager: NotificationManager,
    applicationContext: Context,
    title: String?,
    messageBody: String?,
    notificationId: Int,
    intent: Intent?,
    channelId: String,
) {

    // notificationId doubles as the request code, so each id gets its own PendingIntent;
    // FLAG_UPDATE_CURRENT puts the newest extras into an existing one with the same request code
    // and intent.
    val contentPendingIntent = PendingIntent.getActivity(applicationContext, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT)

    // rich notification
    val bigPictureStyle = NotificationCompat.BigTextStyle()
        .bigText(messageBody)
        .setSummaryText(messageBody)
        .setBigContentTitle(title)

    // PRIORITY_HIGH applies below API 26; from 26 the importance of channelId's channel decides,
    // and that channel must already exist.
    val builder =
        NotificationCompat.Builder(applicationContext, channelId)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(messageBody)
            .setContentIntent(contentPendingIntent)
            .setAutoCancel(true)
            .setStyle(bigPictureStyle)
            .setPriority(NotificationCompat.PRIORITY_HIGH)


    val notification = builder.build()
        manager.notify(notificationId, notification)
}

fun showProgressNotification(manager: NotificationManager, applicationContext: Context) {
    val intent = Intent()
    val contentPendingIntent = PendingIntent.getActivity(applicationContext, 1010, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    val cancelNotificationIntent = Intent(applicationContext, CancelNotificationReceiver::class.java)
    cancelNotificationIntent.action = "com.evneza.cancelNoficationIntent"
    val cancelNotificationPendingIntent = PendingIntent.getBroadcast(
        applicationContext,
        1026,
        cancelNotificationIntent,
        PendingIntent.FLAG_UPDATE_CURRENT
    )
    // run returns its last expression, and addAction returns the builder; a statement after
    // addAction that returns something else would change builder's type.
    val builder =
        createNotificationBuilder(applicationContext).run {
            setContentIntent(contentPendingIntent)
            setTicker("Syncing Content")
            // Ongoing with autoCancel off, the notification survives swipes and taps, so only
            // cancelProgressNotifications removes it.
            setOngoing(true)
            setAutoCancel(false)
            setSmallIcon(android.R.drawable.stat_sys_download)
            setContentTitle("Dental Pockets")
            setContentText("Syncing Content")
            // Max 0 with indeterminate true shows a moving bar with no percentage.
            setProgress(0, 0, true)
            addAction(
                R.drawable.ic_close,
                "CANCEL",
                cancelNotificationPendingIntent
            )
        }
    val notification = builder.build()
    manager.notify(1010, notification)
    Timber.i("UpdateCheckWorker : Notification Shown")
}

fun cancelProgressNotifications(manager: NotificationManager) {
    manager.cancel(1010)
    Timber.i("UpdateCheckWorker : Notification Cancelled.")
}

/**
 * Private visibility hides the content on a secure lock screen; the builder is bound to
 * check_update, re-registered on each call.
 */
private fun createNotificationBuilder(context: Context): NotificationCompat.Builder {
    val channelId = "check_update"
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val channel = NotificationChannel(channelId, "Check For Updates", NotificationManager.IMPORTANCE_LOW)
        channel.lightColor = Color.BLUE
        channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        notificationManager?.createNotificationChannel(channel)
    }
    return NotificationCompat.Builder(context, channelId)
}
