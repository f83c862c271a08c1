/*
 * Starts a download chosen by the integer "Download" extra of the start intent. DOWNLOAD_MCQS
 * fetches MCQs and DOWNLOAD_ARTICLES fetches articles, each through a new GetArticlesAndMCQs given
 * the application context.
 */
package com.evneza.service;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.evneza.misc.MiscFunctions;
import com.evneza.network.GetArticlesAndMCQs;

public class DownloadMCQsArtsAndSave extends JobIntentService {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int type = intent.getIntExtra("Download",0);

            if (type == MiscFunctions.DOWNLOAD_MCQS){
                GetArticlesAndMCQs mcqsAndArticles = new GetArticlesAndMCQs();
                mcqsAndArticles.GetMCQs(getApplicationContext());
            }

            if (type == MiscFunctions.DOWNLOAD_ARTICLES){
                GetArticlesAndMCQs mcqsAndArticles = new GetArticlesAndMCQs();
                mcqsAndArticles.GetArticles(getApplicationContext());
            }
        }
        // START_STICKY lets the system recreate the service after it is killed, possibly with a
        // null intent, which the check above skips.
        return START_STICKY;
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {

    }
}
