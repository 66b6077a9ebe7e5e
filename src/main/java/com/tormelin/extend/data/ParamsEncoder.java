package com.tormelin.extend.data;

import java.io.Serializable;

public class ParamsEncoder implements Serializable {

    public static class RequestParam implements Serializable {}
}
