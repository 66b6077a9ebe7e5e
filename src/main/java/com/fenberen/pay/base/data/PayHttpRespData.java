/*
 * A BaseData response whose payload type is PayCreateOrderResult.
 */
package com.fenberen.pay.base.data;

import com.tormelin.beandata.base.BaseData;

public class PayHttpRespData extends BaseData<PayCreateOrderResult> {
}
