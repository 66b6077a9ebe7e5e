package com.tormelin.reader.net.response;

import java.io.Serializable;

public class LoginResponse implements Serializable {
    public String errMsg;
    public int resultState;
    public String sID;
}
