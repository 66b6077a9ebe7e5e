/*
 * Barrage item holding one user reward and optional remark text; every instance reports type 0.
 */
package com.tormelin.reader.chapterreward;

import com.tormelin.beandata.readend.TodayBookUserReward;

import v3.BarrageItem;

public class RewardItemData implements BarrageItem {
    public TodayBookUserReward reward;
    public String remarkText;

    @Override
    public int getType() {
        return 0;
    }
}
