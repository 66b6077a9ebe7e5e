package com.tormelin.beandata.response;

import com.tormelin.content.response.ContentResponse;
import java.io.Serializable;
import java.util.List;

public class HalfScreenModel implements Serializable {
    public HalfScreenStyle data;
    public int style;

    public static class Data implements Serializable {
        public String admobAd;
        public com.tormelin.beandata.response.ChapterExclusivelyGiftResponse chapterExclusivelyGiftResponse;
        public String halfScreenBtn;
        public List<ContentResponse.MulityWMLInfo> pandaMulityWMLInfoList;
        public String statusInfo;
    }

    public static class PandaMulityWMLInfo implements Serializable {}
}
