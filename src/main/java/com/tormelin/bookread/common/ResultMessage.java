/*
 * Carries the outcome of an operation: an integer result, a code string, a description, a list of
 * error strings, URLs keyed in a map with a reserved default key, plus download, batch, dispatch
 * and tip texts. It implements Parcelable so it can cross Android component boundaries.
 * writeToParcel and readFromParcel handle the same fields in the same order. Fields outside that
 * list are not carried and keep their defaults on the receiving side: error, trialSuccessTip,
 * extraTip, memberType, payType, singleChargeFlag and extraFlag.
 */
package com.tormelin.bookread.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 结果消息，和常规数据的结果不同，这里重点记录的是有没有发生错误和错误码
 *
 */

public class ResultMessage implements Parcelable {
    // 默认链接Key
    private static final String DEFAULT_URL_KEY = "__default_url";
    /**
     * 通过包月或者包周本来可以购买本章，但是只有单章没成功
     */
    public static final int CODE_BUY_SINGLE_FAILED = -90;
    /**
     *  session无效
     */
    public static final int CODE_SESSION_INVALID = -21;
    /**
     *  签名无效
     */
    public static final int CODE_SIGN_INVALID = -20;
    /**
     *  免费试读
     */
    public static final int CODE_FREE_TRIAL = -14;
    public final static int CODE_WAIT_TRIAL = -13; // 等待试读
    public static final int CODE_NOT_SUBSCRIBED = -12; // 没有订阅
    public final static int CODE_NEED_TRIAL = -11; // 需要试读
    /**
     * 服务器暂时无法提供服务
     */
    public static final int CODE_SERVER_UNAVAILABLE = -9;
    /**
     * 资源类型：订阅包
     */
    public static final int RTYPE_SUBSCRIPTION = 0;
    /**
     * 资源类型：图片
     */
    public static final int RTYPE_IMG = 1;

    /**
     * Sets only the result; errorList and urlMap are still empty, not null, because field
     * initializers run before any constructor body.
     */
    public ResultMessage(int resoult)
    {
        result = resoult;
    }

    /**
     * Stores the URL under the reserved default key so getDefaultUrl returns it; description stays
     * null. A call with exactly four arguments of these types resolves to this constructor rather
     * than the varargs one, since Java prefers non-varargs overloads.
     */
    public ResultMessage(int resoult, String code, String url, String dispatchMessage)
    {
        this.result = resoult;
        this.code = code;
        this.dispatchMessage = dispatchMessage;
        this.urlMap.put(DEFAULT_URL_KEY, url);
    }

    /**
     * A null or empty error array leaves the list empty; ("a", "b") adds two entries.
     */
    public ResultMessage(int resoult, String code, String description, String... errorList)
    {
        this.result = resoult;
        this.code = code;
        this.description = description;
        if (errorList != null && errorList.length > 0) {
            this.errorList.addAll(Arrays.asList(errorList));
        }
    }

    /**
     * Rebuilds instances from a parcel through the parcel constructor.
     */
    public static final Creator<ResultMessage> CREATOR = new Creator<ResultMessage>() {
        @Override
        public ResultMessage createFromParcel(Parcel source) {
            return new ResultMessage(source);
        }

        @Override
        public ResultMessage[] newArray(int size) {
            return new ResultMessage[size];
        }
    };

    /**
     * The initialized list and map already exist here, so readFromParcel fills them instead of
     * dereferencing null.
     */
    public ResultMessage(Parcel source) {
        readFromParcel(source);
    }

    private int result;
    private String code;
    private String description;

    /**
     * Starts empty; setErrorList may replace it with a caller's list.
     */
    private List<String> errorList = new ArrayList<String>();

    /**
     * Keys are caller-chosen; DEFAULT_URL_KEY is reserved for the default URL.
     */
    private HashMap<String, String> urlMap = new HashMap<String, String>();

    private String hrefUrl;
    /**
     * 下载的资源个数
     */
    private int downloadCount;

    private String batchMessage;

    private String dispatchMessage;

    /**
     * Defaults to RTYPE_SUBSCRIPTION.
     */
    private int resourceType = 0;

    /**
     * 是否要顯示為error
     */
    private boolean error;

    private String returnMessage;

    private String headTitle;

    /** 试读时长成功提示 **/
    public String trialSuccessTip;
    /**
     * Public fields like this one are not written to the parcel.
     */
    public String extraTip;
    private String topTip;
    private String bottomTip;
    /** 是否要提示信息 */
    private int needTips;

    /** 订阅章节的会员类型**/
    public int memberType;
    /** 付费方式标记, 0当前已开启包月或包周,使用包月或包周付费 充值 1为使用单章付费 **/ 
    public int payType;
    /** 有包月是否显示充单章, 0当前已开启包月,显示充单章, 1未开启包月,不显示充单章 **/
    public int singleChargeFlag;
    public boolean extraFlag = false;

    /**
     * Reads must mirror writeToParcel one for one; a field added to only one side, or placed at a
     * different position, shifts every later value.
     */
    public void readFromParcel(Parcel src) {
        result = src.readInt();
        code = src.readString();
        description = src.readString();
        hrefUrl = src.readString();
        downloadCount = src.readInt();
        batchMessage = src.readString();
        // Uses this class's class loader to read the map's entries.
        src.readMap(urlMap, getClass().getClassLoader());
        resourceType = src.readInt();
        dispatchMessage = src.readString();
        src.readStringList(errorList);
        returnMessage = src.readString();
        headTitle = src.readString();
        topTip = src.readString();
        bottomTip = src.readString();
        needTips = src.readInt();
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(result);
        dest.writeString(code);
        dest.writeString(description);
        dest.writeString(hrefUrl);
        dest.writeInt(downloadCount);
        dest.writeString(batchMessage);
        dest.writeMap(urlMap);
        dest.writeInt(resourceType);
        dest.writeString(dispatchMessage);
        dest.writeStringList(errorList);
        dest.writeString(returnMessage);
        dest.writeString(headTitle);
        dest.writeString(topTip);
        dest.writeString(bottomTip);
        dest.writeInt(needTips);

    }

    public void setDownloadCount(int downloadcount) {
        this.downloadCount = downloadcount;
    }

    public void setError(boolean isError) {
        this.error = isError;
    }

    /**
     * Keeps the caller's list itself, so later changes to it show here. A null argument is
     * ignored, so this setter never makes the list null.
     */
    public void setErrorList(List<String> errorList) {
        if (errorList != null) {
            this.errorList = errorList;
        }
    }

    public void setHeadTitle(String headtitle) {
        this.headTitle = headtitle;
    }

    public void setHrefUrl(String hrefUrl) {
        this.hrefUrl = hrefUrl;
    }

    public void setNeedTips(int needTips) {
        this.needTips = needTips;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setReturnMessage(String returnmsg) {
        this.returnMessage = returnmsg;
    }

    public void setTopTip(String toptip) {
        this.topTip = toptip;
    }

    /**
     * Overwrites any earlier default URL.
     */
    public void setDefaultUrl(String url) {
        this.urlMap.put(DEFAULT_URL_KEY, url);
    }

    /**
     * Replaces the whole map, so the default URL afterwards is whatever the new map holds under
     * the reserved key.
     */
    public void setUrlMap(HashMap<String, String> urlMap) {
        this.urlMap = urlMap;
    }

    public void addError(String errorMessage) {
        this.errorList.add(errorMessage);
    }

    public String getBatchMessage() {
        return batchMessage;
    }

    public String getBottomTip() {
        return bottomTip;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getDispatchMessage() {
        return dispatchMessage;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    /**
     * Returns the live list; changes made through it alter this message.
     */
    public List<String> getErrorList() {
        return errorList;
    }

    public String getHeadTitle() {
        return headTitle;
    }

    public String getHrefUrl() {
        return hrefUrl;
    }

    public int getNeedTips() {
        return needTips;
    }

    public int getResourceType() {
        return resourceType;
    }

    public int getResult() {
        return result;
    }

    public String getReturnMessage() {
        return returnMessage;
    }

    public String getTopTip() {
        return topTip;
    }

    /**
     * Returns null when no default URL was set.
     */
    public String getDefaultUrl() {
        return urlMap.get(DEFAULT_URL_KEY);
    }

    public HashMap<String, String> getUrlMap() {
        return urlMap;
    }

    public boolean isError() {
        return error;
    }

    /**
     * Putting under the reserved key has the same effect as setDefaultUrl.
     */
    public void putUrl(String key, String url) {
        urlMap.put(key, url);
    }

    public void setBatchMessage(String batchMessage) {
        this.batchMessage = batchMessage;
    }

    public void setBottomTip(String bottomtip) {
        this.bottomTip = bottomtip;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDispatchMessage(String dispatchMessage) {
        this.dispatchMessage = dispatchMessage;
    }
}
