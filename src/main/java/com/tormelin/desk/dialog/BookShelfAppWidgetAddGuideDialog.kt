/*
 * A dialog fragment that hosts AppWidgetAddGuideViewHolder and is not full screen. The back key
 * does not dismiss it, but a touch outside does.
 */
package com.tormelin.desk.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.tormelin.config.ComponentsGuideVo
import com.tormelin.frame.dialogfragment.BaseDialogFragmentWithViewHolder

class BookShelfAppWidgetAddGuideDialog :
    BaseDialogFragmentWithViewHolder<ComponentsGuideVo, AppWidgetAddGuideViewHolder>() {

    companion object {

        const val TAG = "AppWidgetAddGuideDialog"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With back dismissal off, the user leaves through the close button, the add button or a
        // touch outside.
        isKeyBackDismissible = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dlg = super.onCreateDialog(savedInstanceState)
        configureDialog(dlg, false)
        return dlg
    }

    override fun isCancelOnTouchOutside(): Boolean {
        return true
    }

    override val isFullScreen: Boolean
        get() = false

    fun showDialog(manager: FragmentManager) {
        // Uses the same TAG that the manager passes to DialogFragmentHelper.show.
        super.show(manager, TAG)
    }
}
