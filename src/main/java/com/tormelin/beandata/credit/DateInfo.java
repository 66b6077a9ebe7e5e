/*
 * Serializable day entry: date text, isToday and hasLottery flags, an int stat and an int
 * jiFenNum.
 */
package com.tormelin.beandata.credit;

import java.io.Serializable;

public class DateInfo implements Serializable {
    public String date;
    public boolean hasLottery;
    public boolean isToday;
    public int jiFenNum;
    public int stat;
}
