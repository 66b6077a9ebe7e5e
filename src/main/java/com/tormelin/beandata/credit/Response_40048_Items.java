/*
 * Serializable pair of an int lotteryId and an imgSrc string.
 */
package com.tormelin.beandata.credit;

import java.io.Serializable;

public class Response_40048_Items implements Serializable {
    public String imgSrc;
    public int lotteryId;
}
