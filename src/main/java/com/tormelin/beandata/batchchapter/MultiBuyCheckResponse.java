/*
 * Serializable wrapper of one nested CheckMsg, which carries an href and a message string.
 */
package com.tormelin.beandata.batchchapter;

import java.io.Serializable;

public class MultiBuyCheckResponse implements Serializable {
    public CheckMsg item;

    public static class CheckMsg implements Serializable {
        public String href;
        public String message;
    }
}
