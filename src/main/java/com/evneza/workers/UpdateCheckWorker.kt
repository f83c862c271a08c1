package com.evneza.workers

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.evneza.service.UpdateCheckJobService

/**
 * Periodic check for new MCQs and articles, through the same check the job service runs.
 */
class UpdateCheckWorker(private val mContext: Context, params: WorkerParameters) :
    Worker(mContext, params) {

    override fun doWork(): Result {
        UpdateCheckJobService().checkUpdates(mContext, true, 22)
        return Result.success()
    }
}
