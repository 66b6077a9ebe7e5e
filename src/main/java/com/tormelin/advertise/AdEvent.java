package com.tormelin.advertise;

/** An event of an ad's life that an AdListener hears besides load, show, click, reward and close: its name and where it came from. */
public class AdEvent {
    public String name;
    public AdSdkType sdkType;
    public AdType adType;
    public String adPositionId;
}
