/*
 * Asks the server whether new articles or MCQs exist, starts their download and posts a summary
 * notification. Work begins in one of two ways: onStartJob runs checkUpdates with type 11 unless
 * the uid is the registration placeholder, or a caller such as SampleBC calls checkUpdates
 * directly. checkUpdates validates the stored uid, shows a progress notification and enqueues an
 * asynchronous Retrofit call. Its callback stores the counts in nuArt and nuMcq, starts the
 * downloads and then calls gotResponseNowContinue, which reads the same fields and the shared
 * context to build the message.
 */
package com.evneza.service

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Context
import android.content.Intent

import androidx.core.content.ContextCompat

import com.evneza.activity.MyApplication
import com.evneza.activity.NewStartActivity
import com.evneza.mcq.R
import com.evneza.misc.MyPreferences
import com.evneza.network.GetArticlesAndMCQs
import com.evneza.network.NewNetworkService
import com.evneza.network.data.CheckUpdatesResponse
import com.evneza.network.isInternetAvailable
import com.evneza.notifications.cancelProgressNotifications
import com.evneza.notifications.createChannel
import com.evneza.notifications.sendNotification
import com.evneza.notifications.showProgressNotification
import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class UpdateCheckJobService : JobService() {
    /**
     * Incremented once for each checkUpdates call on this instance.
     */
    private var noOfTimes = 0
    /**
     * Article and MCQ counts from the last successful response, kept as strings.
     * gotResponseNowContinue parses them and expects both to be set.
     */
    var nuArt: String? = null
    var nuMcq: String? = null
    lateinit var context: Context
    lateinit var preferences: MyPreferences
    /**
     * Returning true tells the dispatcher that the work carries on in the background after this
     * method returns.
     */
    override fun onStartJob(job: JobParameters): Boolean {

        context = baseContext
        val userID = MyApplication.getUID()

        // Type 11 marks the request as job-triggered and maps to the "j - " tag below.
        if (userID !=  "r-e-g-i-s-t-r-a-t-i-o-n--i-n--p-r-o-c-e-s-s") {
            checkUpdates(context, true, 11)
        }

        return true
    }

    fun checkUpdates(mContext: Context, shouldISync: Boolean, type:Int) {
        // Overwrites the shared context field, so the callback and gotResponseNowContinue use the
        // caller's context when called from outside the job.
        context = mContext
        FirebaseApp.initializeApp(context)
        logBoth("checkUpdates UPDATE_CHECK_JOB")
        noOfTimes++

        preferences = MyPreferences.getInstance(context)

        val uid: String = preferences.getString("uid")

        // A uid that is empty, blank or the registration placeholder stops the check and is
        // recorded to Crashlytics, so no request is sent without a usable uid.
        if (uid.isNotEmpty() and uid.isNotBlank() && uid != "r-e-g-i-s-t-r-a-t-i-o-n--i-n--p-r-o-c-e-s-s") {

        } else {
            logBoth("UID WAS BEING SET NULL. SO NOT RUNNING JOB. THE UID IS: $uid")
            FirebaseCrashlytics.getInstance().recordException(Exception("UID WAS BEING SET NULL. SO NOT RUNNING JOB"))
            return
        }

        MyApplication.getInstance().setUID(uid)
        logBoth("checkUpdates UPDATE+CHECK+JOB ${preferences.getString("uid")}")

        // shouldISync lets callers skip the network call, and onStartJob always passes true.
        if (isInternetAvailable(context) && shouldISync) {

            val notificationManager = ContextCompat.getSystemService(context, NotificationManager::class.java) as NotificationManager
            showProgressNotification(notificationManager, context)

            // Tags the request with what triggered it
            val whichType = when(type) {
                // Type 11 gives "j - " followed by MyApplication's internetType. Type 22 gives a
                // "W - " prefix, and any other type, including 33 from SampleBC, gives "a - ".
                11 -> {
                    "j - "+MyApplication.getInstance().internetType
                }

                22 -> {
                    "W - "+MyApplication.getInstance().internetType
                }
                else -> {
                    "a - "+MyApplication.getInstance().internetType
                }
            }

            // First Web Call Happens Here.
            val call: Call<CheckUpdatesResponse> = NewNetworkService.getService().checkUpdates(if(type == 33)"YES" else "", whichType)
            logBoth("reDownloadThisArticle")
            // enqueue returns at once, so checkUpdates ends before the response arrives. The
            // progress notification is cancelled in onResponse and onFailure, so it disappears on
            // every outcome.
            call.enqueue(object : Callback<CheckUpdatesResponse> {
                @SuppressLint("SetTextI18n")
                override fun onResponse(call: Call<CheckUpdatesResponse>, response: Response<CheckUpdatesResponse>) {
                    Timber.e("onResponse")
                    cancelProgressNotifications(notificationManager)
                    // Only a 200 response with a non-null body and status true continues. A null
                    // body falls through silently, and other outcomes are logged and recorded to
                    // Crashlytics.
                    if (response.isSuccessful && response.code() == 200) {
                        if (response.body() != null) {
                            val checkUpdatesResponse = response.body()
                            if (checkUpdatesResponse?.status == true) {

                                val getArticlesAndMCQs = GetArticlesAndMCQs()
                                nuArt = checkUpdatesResponse.artCount
                                // The counts arrive as strings and are parsed here: an artCount of
                                // "3" starts the article download, while "0" skips it.
                                if (nuArt?.toInt()!! > 0) {
                                    getArticlesAndMCQs.GetArticles(context)
                                }
                                nuMcq = checkUpdatesResponse.mcqCount
                                if (nuMcq?.toInt()!! > 0) {
                                    getArticlesAndMCQs.GetMCQs(context)
                                }

                                // Called only after both counts are stored, which
                                // gotResponseNowContinue relies on because it parses nuArt and
                                // nuMcq again.
                                gotResponseNowContinue()

                            } else {
                                cancelProgressNotifications(notificationManager)
                                logBoth("checkUpdatesResponse is null or status is false ")
                                FirebaseCrashlytics.getInstance().recordException(Exception("checkUpdatesResponse is null or status is false "))
                            }
                        }
                    } else {
                        cancelProgressNotifications(notificationManager)
                        logBoth("CheckUpdatesResponse was not successful or response Code was not 200  ")
                        FirebaseCrashlytics.getInstance().recordException(Exception("CheckUpdatesResponse was not successful or response Code was not 200  "))

                    }
                }

                override fun onFailure(call: Call<CheckUpdatesResponse>, t: Throwable) {
                    cancelProgressNotifications(notificationManager)
                    FirebaseCrashlytics.getInstance().recordException(t)
                }
            })
        } else {
            logBoth("No Internet in UpdateCheckJobService.java")
        }
    }


    /**
     * Returning true asks the dispatcher to retry the job if it is stopped early.
     */
    override fun onStopJob(job: JobParameters): Boolean {return true}

    /**
     * Picks at most one message from the two counts: articles only, MCQs only, or both. When both
     * counts are zero, no notification is sent.
     */
    internal fun gotResponseNowContinue() {
        val notificationManager = ContextCompat.getSystemService(context, NotificationManager::class.java) as NotificationManager
        Timber.e("gotResponseNowContinue")

        cancelProgressNotifications(notificationManager)

        val totalNuMcq: Int = nuMcq!!.toInt()
        val totalNuArticles: Int = nuArt!!.toInt()

        preferences = MyPreferences.getInstance(context)
        MyApplication.getInstance().setUID(preferences.getString("uid"))


        // The three conditions exclude each other, so exactly one branch fires when either count
        // is positive. For example, nuArt "1" with nuMcq "0" gives "1 new article available."
        if (totalNuArticles > 0 && totalNuMcq == 0) {

            val message: String = if (totalNuArticles == 1) {
                "$nuArt new article available."
            } else {
                "$nuArt new articles available."
            }

            sendNotification(context,message)

        }


        if (totalNuMcq > 0 && totalNuArticles == 0) {
            sendNotification(context, "$nuMcq new mcqs available.")
        }

        // For example, nuArt "2" with nuMcq "5" gives "Total 5 new mcqs and 2 new articles
        // available."
        if (totalNuArticles > 0 && totalNuMcq > 0) {

            val string: String = if (totalNuArticles == 1) {
                "Total $nuMcq new mcqs and $nuArt new article available."
            } else {
                "Total $nuMcq new mcqs and $nuArt new articles available."
            }


           sendNotification(context, string)

        }

    }

    /**
     * Wraps the shared notification helper so that tapping the notification opens NewStartActivity
     * with extra 8624. It also passes 8624 as the code and posts on the "Important Notifications"
     * channel, creating that channel first.
     */
    private fun sendNotification(context: Context, message: String) {
        val notificationManager = ContextCompat.getSystemService(context, NotificationManager::class.java) as NotificationManager
        val inte = Intent(context, NewStartActivity::class.java)

        inte.putExtra("whereareufrom", 8624)
        val id = "Important Notifications"

        val desc = context.getString(R.string.important_channel_description)
        createChannel(id, id, desc, notificationManager)
        sendNotification(notificationManager, context, "Dental Pockets", message, 8624, inte, id)

    }

    /**
     * Prefixes each message with the class file name and logs it at info level through Timber.
     */
    internal fun logBoth(str: String) {
        Timber.i("UpdateCheckJobService.kt - $str")
    }
}
