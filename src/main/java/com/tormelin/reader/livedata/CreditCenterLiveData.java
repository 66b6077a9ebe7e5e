package com.tormelin.reader.livedata;

import androidx.lifecycle.MutableLiveData;

import com.tormelin.reader.net.response.Response_3503;

/** The points centre's data (3503), shared by the centre and its sign-in lottery dialog. */
public class CreditCenterLiveData extends MutableLiveData<Response_3503> {
}
