/*
 * Base ad type that adds app, unit and mediation fields to request parameters.
 */
package com.tormelin.advertise;

public class AdvertiseBase extends AdRequest2 {

    public String appId;
    public String adUnitId;
    public String mediationAdapterName;

    public void show2(){}
    public boolean isReady(){
        return false;
    }

}
