/*
 * Contract for paragraphs that lay themselves out, draw onto a canvas and free their resources.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 定义段类是否能够渲染
 */
public interface ParagraphRenderer {
    /**
     * 释放资源
     */
    public void release3();

    void draw2(Canvas canvas, Paint paint);

    float layout(float initialX, float initialY, int originHeight);
}
