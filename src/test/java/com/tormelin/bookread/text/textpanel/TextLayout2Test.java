/*
 * Checks how TextLayout2 places characters. Each test sets a 20-pixel Paint, measures the width of
 * "a", and sets the layout width as a multiple of it. It then reads back the line heads and the x
 * position of each character.
 */
package com.tormelin.bookread.text.textpanel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TextLayout2Test {

    @Test
    public void linesBreakWithinTheWidthAndKeepWordsWhole() {
        Paint paint = new Paint();
        paint.setTextSize(20);
        float w = paint.measureText("a");
        assertTrue(w > 0);
        TextLayout2.TextLayoutParams params = new TextLayout2.TextLayoutParams();
        // Eight letter widths: "abc " fills four, and "defgh" would need nine, so it has to wrap.
        params.width = (int) (8 * w);
        // Room for four line heads; the assertion expects -1 in the slots of lines that are not
        // used.
        int[] heads = new int[4];
        float[] x = new TextLayout2(paint, params).layout(new StringBuffer("abc defgh ij"), heads, 0);

        // "defgh" does not fit after "abc " and moves whole to the second line.
        assertArrayEquals(new int[]{0, 4, -1, -1}, heads);
        // Index 4 is "d", first on the second line, so it starts at 0; index 11 is "j", the eighth
        // character of "defgh ij", hence 7 widths.
        assertEquals(0f, x[4], 0.01f);
        assertEquals(7 * w, x[11], 0.01f);
        assertTrue(x[3] > x[2]);
    }

    @Test
    public void firstLineIsIndentedAndLinesPastTheLimitAreNotPlaced() {
        Paint paint = new Paint();
        paint.setTextSize(20);
        float w = paint.measureText("a");
        TextLayout2.TextParams params = new TextLayout2.TextParams();
        params.width = (int) (30 * w);
        params.indent = 2;
        params.maxLines = 1;
        StringBuffer text = new StringBuffer("aaaaaaaaaaaaaaaaaaaa bbbbbbbbbbbbbbbbbbbb");
        float[] x = new TextLayout2(paint, params).getCharWidths(text, new int[4], 1);

        // An indent of 2 is measured in widths of a CJK character, not of "a", so the first
        // character starts two such widths in.
        assertEquals(2 * paint.measureText("\u4e2d"), x[0], 0.01f);
        // Only one line is allowed and the second word cannot share it with the first, so the last
        // character gets POS_NONE instead of a position.
        assertEquals(TextLayout2.POS_NONE, x[text.length() - 1], 0f);
    }
}
