/*
 * Registers the app's notification channels, then builds and posts platform notifications through
 * one context-bound helper. Constructing the helper registers five channels on API 26 and above,
 * and createNotificationBuilder registers them again before returning a builder tied to the given
 * channel id. The usual path is createNotificationBuilder, then optional further settings by the
 * caller, then makeNotification to post under an id. All posting goes through the one
 * NotificationManager fetched at construction.
 */
package com.evneza.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build

import androidx.core.content.ContextCompat

import com.evneza.mcq.R

import timber.log.Timber

class NotificationHelper(context: Context) : ContextWrapper(context) {
    /**
     * Each string serves as both channel id and visible name, except channelSERVER, whose name is
     * given separately; callers must pass one of these strings as channelId, since on API 26 and
     * above a notification on an unregistered channel is not shown.
     */
    private val channelIMP = "Important Notifications"
    private val channelSERVER = "Default Notifications of the app."
    private val channelSideBar = "General"
    private val channelCommentNotification = "Comment Notification"
    private val channelReminder = "Reminders"

    /**
     * Kotlin runs initializers and init blocks in declaration order, so the init block at the end
     * sees this manager and the strings above already set; moving it above them would let
     * createChannels read unset fields.
     */
    private val notificationManager: NotificationManager =
        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    fun createChannels() {
        val alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val channels = mutableListOf<NotificationChannel>()
        // Create android channel
        val channelRemainder = NotificationChannel(
            channelReminder,
            channelReminder,
            NotificationManager.IMPORTANCE_HIGH
        )
        channelRemainder.enableLights(true)
        channelRemainder.lightColor = Color.RED
        channelRemainder.setShowBadge(true)
        channelRemainder.setSound(alarmSound, null)
        // VISIBILITY_PUBLIC shows the full content on a secure lock screen; the next two channels
        // repeat these settings.
        channelRemainder.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        channels.add(channelRemainder)
        // Create android channel
        val channelSidebarNotifications = NotificationChannel(
            channelSideBar,
            channelSideBar,
            NotificationManager.IMPORTANCE_HIGH
        )
        channelSidebarNotifications.enableLights(true)
        channelSidebarNotifications.lightColor = Color.RED
        channelSidebarNotifications.setShowBadge(true)
        channelSidebarNotifications.setSound(alarmSound, null)
        channelSidebarNotifications.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        channels.add(channelSidebarNotifications)
        // Create android channel
        val channelAnnouncements = NotificationChannel(
            channelIMP,
            channelIMP,
            NotificationManager.IMPORTANCE_HIGH
        )
        channelAnnouncements.enableLights(true)
        channelAnnouncements.lightColor = Color.RED
        channelAnnouncements.setShowBadge(true)
        channelAnnouncements.setSound(alarmSound, null)
        channelAnnouncements.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        channels.add(channelAnnouncements)
        // Create android channel
        val channelCommentNotification = NotificationChannel(
            channelCommentNotification,
            channelCommentNotification,
            NotificationManager.IMPORTANCE_HIGH
        )
        channelCommentNotification.enableLights(true)
        channelCommentNotification.lightColor = Color.RED
        channelCommentNotification.setShowBadge(true)
        channelCommentNotification.setSound(alarmSound, null)
        channelCommentNotification.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        channels.add(channelCommentNotification)
        // Create android channel
        val channelNotificationServer = NotificationChannel(
            channelSERVER,
            "Application Notification",
            NotificationManager.IMPORTANCE_LOW
        )
        // Unlike the other four, this channel has low importance and no lights or lock-screen
        // setting, and its display name differs from its id.
        channelNotificationServer.setShowBadge(true)
        channelNotificationServer.setSound(alarmSound, null)
        channels.add(channelNotificationServer)
        // Registering an id that already exists updates only its name and description, so later
        // edits to importance, sound or lights here do not reach channels already on a device.
        notificationManager.createNotificationChannels(channels)
    }

    fun createNotificationBuilder(
        title: String,
        body: String,
        autoCancel: Boolean,
        intent: PendingIntent?,
        channelId: String
    ): Notification.Builder {
        Timber.d(body)
        var notificationBuilder: Notification.Builder

        // Re-registers on every call; per the rule in createChannels, this leaves existing channel
        // settings unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannels()
        }

        // channel-aware builder on Oreo and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Below API 26 channels do not exist and channelId is ignored.
            notificationBuilder = Notification.Builder(applicationContext, channelId)
        } else {
            notificationBuilder = Notification.Builder(applicationContext)
        }

        // set notification icon based on device
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
            notificationBuilder.setColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
        } else {
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
        }
        // add intent to notification if present
        if (intent != null) {
            notificationBuilder.setContentIntent(intent)
        }

        // notification required fields
        notificationBuilder.setContentTitle(title).setContentText(body)
            .setStyle(Notification.BigTextStyle().bigText(body))
            .setAutoCancel(autoCancel)
        // Collapsed, body shows as one line; expanded, BigTextStyle shows all of it. The builder
        // comes back unposted, so the caller can still change it.
        return notificationBuilder
    }

    fun makeNotification(
        notificationBuilder: Notification.Builder,
        id: Int,
    ): NotificationHelper {
        Timber.w("CALLED MAKE NOTIFICATION")
        // An id already on screen is replaced, not duplicated; build() runs here, so later builder
        // changes need another call.
        notificationManager.notify(id, notificationBuilder.build())
        return this
    }

    companion object {}

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannels()
        }
    }
}
