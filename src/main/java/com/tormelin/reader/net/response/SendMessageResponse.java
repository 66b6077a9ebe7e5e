package com.tormelin.reader.net.response;

import java.io.Serializable;

public class SendMessageResponse implements Serializable {
    public int resultState;
    public String ts;
    public int ts2;
}
