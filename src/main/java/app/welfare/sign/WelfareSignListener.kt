package app.welfare.sign

import androidx.fragment.app.FragmentActivity

/** Listener of WelfareSignManager: told when the user's sign-in state changed. */
interface WelfareSignListener {
    fun onNotify(activity: FragmentActivity)
}
