/*
 * Plain holder types for the pay configuration: a merchandise list holds merchandises, a
 * merchandise holds channel lists, a channel list holds categories, and a category holds channels.
 * The nested types are inner classes, not static ones, so each instance needs an enclosing
 * PayConfigs object.
 */
package com.fenberen.pay.base;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay configuration as PayManager parses it: merchandises, each with channel lists of pay
 * categories, each category with its channels (and a channel's amount limits).
 */
public class PayConfigs {

    public class MerchandiseList {
        public final List<Merchandise> mlMerchandises = new ArrayList<>();
    }

    public class Merchandise {
        public long Id;
        public String Name;
        public int Rate;
        public final ArrayList<ChannelList> mlChannelList = new ArrayList<>();
    }

    public class ChannelList {
        public final List<Category> mlCategoryList = new ArrayList<>();
    }

    public class Category {
        public int Code;
        public String Name;
        public int EnableCoupon;
        public int ViewType;
        public int IconType;
        public final List<Channel> Channels = new ArrayList<>();
    }

    public class Channel {
        public String Name;
        public String Descript;
        public int PayType;
        public int PayId;
        public int ViewType;
        public String WeixinItems;
        public final List<String> MobileTypeList = new ArrayList<>();
        /**
         * The list fields are final and start empty, so a parser fills them rather than replacing
         * them.
         */
        public final List<AmountLimit> AmountLimits = new ArrayList<>();
    }

    public class AmountLimit {
        public int Value;
        public String ItemId;
    }
}
