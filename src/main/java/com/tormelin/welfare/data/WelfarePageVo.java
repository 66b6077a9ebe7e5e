/*
 * Serializable holder of the welfare page data: the header, the module list, two floating task
 * slots and the navigator list, all as public fields; three of them also have getters.
 */
package com.tormelin.welfare.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The welfare page (action 5300): header, modules, floating tasks and navigators.
 */
public class WelfarePageVo implements Serializable {
    public WelfarePageHeaderVo header;
    public List<WelfareModuleVo> modules;
    public String watchVideoTaskNdaction;
    public SuspensionTaskVo suspensionTask;
    public SuspensionTaskVo waitClaimTask;
    /**
     * Typed as ArrayList, so getNavigators returns the concrete list type.
     */
    public ArrayList<NavigatorVo> navigators;

    public SuspensionTaskVo getSuspensionTask() {
        return suspensionTask;
    }

    public SuspensionTaskVo getWaitClaimTask() {
        return waitClaimTask;
    }

    public ArrayList<NavigatorVo> getNavigators() {
        return navigators;
    }
}
