/*
 * Handles broadcasts that carry an integer "code" extra and turns them into reminder notifications
 * or an update check. onReceive initializes Firebase, loads MyPreferences and copies the stored
 * uid into MyApplication. It then stops unless "finuser" is non-empty and the "registration" and
 * "dbDownloaded" flags are set. Next it uses the "lastsync" timestamp to decide whether a sync is
 * due, and dispatches on the code: reminders post a notification, while the update code passes
 * shouldISync to checkUpdates.
 */
package com.evneza.receivers

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.core.content.ContextCompat

import com.evneza.activity.MyApplication
import com.evneza.activity.NewStartActivity
import com.evneza.activity.TestActivity
import com.evneza.mcq.R
import com.evneza.misc.MyPreferences
import com.evneza.network.isInternetAvailable
import com.evneza.notifications.createChannel
import com.evneza.notifications.sendNotification
import com.evneza.service.UpdateCheckJobService

import com.google.firebase.FirebaseApp

import java.util.concurrent.TimeUnit

import timber.log.Timber

class SampleBC : BroadcastReceiver() {
    private lateinit var notificationManager: NotificationManager
    /**
     * Starts false and becomes true only when the two-minute threshold on lastsync is met inside
     * onReceive.
     */
    private var shouldISync:Boolean = false

    private lateinit var preferences: MyPreferences
    override fun onReceive(context: Context, intent: Intent) {
        Timber.i("SampleBC: Starting...")
        FirebaseApp.initializeApp(context)

        // Used only to tag the log line below and has no effect on the rest of the handling.
        val bootCompleted = if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
            "BootCompleted"
        } else {
            ""
        }

        Timber.i("SampleBC: Got Action: "+intent.action+" "+bootCompleted)

        notificationManager = ContextCompat.getSystemService(context, NotificationManager::class.java) as NotificationManager
        preferences = MyPreferences.getInstance(context)
        val finUser:String? = preferences.getString("finuser")
        Timber.i("onReceive: Sample BC")

        // Runs before any of the early returns, so the uid is copied into MyApplication for every
        // broadcast, including ones that are then ignored.
        MyApplication.getInstance().setUID(preferences.getString("uid"))

        if (finUser?.isNotEmpty() == true) {
            val values = intent.extras
            if (values != null) {
                val code = values.getInt("code")
                val currentTimeMillis = System.currentTimeMillis()
                preferences = MyPreferences.getInstance(context)

                // Broadcasts that arrive before registration and the initial database download are
                // complete are dropped with no notification or sync.
                if (preferences.getBoolean("registration").not()) {
                    return
                }

                if (preferences.getBoolean("dbDownloaded").not()) {
                    return
                }
                var loggedBS: Long? = preferences.getLong("lastsync")

                // Any stored value other than 1234 is treated as a timestamp, while 1234 skips the
                // time check and forces shouldISync to false.
                if (loggedBS == null || loggedBS != 1234L) {

                    val diff = currentTimeMillis - loggedBS!!
                    val minutes:Long = TimeUnit.MILLISECONDS.toMinutes(diff)

                    // A lastsync 150,000 ms in the past gives 2 minutes, so the timestamp moves to
                    // now and a sync is allowed. At 90,000 ms it gives 1 minute and nothing
                    // changes, so a second broadcast within two minutes does not sync again.
                    if (minutes >= 2) {
                        preferences.setLong("lastsync", currentTimeMillis)
                        shouldISync = true
                    }

                } else {
                    shouldISync = false
                }

                // The reminder codes notify regardless of shouldISync, only the update code
                // consults it, and unknown codes return with no effect.
                when (code) {
                    // One-hour study reminder
                    4862 -> {
                        Timber.e("MiscFunctions.REMINDER_ONE_HOUR_STUDY")

                        val inte = Intent(context, NewStartActivity::class.java)
                        inte.putExtra("whereareufrom", 9002)
                        val id = "Reminders"
                        val desc = context.getString(R.string.reminders_channel_description)
                        createChannel(id, id, desc, notificationManager)
                        sendNotification(notificationManager, context, "Dental Pockets", "Time to get to 1 hour serious study. :)", code, inte, id)
                    }
                    // Quick test reminder
                    4888 -> {
                        val inte = Intent(context, TestActivity::class.java)
                        inte.putExtra("whereareufrom", 20459531)
                        inte.putExtra("typeoftest", 9999)
                        val id = "Reminders"
                        val desc = context.getString(R.string.reminders_channel_description)
                        createChannel(id, id, desc, notificationManager)
                        sendNotification(notificationManager, context, "Dental Pockets", "Ready for a quick test?", code, inte, id)
                    }
                    // Update check
                    8624 -> {
                        // Type 33 makes UpdateCheckJobService send "YES" as the first request
                        // argument and an "a - " prefixed tag.
                        checkUpdates(context, shouldISync, 33)
                    }
                    else -> return
                }
            }

        }
    }

    /**
     * Runs the check only when the device is online and a sync is due. It creates the job service
     * directly and calls its checkUpdates with true, since the sync decision was already made
     * here.
     */
    fun checkUpdates(context: Context, shouldISync: Boolean, type: Int) {
        if (isInternetAvailable(context) && shouldISync) {
            val jobs = UpdateCheckJobService()
            jobs.checkUpdates(context, true, type)
        } else {
            Timber.d("No Internet, or should not sync")
        }
    }


}
