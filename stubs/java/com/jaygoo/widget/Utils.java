/* Stand-in for RangeSeekBar's Utils (com.github.Jay-Goo:RangeSeekBar 3.0.0, not served here). */
package com.jaygoo.widget;

import android.content.Context;

public class Utils {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
