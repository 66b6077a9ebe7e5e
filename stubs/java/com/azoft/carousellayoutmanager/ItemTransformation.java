/* Stand-in for CarouselLayoutManager's ItemTransformation (com.azoft.carousellayoutmanager:carousel 1.2.4, not served here). */
package com.azoft.carousellayoutmanager;

public class ItemTransformation {
    final float scaleX, scaleY, translationX, translationY;

    public ItemTransformation(float scaleX, float scaleY, float translationX, float translationY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.translationX = translationX;
        this.translationY = translationY;
    }
}
