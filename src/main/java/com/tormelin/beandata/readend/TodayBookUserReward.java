/*
 * Nick, head image url and an int rewardAmount for one user.
 */
package com.tormelin.beandata.readend;

import java.io.Serializable;

public class TodayBookUserReward implements Serializable {
    public String headImg;
    public String nick;
    public int rewardAmount;
}
