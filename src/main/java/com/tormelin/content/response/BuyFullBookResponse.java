package com.tormelin.content.response;

import java.io.Serializable;

public class BuyFullBookResponse implements Serializable {
    public String errMsg;
    public int resultState;
}
