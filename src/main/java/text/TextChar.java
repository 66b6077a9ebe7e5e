/*
 * One drawable character: its text, x position, width and vertical offset. layout turns the offset
 * into an absolute drawY measured from a line's bottom and marks the character drawable. drawY
 * stays 0 until layout runs.
 */
package text;

public class TextChar {
    private boolean canDraw = true;
    private String data;
    private float drawY;
    private float originY;
    private float width;
    private float x;

    public TextChar() {
    }

    /**
     * Copies text, x, offset and width but not drawY, and marks the copy not drawable, so it must
     * go through layout before it is drawn.
     */
    public TextChar(TextChar txtChar) {
        this.data = txtChar.data;
        this.x = txtChar.x;
        this.originY = txtChar.originY;
        this.canDraw = false;
        this.width = txtChar.width;
    }

    public String getData() {
        return this.data;
    }

    public float getDrawY() {
        return this.drawY;
    }

    public float getOriginY() {
        return this.originY;
    }

    public float getWidth() {
        return this.width;
    }

    public float getX() {
        return this.x;
    }

    public boolean isCanDraw() {
        return this.canDraw;
    }

    /**
     * Example: bottom 120 and originY -4 give drawY 116; drawing is switched back on.
     */
    public void layout(float bottom) {
        this.drawY = bottom + this.originY;
        this.canDraw = true;
    }

    public void setCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setOriginY(float originY) {
        this.originY = originY;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setX(float x) {
        this.x = x;
    }
}
