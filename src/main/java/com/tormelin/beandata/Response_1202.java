/*
 * Serializable holder of a long OpenSeconds, the ints Type and linkType, and a defaultNdaction
 * string.
 */
package com.tormelin.beandata;

import java.io.Serializable;

public class Response_1202 implements Serializable {
    public long OpenSeconds;
    public int Type;
    public String defaultNdaction;
    public int linkType;
}
