// Stand-in for firebase-jobdispatcher (retired, not served by the registry): the base class of a
// dispatcher job, an android.app.Service. There is no dispatcher here to schedule jobs or bind
// to the service, so onBind gives null and onStartJob/onStopJob run only if someone calls them.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {
    /** Returns true while work for the job continues in the background. */
    public abstract boolean onStartJob(JobParameters job);

    /** Returns true if the job should be retried. */
    public abstract boolean onStopJob(JobParameters job);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
