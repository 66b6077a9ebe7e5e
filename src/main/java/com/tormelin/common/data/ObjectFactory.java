package com.tormelin.common.data;

import java.io.Serializable;

public class ObjectFactory implements Serializable {
}
