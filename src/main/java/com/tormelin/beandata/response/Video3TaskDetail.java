/*
 * One step of a task list: its reward, its needed value and three state flags.
 */
package com.tormelin.beandata.response;

import java.io.Serializable;

public class Video3TaskDetail implements Serializable {
    public int getJiFen;
    public boolean hasFinished;
    public boolean hasGetReward;
    public int id;
    public int needValue;
    public boolean showGet;
}
