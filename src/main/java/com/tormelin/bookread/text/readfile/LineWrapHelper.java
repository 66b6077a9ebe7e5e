/*
 * Lays out one paragraph's characters as x,y pairs, starting from the line index in returnarg[0].
 * It moves down a line whenever a stored x does not exceed the previous one. It stops early once
 * the next line would reach bookHeight, and in that case it writes the line count back to
 * returnarg[1].
 */
package com.tormelin.bookread.text.readfile;

import com.tormelin.bookread.text.textpanel.TextPanel;

public class LineWrapHelper {

    public static float computePositions(
            float horizontalOffset,
            float verticalStart,
            float bookHeight,
            StringBuffer paragraph,
            float[] ellipsis,
            int[] linehead,
            float size,
            float margin,
            float[] positions,
            int[] returnarg) {
        int cur = 0;
        int line = returnarg[0];
        int realnum = returnarg[1];
        int start = linehead[line];
        // The first baseline is one text size below verticalStart.
        float ty = verticalStart;
        ty += size;
        for (int i = start; i < paragraph.length(); ++i) {
            int n = (int) ellipsis[i];
            // characters marked as skipped get no position
            if (n == TextPanel.TYPE_SKIP)
                continue;
            paragraph.charAt(i);
            // an x smaller than the previous one starts a new line
            if (i != start && ellipsis[i] < ellipsis[i - 1] + 0.001f && n != TextPanel.TYPE_NO_BREAK) {
                // Example: with verticalStart 0, size 20 and margin 10, lines sit at 20, 50 and
                // 80; for bookHeight 100 the fourth line gives 110, so the method returns 110 at
                // once.
                ty += size + margin;
                if (ty >= bookHeight) {
                    returnarg[1] = realnum;
                    return ty;
                }
                ++realnum;
            }
            positions[cur] = ellipsis[i] + horizontalOffset;
            positions[cur + 1] = ty;
            cur += 2;
        }
        return ty;
    }
}
