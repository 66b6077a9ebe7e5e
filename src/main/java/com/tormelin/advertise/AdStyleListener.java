/*
 * Listener told which of two numbered ad styles to switch to.
 */
package com.tormelin.advertise;

/**
 * @Description: 广告样式切换
 */
public interface AdStyleListener {
    int STYLE_ONE = 1;
    int STYLE_TWO = 2;

    void onStyleChange(int style);
}
