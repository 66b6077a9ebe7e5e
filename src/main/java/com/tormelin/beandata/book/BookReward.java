/*
 * Serializable outer type with no fields of its own; only its nested RewardBookInfo carries data.
 */
package com.tormelin.beandata.book;

import java.io.Serializable;

public class BookReward implements Serializable {

    public static class RewardBookInfo implements Serializable {
        public String anMessage;
        public String headImg;
        public String nick;
        public int rewardAmount;
    }
}
