package com.tormelin.content.response;

import com.tormelin.beandata.base.BaseNdData;
import com.tormelin.netutil.PacketReader;

import java.util.ArrayList;

public class Response_10111 extends BaseNdData {
    public ArrayList<ContentResponse.MulityWMLInfo> pandaMulityWMLInfoList;

    /**
     * Body (10111, BookId): a record of the book's download offers, int n then n records in
     * ContentResponse's order {autoID, name, value, discount, href}, each followed by int coin.
     */
    @Override
    public void parseData(byte[] data) {
        PacketReader pr = new PacketReader(data);
        pandaMulityWMLInfoList = new ArrayList<ContentResponse.MulityWMLInfo>();
        if (pr.a() && pr.p() > 0) {
            pr.u();
            int size = pr.p();
            for (int i = 0; i < size; i++) {
                ContentResponse.MulityWMLInfo info = new ContentResponse.MulityWMLInfo();
                pr.u();
                info.autoID = pr.s();
                info.name = pr.s();
                info.value = pr.s();
                info.discount = pr.s();
                info.href = pr.s();
                info.coin = pr.p();
                pr.v();
                pandaMulityWMLInfoList.add(info);
            }
            pr.v();
        }
        resultState = pr.f();
        errMsg = pr.e();
    }
}
