/*
 * Wraps one shelf entry together with recommendations, a client type and an ad view.
 */
package com.tormelin.beandata.shelf;

import java.io.Serializable;
import java.util.List;

public class ShelfDataWrapper implements Serializable {
    public List<RecomsData> Recoms;
    /**
     * Marked transient, so Java serialization skips it and a deserialized copy holds null here.
     */
    public transient com.tormelin.advertise.ContainerAdvertise advertiseViewResult;
    public com.tormelin.beandata.shelf.BookShelfData bookShelfData;
    public int clientType;
    public boolean lastShowAd;
}
