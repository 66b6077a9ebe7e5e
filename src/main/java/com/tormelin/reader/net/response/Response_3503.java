package com.tormelin.reader.net.response;

import com.tormelin.beandata.credit.JiFenTaskItem;
import com.tormelin.beandata.user.Action_1201;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Response_3503 implements Serializable {
    public List<Action_1201.Banner> banners;
    public ArrayList<JiFenTaskItem> baseTaskItems;
    public List<Response_3503.DateInfo> dateInfos;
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

    public static class TaskItem implements Serializable {}

    public static class BaseTaskItem implements Serializable {}

    public static class DateInfo implements Serializable {}

    public static class Game implements Serializable {}

    public static class Banner implements Serializable {}
}
