package com.tormelin.welfare.ui.adapter

import android.content.Context
import com.tormelin.welfare.R

/**
 * Title row of the task list, inflating welfare_item_task_title through WelfareHolder and adding
 * no behaviour of its own.
 */
class WelfareTaskTitleHolder(context: Context) : WelfareHolder(context, R.layout.welfare_item_task_title) {

}
