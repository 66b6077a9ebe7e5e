package com.tormelin.welfare.data;

import java.io.Serializable;

public class WelfareModuleVo implements Serializable {
}
