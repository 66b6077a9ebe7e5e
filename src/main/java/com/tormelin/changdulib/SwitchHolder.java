package com.tormelin.changdulib;

import com.tormelin.commonlib.utils.TestConfig;

/**
 * Eagerly created singleton. Each flag is read from TestConfig on every call and is never cached
 * here.
 */
public class SwitchHolder {
    static SwitchHolder instance=new SwitchHolder();

    public static SwitchHolder getInstance(){
        return instance;
    }

    public boolean isDefaultFlag() {
        return TestConfig.getInstance().isDefaultFlag();
    }

    public boolean isIgnoreDowngrade() {
        return TestConfig.getInstance().isIgnoreDowngrade();
    }

    public boolean isDebug(){
        return  TestConfig.getInstance().isDebug();
    }

}
