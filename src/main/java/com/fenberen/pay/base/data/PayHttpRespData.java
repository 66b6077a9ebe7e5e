package com.fenberen.pay.base.data;

import com.tormelin.beandata.base.BaseData;
import java.io.Serializable;

public class PayHttpRespData extends BaseData<PayCreateOrderResult> {
}
