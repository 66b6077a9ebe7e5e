/*
 * Converts bytes to Base64 text on one line, and decodes with Android's default flags.
 */
package codec;

import android.util.Base64;

/** Base64 without line breaks. */
public final class Base64Codec {
    private Base64Codec() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
