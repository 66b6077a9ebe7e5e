/*
 * String constants that name flow events on the reading page, kept in a nested holder class with
 * no behaviour.
 */
package com.tormelin.analytics;

/**
 * 阅读页面的事件名称.
 */
public class ReadingEventNames {
    /**
     * 阅读页面的流程事件.
     */
    public static class ReadingEvents {
        public static final String CHAPTER_COUNT_SIX = "ChapterCountSix";
        public static final String ADD_TO_BOOKSHELF = "AddToBookshelf";
        public static final String CLICK_NEW_RECHARGE_ITEM = "ClickNewRechargeItem";
        public static final String UNLOCK_CHAPTERS = "UnlockChapters";
    }

}
