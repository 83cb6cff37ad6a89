// Stands in for firebase-jobdispatcher's JobParameters (com.firebase.jobdispatcher): the job handed to
// JobService.onStartJob; the project reads nothing from it.
package com.firebase.jobdispatcher;

public interface JobParameters {
}
