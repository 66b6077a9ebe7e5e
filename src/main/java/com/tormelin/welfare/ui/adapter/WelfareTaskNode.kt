/*
 * Holds one entry of the welfare task list, either a task with its module and list position or a
 * node carrying child nodes, banners and sign data, with a hash taken from the task when it is
 * built.
 */
package com.tormelin.welfare.ui.adapter

import com.tormelin.welfare.data.BannerDto
import com.tormelin.welfare.data.TaskVo
import com.tormelin.welfare.data.WelfareModuleVo
import signdata.SignInfoWrapper

class WelfareTaskNode {
    var moduleVo: WelfareModuleVo? = null
    var taskVo: TaskVo? = null
    var position = 0
    /**
     * Stays -1 unless the three-argument constructor is used, which sets it from
     * taskVo.hashCode(); the no-argument constructor leaves it at -1 and every other field null.
     */
    var taskHash: Int? = -1

    var children: List<WelfareTaskNode>? = null
    var banners: List<BannerDto>? = null
    var taskExtra: SignInfoWrapper? = null

    constructor()

    constructor(position: Int, taskVo: TaskVo, moduleVo: WelfareModuleVo) {
        this.position = position
        this.taskVo = taskVo
        this.moduleVo = moduleVo
        taskHash = taskVo.hashCode()
    }

}
