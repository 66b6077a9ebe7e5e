package com.tormelin.common.record;

import java.io.Serializable;

public class RecordHelper implements Serializable {
    public String instance;
    public String getInstance() { return instance; }
}
