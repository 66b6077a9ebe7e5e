/*
 * Sign push settings: push time text, an on/off flag and a SignPushInfo.
 */
package com.tormelin.beandata.sign;

import java.io.Serializable;

public class Response_1304 implements Serializable {
    public String pushTime;
    public SignPushInfo signPushInfo;
    public boolean signPushIsOpen;
}
