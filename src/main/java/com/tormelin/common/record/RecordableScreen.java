package com.tormelin.common.record;

import java.io.Serializable;

public class RecordableScreen implements Serializable {
}
