package com.tormelin.welfare.data;

import java.io.Serializable;

public class TaskVo implements Serializable {
}
