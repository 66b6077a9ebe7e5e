/*
 * Serializable pair of a canGetRewards flag and a rewardString text.
 */
package com.tormelin.beandata;

import java.io.Serializable;

public class Response_50058 implements Serializable {
    public boolean canGetRewards;
    public String rewardString;
}
