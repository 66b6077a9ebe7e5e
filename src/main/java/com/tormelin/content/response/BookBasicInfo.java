package com.tormelin.content.response;

import com.tormelin.beandata.base.BaseNdData;
import com.tormelin.netutil.PacketReader;

public class BookBasicInfo extends BaseNdData {
    public String authorName;
    public String bookName;
    public String imgUrl;

    /** Body (40004, resType 5): the book as a record of its name, author and cover URL. */
    @Override
    public void parseData(byte[] data) {
        PacketReader pr = new PacketReader(data);
        if (pr.a() && pr.p() > 0) {
            pr.u();
            bookName = pr.s();
            authorName = pr.s();
            imgUrl = pr.s();
            pr.v();
        }
        resultState = pr.f();
        errMsg = pr.e();
    }
}
