package com.tormelin;

import android.view.View;
import android.view.ViewStub;

import com.tormelin.common.LazyStubView;

/**
 * A lazily inflated stub whose subclasses name their binding step bindItems and their data check
 * hasItems.
 */
public abstract class ItemsStubView<D> extends LazyStubView<D> {
    public ItemsStubView(ViewStub viewStub) {
        super(viewStub);
    }

    protected abstract void bindItems(View view, D data);

    protected abstract boolean hasItems(D data);

    @Override
    protected final void onBindView(View view, D data) {
        bindItems(view, data);
    }

    @Override
    protected final boolean isDataValid(D data) {
        return hasItems(data);
    }
}
