package com.tormelin.welfare.data;

import java.io.Serializable;

public class WelfarePageVo implements Serializable {
}
