/*
 * Display strings, an int taskId and an isShow flag, plus an embedded Response_10008 that must
 * also be Serializable for Java serialization of this object.
 */
package com.tormelin.beandata.newwelfare;

import com.tormelin.beandata.score.Response_10008;
import java.io.Serializable;

public class Response_3907 implements Serializable {
    public Response_10008 appEvaluateInfo;
    public String btnName;
    public String imgUrl;
    public boolean isShow;
    public String ndAction;
    public String sensorsData;
    public String subTitle;
    public int taskId;
    public String title;
}
