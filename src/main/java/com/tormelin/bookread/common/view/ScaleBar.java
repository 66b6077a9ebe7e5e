/*
 * Draws a horizontal selector of discrete gears: a line bitmap, a node bitmap and text label at
 * each evenly spaced gear, and a thumb bitmap resting on the selected gear. The user can drag the
 * thumb or tap another gear. Gears come from setGears, after which onMeasure derives the width,
 * gearSpacing and gearOffset that the draw and hit-test helpers read. Touch handling updates
 * currentIndex, targetIndex, previousIndex and touchPoint, and starts flingScroller to slide the
 * thumb and snapScroller to move the selected label. computeScroll advances both scrollers,
 * copying the fling position into touchPoint and settling currentIndex when it ends; pressed,
 * moved and committed events go to the optional listener.
 */
package com.tormelin.bookread.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.Scroller;

import com.tormelin.commonlib.AppContext;
import com.tormelin.bookread.R;
import com.tormelin.bookread.common.BitmapUtils;
import com.tormelin.bookread.util.ReaderUtils;

public class ScaleBar extends View {
    private final static boolean DEBUG_ENABLED = false;

    /**
     * Duration in milliseconds passed to every startScroll call, for both the thumb slide and the
     * label animation.
     */
    private static final int SCROLL_DURATION = 500;
    private static final int TEXT_SIZE_DP = 12;
    /**
     * Vertical gap between the top of a node bitmap and the baseline of its label.
     */
    private static final int LABEL_OFFSET = ReaderUtils.dpToPxRounded(4.0f);
    /**
     * Added to the measured height and then subtracted from viewHeight in onMeasure, so drawing
     * stays this far above the bottom edge; it also serves as the inflate margin for touch hit
     * rectangles.
     */
    private static final int BOTTOM_PADDING = ReaderUtils.dpToPxRounded(5.0f);
    /**
     * One paint draws both the bitmaps and the labels; drawGear changes its color and fake-bold
     * flag for each label before drawing text.
     */
    private Paint paint;
    /**
     * Unselected labels use the default color; labels of the target and previous gears use the
     * selected-state color.
     */
    private ColorStateList textColors;
    /**
     * Fallback passed to getColorForState when textColors has no entry for the selected state.
     */
    private int selectedColor;
    private float textSize;

    // view width
    private int viewWidth;
    // view height
    private int viewHeight;
    // gears
    private Gear[] gears;
    // padding for thumb
    private int paddingStart;
    // gear compartment
    private int gearSpacing;
    // gear offset
    private int gearOffset;

    // current selected index
    private int currentIndex;
    // target index
    private int targetIndex;
    // previous selected index
    private int previousIndex;

    // line drawable, three(3) nodes
    private ScaleDrawables lineDrawables;
    // thumb drawable
    private ScaleDrawable thumb;

    // records the press point
    private Point touchPoint;
    // fling scroller
    private Scroller flingScroller;
    // animates the label of the selected gear
    private Scroller snapScroller;
    // the last user action triggered by the onTouchEvent
    private int lastAction;
    /**
     * Stamped in dispatchTouchEvent on each ACTION_DOWN that is not rejected because of a running
     * fling.
     */
    private long lastDownTime;
    // scale bar state
    private boolean isDragging;
    /**
     * Set when ACTION_DOWN lands on a gear node other than the current one. It is cleared when the
     * finger moves farther than the touch slop, and on up, cancel or a stopped animation.
     */
    private boolean isGearPressed;

    // gear listener
    private OnGearChangeListener listener;

    /**
     * One selectable step: the label drawn under the line plus an arbitrary value handed back
     * through the listener.
     */
    public static class Gear<V> {
        public String title;
        public V value;

        public Gear(String title, V value) {
            this.title = title;
            this.value = value;
        }

        /**
         * Resolves the label from a string resource through the application context, so it needs
         * AppContext to be available at construction time.
         */
        public Gear(int id, V value) {
            this.title = AppContext.get().getString(id);
            this.value = value;
        }

        /**
         * A gear counts as valid only with a non-empty label and a non-null value.
         */
        public boolean isValid() {
            boolean isValid = false;

            if (!TextUtils.isEmpty(title) && value != null) {
                isValid = true;
            }

            return isValid;
        }
    }

    /**
     * Loads a drawable resource once and caches its intrinsic size; drawing code uses width and
     * height for layout instead of querying the drawable each time.
     */
    public static class ScaleDrawable {
        public int resId;
        public Drawable drawable;
        public int width;
        public int height;

        public ScaleDrawable(int resId) {
            this.resId = resId;

            // A resource id of 0 leaves drawable null and both sizes 0, which makes isValid return
            // false.
            if (resId != 0) {
                this.drawable = AppContext.get().getResources().getDrawable(resId);
                this.width = this.drawable.getIntrinsicWidth();
                this.height = this.drawable.getIntrinsicHeight();
            }
        }

        public Bitmap getBitmap() {
            Bitmap bitmap = null;

            if (this.drawable != null) {
                // For a state list, the drawable is first reset to the empty state so that the
                // bitmap shows its default appearance; this changes the shared drawable's state.
                if (this.drawable instanceof StateListDrawable) {
                    StateListDrawable stateListDrawable = (StateListDrawable) this.drawable;
                    stateListDrawable.setState(View.EMPTY_STATE_SET);
                    Drawable currentDrawable = stateListDrawable.getCurrent();
                    bitmap = BitmapUtils.toBitmap(currentDrawable);
                } else {
                    bitmap = BitmapUtils.toBitmap(this.drawable);
                }
            }

            return bitmap;
        }

        public boolean isValid() {
            boolean isValid = false;

            // All four conditions are needed because layout divides and offsets by width and
            // height, and drawing converts the drawable.
            if (resId != 0 && drawable != null && width > 0 && height > 0) {
                isValid = true;
            }

            return isValid;
        }
    }

    /**
     * Groups the stretched line bitmap with three node variants; getNodeType picks the left
     * variant for the first gear, the right variant for the last gear and the middle variant for
     * the rest.
     */
    public static class ScaleDrawables {
        public static final int INDEX_LEFT = 0;
        public static final int INDEX_MIDDLE = 1;
        public static final int INDEX_RIGHT = 2;

        public ScaleDrawable line;
        public ScaleDrawable[] nodes = new ScaleDrawable[3];

        public ScaleDrawables(int lineResId, int leftNodeResId, int middleNodeResId, int rightNodeResId) {
            this.line = new ScaleDrawable(lineResId);
            this.nodes[0] = new ScaleDrawable(leftNodeResId);
            this.nodes[1] = new ScaleDrawable(middleNodeResId);
            this.nodes[2] = new ScaleDrawable(rightNodeResId);
        }

        public boolean isValid() {
            boolean isValid = true;

            // Valid only when the line and all three nodes loaded, since drawGear indexes nodes by
            // type without further checks.
            if (line == null || !line.isValid()) {
                isValid = false;
            } else if (nodes[0] == null || !nodes[0].isValid()
                    || nodes[1] == null || !nodes[1].isValid()
                    || nodes[2] == null || !nodes[2].isValid()) {
                isValid = false;
            }

            return isValid;
        }
    }

    public ScaleBar(Context context) {
        super(context);
        init(context);
    }

    public ScaleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScaleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Starts a new fling from touchPoint toward the center of the gear nearest to x. Example with
     * paddingStart 16, gearOffset 20 and gearSpacing 69: x 150 maps to index 2, whose center is 16
     * + 20 + 138 = 174, so the horizontal delta is 174 - 150 = 24.
     */
    private void scrollToNearestGear(int x, int y) {
        flingScroller = new Scroller(getContext());

        int toX = paddingStart + gearOffset + (gearSpacing * getGearIndex(x));
        toX = toX - x;
        flingScroller.startScroll(touchPoint.x, touchPoint.y, toX, 0, SCROLL_DURATION);
    }

    /**
     * Aborting also ends any drag or press state and lets the parent intercept touches again.
     */
    private void stopSnapScroll() {
        if (isSnapping()) {
            snapScroller.abortAnimation();
            isDragging = false;
            isGearPressed = false;
            ViewParent parent = getParent();

            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
    }

    private void stopFling() {
        if (isFlinging()) {
            flingScroller.abortAnimation();
            isDragging = false;
            isGearPressed = false;
            ViewParent parent = getParent();

            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
    }

    private void drawLine(Canvas canvas) {
        if (canvas == null || !isReady()) return;
        canvas.save();
        int x1 = paddingStart + gearOffset;
        // Vertically centers the line on the thumb: the thumb spans viewHeight - thumb.height to
        // viewHeight, so the line top sits half of (thumb height + line height) above the bottom.
        int y1 = viewHeight - ((thumb.height + lineDrawables.line.height) >> 1);

        // Mirrors x1 from the right edge, so the bitmap is stretched from the first gear center to
        // roughly the last. The integer division in gearSpacing can leave the last center a pixel
        // or so short.
        int x2 = viewWidth - gearOffset - paddingStart;

        Rect src = new Rect(0, 0, lineDrawables.line.width, lineDrawables.line.height);
        Rect dist = new Rect(x1, y1, x2, y1 + lineDrawables.line.height);

        canvas.drawBitmap(lineDrawables.line.getBitmap(), src, dist, paint);

        canvas.restore();
    }

    private void drawGear(Canvas canvas, int index) {
        if (canvas == null || index < 0 || index >= gears.length) return;
        canvas.save();

        int nodeType = getNodeType(index);
        int x = getGearX(index);
        int y = getGearY(nodeType);

        ScaleDrawable anchor = lineDrawables.nodes[nodeType];
        // The node bitmap is centered horizontally on the gear and its top sits at getGearY, which
        // centers it on the thumb.
        canvas.drawBitmap(lineDrawables.nodes[nodeType].getBitmap(), x - (anchor.width >> 1), y, paint);

        y -= LABEL_OFFSET;

        int color = textColors.getDefaultColor();
        boolean isBold = false;

        // During the label animation, the target label follows the snap scroller's current Y. The
        // previous label is shifted by the difference between its node-based baseline and that Y,
        // so it moves against the target's displacement.
        if (this.isSnapping()) {
            int offset = y - snapScroller.getCurrY();

            if (index == targetIndex) {
                y = snapScroller.getCurrY();
                color = textColors.getColorForState(View.SELECTED_STATE_SET, selectedColor);
                isBold = true;
            } else if (index == this.previousIndex) {
                y = viewHeight - thumb.width - LABEL_OFFSET + offset;
                color = textColors.getColorForState(View.SELECTED_STATE_SET, selectedColor);
            }
        } else if (index == targetIndex) {
            y = viewHeight - thumb.width - LABEL_OFFSET;
            color = textColors.getColorForState(View.SELECTED_STATE_SET, selectedColor);
            isBold = true;
        }

        paint.setColor(color);
        paint.setFakeBoldText(isBold);

        int strLen = (int) paint.measureText(gears[index].title);
        strLen >>= 1; // strLen /= 2

        // start point of gear text
        int startPoint = x - strLen;

        // Keeps the end labels inside the view. Example: viewWidth 280, last gear at x 243, text
        // width 100 gives half 50, and 243 + 50 > 280, so the text starts at 280 - 100 = 180.
        if (index == 0) {
            // The leftmost
            if (startPoint < 0) {
                startPoint = 0;
            }
        } else if (index == gears.length - 1) {
            // The rightmost
            if (x + strLen > viewWidth) {
                startPoint = viewWidth - (strLen << 1);
            }
        }

        canvas.drawText(gears[index].title, startPoint, y, paint);
        canvas.restore();
    }

    private void drawGears(Canvas canvas) {
        if (canvas != null && isReady()) {
            for (int i = 0, size = gears.length; i < size; i++) {
                drawGear(canvas, i);
            }
        }
    }

    private void drawForeground(Canvas canvas) {

    }

    private void drawThumbOverlay(Canvas canvas, int x, int y) {

    }

    private void drawThumb(Canvas canvas) {
        if (canvas == null || !isReady()) return;
        canvas.save();

        Bitmap bitmap = null;

        // Picks a state bitmap from the thumb's state list only while dragging or flinging, keyed
        // on the last touch action; otherwise it uses the default bitmap.
        if (isDragging || isFlinging()) {
            Drawable drawable = thumb.drawable;

            if (drawable instanceof StateListDrawable) {
                StateListDrawable list = (StateListDrawable) drawable;

                switch (lastAction) {
                    case MotionEvent.ACTION_DOWN:
                        bitmap = BitmapUtils.getStateBitmap(list, View.FOCUSED_STATE_SET, View.SELECTED_STATE_SET);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        bitmap = BitmapUtils.getStateBitmap(list, new int[]{android.R.attr.state_pressed}, View.SELECTED_STATE_SET);
                        break;
                    default:
                        bitmap = BitmapUtils.getStateBitmap(list, View.EMPTY_STATE_SET, View.EMPTY_STATE_SET);
                }
            } else {
                bitmap = thumb.getBitmap();
            }
        } else {
            bitmap = thumb.getBitmap();
        }

        int y = viewHeight - thumb.height;
        int x;

        // While the finger is moving or a fling runs, the thumb center follows touchPoint;
        // otherwise it snaps to the current gear. There the left edge is paddingStart +
        // gearSpacing * currentIndex, which is the gear center minus gearOffset.
        boolean isAllowMiddle = (isDragging && lastAction == MotionEvent.ACTION_MOVE) || isFlinging();

        if (isAllowMiddle) {
            x = touchPoint.x - gearOffset;
        } else {
            x = paddingStart + (gearSpacing * currentIndex);
        }

        // Clamps the thumb inside the horizontal padding. Example: touch x 10 with gearOffset 20
        // gives -10, which is raised to paddingStart.
        int end = viewWidth - paddingStart - thumb.width;
        if (x < paddingStart) {
            x = paddingStart;
        } else if (x > end) {
            x = end;
        }

        canvas.drawBitmap(bitmap, x, y, paint);
        canvas.restore();

        drawThumbOverlay(canvas, x, y);
    }

    /**
     * Maps an x coordinate to the nearest gear, cutting at midpoints between gear centers. Example
     * with width 280, paddingStart 16, gearOffset 20 and spacing 69: the first cut is 70, so x 150
     * gives (150 - 70) / 69 + 1 = 2. Any x above 280 - 70 = 210 gives the last gear. When the view
     * is not ready, the result is 0.
     */
    private int getGearIndex(int x) {
        int index = 0;

        if (isReady()) {
            int startPoint = paddingStart + gearOffset + (gearSpacing >> 1);

            if (x < 0) {
                x = 0;
            } else if (x > viewWidth) {
                x = viewWidth;
            }

            if (x > (viewWidth - startPoint)) {
                index = gears.length - 1;
            } else if (x > startPoint) {
                index = (x - startPoint) / gearSpacing + 1;
            }
        }

        return index;
    }

    /**
     * Returns the node bitmap's rectangle grown by inflate on every side, used as the tap target
     * for a gear.
     */
    private Rect getGearBounds(int index, int inflate) {
        int type = getNodeType(index);
        int x1 = getGearX(index);
        ScaleDrawable anchor = lineDrawables.nodes[type];
        x1 -= (anchor.width >> 1);
        int y1 = getGearY(type);
        int x2 = x1 + anchor.width;
        int y2 = y1 + anchor.height;

        Rect bounds = new Rect(x1 - inflate, y1 - inflate, x2 + inflate, y2 + inflate);

        return bounds;
    }

    /**
     * Returns the thumb's resting rectangle at currentIndex grown by inflate on every side; this
     * ignores any drag position.
     */
    private Rect getThumbBounds(int inflate) {
        int x1 = paddingStart + (gearSpacing * currentIndex);
        int y2 = viewHeight;
        int y1 = y2 - thumb.height;
        int x2 = x1 + thumb.width;

        Rect bounds = new Rect(x1 - inflate, y1 - inflate, x2 + inflate, y2 + inflate);

        return bounds;
    }

    private void init(Context context) {
        thumb = new ScaleDrawable(R.drawable.scale_thumb_selector);
        lineDrawables = new ScaleDrawables(
                R.drawable.scale_line,
                R.drawable.scale_node_left,
                R.drawable.scale_node_middle,
                R.drawable.scale_node_right);

        textSize = ReaderUtils.spToPxSafe(TEXT_SIZE_DP);
        // The cast binds before the shift, so this is the truncated text size halved: 32.5 px
        // becomes 16.
        paddingStart = (int) textSize >> 1; // textSize / 2
        textColors = getTextColors(0);
        selectedColor = getResources().getColor(R.color.common_black);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);

        flingScroller = new Scroller(context);
        snapScroller = new Scroller(context);
        touchPoint = new Point();
    }

    /**
     * @return true if the label animation of the selected gear is running, false otherwise.
     */
    private boolean isSnapping() {
        // computeScrollOffset also advances the scroller to the current time, so calling this from
        // drawGear updates the Y that is read next.
        return (snapScroller != null) && snapScroller.computeScrollOffset() && !snapScroller.isFinished();
    }

    /**
     * Whether gears and drawables are valid, so the scale bar can be laid out and drawn.
     */
    private boolean isReady() {
        // Every draw and layout step that uses gearSpacing, node sizes or thumb sizes is guarded
        // by this check.
        return (gears != null) && (gears.length > 0) && (thumb != null) && thumb.isValid() && (lineDrawables != null) && lineDrawables.isValid();
    }

    private int measureHeight(int measureSpec) {
        int result = getPaddingTop() + getPaddingBottom();

        if (gears != null && thumb != null && thumb.isValid()) {
            // Stacks thumb height, label gap, one text line and the bottom margin on top of the
            // vertical padding; the measure spec is not consulted. The float sum is truncated.
            result += thumb.height + (LABEL_OFFSET + textSize + BOTTOM_PADDING);
        }

        return result;
    }

    /**
     * Measure the width of the view from padding, or from the thumb's width and gear count when gears are set.
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The width of the view
     */
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int result = getPaddingLeft() + getPaddingRight();

        if (gears != null && thumb != null && thumb.isValid()) {
            // Gives each gear two thumb widths minus one overall, with at least two gears counted.
            // Example: thumb 40 and 4 gears gives 80 * 4 - 40 = 280, capped at the spec size.
            // Horizontal padding is replaced, not added.
            result = (thumb.width << 1) * Math.max(gears.length, 2) - thumb.width;
        }

        return result > specSize ? specSize : result;
    }

    private void setTouchPoint(int x, int y) {
        touchPoint.x = x;
        touchPoint.y = y;
    }

    /**
     * Emit snap scroller to animate the label of the target gear :
     */
    private void snapToCurrent() {
        // Emit snap scroller :
        if (snapScroller != null) {
            // adjust start Y :
            int startY = getGearY(getNodeType(targetIndex)) - LABEL_OFFSET;

            // adjust end Y :
            int nodeType = getNodeType(targetIndex);
            // The animation moves the label down by half of (node height - thumb width), starting
            // from the target node's label baseline.
            int h1 = lineDrawables.nodes[nodeType].height - thumb.width;
            int endY = h1 >> 1;

            // Starts at touchPoint.x with no horizontal movement, so only the Y value is used by
            // drawGear.
            snapScroller.startScroll(touchPoint.x, startY, 0, endY, SCROLL_DURATION);
        }
    }

    /**
     * Emit fling scroller to smoothly animate displacement from touch point [previous] to [target].
     */
    private void animateToTarget() {
        if (flingScroller != null) {
            // adjust start X :
            int startX = getGearX(previousIndex);

            // adjust start Y :
            int startY = getGearY(getNodeType(previousIndex));

            // adjust end X :
            int endX = gearSpacing * (targetIndex - previousIndex);

            flingScroller.startScroll(startX, startY, endX, 0, SCROLL_DURATION);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        // While the fling runs, its position is copied into touchPoint, which drawThumb uses to
        // place the thumb center. When the final point is reached, currentIndex is taken from the
        // gear under it.
        if (flingScroller != null && flingScroller.computeScrollOffset()) {
            setTouchPoint(flingScroller.getCurrX(), flingScroller.getCurrY());

            if (touchPoint.x == flingScroller.getFinalX() && touchPoint.y == flingScroller.getFinalY()) {
                currentIndex = getGearIndex(touchPoint.x);
                // Aborting marks the scroller finished, so isFlinging turns false and the thumb
                // returns to its resting placement at currentIndex.
                flingScroller.abortAnimation();
            } else if (flingScroller.isFinished()) {
                currentIndex = getGearIndex(touchPoint.x);
            }

            // Invalidating on every active frame causes another draw, and that draw calls
            // computeScroll again, which keeps the animation going.
            invalidate();
        }

        if (snapScroller != null && snapScroller.computeScrollOffset()) {
            if (snapScroller.getCurrY() == snapScroller.getFinalY()
                    && snapScroller.getCurrX() == snapScroller.getFinalX()) {
                snapScroller.abortAnimation();
            }

            invalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        if (action == MotionEvent.ACTION_DOWN) {
            long now = System.currentTimeMillis();

            // Returning false rejects the whole gesture while the thumb is still sliding, so no
            // later events of it reach onTouchEvent.
            if (isFlinging()) {
                return false;
            }

            lastDownTime = now;
            stopFling();
            stopSnapScroll();
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The order sets the layering: the line is drawn first, then the nodes and labels over it,
        // then the thumb on top.
        drawLine(canvas);
        drawGears(canvas);
        drawThumb(canvas);
        drawForeground(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = measureWidth(widthMeasureSpec);
        viewHeight = measureHeight(heightMeasureSpec);

        setMeasuredDimension(viewWidth, viewHeight);

        // The measured size keeps BOTTOM_PADDING, but all later drawing measures from this reduced
        // height. As a result, the thumb's bottom sits BOTTOM_PADDING above the view's edge.
        viewHeight -= BOTTOM_PADDING;

        if (isReady()) {
            // Spreads the gear centers across the width left after removing one thumb and both
            // paddings. Example: (280 - 40 - 32) / 3 = 69 for 4 gears. A single gear divides by 1.
            gearSpacing = (viewWidth - thumb.width - (paddingStart << 1)) / Math.max(gears.length - 1, 1);
            gearOffset = thumb.width >> 1;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        boolean reacted = false;

        // Recorded before handling, so that drawThumb can choose the thumb state for the action
        // that caused the redraw.
        lastAction = action;

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                setTouchPoint((int) event.getX(), (int) event.getY());
                int index = getGearIndex(touchPoint.x);
                Rect bounds = null;

                // If the touch lands at the current gear, the hit must fall on the thumb and
                // starts a drag; otherwise it must fall on that gear's node and starts a tap.
                if (index == currentIndex) {
                    bounds = getThumbBounds(BOTTOM_PADDING);
                } else {
                    bounds = getGearBounds(index, BOTTOM_PADDING);
                }

                if (bounds.contains(touchPoint.x, touchPoint.y)) {
                    if (index == currentIndex) {
                        isDragging = true;
                        ViewParent parent = getParent();

                        if (parent != null) {
                            // Keeps scrolling parents from stealing the drag; every up, cancel or
                            // stopped animation releases this again.
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    } else {
                        isGearPressed = true;
                    }

                    if (listener != null) {
                        // Reports currentIndex, not the touched gear, even when another gear's
                        // node was hit.
                        listener.onGearPressed(this, currentIndex, getGear(currentIndex));
                    }

                    reacted = true;
                    invalidate();
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                int x = (int) event.getX();
                if (isDragging) {
                    setTouchPoint(x, (int) event.getY());
                    int index = getGearIndex(touchPoint.x);

                    // Moving only reports a change when the finger crosses into another gear:
                    // previousIndex and targetIndex shift and the label animation restarts.
                    if (index != targetIndex) {
                        previousIndex = targetIndex;
                        targetIndex = index;
                        snapToCurrent();

                        if (listener != null) {
                            listener.onGearMoved(this, index, getGear(index));
                        }
                    }

                    reacted = true;
                    invalidate();
                } else if (isGearPressed) {
                    int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

                    // touchPoint still holds the down position here, so the press is dropped once
                    // the finger strays horizontally beyond the touch slop.
                    if (Math.abs(touchPoint.x - x) > touchSlop) {
                        isGearPressed = false;
                    }

                    reacted = true;
                }
            }
            break;
            case MotionEvent.ACTION_UP: {
                int x = (int) event.getX();
                int y = (int) event.getY();
                int index = getGearIndex(x);

                if (isDragging) {
                    isDragging = false;
                    // The thumb slides to the nearest gear. currentIndex is only updated later, in
                    // computeScroll, which is why the comparison below still sees the old value.
                    scrollToNearestGear(x, y);

                    if (currentIndex != index) {
                        if (listener != null) {
                            listener.onGearCommitted(this, index, getGear(index));
                        }
                    }

                    reacted = true;
                    invalidate();
                } else if (isGearPressed) {
                    Rect bounds = getGearBounds(index, BOTTOM_PADDING);

                    // The test uses the down position against the gear under the up position, so a
                    // tap only counts when it starts and ends on the same gear.
                    if (bounds.contains(touchPoint.x, touchPoint.y)) {
                        if (index != currentIndex) {
                            isGearPressed = false;
                            previousIndex = targetIndex;
                            targetIndex = index;
                            snapToCurrent();
                            // Both animations run together: the label moves via snapToCurrent, and
                            // the thumb slides from the previous to the target gear via
                            // animateToTarget.
                            animateToTarget();

                            if (currentIndex != index) {
                                if (listener != null) {
                                    listener.onGearMoved(this, index, getGear(index));
                                    listener.onGearCommitted(this, index, getGear(index));
                                }
                            }
                        }

                        reacted = true;
                        invalidate();
                    }
                }

                ViewParent parent = getParent();

                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
            }
            break;
            case MotionEvent.ACTION_CANCEL: {
                int x = (int) event.getX();
                int y = (int) event.getY();
                int index = getGearIndex(x);

                if (isDragging) {
                    isDragging = false;
                    // A cancelled drag is settled the same way as a release, including the commit
                    // callback; a cancelled tap is simply dropped.
                    scrollToNearestGear(x, y);

                    if (currentIndex != index) {
                        if (listener != null) {
                            listener.onGearCommitted(this, index, getGear(index));
                        }
                    }
                } else if (isGearPressed) {
                    isGearPressed = false;
                    reacted = true;
                    invalidate();
                }
                ViewParent parent = getParent();

                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
            }
            break;
        }

        // The superclass still sees every event, and the result is true if either this view or the
        // superclass handled it.
        reacted = reacted || super.onTouchEvent(event);
        return reacted;
    }

    public void setGears(Gear... gears) {
        // Null or empty input is ignored. A layout is requested because width and gearSpacing
        // depend on the gear count; the indices are left as they are.
        if (gears != null && gears.length > 0) {
            this.gears = gears;
            requestLayout();
        }
    }

    private ColorStateList getTextColors(int type) {
        // A type of 0 selects the default label colors; any other value is used directly as a
        // color resource id.
        int resId = type == 0 ? R.color.setting_typeset_color : type;
        return getResources().getColorStateList(resId);
    }

    private int getNodeType(int index) {
        // With a single gear, index 0 takes the left node, because the first check wins.
        return (index == 0) ? ScaleDrawables.INDEX_LEFT : (index == gears.length - 1) ? ScaleDrawables.INDEX_RIGHT : ScaleDrawables.INDEX_MIDDLE;
    }

    /**
     * The center x of a gear: the padding plus half the thumb, plus one spacing per index.
     */
    private int getGearX(int index) {
        return paddingStart + gearOffset + (gearSpacing * index);
    }

    private int getGearY(int type) {
        int y;

        if (!isReady()) {
            y = 0;
        } else {
            // The top of a node bitmap, centered vertically on the thumb in the same way as the
            // line.
            y = viewHeight - ((thumb.height + lineDrawables.nodes[type].height) >> 1);
        }

        return y;
    }

    private boolean isFlinging() {
        return (flingScroller != null) && flingScroller.computeScrollOffset() && !flingScroller.isFinished();
    }

    /**
     * Jumps straight to the gear, with no animation and no listener callback.
     */
    public void setSelected(int index) {
        previousIndex = targetIndex;
        currentIndex = index;
        targetIndex = index;
        invalidate();
    }

    /**
     * Returns null when no gears are set or the index is out of range, so listeners may receive a
     * null gear.
     */
    public Gear getGear(int index) {
        Gear gear = null;

        if (gears != null && index >= 0 && index < gears.length) {
            gear = gears[index];
        }

        return gear;
    }

    public void setOnScaleGearChangeListener(OnGearChangeListener listener) {
        this.listener = listener;
    }

    /**
     * onGearPressed fires on a hit at down. onGearMoved fires when a drag crosses gears or a tap
     * is accepted. onGearCommitted fires when a drag ends on another gear or a tap is accepted.
     */
    public interface OnGearChangeListener {
        /**
         * Triggered when the thumb or a gear is pressed:
         *
         * @param gears An object of the scaled bar whose onGearPressed was triggered by.
         * @param progress Current gear progress. This will always be a value between 0 and length(gear).
         * @param gear Current gear info which the progress affects.
         */
        void onGearPressed(ScaleBar gears, int progress, Gear gear);

        /**
         * Triggered upon a gear's value displacement:
         *
         * @param gears An object of the scaled bar whose onGearMoved was triggered by.
         * @param progress Current gear progress. This will always be a value between 0 and length(gear).
         * @param gear Current gear info which the progress affects.
         */
        void onGearMoved(ScaleBar gears, int progress, Gear gear);

        /**
         * Triggered upon a gear's value being set. This is usually triggered with animation:
         *
         * @param gears An object of the scaled bar whose onGearCommitted was triggered by.
         * @param progress Current gear progress. This will always be a value between 0 and length(gear).
         * @param gear Current gear info which the progress affects.
         */
        void onGearCommitted(ScaleBar gears, int progress, Gear gear);
    }
}
