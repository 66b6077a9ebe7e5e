package com.tormelin.shennong.bean;

import java.io.Serializable;

public class ResponseData implements Serializable {
}
