/*
 * Records a state for each page number in a 40-slot array, addressed as pageNumber + offset with
 * offset starting at 20. recordPage stores the state and moves the window by 10 slots when a page
 * would land within 10 of either end; canFit checks that a run of slots is all empty. reset fills
 * every slot with -1 and sets dirty, so the next recorded page gets the reset state.
 */
package com.tormelin.bookread.text.warehouse;

import com.tormelin.bookread.lib.util.LogUtil;
import com.tormelin.bookread.text.textpanel.TextPage;

/**
 * 以当前页为中心，记录前后各页的状态（空白、预览、广告等）
 */
public class PageSlotBuffer {

    private static final int SLOT_PREVIEW   = 1;
    private static final int SLOT_ADVERTISE = 2;
    private static final int SLOT_RESET     = 3;
    private static final int SLOT_EMPTY     = 0;
    private static final int SLOT_UNSET     = -1;
    private static final int SLOT_COUNT     = 40;

    private static final int MIN_MARGIN     = 10;//前后预留10屏位置

    /**
     * Starts as all 0, SLOT_EMPTY by Java default, while reset fills it with SLOT_UNSET.
     */
    private int[] slots = new int[SLOT_COUNT];

    /**
     * 页码在数组中的位置 = pageNumber + offset
     */
    private int offset = SLOT_COUNT / 2;

    boolean dirty = false;

    /**
     * Checks pageSize slots from pageNumber, downward when increment is true and upward otherwise;
     * any slot outside the array or not empty gives false, and pageSize 0 gives true. Example:
     * offset 20, page 3, size 2, increment true checks slots 23 and 22.
     */
    public boolean canFit(int pageNumber, boolean increment, int pageSize) {
        int pageOffset = pageNumber + offset;
        for (int i = 0; i < pageSize; ++i) {
            if (pageOffset < 0 || pageOffset >= SLOT_COUNT || slots[pageOffset] != SLOT_EMPTY)
                return false;
            if (increment)
                pageOffset -= 1;
            else
                pageOffset += 1;
        }
        return true;
    }

    public void reset() {
        for (int i = 0; i < SLOT_COUNT; ++i) {
            slots[i] = SLOT_UNSET;
        }
        offset = SLOT_COUNT / 2;
        dirty = true;
    }

    public void recordPage(TextPage page) {
        // dirty wins over an advert, an advert over a preview, and anything else is empty.
        int state = SLOT_UNSET;
        if (dirty)
            state = SLOT_RESET;
        else if (page.hasAdvertise())
            state = SLOT_ADVERTISE;//打印了广告
        else if (page.getChapterInfo().hasPreview())//打印了预览
            state = SLOT_PREVIEW;
        else {
            state = SLOT_EMPTY;
        }
        if (dirty) dirty = false;
        int newIndex = page.pageNumber;
        int shift = 0;
        // Above slot 30 the window moves by -10 and below slot 10 by +10. Example: offset 20 and
        // page 11 give 31, so offset becomes 10 and the state lands in slot 21.
        if ((newIndex + offset) > (SLOT_COUNT - MIN_MARGIN))
            shift = -MIN_MARGIN;
        if ((newIndex + offset) < MIN_MARGIN)
            shift = MIN_MARGIN;
        if (shift != 0) {
            boolean wl = shift > 0;
            // A positive shift copies from the top down and a negative one from the bottom up, so
            // each source is read before it is overwritten; vacated slots become SLOT_UNSET.
            for (int i = 0; i < SLOT_COUNT; i++) {
                int index = wl ? (SLOT_COUNT - 1 - i) : i;
                int source = index - shift;

                if (source>=0&&source<SLOT_COUNT)
                    slots[index] = slots[source];
                else
                    slots[index] = SLOT_UNSET;
            }
            offset += shift;
        }
        // Only one shift happens per call, so a big jump stays out of range: offset 20 and page 40
        // give 60, shift to offset 10, 50 ≥ 40, and only an error is logged.
        if (((offset + newIndex) < 0) ||
            ((offset + newIndex) >= SLOT_COUNT))
             LogUtil.error("???" + newIndex + ",offset" + offset);
        else slots[newIndex + offset] = state;
    }
}
