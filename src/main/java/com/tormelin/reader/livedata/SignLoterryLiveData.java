package com.tormelin.reader.livedata;

import androidx.lifecycle.MutableLiveData;

import com.tormelin.reader.net.response.Response_40048;

/** The sign-in lottery's data (40048). */
public class SignLoterryLiveData extends MutableLiveData<Response_40048> {
}
