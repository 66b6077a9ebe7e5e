/*
 * Sets the sign dialog to the full display width ratio, centred rather than at the bottom, and to
 * report full screen; after each dismissal it passes the host activity to
 * WelfareSignManager.notifyActivity.
 */
package com.tormelin.welfare.ui.dialog

import android.content.DialogInterface
import android.os.Bundle

import com.tormelin.frame.dialogfragment.BaseDialogFragmentWithViewHolder
import app.welfare.sign.WelfareSignManager
import signdata.SignInfoWrapper

class SignDialog : BaseDialogFragmentWithViewHolder<SignInfoWrapper, SignDialogViewHolder>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWidthRatio(1.0f)
        setBottomGravity(false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        WelfareSignManager.notifyActivity(activity)
    }

    override val isFullScreen: Boolean
        get() = true

}
