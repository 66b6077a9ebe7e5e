/*
 * Reacts to each remaining-time value. A positive value shows the countdown group and starts the
 * countdown view, with a `CountdownEndListener` that refreshes the page when time runs out. A
 * null, zero or negative value hides the group.
 */
package com.tormelin.reader.pay.fragment;

import android.view.View;

import androidx.lifecycle.Observer;

import com.tormelin.commonlib.AppContext;
import com.tormelin.reader.pay.viewmodel.PayViewModel;

class CountdownObserver implements Observer<Long> {
    final CoinFragment fragment;
    final PayViewModel viewModel;

    CountdownObserver(CoinFragment fragment, PayViewModel viewModel) {
        this.fragment = fragment;
        this.viewModel = viewModel;
    }

    @Override
    public void onChanged(Long milliseconds) {
        // Debug mode forces 100000 ms, even for a null or zero value, so the countdown always
        // shows.
        if (AppContext.debugMode) {
            milliseconds = 100000L;
        }

        if (milliseconds != null && milliseconds > 0) {
            fragment.binding.countdownGroup.setVisibility(View.VISIBLE);
            fragment.binding.timeCountdown.setRemainingTime(milliseconds);
            fragment.binding.timeCountdown.setAutoStop(false);
            fragment.binding.timeCountdown.setOnCountdownEndListener(new CountdownEndListener(this));
        } else {
            fragment.binding.countdownGroup.setVisibility(View.GONE);
        }
    }
}
