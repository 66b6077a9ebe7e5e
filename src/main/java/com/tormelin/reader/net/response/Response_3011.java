/*
 * Parses a message body from a PacketReader: the two strings ts and ts2, then a counted series of
 * Msg records. resultState and errMsg come last and are read whether or not the first check
 * passes, so msgList stays null on a failed check.
 */
package com.tormelin.reader.net.response;

import com.tormelin.beandata.base.BaseNdData;
import com.tormelin.netutil.PacketReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Response_3011 extends BaseNdData {
    public List<Response_3011.Msg> msgList;
    public String ts;
    public String ts2;

    /** Body: ts, ts2, then the messages (sendTime, fromUid, msg), each a record. */
    @Override
    public void parseData(byte[] data) {
        PacketReader pr = new PacketReader(data);
        if (pr.a() && pr.p() > 0) {
            pr.u();
            ts = pr.s();
            ts2 = pr.s();
            msgList = new ArrayList<>();
            // The count read here sets how many Msg records follow; zero yields an empty msgList.
            int count = pr.p();
            for (int i = 0; i < count; i++) {
                Msg m = new Msg();
                pr.u();
                m.sendTime = pr.s();
                m.fromUid = pr.s();
                m.msg = pr.s();
                pr.v();
                msgList.add(m);
            }
            pr.v();
        }
        resultState = pr.f();
        errMsg = pr.e();
    }

    public static class Msg implements Serializable {
        public String fromUid;
        public String msg;
        public String sendTime;
    }
}
