package com.tormelin.bookread.setting;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/** One per activity: tells its open reading-setting dialog that the colour schemes were refreshed. */
public class SchemeViewModel extends ViewModel {

    private final MutableLiveData<SettingSchemeHelper.SchemeLiveData> schemes = new MutableLiveData<>();

    public MutableLiveData<SettingSchemeHelper.SchemeLiveData> getSchemeLiveData() {
        return schemes;
    }

    public MutableLiveData<SettingSchemeHelper.SchemeLiveData> getInstance() {
        return schemes;
    }
}
