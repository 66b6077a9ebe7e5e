/*
 * Wraps one DayTaskContentInfo, the type Response_3901.NoviceSecondInfo holds as a list.
 */
package com.tormelin.beandata.newwelfare;

import java.io.Serializable;

public class Response_3903 implements Serializable {
    public DayTaskContentInfo dayTaskContent;
}
