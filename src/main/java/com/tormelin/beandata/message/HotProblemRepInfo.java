/*
 * Serializable entry of a name and an isRedNotice flag.
 */
package com.tormelin.beandata.message;

import java.io.Serializable;

public class HotProblemRepInfo implements Serializable {
    public boolean isRedNotice;
    public String name;
}
