/*
 * A mutable MenuItemInfo holding a menu entry's text, image sources, timing, tags and ordering
 * values, filled through setters or the four-argument constructor. The picture drawable and picUrl
 * are separate image sources, and noPic flags an item shown without a picture. PriorityComparator
 * sorts items on priority.
 */
package app.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class DefaultMenuItem implements MenuItemInfo {

    private String itemId;
    private String picUrl;
    private String title;
    private String data;
    private String startTime;
    private String endTime;
    /**
     * Set only through setTags, which splits a comma-separated string; null until then.
     */
    private String[] tags;
    private String extra;
    /**
     * Neither constructor assigns it, so it keeps Java's default of 0 until setPriority is called.
     */
    private int priority;
    private int category;
    private int action;
    private Drawable picture;
    private boolean noPic;

    /**
     * Every assignment here matches Java's default value; priority is not assigned at all.
     */
    public DefaultMenuItem() {
        itemId = null;
        picUrl = null;
        title = null;
        data = null;
        startTime = null;
        endTime = null;
        tags = null;
        extra = null;
        category = 0;
        action = 0;
        picture = null;
        noPic = false;
    }

    /**
     * Takes category, picture, title and data from the arguments and leaves the rest null, zero or
     * false.
     */
    public DefaultMenuItem(int category, Drawable pic, String title, String data) {
        itemId = null;
        picUrl = null;
        startTime = null;
        endTime = null;
        tags = null;
        extra = null;
        action = 0;
        noPic = false;
        this.category = category;
        picture = pic;
        this.title = title;
        this.data = data;
    }

    @Override
    public boolean isNoPic() {
        return noPic;
    }

    @Override
    public Drawable getPicture() {
        return picture;
    }

    @Override
    public String getData() {
        return data;
    }

    @Override
    public String getPicUrl() {
        return picUrl;
    }

    @Override
    public String getExtra() {
        return extra;

    }

    @Override
    public void setPicture(Drawable pic) {
        picture = pic;
    }

    /**
     * Ignores both the context and the tags field, returning a new array of three empty strings on
     * every call.
     */
    public String[] getDefaultTags(Context mContext) {
        String[] tags = new String[3];
        tags[0] = "";
        tags[1] = "";
        tags[2] = "";
        return tags;
    }

    @Override
    public int getAction() {
        return action;
    }

    @Override
    public int getCategory() {
        return category;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getItemId() {
        return itemId;
    }

    /**
     * Reads the same field as getPicUrl, and setImageUrl and setPicUrl both write it, so the two
     * name pairs are interchangeable.
     */
    public String getImageUrl() {
        return picUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public String[] getTags() {
        return tags;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setNoPic(boolean noPic) {
        this.noPic = noPic;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setImageUrl(String imageUrl) {
        picUrl = imageUrl;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Splits on commas, so "a,b,c" gives three tags; String.split drops trailing empty pieces, so
     * "a,b," gives two, and a null argument throws NullPointerException.
     */
    public void setTags(String tags) {
        this.tags = tags.split(",");
    }
}
