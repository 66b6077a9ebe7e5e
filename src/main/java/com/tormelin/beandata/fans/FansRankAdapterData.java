/*
 * Serializable pairing of one fans FansRankResponse in simple with a list of them in tops.
 */
package com.tormelin.beandata.fans;

import java.io.Serializable;
import java.util.List;

public class FansRankAdapterData implements Serializable {
    public FansRankResponse simple;
    public List<FansRankResponse> tops;
}
