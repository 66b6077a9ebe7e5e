/*
 * A single boolean isOverExposure, false when never set.
 */
package com.tormelin.beandata.read;

import java.io.Serializable;

public class Response200184 implements Serializable {
    public boolean isOverExposure;
}
