package com.jaygoo.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RangeSeekBarTest {

    @Test
    public void dragSeeksAndReportsUserChanges() {
        List<String> events = new ArrayList<>();
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RangeSeekBar bar = new RangeSeekBar(parent.getContext());
        parent.addView(bar);
        bar.layout(0, 0, 120, 20);
        bar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                events.add("change " + Math.round(leftValue) + " " + isFromUser);
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
                events.add("start");
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                events.add("stop");
            }
        });

        bar.setProgress(150);
        // The thumb radius is 10 px, so x = 60 is the middle of the 100 px track.
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 35, 10, 0));

        assertEquals("[change 100 false, start, change 50 true, change 25 true, stop]", events.toString());
        assertEquals(25, Math.round(bar.getLeftSeekBar().getProgress()));
    }
}
