package com.tormelin.welfare.data;

import java.io.Serializable;

public class WelfareSignRewardInfoVo implements Serializable {

    public static class RewardType implements Serializable {}
}
