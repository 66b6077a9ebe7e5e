package com.tormelin.bookread;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.tormelin.commonlib.common.BaseActivity;

/** Base of the reading screens: their reading settings apply, and they hold view models. */
public abstract class ReaderActivity extends BaseActivity {

    public <T extends ViewModel> T getViewModel(Class<T> modelClass) {
        return new ViewModelProvider(this).get(modelClass);
    }

    public <T extends ViewModel> T getViewModel(Class<T> modelClass, ViewModelProvider.Factory factory) {
        return new ViewModelProvider(this, factory).get(modelClass);
    }
}
