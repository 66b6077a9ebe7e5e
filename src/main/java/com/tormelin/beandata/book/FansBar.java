/*
 * Serializable bar holding AddMoreUrl and RewardUrl strings and a topFansRank list of this
 * package's FansRankResponse.
 */
package com.tormelin.beandata.book;

import java.io.Serializable;
import java.util.List;

public class FansBar implements Serializable {
    public String AddMoreUrl;
    public String RewardUrl;
    public List<FansRankResponse> topFansRank;
}
