package com.tormelin.common.record;

import java.io.Serializable;

public class ScreenRecorder implements Serializable {
    public String instance;
    public String getInstance() { return instance; }
}
