package com.tormelin.common.data;

import java.io.Serializable;

public class Recyclable implements Serializable {
}
