/*
 * Adapts FullBookPopup to the chapter list by wrapping a ChapterPopupListener in a
 * FullBookListener, so that a buy tap reaches onBookSelected and a top-up tap reaches onRecharge.
 */
package com.tormelin.content.popupwindow;

import android.content.Context;

import com.tormelin.common.data.FullBookData;

/**
 * The whole-book purchase of the chapter list: the FullBookPopup popup, reporting the chosen
 * book to its own listener.
 */
public class ChapterPopupWindow extends FullBookPopup {

    public interface ChapterPopupListener {
        void onRecharge();

        void onBookSelected(FullBookData data);
    }

    public ChapterPopupWindow(Context context) {
        super(context);
    }

    /**
     * Each call registers a new wrapper in place of the previous one, and the wrapper calls the
     * given listener at click time.
     */
    public void setListener(ChapterPopupListener listener) {
        setListener(new FullBookListener() {
            @Override
            public void onRecharge() {
                listener.onRecharge();
            }

            @Override
            public void onBuy(FullBookData fullBookData) {
                listener.onBookSelected(fullBookData);
            }
        });
    }

    public void setBookData(FullBookData data) {
        setFullBookData(data);
    }

    public void clearData() {
        // A null value blanks the texts and shows the default cover, and buy taps do nothing until
        // new data is set.
        setFullBookData(null);
    }
}
