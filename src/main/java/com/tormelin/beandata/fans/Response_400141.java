/*
 * Serializable fans reply: a CurrentUserFans, the fansRank list and two link strings. Ranked rows
 * hold fansValue as an int, while CurrentUserFans holds it as text.
 */
package com.tormelin.beandata.fans;

import java.io.Serializable;
import java.util.List;

public class Response_400141 implements Serializable {
    public String aboutFansRankUrl;
    public CurrentUserFans currentUserFans;
    public List<FansRankResponse> fansRank;
    public String rewardNdaction;
}
