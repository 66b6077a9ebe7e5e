package com.tormelin.reader.net.response;

import com.tormelin.beandata.credit.JiFenTaskItem;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Response_3503 implements Serializable {
    public List<com.tormelin.beandata.credit.Banner> banners;
    public ArrayList<JiFenTaskItem> baseTaskItems;
    public List<com.tormelin.beandata.credit.DateInfo> dateInfos;
    public List<Response_3503.Game> games;
    public String headFrameUrl;
    public String headUrl;
    public boolean isVip;
    public int myJiFen;
    public String nick;
    public List<Response_3503.ShopItem> shopItems;
    public int signDays;
    public ArrayList<JiFenTaskItem> taskItems;
    public String vipImg;

    public static class ShopItem implements Serializable {}

    public static class Game implements Serializable {}
}
