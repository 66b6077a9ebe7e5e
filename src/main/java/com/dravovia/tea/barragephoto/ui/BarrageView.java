package com.dravovia.tea.barragephoto.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dravovia.tea.barragephoto.R;
import com.dravovia.tea.barragephoto.adapter.BaseBarrageAdapter;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import v3.BarrageItem;

/**
 * Barrage: item views (given by a BaseBarrageAdapter) float from the right edge to the left, each
 * in one of the view's tracks (rows), at the speed of the options; a view that has crossed is
 * kept for reuse by its item type.
 */
public class BarrageView extends ViewGroup {

    /** How the barrage runs; the setters chain. */
    public static class Options {
        /** Rows that may take items: 1 top third, 2 middle third, 4 bottom third (7: all). */
        int gravity = 7;
        /** Pause between two items, in units of 20 ms. */
        long interval = 50;
        /** Pixels per second, and the most that a single item's speed may differ from it. */
        int speed = 200;
        int speedWave = 0;
        /** 1: each item takes a random track; otherwise the tracks are taken in turn. */
        int model = 1;
        /** Passes over the items: -1 without end. */
        int repeat = 1;
        int maxTrack = Integer.MAX_VALUE;
        /** Whether the barrage takes touches (item taps); otherwise touches pass to the views below. */
        boolean interceptTouch = true;

        public Options setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Options setInterval(long interval) {
            this.interval = interval;
            return this;
        }

        public Options setSpeed(int speed, int speedWave) {
            this.speed = speed;
            this.speedWave = speedWave;
            return this;
        }

        public Options setModel(int model) {
            this.model = model;
            return this;
        }

        public Options setRepeat(int repeat) {
            this.repeat = repeat;
            return this;
        }

        public Options setMaxTrack(int maxTrack) {
            this.maxTrack = maxTrack;
            return this;
        }

        public Options setInterceptTouchEvent(boolean interceptTouch) {
            this.interceptTouch = interceptTouch;
            return this;
        }
    }

    private Options options = new Options();
    private BaseBarrageAdapter<?> adapter;
    private final Map<Integer, ArrayDeque<View>> cache = new HashMap<>();
    private final Random random = new Random();
    private int nextTrack;

    public BarrageView(Context context) {
        this(context, null);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOptions(Options options) {
        this.options = options;
    }

    public void setAdapter(BaseBarrageAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.attachBarrageView(this);
    }

    public long getInterval() {
        return options.interval;
    }

    public int getRepeat() {
        return options.repeat;
    }

    /** A view that has crossed, kept for items of this type, or null. */
    public View getCacheView(int type) {
        ArrayDeque<View> views = cache.get(type);
        return views == null ? null : views.poll();
    }

    /** Starts one item view across the barrage. */
    public void addBarrageItem(final View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.animate().cancel();
        addView(view);
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int itemHeight = Math.max(1, view.getMeasuredHeight());
        int top = trackTop(itemHeight);
        view.layout(0, top, view.getMeasuredWidth(), top + view.getMeasuredHeight());
        int distance = getWidth() + view.getMeasuredWidth();
        int speed = Math.max(1, options.speed + (options.speedWave > 0
                ? random.nextInt(2 * options.speedWave + 1) - options.speedWave : 0));
        view.setTranslationX(getWidth());
        view.animate().translationX(-view.getMeasuredWidth())
                .setDuration(distance * 1000L / speed)
                .setInterpolator(null)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.animate().setListener(null);
                        removeView(view);
                        keep(view);
                    }
                }).start();
    }

    private int trackTop(int itemHeight) {
        int tracks = Math.max(1, Math.min(options.maxTrack, getHeight() / itemHeight));
        int[] allowed = new int[tracks];
        int count = 0;
        for (int i = 0; i < tracks; i++) {
            int third = Math.min(2, i * 3 / tracks);
            if ((options.gravity & (1 << third)) != 0) {
                allowed[count++] = i;
            }
        }
        if (count == 0) {
            return 0;
        }
        int track = options.model == 1 ? allowed[random.nextInt(count)] : allowed[nextTrack++ % count];
        return track * itemHeight;
    }

    private void keep(View view) {
        Object holder = view.getTag(R.id.barrage_view_holder);
        if (holder instanceof BaseBarrageAdapter.ViewHolder
                && ((BaseBarrageAdapter.ViewHolder<?>) holder).data instanceof BarrageItem) {
            int type = ((BarrageItem) ((BaseBarrageAdapter.ViewHolder<?>) holder).data).getType();
            ArrayDeque<View> views = cache.get(type);
            if (views == null) {
                cache.put(type, views = new ArrayDeque<>());
            }
            views.add(view);
        }
    }

    /** Stops the barrage: the adapter stops dispatching and the item views go. */
    public void destroy() {
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        for (int i = getChildCount() - 1; i >= 0; i--) {
            getChildAt(i).animate().cancel();
        }
        removeAllViews();
        cache.clear();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return options.interceptTouch && super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, child.getTop(), child.getMeasuredWidth(), child.getTop() + child.getMeasuredHeight());
        }
    }
}
