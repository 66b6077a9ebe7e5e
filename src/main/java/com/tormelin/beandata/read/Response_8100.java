/*
 * A response carrying a list of error types, each an id paired with a display name.
 */
package com.tormelin.beandata.read;

import java.io.Serializable;
import java.util.List;

public class Response_8100 implements Serializable {
    public List<Response_8100.ErrorType> errorTypes;

    public static class ErrorType implements Serializable {
        public String id;
        public String name;
    }
}
