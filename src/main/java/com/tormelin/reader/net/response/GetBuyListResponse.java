/*
 * Parses a bought-items body from a PacketReader into a Pageinfo and a list of BuyItem records,
 * then reads the result state and error message. items and pageinfo stay null when the first check
 * fails, but resultState and errMsg are read in either case.
 */
package com.tormelin.reader.net.response;

import com.tormelin.beandata.base.BaseNdData;
import com.tormelin.netutil.PacketReader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetBuyListResponse extends BaseNdData {
    public List<GetBuyListResponse.BuyItem> items;
    public GetBuyListResponse.Pageinfo pageinfo;

    /**
     * Body: the page info (recordNum) as a nested record, then the bought items (bookName, subName,
     * payTime, priceString, orderPrice, actionUrl), each a record.
     */
    @Override
    public void parseData(byte[] data) {
        PacketReader pr = new PacketReader(data);
        if (pr.a() && pr.p() > 0) {
            pr.u();
            pageinfo = new Pageinfo();
            // pageinfo is created even when this inner check fails, so recordNum then stays 0.
            if (pr.p() > 0) {
                pr.u();
                pageinfo.recordNum = pr.p();
                pr.v();
            }
            items = new ArrayList<>();
            // This count bounds the loop; a count of zero leaves items as an empty list rather
            // than null.
            int count = pr.p();
            for (int i = 0; i < count; i++) {
                BuyItem item = new BuyItem();
                // Each item's six values are read in this fixed order, which must match the
                // packet: four strings, then the int orderPrice, then actionUrl.
                pr.u();
                item.bookName = pr.s();
                item.subName = pr.s();
                item.payTime = pr.s();
                item.priceString = pr.s();
                item.orderPrice = pr.p();
                item.actionUrl = pr.s();
                pr.v();
                items.add(item);
            }
            pr.v();
        }
        resultState = pr.f();
        errMsg = pr.e();
    }

    public static class BuyItem implements Serializable {
        public String actionUrl;
        public String bookName;
        public int orderPrice;
        public String payTime;
        public String priceString;
        public String subName;
    }

    public static class Pageinfo implements Serializable {
        public int recordNum;
    }
}
