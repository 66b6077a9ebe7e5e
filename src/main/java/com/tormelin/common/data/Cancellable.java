package com.tormelin.common.data;

import java.io.Serializable;

public class Cancellable implements Serializable {
    public boolean cancelled;
    public boolean isCancelled() { return cancelled; }
}
