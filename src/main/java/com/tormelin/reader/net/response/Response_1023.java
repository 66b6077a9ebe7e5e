/*
 * Serializable holder of a hasRealName flag and a resultState int.
 */
package com.tormelin.reader.net.response;

import java.io.Serializable;

public class Response_1023 implements Serializable {
    public boolean hasRealName;
    public int resultState;
}
