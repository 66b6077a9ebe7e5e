/*
 * Seven display strings for one entry; DayTaskContentInfo and Response_3901.NoviceSecondInfo each
 * hold a List of these.
 */
package com.tormelin.beandata.newwelfare;

import java.io.Serializable;

public class WelfareInfoList implements Serializable {
    public String btnName;
    public String dayRemark;
    public String detailImgUrl;
    public String imgUrl;
    public String imgUrlTop;
    public String remark;
    public String title;
}
