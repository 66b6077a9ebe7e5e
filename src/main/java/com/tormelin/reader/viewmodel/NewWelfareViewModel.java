/*
 * Keeps the welfare page state, a Response_3901, in one LiveData and keeps it in step with server
 * actions. loadWelfare fetches the whole object for the signed-in user. refreshNoviceFirst,
 * completeDayTask and toggleDayTaskOpen return early unless that object is loaded, then patch part
 * of it after a response with status 10000 and publish it again. addToBookshelf stands apart and
 * reports to an ActionCallback, and network errors show the no-network toast in each request.
 */
package com.tormelin.reader.viewmodel;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.newwelfare.DayTaskContentInfo;
import com.tormelin.beandata.newwelfare.Response_3901;
import com.tormelin.beandata.newwelfare.Response_3902;
import com.tormelin.beandata.newwelfare.Response_3903;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.analytics.AnalyticsLoader;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.extend.HttpCallback;

import java.util.List;

import app.net.RequestUrlBuilder;
import app.net.ResultCodes;

public class NewWelfareViewModel extends BaseViewModel {

    /**
     * Created lazily; the patching methods need a non-null value here, so loadWelfare must have
     * published one first.
     */
    private MutableLiveData<Response_3901> welfareData;

    public MutableLiveData<Response_3901> getWelfareData() {
        if (null == welfareData) {
            welfareData = new MutableLiveData<>();
        }
        return welfareData;
    }

    public void loadWelfare() {
        // 未登录时不请求
        if (UserManager.getInstance().getUserInfo() == null) {
            return;
        }

        RequestUrlBuilder urlBuilder = new RequestUrlBuilder();

        // The userId comes from the same user info checked above and is sent as userid.
        urlBuilder.putParam("userid", UserManager.getInstance().getUserInfo().userId);

        String url = urlBuilder.buildUrlForTag(3901);

        this.httpHelper.newBuilder()
                .setDataClass(Response_3901.class)
                .setUrl(url)
                .setTag(3901)
                .setUseCache(true)
                .setCallback(new HttpCallback<BaseData<Response_3901>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<Response_3901> ndData) {
                        // A non-null response is published as ndData.get() whatever its status, so
                        // the value may become null; a null response publishes null. Either way
                        // the patching methods then return early until a later load succeeds.
                        if (ndData != null) {
                            Toaster.postShortText(ndData.Description);
                            getWelfareData().setValue(ndData.get());
                        } else {
                            getWelfareData().setValue(null);
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable t) {
                        // Errors keep the current value and only toast.
                        Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                    }
                })
                .get();
    }

    public void refreshNoviceFirst() {
        // The callback patches and re-publishes this captured instance, not whatever welfareData
        // holds when the response arrives.
        Response_3901 data = getWelfareData().getValue();
        if (null == data) {
            return;
        }

        RequestUrlBuilder urlBuilder = new RequestUrlBuilder();

        String url = urlBuilder.buildUrlForTag(3902);

        this.httpHelper.newBuilder()
                .setDataClass(Response_3902.class)
                .setUrl(url)
                .setTag(3902)
                .setUseCache(true)
                .setCallback(new HttpCallback<BaseData<Response_3902>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<Response_3902> ndData) {
                        if (10000 == ndData.StatusCode) {
                            if (null != ndData.get()) {
                                //刷新首次流程
                                data.noviceFirstInfo.isGet = ndData.get().isGet;
                                data.noviceFirstInfo.surplusTime = ndData.get().surplusTime;
                                data.noviceFirstInfo.surplusTimeStr = ndData.get().surplusTimeStr;
                                data.noviceFirstInfo.surplusTitle = ndData.get().surplusTitle;

                                // setValue with the same instance still notifies observers, which
                                // is how the in-place changes reach them.
                                getWelfareData().setValue(data);
                            }
                        }
                        // Description is toasted for every pulled response, success or not.
                        Toaster.postShortText(ndData.Description);
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable t) {
                        Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                    }
                })
                .get();
    }

    public void addToBookshelf(String bookId, ActionCallback callback) {
        RequestUrlBuilder urlBuilder = new RequestUrlBuilder();
        urlBuilder.putParam("BookId", bookId);
        // ResultCodes.RESULT_CODE_J serves as both URL tag and request tag;
        // ReadHistoryViewModel.removeHistory uses the same tag with BookId and chapterid.
        String url = urlBuilder.buildUrlForTag(ResultCodes.RESULT_CODE_J);
        this.httpHelper.newBuilder()
                .setDataClass(Void.class)
                .setUrl(url)
                .setTag(ResultCodes.RESULT_CODE_J)
                .setUseCache(true)
                .setCallback(new HttpCallback<BaseData<Void>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<Void> ndData) {
                        Toaster.postShortText(ndData.Description);
                        // On status 10000 the AddToBookshelf event is logged before the callback.
                        // Any other status passes the same no-network string to callback.onError
                        // that a network failure does, while the toast above shows the server's
                        // Description.
                        if (ndData.StatusCode == 10000) {
                            AnalyticsLoader.createDispatcher().logEvent("AddToBookshelf");
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(AppContext.context.getString(R.string.no_net_toast));
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable t) {
                        Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                        if (callback != null) {
                            callback.onError(AppContext.context.getString(R.string.no_net_toast));
                        }
                    }
                })
                .get();
    }

    /**
     * 领取新手礼包任务
     */
    public void completeDayTask(DayTaskContentInfo data) {
        if (null == data) {
            return;
        }

        // 只处理 showType 为 2 的任务
        if (data.showType != 2) {
            return;
        }

        RequestUrlBuilder urlBuilder = new RequestUrlBuilder();
        urlBuilder.putParam("TaskId", data.id);

        String url = urlBuilder.buildUrlForTag(3903);

        this.httpHelper.newBuilder()
                .setDataClass(Response_3903.class)
                .setUrl(url)
                .setTag(3903)
                .setUseCache(true)
                .setCallback(new HttpCallback<BaseData<Response_3903>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<Response_3903> ndData) {
                        Toaster.postShortText(ndData.Description);
                        // Description is toasted and info read before the status check; nothing
                        // changes unless the status is 10000 and info is non-null.
                        Response_3903 info = ndData.get();
                        if (10000 == ndData.StatusCode) {
                            if (null != info) {
                                try {
                                    // Unlike refreshNoviceFirst and toggleDayTaskOpen, this reads
                                    // the value current when the response arrives.
                                    Response_3901 originData = getWelfareData().getValue();
                                    if (null == originData) {
                                        return;
                                    }

                                    List<DayTaskContentInfo> infoList = originData.noviceSecondInfo.dayTaskContentInfo;
                                    // indexOf matches by equals and gives -1 when data is not in
                                    // the list; any exception from the replacement is caught below
                                    // and logged, and nothing is published.
                                    int index=infoList.indexOf(data);

                                    // Removing and re-inserting at the same index swaps in the
                                    // returned task while keeping the order of the others; e.g.
                                    // for index 2 of 5, the list stays 5 long with the new entry
                                    // at 2.
                                    infoList.remove(index);
                                    infoList.add(index, info.dayTaskContent);

                                    getWelfareData().setValue(originData);
                                } catch (Exception e) {
                                    LogUtils.logException(e);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable t) {
                        Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                    }
                })
                .get();
    }

    /**
     * 打开/关闭每日福利奖励模块
     */
    public void toggleDayTaskOpen() {
        // Captured now; the response callback flips isOpen on this instance.
        Response_3901 data = getWelfareData().getValue();
        if (null == data) {
            return;
        }

        RequestUrlBuilder urlBuilder = new RequestUrlBuilder();

        String url = urlBuilder.buildUrlForTag(3904);

        this.httpHelper.newBuilder()
                .setDataClass(Void.class)
                .setUrl(url)
                .setTag(3904)
                .setUseCache(true)
                .setCallback(new HttpCallback<BaseData<Void>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<Void> ndData) {
                        if (10000 == ndData.StatusCode) {
                            // isOpen is inverted locally rather than read from the server, so true
                            // becomes false and false becomes true after each successful call.
                            data.noviceSecondInfo.dayTaskCarouselInfo.isOpen = !data.noviceSecondInfo.dayTaskCarouselInfo.isOpen;
                            getWelfareData().setValue(data);
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable t) {
                        Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                        // Re-publishing the unchanged data lets observers redraw from the stored
                        // isOpen after a failure.
                        getWelfareData().setValue(data);
                    }
                })
                .get();
    }
}
