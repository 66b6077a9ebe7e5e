/*
 * Serializable reward reply that holds counts, limits and amounts as ints, a bookCover and
 * actionUrl, the rewards choices, a bookUserRewards list and a top-fans list. The nested
 * RewardItem, AnInfo and AddMoreDetailItem types each hold a few plain fields. topFansRank uses
 * book.FansRankResponse, which carries only the two image URLs.
 */
package com.tormelin.beandata.chapterreward;

import com.tormelin.beandata.book.FansRankResponse;
import com.tormelin.beandata.readend.TodayBookUserReward;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Response_40010 implements Serializable {
    public String actionUrl;
    public int addMoreCount;
    public List<Response_40010.AddMoreDetailItem> addMoreDetail;
    public int addMoreLimit;
    public int addRewardAmount;
    public Response_40010.AnInfo anInfo;
    public String bookCover;
    public ArrayList<TodayBookUserReward> bookUserRewards;
    public int coin;
    public int currentUserRank;
    public int rewardAmount;
    public List<RewardItem> rewards;
    public int teamAddMoreGroupId;
    public List<FansRankResponse> topFansRank;

    /**
     * One int reward per entry of the rewards list.
     */
    public static class RewardItem implements Serializable {
        public int reward;
    }

    public static class AnInfo implements Serializable {
        public String anHeadImg;
        public String anNick;
        public String message;
    }

    public static class AddMoreDetailItem implements Serializable {
        public String ruleStr;
    }
}
