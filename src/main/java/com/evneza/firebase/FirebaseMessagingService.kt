/*
 * Receives Firebase Cloud Messaging callbacks and turns them into local actions: a new token is
 * saved to preferences and sent to the server, and each incoming message either shows a
 * notification or starts a server sync. onMessageReceived first handles the "type" key of a data
 * payload (Discussion, Forum, NewForum), each of which opens NewStartActivity with its own extras.
 * It then passes the "message" text, or the body of a notification-only message, to
 * processBodyString. That method runs the helper for the first command word found in the text; if
 * none matches, it saves and shows the text as a general notification and then checks the data
 * keys for the same commands. Shared state lives in MyPreferences and in the "com.evneza.mcq"
 * shared preferences file.
 */
package com.evneza.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.evneza.activity.MyApplication
import com.evneza.activity.NewStartActivity
import com.evneza.database.AppDatabase
import com.evneza.database.AppExecutors
import com.evneza.mcq.R
import com.evneza.misc.MiscFunctions
import com.evneza.misc.MyPreferences
import com.evneza.network.PerformRequests
import com.evneza.service.RepairForegroundService
import com.evneza.service.UpdateCheckJobService
import com.google.firebase.messaging.RemoteMessage
import java.util.Random
import org.json.JSONObject
import timber.log.Timber

/**
 * Every callback reads preferences freshly through MyPreferences.getInstance, and the class holds
 * no fields of its own.
 */
class FirebaseMessagingService : com.google.firebase.messaging.FirebaseMessagingService() {
    /**
     * Stores the new FCM token and sends it to the server.
     */
    override fun onNewToken(token: String) {

        super.onNewToken(token)
        // The token is saved under "token" before the server call, so it stays stored even if that
        // request does not complete.
        val myPreferences = MyPreferences.getInstance(this)
        myPreferences.setString("token", token)
        registerToken(token,myPreferences)

    }


    /**
     * Runs on each token refresh. If the "registration" flag is not yet true, it first overwrites
     * "uid" with a fixed string, and only then hands the token and the preferences to
     * PerformRequests.UpdateFCMToken.
     */
    private fun registerToken(token: String, myPreferences: MyPreferences) {
        logBoth("FirebaseMessagingService: , UpdateFCMToken")
        if(!myPreferences.getBoolean("registration"))
        {
            myPreferences.setString("uid", "r-e-g-i-s-t-r-a-t-i-o-n--i-n--p-r-o-c-e-s-s")
        }

        val performRequests = PerformRequests()
        performRequests.UpdateFCMToken(token, myPreferences)
    }
    /**
     * Logs at error level with a fixed prefix, so these messages show up in logs filtered to
     * errors.
     */
    private fun logBoth(mes: String?) {
        Timber.e("FireMessService.java - $mes")
    }


    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Timber.e("From: %s", remoteMessage.from)


        val myPreferences = MyPreferences.getInstance(this@FirebaseMessagingService)
        // Reloads the stored uid into the application singleton on every message, before any
        // handler that may depend on it runs.
        MyApplication.getInstance().setUID(myPreferences.getString("uid"))

        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            Timber.d("Message data payload: %s", remoteMessage.data)


            // This may be null when the data payload has no "message" key; the length check
            // further down then skips command processing.
            var remoteMsg = remoteMessage.data["message"]

            logBoth(remoteMsg)

            Timber.i(
                "This is what I received from server , %s",
                remoteMessage.data
            )


            // Only the three exact type values below are handled, and any other value is ignored.
            // In each branch a missing "text" key is passed as "", which the show method replaces
            // with its default wording.
            if(remoteMessage.data.containsKey("type") && remoteMessage.data["type"]!=null){

                if (remoteMessage.data["type"] == "Discussion") {


                    //notify user for discussions

                    if (remoteMessage.data.containsKey("text")) {

                        // The discussion id is read from the key "McqID" and is passed on as null
                        // when that key is absent.
                        showNotificationNewDiscussion(
                            remoteMessage.data["text"],
                            remoteMessage.data["McqID"]
                        )

                        Timber.i(
                            "This is what I not else showNotificationNewDiscussion ")
                    } else {

                        showNotificationNewDiscussion(
                            "",
                            remoteMessage.data["McqID"]
                        )

                        Timber.i(
                            "This is what I else showNotificationNewDiscussion ")

                    }

                }
                else if (remoteMessage.data["type"] == "Forum")




                {
                    if (remoteMessage.data.containsKey("text") ) {

                        Timber.i(
                            "This is what I not else showNotificationNewForumReply ")

                        // Forum replies read their id from the key "ForumID", with a capital F.
                        showNotificationNewForumReply(
                            remoteMessage.data["text"],
                            remoteMessage.data["ForumID"]
                        )
                    } else {

                        Timber.i(
                            "This is what I else showNotificationNewForumReply ")

                        showNotificationNewForumReply(
                            "",
                            remoteMessage.data["ForumID"]
                        )
                    }





                }

                else if (remoteMessage.data["type"] == "NewForum")




                {
                    if (remoteMessage.data.containsKey("text") ) {



                        Timber.i(
                            "This is what I not else showNotificationNewForumMention ")

                        // New-forum mentions read their id from "forumID", with a lowercase f,
                        // which differs from the Forum branch above.
                        showNotificationNewForumMention(
                            remoteMessage.data["text"],
                            remoteMessage.data["forumID"]
                        )
                    } else {

                        Timber.i(
                            "This is what I else showNotificationNewForumMention ")

                        showNotificationNewForumMention(
                            "",
                            remoteMessage.data["forumID"]
                        )
                    }





                }




            }




            // This runs after the type dispatch, so one data message can both show a typed
            // notification and trigger a command or general notification.
            if (remoteMsg != null && remoteMsg.length > 0) {
                processBodyString(remoteMsg, remoteMessage)
            }



        } else if (remoteMessage.notification != null) {
            // This branch is reached only when the data payload is empty. The visible body text is
            // then treated exactly like a data "message" string.
            val body = remoteMessage.notification!!.body
            logBoth("Else$body")

            if (body != null && body.length > 0) {
                processBodyString(body, remoteMessage)
                logBoth("Else IN: $body")
            }
        }
    }


    /**
     * Matches by substring and case-sensitively, and the first match wins. For example, a text
     * containing both "highscore" and "checkupdate" runs only sendHighScoreToServer, and
     * "checkCorrections" still matches "checkCorrection".
     */
    private fun processBodyString(
        remoteMsg: String,
        remoteMessage: RemoteMessage
    ) {

        Timber.e("RemoteMSg is: %s", remoteMsg)


        if (remoteMsg.contains("deviceName")) {


            getDeviceName()

        } else if (remoteMsg.contains("highscore")) {


            sendHighScoreToServer()

        } else if (remoteMsg.contains("checkupdate")) {


            checkUpdates()

        } else if (remoteMsg.contains("getcountboth")) {


            getCountBoth()

        } else if (remoteMsg.contains("forum_not_allowed")) {


            forumNotAllowed()

        } else if (remoteMsg.contains("forum_allowed")) {


            forumAllowed()

        } else if (remoteMsg.contains("uploadOffline")) {


            uploadOfflineFile()

        } else if (remoteMsg.contains("repairInstallation")) {


            repairInstallation()

        } else if (remoteMsg.contains("checkCorrection")) {


            checkCorrections()

        } else if (remoteMsg.contains("couponCode")) {

            // A coupon command with no "value" key does nothing at all; no notification is shown
            // in that case.
            if (remoteMessage.data.containsKey("value")) {
                saveCouponCOde(remoteMessage)
            }

        } else {


            // The fallback is reached only when the text contains none of the command words above.
            val myPreferences = MyPreferences.getInstance(this@FirebaseMessagingService)


            // The JSON object is built only for this log line and is not used afterwards.
            val jsonObject = JSONObject(remoteMessage.data)
            Timber.i("JSON_OBJECT , %s", jsonObject.toString())


            // Overwrites the last stored general message, so only the most recent one is kept
            // under "message".
            myPreferences.setString("message", remoteMsg)
            showNotification(remoteMsg)



            // Commands may also arrive as data payload keys.
            if (remoteMessage.data.containsKey("deviceName")) {

                getDeviceName()
            }

            if (remoteMessage.data.containsKey("highscore")) {

                sendHighScoreToServer()
            }

            if (remoteMessage.data.containsKey("checkupdate")) {

                checkUpdates()
            }

            if (remoteMessage.data.containsKey("getcountboth")) {

                getCountBoth()
            }

            if (remoteMessage.data.containsKey("forum_not_allowed")) {

                forumNotAllowed()
            }

            if (remoteMessage.data.containsKey("forum_allowed")) {

                forumAllowed()
            }

            if (remoteMessage.data.containsKey("uploadOffline")) {

                uploadOfflineFile()
            }

            if (remoteMessage.data.containsKey("repairInstallation")) {

                repairInstallation()
            }

            if (remoteMessage.data.containsKey("checkCorrection")) {

                checkCorrections()
            }

        }


    }

    private fun repairInstallation() {

        // ContextCompat.startForegroundService uses startForegroundService on Android O and later.
        // That requires RepairForegroundService to call startForeground shortly after it starts.
        val serviceIntent = Intent(this, RepairForegroundService::class.java)
        serviceIntent.action = "ACTION_START_FOREGROUND_SERVICE"
        ContextCompat.startForegroundService(this, serviceIntent)


    }

    private fun forumAllowed() {



        // Writes to the same "com.evneza.mcq" preferences file that forumNotAllowed and
        // saveCouponCOde use. The flag is stored as the string "1", not as a boolean.
        val sharedPreferences = applicationContext.getSharedPreferences("com.evneza.mcq",
            Context.MODE_PRIVATE)
        // apply writes asynchronously, so a reader in this process sees the new value at once even
        // though the disk write may finish later.
        sharedPreferences.edit().putString("forum_allowed","1").apply()
        logBoth("forum_allowed True")

    }

    private fun forumNotAllowed() {

        val sharedPreferences = applicationContext.getSharedPreferences("com.evneza.mcq",
            Context.MODE_PRIVATE)
        // Stores "0" under the same key that forumAllowed sets to "1"; whichever command arrives
        // last decides the value.
        sharedPreferences.edit().putString("forum_allowed","0").apply()
        logBoth("forum_allowed False")

    }

    private fun uploadOfflineFile() {
        logBoth("UploadOfflineFile")
        // The work is delegated entirely to PerformRequests; the two log lines only mark entry and
        // exit.
        PerformRequests().UploadOfflineFile()
        logBoth("UploadOfflineFile")
    }

    private fun checkCorrections() {

        // The application context is passed so that the request is not tied to this short-lived
        // service instance.
        PerformRequests().GetCorrectedMCQsAndArticles(application)

        logBoth("CheckCorrections")
    }

    private fun saveCouponCOde(remoteMessage: RemoteMessage) {


        val sharedPreferences = applicationContext.getSharedPreferences("com.evneza.mcq",
            Context.MODE_PRIVATE)
        logBoth("saveCouponCOde")
        val value = remoteMessage.data["value"]

        // A new coupon replaces any previous one under "couponCode".
        sharedPreferences.edit().putString("couponCode",value).apply()



    }


    /**
     * Sends the user id, version name and device name to the server, but only after registration;
     * before that it only logs.
     */
    private fun getDeviceName() {
        val myPreferences = MyPreferences.getInstance(this@FirebaseMessagingService)



        if (!myPreferences.getBoolean("registration")) {
            logBoth("Registration Not Done")

        } else {

            logBoth("Registration IS Done")


            MyApplication.getInstance().setUID(myPreferences.getString("uid"))
            val _id_user = myPreferences.getString("finuser")

            // Keeps the stored version name in step with the hard-coded one sent below, and writes
            // it only when it differs.
            if ((myPreferences.getString("versionName") != "v1.1.8")) {

                myPreferences.setString("versionName", "v1.1.8")
            }
            val versionName = "v1.1.8"
            val deviceName = myPreferences.getString("devicename")

            logBoth("getDeviceName")


            val performRequests = PerformRequests()
            performRequests.sendDeviceNameToServer(_id_user, versionName, deviceName)
        }
    }

    private fun getCountBoth() {



        // The database handle is obtained on the calling thread, while the count queries run on
        // the disk executor.
        val mDb = AppDatabase.getInstance(this)

        // Both counts are read and sent inside the background task. The log line after this block
        // therefore runs before the request, usually right away.
        AppExecutors.getInstance().diskIO().execute {
            val MCQsCount = mDb.mcqsDao().getMCQsCount()
            val ArticlesCount = mDb.articlesDao().articlesCount

            val performRequests = PerformRequests()
            // The counts are sent as decimal strings, for example 1520 MCQs and 87 articles become
            // "1520" and "87".
            performRequests.sendMCQandARTCountToServer(
                MCQsCount.toString(),
                ArticlesCount.toString()
            )


        }


        logBoth("getCountBoth")
    }

    private fun checkUpdates() {

        Timber.w("CheckUpdates")
        val updateCheckJobService = UpdateCheckJobService()
        // Creates the job service object directly and calls its check method, rather than
        // scheduling it through the job scheduler.
        updateCheckJobService.checkUpdates(applicationContext, true, 44)
    }


    private fun sendHighScoreToServer() {
        val myPreferences = MyPreferences.getInstance(this@FirebaseMessagingService)
        var score = myPreferences.getInt("highscore")


        // A stored score of 0, or an unset one if getInt returns 0 by default, is reported as 1,
        // while for example 57 is sent as "57".
        if (score == 0) {
            score = 1
        }

        val highscore = score.toString() + ""



        val performRequests = PerformRequests()
        // The three trailing arguments are always empty strings from this caller.
        performRequests.sendHighScoreToServer(myPreferences, highscore, "", "", "")
        logBoth("sendHighScoreToServer")
    }




    /**
     * Create and show a simple notification containing the received FCM message.
     *
     */
    private fun showNotification(messageBody: String?) {

        // The text is written to the notification file before the notification is built, so it is
        // recorded even if display fails.
        MiscFunctions.writeToNotificationFile(this, messageBody, 1)
        // nextInt(8999) returns 0 to 8998, so IDs fall between 1000 and 9998. If the same ID is
        // drawn again, the new notification replaces the older one with that ID.
        val notificationID = Random().nextInt(8999) + 1000

        val intent = Intent(this, NewStartActivity::class.java)

        // CLEAR_TOP finishes any activities above an existing NewStartActivity instance instead of
        // stacking a new copy on top of them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Request code 0 is shared by the notifications this service builds, except those that carry extras.
        val pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT)

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, "General")
            .setStyle(NotificationCompat.BigTextStyle().bigText(messageBody))
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("Dental Pockets")
            .setContentText(messageBody)
            .setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE or NotificationCompat.DEFAULT_LIGHTS)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // From Android O on, a notification posted to a channel that does not exist is not shown,
        // so the channel is created before notify. Re-creating an existing channel leaves its
        // settings unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "General",
                "Reminders",
                NotificationManager.IMPORTANCE_DEFAULT// int importance
            )
            notificationManager.createNotificationChannel(channel)
        }

        notificationManager.notify(notificationID, notificationBuilder.build())
    }

    /**
     * Blank or missing text gets a default sentence. The notification opens NewStartActivity with
     * "McqID" and a Discussion flag on the "Discussions" channel.
     */
    private fun showNotificationNewDiscussion(text: String?, mcqID: String?) {



        var messageBody = text

        Timber.i("This is what I showNotificationNewDiscussion ")


        if (messageBody == null || messageBody.length <= 0) {
            messageBody = "Someone replied to your subscribed discussion."
        }

        val notificationID = Random().nextInt(8999) + 1000

        val intent = Intent(this, NewStartActivity::class.java)


        intent.putExtra("McqID",mcqID)
        intent.putExtra("Discussion", true)

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Using the random notification ID as the request code keeps each PendingIntent distinct.
        // Intents that differ only in extras would otherwise match an existing PendingIntent and
        // could carry the wrong McqID.
        val pendingIntent = PendingIntent.getActivity(this, notificationID /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT)

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, "Discussions")
            .setStyle(NotificationCompat.BigTextStyle().bigText(messageBody))
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("Dental Pockets")
            .setContentText(messageBody)
            .setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE or NotificationCompat.DEFAULT_LIGHTS)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "Discussions",
                "Discussions",
                NotificationManager.IMPORTANCE_DEFAULT// int importance
            )
            notificationManager.createNotificationChannel(channel)
        }

        notificationManager.notify(notificationID, notificationBuilder.build())


    }

    /**
     * Works like the discussion notification, but passes "ForumReplyID" and a ForumReply flag and
     * posts to the "Forum" channel.
     */
    private fun showNotificationNewForumReply(text: String?, forumPostID: String?) {



        var messageBody = text

        Timber.i("This is what I showNotificationNewForumReply %s",forumPostID)


        if (messageBody == null || messageBody.length <= 0) {
            messageBody = "Someone replied to your subscribed forum question."
        }

        val notificationID = Random().nextInt(8999) + 1000

        val intent = Intent(this, NewStartActivity::class.java)


        intent.putExtra("ForumReplyID",forumPostID)
        intent.putExtra("ForumReply", true)

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val pendingIntent = PendingIntent.getActivity(this, notificationID /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT)

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // The "Forum" channel is shared with mention notifications, so a user setting on this
        // channel affects both kinds.
        val notificationBuilder = NotificationCompat.Builder(this, "Forum")
            .setStyle(NotificationCompat.BigTextStyle().bigText(messageBody))
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("Dental Pockets")
            .setContentText(messageBody)
            .setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE or NotificationCompat.DEFAULT_LIGHTS)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "Forum",
                "Forum",
                NotificationManager.IMPORTANCE_DEFAULT// int importance
            )
            notificationManager.createNotificationChannel(channel)
        }

        notificationManager.notify(notificationID, notificationBuilder.build())


    }

    /**
     * Works like the reply notification, but the extras "ForumMentionPostID" and ForumMention let
     * NewStartActivity tell a mention apart from a reply.
     */
    private fun showNotificationNewForumMention(text: String?, forumID: String?) {



        var messageBody = text

        Timber.i("This is what I showNotificationNewForumMention %s",forumID)


        if (messageBody == null || messageBody.length <= 0) {
            messageBody = "Someone mentioned you in the forum."
        }

        val notificationID = Random().nextInt(8999) + 1000

        val intent = Intent(this, NewStartActivity::class.java)


        intent.putExtra("ForumMentionPostID",forumID)
        intent.putExtra("ForumMention", true)

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Each mention gets its own request code, so tapping one notification never delivers
        // another mention's forum id.
        val pendingIntent = PendingIntent.getActivity(this, notificationID /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT)

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, "Forum")
            .setStyle(NotificationCompat.BigTextStyle().bigText(messageBody))
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("Dental Pockets")
            .setContentText(messageBody)
            .setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE or NotificationCompat.DEFAULT_LIGHTS)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "Forum",
                "Forum",
                NotificationManager.IMPORTANCE_DEFAULT// int importance
            )
            notificationManager.createNotificationChannel(channel)
        }

        notificationManager.notify(notificationID, notificationBuilder.build())


    }


}
