/*
 * Shows dialog fragments on a FragmentActivity while keeping dialog creation and preparation off
 * the main thread. show and updateDialogFragmentAndShow each launch a coroutine on
 * Dispatchers.Default in the activity's lifecycle scope. There a creator builds a new dialog, or
 * an updater prepares an existing one. Both then pass the dialog to posShow, which starts a second
 * coroutine on Dispatchers.Main to remove any fragment under the same tag and display the dialog.
 * These coroutines hold the activity only through a WeakReference and read it again at each step.
 */
package com.tormelin.frame.dialogfragment

import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.coroutineScope
import com.tormelin.welfare.ui.dialog.BaseDialogFragment
import com.tormelin.unit.isActivityInvalid
import com.tormelin.unit.logException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * Dialog Fragment 管理器
 * 在 Activity 生命周期的协程中创建、更新并显示对话框
 */

class DialogFragmentHelper {

    /**
     * Builds the dialog on a background thread. The activity it receives is null if it was already
     * collected, and returning null means nothing is shown.
     */
    fun interface DialogFragmentCreator {
        fun create(fragmentActivity: FragmentActivity?): DialogFragment?
    }

    /**
     * Prepares an existing dialog of type T on a background thread before it is shown. It is
     * called only after the activity has passed the isActivityInvalid check.
     */
    interface DialogUpdater<T : BaseDialogFragment> {
        fun update(ownActivity: FragmentActivity, dialogFragment: T)
    }

    companion object {

        /**
         * 最终的显示动作，在任意线程里操作
         */
        @JvmStatic
        @AnyThread
        private fun posShow(
            activity: FragmentActivity?,
            dialogFragment: DialogFragment?,
            tag: String
        ) {
            // A missing activity or dialog ends the call quietly. All other work runs later on the
            // main thread, so callers on any dispatcher can use this.
            if (activity == null) {
                return
            }
            dialogFragment ?: return
            val weakReference = WeakReference(activity)
            activity.lifecycle.coroutineScope
                .launch(SupervisorJob() + Dispatchers.Main) {
                    run {
                        // The activity is read again when the main-thread coroutine runs, because
                        // it may have been collected or finished while waiting to be dispatched.
                        weakReference.get()?.let { activity ->
                            if (activity.isActivityInvalid()) {
                                return@let
                            }
                            activity.supportFragmentManager?.let { supportFragmentManager ->
                                if (!supportFragmentManager.isDestroyed) {
                                    //防止出现无法显示，但Manager以存在的情况

                                    supportFragmentManager.findFragmentByTag(tag)?.let {
                                        // Removing the old fragment first lets the new dialog take
                                        // its tag. If the removal throws, the error is only logged
                                        // and the show goes ahead.
                                        try {
                                            supportFragmentManager.beginTransaction().run {
                                                remove(it)
                                                commit()
                                            }
                                        } catch (e: Throwable) {
                                            logException(e)
                                        }
                                    }

                                    BaseDialogFragment.showDialogFragment(
                                        supportFragmentManager,
                                        dialogFragment, tag
                                    )
                                }
                            }
                        }
                    }
                }
        }

        /**
         * 创建之后，直接显示
         *
         * @param activity  对话框所在的 FragmentActivity
         * @param creator   对话框创建对象
         * @param tag      对话框的唯一标识
         */
        @MainThread
        @JvmStatic
        fun show(
            activity: FragmentActivity?,
            creator: DialogFragmentCreator?,
            tag: String
        ) {
            activity ?: return
            creator ?: return

            val weakReference = WeakReference(activity)

            // 异步创建，防止主进程阻塞
            activity.lifecycle.coroutineScope
                .launch(SupervisorJob() + Dispatchers.Default) {
                    val fragment: DialogFragment? = creator.create(weakReference.get())
                    fragment?.run {
                        // posShow gets a fresh read of the reference, so if the activity is lost
                        // during creation it returns without showing anything.
                        posShow(weakReference.get(), this, tag)
                    }
                }
        }

        /**
         * 更新对话框，并显示它
         */
        @JvmStatic
        @MainThread
        fun <T : BaseDialogFragment> updateDialogFragmentAndShow(
            activity: FragmentActivity?,
            dialogFragment: T?,
            dialogUpdater: DialogUpdater<T>?,
            tag: String,
        ) {
            activity ?: return
            dialogFragment ?: return
            dialogUpdater ?: return

            val weakReference = WeakReference(activity)

            // 异步创建，防止主进程阻塞
            activity.lifecycle.coroutineScope
                .launch(SupervisorJob() + Dispatchers.Default) {
                    // If the activity is invalid, return@launch ends the whole coroutine, and
                    // neither the updater nor posShow is called.
                    weakReference.get().let { activity ->
                        if (activity.isActivityInvalid()) {
                            return@launch
                        }

                        // The update runs on Dispatchers.Default and finishes before posShow
                        // schedules the main-thread show.
                        dialogUpdater.update(activity!!, dialogFragment)

                        posShow(
                            weakReference.get(),
                            dialogFragment, tag
                        )
                    }
                }
        }

    }

}
