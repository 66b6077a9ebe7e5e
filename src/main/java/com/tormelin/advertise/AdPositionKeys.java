/*
 * String keys naming ad placements, mostly as load and show pairs: reward, reading-page footer,
 * chapter-end native, splash, page interstitial and bookshelf native; RewardAdvertiseWareHouse
 * reports reward-ad load failures under REWARD_AD_LOAD.
 */
package com.tormelin.advertise;

public interface AdPositionKeys {
    /**
     * 激励广告加载
     **/
    String REWARD_AD_LOAD = "rewardAdLoad";
    /**
     * 激励广告显示
     */
    String REWARD_AD_SHOW = "rewardAdShow";
    /**
     * 阅读页底部广告
     **/
    String READ_FOOTER = "readFooter";
    /**
     * 阅读页章节尾原生广告
     **/
    String CHAPTER_END_NATIVE_LOAD = "chapterEndNativeAdLoad";
    String CHAPTER_END_NATIVE_SHOW = "chapterEndNativeAdShow";
    /**
     * 开屏广告
     **/
    String SPLASH_AD_LOAD = "splashAdLoad";
    String SPLASH_AD_SHOW = "splashAdShow";

    /**
     * 页面插屏广告
     **/
    String PAGE_INSERT_LOAD = "pageInsertLoad";
    String PAGE_INSERT_SHOW = "pageInsertShow";

    /**
     * 书架原生广告
     **/
    String BOOKSHELF_NATIVE_LOAD = "bookshelfNativeAdLoad";
    String BOOKSHELF_NATIVE_SHOW = "bookshelfNativeAdShow";


}
