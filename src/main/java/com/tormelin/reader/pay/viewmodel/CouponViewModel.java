/*
 * Loads coupon lists for the pay flow and publishes them through LiveData holders that their
 * getters create lazily. loadEffectiveCoupons fetches the coupons for one pay configuration and
 * wraps usable and unusable coupons into CouponItem rows. It posts them as one merged list, with a
 * usable row preselected. loadCouponPage pages through coupons of a numeric type, keeping a
 * per-type page counter and end flag in maps that isEndReached and markEndReached share. It routes
 * each page to the first, second or third LiveData for types 0, 1 and 2.
 */
package com.tormelin.reader.pay.viewmodel;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.coupon.Action_500371;
import com.tormelin.beandata.coupon.Action_500372;
import com.tormelin.beandata.coupon.CouponsData;
import com.tormelin.commonlib.common.BaseViewModel;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.extend.HttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import coupon.CouponItem;
import app.net.RequestUrlBuilder;

public class CouponViewModel extends BaseViewModel {

    /**
     * Merged usable-then-unusable rows from loadEffectiveCoupons, or null when neither list
     * yielded a row.
     */
    private MutableLiveData<List<CouponItem>> couponListData;
    private MutableLiveData<List<CouponsData>> firstCoupons;
    private MutableLiveData<List<CouponsData>> secondCoupons;
    private MutableLiveData<List<CouponsData>> thirdCoupons;
    /**
     * Holds the last page requested per type; a missing key means no page has been requested, so
     * the next request asks for page 1.
     */
    private Map<Integer, Integer> pageCounters = new HashMap<>(); // 存储 type:页码
    /**
     * Only ever set to true here; a type with no entry counts as not ended.
     */
    private Map<Integer, Boolean> endReachedByType = new HashMap<>(); // 存储 type:是否到达末尾


    public MutableLiveData<List<CouponItem>> getCouponListData() {
        if (couponListData == null) {
            couponListData = new MutableLiveData<>();
        }
        return couponListData;
    }

    /**
     * Map.get returns null for a type never marked, which is reported as false rather than
     * unboxed.
     */
    public boolean isEndReached(int type) {
        Boolean reached = endReachedByType.get(type);
        return reached == null ? false : reached;
    }

    public MutableLiveData<List<CouponsData>> getThirdCoupons() {
        if (thirdCoupons == null) {
            thirdCoupons = new MutableLiveData<>();
        }
        return thirdCoupons;
    }

    public MutableLiveData<List<CouponsData>> getFirstCoupons() {
        if (firstCoupons == null) {
            firstCoupons = new MutableLiveData<>();
        }
        return firstCoupons;
    }

    public MutableLiveData<List<CouponsData>> getSecondCoupons() {
        if (secondCoupons == null) {
            secondCoupons = new MutableLiveData<>();
        }
        return secondCoupons;
    }

    /**
     * payCfgId goes into the request; couponIdDefault is only used locally to choose which usable
     * coupon starts selected.
     */
    public void loadEffectiveCoupons(int payCfgId, int couponIdDefault) {
        RequestUrlBuilder builder = new RequestUrlBuilder();
        builder.putParam("payCfgId", payCfgId);
        String url = builder.buildUrlForTag(500371);

        client.newRequest().setResponseType(Action_500371.class)
                .setFlag(Boolean.TRUE).setUrl(url).setRequestCode(500371)
                .setCallback(new HttpCallback<BaseData<Action_500371>>() {
                    @Override
                    public void onPulled(BaseData<Action_500371> ndData) {
                        // Only status 10000 is handled; any other status leaves couponListData
                        // unchanged and shows no toast.
                        if (ndData.StatusCode == 10000) {
                            ArrayList<CouponItem> data = new ArrayList<>();
                            Action_500371 action = ndData.get();
                            if (action.effectiveCoupons != null) {
                                boolean hasCouponIdDefault = false;
                                for (int i = 0; i < action.effectiveCoupons.size(); i++) {
                                    CouponItem couponItem = new CouponItem();
                                    couponItem.coupon = action.effectiveCoupons.get(i);
                                    // Every usable row whose id equals couponIdDefault is
                                    // selected; for default 7 and ids [3, 7, 9], only the row for
                                    // 7 is selected.
                                    if (couponItem.coupon.id == couponIdDefault) {
                                        couponItem.selected = true;
                                        hasCouponIdDefault = true;
                                    }
                                    couponItem.effective = true;
                                    data.add(couponItem);
                                }
                                // With no match, for example default 5 and ids [3, 9], the row for
                                // 3 becomes the selected one.
                                if (!hasCouponIdDefault && data.size() > 0) {
                                    data.get(0).selected = true; // 默认选择第一个有效优惠券
                                }
                            }
                            if (action.ineffectiveCoupons != null) {
                                for (int i = 0; i < action.ineffectiveCoupons.size(); i++) {
                                    CouponItem couponItem = new CouponItem();
                                    couponItem.coupon = action.ineffectiveCoupons.get(i);
                                    // Unusable rows are appended after all usable ones, so first
                                    // marks where the unusable group begins in the merged list.
                                    couponItem.first = i == 0;
                                    couponItem.effective = false;
                                    data.add(couponItem);
                                }
                            }

                            // Observers receive null instead of an empty list when both lists are
                            // absent or empty.
                            if (data.isEmpty()) {
                                getCouponListData().postValue(null);
                            } else {
                                getCouponListData().postValue(data);
                            }
                        }
                    }

                    @Override
                    public void onError(int status, @Nullable Throwable ex) {
                        // A failed request only shows a toast; couponListData keeps its previous
                        // value.
                        Toaster.postShortText(
                                ResourceExtractor.getString2(R.string.no_net_toast));
                    }
                }).execute();
    }

    /**
     * Each call requests the next page of size 10 for the given type and delivers it through
     * dispatchCoupons.
     */
    public void loadCouponPage(int type) {

        // 更新页码
        Integer currentPage = pageCounters.get(type);
        // The counter advances before the request is sent, whatever its outcome: the first call
        // for type 1 sends pi=1, the next sends pi=2.
        int pi = (currentPage == null ? 0 : currentPage) + 1;
        pageCounters.put(type, pi);

        RequestUrlBuilder builder = new RequestUrlBuilder();
        builder.putParam("pi", pi);
        builder.putParam("ps", 10);
        builder.putParam("type", type);
        String url = builder.buildUrlForTag(500372);

        client.newRequest().setResponseType(Action_500372.class)
                .setFlag(Boolean.TRUE).setUrl(url).setRequestCode(500372)
                .setCallback(new HttpCallback<BaseData<Action_500372>>() {

                    // Types other than 0, 1 and 2 are dropped. LiveData.setValue is only valid on
                    // the main thread, so this relies on the callback arriving there.
                    private void dispatchCoupons(List<CouponsData> result, int currentType) {
                        if (currentType == 0) {
                            getFirstCoupons().setValue(result);
                        }
                        if (currentType == 1) {
                            getSecondCoupons().setValue(result);
                        }
                        if (currentType == 2) {
                            getThirdCoupons().setValue(result);
                        }
                    }

                    @Override
                    public void onPulled(BaseData<Action_500372> ndData) {
                        if (ndData.StatusCode == 10000) {
                            if (ndData.get().couponItems != null) {
                                // An empty page sets the end flag and is still dispatched, so
                                // observers receive an empty list. A null couponItems under status
                                // 10000 dispatches nothing.
                                if (ndData.get().couponItems.isEmpty()) {
                                    // 标记当前类型的终点
                                    endReachedByType.put(type, true); // 标记终点状态
                                }
                                dispatchCoupons(ndData.get().couponItems, type);
                            }
                        } else {
                            // Any status other than 10000 delivers null to the type's LiveData.
                            dispatchCoupons(null, type);
                        }
                    }

                    @Override
                    public void onError(int status, @Nullable Throwable ex) {
                        Toaster.postShortText(
                                ResourceExtractor.getString2(R.string.no_net_toast));
                        // Unlike loadEffectiveCoupons, a failure here also pushes null so the
                        // observer of this type is notified.
                        dispatchCoupons(null, type);
                    }
                }).execute();
    }

    // 标记终点
    public void markEndReached(int type) {
        // Negative types are ignored; there is no upper bound, so any non-negative type can be
        // marked.
        if (type < 0) {
            // 如果 type 小于 0，直接返回
            return;
        }
        endReachedByType.put(type, true);
    }
}
