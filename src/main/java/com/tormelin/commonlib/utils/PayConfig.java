package com.tormelin.commonlib.utils;

import com.fenberen.pay.base.PayConstants;

/**
 * The app's pay settings: the pay type a purchase starts with until the user picks another.
 */
public final class PayConfig {

    private PayConfig() {
    }

    /** The default pay way's code (PayConstants.DEFAULT_PAY_CODE: Play Billing). */
    public static int getDefaultPayType() {
        return PayConstants.DEFAULT_PAY_CODE;
    }
}
