package com.tormelin.common.data;

import java.io.Serializable;

public class ContextObjectPool implements Serializable {
}
