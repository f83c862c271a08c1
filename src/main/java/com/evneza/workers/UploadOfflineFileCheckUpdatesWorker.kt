/*
 * Background worker that, once registration is recorded in preferences, stores the saved uid on
 * the application, asks the server for counts of new articles and MCQs, and uploads a pending
 * offline file. The count request is asynchronous. Its callback starts the article and MCQ
 * downloads for any nonzero count and posts one summary notification. doWork does not wait for
 * that callback, so the offline upload begins right after the request is queued. The worker
 * reports success in every case.
 */
package com.evneza.workers

import android.app.NotificationManager
import android.content.Context
import android.content.Intent

import androidx.core.content.ContextCompat
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.evneza.activity.MyApplication
import com.evneza.activity.NewStartActivity
import com.evneza.mcq.R
import com.evneza.misc.MiscFunctions
import com.evneza.misc.MyPreferences
import com.evneza.models.DBRowCount.GetRowCount
import com.evneza.models.DBRowCount.RowCountData
import com.evneza.network.GetArticlesAndMCQs
import com.evneza.network.GetDataService
import com.evneza.network.PerformRequests
import com.evneza.network.RetrofitClientInstance
import com.evneza.notifications.createChannel
import com.evneza.notifications.sendNotification
import com.google.firebase.crashlytics.FirebaseCrashlytics

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

/**
 * mContext is kept as a field because the Retrofit callback and the notification helpers need it
 * after doWork has returned.
 */
class UploadOfflineFileCheckUpdatesWorker(
    private val mContext: Context,
    params: WorkerParameters
) :
    Worker(
        mContext,
        params
    ) {
    /**
     * Returns success even when registration is missing or the server call fails, so WorkManager
     * never retries this work. Errors are only logged.
     */
    override fun doWork(): ListenableWorker.Result {
        logBoth("Starting doWOrk")
            val myPreferences = MyPreferences.getInstance(mContext)
            if (!myPreferences.getBoolean("registration")) {
                logBoth("Registratino Not Done")
            } else {
                logBoth("Registratino IS Done")
                MyApplication.getInstance().setUID(myPreferences.getString("uid"))
                logBoth("Goind checkForUpdates")
                checkForUpdates(myPreferences)
                // Runs as soon as the count request is queued, so the upload and the row-count
                // response proceed independently of each other.
                checkAndUploadOfflineFile()
            }
        return ListenableWorker.Result.success()
    }

    private fun checkAndUploadOfflineFile() {
        if (!MiscFunctions.ifOfflineFileExists()) {
            logBoth(" ifOfflineFileExists is false")
            } else {
                logBoth(" ifOfflineFileExists is true")
                logBoth("UploadOfflineFileCheckUpdatesWorker: Upload Offline File")
                PerformRequests().UploadOfflineFile()
                logBoth(" UploadOfflineFile done")
            }
    }

    private fun checkForUpdates(myPreferences: MyPreferences) {
        // Only reached when "registration" is true, so this condition always holds here and
        // "dbDownloaded" is never actually consulted on this path.
        if (myPreferences.getBoolean("registration") ||
            myPreferences.getBoolean("dbDownloaded")
        ) {
            val getArticlesAndMCQs = GetArticlesAndMCQs()
            val grc= RowCountData()
            logBoth( "Goind grc")
            RetrofitClientInstance.getRetrofitInstance().create(GetDataService::class.java)
                .getDBRowCount("W")
                .enqueue(object : Callback<GetRowCount> {
                    override fun onResponse(
                        call: Call<GetRowCount>,
                        response: Response<GetRowCount>
                    ) {
                        // A non-200 status or an empty body is dropped silently: nothing is
                        // downloaded and no notification is shown.
                        if (response.isSuccessful() && response.code() == 200) {
                            if (response.body() != null) {
                                logBoth("Goind onResponse")
                                grc.artCount = response.body()!!.data.artCount
                                logBoth("Goind onResponse ${grc.artCount}")
                                // Articles and MCQs are checked separately, so one response can
                                // trigger both downloads.
                                if (grc.artCount.toInt() > 0) {
                                    //Articles
                                    getArticlesAndMCQs.GetArticles(mContext)
                                }

                                //get mcqs count
                                grc.mcqCount= response.body()!!.data.mcqCount
                                logBoth("Goind onResponse ${grc.mcqCount}")
                                if (grc.mcqCount.toInt() > 0) {
                                    //MCQs
                                    getArticlesAndMCQs.GetMCQs(mContext)
                                }
                                //Show notifications
                                showNotification(myPreferences,grc)
                            }
                        }
                    }
                    // On a network failure the error goes to Crashlytics and the log only, with no
                    // notification and no retry.
                    override fun onFailure(call: Call<GetRowCount>, t: Throwable) {
                        FirebaseCrashlytics.getInstance().recordException(t)
                        Timber.e(t)
                    }
                })
        }
    }
    /**
     * Only one of the three cases can match. For example, 1 article and 0 MCQs gives "1 new
     * article available.", 2 articles and 3 MCQs gives "Total 3 new mcqs and 2 new articles
     * available.", and 0 and 0 posts nothing. MCQ wording is always plural, even for a count of 1.
     */
    private fun showNotification(myPreferences: MyPreferences, data: RowCountData) {
        val articlesCount = data.artCount.toInt()
        val mcqCount = data.mcqCount.toInt()
        MyApplication.getInstance().setUID(myPreferences.getString("uid"))
        if (articlesCount > 0 && mcqCount == 0) {
            var articles = articlesCount.toString() + " new articles available."
            if (articlesCount == 1) {
                articles = articlesCount.toString() + " new article available."
            }
            sendNotification(mContext,articles)
        }
        if (mcqCount > 0 && articlesCount == 0) {
            sendNotification(mContext,mcqCount.toString() + " new mcqs available.")
        }
        if (articlesCount > 0 && mcqCount > 0) {
            var notification = "Total " + mcqCount.toString() + " new mcqs and " + articlesCount.toString() + " new articles available."
            if (articlesCount == 1) {
                notification = "Total " + mcqCount.toString() + " new mcqs and " + articlesCount.toString() + " new article available."
            }
            sendNotification(mContext,notification)
        }
    }
    /**
     * This private overload takes two arguments. The seven-argument call below resolves to the
     * imported top-level sendNotification, not back to this method.
     */
    private fun sendNotification(context: Context, notificationBody: String) {
        val notificationManager = ContextCompat.getSystemService(
            context,
            NotificationManager::class.java
        )!!
        // Intent that start the NewStartActivity activity
        val intent = Intent(context, NewStartActivity::class.java).apply {
            putExtra("whereareufrom", 8624)
        }
        // 8624 is used both as the intent extra and as the notification ID, so every run posts
        // under the same fixed ID.
        val NOTIFICATION_ID = 8624
        val channelID = "Important Notifications"

        val importantChannelDescription = context.getString(R.string.important_channel_description)
        // The channel is created before posting because Android 8.0 and later require
        // notifications to go to an existing channel.
        createChannel(
            channelID,
            channelID,
            importantChannelDescription,
            notificationManager
        )

        sendNotification(
            notificationManager,
            context,
            "Dental Pockets",
            notificationBody,
            NOTIFICATION_ID,
            intent,
            channelID
        )
    }


    /**
     * Every message is prefixed with the file name so this worker's entries can be filtered in the
     * log.
     */
    private fun logBoth(s: String) {
        Timber.i("UploadOfflineFileCheckUpdatesWorker.kt - $s")
    }
}
