/* Stand-in for SVGAPlayer's SVGACallback (SVGAPlayer-Android 2.6.1, not served here). */
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
