/*
 * A download call whose cancel stops the attached coroutine Job before ProxyHttpCall's own cancel.
 * Its data is the file path held by call2, or null when call2 is unset.
 */
package com.tormelin.extend

import app.net.call.ProxyHttpCall
import com.tormelin.net.utils.Logger
import kotlinx.coroutines.Job

class JobDownloadCall @JvmOverloads constructor(
    var job: Job? = null,
    var call2: DownResponseData? = null,
) : ProxyHttpCall<String>() {


    override fun cancel() {

        if (debug()) {
            job?.let { job ->
                if (debug()) Logger.log(">>>>>>>>>>>>>result>>>>>>>>>JobDownloadCall before cancel job===isCancelled:${job.isCancelled}, isActive:${job.isActive}, isCompleted:${job.isCompleted}")
            }
        }
        job?.cancel()
        // Dropping the reference means a repeated cancel skips the job and only reaches
        // super.cancel.
        job = null

        super.cancel()
    }

    override val data: String?
        get() = call2?.filePath
}
