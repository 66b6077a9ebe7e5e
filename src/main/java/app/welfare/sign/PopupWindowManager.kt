package app.welfare.sign

import androidx.fragment.app.FragmentActivity

/** Listener of WelfareSignManager: told when the user's sign-in state changed. */
interface PopupWindowManager {
    fun onNotify(activity: FragmentActivity)
}
