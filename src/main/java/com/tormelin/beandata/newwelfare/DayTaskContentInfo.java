/*
 * Serializable day record listed by Response_3901.NoviceSecondInfo and returned singly by
 * Response_3903, holding display strings, an int id and showType, an isToday flag and
 * WelfareInfoList rows.
 */
package com.tormelin.beandata.newwelfare;

import java.io.Serializable;
import java.util.List;

public class DayTaskContentInfo implements Serializable {
    public String btnName;
    public String dayLabel;
    public String daySubTitle;
    public String dayTitle;
    public String endTip;
    public int id;
    public boolean isToday;
    public String linkUrl;
    public int showType;
    public String taskTitle;
    public String taskToComplete;
    public List<WelfareInfoList> welfareInfoList;
}
