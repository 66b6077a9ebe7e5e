/*
 * Same layout as ChargeAlertBundleData except that item is a ChargeItem_3707, which also extends
 * ActiveData.
 */
package com.tormelin.beandata.response;

import java.io.Serializable;
import java.util.ArrayList;

public class ChargeAlertCoinData implements Serializable {
    public ChargeItem_3707 item;
    public ArrayList<ThirdPayInfo> payInfoList;
    public String paySource;
    public String title;
    public String trackPosition;
}
