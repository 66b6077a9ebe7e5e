package com.tormelin.common.data;

import java.io.Serializable;

public class ObjectPool implements Serializable {

    public static class ClearJob implements Serializable {}
}
