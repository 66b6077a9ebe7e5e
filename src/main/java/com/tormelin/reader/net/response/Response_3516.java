/*
 * Serializable holder of three strings: sendName, sendPhone and sendAddress.
 */
package com.tormelin.reader.net.response;

import java.io.Serializable;

public class Response_3516 implements Serializable {
    public String sendAddress;
    public String sendName;
    public String sendPhone;
}
