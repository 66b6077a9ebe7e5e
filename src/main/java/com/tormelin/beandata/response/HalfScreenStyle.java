package com.tormelin.beandata.response;

import com.tormelin.content.response.ContentResponse;
import java.io.Serializable;
import java.util.List;

public class HalfScreenStyle implements Serializable {
    public String admobAd;
    public ChapterExclusivelyGiftResponse chapterExclusivelyGiftResponse;
    public HalfScreenBtnStyle halfScreenBtn;
    public List<HalfScreenStyle> pandaMulityWMLInfoList;
    public SpeedDescriptionInfo speedDescription;
    public HalfScreenStatus statusInfo;
}
