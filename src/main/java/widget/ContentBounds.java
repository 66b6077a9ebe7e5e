/*
 * A ContentItem that also reports the four edges of its content as ints.
 */
package widget;

public interface ContentBounds extends ContentItem{

    public int getContentTop();

    public int getContentBottom();

    public int getContentLeft();

    public int getContentRight();
}
