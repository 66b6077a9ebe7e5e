package com.tormelin.reader.net.response;

import com.tormelin.beandata.base.BaseNdData;
import com.tormelin.netutil.PacketReader;

public class SendMessageResponse extends BaseNdData {
    public String ts;
    public int ts2;

    /** Body: the server's time of the message (ts, ts2); resultState is the packet's status. */
    @Override
    public void parseData(byte[] data) {
        PacketReader pr = new PacketReader(data);
        if (pr.a() && pr.p() > 0) {
            pr.u();
            ts = pr.s();
            ts2 = pr.p();
            pr.v();
        }
        resultState = pr.f();
        errMsg = pr.e();
    }
}
