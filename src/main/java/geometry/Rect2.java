/*
 * Holds the outer and inner edges of a rectangle as public ints and derives sizes and center from
 * them, with no check on edge order.
 */
package geometry;

public class Rect2 {
    public int bottom;
    public int innerBottom;
    public int innerLeft;
    public int innerRight;
    public int innerTop;
    public int left;
    public int right;
    public int top;

    public int getInnerHeight() {
        return this.innerBottom - this.innerTop;
    }

    public int getInnerWidth() {
        return this.innerRight - this.innerLeft;
    }

    public int getHeight() {
        return this.bottom - this.top;
    }

    /**
     * Integer division truncates, so left 10, right 15 gives width 5 and center 12.
     */
    public int getCenterX() {
        return left + getWidth() / 2;
    }

    public int getCenterY() {
        return top + getHeight() / 2;
    }

    public int getWidth() {
        return this.right - this.left;
    }
}
