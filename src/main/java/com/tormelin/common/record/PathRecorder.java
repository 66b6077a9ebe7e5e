package com.tormelin.common.record;

import java.io.Serializable;

public class PathRecorder implements Serializable {
    public String instance;
    public String getInstance() { return instance; }
}
