// Stand-in for Google Analytics for Firebase's measurement job service (not served here): it has
// no upload work to run.
package com.google.android.gms.measurement;

import android.app.job.JobParameters;
import android.app.job.JobService;

public final class AppMeasurementJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
