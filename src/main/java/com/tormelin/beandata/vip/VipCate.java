/*
 * One category of Response_33001.CateForm, with its images as a VipCateImg list.
 */
package com.tormelin.beandata.vip;

import java.io.Serializable;
import java.util.ArrayList;

public class VipCate implements Serializable {
    public ArrayList<VipCateImg> cateImg;
    public String subTitle;
    public String title;
    public String url;
}
