/*
 * Serializable payload of three blocks plus a ruleUrl: a NoviceFirstInfo, a NoviceSecondInfo that
 * nests a TrailerRemarkInfo carousel with DayTaskContentInfo and WelfareInfoList lists, and a
 * NoviceThirdInfo of BookInfo entries and a CategoryInfo.
 */
package com.tormelin.beandata.newwelfare;

import java.io.Serializable;
import java.util.List;

public class Response_3901 implements Serializable {
    public NoviceFirstInfo noviceFirstInfo;
    public Response_3901.NoviceSecondInfo noviceSecondInfo;
    public Response_3901.NoviceThirdInfo noviceThirdInfo;
    public String ruleUrl;

    public static class NoviceSecondInfo implements Serializable {
        public Response_3901.DayTaskCarouselInfo dayTaskCarouselInfo;
        public List<DayTaskContentInfo> dayTaskContentInfo;
        public String endTip;
        public String subTitle;
        public String title;
        public List<WelfareInfoList> welfareInfoList;
    }

    /**
     * Java serialization also walks into BookInfo and CategoryInfo, so each must be Serializable
     * or writeObject throws NotSerializableException.
     */
    public static class NoviceThirdInfo implements Serializable {
        public List<BookInfo> bookInfo;
        public CategoryInfo categoryInfo;
        public String title;
    }

    public static class DayTaskCarouselInfo implements Serializable {
        public boolean isOpen;
        public String title;
        public List<TrailerRemarkInfo> trailerRemarkInfo;
    }
}
