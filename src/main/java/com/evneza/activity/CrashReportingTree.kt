/*
 * Forwards Timber log calls at INFO and above to Firebase Crashlytics as breadcrumb lines, and
 * records any attached throwable as a non-fatal exception; VERBOSE and DEBUG calls are dropped.
 */
package com.evneza.activity

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

/** A tree which logs important information for crash reporting.  */
class CrashReportingTree : Timber.Tree() {
    override fun log(
        priority: Int,
        tag: String?,
        message: String,
        t: Throwable?
    ) {
        if (priority == Log.VERBOSE || priority == Log.DEBUG) {
            return
        }
        // A priority outside INFO..ASSERT keeps the empty prefix, so custom priority 8 is logged
        // as "/tag: message".
        var priorityString = ""
        when (priority) {
            Log.INFO -> priorityString = "I"
            Log.WARN -> priorityString = "W"
            Log.ERROR -> priorityString = "E"
            Log.ASSERT -> priorityString = "A"
        }
        // Mirrors logcat's format, e.g. WARN with tag "Net" and message "slow" becomes "W/Net:
        // slow".
        FirebaseCrashlytics.getInstance().log("$priorityString/$tag: $message")
        if (t != null) {
            FirebaseCrashlytics.getInstance().recordException(t)
        }
    }

    override fun isLoggable(tag: String?, priority: Int): Boolean {
        return priority >= Log.INFO
    }
}
