/*
 * Serializable result of a multi-buy check: its state, its error message, and a message with a
 * link.
 */
package com.tormelin.content.response;

import java.io.Serializable;

public class MultiBuyCheckResponse implements Serializable {
    public String errMsg;
    public CheckMsg item;
    public int resultState;

    public static class CheckMsg implements Serializable {
        public String href;
        public String message;
    }
}
