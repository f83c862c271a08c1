/*
 * Fetches the MCQ and article lists from the server with asynchronous Retrofit calls and stores
 * each returned row in the local database. Each row is inserted by its own task on the disk
 * executor, so the callbacks return before the inserts finish. After a run it reports to the
 * server through PerformRequests.UpdateAboutDownload, with "30" for MCQs and "40" for articles.
 * Each public method sets mFirebaseAnalytics before it first calls logBoth, so logBoth depends on
 * one of them having run first.
 */
package com.evneza.network;

import android.content.Context;
import android.os.Bundle;

import com.evneza.database.AppDatabase;
import com.evneza.database.AppExecutors;
import com.evneza.database.Articles;
import com.evneza.database.MCQS;
import com.evneza.models.Articles.ArticlesNetworkModel;
import com.evneza.models.MCQs.MCQsNetworkModel;
import com.evneza.notifications.NotificationHelper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class GetArticlesAndMCQs {
    /**
     * Reassigned on every GetMCQs or GetArticles call and read only by logBoth.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Sends the message as an analytics SELECT_CONTENT event tagged with this class name, and also
     * writes it to the Timber info log.
     */
    private void logBoth(String message) {
        Bundle params = new Bundle();
        params.putString("Class", "GetArticlesAndMCQs");
        params.putString("Message", message);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        Timber.i("GetArticlesAndMCQs:%s", message);
    }

    /**
     * Returns as soon as the request is queued, and the server's answer is handled later in
     * onResponse or onFailure.
     */
    public void GetMCQs(final Context context) {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        GetDataService getDataService = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

        Call<MCQsNetworkModel> call = getDataService.getMCQs();
        logBoth("GetMCQs");
        call.enqueue(new Callback<MCQsNetworkModel>() {
            @Override
            public void onResponse(Call<MCQsNetworkModel> call, Response<MCQsNetworkModel> response) {
                // Only a 200 reply with a body is handled, and any other reply is dropped silently
                // because onFailure only sees transport or conversion errors.
                if (response.isSuccessful() && response.code() == 200 && response.body() != null) {
                    String mStatus = response.body().getData().getStatus();
                    Timber.e("mStatus : %s", mStatus);

                    // A status of "208" stops this run: a notification with id 999 is shown and
                    // the method returns before saving anything or reporting "30".
                    if (mStatus.equals("208")) {
                        Timber.e("Got Status 208");
                        NotificationHelper mNotificationHelper = new NotificationHelper(context);
                        mNotificationHelper.makeNotification(mNotificationHelper.createNotificationBuilder("Dental Pockets",
                                "You are not getting new MCQs as you are using an outdated version of the app. Please visit Google Play Store and update the app to get the latest mcqs.",
                                true, null, "Important Notifications"), 999);
                        return;
                    }

                    // A null or empty list skips the inserts, but the "30" report below still
                    // runs.
                    List<MCQS> mcqData = response.body().getData().getData();
                    if (mcqData != null && mcqData.size() > 0) {
                        final AppDatabase mDb = AppDatabase.getInstance(context);
                        logBoth("MCQs size " + mcqData.size());
                        // Each row is copied into its own local, so every lambda inserts its own
                        // row. For example, 3 MCQs give 3 "Saving" logs and 3 queued insert tasks.
                        for (int i = 0; i < mcqData.size(); i++) {
                            MCQS finalI = mcqData.get(i);
                            logBoth("Saving MCQ to db " + finalI.getId());
                            AppExecutors.getInstance().diskIO().execute(
                                    () -> mDb.mcqsDao().insertMCQ(finalI)
                            );
                        }
                        // Logged once the inserts are queued, not once they are done.
                        logBoth("MCQs Inserted");
                    }
                    // Reached on every 200 reply whose status is not "208", even when no rows came
                    // back.
                    PerformRequests pr = new PerformRequests();
                    pr.UpdateAboutDownload("30");
                    logBoth("Performed UpdateAbout Download MCQs");
                }
            }

            @Override
            public void onFailure(Call<MCQsNetworkModel> call, Throwable t) {
                // Errors are only recorded to Crashlytics and logged, and the call is not retried.
                FirebaseCrashlytics.getInstance().recordException(t);
                Timber.e(t);
            }
        });
    }

    public void GetArticles(final Context context) {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        GetDataService getDataService = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        Call<ArticlesNetworkModel> call = getDataService.getArticles();
        logBoth("GetArticles");
        call.enqueue(new Callback<ArticlesNetworkModel>() {
            @Override
            public void onResponse(Call<ArticlesNetworkModel> call, Response<ArticlesNetworkModel> response) {
                if (response.isSuccessful() && response.code() == 200 && response.body() != null) {
                    List<Articles> articlesData = response.body().getData().getData();
                    // Unlike the MCQ path, the "40" report below sits inside this block, so an
                    // empty or null article list sends no report.
                    if (articlesData != null && articlesData.size() > 0) {
                        final AppDatabase mDb = AppDatabase.getInstance(context);
                        logBoth("articles size " + articlesData.size());
                        for (int i = 0; i < articlesData.size(); i++) {
                            Articles finalI = articlesData.get(i);
                            // One insert task per article, with no log line for each row.
                            AppExecutors.getInstance().diskIO().execute(
                                    () -> mDb.articlesDao().insertArticle(finalI)
                            );
                        }
                        logBoth("Articles Inserted");

                        PerformRequests pr = new PerformRequests();
                        pr.UpdateAboutDownload("40");
                        logBoth("Performed UpdateAbout Download Articles");
                    }
                }
            }

            @Override
            public void onFailure(Call<ArticlesNetworkModel> call, Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);
                Timber.e(t);
            }
        });
    }
}
