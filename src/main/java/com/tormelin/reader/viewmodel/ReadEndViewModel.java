package com.tormelin.reader.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.tormelin.beandata.readend.Response145;

/** The end-of-book page's data (145), handed in by whoever opened the page. */
public class ReadEndViewModel extends ViewModel {
    private final MutableLiveData<Response145> data = new MutableLiveData<>();

    public void setData(Response145 response) {
        data.setValue(response);
    }

    public MutableLiveData<Response145> getData() {
        return data;
    }
}
