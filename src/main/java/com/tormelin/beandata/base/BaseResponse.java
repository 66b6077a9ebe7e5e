package com.tormelin.beandata.base;

import com.tormelin.netutil.PacketReader;
import java.io.Serializable;

public class BaseResponse implements Serializable {
    public String errMsg;
    public int resultState;

    /** A packet that carries only the result header. */
    public void parseData(byte[] data) {
        PacketReader pr = new PacketReader(data);
        resultState = pr.f();
        errMsg = pr.e();
    }
}
