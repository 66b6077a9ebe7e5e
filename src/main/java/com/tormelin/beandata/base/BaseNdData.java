package com.tormelin.beandata.base;

import java.io.Serializable;

public abstract class BaseNdData implements Serializable {
    public String errMsg;
    public int resultState;

    public BaseNdData() {}
    /** Parses the packet at once; see parseData. */
    public BaseNdData(byte[] data) { parseData(data); }
    /** Fills the fields from a binary packet (PacketReader format). */
    public abstract void parseData(byte[] data);
}
