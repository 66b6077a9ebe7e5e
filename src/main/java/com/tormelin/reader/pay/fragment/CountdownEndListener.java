/*
 * When the countdown ends, this hides the countdown group if the view still exists. It then sets
 * `consumeOnResume`, so the next list replaces the current one, and `purchaseInProgress`, so item
 * clicks show the first-charge tooltip. Finally it refreshes the pay page.
 */
package com.tormelin.reader.pay.fragment;

import android.view.View;

import com.tormelin.commonlib.view.CountdownView;

class CountdownEndListener implements CountdownView.OnCountdownEndListener<CountdownView> {
    final CountdownObserver observer;

    CountdownEndListener(CountdownObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onCountdownEnd(CountdownView countdownView) {
        if (observer.fragment.binding != null) {
            observer.fragment.binding.countdownGroup.setVisibility(View.GONE);
        }

        observer.viewModel.consumeOnResume = true;
        observer.viewModel.purchaseInProgress = true;
        observer.fragment.refreshPayPage();
    }
}
