/*
 * Central names for analytics reporting: string keys for event parameters, plus nested groups of
 * error event names, ad slot names and numeric event codes. The nested interfaces hold only
 * constants, so their fields are implicitly public, static and final and are read as, for example,
 * AnalyticsKeys.AdSlots.splashAd.
 */
package com.tormelin.commonlib.analytics;

public class AnalyticsKeys {
    /**
     * Each value is the literal parameter name sent with events, so changing a value changes the
     * key that reporting receives, while renaming the field does not.
     */
    public final static String styleKey = "style";
    public final static String positionKey = "position";
    public final static String moduleNameKey = "modulename";
    public final static String adUnitIdKey = "adunitid";
    public final static String typeKey = "type";
    public final static String serialKey = "serial";
    public final static String moduleIdKey = "moduleid";
    public final static String memorySizeKey = "memory_size_m";
    public final static String threadSizeKey = "thread_size";
    public final static String sourceKey = "source";
    public final static String loadTimePositionKey = "loadtimeposition";
    public final static String bookNameKey = "bookname";
    public final static String bookIdKey = "bookid";
    public final static String channelIdKey = "channelid";
    public final static String chapterIdKey = "chapterid";
    public final static String sendIdKey = "sendid";
    public final static String apiNetworkTraceKey = "apiNetworkTrace";

    public interface ErrorEvents {
        String memoryMonitorEvent = "MonitorAdvertiseMemory";
        String typesetErrorEvent = "TypesetError";
        String admobRewardErrorEvent = "AdmobRewardError";
        String preloadVideoCheckEvent = "PreloadVideoCheck";
        String appErrorEvent = "AppError";
        String cdNativeCrashEvent = "CDNativeCrash";
        String admobAdErrorEvent = "AdMobAdError";
    }

    public interface AdSlots {
        String readRewardLoad = "ReadRewardLoad";
        String bookshelfRewardLoad = "BookshelfRewardLoad";
        String h5RewardLoad = "H5RewardLoad";
        String bookshelfNativeAd = "BookshelfNativeAd";
        String splashAd = "SplashAd";
        String chapterEndNativeAd = "chapterEndNativeAd";
        String pageInsert = "pageInsert";
        String readFooter = "readFooter";
    }

    public interface EventCodes {
        /**
         * These four reward codes all hold 50350200, so they compare equal, and using two of them
         * as case labels in one switch would not compile.
         */
        long rewardAdLoadFailed = 50350200;
        long rewardAdNoFill = 50350200;
        long rewardAdRequestInterval = 50350200;
        long rewardVideoPlayFailed = 50350200;
        /**
         * Unlike the reward codes, each of the remaining codes holds a value that no other field
         * here shares.
         */
        long splashAd = 20110100;
        long nativeTemplateFeed = 80010100;
        long eventCode50350100 = 50350100;
        long eventCode50350300 = 50350300;
        long eventCode50350000 = 50350000;
        long eventCode99970000 = 99970000;
        long eventCode99970001 = 99970001;
        long eventCode99970002 = 99970002;
        long eventCode99970003 = 99970003;
        long eventCode99970004 = 99970004;
    }
}
