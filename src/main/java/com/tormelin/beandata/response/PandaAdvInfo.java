/*
 * Entry of Response_1012's list; the times stay strings, while duration and isFllScreen are ints.
 */
package com.tormelin.beandata.response;

import java.io.Serializable;

public class PandaAdvInfo implements Serializable {
    public String beginTime;
    public int duration;
    public String endTime;
    public String href;
    public String imgSrc;
    public int isFllScreen;
    public String saveFilePath;
    public String sensorsData;
}
