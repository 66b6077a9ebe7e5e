package com.tormelin.common.record;

import java.io.Serializable;

public class RecordManager implements Serializable {
    public String instance;
    public String getInstance() { return instance; }
}
