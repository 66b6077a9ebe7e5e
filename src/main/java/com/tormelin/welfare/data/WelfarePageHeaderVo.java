package com.tormelin.welfare.data;

import java.io.Serializable;

public class WelfarePageHeaderVo implements Serializable {
}
