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

    public boolean isDebugMode() {
        return TestConfig.getInstance().isDebug();
    }

    public boolean isDebugEnabled() {
        return TestConfig.getInstance().isDebug();
    }

    /** Ads kept on (never downgraded) by the test config ("adEnabled"). */
    public boolean isEnabled() {
        return TestConfig.getInstance().getFlags().adEnabled;
    }

    /** Ads switched off by the test config ("adDisabled"). */
    public boolean isAdDisabled() {
        return TestConfig.getInstance().getFlags().adDisabled;
    }

    /** Ads held back by the test config ("adRestricted"). */
    public boolean isAdRestricted() {
        return TestConfig.getInstance().getFlags().adRestricted;
    }

}
