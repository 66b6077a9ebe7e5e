/*
 * An abstract, generic call that ties a coroutine Job to ProxyHttpCall. cancel stops the job,
 * clears the reference, then runs the base cancel. call3 holds a SynResponseData alongside the
 * job.
 */
package com.tormelin.extend

import app.net.call.ProxyHttpCall
import app.net.call.SynResponseData
import com.tormelin.net.utils.Logger
import kotlinx.coroutines.Job

abstract class JobHttpCall<T> @JvmOverloads constructor(
    var job: Job? = null,
    var call3: SynResponseData? = null,
) : ProxyHttpCall<T>() {

    override fun cancel() {
        if (debug()) {
            job?.let {
                if (debug()) Logger.log(">>>>>>>>>>>>>result>>>>>>>>>JobHttpCall before cancel job===isCancelled:${job?.isCancelled}, isActive:${job?.isActive}, isCompleted:${job?.isCompleted}")
            }
        }
        job?.cancel()
        job = null

        super.cancel()
    }
}
