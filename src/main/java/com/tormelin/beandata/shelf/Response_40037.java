/*
 * Holds the ad positions as a list of PositionAd.
 */
package com.tormelin.beandata.shelf;

import java.io.Serializable;
import java.util.List;

public class Response_40037 implements Serializable {
    public List<com.tormelin.beandata.shelf.PositionAd> positionAds;
}
