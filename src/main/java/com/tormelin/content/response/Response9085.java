/*
 * BaseData response carrying a Response9085Data; it adds no members.
 */
package com.tormelin.content.response;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.bookread.text.scorechapter.Response9085Data;

public class Response9085 extends BaseData<Response9085Data> {
}
