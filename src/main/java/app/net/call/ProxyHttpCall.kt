/*
 * Stands in for an HttpCall that may be attached only after a caller has asked to cancel. A cancel
 * request is stored in a flag and replayed on the call once the call property is set. Status
 * queries check the flag first and fall back to the attached call.
 */
package app.net.call

import com.tormelin.net.app.NetInit
import com.tormelin.net.utils.Logger

abstract class ProxyHttpCall<T> : CallResult<T> {

    /**
     * Null until cancel runs, and only ever set to true, so any non-null value means cancelled.
     */
    private var canceled: Boolean? = null

    var call: HttpCall? = null
    set(value) {
        field = value
        cancelIfRequested()
    }

    // Applies a cancel that was requested before the call was attached.
    private fun cancelIfRequested() {
        if (canceled != null && canceled == true) {
            if (NetInit.isDebug()) {
                Logger.log(">>>>>>>>>>>>>result>>>>>>>>>ProxyHttpCall onCallSet===call?.cancel:$call")
            }
            call?.cancel()
        }
    }

    override fun cancel() {
        if (isCanceled()) return
        if (NetInit.isDebug()) {
            Logger.log(">>>>>>>>>>>>>result>>>>>>>>>ProxyHttpCall cancel===call?.cancel:$call")
        }
        call?.cancel()
        canceled = true
    }

    override fun isCanceled(): Boolean {
        if (canceled != null) {
            if (NetInit.isDebug()) {
                Logger.log(">>>>>>>>>>>>>result>>>>>>>>>ProxyHttpCall isCancelled===hasCanceled.apply:$canceled")
            }
            return canceled == true
        }

        return call?.isCanceled() == true
    }

    override fun isExecuted(): Boolean {
        return call?.isExecuted() == true
    }

}
