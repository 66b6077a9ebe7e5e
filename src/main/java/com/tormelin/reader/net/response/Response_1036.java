/*
 * Serializable holder of a single int, updateMethod, with no logic.
 */
package com.tormelin.reader.net.response;

import java.io.Serializable;

public class Response_1036 implements Serializable {
    public int updateMethod;
}
