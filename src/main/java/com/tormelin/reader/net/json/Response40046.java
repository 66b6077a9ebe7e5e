/*
 * Serializable holder of five int fields for gift and money counts; it has no logic of its own.
 */
package com.tormelin.reader.net.json;

import java.io.Serializable;

public class Response40046 implements Serializable {
    public int getGiftNum;
    public int monthCardExGetGift;
    public int monthCardExGetMoney;
    public int monthCardGetGift;
    public int monthCardGetMoney;
}
