/*
 * Payload of one HalfScreenModel, reusing the ad, gift, MulityWMLInfo and SpeedDescriptionInfo
 * types Action_20018_Response holds at top level, plus a button style and a status.
 */
package com.tormelin.beandata.response;

import com.tormelin.content.response.ContentResponse;
import java.io.Serializable;
import java.util.List;

public class HalfScreenStyle implements Serializable {
    public AdmobAdDto20018 admobAd;
    public ChapterExclusivelyGiftResponse chapterExclusivelyGiftResponse;
    public HalfScreenBtnStyle halfScreenBtn;
    public List<ContentResponse.MulityWMLInfo> pandaMulityWMLInfoList;
    public SpeedDescriptionInfo speedDescription;
    public HalfScreenStatus statusInfo;
}
