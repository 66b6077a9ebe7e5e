package com.tormelin.config;

/**
 * The add-widget guide's limits: the read-chapter trigger shows from chapter readChapterNum on,
 * the check-in trigger from checkinNum on (zero or below turns a trigger off); each trigger shows
 * at most its DailyTimes a day and its AllTimes in all.
 */
public class ComponentsGuideVo {
    public int readChapterNum;
    public int readChapterDailyTimes;
    public int readChapterAllTimes;
    public int checkinNum;
    public int checkinDailyTimes;
    public int checkinAllTimes;
}
