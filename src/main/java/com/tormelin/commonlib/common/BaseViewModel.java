package com.tormelin.commonlib.common;

import androidx.lifecycle.ViewModel;

import com.tormelin.extend.HttpHelper;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.SupervisorKt;

/**
 * Base of the screens' view models: one request helper for the model, and the jobs it starts,
 * cancelled when the model is cleared.
 */
public class BaseViewModel extends ViewModel {
    protected final HttpHelper httpHelper = HttpHelper.Companion.newInstance();
    protected final HttpHelper httpClient = httpHelper;
    protected final HttpHelper netRequest = httpHelper;
    protected final HttpHelper client = httpHelper;
    public final CompletableJob jobs = SupervisorKt.SupervisorJob(null);

    @Override
    protected void onCleared() {
        jobs.cancel(null);
        super.onCleared();
    }
}
