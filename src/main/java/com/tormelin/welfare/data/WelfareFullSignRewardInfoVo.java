package com.tormelin.welfare.data;

import java.io.Serializable;

public class WelfareFullSignRewardInfoVo implements Serializable {
}
