/*
 * Error record for a failed ad request, adding an error code, a message and an optional cause to
 * the fields inherited from AdRequest2. Codes 9996 to 9999 are named here;
 * RewardAdvertiseWareHouse also builds errors with 9995 and 9999.
 */
package com.tormelin.advertise;

import android.util.Log;

/**
 * 广告加载中错误的详细信息
 */
public class AdvertiseError extends AdRequest2 {
    /**
     * 未知错误CODE
     */
    public static final int CODE_UNKNOWN = 9999;
    /**
     * 广告请求超时CODE
     */
    public static final int CODE_TIMEOUT = 9998;
    /**
     * 广告取消请求CODE
     */
    public static final int CODE_CANCELLED = 9997;
    /**
     * 广告获取失败, 网络不可用CODE
     */
    public static final int CODE_NO_NETWORK = 9996;

    /**
     * 系统错误CODE
     */
    public int errorCode;
    /**
     * 系统错误Message
     */
    public String errorMessage;

    /**
     * 错误原因，Throwable时可取出堆栈信息
     */
    public Object cause;

    public AdvertiseError() {
    }

    /**
     * With no cause the toString summary is returned; a Throwable cause gives its full stack
     * trace, any other cause its own toString.
     */
    public String getDetail() {
        if (cause == null) {
            return toString();
        } else if (cause instanceof Throwable) {
            //异常的错误， 将上下文详细信息返回
            return Log.getStackTraceString((Throwable) cause);
        } else {
            //其它错误，返回字符串
            return cause.toString();
        }
    }

    public AdvertiseError(AdSdkType adSdkType, AdType adType, String adAppId, String adUnitId, int errorCode, String errorMessage) {
        this(adSdkType, adType, adAppId, adUnitId, errorCode, errorMessage, null);
    }

    /**
     * The adAppId argument is stored in unitId and adUnitId in placementName; toString prints them
     * back under the argument names.
     */
    public AdvertiseError(AdSdkType adSdkType, AdType adType, String adAppId, String adUnitId, int errorCode, String errorMessage, Object cause) {
        this.sdkType = adSdkType;
        this.adType = adType;
        this.unitId = adAppId;
        this.placementName = adUnitId;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.cause = cause;
    }

    @Override
    public String toString() {
        return "AdvertiseError{"
                + "adSdkType=" + sdkType +
                ", adType=" + adType +
                ", adAppId='" + unitId + '\'' +
                ", adUnitId='" + placementName + '\'' +
                ", errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
