package com.tormelin.beandata.response;

import com.tormelin.beandata.Response_40062;
import java.io.Serializable;
import java.util.List;

public class ShelfPopBundleAndCoinData implements Serializable {
    public ShelfPopBundleAndCoinData.BundleData bundleData;
    public ShelfPopBundleAndCoinData.CoinData coinData;

    public static class CoinData implements Serializable {
        public Response_40062.Item item;
        public List<ThirdPayInfo> payInfoList;
        public String paySource;
        public String title;
    }

    public static class BundleData implements Serializable {
        public Response_40062.Item item;
        public List<ThirdPayInfo> payInfoList;
        public String paySource;
        public String title;
    }

    public static class PayInfo implements Serializable {}
}
