/*
 * Three int fields, gdsId, gdsShowType and gdsType, zero when unset.
 */
package com.tormelin.beandata.readend;

import java.io.Serializable;

public class Response_40026_AdInfo implements Serializable {
    public int gdsId;
    public int gdsShowType;
    public int gdsType;
}
