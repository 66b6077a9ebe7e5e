package com.tormelin.content.response;

import java.io.Serializable;

public class Response_80009 implements Serializable {
    public int disCount;
    public boolean hasBatchDown;
    public boolean hasScreenReward;
}
