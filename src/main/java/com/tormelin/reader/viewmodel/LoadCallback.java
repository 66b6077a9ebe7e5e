package com.tormelin.reader.viewmodel;

/** The older screens' name for an ActionCallback (load or action: success, or the error message). */
public interface LoadCallback extends ActionCallback {
}
