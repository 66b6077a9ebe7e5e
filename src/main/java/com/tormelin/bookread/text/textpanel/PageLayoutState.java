package com.tormelin.bookread.text.textpanel;

/**
 * The reading view's layout state that the pages share: where the content starts below the
 * page top, and whether the page is wider than high (landscape).
 */
public class PageLayoutState {

    private static final PageLayoutState INSTANCE = new PageLayoutState();

    private volatile boolean widthIncreased;

    public static PageLayoutState getInstance() {
        return INSTANCE;
    }

    /** The content's top offset: the page's top margin. */
    public float getContentOffsetY() {
        return LayoutConstants.getContentOffsets()[1];
    }

    public void setWidthIncreased(boolean widthIncreased) {
        this.widthIncreased = widthIncreased;
    }
}
