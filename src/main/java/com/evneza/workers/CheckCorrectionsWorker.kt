package com.evneza.workers

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.evneza.misc.MyPreferences
import com.evneza.network.PerformRequests

/**
 * Periodic check for corrected MCQs and articles; PerformRequests applies them to the database.
 */
class CheckCorrectionsWorker(private val mContext: Context, params: WorkerParameters) :
    Worker(mContext, params) {

    override fun doWork(): Result {
        if (MyPreferences.getInstance(mContext).getBoolean("registration")) {
            PerformRequests().GetCorrectedMCQsAndArticles(mContext)
        }
        return Result.success()
    }
}
