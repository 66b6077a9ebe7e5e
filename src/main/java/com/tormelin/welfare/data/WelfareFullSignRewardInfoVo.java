package com.tormelin.welfare.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

/**
 * The reward for signing in on enough days: progress (currValue of needValue) and its state.
 */
public class WelfareFullSignRewardInfoVo implements Serializable {
    public int currValue;
    public int needValue;
    public boolean hasFinish;
    public boolean hasGet;
    public ArrayList<WelfareSignRewardInfoVo> rewardList;

    @Override
    public int hashCode() {
        return Objects.hash(currValue, needValue, hasFinish, hasGet, rewardList);
    }
}
