/*
 * Serializable holder of profile values (nick, head and frame image links, vip flag and image),
 * the myJiFen int, signDays with dateInfos, banner and game lists, shop items and two task lists.
 * The task lists are typed ArrayList rather than List, so code that assigns them must supply one.
 */
package com.tormelin.reader.net.response;

import com.tormelin.beandata.credit.JiFenShopItem;
import com.tormelin.beandata.credit.JiFenTaskItem;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Response_3503 implements Serializable {
    public List<com.tormelin.beandata.credit.Banner> banners;
    public ArrayList<JiFenTaskItem> baseTaskItems;
    public List<com.tormelin.beandata.credit.DateInfo> dateInfos;
    public List<com.tormelin.beandata.credit.Banner> games;
    public String headFrameUrl;
    public String headUrl;
    public boolean isVip;
    public int myJiFen;
    public String nick;
    public List<JiFenShopItem> shopItems;
    public int signDays;
    public ArrayList<JiFenTaskItem> taskItems;
    public String vipImg;
}
