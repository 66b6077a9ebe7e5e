/*
 * Sends one report through CommonInterfaceManager with ids 1 and 10008: action "setting", value as
 * s0, code as s1, type as f0. Being a Runnable lets it be posted to a view and removed before it
 * runs.
 */
package com.tormelin.bookread.setting.read;

import com.tormelin.commonlib.commonInterface.CommonInterfaceManager;
import commoninterface.CommonInterfaceParams;

import java.util.HashMap;

public class TipTask implements Runnable {
    String type;
    String value;
    String code;

    public TipTask(String value, String code, String type) {
        this.type = type;
        this.value = value;
        this.code = code;
    }

    @Override
    public void run() {
        CommonInterfaceParams commonInterfaceParams = new CommonInterfaceParams();
        HashMap val = new HashMap<>();
        commonInterfaceParams.paramMap = val;
        val.put("action", "setting");
        val.put("s0", value);
        val.put("s1", code);
        val.put("f0", type);
        CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10008, commonInterfaceParams);
    }
}
