package com.tormelin.reader.viewmodel;

import com.tormelin.commonlib.common.BaseViewModel;

/** The older screens' name for the app's BaseViewModel (a view model with its HTTP helper). */
public abstract class AbsViewModel extends BaseViewModel {
}
