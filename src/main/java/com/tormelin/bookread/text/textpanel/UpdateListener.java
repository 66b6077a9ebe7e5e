/*
 * A callback with one method that takes nothing and returns nothing.
 */
package com.tormelin.bookread.text.textpanel;

/**
 * 更新监听器
 */
public interface UpdateListener {
    void onUpdate();
}
