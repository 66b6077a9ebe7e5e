/*
 * Loads the VIP task list with tag 33002 into taskData and reports a finished task with tag 33003.
 * After a 10000 status, completeTask reloads the list so observers receive the updated tasks, and
 * it toasts the server's Description whatever the status. Both requests ask for callbacks on the
 * main thread, so setValue is called directly.
 */
package com.tormelin.reader.viewmodel;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.vip.Response_33002;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.extend.HttpCallback;

import app.net.RequestUrlBuilder;

public class VipTaskViewModel extends BaseViewModel {

    // 任务数据
    private MutableLiveData<Response_33002> taskData;

    /**
     * Created on the first call; later calls return the same instance, so observers attached early
     * still receive values.
     */
    public MutableLiveData<Response_33002> getTaskData() {
        if (null == taskData)
            taskData = new MutableLiveData<>();
        return this.taskData;
    }

    /**
     * Only status 10000 updates taskData; any other status leaves it untouched and shows nothing
     * to the user.
     */
    public void loadTasks() {
        RequestUrlBuilder builder = new RequestUrlBuilder();
        String url = builder.buildUrlForTag(33002);

        httpHelper.newBuilder()
                .setDataClass(Response_33002.class)
                .setUrl(url)
                .setProtocol(33002)
                .setCallbackOnMain(true)
                .setCallback(new HttpCallback<BaseData<Response_33002>>() {
                    @Override
                    public void onPulled(BaseData<Response_33002> ndData) {
                        if (ndData.StatusCode == 10000) {
                            Response_33002 taskObj = ndData.get();
                            getTaskData().setValue(taskObj);
                        }
                    }

                    @Override
                    public void onError(int tag, @Nullable Throwable trowable) {
                        Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                    }
                })
                .request();
    }

    /**
     * cfgId and bookId are sent as the CfgId and BookId URL parameters. The response carries no
     * payload, which is why Void is the data class.
     */
    public void completeTask(String cfgId, String bookId) {
        RequestUrlBuilder builder = new RequestUrlBuilder();
        builder.putParam("CfgId", cfgId);
        builder.putParam("BookId", bookId);
        String url = builder.buildUrlForTag(33003);
        httpHelper.newBuilder()
                .setDataClass(Void.class)
                .setUrl(url)
                .setProtocol(33003)
                .setCallbackOnMain(true)
                .setCallback(new HttpCallback<BaseData<Void>>() {
                    @Override
                    public void onPulled(BaseData<Void> ndData) {
                        if (ndData.StatusCode == 10000) {
                            // Starts a second request that refreshes the list, so the completed
                            // task's new state reaches taskData observers.
                            loadTasks();
                        }
                        // Runs for every status, so the server's message is shown both when the
                        // task is accepted and when it is not.
                        Toaster.postShortText(ndData.Description);
                    }

                    @Override
                    public void onError(int tag, @Nullable Throwable trowable) {
                        Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                    }
                })
                .request();
    }
}
