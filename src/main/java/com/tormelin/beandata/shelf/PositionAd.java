/*
 * One ad position with its ads list, content URL, releaseSeconds and showPlace, listed in
 * Response_40037.
 */
package com.tormelin.beandata.shelf;

import java.io.Serializable;
import java.util.List;

public class PositionAd implements Serializable {
    public int adPositionId;
    public List<Ad> ads;
    public String contentUrl;
    public int releaseSeconds;
    public int showPlace;
}
