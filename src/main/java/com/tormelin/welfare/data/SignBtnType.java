/*
 * Lists the four int codes, 0 to 3, for the sign-in button states. SOURCE retention means the
 * annotation never reaches class files, and the constants are inlined as compile-time values.
 */
package com.tormelin.welfare.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SignBtnType {
    public final static int FINISH = 0;         //已完成

    public final static int TO_SIGN = 1;        //马上签到

    public final static int MAKE_UP = 2;        //点击补签

    public final static int EXTRA_REWARD = 3;   //点击领取额外奖励
}
