package com.tormelin.content.response;

import com.tormelin.beandata.base.BaseNdData;
import com.tormelin.netutil.PacketReader;

/** The whole-book buy (20011): the packet's state and message; its body is not read. */
public class BuyFullBookResponse extends BaseNdData {

    @Override
    public void parseData(byte[] data) {
        PacketReader pr = new PacketReader(data);
        resultState = pr.f();
        errMsg = pr.e();
    }
}
