package com.tormelin.reader.net.response;

import com.tormelin.beandata.base.BaseNdData;
import com.tormelin.netutil.PacketReader;

public class LoginResponse extends BaseNdData {
    public String sID;

    /** Body: the new session id first; the user fields after it are not read here. */
    @Override
    public void parseData(byte[] data) {
        PacketReader pr = new PacketReader(data);
        if (pr.a() && pr.p() > 0) {
            pr.u();
            sID = pr.s();
            pr.v();
        }
        resultState = pr.f();
        errMsg = pr.e();
    }
}
