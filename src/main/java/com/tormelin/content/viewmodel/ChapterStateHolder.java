package com.tormelin.content.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.tormelin.bookread.viewmodel.ReadChapterViewModel;

/** The bought and ad-unlocked chapters, shared by the detail screen and the reader. */
public class ChapterStateHolder {
    private static final MutableLiveData<ReadChapterViewModel.BuyState> BUY_STATE = new MutableLiveData<>();

    public static MutableLiveData<ReadChapterViewModel.BuyState> getBuyState() {
        return BUY_STATE;
    }
}
