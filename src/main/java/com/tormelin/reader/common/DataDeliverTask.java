/*
 * Carries a 1202 reply from the worker thread to the activity side. When it runs, it passes the
 * reply to handleResponse1202 with the task's activity reference, start time and launch flags.
 */
package com.tormelin.reader.common;

import com.tormelin.beandata.Response_1202;
import com.tormelin.beandata.base.BaseData;

class DataDeliverTask implements Runnable {

    final BaseData<Response_1202> response;
    final UserAgentFetchTask task;

    DataDeliverTask(final UserAgentFetchTask task, final BaseData<Response_1202> response) {
        this.task = task;
        this.response = response;
    }

    public void run() {
        AppLinkHandler.handleResponse1202(this.response, this.task.inActivity,
                this.task.startTime, this.task.isFromBackground, this.task.isFirst);
    }
}
