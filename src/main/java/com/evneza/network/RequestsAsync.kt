/*
 * Runs background requests whose results only feed logs, Crashlytics and the local database. An
 * article count check asks the server whether the app's count matches. Unless the reply says it
 * does, forceGetArticles downloads the full article list, stores it through the Room DAO and
 * reports the download. sendIPInfo posts location text through the Rx-based service and checks
 * both the status and the body. No function returns a result, so outcomes show only in logs.
 */
package com.evneza.network

import com.evneza.activity.MyApplication
import com.evneza.database.AppDatabase
import com.evneza.models.Articles.ArticlesNetworkModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.util.Locale
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

fun checkArticlesCountOnServerAndDownload(articlesCount:String){

    val service = RetrofitClientInstance
        .getRetrofitInstance()
        .create(GetDataService::class.java)

    // The call is enqueued, so this function returns at once and the callback runs later.
    val call = service.checkArticlesCountAndDownload(articlesCount)
    logBoth("sendDiscussionToServer")
    call.enqueue(object : Callback<ResponseBody> {
        override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
            FirebaseCrashlytics.getInstance().recordException(t)
        }

        override fun onResponse(call: Call<ResponseBody?>,
                                response: Response<ResponseBody?>) {
            if (response.isSuccessful && response.code()==200) {
                // A 200 reply with no body does nothing and logs nothing.
                if (response.body() != null) {
                    try {
                        // The body is lowercased first, so matching ignores case. Any body
                        // containing count_matches anywhere, e.g. {"status":"COUNT_MATCHES"},
                        // counts as a match, and every other 200 body triggers a full download.
                        val responseString = response.body()!!.string().lowercase(Locale.getDefault())
                        if (responseString.contains("count_matches")) {
                            logBoth("article CountMatches. Hence Nothing to do.")
                        } else {
                            logBoth("article Count Does Not Match. Force Getting...")
                            forceGetArticles()
                        }
                    } catch (e: IOException) {
                        // string() reads the body and can throw IOException; the callback has no
                        // caller to rethrow to, so the error is only recorded.
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                }
            } else{
                logBoth("checkArticlesCountOnServerAndDownload Some erroroccured")
                FirebaseCrashlytics.getInstance().recordException(
                    java.lang.Exception(
                        "checkArticlesCountOnServerAndDownload Some erroroccured"
                    )
                )
            }

        }

    })



}

fun forceGetArticles(){
    val service = RetrofitClientInstance
        .getRetrofitInstance()
        .create(GetDataService::class.java)


    // The request is enqueued, and the callback alone decides whether anything is stored.
    val call = service.forceGetArticles("true")
    logBoth("GetArticles")
    call.enqueue(object : Callback<ArticlesNetworkModel?> {
        override fun onFailure(call: Call<ArticlesNetworkModel?>, t: Throwable) {
            FirebaseCrashlytics.getInstance().recordException(t)
            Timber.e(t)

        }
        override fun onResponse(call: Call<ArticlesNetworkModel?>, response: Response<ArticlesNetworkModel?>) {
            if( response.isSuccessful && response.code()==200 &&response.body() != null){
                val data = (response.body()!!).data
                val usersList = data.data


                // A null or empty list skips both the insert and the download report.
                if (usersList!=null && usersList.size>0) {
                    val db = AppDatabase.getInstance(MyApplication.getAppContext())

                    logBoth("articles size " + usersList.size)
                    // The insert runs on its own thread because Retrofit delivers callbacks on the
                    // Android main thread, where Room rejects database access by default. The log
                    // and UpdateAboutDownload call that follow run without waiting for the insert
                    // to finish.
                    Thread {
                        db.articlesDao().bulkInsert(usersList)
                        logBoth("Articles Inserted Thread")
                    }.start()
                    logBoth("Articles Inserted")

                    PerformRequests().UpdateAboutDownload("40")
                    logBoth("Performed UpdateAbout DOwnload Articles")
                }
            }
        }

    })
}

/**
 * Adds the file's tag and logs at error level through Timber, whatever the message's severity.
 */
private fun logBoth(s: String) {
    Timber.e("RequestsAsync: " + s)
}

fun sendIPInfo(ipInfo:String){


    val service = NewNetworkService.getService()

    val compositeDisposable = CompositeDisposable()

    compositeDisposable.add(
        service.sendIpInfo(ipInfo)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).subscribe(
                {
                    // Only status 201 counts as a reply here; e.g. a 200 reply takes the else
                    // branch and is recorded to Crashlytics. Within 201, success also needs the
                    // body to contain both "true" and "201" as substrings.
                    if (it.isSuccessful && it.code()==201) {
                        if (it.body() != null) {
                            val body = it.body()!!.string()
                            if(body.contains("true") && body.contains("201")){
                                Timber.i("Location Sent Success")
                            }else{
                                Timber.i("Location Send Failed")
                            }
                        }

                    } else {
                        Timber.e("sendIPInfo else onResponse error %s",it.message())
                        FirebaseCrashlytics.getInstance().recordException(java.lang.Exception(it.message()))
                    }

                },{
                    // Network failures and conversion errors arrive here instead of in the success
                    // handler.
                    FirebaseCrashlytics.getInstance().recordException(it)
                    Timber.e("sendIPInfo else onResponse error %s",it.toString())
                }
            )

    )

}
