package com.tormelin.beandata.response;

import com.tormelin.beandata.note.Response_31002;
import java.io.Serializable;
import java.util.ArrayList;

public class ShelfPopBundleAndCoinData implements Serializable {
    public ChargeAlertBundleData bundleData;
    public ChargeAlertCoinData coinData;

    public static class CoinData implements Serializable {
        public Response_31002.Item item;
        public ArrayList<ThirdPayInfo> payInfoList;
        public String paySource;
        public String title;
    }

    public static class BundleData implements Serializable {
        public Response_31002.Item item;
        public ArrayList<ThirdPayInfo> payInfoList;
        public String paySource;
        public String title;
    }
}
