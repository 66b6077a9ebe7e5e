/*
 * Serializable reply holding a status, userCoins, giftMoney and a freeMessage, with the
 * MulityCore2Info options in batchBuyTypeList.
 */
package com.tormelin.beandata.batchchapter;

import java.io.Serializable;
import java.util.List;

public class Response_10112 implements Serializable {
    public List<MulityCore2Info> batchBuyTypeList;
    public String freeMessage;
    public int giftMoney;
    public int status;
    public int userCoins;
}
