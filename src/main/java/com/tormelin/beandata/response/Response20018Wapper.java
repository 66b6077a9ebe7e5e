/*
 * Binds BaseData's type parameter to Action_20018_Response and adds no members.
 */
package com.tormelin.beandata.response;

import com.tormelin.beandata.base.BaseData;

public class Response20018Wapper extends BaseData<Action_20018_Response> {
}
