/*
 * A task block with progress counters, rule and link texts, and its steps as a list of
 * Video3TaskDetail.
 */
package com.tormelin.beandata.response;

import java.io.Serializable;
import java.util.ArrayList;

public class Video3TaskInfo implements Serializable {
    public int balanceJiFen;
    public String description;
    public String jifen;
    public String link;
    /**
     * progress sits beside progressAll; nothing here bounds one by the other.
     */
    public int progress;
    public int progressAll;
    public int readMin;
    public String readTaskRule;
    public ArrayList<Video3TaskDetail> taskItemList;
    public String title;
}
