/*
 * Stand-in for SVGAPlayer's SVGAParser (SVGAPlayer-Android 2.6.1, not served here): it renders no
 * animation. Decoding reads the input; a readable, non-empty input completes (on the main thread)
 * with an entity for a still 750 x 750 placeholder, anything else reports an error.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;

public class SVGAParser {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public interface PlayCallback {
        void onPlay(java.util.List<java.io.File> file);
    }

    public SVGAParser(Context context) {
    }

    /** The input is always closed here once read (closeInputStream); playCallback and alias are unused. */
    public void decodeFromInputStream(InputStream inputStream, String cacheKey, ParseCompletion callback, boolean closeInputStream,
                                      PlayCallback playCallback, String alias) {
        decodeFromInputStream(inputStream, cacheKey, callback);
    }

    public void decodeFromInputStream(final InputStream inputStream, String cacheKey, final ParseCompletion callback) {
        new Thread(() -> {
            long size = 0;
            try (InputStream in = inputStream) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    size += n;
                }
            } catch (IOException e) {
                size = 0;
            }
            final boolean ok = size > 0;
            mainHandler.post(() -> {
                if (ok) {
                    callback.onComplete(new SVGAVideoEntity(750, 750));
                } else {
                    callback.onError();
                }
            });
        }, "svga-decode").start();
    }
}
