/*
 * Runs in the background and uploads the offline file through PerformRequests.
 */
package com.evneza.workers

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.evneza.misc.MiscFunctions
import com.evneza.misc.MyPreferences
import com.evneza.network.PerformRequests

/**
 * Periodic upload of the offline file, once the user is registered.
 */
class UploadWorker(private val mContext: Context, params: WorkerParameters) :
    Worker(mContext, params) {

    override fun doWork(): Result {
        // Both checks must pass: the stored registration flag and an existing offline file.
        if (MyPreferences.getInstance(mContext).getBoolean("registration") &&
            MiscFunctions.ifOfflineFileExists()
        ) {
            PerformRequests().UploadOfflineFile()
        }
        // Success is reported even when nothing was uploaded, so WorkManager does not retry.
        return Result.success()
    }
}
