package com.tormelin.beandata.response;

import com.tormelin.beandata.base.BaseData;
import java.io.Serializable;

public class Response20018Wapper extends BaseData<Action_20018_Response> {
}
