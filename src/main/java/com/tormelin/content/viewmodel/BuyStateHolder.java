package com.tormelin.content.viewmodel;

import com.tormelin.bookread.viewmodel.ReadChapterViewModel.UnlockState;
import com.tormelin.commonlib.viewmodel.SingleLiveEvent;

/** The chapters' unlock state, one for the app, so every reader screen sees the same purchases. */
public class BuyStateHolder {
    private static final SingleLiveEvent<UnlockState> UNLOCK_STATE = new SingleLiveEvent<>();

    public static SingleLiveEvent<UnlockState> getUnlockState() {
        return UNLOCK_STATE;
    }
}
