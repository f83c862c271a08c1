// Stand-in for firebase-jobdispatcher (retired, not served by the registry): the description of
// a job handed to JobService.onStartJob/onStopJob. The app reads none of its members.
package com.firebase.jobdispatcher;

public interface JobParameters {
}
