package com.tormelin.beandata.shelf;

import java.io.Serializable;
import java.util.List;

public class Response_40037 implements Serializable {
    public List<Response_40037.PositionAd> positionAds;

    public static class PositionAd implements Serializable {}
}
