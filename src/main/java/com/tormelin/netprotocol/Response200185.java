/*
 * A Serializable response with a success flag and an unlock title.
 */
package com.tormelin.netprotocol;

import java.io.Serializable;

public class Response200185 implements Serializable {
    public boolean isSuc;
    public String unlockTitle;
}
