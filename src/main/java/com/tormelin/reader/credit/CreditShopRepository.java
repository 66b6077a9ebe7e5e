/*
 * Wraps the credit shop's network calls: exchanging an item, loading the delivery address, paging
 * through shop items and requesting exchange records. Each method builds a URL from a numeric tag
 * and parameters with RequestUrlBuilder, sends it through the HttpHelper given to setHttpHelper,
 * and reports through one of the nested listener interfaces. No request is sent while that helper
 * is null, so it must be set before any load. The shop page number is shared state:
 * loadNextShopPage raises it before a request and a failed response lowers it again.
 */
package com.tormelin.reader.credit;

import androidx.annotation.Nullable;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.base.BaseResponse;
import com.tormelin.beandata.credit.AddressInfo;
import com.tormelin.beandata.credit.JiFenShopItem;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.net.JsonResolver;
import com.tormelin.reader.net.response.Response_3504;
import com.tormelin.reader.net.response.Response_3516;

import app.net.RequestUrlBuilder;

import java.util.List;

public class CreditShopRepository {
    private HttpHelper httpHelper;
    /**
     * Record page number, starting at 1; only loadRecords(true) changes it, and only upward.
     */
    private int recordPageIndex=1;
    private int recordPageSize=20;
    /**
     * Current shop page, 1-based. For example, at page 2 loadNextShopPage sets 3, and a failure on
     * page 3 returns it to 2.
     */
    private int shopPage=1;
    private int shopPageSize=40;

    public HttpHelper getHttpHelper() {
        return httpHelper;
    }

    public int getRecordPageSize() {
        return recordPageSize;
    }

    public void setHttpHelper(HttpHelper httpHelper) {
        this.httpHelper = httpHelper;
    }

    /**
     * Never goes below 1, so a failed first page leaves shopPage at 1.
     */
    private void rollbackShopPage(){
        if (shopPage>1){
            shopPage--;
        }
    }
    /**
     * Sends tag 3508 with the item id. Status 10000 reports success and 10014 reports "not enough
     * credit", each with the server's Description. A network error shows a toast and reports
     * (false, false, ""). With no helper there is no callback at all.
     */
    public void exchange(JiFenShopItem shopItem,final ExchangeResultListener listener){
        if (httpHelper==null){
            return;
        }
            RequestUrlBuilder builder=new RequestUrlBuilder();
            builder.putParam("ShopItemId",shopItem.id);
            String url=builder.buildUrlForTag(3508);
            httpHelper.newBuilder().responseClass(BaseResponse.class).url(url).tag(3508)
                    .flag(true)
            .callback(new HttpCallback<BaseData<BaseResponse>>() {
                @Override
                public void onPulled(@Nullable BaseData<BaseResponse> ndData) {
                    // 10000: success, 10014: not enough credit
                    if (listener!=null)
                        listener.onExchanged(ndData.StatusCode==10000,ndData.StatusCode==10014,ndData.Description);
                }

                @Override
                public void onError(int errorCode, @Nullable Throwable t) {
                    Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                    if (listener!=null)
                        listener.onExchanged(false,false,"");
                }
            }).request();
    }
    /**
     * Requests tag 3516 and copies the response's send fields into a new AddressInfo. Only status
     * 10000 reaches the listener; other statuses produce no callback. The listener is called
     * without a null check, so callers must pass one.
     */
    public void loadAddress(final AddressListener listener){
        if (httpHelper==null)
            return;
        RequestUrlBuilder builder=new RequestUrlBuilder();
        String url=builder.buildUrlForTag(3516);
        if (httpHelper!=null){
            httpHelper.newBuilder().responseClass(Response_3516.class).url(url).tag(3516)
                    .flag(true)
                    .callback(new HttpCallback<BaseData<Response_3516>>() {
                        @Override
                        public void onPulled(@Nullable BaseData<Response_3516> ndData) {
                            if (ndData.StatusCode==10000){
                                Response_3516 response=ndData.get();
                                AddressInfo info=new AddressInfo();
                                    info.address=response.sendAddress;
                                    info.name=response.sendName;
                                    info.phone=response.sendPhone;
                                listener.onAddressLoaded(info);
                            }
                        }

                        @Override
                        public void onError(int errorCode, @Nullable Throwable t) {
                            Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                            listener.onError("errorCode:"+errorCode);
                        }
                    }).request();
        }
    }

    /**
     * Asks for shopPage with 40 items per page as "pi" and "ps". The last-page flag compares the
     * server's allPageCount with shopPage at response time. For example, allPageCount 3 on page 3
     * gives true, and on page 2 it gives false.
     */
    public void loadShopItems(final ShopPageListener listener){
        RequestUrlBuilder builder=new RequestUrlBuilder();
        builder.putParam("pi",shopPage);
        builder.putParam("ps",shopPageSize);
        String url=builder.buildUrlForTag(3504);
        if (httpHelper!=null){
            httpHelper.newBuilder().responseClass(Response_3504.class).url(url).tag(3504)
                    .flag(true)
                    .callback(new HttpCallback<BaseData<Response_3504>>() {
                        @Override
                        public void onPulled(@Nullable BaseData<Response_3504> ndData) {
                            if (ndData.StatusCode==10000){
                                if (listener!=null){
                                    listener.onShopItemsLoaded(true, ndData.get().items,ndData.get().allPageCount<=shopPage);
                                }
                            }else{
                                // the requested page failed, so step back to the last loaded one
                                // before the listener hears of it, as onError does
                                rollbackShopPage();
                                if (listener!=null){
                                    listener.onShopItemsLoaded(false, null,false);
                                }
                            }
                        }

                        @Override
                        public void onError(int errorCode, @Nullable Throwable t) {
                            Toaster.postShortText(ResourceExtractor.getString2(R.string.no_net_toast));
                            rollbackShopPage();
                            if (listener!=null){
                                listener.onShopItemsLoaded(false, null,false);
                            }
                        }
                    }).request();
        }
    }

    /**
     * recordPageIndex is raised before the helper check, so a loadMore call with no helper still
     * advances the page. The tag 3506 request uses JsonResolver with a Void response class, and no
     * callback is attached to it.
     */
    public void loadRecords(boolean loadMore,final ExchangeResultListener listener){
        if (loadMore)
            recordPageIndex++;
        if (httpHelper==null){
            return;
        }
        RequestUrlBuilder builder=new RequestUrlBuilder();
        builder.putParam("pi",recordPageIndex);
        builder.putParam("ps",recordPageSize);
        String url=builder.buildUrlForTag(3506);
        httpHelper.newBuilder().responseClass(Void.class).resolver(JsonResolver.class).url(url).tag(3506)
                .flag(true)
                .request();

    }

    /**
     * Must be paired with the rollback in loadShopItems so failed pages can be requested again.
     */
    public void loadNextShopPage(ShopPageListener listener){
        shopPage++;
        loadShopItems(listener);
    }

    public interface ExchangeResultListener{
        /**
         * jifenNoEnough is true only for status 10014; errorMsg is empty after a network error.
         */
        void onExchanged(boolean success,boolean jifenNoEnough,String errorMsg);
    }
    public interface AddressListener{
        void onAddressLoaded(AddressInfo info);
        void onError(String msg);
    }
    public interface ShopPageListener{
        /**
         * items is null and isLastPage is false whenever success is false.
         */
        void onShopItemsLoaded(boolean success, List<JiFenShopItem> items,boolean isLastPage);
    }
}
