package com.tormelin.beandata.read;

import java.io.Serializable;

public class Response_8100 implements Serializable {

    public static class ErrorType implements Serializable {
        public int id;
    }
}
