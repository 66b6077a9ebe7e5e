/*
 * Reads one color or float value of a theme attribute from the context's theme, returning 0 when
 * it is not set, and recycles the TypedArray in finally so it is released even if reading throws.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;

public class ThemeAttrs {

    private ThemeAttrs() {}

    public static int getColorAttr(int resId, Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[] {resId});
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }

    public static float getFloatAttr(int resId, Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[] {resId});
        try {
            return a.getFloat(0, 0);
        } finally {
            a.recycle();
        }
    }

}
