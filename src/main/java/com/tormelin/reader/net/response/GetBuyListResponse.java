package com.tormelin.reader.net.response;

import java.io.Serializable;
import java.util.List;

public class GetBuyListResponse implements Serializable {
    public List<GetBuyListResponse.BuyItem> items;
    public GetBuyListResponse.Pageinfo pageinfo;
    public int resultState;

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
