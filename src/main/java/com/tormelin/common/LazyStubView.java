/*
 * Base for a view that is inflated from a ViewStub only when first needed, then shown, hidden and
 * bound from data of type D. bindData inflates on the first valid data (prepare can inflate
 * earlier), sets visibility from isDataValid and keepSpace, and calls onBindView only for valid
 * data. refresh rebinds the stored data. Subclasses supply onViewInflated and onBindView, and may
 * override isDataValid and onViewReady.
 */
package com.tormelin.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.IdRes;

import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.analytics.RefreshCallback;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.commonlib.common.BaseActivity;

public abstract class LazyStubView<D> implements RefreshCallback {
    protected View view;

    private ViewStub viewStub;

    private boolean dayModeWork;

    /** Hidden (invalid data) keeps the view's space: INVISIBLE instead of GONE. */
    private boolean keepSpace;

    protected D data;

    public LazyStubView(ViewStub viewStub) {
        this.viewStub = viewStub;
    }

    /**
     * Returns false for any activity that is not a BaseActivity.
     */
    protected boolean isActivityResumed() {
        Activity activity = ActivityUtils.getActivity(view);
        if (activity instanceof BaseActivity) {
            return ((BaseActivity)activity).isResume();
        }
        return false;
    }

    /**
     * Invalid data before any inflation does nothing. After inflation it hides the view (GONE, or
     * INVISIBLE with keepSpace), stops its animation and skips onBindView, while the data field
     * still keeps the invalid value.
     */
    public final void bindData(D data) {
        this.data = data;
        boolean dataValid = isDataValid(data);
        if (dataValid && view == null) {
            view = viewStub.inflate();
            onViewInflated(view);
            // This runs before the visibility below is set, so onViewReady and theming happen here
            // only if the inflated layout is already VISIBLE.
            refreshVisibility();
        }

        if (view != null) {
            view.setVisibility(dataValid ? View.VISIBLE : keepSpace ? View.INVISIBLE : View.GONE);

            if (!dataValid) {
                view.clearAnimation();
            }
        }

        if (!dataValid) {
            return;
        }

        onBindView(view, data);
    }

    /** Inflates the stub now, ahead of any data (once). */
    public final void prepare() {
        // ViewStub.inflate works only once; this check stops a second call, or a later bindData,
        // from inflating again.
        if (view == null) {
            view = viewStub.inflate();
            onViewInflated(view);
        }
    }

    public void setKeepSpace(boolean keepSpace) {
        this.keepSpace = keepSpace;
    }

    public final void refreshVisibility() {
        // Views that are hidden or not yet inflated are skipped; the theme follows
        // ReadSettings.isDayMode, not dayModeWork.
        if (!isVisible()) {
            return;
        }

        onViewReady();

        ThemeTagApplier.applyDayNightMode(view, ReadSettings.getInstance().isDayMode());
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void refresh() {
        if (data == null) {
            return;
        }

        bindData(data);
    }

    @Override
    public void onRefresh() {

    }

    public void setDayModeWork(boolean dayModeWork) {
        this.dayModeWork = dayModeWork;
    }

    public D getData() {
        return data;
    }

    public boolean shouldApplyDayMode() {
        return ReadSettings.getInstance().resolveDayMode(dayModeWork);
    }

    protected abstract void onViewInflated(View root);

    protected void onViewReady() {

    }

    protected boolean isDataValid(D data) {
        return data != null;
    }

    protected abstract void onBindView(View view, D data);

    /**
     * view is null before inflation, so call this only from onViewInflated, onBindView or later.
     */
    protected <V extends View> V findView(@IdRes int id) {
        return view.findViewById(id);
    }

    public boolean isDayModeWork() {
        return dayModeWork;
    }

    public View getView() {
        return view;
    }

    public boolean isVisible() {
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
