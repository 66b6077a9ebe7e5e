/*
 * Serializable log line of logTitle, dateTimeStr and an int gainNum.
 */
package com.tormelin.beandata.credit;

import java.io.Serializable;

public class JiFenLogItem implements Serializable {
    public String dateTimeStr;
    public int gainNum;
    public String logTitle;
}
