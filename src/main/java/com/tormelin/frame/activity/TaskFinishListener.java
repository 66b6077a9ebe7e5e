/*
 * Callback that HandlerHelper.IdleTask invokes after its runnable has run from an idle queue;
 * HandlerHelper implements it.
 */
package com.tormelin.frame.activity;

public interface TaskFinishListener {
    void onTaskFinished(HandlerHelper.IdleTask task);
}
